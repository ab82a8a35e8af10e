/*
 * Drags the last child sideways with a ViewDragHelper, clamped between closed (left 0) and open
 * (getOpenLeft), and keeps the first child beside or beneath it. User drags, through
 * DragCallback.onViewPositionChanged, and programmatic moves, through moveTo, both end in
 * onSurfaceMoved. That method moves the bottom view and reports start, update, open and close
 * events to the SwipeListeners. onLayout keeps the surface's current offset, then calls the layout
 * listeners, which may open or close the item at once.
 */
package cn.solmevia.plane.widget.zlistview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe row with two children: the bottom view (first, e.g. a delete button) and the surface view
 * (last). Dragging the surface sideways away from the drag edge reveals the bottom view; released
 * past half its width the row opens, otherwise it closes. Only the Left and Right edges are used;
 * any other edge acts as Left. With PullOut the bottom view moves along with the surface, with
 * LayDown it stays under it.
 */
public class ZSwipeItem extends FrameLayout {
    private ViewDragHelper mDragHelper;
    private ShowMode mShowMode = ShowMode.PullOut;
    private DragEdge mDragEdge = DragEdge.Right;
    private List<SwipeListener> mSwipeListeners = new ArrayList<SwipeListener>();
    private List<OnSwipeLayoutListener> mOnLayoutListeners = new ArrayList<OnSwipeLayoutListener>();

    public ZSwipeItem(Context context) {
        this(context, null);
    }

    public ZSwipeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setShowMode(ShowMode showMode) {
        mShowMode = showMode;
        requestLayout();
    }

    public void setDragEdge(DragEdge dragEdge) {
        mDragEdge = dragEdge;
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    public void addOnLayoutListener(OnSwipeLayoutListener listener) {
        mOnLayoutListeners.add(listener);
    }

    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildAt(0);
    }

    /**
     * Left of the surface when open; 0 when closed.
     */
    private int getOpenLeft() {
        int width = getBottomView().getMeasuredWidth();
        // The bottom view's width, negative for the Right edge: a 120-pixel button gives -120 on
        // Right and 120 on Left.
        return mDragEdge == DragEdge.Right ? -width : width;
    }

    public boolean isClosed() {
        // Only a surface at exactly 0 counts as closed, so a half-dragged row is not closed.
        return getSurfaceView().getLeft() == 0;
    }

    public void open(boolean smooth) {
        moveTo(getOpenLeft(), smooth);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        moveTo(0, smooth);
    }

    private void moveTo(int left, boolean smooth) {
        View surface = getSurfaceView();
        if (smooth) {
            // Starts an animation; computeScroll keeps it going frame by frame, and ViewDragHelper
            // reports each step to onViewPositionChanged.
            if (mDragHelper.smoothSlideViewTo(surface, left, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else if (surface.getLeft() != left) {
            // Without animation the surface is offset directly, so onSurfaceMoved is called by
            // hand to move the bottom view and notify the listeners.
            int dx = left - surface.getLeft();
            surface.offsetLeftAndRight(dx);
            onSurfaceMoved(left, dx);
        }
    }

    /**
     * Moves a pulled-out bottom view along and tells the listeners where the row now is.
     */
    private void onSurfaceMoved(int left, int dx) {
        if (mShowMode == ShowMode.PullOut) {
            getBottomView().offsetLeftAndRight(dx);
        }
        // Compares the distance from closed before and after the move: with open at -120, a move
        // from 0 to -30 gives onStartOpen then onUpdate, and reaching -120 gives onOpen; the
        // listener list is copied so callbacks may add or remove listeners.
        int openLeft = Math.abs(getOpenLeft());
        int previous = Math.abs(left - dx);
        int current = Math.abs(left);
        for (SwipeListener listener : new ArrayList<SwipeListener>(mSwipeListeners)) {
            if (previous == 0 && current != 0) {
                listener.onStartOpen(this);
            } else if (previous == openLeft && current != openLeft) {
                listener.onStartClose(this);
            }
            listener.onUpdate(this, left, 0);
            if (current == 0) {
                listener.onClose(this);
            } else if (current == openLeft) {
                listener.onOpen(this);
            }
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A new layout keeps the surface where it was dragged to.
        View surface = getSurfaceView();
        View bottom = getBottomView();
        int left = surface.getLeft();
        int width = getMeasuredWidth(), height = getMeasuredHeight();
        int bottomWidth = bottom.getMeasuredWidth();
        surface.layout(left, 0, left + width, height);
        int bottomLeft;
        if (mDragEdge == DragEdge.Right) {
            // On Right with PullOut the bottom view starts at the surface's right edge, 400 - 120
            // = 280 for a 400-wide row dragged to -120; with LayDown it stays fixed at the right
            // end.
            bottomLeft = mShowMode == ShowMode.PullOut ? left + width : width - bottomWidth;
        } else {
            bottomLeft = mShowMode == ShowMode.PullOut ? left - bottomWidth : 0;
        }
        bottom.layout(bottomLeft, 0, bottomLeft + bottomWidth, height);
        for (OnSwipeLayoutListener listener : mOnLayoutListeners) {
            listener.onLayout(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returns true so the drag helper keeps getting the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            // The list must not take the events while the row is dragged sideways.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getBottomView().getMeasuredWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int openLeft = getOpenLeft();
            // Keeps the left between 0 and the open position: with open at -120 the range is -120
            // to 0, and with 120 it is 0 to 120.
            return Math.max(Math.min(left, Math.max(openLeft, 0)), Math.min(openLeft, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            onSurfaceMoved(left, dx);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : new ArrayList<SwipeListener>(mSwipeListeners)) {
                listener.onHandRelease(ZSwipeItem.this, xvel, yvel);
            }
            int openLeft = getOpenLeft();
            // Speed and distance towards the open side.
            float speed = openLeft < 0 ? -xvel : xvel;
            int distance = Math.abs(releasedChild.getLeft());
            // Any velocity towards the open side opens and any velocity away closes; only with
            // none does distance decide, so a release at -70 with open at -120 opens because 70 >
            // 60.
            boolean open = speed > 0 || (speed == 0 && distance > Math.abs(openLeft) / 2);
            mDragHelper.settleCapturedViewAt(open ? openLeft : 0, 0);
            // Invalidating starts computeScroll, which runs the settle animation.
            invalidate();
        }
    }
}
