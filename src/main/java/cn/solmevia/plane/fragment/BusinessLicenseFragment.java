/*
 * Shows a fixed list of SchoolPlaneModel items handed in through the arguments bundle, with
 * pull-to-refresh turned off and no network requests. newInstance stores the list as a
 * Serializable under "param", and onCreate reads it back into mDatas for the adapter to display.
 */
package cn.solmevia.plane.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterLicense;
import cn.solmevia.plane.bean.SchoolPlaneModel;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 商家认证
 */
public class BusinessLicenseFragment extends BaseFragment {
    private ArrayList<SchoolPlaneModel> mDatas;
    private AdapterLicense mAdapter;
    private static final String ARG_PARAM1 = "param";
    /**
     * Declared here, so it hides any mListView inherited from BaseFragment; this class's methods
     * use only this one.
     */
    private PullToRefreshListView mListView;


    public BusinessLicenseFragment() {
        // Required empty public constructor
    }

    /**
     * @param param Parameter 1.
     * @return A new instance of fragment BusinessLicenseFragment.
     */
    public static BusinessLicenseFragment newInstance(ArrayList param) {
        BusinessLicenseFragment fragment = new BusinessLicenseFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments mDatas stays null, and initVariable and setAttribute then use it
            // as is, so the fragment should be built through newInstance.
            mDatas = (ArrayList<SchoolPlaneModel>) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rent_item, container, false);
        return view;
    }

    @Override
    protected void findView() {
        mListView = (PullToRefreshListView) getView().findViewById(R.id.lv_listview);
    }

    @Override
    protected void initVariable() {
        mAdapter = new AdapterLicense(mDatas, getActivity(), false);
    }

    @Override
    protected void setAttribute() {
        mListView.setAdapter(mAdapter);
        if (mDatas.size() == 0) {
        }
        // DISABLED turns off both pull-down and pull-up, since this list never reloads.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected void setListener() {

    }
}
