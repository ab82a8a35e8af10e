/*
 * Lists the signed-in user's plane-ticket favourites with pull-to-refresh, pull-up paging and
 * swipe delete. The setup methods create mDatas and its AdapterPlaneHistory, attach the adapter to
 * the ZListView and hook both pull gestures to getCollectionPlane. List responses come back to
 * onGetDataByServer on this fragment, which merges rows into mDatas, tracks the next page in mPage
 * and redraws. Deletes post to the server and drop the row in their own callback on success. The
 * flow matches the goods collection screen, except that requests send isGoods false and the first
 * load shows a progress dialog.
 */
package cn.solmevia.plane.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterPlaneHistory;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.PlaneAAAModel;
import cn.solmevia.plane.bean.StringBean;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;
import cn.solmevia.plane.widget.zlistview.ZListView;
import cn.solmevia.plane.widget.zlistview.ZSwipeItem;

import java.util.LinkedList;
import java.util.List;

/**
 * 机票收藏
 */
public class CollectionPlaneFragment extends BaseFragment implements ICommonCallBack {


    private ZListView mZListView;

    /**
     * Rows for the adapter; every change here is followed by notifyDataSetChanged.
     */
    private LinkedList<PlaneAAAModel> mDatas;
    private AdapterPlaneHistory mAdapter;

    /**
     * The arguments bundle is empty, and nothing in onCreate reads it.
     */
    public static CollectionPlaneFragment newInstance() {
        CollectionPlaneFragment fragment = new CollectionPlaneFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the fragment_history layout; findView expects zlist_view inside it.
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        return view;
    }

    @Override
    protected void initVariable() {
        mDatas = new LinkedList<>();
        // Casts mContext to Activity. Swipe-delete taps arrive in deleteEngine with the row index.
        mAdapter = new AdapterPlaneHistory((Activity) mContext, mDatas);
        mAdapter.setmListener(new AdapterPlaneHistory.IDeleteItem() {
            @Override
            public void deleteItem(ZSwipeItem zSwipeItem, int position) {
                deleteEngine(zSwipeItem, position);
            }
        });
    }

    private void deleteEngine(ZSwipeItem zSwipeItem, final int position) {

        // The swiped row closes before any check, so it shuts even when offline.
        zSwipeItem.close();
        if (!CommonUtils.isNetworkConnected(mContext)) {
            PromptManager.showToast(mContext, "请连接网络后再试");
            return;
        }

        // 启动进度条
        PromptManager.showProgressDialog(mContext);
        Bundle bundle = new Bundle();
        // Reads the del id at the tapped index; the same final position is removed on success.
        bundle.putInt("id", mDatas.get(position).getDelId());
        HttpEngine.getInstance().deleteUserCollection(bundle, new ICommonCallBack() {
            @Override
            public void onGetDataByServer(Object object) {
                // The response is cast to StringBean without a check. Only code 1 removes the row;
                // otherwise the server's info text is shown.
                StringBean sb = (StringBean) object;
                ExtraBean extraBean = sb.getExtraBean();
                if (extraBean.code == 1) {

                    PromptManager.showToast(mContext, "删除成功");
                    mDatas.remove(position);
                    mAdapter.notifyDataSetChanged();

                } else {
                    PromptManager.showToast(mContext, extraBean.info);
                }
            }
        });
    }


    @Override
    protected void setAttribute() {
        // Runs after findView and initVariable, since it uses both mZListView and mAdapter.
        mZListView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {

        mZListView.setPullLoadEnable(true);
        mZListView.setPullRefreshEnable(true);
        mZListView.setXListViewListener(new ZListView.IXListViewListener() {
            @Override
            public void onRefresh() {

                // Pull-down restarts from page 1; pull-up passes mPage, which onGetDataByServer
                // advances.
                getCollectionPlane(false, true, 1, mPageSize);
            }

            @Override
            public void onLoadMore() {
                getCollectionPlane(false, false, mPage, mPageSize);
            }
        });
    }


    @Override
    public void onGetDataByServer(Object object) {

        // Both indicators are stopped first, so any response ends the spinner.
        mZListView.stopLoadMore();
        mZListView.stopRefresh();

        if (object instanceof WrapExtraBeanAndList) {

            WrapExtraBeanAndList result = (WrapExtraBeanAndList) object;
            ExtraBean extraBean = result.getExtraBean();
            if (extraBean.code == 1) {

                // An empty page shows the same toast text as the goods list and leaves mDatas
                // untouched.
                List<PlaneAAAModel> datas = result.getDatas();

                if (datas.size() == 0) {

                    PromptManager.showToast(mContext, "暂无收藏商品记录");
                } else {


                    // Chooses refresh or append by the flag carried in the response's ExtraBean.
                    boolean isPullDown = extraBean.isPullDown;

                    if (isPullDown) {
                        // 从第一页开始
                        CommonUtils.updateDataForPullDown(mDatas, datas);
                        // On the first load, a full page (for example 10 rows with mPageSize 10)
                        // steps mPage; refreshes after that do not change it.
                        if (isFirstLoad && datas.size() >= mPageSize) {
                            mPage++;
                        }
                    } else {


                        // 上拉分页
                        CommonUtils.updateDataForPullUp(mDatas, datas);
                        if (datas.size() == 0) {
                            PromptManager.showToast(mContext, "暂无收藏商品记录");
                            return;
                        }

                        // A short page, such as 4 of 10, keeps mPage, so the next load-more asks
                        // for the same page again.
                        if (datas.size() >= mPageSize) {
                            mPage++;
                        }
                    }

                    isFirstLoad = false;
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // Any code other than 1 shows the server's info text.
                PromptManager.showToast(mContext, extraBean.info);
            }

        } else if (object instanceof String) {
            PromptManager.showToast(mContext, object.toString());
        }
    }


    @Override
    protected void loadData() {
        // Unlike the goods list, the first load shows a progress dialog.
        getCollectionPlane(true, true, 1, mPageSize);
    }

    /**
     * 获取机票收藏列表
     *
     * @param isShowDialog 是否显示提示框
     * @param page         页码 从1开始
     */
    private void getCollectionPlane(boolean isShowDialog, boolean isPullDown, int page, int pageSize) {
        // When offline: show a toast, stop both indicators and send nothing.
        if (!CommonUtils.isNetworkConnected(mContext)) {
            PromptManager.showToast(mContext, "请连接网络后再试");
            mZListView.stopLoadMore();
            mZListView.stopRefresh();
            return;
        }

        if (isShowDialog) {
            // 启动进度条
            PromptManager.showProgressDialog(mContext);
        }

        Bundle bundle = new Bundle();
        // Requires GlobalParams.mGlobalUser to be set; its phone selects whose favourites are
        // loaded.
        bundle.putString("phone", GlobalParams.mGlobalUser.getPhone());
        bundle.putInt("page", page);
        bundle.putInt("pageSize", pageSize);
        bundle.putBoolean("isPullDown", isPullDown);
        // 表示请求机票
        bundle.putBoolean("isGoods",false);

        // Results come back to this fragment's onGetDataByServer.
        HttpEngine.getInstance().getCollection(bundle, this);
    }


    @Override
    protected void findView() {
        // Valid only once the view exists, since getView() is null before onCreateView.
        mZListView = (ZListView) getView().findViewById(R.id.zlist_view);
    }
}
