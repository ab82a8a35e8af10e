/*
 * PagerSlidingTabStrip subclass with only the code and XML constructors, adding no behaviour of
 * its own.
 */
package cn.solmevia.plane.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.astuetz.PagerSlidingTabStrip;

/**
 * The rent pages' tab strip.
 */
public class MyPagerSlidingTabStrip extends PagerSlidingTabStrip {

    public MyPagerSlidingTabStrip(Context context) {
        super(context);
    }

    public MyPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
