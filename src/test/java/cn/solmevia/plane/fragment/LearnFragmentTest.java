/*
 * Robolectric tests for the 学飞行 tab and the 学员风采 list, run against TestServer while logged in
 * through login(). The helpers seed posts and replies through HttpEngine and read them back from
 * the server. The tests then build MainActivity or MemberMienActivity and wait for the seeded text
 * to appear. They drive clicks and drags, and check the started intents, toasts, dialogs and what
 * the server stores. Each test finds its rows by a body text only it uses, not by position.
 */
package cn.solmevia.plane.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.TestServer;
import cn.solmevia.plane.activity.InputCommentActivity;
import cn.solmevia.plane.activity.InstructionActivity;
import cn.solmevia.plane.activity.LearnPlaneActivity;
import cn.solmevia.plane.activity.MainActivity;
import cn.solmevia.plane.activity.MemberMienActivity;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.bean.GetWTFCommentsModel;
import cn.solmevia.plane.bean.User;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.widget.ActionSheet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static cn.solmevia.plane.TestServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 学飞行 tab and 学员风采 (MemberMienActivity, opened from the tab), logged in as 蓝天飞翔 (R1001)
 */
@RunWith(RobolectricTestRunner.class)
public class LearnFragmentTest {

    @BeforeClass
    public static void startServer() {
        // One server is started for the whole class, and every helper's HttpEngine call goes to
        // it.
        TestServer.start();
    }

    @Before
    public void login() {
        Bundle b = new Bundle();
        b.putString("phone", "13800000001");
        b.putString("password", "123456");
        // The login result is stored as the global user before every test, so screens and the
        // delete and reply checks see account R1001's owner as logged in.
        GlobalParams.mGlobalUser = (User) call(cb -> HttpEngine.getInstance().login(b, cb));
    }


    /** a 学员风采 post with these pictures, as the server then has it */
    private static GetWTFCommentsModel post(String phone, String body, String imgs) {
        Bundle b = new Bundle();
        // Id 0 with phone, body and imgs. imgs is either empty or comma-separated picture paths,
        // as in "img/post/w1.png,img/post/w2.png" below.
        b.putInt("id", 0);
        b.putString("phone", phone);
        b.putString("body", body);
        b.putString("imgs", imgs);
        call(cb -> HttpEngine.getInstance().addBrotherComment(b, cb));
        // The post is read back from the server, so callers get the id the server gave it; reply
        // needs that id.
        return stored(body);
    }

    private static GetWTFCommentsModel stored(String body) {
        Bundle page = new Bundle();
        page.putInt("page", 1);
        // One page of up to 100 posts is searched for an equal body. The first match is returned,
        // and null comes back when no post on that page matches. The delete test relies on that
        // null.
        page.putInt("pageSize", 100);
        for (Object o : ((WrapExtraBeanAndList) call(cb -> HttpEngine.getInstance().getBrotherComments(page, cb))).getDatas())
            if (((GetWTFCommentsModel) o).getBody().equals(body)) return (GetWTFCommentsModel) o;
        return null;
    }

    private static void reply(GetWTFCommentsModel post, String from, String to, String body) {
        Bundle b = new Bundle();
        // The reply targets the post by the id stored() read back. from and to are the R-prefixed
        // user ids such as R1001.
        b.putInt("id", post.getId());
        b.putString("userFromRandId", from);
        b.putString("userToRandId", to);
        b.putString("body", body);
        call(cb -> HttpEngine.getInstance().commentBrother(b, cb));
    }

    /** the main screen as the launcher leaves it (advertisings loaded), switched to the 学飞行 tab: that tab's view */
    private static View openLearnTab() {
        // Advertisings are filled before the activity is built, as the launcher leaves them, so
        // the tab's banner area has data.
        GlobalParams.advertisings = ((WrapExtraBeanAndList) call(cb -> HttpEngine.getInstance().getAdvertising(new Bundle(), cb))).getDatas();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_learn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Idling the main looper lets the tab switch's fragment transaction run before the
        // fragments are searched. null comes back when no LearnFragment is attached.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof LearnFragment) return f.getView();
        return null;
    }

    /** 学员风采 as the tab's button opens it, once it shows a post with this text */
    private static MemberMienActivity openMien(String shown) {
        MemberMienActivity activity = Robolectric.buildActivity(MemberMienActivity.class).setup().get();
        // Waits until the list binds a row showing the text, so the post has loaded before a test
        // clicks on it.
        TestServer.idleUntil(() -> row(activity, shown) != null);
        return activity;
    }

