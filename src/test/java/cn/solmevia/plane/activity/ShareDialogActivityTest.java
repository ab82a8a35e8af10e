/*
 * For each of five share targets, a fresh ShareDialogActivity is built with the text and an image
 * address on the test server. The test checks the target's row label and taps it, then waits for
 * the expected toast or, where none is expected, goes straight on. Every tap must leave the dialog
 * finishing.
 */
package cn.solmevia.plane.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** 分享到五个去处；这台手机上没有QQ、微博和微信 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogActivityTest {
    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Test
    public void eachTargetAnswersAsOnAPhoneWithoutTheApps() {
        String[] targets = {"QQ", "QQ空间", "微博", "微信好友", "朋友圈"};
        // A null answer means no toast is expected, as for the two WeChat targets.
        String[] answers = {"分享失败", "分享失败", "请先安装微博应用", null, null};
        for (int i = 0; i < targets.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("content", "分享");
            bundle.putString("img", TestServer.start() + "img/post/p1.png");
            Activity share = Robolectric.buildActivity(ShareDialogActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
            ListView list = share.findViewById(R.id.lv_share);
            // Row i of the list must show the i-th target.
            assertEquals(targets[i], ((TextView) list.getChildAt(i)).getText().toString());
            // The reset makes the toast count and the latest toast belong to this tap alone.
            ShadowToast.reset();
            list.performItemClick(list.getChildAt(i), i, i);
            // The lambda needs an effectively final copy of the index.
            int k = i;
            // When no toast is expected, the condition is already true, so the wait ends at once.
            TestServer.idleUntil(() -> answers[k] == null || ShadowToast.shownToastCount() > 0);
            // The target name is the assertion message, so a failure names the target.
            assertEquals(targets[i], answers[i], ShadowToast.getTextOfLatestToast());
            assertTrue(share.isFinishing());
        }
    }
}
