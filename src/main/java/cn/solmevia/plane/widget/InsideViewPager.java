/*
 * A ViewPager that sets a horizontal band from its top edge, with its height read from the
 * viewpager_height attribute in pixels. Inside that band it claims clearly horizontal drags from
 * its parent. A drag counts when its start lies inside the band and it has moved more than 10 px
 * horizontally, and more horizontally than vertically. The pager then asks the parent to stop
 * intercepting. Touches that start below the band go straight to the normal ViewPager handling.
 */
package cn.solmevia.plane.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.solmevia.plane.R;
import cn.solmevia.plane.utils.Debug;

public class InsideViewPager extends ViewPager {

    /**
     * Pixel fallback passed to getDimension when the attribute value cannot be read as a
     * dimension.
     */
    private int default_height = 300;
    private float mViewPagerHeight = 0.0f;
    // position of the last ACTION_DOWN
    private float mFirstX = 0.0f;
    private float mFirstY = 0.0f;

    public InsideViewPager(Context context) {
        super(context);
    }

    public InsideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.inside_view_pager);
        int N = typedArray.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = typedArray.getIndex(i);
            // index 0: page height attribute
            if (attr == R.styleable.inside_view_pager_viewpager_height) {
                mViewPagerHeight = typedArray.getDimension(attr, default_height);
            }
        }
        // getDimension already gives pixels, for example 150dp at density 2 gives 300. The
        // one-argument constructor leaves it 0, so every touch counts as below the band.
        typedArray.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = false;

        // Actions other than DOWN and MOVE, such as UP and CANCEL, fall through to the normal
        // ViewPager handling below.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                mFirstX = ev.getX();
                mFirstY = ev.getY();
                // With a band of 300 px, a DOWN at y=320 goes to the ViewPager and returns at
                // once. A DOWN at y=200 breaks and also reaches the ViewPager through the flag
                // check. A DOWN at exactly 300 also reaches it, but later moves are never claimed,
                // since the MOVE check is a strict less-than.
                if (mFirstY > mViewPagerHeight){
                    flag = super.onTouchEvent(ev);
                    return flag;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                //只在X轴方向滑动时让parentview不拦截事件，自己处理
                int diffX = (int) Math.abs(ev.getX() - mFirstX);
                int diffY = (int) Math.abs(ev.getY() - mFirstY);

                // Uses the DOWN position, not the current one. A start at y=200 followed by a move
                // of 40 px across and 5 px down is claimed; in that case the move is reported
                // handled and the ViewPager is not passed that event.
                if (mFirstY < mViewPagerHeight)
                    if (diffX > diffY && diffX > 10) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        flag = true;
                        Debug.Log("自己处理事件");

                    }
                break;
        }
        if (!flag) {
            flag = super.onTouchEvent(ev);
        }
        return flag;
    }
}
