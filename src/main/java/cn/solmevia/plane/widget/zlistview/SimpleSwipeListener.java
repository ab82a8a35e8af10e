/*
 * Gives every SwipeListener callback an empty body, so BaseSwipeAdapter's StateListener can
 * override just onStartOpen, onOpen and onClose while ZSwipeItem calls all six as the surface
 * moves or is released.
 */
package cn.solmevia.plane.widget.zlistview;

/**
 * SwipeListener that does nothing; override only the callbacks you need.
 */
public class SimpleSwipeListener implements SwipeListener {

    @Override
    public void onStartOpen(ZSwipeItem layout) {
    }

    @Override
    public void onOpen(ZSwipeItem layout) {
    }

    @Override
    public void onStartClose(ZSwipeItem layout) {
    }

    @Override
    public void onClose(ZSwipeItem layout) {
    }

    @Override
    public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
    }

    @Override
    public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
    }
}
