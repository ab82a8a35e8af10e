/*
 * Drives InputCommentActivity under Robolectric against the shared TestServer. It covers text
 * posts of three comment types, picture posts that go through UpdateImgService, refusals of empty
 * text and of a tenth picture, a post the server rejects, and a picture file that vanishes before
 * upload. The @Before clears GlobalParams.mGlobalUser and writes a fresh PNG into picture, so each
 * test logs itself in as needed. pick feeds that file's path back as the picker's result, and
 * upload runs the service the screen asked for, since Robolectric only records started services.
 * Results are read from toasts, the notification shadow, MainActivity's feed and data fetched from
 * the server with the helpers imported from MoreCommentActivityTest.
 */
package cn.solmevia.plane.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.TestServer;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.bean.SellerMessageComment;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.photoselector.model.PhotoModel;
import cn.solmevia.plane.service.UpdateImgService;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import static cn.solmevia.plane.activity.MoreCommentActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 发布：文字直接发，带图经UpdateImgService上传；用MoreCommentActivityTest的帮助方法 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class InputCommentActivityTest {
    /**
     * A temp PNG that is rewritten before each test; one test briefly points this at a missing
     * path while picking, then restores it.
     */
    private File picture;

    @BeforeClass
    public static void startServer() {
        // The address it returns is ignored here; the picture test calls start again to build
        // image URLs from that address.
        TestServer.start();
    }

    @Before
    public void logOut() throws Exception {
        // Clears the user left by an earlier test, so each test starts logged out unless it sets a
        // user itself.
        GlobalParams.mGlobalUser = null;
        picture = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8x8 ARGB bitmap compressed to PNG gives real image bytes, which the picture test
            // later compares with what the server stores.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static InputCommentActivity open(Intent intent, String title) {
        // setup() runs create, start and resume, so the screen is fully shown. The title check
        // tells which comment type it took: USER_COMMENT gives "发布动态", BROTHER_COMMENT "发表" and
        // DYNAMIC_COMMENT "评论".
        InputCommentActivity a = Robolectric.buildActivity(InputCommentActivity.class, intent).setup().get();
        assertEquals(title, text(a.getWindow().getDecorView(), R.id.topbar_title_tv));
        return a;
    }

    private static InputCommentActivity send(InputCommentActivity a, String body) {
        ((EditText) a.findViewById(R.id.et_content)).setText(body);
        // Nothing waits for the post here; callers idle afterwards. The same activity is returned
        // so calls chain, as in upload(send(a, body)).
        a.findViewById(R.id.topbar_right_btn).performClick();
        return a;
    }

    private static Intent type(EnumComment type) {
        // The enum goes in as a Serializable extra under "type", the same key that
        // MainActivityTest reads from the intent MainActivity starts.
        return new Intent().putExtra("type", type);
    }

    /** taps "+" and hands n pictures back as the picker's result; returns how many the picker was to allow */
    private int pick(Activity a, int n) {
        ViewGroup tiles = a.findViewById(R.id.fl_container);
        // The last tile of fl_container acts as "+", with picked pictures placed before it: after
        // nine picks there are ten tiles and index 9 is "+".
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        // Clicking "+" starts the picker for a result. Its intent carries "max", the number still
        // allowed: 9 with nothing picked, and 1 once nine are picked and one is deleted.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        ArrayList<PhotoModel> photos = new ArrayList<>();
        for (int i = 0; i < n; i++) photos.add(new PhotoModel(picture.getPath()));
        // Hands back n PhotoModels under "photos" with RESULT_OK, as the picker would; they all
        // share the one path held in picture at that moment.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        return picker.intent.getIntExtra("max", 0);
    }

    /** runs the upload the screen asked for, as Android starts a service */
    private static UpdateImgService upload(Activity a) {
        // The intent comes from the screen's startService call. create() and startCommand(0, 1)
        // run onCreate and onStartCommand with flags 0 and start id 1, and the service is returned
        // so a test can check that it stopped itself.
        return Robolectric.buildService(UpdateImgService.class, shadowOf(a).getNextStartedService()).create().startCommand(0, 1).get();
    }

    @Test
    public void textAloneGoesToTheListOfItsType() {
        GlobalParams.mGlobalUser = user("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The server is shared by the whole class, so a nanoTime tag keeps these rows apart from
        // rows posted by other tests or earlier runs.
        String tag = "text " + System.nanoTime() + " ";
        // Two other users post first, so the feed must reload from the server, not just add the
        // user's own post, for "a" and "b" to appear.
        for (String other : new String[]{"a", "b"})
            call("addUserComments", args("phone", "13800000002", "body", tag + other));
        main.findViewById(R.id.topbar_left_btn).performClick();
        InputCommentActivity a = send(open(started(), "发布动态"), tag + "user");
        // The screen finishes only after a successful post, so this waits out the server round
        // trip.
        TestServer.idleUntil(a::isFinishing);
        ListView feed = ((PullToRefreshListView) main.findViewById(R.id.lv_listview)).getRefreshableView();
        // Each row is waited for and then asserted, so only presence is checked, not order.
        for (String s : new String[]{"user", "b", "a"}) {
            TestServer.idleUntil(() -> row(feed, tag + s) != null);
            assertNotNull(s, row(feed, tag + s));
        }
        // BROTHER_COMMENT needs no id; the post is checked on the server rather than in a list.
        a = send(open(type(EnumComment.BROTHER_COMMENT), "发表"), tag + "wtf");
        TestServer.idleUntil(a::isFinishing);
        assertNotNull(stored(BROTHER, tag + "wtf", "getId"));
        // DYNAMIC_COMMENT takes the id of the dynamic being answered, 401 here, and the new
        // comment is expected first on page 1 of that dynamic's comments.
        a = send(open(type(EnumComment.DYNAMIC_COMMENT).putExtra("id", 401), "评论"), tag + "dyn");
        TestServer.idleUntil(a::isFinishing);
        WrapExtraBeanAndList page = (WrapExtraBeanAndList) call("getDynamicCommentsById", args("id", 401, "page", 1, "pageSize", 30));
        assertEquals(tag + "dyn", ((SellerMessageComment) page.getDatas().get(0)).getBody());
    }

    @Test
    public void picturesGoUpThroughTheServiceAndThePostShowsThem() throws Exception {
        GlobalParams.mGlobalUser = user("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.topbar_left_btn).performClick();
        InputCommentActivity a = open(started(), "发布动态");
        // With nothing picked yet the picker is allowed the full 9.
        assertEquals(9, pick(a, 2));
        String body = "pictures " + System.nanoTime();
        UpdateImgService service = upload(send(a, body));
        ShadowNotificationManager notes = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE));
        // Notification id 1 is posted with this ticker while the service uploads.
        assertEquals("拼命上传中...", notes.getNotification(1).tickerText);
        TestServer.idleUntil(a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // After success the upload notification is gone and the service has stopped itself.
        assertEquals(0, notes.size());
        assertTrue(shadowOf(service).isStoppedBySelf());
        ListView feed = ((PullToRefreshListView) main.findViewById(R.id.lv_listview)).getRefreshableView();
        TestServer.idleUntil(() -> row(feed, body) != null);
        // Both picked pictures show in the feed row's grid.
        assertEquals(2, ((ViewGroup) row(feed, body).findViewById(R.id.gv_imgs)).getChildCount());
        String[] imgs = (String[]) stored(USER, body, "getImgs");
        // The stored image paths are relative to the server address, so the second one is fetched
        // and compared byte for byte with the PNG.
        try (InputStream in = new URL(TestServer.start() + imgs[1]).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void noTextAndATenthPictureAreRefused() {
        GlobalParams.mGlobalUser = user("13800000001");
        // A body of one space counts as empty and is refused before any picture is picked.
        InputCommentActivity a = send(open(type(EnumComment.USER_COMMENT), "发布动态"), " ");
        assertEquals("还是说点什么吧~~", ShadowToast.getTextOfLatestToast());
        pick(a, 9);
        ViewGroup tiles = a.findViewById(R.id.fl_container);
        // Index 9 is the "+" tile after nine picks; at the limit it only toasts and starts no
        // picker.
        tiles.getChildAt(9).performClick();
        assertEquals("最多只能选择9张", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // Deleting the first tile leaves eight, so the next picker is allowed only one more.
        tiles.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, pick(a, 1));
        // The body is still the single space from before; with pictures present the refusal uses a
        // different message and no upload service starts.
        a.findViewById(R.id.topbar_right_btn).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedService());
    }

    @Test
    public void aPostTheServerRefusesIsReportedAsFailed() {
        // logged out, the phone is empty: the server has no such user and answers code 0
        InputCommentActivity a = open(type(EnumComment.USER_COMMENT), "发布动态");
        // A picture makes the post go through the upload service, whose failure is what this test
        // checks.
        pick(a, 1);
        upload(send(a, "refused"));
        TestServer.idleUntil(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
        // On failure the screen stays open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void aPictureGoneBeforeTheUploadIsLeftOutOfThePost() {
        GlobalParams.mGlobalUser = user("13800000001");
        InputCommentActivity a = open(type(EnumComment.USER_COMMENT), "发布动态");
        File kept = picture;
        // The first pick gets a path that does not exist; the second gets the real file, so two
        // pictures are picked.
        picture = new File(kept.getPath() + ".gone");
        pick(a, 1);
        // Only the second pick needs the real path back; the @Before makes a new file for the next
        // test anyway.
        picture = kept;
        pick(a, 1);
        String body = "gone " + System.nanoTime();
        upload(send(a, body));
        TestServer.idleUntil(a::isFinishing);
        String[] imgs = (String[]) stored(USER, body, "getImgs");
        // Of the two picked pictures, only the one whose file exists reaches the server, and the
        // post still succeeds.
        assertEquals(1, imgs.length);
    }
}
