/*
 * Checks start-up under Robolectric: the launcher intent builds the splash, and the looper runs
 * for a fixed time. Afterward the test reads what the app left in GlobalParams, in the city
 * database and in the shadow application's queue of started activities. setUp clears the shared
 * statics before each test, because they live on across tests in the same process. One test
 * follows a first launch through the guide pager to the main screen and checks that a second
 * launch goes straight to main. The other fakes an older installed version to try both buttons of
 * the update dialog.
 */
package cn.solmevia.plane.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.TestServer;
import cn.solmevia.plane.utils.LocationUtil;
import cn.solmevia.plane.bean.User;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.DbUtils;
import cn.solmevia.plane.utils.MyCrashHandler;
import cn.solmevia.plane.widget.CustomDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** the application, the splash, the guide and the update check */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private Application app;

    @BeforeClass
    public static void startServer() {
        TestServer.start();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared so that every value checked after a launch was set by that launch, not left by
        // an earlier test.
        GlobalParams.mGlobalUser = null;
        GlobalParams.mCurrentLocation = null;
        GlobalParams.mGlobalLatLng = null;
        GlobalParams.REGISTRATION_ID = null;
        GlobalParams.advertisings.clear();
        // the one location client of the app is left running by screens of other tests
        LocationUtil.getInstance().stopLocation();
    }

    /** opens the app from its launcher icon and lets the splash run (fade and wait) */
    private Activity launch() {
        // The package manager supplies the same intent a launcher icon sends, so the splash sees a
        // real launch.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        // The fixed wait has to cover the splash's fade and wait; if it falls short, the
        // started-activity checks find nothing.
        TestServer.idleFor(6000);
        return splash;
    }

    private String next() {
        // Each call takes one intent off the shadow queue, so two calls in a row see two different
        // starts; null means nothing more was started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void appAndSplashSetUpThenGuideOnceThenMain() throws Exception {
        // These hold before any activity exists, so they come from the application's own start-up,
        // which Robolectric runs before the test.
        assertTrue(Thread.currentThread().getUncaughtExceptionHandler() instanceof MyCrashHandler);
        assertTrue(ImageLoader.getInstance().isInited());
        User user = new User();
        user.setPhone("13800000002");
        user.setUserName("云端漫步");
        // The cached user is what the launch is expected to restore into GlobalParams.
        CommonUtils.insertCacheUser(user);
        // an empty city database left by a failed copy is copied again
        assertTrue(new File(app.getFilesDir(), "meituan_cities.db").createNewFile());

        Activity splash = launch();
        assertEquals("云端漫步", GlobalParams.mGlobalUser.getUserName());
        assertTrue(DbUtils.queryAllCity().contains("北京"));
        assertFalse(TextUtils.isEmpty(GlobalParams.REGISTRATION_ID));
        assertEquals("雁塔区", GlobalParams.mCurrentLocation);
        assertEquals(32.71413, GlobalParams.mGlobalLatLng.latitude, 1e-6);
        assertTrue(CommonUtils.hasAdvertising("动态"));
        // getLatestDialog covers every dialog shown in this test, so null means the version check
        // showed none.
        assertNull("same version: no update dialog", ShadowDialog.getLatestDialog());
        Intent guideIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        // The splash finishes itself after starting the guide on a first launch.
        assertTrue(splash.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        View experience = guide.findViewById(R.id.btn_experience);
        // The experience button stays hidden until the pager reaches its last page.
        assertEquals(View.GONE, experience.getVisibility());
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, experience.getVisibility());
        experience.performClick();
        assertEquals(MainActivity.class.getName(), next());

        // The second launch skips the guide, so the first run recorded that the guide was seen.
        launch();
        assertEquals(MainActivity.class.getName(), next());
    }

    @Test
    public void otherVersionAsksToUpdate() {
        // the installed app is older than the server's version 1.0
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        // With a different version, the launch is expected to stop at the update dialog.
        launch();
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing is started while the dialog waits for an answer.
        assertNull("the splash waits for an answer", next());
        dialog.findViewById(R.id.btn_negative).performClick();      // 以后再说
        assertEquals("first use, yet straight to the main screen", MainActivity.class.getName(), next());

        // The version is still older, so the dialog shows again on this launch.
        Activity splash = launch();
        ((CustomDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_positive).performClick();  // 马上
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The positive button opens a view intent for the package under the server's base URL,
        // which start returns.
        assertEquals(TestServer.start() + "download/plane.apk", view.getDataString());
        assertTrue(splash.isFinishing());
        TestServer.idleFor(1000);
        // After the handoff to the download, the splash starts no further screen even once the
        // wait has passed.
        assertNull(next());
    }
}
