/*
 * Shows a two-tab sign-up screen, "买飞机" and "学飞行", using a ViewPager and a PagerSlidingTabStrip.
 * initVariable creates the two fragments and the page adapter. setAttribute styles the strip, then
 * attaches the adapter to the pager and the pager to the strip.
 */
package cn.solmevia.plane.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterRentPage;
import cn.solmevia.plane.fragment.SignUpBuyFragment;
import cn.solmevia.plane.fragment.SignUpLearnFragment;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class SignUpActivity extends BaseActivity {

	private PagerSlidingTabStrip mTab;
	private ViewPager mViewPager;
	private String[] titles;
	private List<Fragment> fragmentLists;
	private AdapterRentPage mAdapter;

	@Override
	protected void initLayoutAndView() {
		setContentView(R.layout.activity_sign_up);

		mTab = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void initVariable() {
		setDefaultTop();
		titles = new String[] { "买飞机", "学飞行" };
		fragmentLists = new ArrayList<Fragment>();
		initFragmentPager();
	}

	private void setDefaultTop() {
		topbar_title_tv.setVisibility(View.VISIBLE);
		topbar_title_tv.setText("报名表");

		topbar_left_btn.setVisibility(View.VISIBLE);
	}

	private void initFragmentPager() {
		SignUpBuyFragment buyFragment = new SignUpBuyFragment();
		SignUpLearnFragment learnFragment = new SignUpLearnFragment();

		// Only the learn fragment is given the support fragment manager.
		learnFragment.setFragmentManager(getSupportFragmentManager());
		
		fragmentLists.add(buyFragment);
		fragmentLists.add(learnFragment);

		// titles[i] names fragmentLists[i], so the order of the titles must match the order in
		// which the fragments are added.
		mAdapter = new AdapterRentPage(getSupportFragmentManager(),
				fragmentLists, titles);
	}

	@Override
	protected void getBundle() {
	}

	@Override
	protected void setAttribute() {
		setTopLinkage();
		mViewPager.setAdapter(mAdapter);
		// The pager must already have its adapter when it is attached to the strip, because the
		// strip reads its tab titles from that adapter.
		mTab.setViewPager(mViewPager);
	}

	private void setTopLinkage() {
		// 设置Tab指示器样式，并自动填充满屏幕
		mTab.setIndicatorColor(getResources().getColor(R.color.main_red_color));
		// A zero underline height hides the full-width bottom line. The indicator is drawn 5
		// pixels high.
		mTab.setUnderlineHeight(0);
		mTab.setShouldExpand(true);
		mTab.setIndicatorHeight(5);
		// 设置Tab标题文字的大小
		float scale = getResources().getDisplayMetrics().density;
		// Converts 13 dp to pixels, rounding to the nearest pixel. For example, at density 2.0
		// this gives 26.5, which truncates to 26.
		int size = (int) (13 * scale + 0.5f);
		mTab.setTextSize(size);
	}

	@Override
	protected void addListener() {
	}
}
