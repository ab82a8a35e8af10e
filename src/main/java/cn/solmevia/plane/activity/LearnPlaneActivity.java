/*
 * Shows the flight-school lists as two tabs, domestic and foreign, in a ViewPager with a tab
 * strip. When the intent carries a school model from the map screen, the domestic tab's fragment
 * is built from it. Otherwise both fragments use their default constructors. The tab strip's page
 * listener keeps mCurrentIndex current, and the search button reads it to tell SearchActivity
 * which tab was showing. The top-right location icon opens the map of schools.
 */
package cn.solmevia.plane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterRentPage;
import cn.solmevia.plane.bean.GetSchoolModel;
import cn.solmevia.plane.fragment.DomesticSchoolFragment;
import cn.solmevia.plane.fragment.ForeignSchoolFragment;
import cn.solmevia.plane.utils.Debug;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 学飞行
 */
public class LearnPlaneActivity extends BaseActivity {
    /**
     * Paired by index with titles: fragment 0 is domestic and fragment 1 is foreign. The adapter
     * relies on both lists having the same order and length.
     */
    private List<Fragment> fragments;

    private PagerSlidingTabStrip mTabs;// 导航条
    private ViewPager mViewPager;// 导航条包含的Fragment
    private ImageView iv_top_right;
    private Button main_top_spinner;
    private TextView tv_search;
    private String[] titles;
    private AdapterRentPage mAdapter;
    /**
     * The selected tab, updated only through the tab strip's page listener. It starts at 0, the
     * first tab.
     */
    private int mCurrentIndex = 0;
    private GetSchoolModel mMapBringDatas;// 地图传过来的数据

    @Override
    protected void initLayoutAndView() {
        setContentView(R.layout.activity_learn_plane);
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
        main_top_spinner = (Button) findViewById(R.id.main_top_spinner);
        tv_search = (TextView) findViewById(R.id.tv_search);
        main_top_spinner = (Button) findViewById(R.id.main_top_spinner);
        main_top_spinner.setVisibility(View.INVISIBLE);
    }

    /**
     * Reads the optional "data" model from the "bundle" extra. It must run before initVariable for
     * the map data to reach the domestic fragment.
     */
    @Override
    protected void getBundle() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mMapBringDatas = (GetSchoolModel) bundle.getSerializable("data");
        } else {
            Debug.Log("传入的bundle为空");
        }
    }

    @Override
    protected void initVariable() {
        setDefaultTop();
        titles = new String[]{"国内航校", "国外航校"};
        fragments = new ArrayList<>();
        initFragments();
        mAdapter = new AdapterRentPage(getSupportFragmentManager(), fragments, titles);
    }

    private void setDefaultTop() {
        iv_top_right.setVisibility(View.VISIBLE);
        iv_top_right.setImageResource(R.mipmap.white_location);
        topbar_left_btn.setVisibility(View.VISIBLE);
        tv_search.setVisibility(View.VISIBLE);
    }

    /**
     * Only the domestic fragment takes the map data, through newInstance. The foreign fragment is
     * always created plain.
     */
    private void initFragments() {
        DomesticSchoolFragment domesticSchoolFragment;
        if (mMapBringDatas != null) {
            domesticSchoolFragment = DomesticSchoolFragment.newInstance(mMapBringDatas);
        } else {
            domesticSchoolFragment = new DomesticSchoolFragment();
        }
        ForeignSchoolFragment foreignSchoolFragment = new ForeignSchoolFragment();
        fragments.add(domesticSchoolFragment);
        fragments.add(foreignSchoolFragment);
    }

    @Override
    protected void setAttribute() {
        setTopLinkage();
        // The adapter must be attached before the strip is bound, because setViewPager builds its
        // tabs from the pager's adapter.
        mViewPager.setAdapter(mAdapter);
        mTabs.setViewPager(mViewPager);
    }

    @Override
    protected void addListener() {
        iv_top_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LearnPlaneActivity.this, MapSchoolActivity.class);
                startActivity(intent);
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 国内 1 国外
                int type = mCurrentIndex + 1;
                Intent intent = new Intent(LearnPlaneActivity.this, SearchActivity.class);
                intent.putExtra("isRent", false);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        // The listener is set on the strip rather than the pager, which keeps the strip's own
        // indicator tracking while reporting selections here.
        mTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setTopLinkage() {
        mTabs.setIndicatorColor(getResources().getColor(R.color.main_red_color));
        mTabs.setUnderlineHeight(0);
        // 设置Tab是自动填充满屏幕的
        mTabs.setShouldExpand(true);
        // 设置Tab Indicator的高度
        mTabs.setIndicatorHeight(5);
        // 设置Tab标题文字的大小
        float scale = getResources().getDisplayMetrics().density;
        // Converts 13 dp to pixels with rounding. For example, at density 3.0 this gives 13 × 3 +
        // 0.5 = 39.5, which truncates to 39 px.
        int size = (int) (13 * scale + 0.5f);
        mTabs.setTextSize(size);
    }
}
