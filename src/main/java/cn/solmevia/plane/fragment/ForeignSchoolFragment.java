/*
 * Shows a paged pull-to-refresh list of schools fetched with fixed coordinates. lazyLoad requests
 * page 1 while isFirstLoad is set, the pull gestures request page 1 or mPage, and
 * onGetDataByServer merges each successful page into mDatas, the list the adapter was built on,
 * then notifies the adapter. mPage advances only after a full page, and isFirstLoad clears only
 * after a non-empty page.
 */
package cn.solmevia.plane.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterSchool;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.GetSchoolModel;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

public class ForeignSchoolFragment extends BaseFragment implements ICommonCallBack
{
    private LinkedList<GetSchoolModel> mDatas;
    private AdapterSchool mAdapter;
    private PullToRefreshListView mListView;
    /**
     * Fixed latitude and longitude sent with every request; nothing in this class changes them.
     */
    private double lat = 32.71413;
    private double lng = 108.946327;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View contentView = inflater.inflate(R.layout.fragment_rent_item, container, false);

        return contentView;
    }

    @Override
    protected void findView()
    {
        mListView = (PullToRefreshListView) getView().findViewById(R.id.lv_listview);
    }

    @Override
    protected void initVariable()
    {
        mDatas = new LinkedList<>();
        // The adapter wraps this same list instance, so merges into mDatas appear after
        // notifyDataSetChanged.
        mAdapter = new AdapterSchool(mDatas, getActivity());
    }

    @Override
    protected void setAttribute()
    {
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void lazyLoad()
    {
        // isFirstLoad stays true until a non-empty page is merged, so lazyLoad asks for page 1
        // again after an empty or failed first load.
        if (isFirstLoad)
        {
            getForeignSchool(false, true, 1, mPageSize);
        }
    }

    @Override
    protected void setListener()
    {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                getForeignSchool(false, true, 1, mPageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull-up requests mPage, not page + 1; only onGetDataByServer moves the page
                // number.
                getForeignSchool(false, false, mPage, mPageSize);
            }
        });
    }


    /**
     * isPullDown true:下拉刷新 false:上拉加载更多
     */
    private void getForeignSchool(boolean isShowDialog, boolean isPullDown, int page, int pageSize)
    {
        if (!CommonUtils.isNetworkConnected(mContext))
        {
            PromptManager.showToast(mContext, "请连接网络后重试");
            // The refresh is still completed so the pull indicator stops when no request is sent.
            mListView.onRefreshComplete();
        } else
        {
            Bundle bundle = new Bundle();
            bundle.putInt("page", page);
            bundle.putInt("pageSize", pageSize);
            bundle.putDouble("lat", lat);
            bundle.putDouble("lng", lng);
            bundle.putBoolean("isPullDown", isPullDown);
            HttpEngine.getInstance().getDomesticSchools(bundle, this, false);
        }
    }

    @Override
    public void onGetDataByServer(Object result)
    {
        // Runs before any branching, so the indicator stops on failures and empty pages as well.
        mListView.onRefreshComplete();
        if (result instanceof WrapExtraBeanAndList)
        {
            WrapExtraBeanAndList wrapExtraBeanAndList = (WrapExtraBeanAndList) result;
            ExtraBean extraBean = wrapExtraBeanAndList.getExtraBean();
            if (extraBean.code == 1)
            {
                List datas = wrapExtraBeanAndList.getDatas();
                if (datas.size() == 0)
                {
                    PromptManager.showToast(mContext, "暂无国内航校");
                } else
                {
                    boolean toPullDown = extraBean.isPullDown;
                    if (toPullDown)
                    {
                        CommonUtils.updateDataForPullDown(mDatas, datas);
                        // With a page size of 10, a first pull-down returning 10 schools raises
                        // mPage by one; later pull-downs never change it.
                        if (isFirstLoad && datas.size() >= mPageSize)
                        {
                            mPage++;
                        }
                    } else
                    {
                        // The boolean from updateDataForPullUp only decides whether the "no more"
                        // toast appears; mPage still depends only on the page size.
                        boolean isRepeat = CommonUtils.updateDataForPullUp(mDatas, datas);
                        if (isRepeat)
                        {
                            PromptManager.showToast(mContext, "暂无更多航校");
                        }
                        if (datas.size() == 0)
                        {
                            PromptManager.showToast(mContext, "暂无国内航校");
                            return;
                        } else if (datas.size() >= mPageSize)
                        {
                            mPage++;
                        }
                    }
                    isFirstLoad = false;
                    mAdapter.notifyDataSetChanged();
                }
            } else
            {
                // Server errors are shown only for pull-down requests; a failed pull-up just stops
                // the indicator.
                if (extraBean.isPullDown)
                {
                    PromptManager.showToast(mContext, extraBean.info);
                }
            }
        }
    }
}
