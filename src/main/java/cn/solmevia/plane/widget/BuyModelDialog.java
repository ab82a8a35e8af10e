/*
 * Shows a dialog with three check boxes that behave as a single choice and reports the chosen
 * index (0, 1 or 2) to an OnCheckItemListener when Confirm is tapped. The constructor inflates the
 * layout, binds the views and then attaches listeners, in that order, because addListener uses the
 * fields initView sets. EnumType only changes the text: TYPE_BUY relabels the boxes from BUY_TYPE,
 * while TYPE_PLANE sets the title and keeps the layout's labels. Confirm does not dismiss the
 * dialog; Cancel does.
 */
package cn.solmevia.plane.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.solmevia.plane.R;

public class BuyModelDialog extends Dialog {

    private TextView tvTitle;
    public static String[] PLANE_TYPES = new String[]{"固定翼", "直升机", "公务机"};  //飞机类型
    public static String[] BUY_TYPE = new String[]{"R22", "R44", "R66"};        //购买类型

    private CheckBox mCbThird;
    private CheckBox mCbSecond;
    private CheckBox mCbFirst;
    private int FIXED_WING = 0;      //固定翼
    private int HELICOPTER = 1;   //直升飞机
    private int EXECUTIVE = 2;        //公务机
    private TextView tvCancel;
    private TextView tvConfirm;
    private OnCheckItemListener mListener;

    /**
     * A null type matches neither branch in initView, so the layout's own title and labels stay.
     */
    public BuyModelDialog(Context context, EnumType type) {
        super(context,R.style.my_dialog_style);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_buy_model,null);
        setContentView(dialogView);
        initView(dialogView,type);
        addListener();
    }

    private void addListener() {
        // Each box gets its own listener instance carrying its index, so one listener class can
        // clear the right pair.
        mCbThird.setOnCheckedChangeListener(new MyCheckBoxCheckedListener(EXECUTIVE));
        mCbFirst.setOnCheckedChangeListener(new MyCheckBoxCheckedListener(FIXED_WING));
        mCbSecond.setOnCheckedChangeListener(new MyCheckBoxCheckedListener(HELICOPTER));

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // First ticked wins over third, which wins over second; with none ticked the
                // result is still 0. For example, only the third box ticked gives 2. Because the
                // box listeners keep at most one box ticked, the order normally only decides the
                // none-ticked case.
                int position = FIXED_WING;
                if (mCbSecond.isChecked()) {
                    position = HELICOPTER;
                }
                if (mCbThird.isChecked()) {
                    position = EXECUTIVE;
                }

                if (mCbFirst.isChecked()) {
                    position = FIXED_WING;
                }

                // With no listener set, Confirm does nothing visible.
                if (mListener != null) {
                    mListener.checkItem(position);
                }

            }
        });

    }

    private void initView(View dialogView, EnumType type) {
        mCbFirst = (CheckBox) dialogView.findViewById(R.id.cb_first);
        mCbSecond = (CheckBox) dialogView.findViewById(R.id.cb_second);
        mCbThird = (CheckBox) dialogView.findViewById(R.id.cb_third);
        tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        tvConfirm = (TextView) dialogView.findViewById(R.id.tv_confirm);
        tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);

        if (type == EnumType.TYPE_BUY) {
            tvTitle.setText("购买型号");
            mCbFirst.setText(BUY_TYPE[0]);
            mCbSecond.setText(BUY_TYPE[1]);
            mCbThird.setText(BUY_TYPE[2]);
        } else if (type == EnumType.TYPE_PLANE) {
            tvTitle.setText("购买机型");
        }

    }

    public enum EnumType {
        TYPE_PLANE, TYPE_BUY
    }

    /**
     * Clearing the other boxes fires their listeners with isChecked false, and those return at
     * once, so the chain stops after one level.
     */
    private class MyCheckBoxCheckedListener implements CheckBox.OnCheckedChangeListener {
        private int mIndex;

        public MyCheckBoxCheckedListener(int index) {
            mIndex = index;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // A tick clears the other two boxes, so the tick moves to the box ticked last; an
            // untick changes nothing else.
            if (!isChecked)
                return;
            if (mIndex == FIXED_WING) {
                mCbSecond.setChecked(false);
                mCbThird.setChecked(false);
            } else if (mIndex == HELICOPTER) {
                mCbThird.setChecked(false);
                mCbFirst.setChecked(false);
            } else if (mIndex == EXECUTIVE) {
                mCbFirst.setChecked(false);
                mCbSecond.setChecked(false);
            }
        }
    }

    public interface OnCheckItemListener {
        void checkItem(int position);
    }

    public void setListener(OnCheckItemListener listener) {
        this.mListener = listener;
    }
}
