/*
 * Lists aircraft for sale under a rotating advertising pager, fetching pages from
 * HttpEngine.getBuyPlane with this fragment as the callback. loadData asks for page 1, a pull-down
 * does the same, and a pull-up asks for page mPage. Each reply's ExtraBean.isPullDown tells
 * onGetDataByServer whether to merge it as a refresh or as an append. mDatas is the list the
 * adapter was built with, and replies are merged into it before notifyDataSetChanged is called.
 * mListView, mPage, mPageSize, mContext and isFirstLoad come from BaseFragment.
 */
package cn.solmevia.plane.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterBuyPlane;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.PlaneAAAModel;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.AdvertisingUtil;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

public class BuyFragment extends BaseFragment implements ICommonCallBack {
    private LinearLayout pointGroup;
    private ViewPager inside_vp;
    private LinkedList<PlaneAAAModel> mDatas;
    private AdapterBuyPlane mAdapter;
    private RelativeLayout rl_auto_page;

    public BuyFragment() {
        // Required empty public constructor
    }

    public static BuyFragment newInstance(Object param1) {
        BuyFragment fragment = new BuyFragment();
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
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_listview);
        inside_vp = (ViewPager) view.findViewById(R.id.inside_vp);
        pointGroup = (LinearLayout) view.findViewById(R.id.point_group);
        rl_auto_page = (RelativeLayout) view.findViewById(R.id.rl_auto_page);
    }

    @Override
    protected void initVariable() {
        mDatas = new LinkedList<PlaneAAAModel>();
        mAdapter = new AdapterBuyPlane(mDatas, mContext);

    }

    @Override
    protected void setAttribute() {
        mListView.setAdapter(mAdapter);
        // Needs findView to have run, because the pager, its container and the dot group all come
        // from the inflated view.
        initPagerAdapter();
    }

    private void initPagerAdapter() {
        AdvertisingUtil util = new AdvertisingUtil(mContext, inside_vp);
        util.showAdertising(rl_auto_page, pointGroup, "买飞机");
    }

    @Override
    protected void setListener() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getSaleAircraft(false, true, 1, mPageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getSaleAircraft(false, false, mPage, mPageSize);
            }
        });
    }

    @Override
    protected void loadData() {
        getSaleAircraft(false, true, 1, mPageSize);
    }

    private void getSaleAircraft(boolean isShowDialog, boolean isPullDown, int page, int pageSize) {
        // With no network the refresh indicator is stopped here, because no reply will come to
        // stop it.
        if (!CommonUtils.isNetworkConnected(mContext)) {
            PromptManager.showToast(mContext, "请连接网络后再试");
            mListView.onRefreshComplete();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putInt("pageSize", pageSize);
        bundle.putBoolean("isPullDown", isPullDown);
        HttpEngine.getInstance().getBuyPlane(bundle, this);
    }


    @Override
    public void onGetDataByServer(Object object) {
        // Stopped for every reply; an object that is not a WrapExtraBeanAndList is otherwise
        // ignored.
        mListView.onRefreshComplete();
        if (object instanceof WrapExtraBeanAndList) {
            WrapExtraBeanAndList result = (WrapExtraBeanAndList) object;
            ExtraBean extraBean = result.getExtraBean();
            if (extraBean.code == 1) {
                List datas = result.getDatas();
                // An empty successful page only shows the message; the list, mPage and isFirstLoad
                // stay as they were.
                if (datas.size() == 0) {
                    PromptManager.showToast(mContext, "暂无出售飞机");
                } else {
                    boolean isPullDown = extraBean.isPullDown;
                    if (isPullDown) {
                        CommonUtils.updateDataForPullDown(mDatas, datas);
                        // During the first load a full page, for example 10 items with mPageSize
                        // 10, advances mPage so that the first pull-up asks for the following
                        // page. Later pull-downs leave mPage alone.
                        if (isFirstLoad)
                            if (datas.size() >= mPageSize) mPage++;
                    } else {
                        CommonUtils.updateDataForPullUp(mDatas, datas);
                        if (datas.size() == 0) {
                            PromptManager.showToast(mContext, "暂无出售飞机");
                            return;
                        } else {
                            // A short page, for example 6 of 10, keeps mPage, so the next pull-up
                            // asks for the same page again.
                            if (datas.size() >= mPageSize) mPage++;
                        }
                    }
                    // Cleared only after a non-empty successful page, whether it came from a
                    // pull-down or a pull-up.
                    isFirstLoad = false;
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // Server errors are shown only for pull-down requests; a failed pull-up only stops
                // the indicator.
                if (extraBean.isPullDown) PromptManager.showToast(mContext, extraBean.info);
            }
        }
    }
}
