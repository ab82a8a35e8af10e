/*
 * Robolectric tests of the ordering screens, each ending with the order stored on the TestServer.
 * Before each test, a real login call sets GlobalParams.mGlobalUser. HttpEngine methods are passed
 * as a BiConsumer of Bundle and callback, and TestServer.call turns each into a blocking call that
 * returns the reply. Each order screen is built with the Bundle its callers send, filled through
 * pickers and text fields, and confirmed. agree then builds the terms screen from the queued
 * Intent and feeds its result back to the caller, and myOrders reads the latest orders back from
 * the server.
 */
package cn.solmevia.plane.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.TestServer;
import cn.solmevia.plane.bean.GetSchoolModel;
import cn.solmevia.plane.bean.GetSellersModel;
import cn.solmevia.plane.bean.Order;
import cn.solmevia.plane.bean.RentOrderBean;
import cn.solmevia.plane.bean.User;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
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
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void login() {
        Bundle b = new Bundle();
        b.putString("phone", "13800000002");
        b.putString("password", "123456");
        // The login reply is a User and becomes the global user, so the order screens send this
        // account's phone.
        GlobalParams.mGlobalUser = (User) call(b, HttpEngine.getInstance()::login);
    }

    private static Object call(Bundle b, BiConsumer<Bundle, ICommonCallBack> request) {
        return TestServer.call(cb -> request.accept(b, cb));
    }

    private static List<?> list(BiConsumer<Bundle, ICommonCallBack> request, String key, Object value) {
        Bundle b = new Bundle();
        // A null key sends an empty Bundle. Otherwise the value is sent as its toString, so
        // numbers become strings.
        if (key != null) b.putString(key, value.toString());
        return ((WrapExtraBeanAndList) call(b, request)).getDatas();
    }

    private static Intent next() {
        // Removes the Intent from the queue, so each started screen is read once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static <T extends View> T find(View root, Class<T> kind) {
        // Depth-first search, root first. It returns the first view of that class in child order,
        // or null.
        if (kind.isInstance(root)) return kind.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), kind);
            if (found != null) return found;
        }
        return null;
    }

    /** picks a day of January 2030 and an hour in the date and time picker the field opens */
    private static void pick(Activity a, int field, int day, int hour) {
        a.findViewById(field).performClick();
        // A short idle lets the picker dialog show before it is looked up as the latest dialog.
        TestServer.idleFor(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 0 is the first month.
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(2030, 0, day);
        TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
        time.setHour(hour);
        // Minutes are zeroed so the field shows a whole hour, as the confirm screen's times check.
        time.setMinute(0);
        // The positive button writes the picked date and time into the field that opened the
        // dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.idleFor(100);
    }

    /** agrees to the terms a screen opened for a result, and hands that result back */
    private static void agree(Activity caller, Class<? extends Activity> kind, int textId) {
        // The same Intent is later handed to receiveResult, so the caller can match the result to
        // its request.
        Intent intent = next();
        Activity terms = Robolectric.buildActivity(kind, intent).setup().get();
        // The terms text is loaded from the server, so the test waits until it is non-empty.
        TestServer.idleUntil(() -> ((TextView) terms.findViewById(textId)).length() > 0);
        assertEquals("支付说明", ((TextView) terms.findViewById(R.id.topbar_title_tv)).getText().toString());
        // The right top-bar button is the agree action. It sets the result that is passed back
        // below.
        terms.findViewById(R.id.topbar_right_btn).performClick();
        // receiveResult delivers the terms screen's result code and Intent to the caller's
        // onActivityResult.
        shadowOf(caller).receiveResult(intent, shadowOf(terms).getResultCode(), shadowOf(terms).getResultIntent());
    }

    private static List<String> myOrders(int count) {
        List<String> orders = new ArrayList<>();
        // subList takes the first count orders as the server lists them, and throws if fewer
        // exist.
        for (Object o : list(HttpEngine.getInstance()::getMyOrders, "phone", GlobalParams.mGlobalUser.getPhone()).subList(0, count))
            orders.add(((Order) o).getName() + " " + ((Order) o).getStatus());
        return orders;
    }

    @Test
    public void flightTimeIsOrderedAndStaysUnpaid() {
        GetSellersModel seller = (GetSellersModel) list(HttpEngine.getInstance()::getScheduledCompany, null, null).get(0);
        Bundle bundle = new Bundle();
        // col7 is set to 5000.4 before the plane is put into the Bundle. With 2.5 flight hours,
        // 5000.4 × 2.5 gives the 12501 price checked below.
        seller.getPlanes().get(2).setCol7("5000.4");
        bundle.putSerializable("data", seller.getPlanes().get(2));
        Activity write = Robolectric.buildActivity(WriteRentOrderAct.class, new Intent().putExtra("bundle", bundle)).setup().get();
        pick(write, R.id.tv_time_start, 12, 9);
        // The end date is set before the start date, to reach the date check once the seat count
        // is valid.
        pick(write, R.id.tv_time_end, 10, 18);
        type(write, R.id.et_pause_time, "2天");
        type(write, R.id.et_time_fly, "2.5");
        type(write, R.id.et_start_place, "西安咸阳");
        type(write, R.id.et_end_place, "华山");
        type(write, R.id.et_num, "7");
        write.findViewById(R.id.btn_confir_order).performClick();
        // Seven passengers exceed the six seats. This check comes before the date check, since
        // both inputs are invalid at this point.
        assertEquals("座位数只有6个,座不下得啦", ShadowToast.getTextOfLatestToast());
        type(write, R.id.et_num, "6");
        write.findViewById(R.id.btn_confir_order).performClick();
        assertEquals("出发日期不能大于返程日期", ShadowToast.getTextOfLatestToast());

        // Moving the end date two days past the start makes all inputs valid.
        pick(write, R.id.tv_time_end, 14, 18);
        write.findViewById(R.id.btn_confir_order).performClick();
        // peek leaves the Intent queued, so next() can still take it.
        TestServer.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent confirm = next();
        RentOrderBean order = (RentOrderBean) confirm.getBundleExtra("bundle").getSerializable("data1");
        assertEquals("西安咸阳", order.getFromAdd());
        assertEquals("华山", order.getToAdd());
        assertEquals(12501, order.getPrice(), 0);

        Activity confirmed = Robolectric.buildActivity(ConfirmRentOrder.class, confirm).setup().get();
        assertEquals("订单号：" + order.getOrderId(), ((TextView) confirmed.findViewById(R.id.tv_order_id)).getText().toString());
        // The confirm screen shows both picked times with minutes zeroed, one per line.
        assertEquals("出发：2030-01-12 09:00\n返程：2030-01-14 18:00", ((TextView) confirmed.findViewById(R.id.tv_time)).getText().toString());
        confirmed.findViewById(R.id.btn_pay).performClick();
        agree(confirmed, PayInfoActivity.class, R.id.tv_content);
        // Paying only shows this toast, so the new order stays unpaid and is listed first below.
        assertEquals("暂不支持在线支付，订单未支付", ShadowToast.getTextOfLatestToast());
        assertEquals("[贝尔407直升机 未支付]", myOrders(1).toString());
    }

    private static Serializable first(BiConsumer<Bundle, ICommonCallBack> request) {
        // The first item the request returns, cast so it can go into a Bundle.
        return (Serializable) list(request, null, null).get(0);
    }

    /** orders an item as OrderActivity's callers send it: under "data" with their flag */
    private static RentOrderBean order(Serializable item, String flag, boolean value, String count) {
        Bundle bundle = new Bundle();
        // The boolean under flag tells OrderActivity which kind of item it receives under "data".
        bundle.putBoolean(flag, value);
        bundle.putSerializable("data", item);
        Activity screen = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
        // A null count leaves the quantity field as the screen filled it.
        if (count != null) type(screen, R.id.et_num, count);
        screen.findViewById(R.id.btn_confir_order).performClick();
        // An empty count is expected to be rejected with a toast before the terms open, so nothing
        // is agreed and null is returned.
        if ("".equals(count)) return null;
        agree(screen, InstructionActivity.class, R.id.tv_plane_detail);
        // The order screen finishes once the order is placed. Only then is the Intent it started
        // read.
        TestServer.idleUntil(screen::isFinishing);
        return (RentOrderBean) next().getBundleExtra("bundle").getSerializable("data1");
    }

    @Test
    public void chartersRoutesGoodsPlanesAndCoursesAreOrderedAfterTheTerms() {
        order(first(HttpEngine.getInstance()::getSpecialFlights), "isRount", false, null);
        order(first(HttpEngine.getInstance()::getPlaneRount), "isRount", true, "");
        // An empty quantity is rejected, and no order is placed for that attempt.
        assertEquals("请填写数量", ShadowToast.getTextOfLatestToast());
        RentOrderBean seats = order(first(HttpEngine.getInstance()::getPlaneRount), "isRount", true, "2");
        // Two seats on the route give a price of 3600.
        assertEquals(3600, seats.getPrice(), 0);
        // The second item of equipment type 4, bought with a quantity of 1.
        order((Serializable) list(HttpEngine.getInstance()::getEquipments, "type", 4).get(1), "isBuy", false, "1");
        order(first(HttpEngine.getInstance()::getBuyPlane), "isBuy", true, null);
        // getDomesticSchools takes an extra boolean, so a lambda adapts it to the BiConsumer
        // shape.
        GetSchoolModel school = (GetSchoolModel) first((b, cb) -> HttpEngine.getInstance().getDomesticSchools(b, cb, true));
        // The course order's type comes back as 6.
        assertEquals(6, order(school.getPrivateLicenses().get(0), "isPrivate", true, null).getType());
        // The empty-count attempt placed no order, so five calls leave five orders, listed newest
        // first.
        assertEquals("[私用驾驶员执照（固定翼） 未支付, 塞斯纳172 未支付, 超轻型飞机套材 未支付, 塞斯纳208 未支付, 罗宾逊R44 未支付]",
                myOrders(5).toString());
    }
}
