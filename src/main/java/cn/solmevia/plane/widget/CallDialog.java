/*
 * Builds a styled call-confirmation dialog through a Builder that collects title, two message
 * lines, an outside-touch flag and a callback, then creates the dialog in create(). The left
 * button reports the second message line, shown in the view with id tv_phone, to the callback with
 * LEFT_BTN and then dismisses. The right button only dismisses.
 */
package cn.solmevia.plane.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.solmevia.plane.R;

public class CallDialog extends Dialog {
    public CallDialog(Context context) {
        super(context);
    }

    public CallDialog(Context context, int theme) {
        super(context, theme);
    }

    protected CallDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * tel is whatever was set with setLevelTwoMessage, and may be null if it was never set.
     */
    public interface OnCallDialogListener {
        void callback(String tel, int position);
    }

    /**
     * In create() only LEFT_BTN is ever passed to the callback.
     */
    public static final int LEFT_BTN = 1;
    public static final int RIGHT_BTN = 2;

    public static class Builder {
        private Context mContext;
        private OnCallDialogListener mListener;
        private String mLevelTwoMessage, mTitle, mLevelOneMessage;
        private boolean isOutsideCanTouch;
        private String leftBtnStr, rightBtnStr;

        public Builder(Context context) {
            mContext = context;
            // Touching outside dismisses the dialog unless setOutsideCanTouch(false) is called.
            isOutsideCanTouch = true;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setLevelOneMessage(String message) {
            this.mLevelOneMessage = message;
            return this;
        }

        public Builder setLevelTwoMessage(String message) {
            this.mLevelTwoMessage = message;
            return this;
        }

        public Builder setLeftBtnStr(String leftBtnStr) {
            this.leftBtnStr = leftBtnStr;
            return this;
        }

        public Builder setRightBtnStr(String rightBtnStr) {
            this.rightBtnStr = rightBtnStr;
            return this;
        }

        public Builder setOutsideCanTouch(boolean isOutsideCanTouch) {
            this.isOutsideCanTouch = isOutsideCanTouch;
            return this;
        }

        public Builder setListener(OnCallDialogListener listener) {
            this.mListener = listener;
            return this;
        }

        public CallDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each create() call inflates a new dialog, so one Builder can produce several
            // independent dialogs.
            final CallDialog dialog = new CallDialog(mContext, R.style.my_dialog_style);
            View layout = inflater.inflate(R.layout.dialog_call, null);

            TextView tvTitle = (TextView) layout.findViewById(R.id.tv_title);
            TextView tvLevelOneMsg = (TextView) layout.findViewById(R.id.tv_desc);
            TextView tvLevelTwoMsg = (TextView) layout.findViewById(R.id.tv_phone);
            TextView tvLeft = (TextView) layout.findViewById(R.id.tv_confirm);
            TextView tvRight = (TextView) layout.findViewById(R.id.tv_cancel);

            // Null or empty values leave the layout's default text in place.
            if (!TextUtils.isEmpty(mTitle)) {
                tvTitle.setText(mTitle);
            }
            if (!TextUtils.isEmpty(mLevelOneMessage)) {
                tvLevelOneMsg.setText(mLevelOneMessage);
            }
            if (!TextUtils.isEmpty(mLevelTwoMessage)) {
                tvLevelTwoMsg.setText(mLevelTwoMessage);
            }

            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // The callback runs before dismiss, while the dialog is still showing.
                        mListener.callback(mLevelTwoMessage, LEFT_BTN);
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            });

            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.setContentView(layout);
            dialog.setCanceledOnTouchOutside(isOutsideCanTouch);

            return dialog;
        }

    }
}
