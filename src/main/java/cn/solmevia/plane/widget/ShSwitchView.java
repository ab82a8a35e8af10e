/*
 * All drawing follows one isOn flag: onDraw picks the track colour and knob side from it, setOn
 * changes it and redraws, and performClick flips it, calls the listener, then lets View finish the
 * click. The default size is 50 by 30 dp unless the parent's spec fixes or caps it.
 */
package cn.solmevia.plane.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a rounded track, green when on and grey when off, with a white knob on the
 * matching side. A click toggles it and tells the listener; setOn does not.
 */
public class ShSwitchView extends View {
    private boolean isOn;
    private OnSwitchStateChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public interface OnSwitchStateChangeListener {
        void onSwitchStateChange(boolean isOn);
    }

    public ShSwitchView(Context context) {
        this(context, null);
    }

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this a tap would not make onTouchEvent call performClick, so the switch would
        // never toggle.
        setClickable(true);
    }

    public void setOn(boolean on) {
        isOn = on;
        invalidate();
    }

    public void setOnSwitchStateChangeListener(OnSwitchStateChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean performClick() {
        // Flipped and redrawn before the listener runs, so the listener sees the new state;
        // super.performClick then also calls any OnClickListener set on the view.
        setOn(!isOn);
        if (mListener != null) {
            mListener.onSwitchStateChange(isOn);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height turns the track ends into semicircles; on a 60 by 36 px view the radius
        // is 18, the knob radius 15, and the knob centre sits at x 18 when off and x 42 when on.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(isOn ? Color.rgb(76, 217, 100) : Color.rgb(204, 204, 204));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(isOn ? getWidth() - radius : radius, radius, radius - 3, mPaint);
    }
}
