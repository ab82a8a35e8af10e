/*
 * Exercises the buy tab of the main screen against the test server. Before each test, the banners
 * and the first page of planes are fetched straight through HttpEngine, so the test knows what the
 * tab should show. The single test switches to the tab with a touch and waits for its rows. It
 * then checks a banner click, a pull-to-refresh, a load-more and a row click, comparing each
 * against the preloaded planes and the intent the shadow activity recorded.
 */
package cn.solmevia.plane.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.TestServer;
import cn.solmevia.plane.activity.CommonSecondActivity;
import cn.solmevia.plane.activity.MainActivity;
import cn.solmevia.plane.bean.PlaneAAAModel;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyFragmentTest {
    private List<PlaneAAAModel> planes;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /** the banners as the launcher fetches them, and the planes the server has for sale */
    @Before
    public void load() {
        // Both requests are sent before the wait, and the idle loop runs until both callbacks have
        // stored their lists.
        HttpEngine.getInstance().getAdvertising(new Bundle(), o -> GlobalParams.advertisings = ((WrapExtraBeanAndList) o).getDatas());
        Bundle bundle = new Bundle();
        bundle.putInt("page", 1);
        bundle.putInt("pageSize", 10);
        HttpEngine.getInstance().getBuyPlane(bundle, o -> planes = ((WrapExtraBeanAndList) o).getDatas());
        TestServer.idleUntil(() -> GlobalParams.advertisings.size() > 0 && planes != null);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string exactly;
     * returns null when none matches.
     */
    private static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** the banner and the planes for sale; refresh and load more add no copies; a plane opens its page */
    @Test
    public void buyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab is switched by a touch-down alone, with no click, and the pending fragment
        // transaction is then run so that getFragments lists the new tab.
        main.findViewById(R.id.ll_buy).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment buy = null;
        // If more than one fragment matches, the last one wins.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof BuyFragment_T) buy = f;
        ListView list = (ListView) buy.getView().findViewById(R.id.list);
        // rows between the refresh header and the load-more footer
        TestServer.idleUntil(() -> list.getAdapter().getCount() == planes.size() + 2);
        // Child 0 is the refresh header, so child 1 is the first plane row.
        View row = list.getChildAt(1);
        assertEquals(planes.get(0).getName(), ((TextView) row.findViewById(R.id.plane_name)).getText().toString());
        // The cast keeps only the whole-number part of the market price, so 2000000.0 must show as
        // "2000000元".
        assertEquals((long) planes.get(0).getMarketPrice() + "元", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());

        assertEquals(View.VISIBLE, buy.getView().findViewById(R.id.rl_auto_page).getVisibility());
        ((ViewPager) buy.getView().findViewById(R.id.inside_vp)).getChildAt(0).performClick();
        // A banner tap passes type 3 and the plane under "data" in the "bundle" extra.
        Bundle banner = shadowOf(main).getNextStartedActivity().getBundleExtra("bundle");
        assertEquals(3, banner.getInt("type"));
        assertNotNull(((PlaneAAAModel) banner.getSerializable("data")).getName());

        // pulled down past the header's height and let go
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Twenty moves from y=10 to y=390, then a release at 400, drag the list well past the
        // header's height.
        for (int y = 10; y <= 400; y += 20) list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
        // The refreshing label shows right after the release, before the server answers.
        assertNotNull(text(list, "正在刷新..."));
        // The header returns to its pull label once the refresh ends, and the row count stays the
        // same, so the refresh replaced the rows rather than adding to them.
        TestServer.idleUntil(() -> text(list, "下拉刷新") != null);
        assertEquals(planes.size() + 2, list.getAdapter().getCount());

        // a short first page keeps the page, so load more asks for it again
        TextView more = text(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), "加载更多");
        // The footer found in a freshly inflated view is clicked, and its label changes at once.
        more.performClick();
        assertEquals("正在加载...", more.getText().toString());
        TestServer.idleUntil(() -> "加载更多".equals(more.getText().toString()));
        // Fetching the same page again adds no duplicate rows.
        assertEquals(planes.size() + 2, list.getAdapter().getCount());

        // The row fetched before the refresh still opens the detail page for the first plane.
        row.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(3, intent.getBundleExtra("bundle").getInt("type"));
        CommonSecondActivity detail = Robolectric.buildActivity(CommonSecondActivity.class, intent).setup().get();
        assertEquals("买飞机详情", ((TextView) detail.findViewById(R.id.topbar_title_tv)).getText().toString());
        assertEquals(planes.get(0).getName(), ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
    }
}
