/*
 * Shows a paged list of charter offers near a latitude and longitude in one pull-to-refresh list.
 * Every fetch goes through getSpecialFlights, which puts page, size, coordinates and the
 * isPullDown and isClean flags into a Bundle for HttpEngine. The reply comes back to
 * onGetDataByServer, which reads the matching flags from its ExtraBean to clear, merge and page
 * mDatas. mPage holds the page the next pull-up asks for, and isFirstLoad, shared with lazyLoad
 * and changeLat, decides whether a pull-down reply may move it past page 1.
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
import cn.solmevia.plane.adapter.AdapterRentCharter;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.GetPlaneCCCModel;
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
 * 类描述：租机-包机-特价
 */
public class RentItemCharterFragment extends BaseFragment implements ICommonCallBack {
    private double mLat = 32.71413;//默认的纬度
    private double mLng = 108.946327;//默认的经度
    private boolean isCityChosen;//选过城市后不再用定位的经纬度

    /**
     * The list given to mAdapter in initVariable; replies change it in place and then notify the
     * adapter.
     */
    private LinkedList<GetPlaneCCCModel> mDatas;
    private AdapterRentCharter mAdapter;

    public static RentItemCharterFragment newInstance(Object objs) {
        RentItemCharterFragment rentItemCharterFragment = new RentItemCharterFragment();
        Bundle bundle = new Bundle();
        rentItemCharterFragment.setArguments(bundle);
        return rentItemCharterFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    protected void loadData() {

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
            getSpecialFlights(false, false, true, 1, mPageSize);
        }
    }

    /**
     * With no network nothing is sent: a toast is shown and the refresh indicator is stopped, if
     * the list exists yet, so a pull does not keep spinning. Otherwise the request goes to
     * HttpEngine with this fragment as callback, and the Bundle keys match the ExtraBean fields
     * that onGetDataByServer reads.
     */
    private void getSpecialFlights(boolean isShowDialog, boolean isClean, boolean isPullDown, int page, int pageSize) {
        if (!CommonUtils.isNetworkConnected(mContext)) {
            PromptManager.showToast(mContext, "请连接网络后再试");
            if (mListView != null) {
                mListView.onRefreshComplete();
            }
        } else {
            if (isShowDialog)
                PromptManager.showProgressDialog(mContext);
            Bundle bundle = new Bundle();
            bundle.putInt("page", page);
            bundle.putInt("pageSize", pageSize);
            bundle.putDouble("lat", mLat);
            bundle.putDouble("lng", mLng);
            bundle.putBoolean("isPullDown", isPullDown);
            bundle.putBoolean("isClean", isClean);
            HttpEngine.getInstance().getSpecialFlights(bundle, this);
        }
    }

    /**
     * Sets isFirstLoad again so a full first page advances mPage. It passes isClean so the old
     * rows are dropped when the reply arrives. Before this page's list exists, lazyLoad fetches
     * for the chosen place when the page is first shown.
     */
    public void changeLat(LatLng latlng) {
        mLat = latlng.latitude;
        mLng = latlng.longitude;
        isCityChosen = true;
        mPage = 1;
        isFirstLoad = true;
        if (mListView != null)
            getSpecialFlights(false, true, true, 1, mPageSize);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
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
        mAdapter = new AdapterRentCharter(mDatas, mContext);
    }

    @Override
    protected void setAttribute() {
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        // Pull-down always asks for page 1 without clearing, so its reply is merged by pull-down
        // rules; pull-up asks for the page held in mPage.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getSpecialFlights(false, false, true, 1, mPageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getSpecialFlights(false, false, false, mPage, mPageSize);
            }
        });
    }

    @Override
    public void onGetDataByServer(Object obj) {
        // Stopped first for every reply, so failed replies and replies of another type also end
        // the pull.
        mListView.onRefreshComplete();
        if (obj instanceof WrapExtraBeanAndList) {
            WrapExtraBeanAndList res = (WrapExtraBeanAndList) obj;
            ExtraBean extraBean = res.getExtraBean();
            // Clearing comes before the code check, so a clean request empties the list even when
            // the reply then fails or is empty.
            if (extraBean.isClean) {
                Debug.Log("开始清理特价包机的数据");
                mDatas.clear();
                mAdapter.notifyDataSetChanged();
            }
            // Code 1 is success; an empty page only shows a toast and leaves mPage and isFirstLoad
            // as they are.
            if (extraBean.code == 1) {
                List<GetPlaneCCCModel> tempList = res.getDatas();
                if (tempList.size() == 0) {
                    PromptManager.showToast(mContext, "暂无特价包机信息");
                } else {
                    boolean isPullDown = extraBean.isPullDown;
                    // Example with mPageSize 20: the first load returns 20 rows, mPage goes from 1
                    // to 2 and the next pull-up requests page 2. A later pull-down of 20 rows
                    // leaves mPage alone, because isFirstLoad is false by then.
                    if (isPullDown) {
                        CommonUtils.updateDataForPullDown(mDatas, tempList);
                        if (isFirstLoad && tempList.size() >= mPageSize) { //判断是否是第一次加载，如果是的话，需要校正mPage
                            mPage++;
                        }
                    } else {
                        // A pull-up page of fewer than mPageSize rows keeps mPage, so the next
                        // pull-up asks for the same page again.
                        CommonUtils.updateDataForPullUp(mDatas, tempList);
                        if (tempList.size() == 0) {
                            PromptManager.showToast(mContext, "暂无特价包机信息");
                            return;
                        }
                        if (tempList.size() >= mPageSize)
                            mPage++;
                    }
                    // Cleared after any non-empty reply, so only the first successful page after
                    // load or changeLat can advance mPage on pull-down.
                    isFirstLoad = false;
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // Server error text is shown only for pull-down requests; a failed pull-up just
                // ends the refresh.
                if (extraBean.isPullDown)
                    PromptManager.showToast(mContext, extraBean.info);
            }
        }
    }

}
