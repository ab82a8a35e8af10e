/*
 * Shows the school-search layout with a back button and the title "搜索航校", and adds no data loading
 * or listeners of its own.
 */
package cn.solmevia.plane.activity;

import android.view.View;

import cn.solmevia.plane.R;

public class SearchSchoolActivity extends BaseActivity {

	@Override
	protected void initLayoutAndView() {
		setContentView(R.layout.activity_search_school);
	}

	@Override
	protected void initVariable() {
		setDefaultTop();
	}

	private void setDefaultTop() {
		topbar_left_btn.setVisibility(View.VISIBLE);
		topbar_title_tv.setVisibility(View.VISIBLE);
		topbar_title_tv.setText("搜索航校");
	}

}
