/*
 * Shows two location-based lists, airports and aviation companies, in one pull-to-refresh list,
 * swapping adapters by mCurrentTabIndex. Each list has its own LinkedList, adapter and page
 * counter, but both share defaultLat and defaultLng, mListView and the isFirstLoad flag. Each
 * request is tagged with REQUEST_CODE_AIRPORT or REQUEST_CODE_COMPANY. onGetDataByServer uses the
 * tag in the reply's ExtraBean to clear the matching list and to route the reply to
 * updateAirportListView or updateCompanyListView. Airports load on the first loadData; companies
 * load when their tab is first shown with an empty list, or after changeLat.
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
import cn.solmevia.plane.adapter.AdapterRentReservationAirports;
import cn.solmevia.plane.adapter.AdapterRentReservationCompany;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.GetAreasModel;
import cn.solmevia.plane.bean.GetSellersModel;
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
 * 类描述：租机-预约包机-机场
 *
 */
public class RentItemReservationFragment extends BaseFragment implements ICommonCallBack {
    private LinkedList<GetAreasModel> mDatas;
    private LinkedList<GetSellersModel> mCompanyDatas;
    /**
     * Tags put into each request Bundle; onGetDataByServer compares ExtraBean.requestCode with
     * them, so the two values must differ.
     */
    private int REQUEST_CODE_AIRPORT = 10, REQUEST_CODE_COMPANY = 20;
    private AdapterRentReservationAirports mAdapter;//预定包机机场
    private AdapterRentReservationCompany mCompanyAdapter;//预定包机通航公司

    //当前显示的是机场页还是通航公司页,0:机场选择，1：通航公司选择
    private int mCurrentTabIndex = 0;
    /**
     * The company page that the next pull-up requests; it is kept apart from mPage so paging one
     * list does not move the other.
     */
    private int mCompanyPage = 1;
    /**
     * Coordinates for every request of both lists; loadData may replace them with the global
     * location, and changeLat may replace them with a chosen one.
     */
    private double defaultLat = 32.71413, defaultLng = 108.946327;