    /** drags a pull-to-refresh view from its top edge a little, then a screen further, and lets go */
    private static void drag(View view) {
        // Sequence: DOWN at y 10, moves to 50 and 60 to start the pull, then a 950 px jump to
        // 1010, and UP there. All events are at x 100.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {10, 50, 60, 1010, 1010};
        for (int i = 0; i < actions.length; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 100, ys[i], 0));
    }

    private static View withText(View root, String text) {
        // Depth first, checking a view before its children. It returns the first TextView whose
        // text equals the given string, or null when none does.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** the row that 学员风采's list binds for the post showing text, or null */
    private static View row(MemberMienActivity activity, String text) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_listview)).getRefreshableView();
        // Each row is bound through the adapter's getView with no recycled view, so posts scrolled
        // off screen are found too. A row reflects the adapter's data at the moment of the call.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (withText(row, text) != null) return row;
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static Intent next() {
        // Takes started activities from the application's shadow, so intents started by any
        // activity are seen. Each call consumes one, so calls must follow the clicks in order, and
        // it gives null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void learnHomeShowsBannerNewestPostAndItsEntries() {
        // The first post is by user 13800000003 and gets two replies. The tab should show the
        // latest one, 回复二, after "回复" and the author's name 机长老王.
        GetWTFCommentsModel first = post("13800000003", "LearnFragmentTest 第一帖", "");
        reply(first, "R1001", "R1003", "LearnFragmentTest 回复一");
        reply(first, "R1002", "R1003", "LearnFragmentTest 回复二");
        View view = openLearnTab();
        // Waits until the tab's content shows the seeded post before reading the name and reply
        // fields.
        TestServer.idleUntil(() -> text(view, R.id.tv_content).equals(first.getBody()));
        assertEquals("机长老王", text(view, R.id.tv_name));
        assertEquals("回复机长老王:LearnFragmentTest 回复二", text(view, R.id.tv_reply_content));
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_auto_page).getVisibility());
        view.findViewById(R.id.tv_has_comment_num).performClick();
        // The comment-count link is expected to open a screen whose bundle carries type
        // BROTHER_COMMENT.
        assertEquals(EnumComment.BROTHER_COMMENT, next().getBundleExtra("bundle").getSerializable("type"));

        // pull to refresh shows the post made since
        post("13800000003", "LearnFragmentTest 第二帖", "");
        // Dragging the scroll view from its top edge refreshes the tab, which should then show the
        // second post. It has no replies, so ll_child_comment is expected to be gone.
        drag(view.findViewById(R.id.pull_scroll_view));
        TestServer.idleUntil(() -> text(view, R.id.tv_content).equals("LearnFragmentTest 第二帖"));
        assertEquals(View.GONE, view.findViewById(R.id.ll_child_comment).getVisibility());

        view.findViewById(R.id.tv_want_learn).performClick();
        assertEquals(LearnPlaneActivity.class.getName(), next().getComponent().getClassName());
        view.findViewById(R.id.tv_brother).performClick();
        assertEquals(MemberMienActivity.class.getName(), next().getComponent().getClassName());
        view.findViewById(R.id.tv_introduction).performClick();
        Intent rules = next();
        assertEquals(InstructionActivity.class.getName(), rules.getComponent().getClassName());
        // The default given is true, so the assertion holds only if isOrder was put as false.
        assertFalse(rules.getBooleanExtra("isOrder", true));
    }

    @Test
    public void pullingOfflineOnlyTellsToConnect() {
        View view = openLearnTab();
        TestServer.idleUntil(() -> view.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        // With no active network info the app sees itself offline. The drag should then give only
        // the toast, and the view should not stay refreshing.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PullToRefreshScrollView pull = (PullToRefreshScrollView) view.findViewById(R.id.pull_scroll_view);
        drag(pull);
        // A fixed 1000 ms idle gives any refresh path time to run before the toast and refresh
        // state are checked.
        TestServer.idleFor(1000);
        assertEquals("请连接网络后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void mienBrowseThenPostAndSeeItOnReturn() {
        String other = post("13800000003", "LearnFragmentTest 别人的", "").getBody();
        // The controller is kept so the activity can later be paused and resumed as when returning
        // to it.
        ActivityController<MemberMienActivity> controller = Robolectric.buildActivity(MemberMienActivity.class).setup();
        MemberMienActivity activity = controller.get();
        TestServer.idleUntil(() -> row(activity, other) != null);
        // A post by another user is expected to show no delete button.
        assertEquals(View.GONE, row(activity, other).findViewById(R.id.tv_delete).getVisibility());

        activity.findViewById(R.id.topbar_right_btn).performClick();
        Intent write = next();
        assertEquals(EnumComment.BROTHER_COMMENT, write.getSerializableExtra("type"));
        InputCommentActivity input = Robolectric.buildActivity(InputCommentActivity.class, write).setup().get();
        ((EditText) input.findViewById(R.id.et_content)).setText("LearnFragmentTest 新风采");
        input.findViewById(R.id.topbar_right_btn).performClick();
        // Submitting is expected to post the text and finish the input activity; the test waits
        // for that.
        TestServer.idleUntil(input::isFinishing);
        // Pausing and resuming stands for coming back from the input screen. The list is expected
        // to reload and show the new post, with a visible delete button because the logged-in user
        // wrote it.
        controller.pause().resume();
        TestServer.idleUntil(() -> row(activity, "LearnFragmentTest 新风采") != null);
        assertEquals(View.VISIBLE, row(activity, "LearnFragmentTest 新风采").findViewById(R.id.tv_delete).getVisibility());
    }

    @Test
    public void mienLikeAndUnlikeReachTheServer() {
        String body = post("13800000001", "LearnFragmentTest 点赞", "").getBody();
        MemberMienActivity activity = openMien(body);
        row(activity, body).findViewById(R.id.ll_like).performClick();
        // The like is checked on the server's stored count, not only in the row.
        TestServer.idleUntil(() -> stored(body).getGood() == 1);
        assertEquals(1, stored(body).getGood());
        // Binding again from the adapter shows that the count of 1 is kept in the list data. The
        // second click updates this same view to 0 at once, before the server confirms.
        View row = row(activity, body);     // bound again, as after a scroll
        assertEquals("1", text(row, R.id.tv_like_num));
        row.findViewById(R.id.ll_like).performClick();
        assertEquals("0", text(row, R.id.tv_like_num));
        TestServer.idleUntil(() -> stored(body).getGood() == 0);
        assertEquals(0, stored(body).getGood());
    }

    @Test
    public void mienReplyToTheAuthorShowsInTheRow() {
        String body = post("13800000001", "LearnFragmentTest 回复", "").getBody();
        MemberMienActivity activity = openMien(body);
        row(activity, body).findViewById(R.id.ll_comment_publisher).performClick();
        // The reply box is the latest dialog. Its hint names the post's author, here the logged-in
        // user 蓝天飞翔.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText content = (EditText) dialog.findViewById(R.id.content);
        assertEquals("回复 蓝天飞翔:", content.getHint().toString());
        content.setText("LearnFragmentTest 答");
        dialog.findViewById(R.id.commit).performClick();
        // In the row, a reply shows as "回复", the name, ":" and then the body.
        TestServer.idleUntil(() -> row(activity, "回复蓝天飞翔:LearnFragmentTest 答") != null);
        assertNotNull(row(activity, "回复蓝天飞翔:LearnFragmentTest 答"));
        // The post had no replies before, so the new reply is the first one stored.
        assertEquals("LearnFragmentTest 答", stored(body).getReplys().get(0).getBody());
    }

    @Test
    public void mienDeleteOwnPostThroughTheActionSheet() {
        String body = post("13800000001", "LearnFragmentTest 删除", "").getBody();
        MemberMienActivity activity = openMien(body);
        row(activity, body).findViewById(R.id.tv_delete).performClick();
        // A short idle lets the ActionSheet fragment commit, so it can be found by its tag.
        TestServer.idleFor(100);
        ActionSheet sheet = (ActionSheet) activity.getSupportFragmentManager().findFragmentByTag("actionSheet");
        withText(sheet.getDialog().getWindow().getDecorView(), "删除动态").performClick();
        TestServer.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Both nulls show the post left the list and the server.
        assertNull(row(activity, body));
        assertNull(stored(body));
    }

    @Test
    public void mienShareSinglePictureGridAndTheThread() {
        // One post has a single picture, and the other has two pictures and two replies.
        GetWTFCommentsModel one = post("13800000001", "LearnFragmentTest 一图", "img/post/w1.png");
        GetWTFCommentsModel two = post("13800000001", "LearnFragmentTest 两图", "img/post/w1.png,img/post/w2.png");
        reply(two, "R1002", "R1001", "LearnFragmentTest 楼一");
        reply(two, "R1003", "R1001", "LearnFragmentTest 楼二");
        // Waiting for the later post is expected to mean the earlier one is also bound.
        MemberMienActivity activity = openMien(two.getBody());

        row(activity, one.getBody()).findViewById(R.id.ll_share).performClick();
        Bundle share = next().getBundleExtra("bundle");
        assertEquals(one.getBody(), share.getString("content"));
        // TestServer.start() is called again here for the value it returns, which should prefix
        // the relative picture path in the share bundle.
        assertEquals(TestServer.start() + "img/post/w1.png", share.getString("img"));

        // one picture opens the preview at it, a grid at the tapped one
        row(activity, one.getBody()).findViewById(R.id.iv_oneimage).performClick();
        // A default of -1 makes a missing position extra fail the check.
        assertEquals(0, next().getIntExtra("position", -1));
        View row = row(activity, two.getBody());
        ((ViewGroup) row.findViewById(R.id.gv_imgs)).getChildAt(1).performClick();
        Intent preview = next();
        assertEquals(1, preview.getIntExtra("position", -1));
        assertEquals(2, ((List) preview.getSerializableExtra("photos")).size());

        // With two replies on the post, the label is expected to count one remaining.
        assertEquals("查看剩余1条评论", text(row, R.id.tv_has_comment_num));
        row.findViewById(R.id.tv_has_comment_num).performClick();
        assertEquals(EnumComment.BROTHER_COMMENT, next().getBundleExtra("bundle").getSerializable("type"));
    }
}
