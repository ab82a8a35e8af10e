/*
 * Shows a flight school's picture, name, address and description, plus its two kinds of licence
 * course in a tabbed pager. getBundle reads the school model from the intent. setAttribute then
 * uses it for every view and also builds one fragment per course list and binds the tab strip.
 */
package cn.solmevia.plane.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterRentPage;
import cn.solmevia.plane.bean.GetSchoolModel;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.fragment.BusinessLicenseFragment;
import cn.solmevia.plane.fragment.PrivateLicenseFragment;

import com.astuetz.PagerSlidingTabStrip;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 航校详情: the school ("bundle"/"data") and its courses, 私照 and 商照, one tab each.
 */
public class DetailSchoolInfoActivity extends BaseActivity {

	private ImageView iv_bg;
	private TextView tv_title;
	private TextView tv_location;
	private TextView tv_desc;
	private PagerSlidingTabStrip mTabs;
	private ViewPager mViewPager;

	private GetSchoolModel mModel;

	@Override
	protected void initLayoutAndView() {
		setContentView(R.layout.activity_detail_school);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void getBundle() {
		// Expects a Bundle under "bundle" holding a GetSchoolModel under "data"; setAttribute
		// needs it to be non-null.
		mModel = (GetSchoolModel) getIntent().getBundleExtra("bundle").getSerializable("data");
	}

	@Override
	protected void setAttribute() {
		topbar_left_btn.setVisibility(View.VISIBLE);
		topbar_title_tv.setVisibility(View.VISIBLE);
		topbar_title_tv.setText(mModel.getName());
		// The model holds a path relative to Config.IMG_HOST, and the full URL is the two joined
		// together.
		ImageLoader.getInstance().displayImage(Config.IMG_HOST + mModel.getImg(), iv_bg, GlobalParams.mOptions);
		tv_title.setText(mModel.getName());
		tv_location.setText(mModel.getAddress());
		tv_desc.setText(mModel.getDesc());

		// Fragment order must match the title array: index 0 is 私照 and index 1 is 商照.
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(PrivateLicenseFragment.newInstance(mModel.getPrivateLicenses()));
		fragments.add(BusinessLicenseFragment.newInstance(mModel.getBusinessLicenses()));
		mViewPager.setAdapter(new AdapterRentPage(getSupportFragmentManager(), fragments,
				new String[] { "私照", "商照" }));
		mTabs.setIndicatorColor(getResources().getColor(R.color.main_red_color));
		mTabs.setShouldExpand(true);
		// The strip builds its tabs from the pager's adapter, so the adapter is set before this
		// call.
		mTabs.setViewPager(mViewPager);
	}
}
