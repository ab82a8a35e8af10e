/*
 * Robolectric tests drive the registration screen and the password screen that follows it, against
 * a test server started once for the class. Before each test the global user is cleared, so every
 * test starts logged out. One test picks a head picture through a simulated gallery result,
 * registers a phone, sets a password, and logs in again with those details. The other submits bad
 * values on both screens and checks the toasts, and checks that no next screen opens. The helpers
 * newPhone, submit and logIn come from LoginTest.
 */
package cn.solmevia.plane.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.TestServer;
import cn.solmevia.plane.utils.CommonUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static cn.solmevia.plane.activity.LoginTest.logIn;
import static cn.solmevia.plane.activity.LoginTest.newPhone;
import static cn.solmevia.plane.activity.LoginTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 注册 then 设置密码 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @BeforeClass
    public static void startServer() {
        // TestServer.start() is called again later and its returned string is used as the base of
        // the uploaded head-image address.
        TestServer.start();
    }

    @Before
    public void loggedOut() {
        // Without this reset, a login from one test would carry into the next, and the final
        // assertNull on the global user could not hold.
        GlobalParams.mGlobalUser = null;
    }

    /** a picture in a file, as a gallery hands it over */
    static Uri picture(int size) throws IOException {
        // The file goes in the app's cache directory, and the returned file Uri stands in for a
        // gallery pick; picture(120) gives a blank 120 by 120 PNG.
        File file = File.createTempFile("pick", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    @Test
    public void registerWithAHeadPictureThenLogIn() throws IOException {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.iv_head).performClick();
        // Tapping the head image must start an activity for result, and the shadow records that
        // request so it can be answered below.
        ShadowActivity.IntentForResult pick = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picked file goes back as RESULT_OK data, and the next check expects the head view to
        // show it at its full 120-pixel width.
        shadowOf(register).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(120)));
        assertEquals(120, ((BitmapDrawable) ((ImageView) register.findViewById(R.id.iv_head)).getDrawable()).getBitmap().getWidth());

        String phone = newPhone();
        // An empty user name gives the "请输入用户名" toast, and the phone stays in its field, so
        // filling the name and clicking again moves on.
        submit(register, R.id.btn_next, "请输入用户名", R.id.et_phone, phone, R.id.et_user_name, "");
        ((EditText) register.findViewById(R.id.et_user_name)).setText("注册" + phone);
        register.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(register).getNextStartedActivity();
        // The intent that the register screen started is fed to SetPwdActivity, so it receives the
        // phone and name entered here.
        SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class, next).setup().get();
        // Two matching six-character passwords pass the checks, and the toast "注册成功" is awaited
        // before PersonActivity is expected to open.
        submit(setPwd, R.id.tv_complete, "注册成功", R.id.et_new_pwd, "pass99", R.id.et_re_pwd, "pass99");
        assertEquals(PersonActivity.class.getName(), shadowOf(setPwd).getNextStartedActivity().getComponent().getClassName());
        assertEquals(phone, GlobalParams.mGlobalUser.getPhone());
        assertEquals("注册" + phone, CommonUtils.getCacheUser().getUserName());
        // The head picture uploaded during registration is stored on the test server, so its
        // address starts with the server base plus "uploads/".
        assertTrue(GlobalParams.mGlobalUser.getHeadImg().startsWith(TestServer.start() + "uploads/"));

        // With the global user cleared, only the login round trip below can set it again, which
        // proves the account was stored.
        GlobalParams.mGlobalUser = null;
        logIn(phone, "pass99", "登录成功");
        assertEquals("注册" + phone, GlobalParams.mGlobalUser.getUserName());
    }

    @Test
    public void registerChecksItsFields() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each row holds a phone, a user name and the expected toast: an empty phone, a ten-digit
        // phone, and a name that is only a space.
        String[][] cases = {{"", "张三", "请输入手机号码"}, {"1380000000", "张三", "请输入正确格式的手机号码"}, {newPhone(), " ", "请输入用户名"}};
        for (String[] c : cases) {
            submit(register, R.id.btn_next, c[2], R.id.et_phone, c[0], R.id.et_user_name, c[1]);
        }
        // None of the rejected inputs may start the password screen.
        assertNull(shadowOf(register).getNextStartedActivity());

        // every password check runs, so one click can give several toasts
        Intent intent = new Intent().putExtra("bundle", new Bundle());
        // SetPwdActivity is built directly with the bundle the register screen would send; this
        // phone is expected to be registered already on the test server.
        intent.getBundleExtra("bundle").putString("phone", "13800000001");
        intent.getBundleExtra("bundle").putString("userName", "重复");
        SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class, intent).setup().get();
        // Here submit waits for the length toast, and the next line confirms that the mismatch
        // toast showed as well.
        submit(setPwd, R.id.tv_complete, "密码必须是六位以上", R.id.et_new_pwd, "abc", R.id.et_re_pwd, "abd");
        assertTrue(ShadowToast.showedToast("两次输入的密码不一致"));
        // A valid matching pair passes the local checks, so the server's duplicate-phone answer is
        // the toast that shows.
        submit(setPwd, R.id.tv_complete, "该手机号已注册", R.id.et_new_pwd, "abc123", R.id.et_re_pwd, "abc123");
        assertNull(shadowOf(setPwd).getNextStartedActivity());
        // A refused registration must leave nobody logged in.
        assertNull(GlobalParams.mGlobalUser);
    }
}
