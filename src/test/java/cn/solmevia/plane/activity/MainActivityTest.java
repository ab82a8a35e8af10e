/*
 * Opens the app as a returning user. The @Before starts LauncherActivity from the launch intent
 * with the first-use flag off, idles, then builds MainActivity from the intent the launcher
 * started, and keeps its controller for lifecycle steps. Tests then use tabs, the top bar, the
 * floating call button, the city choice, the back key and the ad banners. They check the fragment
 * shown, view visibility, started intents, dialogs and toasts, with TestServer supplying the data.
 * Helpers read state from the view tree (texts, shown, child) and from the application's queue of
 * started activities (next), which each read consumes.
 */
package cn.solmevia.plane.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.TestServer;
import cn.solmevia.plane.utils.LocationUtil;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.bean.User;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.fragment.BuyFragment_T;
import cn.solmevia.plane.fragment.DynamicFragment;
import cn.solmevia.plane.fragment.EquipFragment;
import cn.solmevia.plane.fragment.LearnFragment;
import cn.solmevia.plane.fragment.RentFragment;
import cn.solmevia.plane.fragment.RentItemCharterFragment;
import cn.solmevia.plane.fragment.RentItemReservationFragment;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.SharePrefrenceUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the main screen and the banners of its tabs: MainActivity as the splash opens it */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Index order used by tab(): 0 动态, 1 rent, 2 学飞行, 3 买飞机, 4 航空装备, matching the fragment classes
     * listed in the tab test.
     */
    private static final int[] TABS = {R.id.ll_dynamic, R.id.ll_rent, R.id.ll_learn, R.id.ll_buy, R.id.ll_equipment};
    private Application app;
    /**
     * Kept so tests can drive MainActivity's lifecycle, both the restart after logging in and the
     * destroy that must stop the banner.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    /** the app as a returning user opens it: the splash, then the main screen it starts */
    @Before
    public void openMain() {
        app = RuntimeEnvironment.getApplication();
        GlobalParams.mGlobalUser = null;
        // the one location client of the app is left running by screens of other tests
        LocationUtil.getInstance().stopLocation();
        SharePrefrenceUtil.init(app);
        // Preferences must be initialised before the flag is set; with first use off the launcher
        // takes the returning-user path.
        SharePrefrenceUtil.getInstance().setIsFirstUser(false);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(LauncherActivity.class, intent).setup();
        // 6000 ms of idle time let the launcher start its next screen, whose intent is then taken
        // from the application's queue.
        TestServer.idleFor(6000);
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        main = controller.get();
        // Gives the first data loads of the main screen time to run.
        TestServer.idleFor(500);
    }

    private void login() {
        Bundle bundle = new Bundle();
        bundle.putString("phone", "13800000001");
        bundle.putString("password", "123456");
        // Logs in through HttpEngine directly, without LoginActivity; the callback sets the global
        // user and the wait ends once it is set.
        HttpEngine.getInstance().login(bundle, o -> GlobalParams.mGlobalUser = (User) o);
        TestServer.idleUntil(() -> GlobalParams.mGlobalUser != null);
    }

    private void tab(int index) {
        // Dispatches a lone ACTION_DOWN at 0,0 rather than performClick; that touch alone switches
        // the tab. 500 ms of idle time follow for the fragment change.
        main.findViewById(TABS[index]).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        TestServer.idleFor(500);
    }

    private Fragment shown() {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f != null && f.isAdded() && !f.isHidden()) return f;
        return null;
    }

    private boolean visible(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Reading pops the intent from the application's queue, so each call sees the next started
        // screen, or null when none is left.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** the texts the user sees under a view, in order */
    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // A view that is not VISIBLE hides its whole subtree. A visible layout holding TextViews
        // "A" and a gone "B" gives "A|". Buttons and EditTexts are TextViews and count too.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) sb.append(((TextView) view).getText()).append('|');
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    private static Fragment child(Fragment parent, Class<?> type) {
        // Returns the first child fragment of the given type, or null if the parent holds none.
        for (Fragment f : parent.getChildFragmentManager().getFragments())
            if (type.isInstance(f)) return f;
        return null;
    }

    /** a shows, and before b if b shows too */
    private static boolean first(String text, String a, String b) {
        // For "北京|西安|" with a = 北京 and b = 西安 this is true; it is also true when only a shows, and
        // false when a is missing.
        return text.contains(a) && (!text.contains(b) || text.indexOf(a) < text.indexOf(b));
    }

    @Test
    public void tabsSwitchFragmentTitleAndTopBar() {
        // The rent tab hides the title, so its entry is null and its text is not checked.
        String[] titles = {"动态", null, "学飞行", "买飞机", "航空装备"};
        Class<?>[] fragments = {DynamicFragment.class, RentFragment.class, LearnFragment.class, BuyFragment_T.class, EquipFragment.class};
        assertTrue(shown() instanceof DynamicFragment);
        // Every tab is visited, then 0 and 1 again, so the final count of 5 shows that revisits
        // reuse the fragments.
        for (int i : new int[]{1, 2, 3, 4, 0, 1}) {
            tab(i);
            assertTrue(fragments[i].isInstance(shown()));
            TextView title = (TextView) main.findViewById(R.id.tv_title);
            assertEquals(i == 1 ? View.GONE : View.VISIBLE, title.getVisibility());
            if (i != 1) assertEquals(titles[i], title.getText().toString());
            // Only the rent tab shows all three of spinner, search and location; on any other tab
            // at least one of them must be hidden.
            assertEquals(i == 1, visible(R.id.main_top_spinner) && visible(R.id.tv_search) && visible(R.id.iv_top_location));
            // Likewise only the 动态 tab shows the call button, the publish button and the person
            // icon together.
            assertEquals(i == 0, visible(R.id.iv_float_call) && visible(R.id.topbar_left_btn) && visible(R.id.iv_top_right));
        }
        assertEquals("each fragment made once", 5, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void personIconOrAvatarOpensPerson() {
        // Logged out there is no avatar, and the person icon opens PersonActivity.
        assertFalse(visible(R.id.iv_photo));
        main.findViewById(R.id.iv_top_right).performClick();
        assertEquals(PersonActivity.class.getName(), next());
        login();
        // The avatar shows only after the screen comes back to the front, and then it replaces the
        // person icon.
        controller.pause().stop().restart().start().resume();   // back from logging in
        assertTrue(visible(R.id.iv_photo));
        assertFalse(visible(R.id.iv_top_right));
        main.findViewById(R.id.iv_photo).performClick();
        assertEquals(PersonActivity.class.getName(), next());
    }

    @Test
    public void publishAsksToLogInThenPostsAndTheFeedReloads() {
        main.findViewById(R.id.topbar_left_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("检测到您未登录是否立即登陆？", ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
        // This button opens the login screen and closes the dialog.
        ask.findViewById(R.id.btn_negative).performClick();    // 确定
        assertEquals(LoginActivity.class.getName(), next());
        assertFalse(ask.isShowing());

        login();
        main.findViewById(R.id.topbar_left_btn).performClick();
        // Once logged in, the same button opens the input screen for a USER_COMMENT directly, with
        // no dialog.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InputCommentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(EnumComment.USER_COMMENT, intent.getSerializableExtra("type"));
        InputCommentActivity input = Robolectric.buildActivity(InputCommentActivity.class, intent).setup().get();
        String body = "MainActivityTest 发布 " + System.nanoTime();
        ((EditText) input.findViewById(R.id.et_content)).setText(body);
        input.findViewById(R.id.topbar_right_btn).performClick();
        // The feed's view is taken before waiting; the post appears there after the input screen
        // finishes and the feed reloads.
        View feed = shown().getView();
        TestServer.idleUntil(() -> texts(feed).contains(body));
        assertTrue(input.isFinishing());
        assertTrue(texts(feed).contains(body));
    }

    @Test
    public void floatingPhoneDialsTheChosenHotlineAndADragDoesNot() {
        View call = main.findViewById(R.id.iv_float_call);
        // A down at 5,5 and an up at 8,8 after a move of 3 px in each axis counts as a drag, so no
        // dialog opens.
        call.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        call.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 8, 8, 0));
        call.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 8, 8, 0));
        TestServer.idleFor(200);
        assertNull("a drag opens no dialog", ShadowAlertDialog.getLatestAlertDialog());

        // Down and up at the same point count as a tap and open the hotline choice.
        call.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        call.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 5, 5, 0));
        TestServer.idleFor(200);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拨打飞机租赁电话", shadowOf(dialog).getTitle().toString());
        // Picking the second hotline calls at once with ACTION_CALL rather than opening the
        // dialler.
        shadowOf(dialog).clickOnItem(1);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:10000000002", dial.getDataString());
    }

    @Test
    public void chosenCityRelabelsTheButtonAndReloadsTheRentLists() {
        tab(1);
        Fragment rent = shown();
        View airports = child(rent, RentItemReservationFragment.class).getView();
        View charters = child(rent, RentItemCharterFragment.class).getView();
        // Before any choice, the label shows GlobalParams.mCurrentLocation and the 西安 airport is
        // listed ahead of the 北京 one.
        TestServer.idleUntil(() -> texts(airports).contains("西安阎良机场"));
        TextView city = (TextView) main.findViewById(R.id.main_top_spinner);
        assertEquals(GlobalParams.mCurrentLocation, city.getText().toString());
        assertTrue(first(texts(airports), "西安阎良机场", "北京首都机场"));

        // leaving the city list without a choice changes nothing
        city.performClick();
        // The city list is started for a result. The test builds that screen itself and relays its
        // result code and intent back with receiveResult, as the system would.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        CityActivity cities = Robolectric.buildActivity(CityActivity.class, asked.intent).setup().get();
        // Finishing without a pick leaves Activity's default result, RESULT_CANCELED, so the label
        // keeps the current city.
        cities.finish();
        shadowOf(main).receiveResult(asked.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals(GlobalParams.mCurrentLocation, city.getText().toString());

        city.performClick();
        asked = shadowOf(main).getNextStartedActivityForResult();
        cities = Robolectric.buildActivity(CityActivity.class, asked.intent).setup().get();
        ((EditText) cities.findViewById(R.id.et_city)).setText("bei");
        ListView list = (ListView) cities.findViewById(R.id.lv_city);
        assertEquals(1, list.getAdapter().getCount());
        TestServer.idleFor(200);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(cities.isFinishing());
        shadowOf(main).receiveResult(asked.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("北京", city.getText().toString());
        // The chosen city reorders both rent lists, putting 北京 entries ahead of 西安 ones.
        TestServer.idleUntil(() -> first(texts(airports), "北京首都机场", "西安阎良机场") && first(texts(charters), "北京-三亚", "西安-华山"));
        assertTrue(first(texts(airports), "北京首都机场", "西安阎良机场"));
        assertTrue(first(texts(charters), "北京-三亚", "西安-华山"));
    }

    @Test
    public void mapArrowAndSearchBoxOpenTheirScreens() {
        // Only the rent tab shows the map and search views.
        tab(1);
        main.findViewById(R.id.iv_top_location).performClick();
        assertEquals(MapRentActivity.class.getName(), next());
        main.findViewById(R.id.tv_search).performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // From the rent tab, search opens with isRent set and type 1.
        assertTrue(search.getBooleanExtra("isRent", false));
        assertEquals(1, search.getIntExtra("type", 0));
        // Touching the company label inside the rent fragment switches the search that follows to
        // type 2.
        shown().getView().findViewById(R.id.tv_company).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        main.findViewById(R.id.tv_search).performClick();
        assertEquals("companies", 2, shadowOf(app).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void backTwiceAsksToLeave() throws InterruptedException {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        // The first back press only toasts.
        assertEquals("再按一次...", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);     // the app times the presses by the wall clock
        // The reset makes the next assert see a fresh toast rather than the first one.
        ShadowToast.reset();
        main.dispatchKeyEvent(back);
        assertEquals("too late: the toast again", "再按一次...", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A press within the window after the last one opens the exit dialog instead of toasting.
        main.dispatchKeyEvent(back);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出程序", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();      // 后台运行
        TestServer.idleFor(100);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // Running in the background sends a HOME intent and keeps the main screen alive.
        assertFalse(main.isFinishing());
    }

    /** clicks every picture of the shown tab's banner and names what each opened */
    private List<String> clickBanner() {
        // Only pages the ViewPager has attached are children, so this clicks the attached ones.
        ViewGroup pager = (ViewGroup) shown().getView().findViewById(R.id.inside_vp);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent intent = shadowOf(app).getNextStartedActivity();
            // A web ad is named by the URL its WebView loaded; any other ad by its bundle type and
            // the title of the CommonSecondActivity it opens.
            if (intent.getComponent().getClassName().equals(WebViewActivity.class.getName())) {
                WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
                opened.add(shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());
            } else {
                CommonSecondActivity item = Robolectric.buildActivity(CommonSecondActivity.class, intent).setup().get();
                opened.add(intent.getBundleExtra("bundle").getInt("type") + " " + ((TextView) item.findViewById(R.id.tv_title)).getText());
            }
        }
        // Sorting makes the list independent of the pages' order; "3 …" sorts before "http…"
        // because '3' comes before 'h'.
        opened.sort(null);
        return opened;
    }

    @Test
    public void bannersShowTheirPositionsAdsAndOpenThem() {
        assertEquals("[3 罗宾逊R44 雷鸟II, http://www.share-image.example/]", clickBanner().toString());
        String[] positions = {"动态", null, "学飞行", "买飞机", "航空装备"};
        for (int i : new int[]{2, 3, 4}) {
            tab(i);
            ViewGroup points = (ViewGroup) shown().getView().findViewById(R.id.point_group);
            // positions[i] serves both as the assert message and as the position key; the banner's
            // dot count must equal the number of ads for that position.
            assertEquals(positions[i], CommonUtils.getAdvertisingByPosition(positions[i]).size(), points.getChildCount());
        }
        // The tab shown last here is 航空装备, whose banner is clicked.
        assertEquals("[2 MA-1飞行员夹克, 2 降噪航空耳机]", clickBanner().toString());
    }

    /** 动态's two ads: the pages beside the shown one are filled, and the roll stops once the screen is closed */
    @Test
    public void bannerRollsWithoutBlankPagesAndStopsWithItsScreen() {
        ViewPager pager = (ViewPager) shown().getView().findViewById(R.id.inside_vp);
        // After 3000 ms of idle time the banner has rolled from item 0 to 1.
        TestServer.idleFor(3000);
        assertEquals(1, pager.getCurrentItem());
        // Even with two ads, three pages are attached around item 1, so neither neighbour is left
        // blank.
        assertEquals(3, pager.getChildCount());
        // Destroys the screen, then idles longer than a roll takes; an unchanged item shows the
        // roll stopped.
        controller.pause().stop().destroy();
        TestServer.idleFor(6000);
        assertEquals(1, pager.getCurrentItem());
    }
}
