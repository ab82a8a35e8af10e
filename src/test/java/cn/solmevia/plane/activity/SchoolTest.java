/*
 * Robolectric tests walk the flight-school screens against the test server: the domestic and
 * foreign lists, paging, the search and map buttons, then a school, a course, sign-up without and
 * with a login, order placement, and comments. The helpers find a view by its text in a view tree,
 * bind list rows straight from an adapter, find a fragment by class, and build whatever activity
 * the last tap started. Loads happen asynchronously, so TestServer.idleFor and idleUntil let them
 * finish before each assertion.
 */
package cn.solmevia.plane.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.TestServer;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.bean.Order;
import cn.solmevia.plane.bean.User;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.fragment.BusinessLicenseFragment;
import cn.solmevia.plane.fragment.DomesticSchoolFragment;
import cn.solmevia.plane.fragment.ForeignSchoolFragment;
import cn.solmevia.plane.fragment.PrivateLicenseFragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static cn.solmevia.plane.TestServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchoolTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }


    /** drags a pull-to-refresh view from its top (or bottom) edge a little, then a screen further, and lets go */
    private static void drag(View view, boolean down) {
        // The gesture is a touch-down, two short moves and one long move of 1000 pixels, then a
        // lift; each y is offset from one edge.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {0, 40, 50, 1000, 1000};
        for (int i = 0; i < actions.length; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 100, down ? 10 + ys[i] : view.getHeight() - 10 - ys[i], 0));
    }

    private static View withText(View root, String text) {
        // This is a depth-first search that returns the first TextView in pre-order whose text
        // matches; contentEquals compares the characters of any CharSequence.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        // The instanceof test is in the loop condition, so a leaf view skips the loop and falls
        // through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static ListView list(Fragment fragment) {
        // The pull-to-refresh widget wraps an inner ListView, and the adapter sits on that inner
        // view.
        return ((PullToRefreshListView) fragment.getView().findViewById(R.id.lv_listview)).getRefreshableView();
    }

    /** the row that a fragment's list binds for the item showing text, or null */
    private static View row(Fragment fragment, String text) {
        ListView list = list(fragment);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter bind a fresh row for each position, whatever is
            // on screen.
            View row = list.getAdapter().getView(i, null, list);
            if (withText(row, text) != null) return row;
        }
        return null;
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // This returns the first fragment of the requested class that the support fragment manager
        // holds, or null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private static Intent next() {
        // The application's shadow records starts from any activity, and each call takes the next
        // one off its queue, so calls must follow the order of the taps.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** opens the screen the last tap started */
    private static <T extends Activity> T open(Class<T> type) {
        T activity = Robolectric.buildActivity(type, next()).setup().get();
        // The pause lets the new screen's first server requests finish before it is used.
        TestServer.idleFor(300);
        return activity;
    }

    private static DomesticSchoolFragment domestic(LearnPlaneActivity activity) {
        DomesticSchoolFragment domestic = fragment(activity, DomesticSchoolFragment.class);
        // The other checks depend on this school, so the wait is for its row rather than for any
        // row.
        TestServer.idleUntil(() -> row(domestic, "西安翱翔飞行学校") != null);
        return domestic;
    }

    @Test
    public void schoolsDomesticAndForeignPagedWithMapAndSearch() {
        LearnPlaneActivity activity = Robolectric.buildActivity(LearnPlaneActivity.class).setup().get();
        DomesticSchoolFragment domestic = domestic(activity);
        assertNotNull(withText(row(domestic, "西安翱翔飞行学校"), "价格区间：98000元/人-168000元/人"));
        // A foreign school must not appear in the domestic list.
        assertNull(row(domestic, "美国凤凰城飞行学院"));

        // a pull-up after a short page asks for that page again: nothing is doubled
        int count = list(domestic).getAdapter().getCount();
        // With down false the drag is a pull-up from the bottom, which asks for the next page.
        drag(domestic.getView().findViewById(R.id.lv_listview), false);
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("暂无更多航校信息", ShadowToast.getTextOfLatestToast());
        // The row count must be unchanged after the repeated page.
        assertEquals(count, list(domestic).getAdapter().getCount());

        // the 国外航校 tab loads when shown; the search then looks among foreign schools
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(1).performClick();
        ForeignSchoolFragment foreign = fragment(activity, ForeignSchoolFragment.class);
        TestServer.idleUntil(() -> row(foreign, "美国凤凰城飞行学院") != null);
        // This row is absent from the domestic list and present in the foreign one.
        assertNotNull(row(foreign, "美国凤凰城飞行学院"));
        activity.findViewById(R.id.tv_search).performClick();
        Intent search = next();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // A search started while the foreign tab is shown carries type 2.
        assertEquals(2, search.getIntExtra("type", 0));

        activity.findViewById(R.id.iv_top_right).performClick();
        // The top-right icon opens the map of schools.
        assertEquals(MapSchoolActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void schoolCourseSignUpStaysUnpaidAndComments() {
        // The test starts logged out, so the first sign-up tap must ask for a login.
        GlobalParams.mGlobalUser = null;
        DomesticSchoolFragment domestic = domestic(Robolectric.buildActivity(LearnPlaneActivity.class).setup().get());
        row(domestic, "西安翱翔飞行学校").performClick();

        // the school: its 私照 and 商照 courses
        DetailSchoolInfoActivity school = open(DetailSchoolInfoActivity.class);
        assertEquals("西安翱翔飞行学校", ((TextView) school.findViewById(R.id.tv_title)).getText().toString());
        PrivateLicenseFragment privates = fragment(school, PrivateLicenseFragment.class);
        assertNotNull(row(fragment(school, BusinessLicenseFragment.class), "商用驾驶员执照"));
        assertNull(row(privates, "商用驾驶员执照"));
        // Tapping a course row opens the course detail screen through the queue that next() reads.
        row(privates, "私用驾驶员执照（固定翼）").performClick();

        // the course: a picture, then sign up, which asks to log in first
        LearnPlaneDetailActivity course = open(LearnPlaneDetailActivity.class);
        assertEquals("98000元/人", ((TextView) course.findViewById(R.id.tv_price)).getText().toString());
        GridView grid = (GridView) course.findViewById(R.id.gv_pics);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Tapping the first picture starts a viewer with position 0; -1 would mean the extra was
        // missing.
        assertEquals(0, next().getIntExtra("position", -1));
        course.findViewById(R.id.tv_sign_up).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The login prompt is a dialog only, so no activity starts.
        assertNull(next());

        Bundle login = new Bundle();
        login.putString("phone", "13800000002");
        login.putString("password", "123456");
        // call waits for HttpEngine's callback and returns its result, and putting that user in
        // the global field counts as being logged in.
        GlobalParams.mGlobalUser = (User) call(cb -> HttpEngine.getInstance().login(login, cb));
        course.findViewById(R.id.tv_sign_up).performClick();
        OrderActivity order = open(OrderActivity.class);
        assertEquals("价格：98000元/人（私照）", ((TextView) order.findViewById(R.id.tv_price)).getText().toString());
        order.findViewById(R.id.btn_confir_order).performClick();
        // Confirming the order starts InstructionActivity for result, which the test builds from
        // that same intent.
        Intent rulesIntent = next();
        InstructionActivity rules = Robolectric.buildActivity(InstructionActivity.class, rulesIntent).setup().get();
        rules.findViewById(R.id.topbar_right_btn).performClick();
        // The rules screen's result code and intent are handed back to the order screen by hand,
        // and the order screen then places the order.
        shadowOf(order).receiveResult(rulesIntent, shadowOf(rules).getResultCode(), shadowOf(rules).getResultIntent());
        // The wait ends once the order screen finishes, after which ConfirmRentOrder should be the
        // next start.
        TestServer.idleUntil(order::isFinishing);
        assertEquals(ConfirmRentOrder.class.getName(), next().getComponent().getClassName());
        Bundle mine = new Bundle();
        mine.putString("phone", "13800000002");
        // The newest order is expected first in the user's order list, and it must stay unpaid.
        Order placed = (Order) ((WrapExtraBeanAndList) call(cb -> HttpEngine.getInstance().getMyOrders(mine, cb))).getDatas().get(0);
        assertEquals("私用驾驶员执照（固定翼）", placed.getName());
        assertEquals("未支付", placed.getStatus());

        course.findViewById(R.id.rl_comment).performClick();
        CommentFlyInTheActivity comments = open(CommentFlyInTheActivity.class);
        // The comments screen is told to show learning comments.
        assertEquals(EnumComment.LEARN_COMMENT, comments.getIntent().getSerializableExtra("type"));
        TestServer.idleUntil(() -> withText(comments.getWindow().getDecorView(), "教员很耐心。") != null);
        assertNotNull(withText(comments.getWindow().getDecorView(), "教员很耐心。"));

        // a course without a price can't be signed up for
        row(domestic, "成都蓝翼直升机培训中心").performClick();
        // Tapping a second school opens its detail, and within its private-licence tab the test
        // taps the course "体验飞行".
        row(fragment(open(DetailSchoolInfoActivity.class), PrivateLicenseFragment.class), "体验飞行").performClick();
        open(LearnPlaneDetailActivity.class).findViewById(R.id.tv_sign_up).performClick();
        // This course's sign-up is refused with a toast instead of opening an order.
        assertEquals("暂不支持报名", ShadowToast.getTextOfLatestToast());
    }
}
