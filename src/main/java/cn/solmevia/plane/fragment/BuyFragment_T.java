/*
 * Lists aircraft for sale under a rotating advertising pager, using an XListView and paging
 * through HttpEngine.getBuyPlane. onRefresh asks for page 1 and onLoadMore asks for page mPage.
 * The reply's ExtraBean.isPullDown decides whether onGetDataByServer merges it into mDatas as a
 * refresh or as an append; mDatas is the list the adapter was built with. mPage, mPageSize,
 * mContext and isFirstLoad come from BaseFragment.
 */
package cn.solmevia.plane.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.BuyAdapter;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.PlaneAAAModel;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.AdvertisingUtil;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;
import cn.solmevia.plane.widget.xListView.XListView;

import java.util.LinkedList;
import java.util.List;

public class BuyFragment_T extends BaseFragment implements ICommonCallBack {
    //下拉刷新控件
    private XListView mListView;
    private LinearLayout pointGroup;
    private ViewPager inside_vp;
    private LinkedList<PlaneAAAModel> mDatas;
    private BuyAdapter mAdapter;
    private RelativeLayout rl_auto_page;

    public BuyFragment_T() {
        // Required empty public constructor
    }

    public static BuyFragment_T newInstance(Object param1) {
        BuyFragment_T fragment = new BuyFragment_T();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_buy, container, false);
    }


    @Override
    protected void findView() {
        View view = getView();
        // Looks up R.id.list rather than lv_listview in the fragment_buy layout. The result goes
        // into this class's own mListView field, which hides any inherited one.
        mListView = (XListView) view.findViewById(R.id.list);
        inside_vp = (ViewPager) view.findViewById(R.id.inside_vp);
        pointGroup = (LinearLayout) view.findViewById(R.id.point_group);
        rl_auto_page = (RelativeLayout) view.findViewById(R.id.rl_auto_page);
    }

    @Override
    protected void initVariable() {
        mDatas = new LinkedList<PlaneAAAModel>();
        mAdapter = new BuyAdapter(mDatas, mContext);

    }

    @Override
    protected void setAttribute() {
        mListView.setPullLoadEnable(true);
        mListView.setAdapter(mAdapter);
        initPagerAdapter();
    }

    @Override
    protected void setListener() {
        // onRefresh starts over at page 1; onLoadMore uses mPage, which grows only after a full
        // page.
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getSaleAircraft(false, true, 1, mPageSize);
            }

            @Override
            public void onLoadMore() {
                getSaleAircraft(false, false, mPage, mPageSize);
            }
        });
    }

    @Override
    protected void loadData() {
        getSaleAircraft(false, true, 1, mPageSize);
    }

    private void getSaleAircraft(boolean isShowDialog, boolean isPullDown, int page, int pageSize) {
        if (!CommonUtils.isNetworkConnected(mContext)) {
            PromptManager.showToast(mContext, "请连接网络后再试");
            // Both indicators are stopped because either gesture may have started this call, and
            // no reply will come to stop them.
            mListView.stopLoadMore();
            mListView.stopRefresh();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putInt("pageSize", pageSize);
        bundle.putBoolean("isPullDown", isPullDown);
        HttpEngine.getInstance().getBuyPlane(bundle, this);
    }

    private void initPagerAdapter() {
        AdvertisingUtil util = new AdvertisingUtil(mContext, inside_vp);
        util.showAdertising(rl_auto_page, pointGroup, "买飞机");
    }

    @Override
    public void onGetDataByServer(Object object) {
        // Both stop calls run for every reply, since the reply is not checked for which gesture
        // started it. Objects that are not a WrapExtraBeanAndList are otherwise ignored.
        mListView.stopLoadMore();
        mListView.stopRefresh();
        if (object instanceof WrapExtraBeanAndList) {
            WrapExtraBeanAndList result = (WrapExtraBeanAndList) object;
            ExtraBean extraBean = result.getExtraBean();
            if (extraBean.code == 1) {
                List datas = result.getDatas();
                // An empty successful page shows the message and leaves mDatas, mPage and
                // isFirstLoad unchanged.
                if (datas.size() == 0) {
                    PromptManager.showToast(mContext, "暂无出售飞机");
                } else {
                    boolean isPullDown = extraBean.isPullDown;
                    if (isPullDown) {
                        CommonUtils.updateDataForPullDown(mDatas, datas);
                        // Only during the first load does a full page, for example 10 items with
                        // mPageSize 10, advance mPage, so that the first load-more asks for the
                        // following page.
                        if (isFirstLoad)
                            if (datas.size() >= mPageSize) mPage++;
                    } else {
                        CommonUtils.updateDataForPullUp(mDatas, datas);
                        if (datas.size() == 0) {
                            PromptManager.showToast(mContext, "暂无出售飞机");
                            return;
                        } else {
                            // A short page, for example 3 of 10, keeps mPage, so the next
                            // load-more asks for the same page again.
                            if (datas.size() >= mPageSize) mPage++;
                        }
                    }
                    // Cleared only once a non-empty successful page has been merged.
                    isFirstLoad = false;
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // Server errors reach the user only for refresh requests; a failed load-more just
                // stops the indicators.
                if (extraBean.isPullDown) PromptManager.showToast(mContext, extraBean.info);
            }
        }
    }
}
