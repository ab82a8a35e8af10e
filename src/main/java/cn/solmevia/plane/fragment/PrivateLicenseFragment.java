/*
 * Shows a fixed list of SchoolPlaneModel items in a list view with pull-to-refresh turned off.
 * newInstance stores the list in the arguments, onCreate reads it back into mDatas, initVariable
 * wraps it in an AdapterLicense, and setAttribute attaches that adapter to the list.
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
 * 私照
 *
 */
public class PrivateLicenseFragment extends BaseFragment {

	private static final String ARG_PARAM1 = "param";
	private AdapterLicense mAdapter;
	private ArrayList<SchoolPlaneModel> mDatas;
	private PullToRefreshListView mListView;


	public static PrivateLicenseFragment newInstance(ArrayList param) {
		PrivateLicenseFragment fragment = new PrivateLicenseFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_PARAM1, param);
		fragment.setArguments(args);
		return fragment;
	}

	public PrivateLicenseFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// mDatas stays null when no arguments were set, and setAttribute calls size() on it,
			// so callers must go through newInstance with a non-null list.
			mDatas = (ArrayList<SchoolPlaneModel>) getArguments().getSerializable(ARG_PARAM1);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rent_item, container,
				false);
		return view;
	}

	@Override
	protected void findView() {
		mListView = (PullToRefreshListView) getView().findViewById(
				R.id.lv_listview);
	}

	@Override
	protected void initVariable() {
		// mDatas has to be filled by onCreate first, because the adapter is built from it here.
		mAdapter = new AdapterLicense(mDatas, getActivity(), true);
	}

	@Override
	protected void setAttribute() {
		mListView.setAdapter(mAdapter);
		if (mDatas.size() == 0) {

		}
		// DISABLED turns off both pull directions, so the list behaves like an ordinary list.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	protected void setListener() {

	}

}
