/*
 * Builder stores the title, message, button texts and listeners, and create() inflates
 * dialog_custom, fills its two TextViews, wires btn_positive and btn_negative through setButton
 * and sets the layout as content of a dialog themed my_dialog_style. create() does not show the
 * dialog, so the caller calls show() on the result.
 */
package cn.solmevia.plane.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.solmevia.plane.R;

/**
 * Prompt with a title, a message and two buttons, built through Builder. The positive button is
 * on the left, the negative one on the right.
 */
public class CustomDialog extends Dialog {
    /**
     * theme is a style resource id; Builder passes R.style.my_dialog_style.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context mContext;
        private String mTitle, mMessage;
        private String mPositiveText, mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener, mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            this.mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.mPositiveText = text;
            this.mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.mNegativeText = text;
            this.mNegativeListener = listener;
            return this;
        }

        /**
         * Every setter is optional: an unset title, message or button text reaches setText as
         * null, and a button without a listener simply dismisses.
         */
        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(mContext, R.style.my_dialog_style);
            // Inflated with a null parent, so the XML root's layout_ attributes are not turned
            // into layout params here.
            View layout = inflater.inflate(R.layout.dialog_custom, null);

            ((TextView) layout.findViewById(R.id.tv_title)).setText(mTitle);
            ((TextView) layout.findViewById(R.id.tv_message)).setText(mMessage);
            // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one shared listener can tell the two
            // buttons apart.
            setButton(dialog, (Button) layout.findViewById(R.id.btn_positive), mPositiveText,
                    mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, (Button) layout.findViewById(R.id.btn_negative), mNegativeText,
                    mNegativeListener, DialogInterface.BUTTON_NEGATIVE);

            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * The listener gets (dialog, which) and dismisses the dialog itself; without one a click only
         * dismisses.
         */
        private void setButton(final CustomDialog dialog, Button button, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No dismiss follows the listener call, so a listener that returns without
                    // dismissing keeps the prompt on screen, for example to reject what was
                    // entered.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
