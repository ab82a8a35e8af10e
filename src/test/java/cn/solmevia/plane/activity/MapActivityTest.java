/*
 * Robolectric tests of the rent and school map screens, run against the local TestServer. Each
 * test calls open first, which builds a screen and waits until the first location fix has put
 * markers on the Baidu map. The test then drives the range buttons and type icons and reads the
 * markers back through names, which takes the MapPlaneA each marker keeps under "info".
 * openInfoWindowOfFirstMarker clicks a marker, checks the price shown in its info window and
 * returns the Intent that the window's detail link started. The shared location client is stopped
 * before each test, so every screen starts its own fix.
 */
package cn.solmevia.plane.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.TestServer;
import cn.solmevia.plane.bean.GetSchoolModel;
import cn.solmevia.plane.bean.GetSellersModel;
import cn.solmevia.plane.bean.MapPlaneA;
import cn.solmevia.plane.utils.LocationUtil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    /**
     * Set by open and read by every helper below, so each test must call open before any other
     * helper.
     */
    private Activity screen;
    private BaiduMap map;

    @BeforeClass
    public static void startServer() {
        // The screens fetch their markers from this server, so it must be running before any
        // screen is built.
        TestServer.start();
    }

    @Before
    public void freshLocation() {
        // the one location client of the app is left running by screens of other tests
        LocationUtil.getInstance().stopLocation();
    }

    /** opens the map and waits for the markers the first fix brings */
    private void open(Class<? extends Activity> kind) {
        // setup runs create, start and resume, so the screen has already asked for a location by
        // the time get returns.
        screen = Robolectric.buildActivity(kind).setup().get();
        map = ((MapView) screen.findViewById(R.id.mapview)).getMap();
        // Markers are added only after the fix and the server's reply arrive, so the test idles
        // until at least one overlay exists before it reads them.
        TestServer.idleUntil(() -> !map.getOverlays().isEmpty());
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (Overlay o : map.getOverlays())
            names.add(((MapPlaneA) ((Marker) o).getExtraInfo().getSerializable("info")).getName());
        return names;
    }

    private void touch(int id) {
        // The type icons are driven by one ACTION_DOWN event at the origin rather than
        // performClick, and no ACTION_UP follows.
        screen.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    private Intent openInfoWindowOfFirstMarker(String price) {
        map.performMarkerClick((Marker) map.getOverlays().get(0));
        View window = map.getInfoWindow().getView();
        assertEquals(price, ((TextView) window.findViewById(R.id.tv_price)).getText().toString());
        // Following the detail link must also close the info window, which the next assert checks.
        window.findViewById(R.id.ll_view_desc).performClick();
        assertNull(map.getInfoWindow());
        // The detail screen is not built. Only the Intent the click queued is returned, for the
        // caller to check its target and extras.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void companiesAroundTheFixOpenTheirPage() {
        open(MapRentActivity.class);
        // Three sellers lie around the fix, and the initial view uses zoom 6.
        assertEquals(3, map.getOverlays().size());
        assertEquals(6, map.getMapStatus().zoom, 0);
        assertEquals("西安蓝天通航", names().get(0));
        Intent company = openInfoWindowOfFirstMarker("租飞机价格3000至6000");
        assertEquals(ReservationDetailCompanyActivity.class.getName(), company.getComponent().getClassName());
        assertEquals("西安蓝天通航", ((GetSellersModel) company.getBundleExtra("bundle").getSerializable("data")).getName());
    }

    @Test
    public void rangesAndTypesChooseTheMarkers() {
        open(MapRentActivity.class);
        // The province range narrows the markers to one seller at zoom 10. The near range then
        // brings back all three at zoom 14.
        screen.findViewById(R.id.tv_search_province).performClick();
        assertEquals("[西安蓝天通航]", names().toString());
        assertEquals(10, map.getMapStatus().zoom, 0);
        screen.findViewById(R.id.tv_search_near).performClick();
        assertEquals(3, names().size());
        assertEquals(14, map.getMapStatus().zoom, 0);

        // Choosing a type filters the near markers to that type and sets zoom 15.
        touch(R.id.iv_gudingyi);
        assertEquals("[成都翼飞通航]", names().toString());
        assertEquals(15, map.getMapStatus().zoom, 0);
        // The province has no plane of this type, so a toast appears and the previous markers stay
        // on the map.
        screen.findViewById(R.id.tv_search_province).performClick();
        assertEquals("暂无本省固定翼信息", ShadowToast.getTextOfLatestToast());
        assertEquals("[成都翼飞通航]", names().toString());
        // The type choice carries over when the range changes: after switching type, the national
        // range shows that type at zoom 6.
        touch(R.id.iv_gongwuji);
        screen.findViewById(R.id.tv_search_national).performClick();
        assertEquals("[北京华北公务航空]", names().toString());
        assertEquals(6, map.getMapStatus().zoom, 0);
    }

    @Test
    public void aFixWithoutACityFindsNoPlaneOfATypeInTheProvince() {
        // The plane.city property is emptied for this test only, and finally clears it so later
        // tests get their default fix.
        System.setProperty("plane.city", "");
        try {
            open(MapRentActivity.class);
            touch(R.id.iv_zhishengji);
            screen.findViewById(R.id.tv_search_province).performClick();
            assertEquals("暂无本省直升机信息", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("plane.city");
        }
    }

    @Test
    public void schoolsAroundTheFixOpenTheirPage() {
        open(MapSchoolActivity.class);
        // The school map hides the iv_gongwuji icon, so only the other type icons can filter
        // schools.
        assertEquals(View.GONE, screen.findViewById(R.id.iv_gongwuji).getVisibility());
        // After touching iv_gudingyi, two school markers remain. The first marker's window shows a
        // school price range.
        touch(R.id.iv_gudingyi);
        assertEquals(2, map.getOverlays().size());
        Intent school = openInfoWindowOfFirstMarker("学飞行价格98000至168000");
        assertEquals(DetailSchoolInfoActivity.class.getName(), school.getComponent().getClassName());
        assertEquals("西安翱翔飞行学校", ((GetSchoolModel) school.getBundleExtra("bundle").getSerializable("data")).getName());
    }
}
