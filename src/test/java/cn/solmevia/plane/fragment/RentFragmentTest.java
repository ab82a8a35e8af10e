/*
 * Robolectric tests of the rent tab's pages: the reservation list that switches between airports
 * and companies, the charters and the routes. Each test starts from a new MainActivity switched to
 * the rent tab, with no user and no location in GlobalParams. The helpers find the pages in
 * RentFragment's child fragment manager and bind rows from the list's wrapped adapter. Paging is
 * triggered by calling the list's pull-up listener directly. The tests check row texts and started
 * intents, and deliver city choices as activity results.
 */
package cn.solmevia.plane.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.TestServer;
import cn.solmevia.plane.activity.MainActivity;
import cn.solmevia.plane.activity.OrderActivity;
import cn.solmevia.plane.activity.SampleMapActivity;
import cn.solmevia.plane.bean.GetAreasModel;
import cn.solmevia.plane.bean.GetPlaneBBBModel;
import cn.solmevia.plane.bean.GetPlaneCCCModel;
import cn.solmevia.plane.bean.GetSellersModel;
import cn.solmevia.plane.bean.User;
import cn.solmevia.plane.engine.HttpEngine;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RentFragmentTest {
    private MainActivity main;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void openRentTab() {
        // Both globals are cleared, so each test starts logged out and without a location; tests
        // that need them set them.
        GlobalParams.mGlobalUser = null;
        GlobalParams.mGlobalLatLng = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        touch(main.findViewById(R.id.ll_rent));
        // The 100 ms idle lets the tab switch and the first loads start before a test looks for
        // its page.
        TestServer.idleFor(100);
    }

    /** the rent tab's page of that kind */
    private BaseFragment page(Class<? extends BaseFragment> kind) {
        // Walks the children of each RentFragment; any other fragment adds an empty list. It
        // returns the first page of the given class, or null.
        for (Fragment rent : main.getSupportFragmentManager().getFragments())
            for (Fragment f : rent instanceof RentFragment ? rent.getChildFragmentManager().getFragments() : new ArrayList<Fragment>())
                if (kind.isInstance(f)) return (BaseFragment) f;
        return null;
    }

    private static ListAdapter rows(BaseFragment page) {
        // The list's adapter is a HeaderViewListAdapter. Unwrapping it gives the page's own
        // adapter, whose count leaves out header and footer rows.
        return ((HeaderViewListAdapter) page.mListView.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private static ListAdapter loaded(BaseFragment page) {
        // Waits until the page has a list view and at least one row. The adapter is returned so a
        // caller can later notice a new adapter by its identity.
        TestServer.idleUntil(() -> page.mListView != null && rows(page).getCount() > 0);
        return rows(page);
    }

    private View row(BaseFragment page, int position) {
        // Binds a fresh view for the position, even when it is off screen.
        return rows(page).getView(position, null, page.mListView.getRefreshableView());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private BaseFragment showPage(int index, Class<? extends BaseFragment> kind) {
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(index).performClick();
        TestServer.idleFor(200);
        return page(kind);
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Object data(Intent intent) {
        // Items travel in the intent's "bundle" extra under the key "data".
        return intent.getBundleExtra("bundle").getSerializable("data");
    }

    /** what the list does on a pull-up: the listener the page set on its list */
    private static void pullUp(PullToRefreshListView list) throws Exception {
        // Reads the private mOnRefreshListener2 field of PullToRefreshBase by reflection and calls
        // onPullUpToRefresh, which loads the next page without touch events. It throws if the
        // field is missing or holds another listener type.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) f.get(list)).onPullUpToRefresh(list);
    }

    @Test
    public void airportsAndCompaniesNearTheDefaultPlace() {
        BaseFragment reservation = page(RentItemReservationFragment.class);
        ListAdapter airports = loaded(reservation);
        View first = row(reservation, 0);
        assertEquals("西安阎良机场", text(first, R.id.tv_name));
        // No location is set, so the distance is measured from the default place this test is
        // named after.
        assertEquals("距离：1.00km", text(first, R.id.tv_distance));
        first.performClick();
        assertEquals("西安阎良机场", ((GetAreasModel) data(nextStarted())).getName());

        touch(main.findViewById(R.id.tv_company));
        // The company list counts as loaded only when a different adapter object with rows
        // appears, so leftover airport rows are not read as companies.
        TestServer.idleUntil(() -> rows(reservation) != airports && rows(reservation).getCount() > 0);
        View company = row(reservation, 0);
        assertEquals("西安蓝天通航", text(company, R.id.tv_name));
        assertEquals("飞机个数：3个", text(company, R.id.tv_num_plane));
        company.performClick();
        assertEquals("西安蓝天通航", ((GetSellersModel) data(nextStarted())).getName());

        // the place strip shows the company on the map
        company.findViewById(R.id.rl_map_des).performClick();
        Activity map = Robolectric.buildActivity(SampleMapActivity.class, nextStarted()).setup().get();
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.mapview)).getMap();
        LatLng at = ((Marker) baiduMap.getOverlays().get(0)).getPosition();
        // The marker position and map zoom are compared as one string, "lat,lng zoom".
        assertEquals("32.73,108.95 15.0", at.latitude + "," + at.longitude + " " + baiduMap.getMapStatus().zoom);
        assertEquals("陕西省西安市雁塔区科技路", ((TextView) map.findViewById(R.id.topbar_title_tv)).getText().toString());
    }

    private void chooseCity(String name, double lat, double lng) {
        main.findViewById(R.id.main_top_spinner).performClick();
        // The spinner's click starts the city picker. That intent is answered with result code 5
        // and with the city name and a [lat, lng] array, as the picker would return them.
        shadowOf(main).receiveResult(nextStarted(), 5, new Intent().putExtra("cityStr", name).putExtra("city", new double[]{lat, lng}));
    }

    @Test
    public void aChosenCityReloadsTheCompaniesPageByPageAndTheAirports() throws Exception {
        BaseFragment reservation = page(RentItemReservationFragment.class);
        loaded(reservation);
        touch(main.findViewById(R.id.tv_company));
        // Company rows are told apart from airport rows by having tv_num_plane.
        TestServer.idleUntil(() -> rows(reservation).getCount() > 0 && row(reservation, 0).findViewById(R.id.tv_num_plane) != null);
        // The page size is set after the first load, so the reload for the chosen city asks for 2
        // per page and the pull-up adds the third company.
        reservation.mPageSize = 2;

        chooseCity("成都", 30.67, 104.06);
        TestServer.idleUntil(() -> "成都翼飞通航".equals(text(row(reservation, 0), R.id.tv_name)));
        assertEquals(2, rows(reservation).getCount());

        pullUp(reservation.mListView);
        TestServer.idleUntil(() -> rows(reservation).getCount() == 3);
        assertEquals("北京华北公务航空", text(row(reservation, 2), R.id.tv_name));

        touch(main.findViewById(R.id.tv_airport));
        // Back on airports, the rows lack tv_num_plane, and the first should be the chosen city's
        // airport.
        TestServer.idleUntil(() -> rows(reservation).getCount() > 0 && row(reservation, 0).findViewById(R.id.tv_num_plane) == null);
        assertEquals("成都双流机场", text(row(reservation, 0), R.id.tv_name));
    }

    @Test
    public void companiesPageOnTheirOwnAfterTheAirportsPaged() throws Exception {
        BaseFragment reservation = page(RentItemReservationFragment.class);
        loaded(reservation);
        // Two pull-ups with a page size of 1 move the airport list forward. The companies must
        // still start from their first page, and one pull-up should give exactly their second row.
        reservation.mPageSize = 1;
        pullUp(reservation.mListView);
        TestServer.idleFor(500);
        pullUp(reservation.mListView);
        TestServer.idleFor(500);
        touch(main.findViewById(R.id.tv_company));
        TestServer.idleUntil(() -> rows(reservation).getCount() > 0 && row(reservation, 0).findViewById(R.id.tv_num_plane) != null);
        pullUp(reservation.mListView);
        TestServer.idleUntil(() -> rows(reservation).getCount() == 2);
        assertEquals("成都翼飞通航", text(row(reservation, 1), R.id.tv_name));
    }

    @Test
    public void aCityChosenBeforeTheRoutesAreShownOrdersThemOverTheLocation() {
        // The location is set near the coordinates used for 成都 elsewhere, but 西安 is chosen before
        // the routes page is shown. The first route should follow the chosen city, not the
        // location.
        GlobalParams.mGlobalLatLng = new LatLng(30.6, 104.0);
        chooseCity("西安", 34.27, 108.95);
        BaseFragment routes = showPage(2, RentItemRoutesFragment.class);
        loaded(routes);
        assertEquals("航线：西安-延安", text(row(routes, 0), R.id.tv_rount_line));
    }

    @Test
    public void chartersAndRoutesAreOrderedOnlyWhenLoggedIn() throws Exception {
        BaseFragment charters = showPage(1, RentItemCharterFragment.class);
        loaded(charters);
        View charter = row(charters, 0);
        assertEquals("机型：罗宾逊R44", text(charter, R.id.tv_plane_type));
        assertEquals("9800元/航程", text(charter, R.id.tv_price));
        charter.findViewById(R.id.tv_charter).performClick();
        // Logged out, the charter button shows a dialog and starts no activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted());

        Bundle login = new Bundle();
        login.putString("phone", "13800000001");
        login.putString("password", "123456");
        // The login callback stores the user, and the test waits for it before ordering.
        HttpEngine.getInstance().login(login, user -> GlobalParams.mGlobalUser = (User) user);
        TestServer.idleUntil(() -> GlobalParams.mGlobalUser != null);
        // A location is set as well before the second tap; the order screen should then open.
        GlobalParams.mGlobalLatLng = new LatLng(30.6, 104.0);
        charter.findViewById(R.id.tv_charter).performClick();
        Intent order = nextStarted();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // isRount is false for a charter and true for a route. The item itself travels under
        // "data".
        assertFalse(order.getBundleExtra("bundle").getBoolean("isRount"));
        assertEquals("罗宾逊R44", ((GetPlaneCCCModel) data(order)).getModel());

        BaseFragment routes = showPage(2, RentItemRoutesFragment.class);
        loaded(routes);
        View route = row(routes, 0);
        assertEquals("航线：成都-九寨沟", text(route, R.id.tv_rount_line));
        assertEquals("最少人数：4", text(route, R.id.tv_min_person));
        route.findViewById(R.id.tv_charter).performClick();
        order = nextStarted();
        assertTrue(order.getBundleExtra("bundle").getBoolean("isRount"));
        assertEquals("塞斯纳208", ((GetPlaneBBBModel) data(order)).getModel());
    }
}
