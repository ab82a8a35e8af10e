/*
 * Drives the comment list screen for a target id with the LEARN_COMMENT type against the shared
 * server. Comments are usually posted first through the server helper; the screen is then opened,
 * and each check waits in rowOf until the row for a given body appears. Bodies carry
 * System.nanoTime so rows from other tests and earlier runs are told apart, and every test starts
 * logged out.
 */
package cn.solmevia.plane.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.TestServer;
import cn.solmevia.plane.bean.EnumComment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static cn.solmevia.plane.activity.MoreCommentActivityTest.*;
import static org.junit.Assert.*;

/** 商品的评论列表，如商品详情的“全部评论”打开它；用MoreCommentActivityTest的帮助方法 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class CommentFlyInTheActivityTest {
    private ActivityController<CommentFlyInTheActivity> controller;
    private PullToRefreshListView ptr;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void logOut() {
        // Clears any login left by an earlier test; tests that need a user set one themselves.
        GlobalParams.mGlobalUser = null;
    }

    private void open(int target) {
        Intent intent = new Intent().putExtra("id", target).putExtra("type", EnumComment.LEARN_COMMENT);
        controller = Robolectric.buildActivity(CommentFlyInTheActivity.class, intent).setup();
        ptr = controller.get().findViewById(R.id.lv_listview);
    }

    private View rowOf(String body) {
        ListView lv = ptr.getRefreshableView();
        // Runs the looper until the row appears or the wait runs out, then looks it up once more.
        TestServer.idleUntil(() -> row(lv, body) != null);
        return row(lv, body);
    }

    private static String comment(int target, String body, String imgs) {
        // Posts a comment through the server rather than the screen and returns the body, so
        // callers can find its row.
        call("commentGoodJustText", args("id", target, "phone", "13800000002", "body", body, "imgs", imgs));
        return body;
    }

    @Test
    public void browseWithPaging() {
        // The target is drawn from a wide range so it likely has no comments yet, as the
        // empty-list toast check requires.
        int target = 500000 + (int) (System.nanoTime() % 100000);
        open(target);
        TestServer.idleUntil(() -> "暂无评论".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("暂无评论", ShadowToast.getTextOfLatestToast());
        // Eleven comments are expected to exceed one page: after the refresh the newest, page 10,
        // shows without page 0, and pulling the other way brings page 0 in.
        for (int i = 0; i < 11; i++) comment(target, "page " + i, "");
        pull(ptr, 1000);
        assertNotNull(rowOf("page 10"));
        assertNull(row(ptr.getRefreshableView(), "page 0"));
        pull(ptr, -1000);
        assertNotNull(rowOf("page 0"));
    }

    @Test
    public void writeAComment() {
        String body = "comment " + System.nanoTime();
        GlobalParams.mGlobalUser = user("13800000001");
        open(TARGET);
        controller.get().findViewById(R.id.tv_want_comment).performClick();
        // The input screen is built from the intent the comment button started.
        InputCommentActivity input = Robolectric.buildActivity(InputCommentActivity.class, started()).setup().get();
        ((EditText) input.findViewById(R.id.et_content)).setText(body);
        input.findViewById(R.id.topbar_right_btn).performClick();
        TestServer.idleUntil(input::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the list screen is what is expected to bring the new comment into
        // the list.
        controller.pause().resume();
        assertEquals("蓝天飞翔", text(rowOf(body), R.id.tv_name));
    }

    @Test
    public void replyToAComment() {
        String body = comment(TARGET, "reply " + System.nanoTime(), "");
        open(TARGET);
        GlobalParams.mGlobalUser = user("13800000001"); // logged in while the screen was open
        rowOf(body).findViewById(R.id.ll_comment_publisher).performClick();
        reply("回复 云端漫步:", "请问价格");
        TestServer.idleUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请问价格", text(rowOf(body), R.id.tv_reply_content));
        assertEquals("蓝天飞翔", text(rowOf(body), R.id.tv_reply_name));
        assertTrue(storedIs(ITEM, body, "getReplys", 1));
    }

    @Test
    public void likeAndUnlike() {
        String body = comment(TARGET, "like " + System.nanoTime(), "");
        open(TARGET);
        // One tap likes, giving a count of 1, and the next unlikes, giving 0; each time the screen
        // updates at once and the test waits for the server to store the same count.
        for (int good : new int[]{1, 0}) {
            rowOf(body).findViewById(R.id.ll_like).performClick();
            assertEquals("" + good, text(rowOf(body), R.id.tv_like_num));
            TestServer.idleUntil(() -> storedIs(ITEM, body, "getGood", good));
            assertTrue(storedIs(ITEM, body, "getGood", good));
        }
    }

    @Test
    public void picturesOpenThePreviewAtTheTappedOne() {
        String grid = comment(TARGET, "pictures " + System.nanoTime(), "img/post/p1.png,img/post/p1b.png");
        String one = comment(TARGET, grid + " one", "img/comment/c1.png");
        open(TARGET);
        ((ViewGroup) rowOf(grid).findViewById(R.id.gv_imgs)).getChildAt(1).performClick();
        assertEquals("2/2", preview());
        rowOf(one).findViewById(R.id.iv_oneimage).performClick();
        assertEquals("1/1", preview());
    }
}
