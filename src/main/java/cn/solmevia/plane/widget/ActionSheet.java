/*
 * Builder packs the cancel title, other titles and outside-tap flag into arguments, puts the
 * listener straight on the instance and shows the fragment under the tag "actionSheet".
 * onCreateDialog rebuilds the views from those arguments on a translucent full-window dialog with
 * a dimmed root. An other button reports its index and clears isCancel but leaves the sheet open;
 * cancel and, when allowed, an outside tap cancel the dialog. onDismiss then reports whether the
 * sheet closed without any other-button click.
 */
package cn.solmevia.plane.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solmevia.plane.utils.DensityUtil;

/**
 * Sheet of buttons sliding up from the bottom: the other buttons in the order given, then cancel.
 * Views are built in code; the theme the caller sets is not read.
 */
public class ActionSheet extends DialogFragment {
    private ActionSheetListener mListener;
    // true unless an other button was clicked
    private boolean isCancel = true;

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    /**
     * The context is not used; only the fragment manager reaches the Builder.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments();
        // This theme gives a title-less dialog over the whole window, and the root's 0x80000000
        // fills it with half-transparent black.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x80000000);
        // The root spans the whole window, so a tap outside the panel lands here and cancels,
        // leading to onDismiss with isCancel still true.
        if (args.getBoolean("outside")) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // A clickable panel consumes its own taps, so touches on the gaps between buttons never
        // reach the root and cancel the sheet.
        panel.setClickable(true);
        String[] titles = args.getStringArray("others");
        // Builder defaults the titles to an empty array, so with none set only the cancel button
        // shows.
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            // A 1-pixel top margin leaves a hairline of the dimmed root visible above each other
            // button.
            addButton(panel, titles[i], 1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before the listener runs, so a dismiss the listener starts from
                    // inside onOtherButtonClick already reports isCancel as false.
                    isCancel = false;
                    if (mListener != null) {
                        mListener.onOtherButtonClick(ActionSheet.this, index);
                    }
                }
            });
        }
        // The 8dp gap sets cancel apart from the other buttons; cancel() also dismisses, so
        // onDismiss follows.
        addButton(panel, args.getString("cancel"), DensityUtil.dip2px(context, 8))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
        root.addView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dialog.setContentView(root);
        return dialog;
    }

    /**
     * Adds a full-width, 48dp-high white TextView with centred 18sp blue text; topMargin is in raw
     * pixels, and the button is returned so the caller can attach its click listener.
     */
    private TextView addButton(LinearLayout panel, String title, int topMargin) {
        Context context = panel.getContext();
        TextView button = new TextView(context);
        button.setText(title);
        button.setTextSize(18);
        button.setTextColor(Color.rgb(0, 122, 255));
        button.setBackgroundColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(context, 48));
        lp.topMargin = topMargin;
        panel.addView(button, lp);
        return button;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reached for cancel, outside tap and any dismiss the listener makes, so the listener
        // always gets one onDismiss per sheet.
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
    }

    public static class Builder {
        private FragmentManager mFragmentManager;
        private String mCancelTitle;
        private String[] mOtherTitles = new String[0];
        private boolean isCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        public Builder(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            this.mCancelTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            this.mOtherTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.isCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.mListener = listener;
            return this;
        }

        /**
         * Only the titles and the flag travel as arguments read back in onCreateDialog; the
         * listener is set on the instance itself.
         */
        public ActionSheet show() {
            ActionSheet actionSheet = new ActionSheet();
            Bundle args = new Bundle();
            args.putString("cancel", mCancelTitle);
            args.putStringArray("others", mOtherTitles);
            args.putBoolean("outside", isCancelableOnTouchOutside);
            actionSheet.setArguments(args);
            actionSheet.mListener = mListener;
            actionSheet.show(mFragmentManager, "actionSheet");
            return actionSheet;
        }
    }
}
