package cn.solmevia.plane.widget.zlistview;

import android.content.Context;
import android.util.AttributeSet;

import cn.solmevia.plane.widget.xListView.XListView;

/**
 * XListView for rows of ZSwipeItem, whose pull-down refresh can be turned off.
 */
public class ZListView extends XListView {

    public ZListView(Context context) {
        super(context);
    }

    public ZListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullRefreshEnable(boolean enable) {
        isRefreshEnable = enable;
    }
}
