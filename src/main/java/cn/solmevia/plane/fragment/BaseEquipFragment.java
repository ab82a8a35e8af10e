/*
 * Shared base for equipment list fragments that fetch pages from HttpEngine.getEquipments and
 * merge them into one LinkedList shown by the subclass's adapter. Subclasses choose the request
 * type, the adapter and the empty-result message through three abstract hooks run in onCreate.
 * Pull-down asks for page 1 and pull-up asks for page mPage. Each reply is merged through
 * CommonUtils according to the isPullDown flag it carries back, and mPage advances only when a
 * full page arrives.
 */
package cn.solmevia.plane.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import cn.solmevia.plane.adapter.MyBaseAdapter;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.GetSaleGoodsModel;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseEquipFragment extends BaseFragment implements ICommonCallBack {

    protected LinkedList<GetSaleGoodsModel> mDatas;
    protected MyBaseAdapter mAdapter;
    protected int type;
    protected String showToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setType runs first so that type is ready before any request. The list, the adapter and
        // the toast text are created only when not already set, so existing ones are kept.
        setType();
        if (mDatas == null)
            mDatas = new LinkedList<GetSaleGoodsModel>();
        if (mAdapter == null)
            initAdapter();
        if (TextUtils.isEmpty(showToast))
            setShowToast();
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void lazyLoad() {
        // Fetches only while isFirstLoad is set. This class clears it only after a non-empty
        // successful page, so an empty first reply leaves the flag set.
        if (isFirstLoad)
            getEquipments(false, true, 1, mPageSize);
    }

    private void getEquipments(boolean isShowDialog, boolean isPullDown, int page, int pageSize) {
        // With no network the refresh indicator is stopped here, since no reply will arrive to
        // stop it.
        if (!CommonUtils.isNetworkConnected(mContext)) {
            PromptManager.showToast(mContext, "请连接网络后重试");
            if (mListView != null)
                mListView.onRefreshComplete();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putInt("page", page);
        bundle.putInt("pageSize", pageSize);
        bundle.putBoolean("isPullDown", isPullDown);
        HttpEngine.getInstance().getEquipments(bundle, this);
    }


    @Override
    protected void setAttribute() {
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getEquipments(false, true, 1, mPageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getEquipments(false, false, mPage, mPageSize);
            }
        });
    }

    @Override
    public void onGetDataByServer(Object object) {
        // Stopped first for every reply. Objects that are not a WrapExtraBeanAndList are otherwise
        // ignored.
        mListView.onRefreshComplete();
        if (object instanceof WrapExtraBeanAndList) {
            WrapExtraBeanAndList result = (WrapExtraBeanAndList) object;
            ExtraBean extraBean = result.getExtraBean();
            if (extraBean.code == 1) {
                List datas = result.getDatas();
                if (datas.size() == 0) {
                    PromptManager.showToast(mContext, showToast);
                } else {
                    boolean isPullDown = extraBean.isPullDown;
                    if (isPullDown) {
                        CommonUtils.updateDataForPullDown(mDatas, datas);
                        // A pull-down moves mPage on only during the first load, and only after a
                        // full page, for example 10 items with mPageSize 10. Later pull-downs
                        // leave mPage alone.
                        if (isFirstLoad)
                            if (datas.size() >= mPageSize) mPage++;
                    } else {
                        boolean isRemove = CommonUtils.updateDataForPullUp(mDatas, datas);
                        if (isRemove) {
                            PromptManager.showToast(mContext, showToast);
                        }
                        if (datas.size() == 0) {
                            PromptManager.showToast(mContext, showToast);
                            return;
                        } else {
                            // A short page, for example 4 of 10, leaves mPage unchanged, so the
                            // next pull-up asks for the same page again.
                            if (datas.size() >= mPageSize) mPage++;
                        }
                    }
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

    protected abstract void initAdapter();

    protected abstract void setShowToast();

    protected abstract void setType();
}
