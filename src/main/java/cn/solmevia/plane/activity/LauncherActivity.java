/*
 * Runs the splash screen: it shows a fading image, prepares local state and starts background
 * requests, then leaves for the guide, the main page or an update prompt. onCreate reads the
 * first-use flag and the cached user, and copies the bundled city database into internal storage.
 * It then starts the push ID lookup, the version check, a one-shot location fix and the
 * advertising fetch. When the 500 ms fade ends, a message is posted 5 s later, so the next page
 * opens about 5.5 s after launch. The hasNewVersion flag links the version callback and the
 * handler: once an update is found, the handler stops navigating and the dialog buttons decide.
 */
package cn.solmevia.plane.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.bean.Version;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.DbUtils;
import cn.solmevia.plane.utils.Debug;
import cn.solmevia.plane.utils.LocationUtil;
import cn.solmevia.plane.utils.SharePrefrenceUtil;
import cn.solmevia.plane.widget.CustomDialog;
import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * 欢迎界面
 */
public class LauncherActivity extends InstrumentedActivity {

    private ImageView ivSplash;
    /**
     * Wait after the fade ends before the handler runs. It is added to the 500 ms fade in
     * addLoadingAnimation.
     */
    private static long DELAY = 5000;

    /**
     * 是否第一次使用软件
     */
    private boolean isFirstUse;

    /**
     * Built on the thread that creates the activity, the main thread, so entryHome runs on the UI
     * thread. Any message, whatever its what, goes through the same check.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // 如果没有版本更新才能进入主页面
            if (!hasNewVersion) {
                entryHome();
            }
            return true;
        }
    });

    /**
     * Set only by the version callback. If the update dialog is up when the delayed message
     * arrives, this flag stops the splash from navigating underneath it.
     */
    private boolean hasNewVersion = false;

