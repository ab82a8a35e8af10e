/*
 * Dialog whose two check boxes act as one choice between PRIVATE_CARD (0) and BUSINESS_CARD (1).
 * The constructor inflates the layout, binds the views and only then attaches listeners, since
 * addListener needs the views from initView. Checking one box clears the other; the confirm view
 * reports the choice to the registered listener without dismissing, while the cancel view
 * dismisses.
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

public class TypeLearnDialog extends Dialog {

    private int PRIVATE_CARD = 0;
    private int BUSINESS_CARD = 1;

    private TextView mTvTitle;
    private CheckBox mCbFirst;
    private CheckBox mCbSecond;
    private TextView mTvLeftBtn;  //左边按钮
    private TextView mTvRightBtn; //右边按钮

    public TypeLearnDialog(Context context) {

        super(context, R.style.my_dialog_style);
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_type_learn, null);
        setContentView(contentView);

        initView(contentView);
        addListener();

    }

    private void addListener() {

        mTvLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int index = -1;
                // Only the first box is tested, so with neither box checked the result is
                // BUSINESS_CARD (1).
                if (mCbFirst.isChecked()) {
                    index = PRIVATE_CARD;
                } else {
                    index = BUSINESS_CARD;
                }
                // Without setListener the confirm tap does nothing.
                if (mListener != null) {
                    mListener.checkItem(index);
                }
            }
        });
        mTvRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mCbFirst.setOnCheckedChangeListener(new MyCheckedChangeListener(PRIVATE_CARD));
        mCbSecond.setOnCheckedChangeListener(new MyCheckedChangeListener(BUSINESS_CARD));
    }

    private void initView(View contentView) {

        mTvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        mCbFirst = (CheckBox) contentView.findViewById(R.id.cb_first);
        mCbSecond = (CheckBox) contentView.findViewById(R.id.cb_second);
        mTvLeftBtn = (TextView) contentView.findViewById(R.id.tv_confirm);
        mTvRightBtn = (TextView) contentView.findViewById(R.id.tv_cancel);

    }

    /**
     * Clearing the other box re-enters its listener with isChecked false, which returns at once,
     * so there is no loop; clearing a box never checks the other, so both can end up clear.
     */
    private class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        private int mIndex;

        public MyCheckedChangeListener(int index) {
            mIndex = index;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (!isChecked)
                return;
            if (mIndex == PRIVATE_CARD) {
                mCbSecond.setChecked(false);
            } else if (mIndex == BUSINESS_CARD) {
                mCbFirst.setChecked(false);
            }
        }
    }

    private OnCheckItemListener mListener;

    public interface OnCheckItemListener {
        void checkItem(int index);
    }

    public void setListener(OnCheckItemListener listener) {
        mListener = listener;
    }

}
