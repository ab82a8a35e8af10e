/*
 * A Robolectric test opens the search screen from the main screen's rent-company view and from the
 * school screen, and checks each title. It then checks the blank-key toast, a single hit and the
 * screen that hit opens, and a search that finds nothing and leaves the previous results in place.
 * The search helper ties each tap to its answer by watching the list adapter and the toast count,
 * so it returns whichever comes first.
 */
package cn.solmevia.plane.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.TestServer;
import cn.solmevia.plane.bean.GetSellersModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    private static Activity openSearchFrom(Activity caller) {
        // The search screen is built from the intent the caller's button started, so it gets the
        // caller's extras, which show up in its title.
        caller.findViewById(R.id.tv_search).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** searches and waits for the answer: the list changed or a toast said why not */
    private static ListView search(Activity search, String key) {
        ListView list = search.findViewById(R.id.list_view);
        // A one-element array lets the anonymous observer set a flag that the wait condition
        // reads.
        boolean[] changed = new boolean[1];
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        };
        list.getAdapter().registerDataSetObserver(observer);
        // The toast count before the tap is kept, so any higher count means this search made a
        // toast.
        int toasts = ShadowToast.shownToastCount();
        ((EditText) search.findViewById(R.id.et_input)).setText(key);
        search.findViewById(R.id.topbar_right_btn).performClick();
        // A blank key gives only a toast and no list change, so both outcomes must end the wait.
        TestServer.idleUntil(() -> changed[0] || ShadowToast.shownToastCount() > toasts);
        // Unregistering keeps observers from earlier searches from piling up on the same adapter.
        list.getAdapter().unregisterDataSetObserver(observer);
        return list;
    }

    private static String text(ListView list, int position, int id) {
        // A fresh row is bound for the position, so its text can be read without any layout.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void companiesAndSchoolsByKeyword() {
        // Both globals are cleared, so the screens run with no location and no logged-in user.
        GlobalParams.mGlobalLatLng = null;
        GlobalParams.mGlobalUser = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only a touch-down is sent; the test relies on these tabs switching on touch rather than
        // on a click.
        main.findViewById(R.id.ll_rent).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The pause lets the rent view come up before its company tab is touched.
        TestServer.idleFor(100);
        main.findViewById(R.id.tv_company).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Activity search = openSearchFrom(main);
        assertEquals("租飞机：航空公司", ((TextView) search.findViewById(R.id.topbar_title_tv)).getText().toString());

        search(search, " ");
        assertEquals("请输入关键字后再搜索", ShadowToast.getTextOfLatestToast());
        ListView list = search(search, "成都");
        // Of the companies, only one name contains "成都".
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("成都翼飞通航", text(list, 0, R.id.tv_name));
        list.getAdapter().getView(0, null, list).performClick();
        Intent company = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Tapping the row starts the company screen with the found GetSellersModel under "data" in
        // the "bundle" extra.
        assertEquals("成都翼飞通航", ((GetSellersModel) company.getBundleExtra("bundle").getSerializable("data")).getName());
        search(search, "没有这家公司");
        assertEquals("未搜索到您想要的信息", ShadowToast.getTextOfLatestToast());
        // A search that finds nothing shows a toast and leaves the last results on the list.
        assertEquals("成都翼飞通航", text(list, 0, R.id.tv_name));

        Activity schools = openSearchFrom(Robolectric.buildActivity(LearnPlaneActivity.class).setup().get());
        assertEquals("驾校：国内", ((TextView) schools.findViewById(R.id.topbar_title_tv)).getText().toString());
        // The school search covers domestic schools, as its title says, so only one school matches
        // "飞行".
        list = search(schools, "飞行");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("西安翱翔飞行学校", text(list, 0, R.id.tv_title));
    }
}
