/*
 * Base for the app's portrait-only activities: onCreate calls the subclass hooks in a fixed order
 * of layout, top-bar lookup, variables, intent extras, view attributes and listeners. It then
 * loads data either once there or on every onResume, depending on isOnResumeLoadData. On destroy
 * it closes the shared progress dialog and cancels this activity's pending HTTP requests.
 */
package cn.solmevia.plane.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;

public abstract class BaseActivity extends FragmentActivity
{
	protected Button topbar_left_btn;
	protected TextView topbar_title_tv;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		initLayoutAndView();
		// This must follow initLayoutAndView, because findViewById searches the content view set
		// there. Layouts without these ids leave the fields null, so subclasses that touch them
		// need the shared top bar.
		findCommonTopId();
		initVariable();
		getBundle();
		setAttribute();
		addListener();
		if (!isOnResumeLoadData)
			loadData();
	}

	/**
	 * 是否在onResume中执行加载数据 默认是true
	 */
	protected boolean isOnResumeLoadData = true;

	@Override
	protected void onResume()
	{
		// With the default of true, data reloads each time the activity comes to the foreground,
		// including right after onCreate.
		if (isOnResumeLoadData)
			loadData();
		super.onResume();
	}

	/**
	 * 查找通用顶部栏控件，如果没有就不去查找
	 */
	private void findCommonTopId()
	{
		// The catch absorbs a ClassCastException when an id exists but names a different view
		// type.
		try
		{
			topbar_left_btn = (Button) findViewById(R.id.topbar_left_btn);
			topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		}
		catch (Exception e)
		{

		}
	}

	/** 加载数据 */
	protected void loadData()
	{

	}

	/** 添加监听器 */
	protected void addListener()
	{

	}

	/** 设置控件属性 */
	protected void setAttribute()
	{

	}

	/** 获取传递的参数 */
	protected void getBundle()
	{

	}

	/** 初始化变量 */
	protected void initVariable()
	{

	}

	/**
	 * 初始化布局和相关控件
	 */
	protected abstract void initLayoutAndView();

	protected boolean isNetWorkAvailable()
	{
		return CommonUtils.isNetworkConnected(this);
	}

	/** 通用回退按钮 */
	public void back(View view)
	{
		finish();
	}

	/**
	 * 作用：在Activity销毁的时候释放一些未释放或占用资源的东西
	 */
	@Override
	protected void onDestroy()
	{
		/*
		 * 作用：当Activity销毁的时候, 同时关闭掉加载Dialog,解决Dialog的Window
		 * Leaked错误
		 */
		PromptManager.closeProgressDialog();
		// Requests started with this activity are cancelled before the activity is torn down.
		HttpEngine.getInstance().cancelTheRequest(this, true);
		super.onDestroy();
	}

}
