package cn.solmevia.plane.widget.zlistview;

/**
 * 滑动监听器
 * Listener of different status in Swipe.
 */
public interface SwipeListener {
    public void onStartOpen(ZSwipeItem layout);

    public void onOpen(ZSwipeItem layout);

    public void onStartClose(ZSwipeItem layout);

    public void onClose(ZSwipeItem layout);

    /**
     * hand released.
     *
     * @param layout       current layout.
     * @param xvel         x velocity
     * @param yvel         y velocity
     */
    public void onHandRelease(ZSwipeItem layout, float xvel, float yvel);

    /**
     * update
     *
     * @param leftOffset left offset.
     * @param topOffset  top offset.
     */
    public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset);
}
