/*
 * Tests the feed on the main screen's first tab against the test server, using helpers statically
 * imported from MoreCommentActivityTest. Each test posts its own body tagged with nanoTime, so no
 * row from another test or run can match. It then opens MainActivity and polls until that row is
 * bound. The global user is cleared before each test, and the controller that open() builds is
 * torn down after it, so every test has to call open().
 */
package cn.solmevia.plane.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.TestServer;
import cn.solmevia.plane.activity.MainActivity;
import cn.solmevia.plane.activity.MoreCommentActivity;
import cn.solmevia.plane.activity.ShareDialogActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.solmevia.plane.activity.MoreCommentActivityTest.*;
import static org.junit.Assert.*;

/** 动态页：MainActivity的第一个tab；一屏放得下一页；帮助方法见MoreCommentActivityTest */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class DynamicFragmentTest {
    private static final String ME = "13800000001", LI = "13800000002"; // 蓝天飞翔 R1001, 云端漫步 R1002
    private ActivityController<MainActivity> controller;
    private PullToRefreshListView ptr;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void logOut() {
        // Each test starts logged out; the ones that need an account set the user themselves.
        GlobalParams.mGlobalUser = null;
    }

    @After
    public void close() {
        // JUnit makes a new instance for each test, so a test that never calls open() leaves
        // controller null here.
        controller.pause().stop().destroy();
    }

    /** a post through the engine the app uses */
    private static String post(String phone, String body, String imgs) {
        // Posts through the helper rather than the screen and returns the body, which the tests
        // then use as the row key.
        call("addUserComments", args("phone", phone, "body", body, "imgs", imgs));
        return body;
    }

    /** starts the app at its first tab and waits for the row of body */
    private View open(String body) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ptr = controller.get().findViewById(R.id.lv_listview);
        return rowOf(body);
    }

    private View rowOf(String body) {
        ListView lv = ptr.getRefreshableView();
        // Polls until a row with this body is bound, then looks it up once more to get the current
        // view.
        TestServer.idleUntil(() -> row(lv, body) != null);
        return row(lv, body);
    }

    private String cell(String body, int id) {
        // The row is found again on every call, because the list may have rebound its views in the
        // meantime.
        return text(rowOf(body), id);
    }

    private static View thread() {
        // Builds the thread screen from the intent most recently started.
        return Robolectric.buildActivity(MoreCommentActivity.class, started()).setup().get().getWindow().getDecorView();
    }

    @Test
    public void browsePullDownForNewPostsAndUpForThePageAfter() {
        String tag = "feed " + System.nanoTime() + " ";
        // Eleven posts by one account are more than the first page holds, so the oldest one, tag
        // 0, stays absent until the next page loads.
        for (int i = 0; i < 11; i++) post("13800000003", tag + i, "");
        assertEquals("机长老王", text(open(tag + 10), R.id.tv_name));
        assertNull(row(ptr.getRefreshableView(), tag + 0));
        post(LI, tag + "new", "");
        // The pull toward the top is expected to fetch the newer post, and the pull the other way
        // the following page.
        pull(ptr, 1000);
        assertNotNull(rowOf(tag + "new"));
        pull(ptr, -1000);
        assertNotNull(rowOf(tag + 0));
    }

    @Test
    public void likeAndUnlike() {
        String body = post(LI, "like " + System.nanoTime(), "");
        open(body);
        // The first tap likes the post, giving 1, and the second takes the like back, giving 0.
        for (int good : new int[]{1, 0}) {
            rowOf(body).findViewById(R.id.ll_like).performClick();
            ptr.getRefreshableView().invalidateViews();     // bound again, as after a scroll
            TestServer.idleFor(100);
            assertEquals("" + good, cell(body, R.id.tv_like_num));
            // The server record is polled until it matches, since the count on screen can change
            // before the request finishes.
            TestServer.idleUntil(() -> storedIs(USER, body, "getGood", good));
            assertTrue(storedIs(USER, body, "getGood", good));
        }
    }

    @Test
    public void replyToTheAuthorThenToTheReplyAfterLoggingIn() {
        String body = post(LI, "reply " + System.nanoTime(), "");
        // A logged-out reply tap brings up the login prompt instead of the reply box.
        open(body).findViewById(R.id.ll_comment_publisher).performClick();
        assertEquals("检测到您未登录是否立即登陆？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_message));
        // Logging in by setting the global user lets the same open screen reply on the next tap.
        GlobalParams.mGlobalUser = user(ME);
        rowOf(body).findViewById(R.id.ll_comment_publisher).performClick();
        reply("回复 云端漫步:", "一起飞");
        TestServer.idleUntil(() -> cell(body, R.id.tv_reply_content).equals("回复云端漫步:一起飞"));
        assertEquals("蓝天飞翔", cell(body, R.id.tv_reply_name));
        // Tapping the shown reply answers that reply's author instead of the post's author.
        rowOf(body).findViewById(R.id.rl_reply).performClick();
        reply("回复 蓝天飞翔:", "好的");
        TestServer.idleUntil(() -> cell(body, R.id.tv_reply_content).equals("回复蓝天飞翔:好的"));
        // Two replies were made and one is shown, so the row counts one more.
        assertEquals("查看剩余1条评论", cell(body, R.id.tv_has_comment_num));
        assertTrue(storedIs(USER, body, "getReplys", 2));
    }

    @Test
    public void deleteOwnPostThroughTheActionSheet() {
        GlobalParams.mGlobalUser = user(ME);
        String mine = post(ME, "delete " + System.nanoTime(), ""), other = post(LI, mine + " other", "");
        // The delete control is hidden on another account's post.
        assertEquals(View.GONE, open(other).findViewById(R.id.tv_delete).getVisibility());
        rowOf(mine).findViewById(R.id.tv_delete).performClick();
        TestServer.idleFor(500);
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The first text in the sheet's layout is the delete entry.
        TextView delete = (TextView) ((ViewGroup) ((ViewGroup) sheet.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals("删除动态", delete.getText().toString());
        delete.performClick();
        TestServer.idleUntil(() -> row(ptr.getRefreshableView(), mine) == null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(row(ptr.getRefreshableView(), mine));
        // A null id means the server no longer holds the post.
        assertNull(stored(USER, mine, "getId"));
    }

    @Test
    public void shareHandsTheTextAndFirstPictureToTheShareScreen() {
        String body = post(LI, "share " + System.nanoTime(), "img/post/p1.png,img/post/p1b.png");
        open(body).findViewById(R.id.ll_share).performClick();
        Intent intent = started();
        assertEquals(body, intent.getBundleExtra("bundle").getString("content"));
        assertEquals(ShareDialogActivity.class.getName(), intent.getComponent().getClassName());
        // Only the first of the two pictures is passed on, as an absolute URL under the server's
        // base address.
        assertEquals(TestServer.start() + "img/post/p1.png", intent.getBundleExtra("bundle").getString("img"));
    }

    @Test
    public void picturesOpenThePreviewAtTheTappedOne() {
        String grid = post(LI, "pictures " + System.nanoTime(), "img/post/p1.png,img/post/p1b.png");
        String one = post(LI, grid + " one", "img/post/w1.png");
        ((ViewGroup) open(grid).findViewById(R.id.gv_imgs)).getChildAt(1).performClick();
        // Tapping the second cell of the grid opens the preview at picture 2 of 2.
        assertEquals("2/2", preview());
        // A post with one picture shows it in a single image view instead of the grid.
        rowOf(one).findViewById(R.id.iv_oneimage).performClick();
        assertEquals("1/1", preview());
    }

    @Test
    public void aRowAndViewMoreOpenTheThread() {
        String body = post(LI, "thread " + System.nanoTime(), "");
        // The post's server id is read so that comments can be attached to it directly.
        Object id = stored(USER, body, "getId");
        for (String r : new String[]{"一", "二"})
            call("commentInterSb", args("id", id, "userFromRandId", "R1003", "userToRandId", "R1002", "body", r));
        // Tapping the row itself opens the thread showing both comments.
        open(body).performClick();
        assertEquals("评论2", text(thread(), R.id.tv_comment_num));
        rowOf(body).findViewById(R.id.tv_has_comment_num).performClick();
        assertEquals(body, text(thread(), R.id.tv_content));
    }

    @Test
    public void aLikeInTheThreadShowsInTheFeed() {
        String body = post(LI, "thread like " + System.nanoTime(), "");
        open(body).performClick();
        // A like given on the thread screen has to reach the feed row, which is polled until it
        // shows the count.
        thread().findViewById(R.id.ll_like).performClick();
        TestServer.idleUntil(() -> cell(body, R.id.tv_like_num).equals("1"));
        assertEquals("1", cell(body, R.id.tv_like_num));
    }
}
