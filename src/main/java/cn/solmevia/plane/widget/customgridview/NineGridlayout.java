/*
 * Lays out up to nine picture cells. setImagesData replaces the children with one CustomImageView
 * per Image and keeps the list. onMeasure sizes every child to the same square cell from the first
 * Image's width, and onLayout places the cells row by row with a 5-pixel gap. Both passes derive
 * the column count from the child count, so measure and layout agree. Taps go to the listener with
 * the picture's index and url.
 */
package cn.solmevia.plane.widget.customgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Up to nine pictures in square cells: two columns for four pictures, three otherwise. A cell is
 * as wide as the Image says, or a third of the width when that is less.
 */
public class NineGridlayout extends ViewGroup {
    private static final int GAP = 5;
    private List<Image> mImages;
    private OnImageViewClickListener mListener;

    public interface OnImageViewClickListener {
        void clickImage(int index, String url);
    }

    public NineGridlayout(Context context) {
        super(context);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmListener(OnImageViewClickListener listener) {
        this.mListener = listener;
    }

    public void setImagesData(List<Image> images) {
        removeAllViews();
        // More than nine images are cut to the first nine with a subList view of the caller's
        // list; shorter lists are used as given.
        mImages = images.size() > 9 ? images.subList(0, 9) : images;
        for (int i = 0; i < mImages.size(); i++) {
            // Copied into finals so each click reports its own index and url; mListener is read at
            // click time, so a listener set later is still called.
            final int index = i;
            final String url = mImages.get(i).getUrl();
            CustomImageView imageView = new CustomImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageUrl(url);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.clickImage(index, url);
                    }
                }
            });
            addView(imageView);
        }
    }

    private int getColumns() {
        return getChildCount() == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        // The cell side is the first Image's width, capped so three cells and two gaps fit: with
        // 600 pixels available, (600 - 10) / 3 = 196, so a 250-wide image gives 196-pixel cells.
        int cell = mImages.get(0).getWidth();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            cell = Math.min(cell, (MeasureSpec.getSize(widthMeasureSpec) - 2 * GAP) / 3);
        }
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        int columns = Math.min(getColumns(), count);
        // Four pictures give 2 columns and 2 rows; five give 3 and 2, so with 196-pixel cells the
        // width is 3 * 201 - 5 = 598.
        int rows = (count + getColumns() - 1) / getColumns();
        setMeasuredDimension(resolveSize(columns * (cell + GAP) - GAP, widthMeasureSpec),
                resolveSize(rows * (cell + GAP) - GAP, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cell = child.getMeasuredWidth();
            int left = (i % getColumns()) * (cell + GAP);
            int top = (i / getColumns()) * (cell + GAP);
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
