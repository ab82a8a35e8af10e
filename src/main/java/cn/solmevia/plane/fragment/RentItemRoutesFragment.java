/*
 * Shows a paged list of routes near a latitude and longitude, following the same flow as the
 * charter fragment. getPlaneRountsByServer sends page, size, coordinates and the isClean and
 * isPullDown flags to HttpEngine. onGetDataByServer then reads the matching flags from the reply's
 * ExtraBean to clear, merge and page mDatas. mPage holds the page the next pull-up requests, and
 * isFirstLoad lets only the first non-empty pull-down reply after load or changeLat advance it.
 * Coordinates start at fixed defaults, take the global location on first load, and keep a city set
 * through changeLat.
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
import cn.solmevia.plane.adapter.AdapterRentRoutes;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.GetPlaneBBBModel;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.Debug;
import cn.solmevia.plane.utils.PromptManager;

import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

/**
 * 类描述：租机-飞的航线
 */
public class RentItemRoutesFragment extends BaseFragment implements ICommonCallBack {
    private AdapterRentRoutes mAdapter;
    private LinkedList<GetPlaneBBBModel> mDatas;
    /**
     * Sent with every request; lazyLoad or changeLat may replace these values.
     */
    private double mLat = 32.71413;//默认的纬度
    private double mLng = 108.946327;//默认的经度
    private boolean isCityChosen;//选过城市后不再用定位的经纬度

    public static RentItemRoutesFragment newInstance(Object objs) {
        RentItemRoutesFragment rentItemRoutesFragment = new RentItemRoutesFragment();
        Bundle bundle = new Bundle();
        rentItemRoutesFragment.setArguments(bundle);
        return rentItemRoutesFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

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
        // Created only once per fragment instance, so rows already loaded are kept if this runs
        // again.
        if (mDatas == null)
            mDatas = new LinkedList<>();
        if (mAdapter == null)
            mAdapter = new AdapterRentRoutes(mDatas, mContext);
    }

    @Override
    protected void lazyLoad() {
        // Only the first load fetches. A global location, when present and no city was chosen,
        // replaces the default coordinates before page 1 is requested.
        if (isFirstLoad) {
            if (GlobalParams.mGlobalLatLng != null && !isCityChosen) {
                mLat = GlobalParams.mGlobalLatLng.latitude;
                mLng = GlobalParams.mGlobalLatLng.longitude;
            }
            getPlaneRountsByServer(false, false, true, 1, mPageSize);
        }
    }

    /**
     * Parameter order is isShowDialog, isClean, isPullDown, as in the charter fragment. Without
     * network nothing is sent: with no context it only logs; otherwise it shows a toast and stops
     * the refresh indicator if the list exists.
     */
    private void getPlaneRountsByServer(boolean isShowDialog, boolean isClean, boolean isPullDown, int page, int pageSize) {
        if (!CommonUtils.isNetworkConnected(mContext)) {
            if (mContext == null) {
                Debug.Log("当前的Context为空");
            } else {
                PromptManager.showToast(getActivity(), "请连接网络后重试");
                if (mListView != null)
                    mListView.onRefreshComplete();
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isClean", isClean);
            bundle.putInt("page", page);
            bundle.putInt("pageSize", pageSize);
            bundle.putDouble("lat", mLat);
            bundle.putDouble("lng", mLng);
            bundle.putBoolean("isPullDown", isPullDown);
            HttpEngine.getInstance().getPlaneRount(bundle, this);
        }

    }

    /**
     * Resets paging and fetches page 1 with isClean and isPullDown set, so the reply replaces the
     * old rows and a full page moves mPage to 2. isCityChosen keeps lazyLoad from switching back
     * to the global location.
     */
    public void changeLat(LatLng latlng) {
        mLat = latlng.latitude;
        mLng = latlng.longitude;
        isCityChosen = true;
        mPage = 1;
        isFirstLoad = true;
        getPlaneRountsByServer(false, true, true, 1, mPageSize);
    }

    @Override
    protected void setAttribute() {
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        // Pull-down asks for page 1 without clearing; pull-up asks for mPage.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getPlaneRountsByServer(false, false, true, 1, mPageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getPlaneRountsByServer(false, false, false, mPage, mPageSize);
            }
        });
    }

    @Override
    public void onGetDataByServer(Object obj) {
        // Stopped first for every reply, so failed or unexpected replies also end the pull.
        mListView.onRefreshComplete();
        if (obj instanceof WrapExtraBeanAndList) {
            WrapExtraBeanAndList res = (WrapExtraBeanAndList) obj;
            ExtraBean extraBean = res.getExtraBean();
            // Runs before the code check, so a clean request empties the list even when the reply
            // fails or is empty.
            if (extraBean.isClean) {
                Debug.Log("开始清理飞的航线数据");
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
            }
            // Code 1 is success; an empty page only shows a toast and leaves mPage and isFirstLoad
            // unchanged.
            if (extraBean.code == 1) {
                List<GetPlaneBBBModel> tempList = res.getDatas();
                if (tempList.size() == 0) {
                    PromptManager.showToast(mContext, "暂无飞的航线信息");
                } else {
                    boolean isPullDown = extraBean.isPullDown;
                    // With mPageSize 20, a first reply of 20 rows moves mPage from 1 to 2; later
                    // pull-downs leave it alone because isFirstLoad is false by then.
                    if (isPullDown) {
                        CommonUtils.updateDataForPullDown(mDatas, tempList);
                        if (isFirstLoad && tempList.size() >= mPageSize) { //判断是否是第一次加载，如果是的话，需要校正mPage
                            mPage++;
                        }
                    } else {
                        CommonUtils.updateDataForPullUp(mDatas, tempList);
                        if (tempList.size() == 0) {
                            PromptManager.showToast(mContext, "暂无飞的航线信息");
                            return;
                        }
                        // A short page, say 12 of 20 rows, keeps mPage, so the next pull-up asks
                        // for the same page again.
                        if (tempList.size() >= mPageSize)
                            mPage++;
                    }
                    isFirstLoad = false;
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // The server message is shown only for pull-down requests; a failed pull-up only
                // ends the refresh.
                if (extraBean.isPullDown)
                    PromptManager.showToast(mContext, extraBean.info);
            }
        }
    }

}
