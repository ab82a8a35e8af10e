/*
 * Hosts a five-tab pager of equipment pages beneath an advertising pager. initVariable fills the
 * fragments list and the titles array in the same order, five entries each, then builds the pager
 * adapter on the child fragment manager from them. setAttribute starts the ad pager, styles the
 * tab strip, sets the adapter and only then binds the strip to the pager, because the strip needs
 * a pager that already has an adapter. onCreate reads the two string arguments into fields.
 */
package cn.solmevia.plane.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterEquipPager;
import cn.solmevia.plane.bean.Advertising;
import cn.solmevia.plane.utils.AdvertisingUtil;
import cn.solmevia.plane.widget.MyViewPager;

import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link EquipFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EquipFragment extends BaseFragment
{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Tab pages in display order, kept in step with titles.
     */
    private List<Fragment> fragments;
    private MyViewPager mViewPager;
    private PagerSlidingTabStrip mTabs;
       private AdapterEquipPager mAdapter;
    private String[] titles;

    private String mParam1;
    private String mParam2;

    private ViewPager adViewPager;
    private ArrayList<ImageView> imageList;

    //dot container
    private LinearLayout pointGroup;
    private RelativeLayout rl_auto_page;

    private FragmentManager mFragmentManager;

    protected int lastPosition;

    List<Advertising> advertisingList;

    public static EquipFragment newInstance(String param1, String param2)
    {
        EquipFragment fragment = new EquipFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public EquipFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was created without setArguments, and then both
        // params stay null.
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_equip, container, false);
    }

    public void onButtonPressed(Uri uri)
    {
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    protected void findView()
    {
        mViewPager = (MyViewPager) getView().findViewById(R.id.viewpager);
        mTabs = (PagerSlidingTabStrip) getView().findViewById(R.id.tabs);

        adViewPager = (ViewPager) getView().findViewById(R.id.inside_vp);
        pointGroup = (LinearLayout) getView().findViewById(R.id.point_group);
        rl_auto_page = (RelativeLayout) getView().findViewById(R.id.rl_auto_page);
    }

    @Override
    protected void initVariable()
    {
        mFragmentManager=getActivity().getSupportFragmentManager();
        fragments = new ArrayList<>();
        titles = new String[]{"最新产品", "服饰", "装备", "航材", "套材"};
        // initPager must fill fragments before the adapter is built from it.
        initPager();
        // The child fragment manager is used because the tab pages are nested inside this
        // fragment.
        mAdapter = new AdapterEquipPager(getChildFragmentManager(), fragments, titles);

    }

    @Override
    protected void setAttribute()
    {

        setAdvViewPagerAdapter();

        setTopLinkage();
        // The adapter is set before setViewPager, since the tab strip builds its tabs from the
        // pager's adapter.
        mViewPager.setAdapter(mAdapter);
        mTabs.setViewPager(mViewPager);

    }

    private void setAdvViewPagerAdapter()
    {
        AdvertisingUtil au = new AdvertisingUtil(mContext, adViewPager);
        au.showAdertising(rl_auto_page, pointGroup, "航空装备");
    }


    /**
     * 顶部与底部的联动
     */
    private void setTopLinkage()
    {
        mTabs.setIndicatorColor(getResources().getColor(R.color.main_red_color));
        // A zero underline height hides the strip's full-width underline, so only the indicator
        // bar shows.
        mTabs.setUnderlineHeight(0);
        mTabs.setShouldExpand(true);
        mTabs.setIndicatorHeight(5);
        mTabs.setTabPaddingLeftRight(2);
        float density = this.getResources().getDisplayMetrics().density;
        // Converts 13 dp to pixels with rounding: at density 1.5, 13 × 1.5 = 19.5, plus 0.5 is
        // 20.0, cast to 20; at density 2, 26.5 is cast to 26.
        int textSize = (int) (13 * density + 0.5f);
        mTabs.setTextSize(textSize);
    }

    private void initPager()
    {
        // Each page is created with a null argument; the order they are added below is the tab
        // order and matches titles.
        Fragment firstFragment = EquipNewestProductFragment.newInstance(null);
        Fragment secondFragment = EquipDressFragment.newInstance(null);
        Fragment thirdFragment = EquipFragmentEquipment.newInstance(null);
        Fragment fourthFragment = EquipMaterialFragment.newInstance(null);
        Fragment fifthFragment = EquipSetOfMaterialFragment.newInstance(null);

        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);
        fragments.add(fourthFragment);
        fragments.add(fifthFragment);
    }

    public interface OnFragmentInteractionListener
    {
        public void onFragmentInteraction(Uri uri);
    }

}