    public static RentItemReservationFragment newInstance(Object objs) {
        RentItemReservationFragment rentItemReservationFragment = new RentItemReservationFragment();
        Bundle bundle = new Bundle();
        rentItemReservationFragment.setArguments(bundle);
        return rentItemReservationFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rent_item, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    protected void loadData() {
        // Only airports are requested here: page 1 with isPullDown true and isClean false, so the
        // reply is merged by pull-down rules and may advance mPage while isFirstLoad is true.
        if (isFirstLoad) {
            if (GlobalParams.mGlobalLatLng != null) {
                defaultLat = GlobalParams.mGlobalLatLng.latitude;
                defaultLng = GlobalParams.mGlobalLatLng.longitude;
            }
            getScheduledAirportsByServer(true, true, false, 1, mPageSize, defaultLat, defaultLng);
        }
    }

    /**
     * 机场选项列表
     */
    private void getScheduledAirportsByServer(boolean isShowDialog, boolean isPullDown, boolean isClean, int page, int pageSize, double... latLng) {
        // Argument order is isShowDialog, isPullDown, isClean, unlike the charter and routes
        // fragments, which take isClean before isPullDown. latLng needs at least two values,
        // latitude then longitude. mListView must already exist, since the no-network branch stops
        // its refresh indicator without a null check.
        if (!CommonUtils.isNetworkConnected(mContext)) {
            PromptManager.showToast(mContext, "请连接网络后重试");
            mListView.onRefreshComplete();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("page", page);
            bundle.putInt("pageSize", pageSize);
            bundle.putDouble("lat", latLng[0]);
            bundle.putDouble("lng", latLng[1]);
            bundle.putBoolean("isPullDown", isPullDown);
            bundle.putBoolean("isClean", isClean);
            bundle.putInt("requestCode", REQUEST_CODE_AIRPORT);
            HttpEngine.getInstance().getScheduledAirports(bundle, this);
        }
    }

    /**
     * 预约包机界面通航公司数据
     *
     * @param isClean      是否需要清理数据
     */
    private void getScheduledCompanyByServer(boolean isShowDialog, boolean isPullDown, boolean isClean, int page, int pageSize, double... latLng) {
        // Same rules as getScheduledAirportsByServer; only the requestCode and the HttpEngine call
        // differ.
        if (!CommonUtils.isNetworkConnected(mContext)) {
            PromptManager.showToast(mContext, "请连接网络后重试");
            mListView.onRefreshComplete();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("page", page);
            bundle.putInt("pageSize", pageSize);
            bundle.putDouble("lat", latLng[0]);
            bundle.putDouble("lng", latLng[1]);
            bundle.putBoolean("isPullDown", isPullDown);
            bundle.putBoolean("isClean", isClean);
            bundle.putInt("requestCode", REQUEST_CODE_COMPANY);
            HttpEngine.getInstance().getScheduledCompany(bundle, this);
        }
    }

    /**
     * Reloads both lists from page 1 with isClean set, so either tab shows the new location.
     */
    public void changeLat(LatLng latLng) {
        defaultLat = latLng.latitude;
        defaultLng = latLng.longitude;
        Debug.Log("当前的经纬度为：" + latLng.latitude + "/" + latLng.longitude);
        // mPage counts the airport pages and mCompanyPage the company pages; both start again.
        mPage = 1;
        mCompanyPage = 1;
        isFirstLoad = true;
        // Both requests set isClean, so each reply empties its own list before the new rows go in,
        // whichever tab is showing.
        getScheduledAirportsByServer(false, true, true, 1, mPageSize, defaultLat, defaultLng);//换成当前城市的经纬度
        getScheduledCompanyByServer(false, true, true, 1, mPageSize, defaultLat, defaultLng);
    }

    @Override
    protected void findView() {
        mListView = (PullToRefreshListView) getView().findViewById(R.id.lv_listview);
    }

    @Override
    protected void initVariable() {
        // Each list and adapter is created only once per fragment instance, so data already loaded
        // is kept if this runs again.
        if (mDatas == null)
            mDatas = new LinkedList<>();
        if (mAdapter == null)
            mAdapter = new AdapterRentReservationAirports(mDatas, mContext);
        if (mCompanyDatas == null)
            mCompanyDatas = new LinkedList<>();
        if (mCompanyAdapter == null)
            mCompanyAdapter = new AdapterRentReservationCompany(mCompanyDatas, mContext);
    }

    @Override
    protected void setAttribute() {
        switchAdapter();
    }

    /**
     * Tab 0 shows airports. Any other index shows companies and, if none are loaded yet, requests
     * company page 1 without clearing. Setting the adapter again makes the list show rows that
     * arrived while the other tab was shown, since replies only notify the adapter of the visible
     * tab.
     */
    private void switchAdapter() {
        if (mCurrentTabIndex == 0)
            mListView.setAdapter(mAdapter);
        else {
            if (mCompanyDatas.size() == 0) {
                getScheduledCompanyByServer(false, true, false, 1, mPageSize, defaultLat, defaultLng);
            }
            mListView.setAdapter(mCompanyAdapter);
        }
    }

    /**
     * Requires mListView, because switchAdapter sets the adapter on it straight away.
     */
    public void setCurrentIndex(int index) {
        this.mCurrentTabIndex = index;
        switchAdapter();
    }

    @Override
    protected void setListener() {
        // Each gesture acts only on the visible tab's list: pull-down asks for page 1, and pull-up
        // asks for that list's own page counter.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mCurrentTabIndex == 0)
                    getScheduledAirportsByServer(false, true, false, 1, mPageSize, defaultLat, defaultLng);
                else {
                    getScheduledCompanyByServer(false, true, false, 1, mPageSize, defaultLat, defaultLng);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mCurrentTabIndex == 0)
                    getScheduledAirportsByServer(false, false, false, mPage, mPageSize, defaultLat, defaultLng);
                else {
                    getScheduledCompanyByServer(false, false, false, mCompanyPage, mPageSize, defaultLat, defaultLng);
                }
            }
        });
    }

    @Override
    public void onGetDataByServer(Object obj) {
        Debug.Log("当前的mCurrentTabIndex：" + mCurrentTabIndex);
        // Ended for every reply, including one for the tab that is not showing.
        mListView.onRefreshComplete();
        if (obj instanceof WrapExtraBeanAndList) {
            WrapExtraBeanAndList res = (WrapExtraBeanAndList) obj;
            ExtraBean extraBean = res.getExtraBean();
            if (extraBean.isClean) {
                Debug.Log("处理清理操作");
                (extraBean.requestCode == REQUEST_CODE_COMPANY ? mCompanyDatas : mDatas).clear();
                mAdapter.notifyDataSetChanged();
                mCompanyAdapter.notifyDataSetChanged();
            }

            if (extraBean.requestCode == REQUEST_CODE_AIRPORT) {
                updateAirportListView(extraBean, res);
            } else if (extraBean.requestCode == REQUEST_CODE_COMPANY) {
                updateCompanyListView(extraBean, res);
            }
        }
    }

    /**
     * Merges a successful non-empty company reply into mCompanyDatas by pull-down or pull-up rules
     * and may advance mCompanyPage. The pull-down step is gated by the counter itself rather than
     * by isFirstLoad.
     */
    private void updateCompanyListView(ExtraBean extraBean, WrapExtraBeanAndList res) {
        if (extraBean.code == 1) {
            List<GetSellersModel> tempList = res.getDatas();
            Debug.Log("当前的size:" + tempList.size());
            if (tempList.size() == 0) {
                PromptManager.showToast(mContext, "暂无通航公司信息");
            } else {
                boolean isPullDown = extraBean.isPullDown;
                if (isPullDown) {
                    CommonUtils.updateDataForPullDown(mCompanyDatas, tempList);
                    // Same paging rule as the airport list, with the company counter: a full first
                    // page moves it past page 1.
                    if (mCompanyPage == 1 && tempList.size() >= mPageSize) {
                        mCompanyPage++;
                    }
                } else {
                    CommonUtils.updateDataForPullUp(mCompanyDatas, tempList);
                    if (tempList.size() == 0) {
                        PromptManager.showToast(mContext, "暂无更多通航公司信息");
                        return;
                    }
                    // A page shorter than mPageSize leaves mCompanyPage unchanged, so the next
                    // pull-up repeats it. For example, 20 per page with 12 rows returned.
                    if (tempList.size() >= mPageSize)
                        mCompanyPage++;
                }
                // isFirstLoad is shared with the airport list, so a non-empty company reply clears
                // it too, and a later full airport pull-down then leaves mPage unchanged.
                isFirstLoad = false;
                Debug.Log("当前的mCurrentTabIndex == " + mCurrentTabIndex);
                // Notified only while the company tab is shown; switchAdapter sets the adapter
                // again on a tab change.
                if (mCurrentTabIndex == 1) {
                    Debug.Log("刷新通航公司适配器");
                    mCompanyAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // The server message is shown only for pull-down requests; a failed pull-up only ends
            // the refresh.
            if (extraBean.isPullDown)
                PromptManager.showToast(mContext, extraBean.info);
        }
    }

    /**
     * Follows the same steps as updateCompanyListView for the airport list, except that
     * isFirstLoad, not the page counter, gates the pull-down step.
     */
    private void updateAirportListView(ExtraBean extraBean, WrapExtraBeanAndList res) {
        if (extraBean.code == 1) {
            List<GetAreasModel> tempList = res.getDatas();
            if (tempList.size() == 0) {
                PromptManager.showToast(mContext, "暂无机场信息");
            } else {
                boolean isPullDown = extraBean.isPullDown;
                if (isPullDown) {
                    CommonUtils.updateDataForPullDown(mDatas, tempList);
                    if (isFirstLoad && tempList.size() >= mPageSize) { //判断是否是第一次加载，如果是的话，需要校正mPage
                        mPage++;
                    }
                } else {
                    CommonUtils.updateDataForPullUp(mDatas, tempList);
                    if (tempList.size() == 0) {
                        PromptManager.showToast(mContext, "暂无机场信息");
                        return;
                    }
                    // Example with mPageSize 20: a full first page moves mPage to 2. A pull-up
                    // returning 12 rows keeps it at 2, so the next pull-up repeats page 2.
                    if (tempList.size() >= mPageSize)
                        mPage++;
                }
                isFirstLoad = false;

                // Notified only while the airport tab is shown, for the same reason as the company
                // list.
                if (mCurrentTabIndex == 0) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else {
            if (extraBean.isPullDown)
                PromptManager.showToast(mContext, extraBean.info);
        }
    }

}
