/*
 * Drives the two sign-up forms under Robolectric against the local test server. Before each test
 * an account is logged in through HttpEngine and stored in GlobalParams. The buy form or the learn
 * form is then found by fragment type, its fields are filled by view id, and it is submitted,
 * ending with the toast the submit shows. Two tests then look for the new form in the list screen
 * after its controller pauses and resumes. Another test walks the form checks one field at a time,
 * and the last calls the identity-number validator directly.
 */
package cn.solmevia.plane.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.TestServer;
import cn.solmevia.plane.bean.User;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.fragment.SignUpBuyFragment;
import cn.solmevia.plane.fragment.SignUpLearnFragment;
import cn.solmevia.plane.utils.IdcardUtils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    /**
     * A well-formed 18-digit number that idNumberRules also accepts, so the form submits get past
     * the identity-number check.
     */
    private static final String ID = "110105198803033455";

    @BeforeClass
    public static void startServer() {
        // Started before any test, because every test here reaches the server through HttpEngine
        // or the screens.
        TestServer.start();
    }

    /** logged in as 云端漫步 (13800000002), who fills in the forms with that phone */
    @Before
    public void login() {
        Bundle b = new Bundle();
        b.putString("phone", "13800000002");
        b.putString("password", "123456");
        // A one-slot array lets the callback lambda hand back its result, since a captured local
        // must stay effectively final.
        Object[] user = new Object[1];
        HttpEngine.getInstance().login(b, o -> user[0] = o);
        // The login callback arrives asynchronously, so the looper runs until the slot is filled;
        // the user is stored globally before any activity is built.
        TestServer.idleUntil(() -> user[0] != null);
        GlobalParams.mGlobalUser = (User) user[0];
    }

    /**
     * Returns the root view of the first fragment of the given type, or null if the activity holds
     * none, which makes the caller's next findViewById throw.
     */
    private static View form(SignUpActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        return null;
    }

    /**
     * Arguments alternate view id and text, so (R.id.et_address, "西安") sets one field. An odd
     * count indexes past the end on the last pair, and every id must resolve to an EditText or the
     * cast fails.
     */
    private static void fill(View form, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2)
            ((EditText) form.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
    }

    private static String submit(View form) {
        // Clears the toast record so the wait below ends only on the toast this click produces;
        // otherwise an earlier submit's toast would end the wait at once and be returned.
        ShadowToast.reset();
        form.findViewById(R.id.btn_sign_up).performClick();
        TestServer.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Depth-first pre-order search that checks the root itself first and returns the first view of
     * the type, or null when the tree holds none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** taps a date field and picks the day in its picker */
    private static void pick(View form, int field, int year, int month, int day) {
        // The click opens the date dialog, and the idle lets it show before ShadowDialog is asked
        // for it.
        form.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so a month argument of 5 shows as 06 in the field and 11
        // shows as 12.
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second idle lets the positive button's listener run before the caller reads the
        // field.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the rows of 我的报名 showing this name */
    private static List<View> rows(MyFormActivity activity, String name) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_listview)).getRefreshableView();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // With a null convertView every adapter position inflates a fresh row, so rows off
            // screen are checked too; rows without tv_name are skipped by the null check.
            View row = list.getAdapter().getView(i, null, list);
            TextView tv = (TextView) row.findViewById(R.id.tv_name);
            if (tv != null && tv.getText().toString().equals(name)) rows.add(row);
        }
        return rows;
    }

    private static String text(View row, int id) {
        // Throws if the id is missing from the row or is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** 我的报名 → 报名: the two forms */
    private static SignUpActivity openFrom(MyFormActivity forms) {
        forms.findViewById(R.id.topbar_right_btn).performClick();
        // The click only records the started intent on the shadow application, so the test builds
        // SignUpActivity from that intent itself.
        return Robolectric.buildActivity(SignUpActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void buyFormIsSentAndListed() {
        ActivityController<MyFormActivity> controller = Robolectric.buildActivity(MyFormActivity.class).setup();
        View buy = form(openFrom(controller.get()), SignUpBuyFragment.class);
        fill(buy, R.id.et_user_name, "SignUpTest 买家", R.id.et_phone, "13800000002", R.id.et_id_card, ID,
                R.id.et_address, "西安", R.id.tv_plane_type, "直升机", R.id.tv_type, "R44",
                R.id.et_min_money, "200万", R.id.et_max_money, "300万", R.id.et_requirments, "九成新");
        // Only the exact success toast passes, so any failed check or server error shows here as a
        // different text.
        assertEquals("提交成功，我们会尽快与您联系", submit(buy));

        // The test expects the list to show the new form after the screen pauses and resumes, and
        // it polls until a row with the name appears.
        controller.pause().resume();
        TestServer.idleUntil(() -> rows(controller.get(), "SignUpTest 买家").size() > 0);
        View row = rows(controller.get(), "SignUpTest 买家").get(0);
        // The row's type field tells a buy form from a learn form.
        assertEquals("买飞机", text(row, R.id.tv_type));
        assertEquals("200万", text(row, R.id.tv_start));
        assertEquals("300万", text(row, R.id.tv_end));
    }

    @Test
    public void learnFormWithPickedDatesIsListedAsLearning() {
        ActivityController<MyFormActivity> controller = Robolectric.buildActivity(MyFormActivity.class).setup();
        View learn = form(openFrom(controller.get()), SignUpLearnFragment.class);
        fill(learn, R.id.et_user_name, "SignUpTest 学员", R.id.et_phone, "13800000002", R.id.et_id_card, ID,
                R.id.et_address, "成都", R.id.tv_plane_type, "固定翼", R.id.tv_type, "私照", R.id.et_my_status, "在职");
        // The zero-based months make these the sixth and the twelfth months, which the field and
        // the list row show as 06 and 12.
        pick(learn, R.id.tv_start_time, 2016, 5, 1);
        pick(learn, R.id.tv_end_time, 2016, 11, 1);
        // Only the first ten characters, the date part, are compared, so any text after the date
        // in the field is ignored.
        assertEquals("2016-06-01", text(learn, R.id.tv_start_time).substring(0, 10));
        assertEquals("提交成功，我们会尽快与您联系", submit(learn));

        // listed once as learning, also after coming back again
        controller.pause().resume();
        TestServer.idleUntil(() -> rows(controller.get(), "SignUpTest 学员").size() > 0);
        // The second return has nothing new to wait for, so a fixed wait follows; a duplicate row
        // would make the count 2.
        controller.pause().resume();
        TestServer.idleFor(500);
        List<View> rows = rows(controller.get(), "SignUpTest 学员");
        assertEquals(1, rows.size());
        assertEquals("学飞行", text(rows.get(0), R.id.tv_type));
        assertEquals("2016-12-01", text(rows.get(0), R.id.tv_end).substring(0, 10));
    }

    @Test
    public void eachFieldIsCheckedInTurn() {
        // Built directly rather than from the list screen; both form fragments live in this one
        // activity.
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        View buy = form(signUp, SignUpBuyFragment.class);
        // Pairs of field id and the toast expected while that field is still empty, in the order
        // the form checks them.
        Object[][] steps = {{R.id.et_user_name, "请输入用户名"}, {R.id.et_phone, "请输入手机号码"}, {R.id.et_id_card, "请输入身份证号码"},
                {R.id.et_address, "请输入地址信息"}, {R.id.tv_plane_type, "请输入机型"}, {R.id.tv_type, "请输入型号"},
                {R.id.et_min_money, "请输入最低价格"}, {R.id.et_max_money, "请输入最高价格"}, {R.id.et_requirments, "请输入您的要求"}};
        for (Object[] step : steps) {
            // Each round submits and then fills the named field with "1", so the next submit fails
            // on the following field.
            assertEquals(step[1], submit(buy));
            fill(buy, step[0], "1");
        }
        // With every field set to "1", the format checks come next: the phone first, and once the
        // phone is valid, the identity number.
        assertEquals("请输入正确格式的手机号码", submit(buy));
        fill(buy, R.id.et_phone, "13800000002");
        assertEquals("请输入正确格式的身份证号码", submit(buy));

        View learn = form(signUp, SignUpLearnFragment.class);
        // Only the first six fields are filled, so the submits that follow fail on the start date,
        // then the end date, then the status.
        fill(learn, R.id.et_user_name, "1", R.id.et_phone, "1", R.id.et_id_card, "1", R.id.et_address, "1", R.id.tv_plane_type, "1", R.id.tv_type, "1");
        assertEquals("请输入开始日期", submit(learn));
        pick(learn, R.id.tv_start_time, 2016, 5, 1);
        assertEquals("请输入结束日期", submit(learn));
        pick(learn, R.id.tv_end_time, 2016, 11, 1);
        assertEquals("请输入你状态", submit(learn));
        fill(learn, R.id.et_my_status, "1");
        // With every field present, the phone value "1" fails the format check.
        assertEquals("请输入正确格式的手机号码", submit(learn));
    }

    @Test
    public void idNumberRules() {
        // 18 digits: a real birth date from 1900 on, not in the future, and the check digit (X either case)
        assertTrue(IdcardUtils.validateCard("110105198803033455"));
        assertTrue(IdcardUtils.validateCard("110105200002290013"));
        assertTrue(IdcardUtils.validateCard("11010519000101001x"));
        // The same digits as the first case with only the last digit changed, so only the check
        // digit fails.
        assertFalse(IdcardUtils.validateCard("110105198803033456"));
        // The birth-date digits name a day that February never has, while the leap day accepted
        // above does exist.
        assertFalse(IdcardUtils.validateCard("110105199902300015"));
        // The birth year falls before 1900.
        assertFalse(IdcardUtils.validateCard("110105189912310015"));
        // The birth year lies in the future.
        assertFalse(IdcardUtils.validateCard("110105210001010015"));
        // 15 digits: a real yyMMdd birth date in the 1900s, no check digit
        assertTrue(IdcardUtils.validateCard("110105880303345"));
        // The month digits of the yyMMdd part read 13.
        assertFalse(IdcardUtils.validateCard("110105881303345"));
        // any other length or character
        assertFalse(IdcardUtils.validateCard("11010519880303345"));
        // The final character is neither a digit nor x or X.
        assertFalse(IdcardUtils.validateCard("11010519880303345Y"));
    }
}
