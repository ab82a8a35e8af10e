/*
 * Adds pull-to-refresh and load-more to a ListView using one header and one footer, each a
 * LinearLayout wrapping a TextView. onTouchEvent grows the header text's height with the finger
 * and, on release, either starts a refresh or collapses the header. The footer starts a load when
 * clicked or when scrolling stops at the end of the list. isRefreshing and isLoading block repeat
 * requests until the owner calls stopRefresh or stopLoadMore, and the header height doubles as the
 * pull state read on every touch.
 */
package cn.solmevia.plane.widget.xListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.solmevia.plane.utils.DensityUtil;

/**
 * ListView with a header that, pulled down past its height and released, asks the listener to
 * refresh, and a "加载更多" footer that asks it for more when clicked or scrolled to. Each request
 * runs until stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private IXListViewListener mListener;
    private TextView mHeaderText, mFooterText;
    private int mRefreshHeight;
    /**
     * -1 means no position is recorded yet; it is reset on up and cancel so a new gesture never
     * measures from the old one.
     */
    private float mLastY = -1;
    private boolean isRefreshing, isLoading, isLoadEnable;
    protected boolean isRefreshEnable = true;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The height the header must pass to trigger a refresh, and the height it keeps while
        // refreshing; it is also the footer's height.
        mRefreshHeight = DensityUtil.dip2px(context, 50);
        // The header text sits in a LinearLayout so that a height of 0 hides it.
        LinearLayout header = new LinearLayout(context);
        mHeaderText = createText(context, "下拉刷新");
        header.addView(mHeaderText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
        LinearLayout footer = new LinearLayout(context);
        mFooterText = createText(context, "加载更多");
        mFooterText.setVisibility(GONE);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mRefreshHeight));
        addFooterView(footer, null, false);
        // Registered on super so the list listens to its own scroll states for the load-more
        // check.
        super.setOnScrollListener(this);
    }

    private TextView createText(Context context, String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        isLoadEnable = enable;
        mFooterText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        isRefreshing = false;
        mHeaderText.setText("下拉刷新");
        // Collapses the header; during a refresh it stays at mRefreshHeight until this call.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        isLoading = false;
        mFooterText.setText("加载更多");
    }

    private void setHeaderHeight(int height) {
        mHeaderText.getLayoutParams().height = Math.max(height, 0);
        mHeaderText.requestLayout();
    }

    private void startLoadMore() {
        // Ignores requests while loading is off or a load is still running, so clicks and scroll
        // stops during a load fire onLoadMore only once.
        if (!isLoadEnable || isLoading) {
            return;
        }
        isLoading = true;
        mFooterText.setText("正在加载...");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int height = mHeaderText.getLayoutParams().height;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A row may have taken the down event, so the first move can be the first one seen.
                float dy = mLastY == -1 ? 0 : ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (isRefreshEnable && !isRefreshing && getFirstVisiblePosition() == 0 && (dy > 0 || height > 0)) {
                    // The header grows by half the finger's movement, so a 40-pixel drag adds 20
                    // pixels; a drag up shrinks it, clamped at 0, and the label reads the height
                    // from before this move.
                    setHeaderHeight(height + (int) (dy / 2));
                    mHeaderText.setText(height > mRefreshHeight ? "松开刷新" : "下拉刷新");
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // Released taller than mRefreshHeight, the header snaps to that height and
                // onRefresh runs; shorter, it collapses; during a refresh it is left as it is.
                if (!isRefreshing && height > mRefreshHeight) {
                    isRefreshing = true;
                    mHeaderText.setText("正在刷新...");
                    setHeaderHeight(mRefreshHeight);
                    if (mListener != null) {
                        mListener.onRefresh();
                    }
                } else if (!isRefreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        // Every event still reaches ListView unless the move branch above has taken it.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more when a scroll comes to rest with the footer in view.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
            // getCount includes the header and footer, so the extra condition needs at least one
            // data row before an idle scroll at the end loads more.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
