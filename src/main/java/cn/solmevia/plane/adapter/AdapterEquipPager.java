/*
 * Serves the equipment tabs with AdapterRentPage's fragment pager unchanged; fragments and titles
 * pair by index.
 */
package cn.solmevia.plane.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 航空装备的五个分页，与租机分页的写法相同
 */
public class AdapterEquipPager extends AdapterRentPage {

    public AdapterEquipPager(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments, titles);
    }
}
