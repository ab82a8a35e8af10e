/*
 * Equipment list page that inflates fragment_rent_item, binds the pull-to-refresh list in findView
 * and backs it with an AdapterEquipNewest built over the inherited mDatas; its subclasses keep all
 * of this and override only setType and setShowToast.
 */
package cn.solmevia.plane.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterEquipNewest;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 航空装备-最新产品 (type 0, all goods)
 */
public class EquipNewestProductFragment extends BaseEquipFragment {

    /**
     * The objs argument is not stored.
     */
    public static EquipNewestProductFragment newInstance(Object objs) {
        return new EquipNewestProductFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rent_item, container, false);
    }

    @Override
    protected void findView() {
        // Runs from BaseFragment.onActivityCreated, which comes after onCreateView, so getView()
        // already holds the inflated layout here.
        mListView = (PullToRefreshListView) getView().findViewById(R.id.lv_listview);
    }

    @Override
    protected void initAdapter() {
        mAdapter = new AdapterEquipNewest(mDatas, mContext);
    }

    @Override
    protected void setShowToast() {
        showToast = "暂无最新产品";
    }

    @Override
    protected void setType() {
        type = 0;
    }
}
