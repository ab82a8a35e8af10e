/*
 * onMeasure and onLayout walk the children that are not GONE in the same order with the same wrap
 * rule. Each child's size counts its margins, a row is as tall as its tallest child, and the total
 * height is the sum of the row heights plus padding. The casts to MarginLayoutParams rely on
 * checkLayoutParams and the generate methods, which supply LayoutParam.
 */
package cn.solmevia.plane.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places its children left to right and starts a new row when the next child no longer fits.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Row width available inside the padding; each child is still measured against the whole
        // parent spec, not the room left in its row.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int width = 0, height = 0, lineWidth = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A row breaks only once it holds a child, so a child wider than maxWidth gets a row
            // of its own rather than an empty row first. Example: maxWidth 300 and child widths
            // 120, 120, 120 give rows of 240 and 120, so height is the two row heights added.
            if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            width = Math.max(width, lineWidth);
        }
        // Adds the last row, which the loop never closes; with no visible children height stays 0
        // and only padding counts.
        height += lineHeight;
        // resolveSize caps the size at an AT_MOST limit and takes an EXACTLY size as given, so
        // rows below an exact height fall outside the view.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Taken from the final width rather than the spec; it matches maxWidth in onMeasure when
        // the view keeps its measured width.
        int maxRight = getWidth() - getPaddingRight();
        int left = getPaddingLeft(), top = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Same break rule as onMeasure: left past the left padding means the row already holds
            // a child.
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = 0;
            }
            // The left and top margins offset the child inside its slot, while left moves on by
            // the full slot width including both margins.
            child.layout(left + lp.leftMargin, top + lp.topMargin, left + lp.leftMargin + child.getMeasuredWidth(),
                    top + lp.topMargin + child.getMeasuredHeight());
            left += childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
    }

    /**
     * Params that fail this check are converted through
     * generateLayoutParams(ViewGroup.LayoutParams), so every child ends up with margin params.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParam(LayoutParam.WRAP_CONTENT, LayoutParam.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParam(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParam(p);
    }

    /**
     * Adds no attributes of its own; layout_margin values in XML are read by the
     * MarginLayoutParams constructor.
     */
    public static class LayoutParam extends MarginLayoutParams {
        public LayoutParam(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParam(int width, int height) {
            super(width, height);
        }

        public LayoutParam(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
