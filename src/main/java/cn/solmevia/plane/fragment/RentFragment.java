/*
 * Hosts the rent screen: a tab strip over a ViewPager with three child pages in the order
 * reservation, charter, routes, which matches the titles array. Above the pager, an airport and
 * company toggle is visible only while the first page is selected. Touching the toggle updates its
 * highlight and forwards the index to the reservation page. changeLat pushes a new location to all
 * three pages, and getType reports the toggle as 1 for airport or 2 for company.
 */
package cn.solmevia.plane.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterRentPage;
import cn.solmevia.plane.widget.MyPagerSlidingTabStrip;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RentFragment extends BaseFragment {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private String mParam1;
	private String mParam2;
	private RentItemCharterFragment charterFragment;

	private RentItemRoutesFragment routesFragment;

	private LinearLayout ll_tabs;
	private ViewPager mViewPager;
	private MyPagerSlidingTabStrip mTabs;
	private List<Fragment> fragments;
	// 导航
	private String[] titles;
	private AdapterRentPage mAdapter;

	private RentItemReservationFragment reservationFragment;
	private TextView tv_airport;
	private TextView tv_company;
	private int currentTabIndex = 0;
	private FragmentManager mFragmentManager;
	private int mCurrentFragmentIndex = 0;

	public static RentFragment newInstance(String param1, String param2) {
		RentFragment fragment = new RentFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public RentFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rent, container, false);
		return view;
	}

	@Override
	protected void findView() {
		mViewPager = (ViewPager) getView().findViewById(R.id.viewpager);
		mTabs = (MyPagerSlidingTabStrip) getView().findViewById(R.id.tabs);
		tv_airport = (TextView) getView().findViewById(R.id.tv_airport);
		tv_company = (TextView) getView().findViewById(R.id.tv_company);
		ll_tabs = (LinearLayout) getView().findViewById(R.id.ll_tabs);

	}

	@Override
	protected void initVariable() {
		mFragmentManager = getActivity().getSupportFragmentManager();

		fragments = new ArrayList();
		// Titles are matched to pages by position, so this order must follow the add order in
		// initPager.
		titles = new String[] { "预定航程", "特价包机", "飞的航线" };
		initPager();
	}

	private void initPager() {
		charterFragment = RentItemCharterFragment.newInstance(null);
		reservationFragment = RentItemReservationFragment.newInstance(null);
		routesFragment = RentItemRoutesFragment.newInstance(null);
		fragments.add(reservationFragment);

		fragments.add(charterFragment);

		fragments.add(routesFragment);

		// The child fragment manager is used because the pages live inside this fragment.
		mAdapter = new AdapterRentPage(getChildFragmentManager(), fragments,
				titles);
	}

	public int getType(){
		// currentTabIndex 0 (airport) gives 1, and 1 (company) gives 2.
		return currentTabIndex+1;
	}

	@Override
	protected void setAttribute() {
		mViewPager.setAdapter(mAdapter);
		mTabs.setViewPager(mViewPager);
		setTopLinkage();
		// Matches the initial currentTabIndex of 0, so the toggle starts on airport.
		tv_airport.setSelected(true);
		tv_company.setSelected(false);
	}

	/**
	 * 判断机场还是机构
	 * @param mIndex
	 */
	private void switchAdapter(int mIndex) {
		if(reservationFragment!=null){
			reservationFragment.setCurrentIndex(mIndex);
		}

	}

	/**
	 * Any index other than 0 selects company.
	 */
	private void changeTvColor(int mIndex) {
		if (mIndex == 0) {
			// airport
			tv_airport.setSelected(true);
			tv_company.setSelected(false);
		} else {
			tv_company.setSelected(true);
			tv_airport.setSelected(false);
		}
	}

	@Override
	protected void setListener() {
		tv_airport.setOnTouchListener(new TabTouchListener(0));
		tv_company.setOnTouchListener(new TabTouchListener(1));
		mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				//点击预定航程，显示机场和机构按钮
				if(i==0){
					ll_tabs.setVisibility(View.VISIBLE);
				}else{
					ll_tabs.setVisibility(View.GONE);
				}
				mCurrentFragmentIndex = i;
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
	}

	private void setTopLinkage() {
		mTabs.setTextColor(getResources().getColor(R.color.line_color));
		mTabs.setIndicatorColor(getResources().getColor(R.color.deep_red_color));
		mTabs.setUnderlineHeight(0);
		mTabs.setShouldExpand(true);
		mTabs.setIndicatorHeight(5);
		final float scale = getResources().getDisplayMetrics().density;
		// Converts 18 dp to pixels by rounding: density 2.0 gives 36.5, truncated to 36, and
		// density 1.5 gives 27.5, truncated to 27.
		int size = (int) (18 * scale + 0.5f);
		mTabs.setTextSize(size);
	}

	/**
	 * 改变经纬度
	 */
	public void changeLat(LatLng latLng) {
		// Each page is null-checked, so a call made before initVariable has built the pages does
		// nothing.
		if (reservationFragment != null) {
			reservationFragment.changeLat(latLng);
		}
		if (charterFragment != null) {

			charterFragment.changeLat(latLng);
		}
		if (routesFragment != null) {

			routesFragment.changeLat(latLng);
		}

	}

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}

	private class TabTouchListener implements View.OnTouchListener {
		private int mIndex;

		public TabTouchListener(int index) {
			this.mIndex = index;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// onTouch runs for every touch event, including down, move and up. The equality check
			// lets only the first event that changes the selection do any work, and returning true
			// consumes all events.
			if (currentTabIndex == mIndex)
				return true;
			changeTvColor(mIndex);
			switchAdapter(mIndex);
			currentTabIndex = mIndex;
			return true;
		}
	}

}
