/*
 * Exercises the airport, company and item detail screens using data the app itself fetches from
 * the shared test server through HttpEngine. Each test picks an item by name from a list reply and
 * opens a screen with a "bundle" extra holding a type and the item. It then clicks through and
 * checks the texts and the intents the screen starts, reading each with next(). The titles and
 * order screens asserted below show the type choosing the screen's role: 1 books a plane, 2 buys
 * equipment and 3 buys a plane. The login is made once and kept in a static field, and each test
 * starts logged out.
 */
package cn.solmevia.plane.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.TestServer;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.bean.GetSaleGoodsModel;
import cn.solmevia.plane.bean.GetSellersModel;
import cn.solmevia.plane.bean.PlaneAAAModel;
import cn.solmevia.plane.bean.User;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.List;
import java.util.function.BiConsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonSecondActivityTest {
    /**
     * Logged-in user shared by all tests of the class, fetched on first use in loggedOut.
     */
    private static User user;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void loggedOut() {
        GlobalParams.mGlobalUser = null;
        if (user == null) {
            Bundle b = new Bundle();
            b.putString("phone", "13800000003");
            b.putString("password", "654321");
            // Logs in through the app's own engine, blocking in TestServer.call until the reply
            // arrives.
            user = (User) call(b, HttpEngine.getInstance()::login);
        }
    }

    private static Object call(Bundle b, BiConsumer<Bundle, ICommonCallBack> request) {
        // Adapts a HttpEngine method that takes a Bundle and a callback to TestServer.call.
        return TestServer.call(cb -> request.accept(b, cb));
    }

    /** an item of a list as the app's list screens fetch it */
    @SuppressWarnings("unchecked")
    private static <T> T item(String name, Bundle b, BiConsumer<Bundle, ICommonCallBack> request) throws Exception {
        // Reads getName by reflection because the list can hold different model types; if no item
        // matches, the test fails with the name.
        for (Object o : ((WrapExtraBeanAndList) call(b, request)).getDatas())
            if (name.equals(o.getClass().getMethod("getName").invoke(o))) return (T) o;
        throw new AssertionError(name);
    }

    /** opens a screen with the "bundle" extra its callers send */
    private static Activity open(Class<? extends Activity> kind, int type, Serializable data) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("data", data);
        // setup runs the screen up to resumed, so clicks work right away.
        return Robolectric.buildActivity(kind, new Intent().putExtra("bundle", bundle)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent next() {
        // Pops the next started intent, or null when none was started, so each call sees a new
        // one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Object data(Intent intent) {
        return intent.getBundleExtra("bundle").getSerializable("data");
    }

    @Test
    public void airportAndCompanyPagesLeadToPlanesAndTheIntro() throws Exception {
        // Type 0 with an airport item; the header is expected to count two companies.
        Activity airport = open(ReservationDetailAirportActivity.class, 0, item("北京首都机场", new Bundle(), HttpEngine.getInstance()::getScheduledAirports));
        assertEquals("航空公司（2)", text(airport, R.id.tv_num_company));
        ListView companies = airport.findViewById(R.id.lv_listview);
        // A row built by the adapter is clicked directly, and the intent it starts opens the
        // company screen.
        companies.getAdapter().getView(1, null, companies).performClick();
        Activity company = Robolectric.buildActivity(ReservationDetailCompanyActivity.class, next()).setup().get();
        assertEquals("西安蓝天通航", text(company, R.id.tv_title));
        assertEquals("陕西省西安市雁塔区科技路", text(company, R.id.tv_location));
        assertEquals("飞机（3)", text(company, R.id.tv_num_plane));
        assertEquals("罗宾逊R44直升机", text(company, R.id.tv_one_plane_name));
        assertEquals("6000元/小时", text(company, R.id.tv_one_price));
        assertEquals("查看剩余1架飞机", text(company, R.id.tv_retain));
        company.findViewById(R.id.rl_container2).performClick();
        Intent plane = next();
        // rl_container2 sends type 1, the booking role, with its plane.
        assertEquals(1, plane.getBundleExtra("bundle").getInt("type"));
        assertEquals("塞斯纳172", ((PlaneAAAModel) data(plane)).getName());
        ListView planes = company.findViewById(R.id.no_scroll_listview);
        // Clicking position 2 of the plane list sends that plane in the next intent.
        planes.performItemClick(null, 2, 0);
        assertEquals("贝尔407直升机", ((PlaneAAAModel) data(next())).getName());

        company.findViewById(R.id.rl_desc).performClick();
        // The description link opens the intro screen showing the company's description.
        Activity intro = Robolectric.buildActivity(PlaneDetailActivity.class, next()).setup().get();
        assertEquals("西北地区直升机运营商。", text(intro, R.id.tv_plane_detail));
    }

    @Test
    public void aPlaneIsBookedOnlyWithItsPricesAndALogin() throws Exception {
        GetSellersModel seller = item("西安蓝天通航", new Bundle(), HttpEngine.getInstance()::getScheduledCompany);
        Activity plane = open(CommonSecondActivity.class, 1, seller.getPlanes().get(2));
        assertEquals("预定航程详情", text(plane, R.id.topbar_title_tv));
        assertEquals("5000元/小时", text(plane, R.id.tv_price));
        assertEquals("座位数：6个", text(plane, R.id.tv_seating));
        // The favourite box is hidden in the booking role.
        assertEquals(View.GONE, plane.findViewById(R.id.cb_add_t).getVisibility());
        plane.findViewById(R.id.tv_charter).performClick();
        // Booking while logged out shows a dialog and starts nothing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(next());

        // Once logged in, booking the same plane opens the rent order with that plane.
        GlobalParams.mGlobalUser = user;
        plane.findViewById(R.id.tv_charter).performClick();
        Intent order = next();
        assertEquals(WriteRentOrderAct.class.getName(), order.getComponent().getClassName());
        assertEquals("贝尔407直升机", ((PlaneAAAModel) data(order)).getName());

        // The plane at index 0 is refused with a toast, and no screen starts.
        Activity noPrice = open(CommonSecondActivity.class, 1, seller.getPlanes().get(0));
        noPrice.findViewById(R.id.tv_charter).performClick();
        assertEquals("暂不支持预定", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        // Clearing col7 on the plane that could be booked also keeps booking from starting
        // anything.
        seller.getPlanes().get(2).setCol7("");
        open(CommonSecondActivity.class, 1, seller.getPlanes().get(2)).findViewById(R.id.tv_charter).performClick();
        assertNull(next());
    }

    @Test
    public void equipmentAndPlanesForSaleAreBoughtWhenPriced() throws Exception {
        GlobalParams.mGlobalUser = user;
        Activity goods = open(CommonSecondActivity.class, 2, item("降噪航空耳机", new Bundle(), HttpEngine.getInstance()::getEquipments));
        assertEquals("3999元", text(goods, R.id.tv_price));
        goods.findViewById(R.id.tv_charter).performClick();
        Intent order = next();
        // A priced item opens the order screen carrying that item.
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("降噪航空耳机", ((GetSaleGoodsModel) data(order)).getName());

        open(CommonSecondActivity.class, 2, item("动力三角翼套材", new Bundle(), HttpEngine.getInstance()::getEquipments))
                .findViewById(R.id.tv_charter).performClick();
        // An item that cannot be bought only shows a toast.
        assertEquals("该商品赞不支持购买", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        Activity plane = open(CommonSecondActivity.class, 3, item("小鹰500", new Bundle(), HttpEngine.getInstance()::getBuyPlane));
        assertEquals("买飞机详情", text(plane, R.id.topbar_title_tv));
        assertEquals("1500000元", text(plane, R.id.tv_price));
        plane.findViewById(R.id.tv_charter).performClick();
        order = next();
        // Buying a plane sends isBuy true along with the plane.
        assertTrue(order.getBundleExtra("bundle").getBoolean("isBuy"));
        assertEquals("小鹰500", ((PlaneAAAModel) data(order)).getName());
    }

    @Test
    public void favouriteShareAndAllComments() throws Exception {
        GlobalParams.mGlobalUser = user;
        PlaneAAAModel model = item("塞斯纳172S", new Bundle(), HttpEngine.getInstance()::getBuyPlane);
        Activity plane = open(CommonSecondActivity.class, 3, model);
        ((CheckBox) plane.findViewById(R.id.cb_add_t)).setChecked(true);
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        Bundle mine = new Bundle();
        mine.putString("phone", user.getPhone());
        mine.putBoolean("isGoods", false);
        // item throws unless the plane is in the user's collection fetched with isGoods false, so
        // this lookup is the check.
        item("塞斯纳172S", mine, HttpEngine.getInstance()::getCollection);

        plane.findViewById(R.id.iv_share_t).performClick();
        Bundle share = next().getBundleExtra("bundle");
        assertEquals("塞斯纳172S", share.getString("content"));
        // The share screen gets the plane's name and an image url built on Config.IMG_HOST.
        assertEquals(Config.IMG_HOST + "img/plane/c172s.png", share.getString("img"));

        plane.findViewById(R.id.rl_all_comments).performClick();
        Intent comments = next();
        assertEquals(CommentFlyInTheActivity.class.getName(), comments.getComponent().getClassName());
        // All comments opens the comment list for this plane's id with LEARN_COMMENT.
        assertEquals(model.getId(), comments.getIntExtra("id", 0));
        assertEquals(EnumComment.LEARN_COMMENT, comments.getSerializableExtra("type"));
    }
}
