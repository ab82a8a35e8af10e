package cn.solmevia.plane.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments with tab titles. Title i labels fragment i; the tab strips read them through
 * getPageTitle.
 */
public class AdapterRentPage extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public AdapterRentPage(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
