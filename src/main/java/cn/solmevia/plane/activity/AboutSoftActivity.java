/*
 * Static about screen: it shows the about-software layout and turns on the shared top bar's title
 * and back button.
 */
package cn.solmevia.plane.activity;

import android.view.View;

import cn.solmevia.plane.R;

public class AboutSoftActivity extends BaseActivity
{

	@Override
	protected void initLayoutAndView()
	{
		setContentView(R.layout.activity_about_soft);
	}

	@Override
	protected void initVariable()
	{
		topbar_title_tv.setVisibility(View.VISIBLE);
		topbar_title_tv.setText("关于软件");
		topbar_left_btn.setVisibility(View.VISIBLE);
	}

}
