/*
 * Shows the signed-in user's favourited goods in a swipeable pull list, pages them in from the
 * server and deletes single entries. initVariable builds the backing LinkedList and its adapter,
 * findView and setAttribute bind that adapter to the ZListView, and setListener hooks pull-down
 * refresh and pull-up load-more to getCollectionGoods. Every list request reports back through
 * this fragment's onGetDataByServer, which merges the page into mDatas and advances mPage. Deletes
 * use their own callback and remove the row only after the server confirms.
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
import cn.solmevia.plane.adapter.AdapterGoodsHistory;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.GetSaleGoodsModel;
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
 * 商品收藏
 */
public class CollectionGoodsFragment extends BaseFragment implements ICommonCallBack {


    private ZListView mZListView;

    /**
     * Rows shown by mAdapter; every change made here is followed by notifyDataSetChanged.
     */
    private LinkedList<GetSaleGoodsModel> mDatas;
    private AdapterGoodsHistory mAdapter;

    /**
     * The arguments bundle stays empty, and onCreate reads nothing from it.
     */
    public static CollectionGoodsFragment newInstance() {
        CollectionGoodsFragment fragment = new CollectionGoodsFragment();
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
    protected void initVariable() {
        mDatas = new LinkedList<>();
        // The cast requires mContext to be an Activity. The adapter's swipe-delete callback passes
        // the tapped row's position to deleteEngine.
        mAdapter = new AdapterGoodsHistory((Activity) mContext, mDatas);
        mAdapter.setmListener(new AdapterGoodsHistory.IDeleteItem() {
            @Override
            public void deleteItem(ZSwipeItem zSwipeItem, int position) {
                deleteEngine(zSwipeItem, position);

            }
        });
    }

    /**
     * The swiped row is closed first, so it shuts even when no request is sent. The position
     * indexes mDatas at call time, and the success callback removes that same index.
     */
    private void deleteEngine(ZSwipeItem zSwipeItem, final int position) {

        zSwipeItem.close();
        // Without a network connection only the toast is shown, so the row stays in the list.
        if (!CommonUtils.isNetworkConnected(mContext)) {
            PromptManager.showToast(mContext, "请连接网络后再试");
            return;
        }

        // 启动进度条
        PromptManager.showProgressDialog(mContext);
        final Bundle bundle = new Bundle();
        // The server deletes by the item's del id, not by its position in the list.
        bundle.putInt("id", mDatas.get(position).getDelId());
        HttpEngine.getInstance().deleteUserCollection(bundle, new ICommonCallBack() {
            @Override
            public void onGetDataByServer(Object object) {
                // The response is cast straight to StringBean. Code 1 means success; any other
                // code shows the server's info text and leaves mDatas unchanged.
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        return view;
    }

    @Override
    protected void setAttribute() {
        // Uses mZListView from findView and mAdapter from initVariable, so both must already have
        // run.
        mZListView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {

        mZListView.setPullLoadEnable(true);
        mZListView.setPullRefreshEnable(true);
        mZListView.setXListViewListener(new ZListView.IXListViewListener() {
            @Override
            public void onRefresh() {

                // A refresh always asks for page 1 in pull-down mode, while load-more asks for the
                // current mPage.
                getCollectionGoods(false, true, 1, mPageSize);
            }

            @Override
            public void onLoadMore() {
                getCollectionGoods(false, false, mPage, mPageSize);
            }
        });
    }


    @Override
    protected void loadData() {

        // The first load shows no progress dialog, unlike the plane list's first load.
        getCollectionGoods(false, true,1,mPageSize);
    }


    /**
     * 获取商品收藏列表
     *
     * @param isShowDialog 是否显示提示框
     * @param page         页码 从1开始
     */
    private void getCollectionGoods(boolean isShowDialog, boolean isPullDown,int page,int pagesize) {
        // When offline, both the load-more and refresh indicators are stopped so the list does not
        // keep spinning, and no request is made.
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
        // Requires GlobalParams.mGlobalUser to be set; its phone selects whose collection is
        // fetched.
        bundle.putString("phone", GlobalParams.mGlobalUser.getPhone());
        bundle.putInt("page", page);
        bundle.putInt("pageSize", pagesize);
        // isGoods true asks for goods favourites rather than plane favourites.
        bundle.putBoolean("isPullDown",isPullDown);
        bundle.putBoolean("isGoods",true);
        HttpEngine.getInstance().getCollection(bundle, this);
    }



    @Override
    public void onGetDataByServer(Object object) {

        // Both indicators are stopped on any response, whichever pull started it.
        mZListView.stopLoadMore();
        mZListView.stopRefresh();

        // Results that are neither WrapExtraBeanAndList nor String are ignored.
        if (object instanceof WrapExtraBeanAndList) {

            WrapExtraBeanAndList result = (WrapExtraBeanAndList) object;
            ExtraBean extraBean = result.getExtraBean();
            if (extraBean.code == 1) {

                List<GetSaleGoodsModel> datas = result.getDatas();

                if (datas.size() == 0) {

                    PromptManager.showToast(mContext, "暂无收藏商品记录");
                } else {


                    // Refresh versus append is decided by the flag carried in the response's
                    // ExtraBean, not by fragment state.
                    boolean isPullDown = extraBean.isPullDown;

                    if (isPullDown) {
                        // 从第一页开始
                        CommonUtils.updateDataForPullDown(mDatas, datas);
                        // Only a full page moves mPage. For example, with mPageSize 10, a first
                        // load of 10 rows raises mPage by one. Later refreshes leave mPage alone
                        // because isFirstLoad is false by then.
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

                        // With mPageSize 10, a load-more page of 10 bumps mPage, so the next pull
                        // asks for the following page. A page of 7 leaves mPage unchanged, so the
                        // next pull asks for that same page again.
                        if (datas.size() >= mPageSize) {
                            mPage++;
                        }
                    }

                    // Cleared after the first non-empty page, so later refreshes stop advancing
                    // mPage.
                    isFirstLoad = false;
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                PromptManager.showToast(mContext, extraBean.info);
            }

        } else if (object instanceof String) {
            // A String result is shown as a toast as-is.
            PromptManager.showToast(mContext, object.toString());
        }
    }

    @Override
    protected void findView() {
        // getView() is only non-null after onCreateView, so this must run once the view exists.
        mZListView = (ZListView) getView().findViewById(R.id.zlist_view);
    }


}
