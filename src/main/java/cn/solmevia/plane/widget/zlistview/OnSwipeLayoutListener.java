package cn.solmevia.plane.widget.zlistview;

/**
 * 布局滑动监听
 */
public interface OnSwipeLayoutListener {
    /**
     * 布局发生变化触发
     */
    public void onLayout(ZSwipeItem layout);
}
