/*
 * Sets up process-wide libraries once, when the application starts: the ActiveAndroid database
 * layer, the Baidu map SDK, a crash handler, Universal Image Loader and JPush push messaging. It
 * releases the database layer again on termination. onCreate runs every initializer after the
 * platform's own setup, so activities can use these singletons without initializing them first.
 */
package cn.solmevia.plane;

import android.app.Application;

import cn.solmevia.plane.utils.MyCrashHandler;
import cn.jpush.android.api.JPushInterface;

import com.activeandroid.ActiveAndroid;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class AppApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ActiveAndroid.initialize(this);
		initBaiduSDK();
		//用于测试环境
		GlobalParams.isDebug=false;
		// 避免弹出恶心的alerDialog
		avoidCrashDialog();
		initUniveralImageLoader();
		initJpushSDK();
	}

	/**
	 * 初始化极光推送
	 */
	private void initJpushSDK()
	{
		JPushInterface.setDebugMode(false); 	// 关闭调试日志
		JPushInterface.init(this);            		// 初始化 JPush
	}

	/**
	 * 避免弹出恶心的alerDialog
	 */
	private void avoidCrashDialog()
	{
		MyCrashHandler mCrashHandler = MyCrashHandler.getInstance();
		mCrashHandler.init(getApplicationContext());
		// The handler is installed only on the thread running onCreate, the main thread, so
		// exceptions thrown on other threads don't reach it.
		Thread.currentThread().setUncaughtExceptionHandler(mCrashHandler);
	}

	/**
	 * 初始化ImageLoader
	 */
	private  void initUniveralImageLoader()
	{
		// Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2), three at a time, and take
		// tasks first-in first-out; the disk cache is capped at 73,400,320 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(3).tasksProcessingOrder(QueueProcessingType.FIFO).diskCacheSize(70 * 1024 * 1024) // 70M
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 初始化百度地图SDK
	 */
	private void initBaiduSDK()
	{
		SDKInitializer.initialize(this);
	}

	@Override
	public void onTerminate() {
		// Database resources are released before the platform's own teardown runs.
		ActiveAndroid.dispose();
		super.onTerminate();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
}
