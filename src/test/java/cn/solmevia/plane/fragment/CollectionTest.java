/*
 * Checks favourites end to end on the history screen. Each test registers a fresh account and
 * fetches three planes and three goods through HttpEngine. It favourites items from their item
 * page, then opens the history screen from the account screen. openHistory builds HistoryActivity
 * in steps, setting both tabs' page size between create and start. One test checks order and
 * paging; the other swipes rows open, deletes them, and confirms each removal on screen and on the
 * server through getCollection.
 */
package cn.solmevia.plane.fragment;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.TestServer;
import cn.solmevia.plane.activity.CommonSecondActivity;
import cn.solmevia.plane.activity.HistoryActivity;
import cn.solmevia.plane.activity.PersonActivity;
import cn.solmevia.plane.adapter.AdapterRentPage;
import cn.solmevia.plane.bean.GetSaleGoodsModel;
import cn.solmevia.plane.bean.PlaneAAAModel;
import cn.solmevia.plane.bean.User;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.widget.zlistview.ZSwipeItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static cn.solmevia.plane.TestServer.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    private List<PlaneAAAModel> planes;
    private List<GetSaleGoodsModel> goods;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }


    /**
     * Always page 1. The phone comes from the current global user, so register must have run
     * before this is called.
     */
    private static Bundle page(int pageSize) {
        Bundle bundle = new Bundle();
        bundle.putInt("page", 1);
        bundle.putInt("pageSize", pageSize);
        bundle.putString("phone", GlobalParams.mGlobalUser.getPhone());
        return bundle;
    }

    /** a new user each test, so that no other test's favourites show; three planes and three goods for sale */
    @Before
    public void register() {
        Bundle bundle = new Bundle();
        // Eight digits from the low end of nanoTime keep the phone at 11 digits: a nanoTime ending
        // in 1234567890 gives 34567890 and the phone "13934567890".
        bundle.putString("phone", "139" + String.format("%08d", System.nanoTime() % 100000000));
        bundle.putString("password", "123456");
        // The new account becomes the global user that page() and the screens read.
        GlobalParams.mGlobalUser = (User) call(cb -> HttpEngine.getInstance().register(bundle, cb));
        planes = ((WrapExtraBeanAndList) call(cb -> HttpEngine.getInstance().getBuyPlane(page(3), cb))).getDatas();
        goods = ((WrapExtraBeanAndList) call(cb -> HttpEngine.getInstance().getEquipments(page(3), cb))).getDatas();
    }

    /** the favourite box on the item page, as the buy and equipment lists open it */
    private static void favourite(int type, Serializable item) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("data", item);
        // The item page reads its type and item from the "bundle" extra; type 3 is a plane and
        // type 2 a good, matching the tests below.
        CommonSecondActivity page = Robolectric.buildActivity(CommonSecondActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
        // Cleared before the click so that the wait ends on this click's toast.
        ShadowToast.reset();
        page.findViewById(R.id.cb_add_t).performClick();
        TestServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }

    /** 浏览记录 on the account screen; both tabs ask for pageSize rows a page */
    private static HistoryActivity openHistory(int pageSize) {
        PersonActivity person = Robolectric.buildActivity(PersonActivity.class).setup().get();
        person.findViewById(R.id.rl_my_record).performClick();
        // Only create() has run at this point, so both tabs get their page size before start() and
        // resume() bring them on screen.
        ActivityController<HistoryActivity> history = Robolectric.buildActivity(HistoryActivity.class, shadowOf(person).getNextStartedActivity()).create();
        for (int i = 0; i < 2; i++) tab(history.get(), i).mPageSize = pageSize;
        return history.start().postCreate(null).resume().visible().get();
    }

    private static BaseFragment tab(HistoryActivity history, int i) {
        return (BaseFragment) ((AdapterRentPage) ((ViewPager) history.findViewById(R.id.viewpager)).getAdapter()).getItem(i);
    }

    /** shows tab i, as a tap on its title does, and waits for its rows */
    private static ListView showTab(HistoryActivity history, int i, int rows) {
        ((ViewGroup) ((ViewGroup) history.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(i).performClick();
        // The list belongs to the tab's fragment, not to the activity's own layout.
        ListView list = (ListView) tab(history, i).getView().findViewById(R.id.zlist_view);
        // Waits until exactly the expected number of named rows are attached.
        TestServer.idleUntil(() -> names(list).size() == rows);
        return list;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Only attached children are read, so only rows laid out on screen count; children without
        // tv_name, such as the footer, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    /** what was added shows, newest first, a page at a time */
    @Test
    public void favouritesShowByPage() {
        // Favourited in list order, so with newest first and two rows a page, page one holds
        // indexes 2 and 1.
        for (PlaneAAAModel plane : planes) favourite(3, plane);
        for (GetSaleGoodsModel good : goods) favourite(2, good);
        HistoryActivity history = openHistory(2);

        ListView list = showTab(history, 0, 2);
        assertEquals(Arrays.asList(planes.get(2).getName(), planes.get(1).getName()), names(list));
        // The footer is the adapter's last item; its first child is the load-more control.
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.getChildAt(0).performClick();
        TestServer.idleUntil(() -> names(list).size() == 3);
        // The next page brings the oldest favourite, index 0, in third place.
        assertEquals(planes.get(0).getName(), names(list).get(2));

        assertEquals(Arrays.asList(goods.get(2).getName(), goods.get(1).getName()), names(showTab(history, 1, 2)));
    }

    /** a row swiped open and its delete tapped goes from the list and the server; the row taking its place shows closed */
    @Test
    public void swipeDeletes() {
        // Two of each kind, the one at index 1 being newer.
        favourite(3, planes.get(0));
        favourite(3, planes.get(1));
        favourite(2, goods.get(0));
        favourite(2, goods.get(1));
        HistoryActivity history = openHistory(10);
        // The older favourite of each kind is the one left after the newer one is deleted.
        String[] kept = {planes.get(0).getName(), goods.get(0).getName()};
        for (int i = 0; i < 2; i++) {
            ListView list = showTab(history, i, 2);
            // Child 1 holds the newer favourite, the row this round deletes.
            ZSwipeItem row = (ZSwipeItem) list.getChildAt(1);
            row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 20, 0));
            // Ten moves leftward from x=300 to x=120 in steps of 20, then a release at 100, swipe
            // the row open.
            for (int x = 300; x > 100; x -= 20) row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 20, 0));
            row.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 20, 0));
            assertFalse(row.isClosed());

            ShadowToast.reset();
            row.findViewById(R.id.ll_delete).performClick();
            // frames drawn as a device does, so the row's slide runs
            for (int t = 0; t < 10; t++) {
                // Drawing the decor view runs the row's animation frames, and the wait between
                // frames lets the delete request finish.
                history.getWindow().getDecorView().draw(new Canvas());
                TestServer.idleFor(100);
            }
            assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
            assertEquals(Arrays.asList(kept[i]), names(list));
            // The remaining row now sits at child 1, and it must not keep the open state of the
            // row it replaced.
            assertTrue(((ZSwipeItem) list.getChildAt(1)).isClosed());
            Bundle bundle = page(10);
            // isGoods picks the kind of favourite this round works on, so each round checks that
            // one of its kind remains.
            bundle.putBoolean("isGoods", i == 1);
            assertEquals(1, ((WrapExtraBeanAndList) call(cb -> HttpEngine.getInstance().getCollection(bundle, cb))).getDatas().size());
        }
    }
}
