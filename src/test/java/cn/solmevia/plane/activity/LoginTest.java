/*
 * Tests LoginActivity, the user cache that LauncherActivity reads at start, and ForgetActivity,
 * all against TestServer. submit is the common step: it fills EditTexts from id and text pairs,
 * clicks a button and waits for the expected toast. logIn wraps it for the login screen, and
 * newUser registers a fresh account through HttpEngine. The reset test uses a fresh account, so
 * changing a password never touches the fixed account 13800000003 that the login tests rely on.
 */
package cn.solmevia.plane.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;


import static cn.solmevia.plane.TestServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 登陆 and 忘记密码 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void loggedOut() {
        // A user left by another test would hide whether login set it.
        GlobalParams.mGlobalUser = null;
    }

    /** types into the screen's fields, clicks and waits for the toast the click should give */
    static void submit(Activity screen, int button, String toast, Object... fields) {
        // fields alternate a view id and its text. An odd count throws at fields[i + 1], and any
        // other types fail the casts.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) screen.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        screen.findViewById(button).performClick();
        // The waiting happens here, so callers can assert on the screen's later state right away.
        TestServer.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    static LoginActivity logIn(String phone, String password, String toast) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, R.id.btn_login, toast, R.id.et_user_name, phone, R.id.et_user_pwd, password);
        return login;
    }

    /** an 11-digit phone no other test uses */
    static String newPhone() {
        // nanoTime modulo 10^9 lies between 0 and 999999999 and is zero-padded to 9 digits, so
        // "17" plus it always makes 11 digits; for example ...000123456789 gives "17123456789".
        return "17" + String.format("%09d", System.nanoTime() % 1000000000L);
    }


    /** a user registered on the server, password 123456 */
    static User newUser() {
        User user = new User();
        user.setPhone(newPhone());
        user.setPassword("123456");
        user.setUserName("用户" + user.getPhone());
        Bundle bundle = new Bundle();
        // The server's register call takes the user under "user" in a Bundle; the registered user
        // comes back through call.
        bundle.putSerializable("user", user);
        return (User) call(cb -> HttpEngine.getInstance().register(bundle, cb));
    }

    @Test
    public void loginRefusesEmptyFieldsABadPhoneAndAWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each case is tried on the same screen, with fields overwritten each time: an empty name,
        // a password of spaces counted as empty, a number starting with 2 refused for its format,
        // and a wrong password refused by the server.
        String[][] cases = {{"", "123456", "请输入用户名"}, {"13800000003", "  ", "请输入密码"},
                {"23800000003", "654321", "请输入正确格式的手机号码"}, {"13800000003", "123456", "用户名或密码错误"}};
        for (String[] c : cases) {
            submit(login, R.id.btn_login, c[2], R.id.et_user_name, c[0], R.id.et_user_pwd, c[1]);
        }
        // None of the refusals leaves the screen, opens another, sets the global user or writes
        // the cache.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(GlobalParams.mGlobalUser);
        assertNull(CommonUtils.getCacheUser());
    }

    @Test
    public void logInCachesTheUserForTheNextStart() {
        // Spaces around the phone are accepted.
        LoginActivity login = logIn(" 13800000003 ", "654321", "登录成功");
        TestServer.idleUntil(login::isFinishing);
        assertEquals(PersonActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("R1003", GlobalParams.mGlobalUser.getRandId());

        // Clearing the global user first shows that the launcher restored it from the cache, with
        // the name and id the server returned.
        GlobalParams.mGlobalUser = null;
        Robolectric.buildActivity(LauncherActivity.class).create();
        assertEquals("13800000003", GlobalParams.mGlobalUser.getPhone());
        assertEquals("机长老王", GlobalParams.mGlobalUser.getUserName());
        assertEquals("R1003", GlobalParams.mGlobalUser.getRandId());
    }

    @Test
    public void linksOpenForgetAndRegister() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        assertEquals(ForgetActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.tv_register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsReset() {
        String phone = newUser().getPhone();

        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        // "abc12" is refused and "abc123" accepted, so six characters is the minimum. A fresh
        // newPhone() number is unregistered.
        String[][] cases = {{"", "abc123", "abc123", "请输入手机号码"}, {phone, "abc123", "abc124", "两次输入的密码不一致"},
                {phone, "abc12", "abc12", "密码必须是六位以上"}, {newPhone(), "abc123", "abc123", "该手机号未注册"}};
        for (String[] c : cases) {
            submit(forget, R.id.btn_commit, c[3], R.id.et_phone, c[0], R.id.et_new_pwd, c[1], R.id.et_re_pwd, c[2]);
        }
        assertFalse(forget.isFinishing());
        submit(forget, R.id.btn_commit, "密码重置成功", R.id.et_phone, phone, R.id.et_new_pwd, "abc123", R.id.et_re_pwd, "abc123");
        // Only the successful reset closes the screen.
        assertTrue(forget.isFinishing());

        // After the reset, the old password fails and the new one logs in.
        logIn(phone, "123456", "用户名或密码错误");
        logIn(phone, "abc123", "登录成功");
        assertEquals(phone, GlobalParams.mGlobalUser.getPhone());
    }
}
