/*
 * Robolectric test of the equipment tab in MainActivity, run against TestServer. For each goods
 * type it first asks the server, through HttpEngine, for the first two goods. It then clicks the
 * matching tab and pulls the page's list up, and checks that the shown names match page by page.
 * Finally it opens the last page's second row and checks the detail screen built from the started
 * intent. The server starts once per class, and banners are loaded into GlobalParams.advertisings
 * before each test, so the main screen finds them as the launcher would leave them.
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
import cn.solmevia.plane.adapter.AdapterEquipPager;
import cn.solmevia.plane.bean.GetSaleGoodsModel;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EquipFragmentTest {

    @BeforeClass
    public static void startServer() {
        // One server serves the whole class, so every HttpEngine call in the tests reaches it.
        TestServer.start();
    }

    /** the banners, as the launcher fetches them */
    @Before
    public void loadAdvertisings() {
        HttpEngine.getInstance().getAdvertising(new Bundle(), o -> GlobalParams.advertisings = ((WrapExtraBeanAndList) o).getDatas());
        // The wait ends only once the callback has stored a non-empty list, so the main screen is
        // built with banners in place.
        TestServer.idleUntil(() -> GlobalParams.advertisings.size() > 0);
    }

    /** the names of the first two goods of a type, as the server has them */
    private static List<String> firstTwo(int type) {
        // Final, so that the callback lambda can add to it. The wait below ends only when exactly
        // two names have arrived, so a type with fewer than two goods on the server does not meet
        // its condition.
        final List<String> names = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("page", 1);
        bundle.putInt("pageSize", 2);
        // Page 1 with pageSize 2 gives the server's first two goods of the type. These are what
        // the tab's list should show after its first load plus one pull-up, once mPageSize is 1.
        HttpEngine.getInstance().getEquipments(bundle, o -> {
            for (Object g : ((WrapExtraBeanAndList) o).getDatas()) names.add(((GetSaleGoodsModel) g).getName());
        });
        TestServer.idleUntil(() -> names.size() == 2);
        return names;
    }

    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        // Only children holding tv_plane_name count as goods rows, so other children of the list,
        // such as header or footer views, are skipped.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.tv_plane_name) != null) rows.add(list.getChildAt(i));
        return rows;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Reads the names from the children the list has laid out, so the result is what is on
        // screen, not the adapter's full count.
        for (View row : rows(list)) names.add(((TextView) row.findViewById(R.id.tv_plane_name)).getText().toString());
        return names;
    }

    /** each of the five pages shows its own goods and pages on; a row opens its item page */
    @Test
    public void equipTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A bare ACTION_DOWN on the bottom bar item switches the tab. executePendingTransactions
        // then attaches the fragment and creates its view before the fragments are searched.
        main.findViewById(R.id.ll_equipment).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment equip = null;
        // If several EquipFragments are listed, the last one wins. If none is found, equip stays
        // null and the next line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof EquipFragment) equip = f;
        // The rl_auto_page view is expected to be visible once the advertisings from
        // loadAdvertisings are in place.
        assertEquals(View.VISIBLE, equip.getView().findViewById(R.id.rl_auto_page).getVisibility());
        AdapterEquipPager pages = (AdapterEquipPager) ((ViewPager) equip.getView().findViewById(R.id.viewpager)).getAdapter();
        // one row a page, so that every page has a next page; set before the pager adds them
        for (int i = 0; i < 5; i++) ((BaseFragment) pages.getItem(i)).mPageSize = 1;
        // The tab strip's first child holds one view per title, in the same order as the pager's
        // pages.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) equip.getView().findViewById(R.id.tabs)).getChildAt(0);
        String[] titles = {"最新产品", "服饰", "装备", "航材", "套材"};
        ListView list = null;
        List<String> expected = null;
        for (int i = 0; i < 5; i++) {
            // The loop index serves as goods type, tab index and page index at once, so page i is
            // expected to list type i.
            expected = firstTwo(i);
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
            tabs.getChildAt(i).performClick();
            View ptr = pages.getItem(i).getView().findViewById(R.id.lv_listview);
            list = ((PullToRefreshListView) ptr).getRefreshableView();
            final ListView shown = list;
            // With mPageSize 1, the first load shows exactly one row, which should be the first of
            // the two names fetched for this type.
            TestServer.idleUntil(() -> names(shown).size() == 1);
            assertEquals(expected.subList(0, 1), names(list));
            // pulled up past the footer's height and let go
            int y = ptr.getHeight() - 1;
            ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
            for (int d = 0; d <= 300; d += 10) ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y - d, 0));
            ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y - 300, 0));
            // The pull-up appends the second row, so the list should now equal both names fetched
            // for the type.
            TestServer.idleUntil(() -> names(shown).size() == 2);
            assertEquals(expected, names(list));
        }

        // After the loop, list and expected still hold the rows and names of the last page, index
        // 4, so the detail is checked against that page's second goods.
        String price = ((TextView) rows(list).get(1).findViewById(R.id.tv_price)).getText().toString();
        rows(list).get(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The row's click is expected to start an activity whose bundle carries type 2.
        assertEquals(2, intent.getBundleExtra("bundle").getInt("type"));
        // The captured intent is fed to a new CommonSecondActivity, so its title, name and price
        // can be compared with the tapped row.
        CommonSecondActivity detail = Robolectric.buildActivity(CommonSecondActivity.class, intent).setup().get();
        assertEquals("航空装备详情", ((TextView) detail.findViewById(R.id.topbar_title_tv)).getText().toString());
        assertEquals(expected.get(1), ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(price, ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
    }
}
