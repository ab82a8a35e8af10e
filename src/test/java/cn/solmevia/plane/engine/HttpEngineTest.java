/*
 * Calls HttpEngine directly against the test server through TestServer.call, which turns a
 * callback-style request into a returned value. One test reads the first page of the feed, posts a
 * comment, and finds the new comment at the top of that same page. The other logs in and checks
 * the fields of the returned user.
 */
package cn.solmevia.plane.engine;

import android.os.Bundle;

import cn.solmevia.plane.TestServer;
import cn.solmevia.plane.bean.GetUserCommentsModel;
import cn.solmevia.plane.bean.StringBean;
import cn.solmevia.plane.bean.User;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static cn.solmevia.plane.TestServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }


    private static WrapExtraBeanAndList firstPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("page", 1);
        bundle.putInt("pageSize", 10);
        // isPullDown is passed in and echoed back in the result's extra bean.
        bundle.putBoolean("isPullDown", true);
        return (WrapExtraBeanAndList) call(cb -> HttpEngine.getInstance().getInteractive(bundle, cb));
    }

    @Test
    public void listCallAndWriteReadBack() {
        WrapExtraBeanAndList before = firstPage();
        // Code 1 marks success in the extra bean of every result checked here.
        assertEquals(1, before.getExtraBean().code);
        assertTrue(before.getExtraBean().isPullDown);
        assertTrue(before.getDatas().size() > 0);

        Bundle bundle = new Bundle();
        bundle.putInt("id", 0);
        bundle.putString("phone", "13800000001");
        bundle.putString("body", "HttpEngineTest 新动态");
        StringBean added = (StringBean) call(cb -> HttpEngine.getInstance().addUserComments(bundle, cb));
        assertEquals(1, added.getExtraBean().code);

        // The feed comes newest first, so the new post heads page one, and its user name is the
        // name of the posting phone's account.
        GetUserCommentsModel first = (GetUserCommentsModel) firstPage().getDatas().get(0);
        assertEquals("HttpEngineTest 新动态", first.getBody());
        assertEquals("蓝天飞翔", first.getUserName());
    }

    @Test
    public void loginGivesTheUser() {
        Bundle bundle = new Bundle();
        bundle.putString("phone", "13800000002");
        bundle.putString("password", "123456");
        User user = (User) call(cb -> HttpEngine.getInstance().login(bundle, cb));
        assertEquals(1, user.getExtraBean().code);
        assertEquals("R1002", user.getRandId());
        // The head-image path comes back as an absolute URL under the server's base address.
        assertTrue(user.getHeadImg().startsWith(TestServer.start()));
    }
}
