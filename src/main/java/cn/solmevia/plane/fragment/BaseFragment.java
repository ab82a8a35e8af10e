package cn.solmevia.plane.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Base of the app's fragments. Once the view exists the hooks run in the order findView,
 * initVariable, setAttribute, setListener, loadData. lazyLoad runs each time a pager shows the
 * page (and at once for a page that is already visible), so a one-time fetch there is guarded by
 * isFirstLoad.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected PullToRefreshListView mListView;
    /** Next page to fetch on pull-up. */
    protected int mPage = 1;
    protected int mPageSize = 10;
    protected boolean isFirstLoad = true;
    /** True from the end of onActivityCreated until the view is destroyed. */
    private boolean isViewReady;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();
        initVariable();
        setAttribute();
        setListener();
        loadData();
        isViewReady = true;
        // A pager marks its current page visible before that page has a view, so the page loads
        // here. A fragment outside a pager is always visible.
        if (getUserVisibleHint())
            lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewReady)
            lazyLoad();
    }

    @Override
    public void onDestroyView() {
        isViewReady = false;
        super.onDestroyView();
    }

    /** 查找控件 */
    protected void findView() {
    }

    /** 初始化变量 */
    protected void initVariable() {
    }

    /** 设置控件属性 */
    protected void setAttribute() {
    }

    /** 添加监听器 */
    protected void setListener() {
    }

    /** 加载数据 */
    protected void loadData() {
    }

    /** 可见时加载数据 */
    protected void lazyLoad() {
    }
}
