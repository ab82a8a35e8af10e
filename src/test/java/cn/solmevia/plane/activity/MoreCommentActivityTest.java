/*
 * Robolectric tests of MoreCommentActivity, the screen that shows a post or comment with all its
 * replies, for the three kinds indexed by USER, BROTHER and ITEM. The class also holds static
 * helpers that other tests reuse. HttpEngine methods are called by name through reflection and
 * TestServer.call, which returns what the callback receives, and stored reads a row back from the
 * server by its unique body. thread creates a post with two replies on the server, opens that
 * kind's list screen, clicks the row's reply count and builds MoreCommentActivity from the Intent
 * that click started. The 4000dp height keeps every list row laid out as a child, so getChildCount
 * sees them all.
 */
package cn.solmevia.plane.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.TestServer;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.bean.User;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.photoselector.ui.PhotoPreviewActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 所有评论：用户动态、学员风采和商品评论，各从自己的列表页经“查看剩余”打开；帮助方法也给本组其他测试用 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class MoreCommentActivityTest {
    /** add, list and reply calls of each kind: user post, 学员风采 post, comment on the plane TARGET */
    private static final String[][] CALLS = {{"addUserComments", "getInteractive", "commentInterSb"},
            {"addBrotherComment", "getBrotherComments", "commentBrother"},
            {"commentGoodJustText", "getGoodComments", "commentGoodsParentComment"}};
    /**
     * USER, BROTHER and ITEM index both CALLS and LISTS. TARGET is the id that every post is
     * attached to and every list is read for.
     */
    public static final int USER = 0, BROTHER = 1, ITEM = 2, TARGET = 101;
    /**
     * The list screen of each kind, in the same order as CALLS. Its rows hold the reply count that
     * opens MoreCommentActivity.
     */
    private static final Class<?>[] LISTS = {MainActivity.class, MemberMienActivity.class, CommentFlyInTheActivity.class};

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void logOut() {
        // Tests start logged out. Only the tests that send a reply log in themselves.
        GlobalParams.mGlobalUser = null;
    }

    /** an HttpEngine call by name, with its reply */
    public static Object call(String method, Bundle b) {
        // TestServer.call hands invoke a callback and returns whatever that callback receives, so
        // the reply comes back synchronously.
        return TestServer.call(cb -> invoke(HttpEngine.getInstance(), method, b, cb));
    }

    private static Object invoke(Object o, String method, Object... params) {
        try {
            // Picks the first public method with that name regardless of its parameter types, so
            // an overloaded name resolves to whichever overload getMethods lists first.
            for (java.lang.reflect.Method m : o.getClass().getMethods())
                if (m.getName().equals(method)) return m.invoke(o, params);
            // Returns null when no method has that name, so a misspelled name gives null rather
            // than an exception.
            return null;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static Bundle args(Object... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2)
            b.putString((String) kv[i], String.valueOf(kv[i + 1]));
        return b;
    }

    public static User user(String phone) {
        return (User) call("login", args("phone", phone, "password", "123456"));
    }

    /** a getter of the server's row of that kind with body, as the app reads it */
    public static Object stored(int kind, String body, String getter) {
        // Reads one page of up to 30 rows for TARGET and matches on body. Bodies must therefore be
        // unique and among those 30 rows; otherwise null is returned.
        for (Object o : ((WrapExtraBeanAndList) call(CALLS[kind][1], args("id", TARGET, "page", 1, "pageSize", 30))).getDatas())
            if (invoke(o, "getBody").equals(body)) return invoke(o, getter);
        return null;
    }

    public static boolean storedIs(int kind, String body, String getter, int value) {
        Object v = stored(kind, body, getter);
        // A List result is compared by its size, so getReplys compares reply counts. Any other
        // result is compared with equals against a boxed Integer, so a Long never matches, and a
        // missing row throws NullPointerException.
        return (v instanceof List ? ((List<?>) v).size() : v).equals(value);
    }

    /** a post or comment by 云端漫步 with two replies by 机长老王, opened from its list through 查看剩余 */
    private View thread(int kind, String body, String imgs) {
        // The add call's reply is not used, so the new post's id is looked up by its body
        // afterwards.
        call(CALLS[kind][0], args("id", TARGET, "phone", "13800000002", "body", body, "imgs", imgs));
        Object id = stored(kind, body, "getId");
        // Two replies from a second account, addressed to the poster's rand id, give every thread
        // the same two-reply start.
        for (String r : new String[]{"一楼", "二楼"})
            call(CALLS[kind][2], args("id", id, "phone", "13800000003", "userFromRandId", "R1003", "userToRandId", "R1002", "body", r));
        // All three list screens get the same extras: the TARGET id and EnumComment.LEARN_COMMENT
        // as the type.
        Intent intent = new Intent().putExtra("id", TARGET).putExtra("type", EnumComment.LEARN_COMMENT);
        Activity list = Robolectric.buildActivity(LISTS[kind].asSubclass(Activity.class), intent).setup().get();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_listview)).getRefreshableView();
        // Rows load asynchronously, so the test idles until the new post's row is laid out.
        TestServer.idleUntil(() -> row(lv, body) != null);
        row(lv, body).findViewById(R.id.tv_has_comment_num).performClick();
        // The Intent the click queued is built into a screen, and its decor view is returned so
        // tests can find views without holding the activity.
        return Robolectric.buildActivity(MoreCommentActivity.class, started()).setup().get().getWindow().getDecorView();
    }

    public static Intent started() {
        // getNextStartedActivity removes the Intent from Robolectric's queue, so each started
        // screen can be fetched only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static View row(ListView lv, String body) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Rows without tv_content, such as headers, are skipped. Only laid-out children are
            // searched.
            TextView t = lv.getChildAt(i).findViewById(R.id.tv_content);
            if (t != null && t.getText().toString().equals(body)) return lv.getChildAt(i);
        }
        return null;
    }

    /** drags the list by dy pixels (down > 0: refresh, up < 0: next page) and lets go */
    public static void pull(View ptr, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f;
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Forty move steps of dy/40 each, 10 ms apart, then the release at t+410 at the full
        // offset. For example, dy = 400 moves 10 px per step.
        for (int i = 1; i <= 40; i++)
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 40, 0));
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 410, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String firstReply(View thread) {
        // The top reply is child 0. The tests below show that the newest reply sits there.
        return text(((ListView) thread.findViewById(R.id.list_view)).getChildAt(0), R.id.tv_reply_content);
    }

    public static void reply(String hint, String text) {
        // The latest dialog must be the reply box. Its hint names the account being answered,
        // which tells which reply target was chosen.
        Dialog d = ShadowDialog.getLatestDialog();
        EditText e = d.findViewById(R.id.content);
        assertEquals(hint, e.getHint().toString());
        e.setText(text);
        d.findViewById(R.id.commit).performClick();
    }

    @Test
    public void readThePostAndAllReplies() {
        for (int kind = USER; kind <= ITEM; kind++) {
            // The nanoTime suffix keeps each body unique across kinds and runs, so stored finds
            // exactly this post.
            String body = "read " + kind + " " + System.nanoTime();
            View t = thread(kind, body, "");
            assertEquals(body, text(t, R.id.tv_content));
            assertEquals("云端漫步", text(t, R.id.tv_name));
            assertEquals("评论2", text(t, R.id.tv_comment_num));
            assertEquals(2, ((ListView) t.findViewById(R.id.list_view)).getChildCount());
            // Item replies show the bare text, while the other kinds prefix the addressee. The
            // second reply is shown first.
            assertEquals(kind == ITEM ? "二楼" : "回复云端漫步:二楼", firstReply(t));
        }
    }

    @Test
    public void likeAndUnlike() {
        for (int kind = USER; kind <= ITEM; kind++) {
            String body = "like " + kind + " " + System.nanoTime();
            // An effectively final copy of kind, so the idleUntil lambda can capture it.
            final int k = kind;
            View t = thread(kind, body, "");
            // The first click likes (1) and the second unlikes (0). The counter updates at once,
            // while the server is polled until it agrees.
            for (int good : new int[]{1, 0}) {
                t.findViewById(R.id.ll_like).performClick();
                assertEquals("" + good, text(t, R.id.tv_like_num));
                TestServer.idleUntil(() -> storedIs(k, body, "getGood", good));
                assertTrue(storedIs(k, body, "getGood", good));
            }
        }
    }

    @Test
    public void commentOnThePost() {
        // Replying needs a logged-in user, so a third account from the server is set as the global
        // user.
        GlobalParams.mGlobalUser = user("13800000001");
        for (int kind = USER; kind <= ITEM; kind++) {
            String body = "comment " + kind + " " + System.nanoTime();
            final int k = kind;
            View t = thread(kind, body, "");
            // ll_comment_publisher opens the reply box addressed to the post's author.
            t.findViewById(R.id.ll_comment_publisher).performClick();
            reply("@ 云端漫步:", "沙发");
            // The count reaches 3 only after the server accepts the reply and the screen reloads.
            TestServer.idleUntil(() -> text(t, R.id.tv_comment_num).equals("评论3"));
            assertEquals(kind == ITEM ? "沙发" : "回复云端漫步:沙发", firstReply(t));
            assertTrue(storedIs(k, body, "getReplys", 3));
        }
    }

    @Test
    public void replyToAReply() {
        GlobalParams.mGlobalUser = user("13800000001");
        String body = "reply " + System.nanoTime();
        View t = thread(BROTHER, body, "");
        ((ListView) t.findViewById(R.id.list_view)).getChildAt(0).performClick();
        reply("@ 机长老王:", "同喜");
        TestServer.idleUntil(() -> firstReply(t).equals("回复机长老王:同喜"));
        assertEquals("回复机长老王:同喜", firstReply(t));
        assertEquals("评论3", text(t, R.id.tv_comment_num));
    }

    @Test
    public void picturesOpenThePreviewAtTheTappedOne() {
        String body = "pictures " + System.nanoTime();
        ((ViewGroup) thread(USER, body, "img/post/p1.png,img/post/p1b.png,img/post/w1.png").findViewById(R.id.gv_imgs)).getChildAt(2).performClick();
        assertEquals("3/3", preview());
        thread(BROTHER, body + " one", "img/post/w2.png").findViewById(R.id.iv_oneimage).performClick();
        assertEquals("1/1", preview());
    }

    public static String preview() {
        // Builds the preview from the Intent that the last click started and reads its position
        // counter.
        return text(Robolectric.buildActivity(PhotoPreviewActivity.class, started()).setup().get().getWindow().getDecorView(), R.id.tv_number);
    }
}
