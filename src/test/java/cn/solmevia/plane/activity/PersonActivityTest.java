/*
 * Robolectric tests of PersonActivity, the account screen, and the screens it opens, against the
 * TestServer. Each test starts logged out and logs in by setting GlobalParams.mGlobalUser
 * directly, either to a bare User or to a fresh account from LoginTest.newUser. LoginTest.submit
 * fills fields, clicks a button and checks the toast. Helpers find views by their shown text, tap
 * ActionSheet buttons, build the screen a click started and idle until some text appears. The
 * avatar test installs MediaProvider under the MediaStore authority and feeds camera, crop and
 * gallery results back through receiveResult.
 */
package cn.solmevia.plane.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.TestServer;
import cn.solmevia.plane.bean.User;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.utils.CommonUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static cn.solmevia.plane.TestServer.call;
import static cn.solmevia.plane.activity.LoginTest.newUser;
import static cn.solmevia.plane.activity.LoginTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我, 个人资料, 消息中心 */
@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void loggedOut() {
        // Clearing the global user before each test keeps one test's login from leaking into the
        // next.
        GlobalParams.mGlobalUser = null;
    }

    /** the view showing that text under root, or null */
    private static View find(View root, String text) {
        // Matches the whole text exactly. The search is depth-first with the root first, and the
        // first match in child order is returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** clicks the view that opens an ActionSheet, then the sheet's button */
    private static void sheet(Activity screen, int id, String button) {
        screen.findViewById(id).performClick();
        // Idling the main looper lets the sheet dialog show before it is searched. The second idle
        // lets the button's handler finish.
        shadowOf(Looper.getMainLooper()).idle();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** opens the screen the click started */
    private static Activity open(Activity from, int id, Class<? extends Activity> expected) {
        from.findViewById(id).performClick();
        // Removes the Intent from the queue, then checks that it targets the expected screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The screen is built with the started Intent, so it receives the extras the click put
        // there.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static void waitFor(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        // Lists and titles load asynchronously, so the test idles until the text is shown. The
        // assert then names any text that never appeared.
        TestServer.idleUntil(() -> find(root, text) != null);
        assertNotNull(text, find(root, text));
    }

    private static Bundle bundle(Object... pairs) {
        Bundle bundle = new Bundle();
        // Keys and values alternate, and each value is stored through String.valueOf.
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return bundle;
    }

    @Test
    public void accountShownLoggedInAndOut() {
        User user = new User();
        user.setPhone("13800000001");
        user.setUserName("蓝天飞翔");
        // This User is set only locally and is never logged in on the server, so only the phone
        // and name are known to the screen.
        GlobalParams.mGlobalUser = user;
        ActivityController<PersonActivity> controller = Robolectric.buildActivity(PersonActivity.class).setup();
        PersonActivity me = controller.get();
        assertEquals("用户ID：蓝天飞翔", text(me, R.id.tv_randID));
        assertEquals(View.GONE, me.findViewById(R.id.tv_login).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.rl_quit_login).getVisibility());
        assertEquals("当前版本：1.0", text(me, R.id.tv_version));

        // logged out elsewhere, then back to 我
        GlobalParams.mGlobalUser = null;
        // Taking the same screen through pause, stop and restart makes it read the now null global
        // user without being recreated.
        controller.pause().stop().restart();
        assertEquals(View.GONE, me.findViewById(R.id.tv_randID).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.rl_quit_login).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.tv_register).getVisibility());
        me.findViewById(R.id.iv_photo).performClick();
        // Changing the avatar needs a login, so the click only shows a toast.
        assertEquals("您还未登陆赞不能更换头像", ShadowToast.getTextOfLatestToast());
        // The login and register entries each start their screen. open checks the target class.
        open(me, R.id.tv_login, LoginActivity.class);
        open(me, R.id.tv_register, RegisterActivity.class);
    }

    /** the device's media store as far as a camera intent needs it: the photo stays a file */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * Returning true marks the provider as loaded.
         */
        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }

        public String getType(Uri uri) { return null; }

        public Uri insert(Uri uri, ContentValues values) { return null; }

        public int delete(Uri uri, String s, String[] a) { return 0; }

        public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void changeTheAvatarByCameraAndCropOrFromTheGallery() throws IOException {
        // A fresh account, so the uploaded avatar replaces only this account's head image.
        User user = newUser();
        GlobalParams.mGlobalUser = user;
        // Mounted external storage and a provider under MediaStore.AUTHORITY let the screen build
        // its camera request.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        PersonActivity me = Robolectric.buildActivity(PersonActivity.class).setup().get();
        ShadowActivity screen = shadowOf(me);
        ImageView head = (ImageView) me.findViewById(R.id.iv_photo);

        sheet(me, R.id.iv_photo, "拍照");
        Intent camera = screen.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled photo must not lead to a crop request.
        screen.receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(screen.getNextStartedActivityForResult());

        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 300×300 PNG is written at the EXTRA_OUTPUT path, standing for the photo, before
        // RESULT_OK is sent.
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "png", new File(photo.getPath()));
        screen.receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = screen.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request reads the photo from the same Uri the camera was told to write to.
        assertEquals(photo, crop.getData());
        // The crop result carries an 80×80 bitmap under "data", which the head view shows before
        // the upload ends.
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
        assertEquals(80, head.getDrawable().getIntrinsicWidth());
        // The upload is asynchronous, so the test waits until the user gets a head image URL.
        TestServer.idleUntil(() -> user.getHeadImg() != null);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        String cropped = user.getHeadImg();
        // TestServer.start is called again for the base it returns. The uploaded image lives under
        // its uploads path.
        assertTrue(cropped.startsWith(TestServer.start() + "uploads/"));
        // The cached user is updated with the same URL.
        assertEquals(cropped, CommonUtils.getCacheUser().getHeadImg());

        sheet(me, R.id.iv_photo, "图库");
        Intent pick = screen.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A 300-px gallery picture is shown 150 wide.
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(RegisterTest.picture(300)));
        assertEquals(150, head.getDrawable().getIntrinsicWidth());
        // The gallery upload must replace the cropped URL. A fresh login then confirms that the
        // server stored the new one.
        TestServer.idleUntil(() -> !cropped.equals(user.getHeadImg()));
        User stored = (User) call(cb -> HttpEngine.getInstance().login(bundle("phone", user.getPhone(), "password", "123456"), cb));
        assertEquals(user.getHeadImg(), stored.getHeadImg());
    }

    @Test
    public void editTheProfileWithTheIdNumberCheckAndTheGenderSheet() {
        User user = newUser();
        GlobalParams.mGlobalUser = user;
        PersonActivity me = Robolectric.buildActivity(PersonActivity.class).setup().get();
        Activity info = open(me, R.id.rl_detail_info, PersonInfoActivity.class);
        assertEquals(user.getUserName(), text(info, R.id.et_user_name));
        // A new account shows 女 as its gender.
        assertEquals("女", text(info, R.id.tv_gender));

        // The first ID number fails the format check. The second, ending in x, passes, so the
        // blank name becomes the next error.
        submit(info, R.id.topbar_right_btn, "请输入正确格式的省份证号码", R.id.et_id_card, "110105194912310021");
        submit(info, R.id.topbar_right_btn, "用户名不能为空", R.id.et_id_card, "11010519491231002x", R.id.et_user_name, " ");
        sheet(info, R.id.ll_choose_sex, "男");
        assertEquals("男", text(info, R.id.tv_gender));
        String name = "飞行员" + user.getPhone();
        // Valid fields save the profile, and the screen reports 修改成功.
        submit(info, R.id.topbar_right_btn, "修改成功", R.id.et_user_name, name, R.id.et_true_name, "赵六",
                R.id.et_address, "西安", R.id.et_workplace, "航校");
        // After saving, the global user holds the edited fields while keeping the original rand
        // id.
        User saved = GlobalParams.mGlobalUser;
        assertEquals(name, saved.getUserName());
        assertEquals("赵六", saved.getTrueName());
        assertEquals("11010519491231002x", saved.getIdCard());
        assertTrue(saved.isGender());
        assertEquals(user.getRandId(), saved.getRandId());
        assertEquals("航校", CommonUtils.getCacheUser().getWorkUnit());
        // The cached user is updated along with the global one, including the gender chosen in the
        // sheet.
        assertTrue(CommonUtils.getCacheUser().isGender());
    }

    @Test
    public void myPagesNeedLoginAndShowTheirLists() {
        PersonActivity me = Robolectric.buildActivity(PersonActivity.class).setup().get();
        int[] rows = {R.id.rl_detail_info, R.id.rl_my_order, R.id.rl_my_sign, R.id.rl_my_record, R.id.rl_my_comment, R.id.rl_advice};
        // Each row needs a login, so it shows the login prompt and starts no screen.
        for (int row : rows) {
            me.findViewById(row).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("检测到您未登录是否立即登陆？", text(dialog, R.id.tv_message));
            assertNull(shadowOf(me).getNextStartedActivity());
        }
        // The negative button of the prompt is the one that opens LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());

        User user = newUser();
        String phone = user.getPhone();
        // Data for the new account is added on the server before login, so each list screen has a
        // row to show.
        call(cb -> HttpEngine.getInstance().postOrder(bundle("phone", phone, "type", 4, "goodId", 201), cb));
        call(cb -> HttpEngine.getInstance().sendSignUp(bundle("phone", phone, "name", "报名" + phone, "type", 0), cb));
        call(cb -> HttpEngine.getInstance().addCollection(bundle("phone", phone, "goodId", 101), cb));
        // A reply addressed to the new account's rand id appears in its comments list.
        call(cb -> HttpEngine.getInstance().commentInterSb(bundle("id", 1001, "userFromRandId", "R1001",
                "userToRandId", user.getRandId(), "body", "回复" + phone), cb));
        // Setting the global user logs in, so the same screen now opens each page instead of the
        // prompt.
        GlobalParams.mGlobalUser = user;
        waitFor(open(me, R.id.rl_my_order, MyOrderActivity.class), "MA-1飞行员夹克");
        waitFor(open(me, R.id.rl_my_sign, MyFormActivity.class), "报名" + phone);
        waitFor(open(me, R.id.rl_my_record, HistoryActivity.class), "罗宾逊R44直升机");
        waitFor(open(me, R.id.rl_my_comment, MyCommentsActivity.class), "蓝天飞翔回复我：回复" + phone);
        waitFor(open(me, R.id.rl_advice, FeedBackActivity.class), "意见反馈");
    }

    @Test
    public void messagesAndAboutNeedNoLogin() {
        PersonActivity me = Robolectric.buildActivity(PersonActivity.class).setup().get();
        // The message center and about pages open without a login and show their content.
        waitFor(open(me, R.id.rl_msg_center, MessageCenterActivity.class), "系统维护通知");
        waitFor(open(me, R.id.rl_about, AboutSoftActivity.class), "关于软件");
    }

    @Test
    public void logOutDeletesTheCachedUser() {
        User user = new User();
        user.setPhone("13800000001");
        GlobalParams.mGlobalUser = user;
        CommonUtils.insertCacheUser(user);
        PersonActivity me = Robolectric.buildActivity(PersonActivity.class).setup().get();
        me.findViewById(R.id.rl_quit_login).performClick();
        assertEquals("确定要退出登录", text(ShadowDialog.getLatestDialog(), R.id.tv_message));
        // The positive button cancels the logout, so the global user and the cached user both
        // stay.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        assertSame(user, GlobalParams.mGlobalUser);
        assertNotNull(CommonUtils.getCacheUser());

        me.findViewById(R.id.rl_quit_login).performClick();
        // The negative button confirms the logout. It clears both the global and the cached user
        // and opens LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertNull(GlobalParams.mGlobalUser);
        assertNull(CommonUtils.getCacheUser());
        assertEquals(LoginActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushSwitchIsKept() {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(PersonActivity.class).setup().get().findViewById(R.id.switch_button).performClick();
        // The first click stops push. The stopped state is kept in JPush, so the next screen
        // starts with push off.
        assertTrue(JPushInterface.isPushStopped(app));
        // a new 我 shows push off, so its switch turns push on again
        Robolectric.buildActivity(PersonActivity.class).setup().get().findViewById(R.id.switch_button).performClick();
        assertFalse(JPushInterface.isPushStopped(app));
    }
}