    /**
     * 进入应用程序主页面
     */
    private void entryHome() {
        // The update dialog buttons may already have called finish(). This guard stops a second
        // page from being started over them.
        if (isFinishing()) {
            return;
        }
        // The first-use flag selects the target: a returning user goes to MainActivity with a
        // custom transition, a first-time user goes to GuideActivity.
        if (!isFirstUse) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.entry_main_in, R.anim.entry_main_out);
        } else {
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * The helpers must run in this order. setAttribute starts the animation on ivSplash, which
     * initLayoutAndView looks up, and the handler reads isFirstUse, which initVariable sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayoutAndView();
        initVariable();
        setAttribute();
        loadData();
    }

    protected void initLayoutAndView() {
        setContentView(R.layout.activity_launcher);
        ivSplash = (ImageView) findViewById(R.id.iv_splash);
    }

    protected void initVariable() {
        // The preference helper is initialised with the application context before its singleton
        // is read. The context outlives this short-lived activity.
        SharePrefrenceUtil.init(getApplicationContext());
        isFirstUse = SharePrefrenceUtil.getInstance().getUseValue();
        getCacheUser();
    }

    private void getCacheUser() {
        // The cached user, or null if none, becomes the global user for the rest of the app.
        GlobalParams.mGlobalUser = CommonUtils.getCacheUser();
        if (GlobalParams.mGlobalUser != null) {
            Debug.Log("获取到了数据库缓存信息了");
        }
    }

    protected void setAttribute() {
        addLoadingAnimation();
        copyDB();
    }

    private void copyDB() {
        // The database lives in the app's internal files directory and is copied from assets only
        // once.
        File file = new File(getFilesDir(), "meituan_cities.db");
        // The path is published before the copy, so it is set even when the copy fails or the file
        // already exists.
        DbUtils.path = file.getPath();
        // A zero-length file counts as absent and is copied again.
        if (file.exists() && file.length() > 0) {
            Debug.Log("已经拷贝到数据库了");
        } else {
            try {
                FileOutputStream fos = new FileOutputStream(file);
                InputStream is = getAssets().open("meituan_cities.db");
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                is.close();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                // 拷贝了一半的文件不留下，下次启动重新拷贝
                file.delete();
            }
        }
    }

    protected void loadData() {
        // These calls only start their work. Apart from the push ID lookup, results arrive later
        // in callbacks that write into GlobalParams.
        getRegistrationID();
        checkVersion();
        startLocation();
        getAdvertising();
    }

    private void getRegistrationID() {
        GlobalParams.REGISTRATION_ID = JPushInterface.getRegistrationID(this);
    }

    /**
     * 获得广告
     */
    private void getAdvertising() {
        Bundle bundle = new Bundle();
        HttpEngine.getInstance().getAdvertising(bundle, new ICommonCallBack() {
            @Override
            public void onGetDataByServer(Object object) {
                // Only a wrapped list result is used. The global list is replaced only when it is
                // non-empty, so an empty reply keeps any earlier value.
                if (object instanceof WrapExtraBeanAndList) {
                    WrapExtraBeanAndList res = (WrapExtraBeanAndList) object;
                    List datas = res.getDatas();
                    if (datas.size() > 0) {
                        GlobalParams.advertisings = datas;
                    }
                }
            }

        });
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        Debug.Log("调用定位方法：");
        LocationUtil.getInstance().startLocation(this, new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Prefers the district name and falls back to the city when the district is empty
                // or null.
                if (TextUtils.isEmpty(bdLocation.getDistrict())) {
                    GlobalParams.mCurrentLocation = bdLocation.getCity();
                } else {
                    GlobalParams.mCurrentLocation = bdLocation.getDistrict();
                    Debug.Log("当前城市：" + bdLocation.getDistrict());
                }
                GlobalParams.mGlobalLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                // Stops locating after the first fix, so only one result is stored.
                LocationUtil.getInstance().stopLocation();
            }
        });
    }

    /**
     * 检查是否有新版本
     */
    private void checkVersion() {
        HttpEngine.getInstance().checkVersion(new ICommonCallBack() {
            @Override
            public void onGetDataByServer(Object object) {
                // Any result that is not a Version, such as an error object, leaves hasNewVersion
                // false and the splash continues normally.
                if (object instanceof Version) {
                    final Version newVersion = (Version) object;
                    // If the splash has already navigated away, no dialog is shown on a finishing
                    // activity.
                    if (isFinishing()) {
                        return;
                    }
                    // Only string equality is tested, so any difference counts as an update. For
                    // example, server "1.3" against installed "1.2" shows the dialog, and so would
                    // server "1.1".
                    if (!newVersion.version.equals(CommonUtils.getVersionName(LauncherActivity.this))) {
                        hasNewVersion = true;
                        // 显示dialog
                        showUpdateDialog(newVersion.url);
                    }
                }
            }
        });
    }

    /**
     * Both buttons end the splash. The positive one opens the download URL in whatever app handles
     * ACTION_VIEW, and the negative one goes straight to MainActivity, even on first use.
     */
    private void showUpdateDialog(final String url) {
        CustomDialog.Builder builder = new CustomDialog.Builder(
                this).setTitle("提示")
                .setMessage("发现新版本，是否立即更新?").setPositiveButton("马上",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(
                                        Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                                LauncherActivity.this.finish();

                            }
                        }).setNegativeButton("以后再说",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
                                startActivity(intent);
                                LauncherActivity.this.finish();
                            }
                        });
        CustomDialog customDialog = builder.create();
        customDialog.setCanceledOnTouchOutside(false);//点击dialog外部不可消失
        customDialog.show();
    }

    /**
     * 添加loading加载动画
     */
    private void addLoadingAnimation() {
        // Fades from 20% to full opacity over 500 ms. The end callback starts the navigation
        // timer.
        AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
        aa.setDuration(500);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHandler.sendEmptyMessageDelayed(0, DELAY);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivSplash.startAnimation(aa);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume and pause lifecycle events to the JPush SDK.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
