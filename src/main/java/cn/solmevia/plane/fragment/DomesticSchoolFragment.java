/*
 * Shows a paged list of domestic schools requested for a latitude and longitude, with pull-down
 * refresh and pull-up load-more through PullToRefreshListView. initVariable builds mDatas and
 * AdapterSchool and copies GlobalParams.mGlobalLatLng into lat and lng when it is set. setListener
 * and loadData both go through getDomesticSchool, gated by canLoad. Each response lands in
 * onGetDataByServer, which ends the pull animation, merges the page into mDatas and advances mPage
 * on a full page.
 */
package cn.solmevia.plane.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterSchool;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.GetSchoolModel;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.Debug;
import cn.solmevia.plane.utils.PromptManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * 院校列表
 */
public class DomesticSchoolFragment extends BaseFragment implements ICommonCallBack {


    /**
     * Bundle key under which newInstance stores its argument.
     */
    private static final String ARG_PARAM1 = "param1";

    private PullToRefreshListView mListView;

    private AdapterSchool mAdapter;
    private LinkedList<GetSchoolModel> mDatas;


    /**
     * Fallback coordinates, sent when no global location is set at the time initVariable runs.
     */
    private double lat = 32.71413;
    private double lng = 108.946327;

    /**
     * Gates every request. When false, a pull only ends the refresh animation and loadData does
     * nothing.
     */
    boolean canLoad = true;

    /**
     * 实例化该fragment
     *
     * @param obj 第一次请求时候的数据
     * @return fragment
     */
    public static DomesticSchoolFragment newInstance(Serializable obj) {
        DomesticSchoolFragment fragment = new DomesticSchoolFragment();
        Bundle args = new Bundle();
        // A null object is only logged; it is still put into the arguments.
        if (obj == null) {
            Debug.Log("在国内fragment接受到的参数为空");
        }
        args.putSerializable(ARG_PARAM1, obj);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        mDatas = new LinkedList<>();
        mAdapter = new AdapterSchool(mDatas, getActivity());

        // The location is read once here, so a later change to GlobalParams.mGlobalLatLng is not
        // used until initVariable runs again.
        if (GlobalParams.mGlobalLatLng != null) {

            lat = GlobalParams.mGlobalLatLng.latitude;
            lng = GlobalParams.mGlobalLatLng.longitude;
        }
    }

    @Override
    protected void setAttribute() {
        // Needs mListView from findView and mAdapter from initVariable.
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                if (canLoad) {

                    getDomesticSchool(false, true, 1, mPageSize);
                } else {
                    // onRefreshComplete is still called when skipping, so the pull indicator does
                    // not stay open.
                    mListView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (canLoad) {
                    // Pull-up requests mPage, which only advances after a full page.
                    getDomesticSchool(false, false, mPage, mPageSize);
                } else {
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 调用getDomesticSchool接口
     */
    @Override
    protected void loadData() {

        if (canLoad) {

            // The first request is a page-1 pull-down without a progress dialog.
            getDomesticSchool(false, true, 1, mPageSize);
        }
    }

    /**
     * 国内院校
     *
     * @param page 页面分页，从第一页开始
     */
    private void getDomesticSchool(boolean isShowDialog, boolean isPullDown, int page, int pageSize) {

        // When offline, the pull is completed and nothing is sent.
        if (!CommonUtils.isNetworkConnected(mContext)) {
            PromptManager.showToast(mContext, "请连接网络后重试");
            mListView.onRefreshComplete();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putInt("pageSize", pageSize);
        // The coordinates go with every page, so each page is requested for the location captured
        // in initVariable.
        bundle.putDouble("lat", lat);
        bundle.putDouble("lng", lng);
        bundle.putBoolean("isPullDown", isPullDown);
        // Results come back to onGetDataByServer on this fragment.
        HttpEngine.getInstance().getDomesticSchools(bundle, this, true);
    }


    @Override
    public void onGetDataByServer(Object object) {

        // The pull animation ends before the result is inspected, so it stops whatever the
        // outcome.
        mListView.onRefreshComplete();

        // Only WrapExtraBeanAndList is handled; any other result, including a String, shows
        // nothing.
        if (object instanceof WrapExtraBeanAndList) {
            WrapExtraBeanAndList result = (WrapExtraBeanAndList) object;

            final ExtraBean extraBean = result.getExtraBean();

            if (extraBean.code == 1) {

                List<GetSchoolModel> gsm = result.getDatas();

                if (gsm.size() == 0) {

                    PromptManager.showToast(mContext, "暂无国内航校");
                } else {
                    boolean isPullDown = extraBean.isPullDown;
                    // The mode comes from the response's ExtraBean, not from fragment state.
                    if (isPullDown) {

                        // 下拉刷新 表示会从第一页开始
                        CommonUtils.updateDataForPullDown(mDatas, gsm);
                        // With mPageSize 10, a first load of 10 schools steps mPage; later
                        // refreshes keep it because isFirstLoad is cleared below.
                        if (isFirstLoad && gsm.size() >= mPageSize) {
                            mPage++;
                        }
                    } else {

                        // 上拉加载
                        boolean isRemove = CommonUtils.updateDataForPullUp(mDatas, gsm);
                        // updateDataForPullUp returns a flag. When it is true, the "no more" toast
                        // is shown, and the merged rows are still redrawn below.
                        if (isRemove) {

                            PromptManager.showToast(mContext, "暂无更多航校信息");
                        }

                        if (gsm.size() == 0) {
                            PromptManager.showToast(mContext, "暂无国内航校");
                            return;
                        }

                        // A short page, for example 6 of 10, leaves mPage unchanged, so the next
                        // pull-up requests that page again.
                        if (gsm.size() >= mPageSize) {
                            mPage++;
                        }
                    }

                    isFirstLoad = false;
                    mAdapter.notifyDataSetChanged();
                }
            } else {

                // Server errors are shown only for pull-down requests; failed load-more responses
                // stay silent.
                if (extraBean.isPullDown) {

                    PromptManager.showToast(mContext, extraBean.info);
                }
            }
        }
    }

}
