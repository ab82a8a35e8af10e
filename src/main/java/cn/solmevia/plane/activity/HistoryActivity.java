/*
 * Shows the user's saved planes and goods in two tabs, one fragment each. initVariable builds the
 * pager adapter, so it must run before setAttribute binds that adapter to the pager and the tab
 * strip.
 */
package cn.solmevia.plane.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterRentPage;
import cn.solmevia.plane.fragment.CollectionGoodsFragment;
import cn.solmevia.plane.fragment.CollectionPlaneFragment;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/** 浏览记录: the favourite planes and goods, one tab each */
public class HistoryActivity extends BaseActivity {

	private PagerSlidingTabStrip mTabs;
	private ViewPager mViewPager;
	private AdapterRentPage mAdapter;

	@Override
	protected void initLayoutAndView() {
		setContentView(R.layout.activity_history);
		mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void initVariable() {
		// Fragment order must match the titles: index 0 is 机票收藏 and index 1 is 商品收藏.
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(CollectionPlaneFragment.newInstance());
		fragments.add(CollectionGoodsFragment.newInstance());
		mAdapter = new AdapterRentPage(getSupportFragmentManager(), fragments,
				new String[] { "机票收藏", "商品收藏" });
	}

	@Override
	protected void setAttribute() {
		topbar_title_tv.setVisibility(View.VISIBLE);
		topbar_title_tv.setText("浏览记录");
		topbar_left_btn.setVisibility(View.VISIBLE);
		mTabs.setIndicatorColor(getResources().getColor(R.color.main_red_color));
		mTabs.setShouldExpand(true);
		mViewPager.setAdapter(mAdapter);
		// Comes after setAdapter, because the strip reads its tabs from the pager's adapter.
		mTabs.setViewPager(mViewPager);
	}
}
