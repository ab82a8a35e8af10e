package cn.solmevia.plane.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.solmevia.plane.widget.MyProgressBar;

/**
 * Toasts and the one progress dialog the screens share.
 */
public class PromptManager {
    private static MyProgressBar mProgressBar;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same as showToast but stays longer on screen.
     */
    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * The context must be an Activity. A dialog still showing is closed first, so only one shows.
     */
    public static void showProgressDialog(Context context) {
        closeProgressDialog();
        mProgressBar = new MyProgressBar((Activity) context);
        mProgressBar.show();
    }

    /**
     * Does nothing when no dialog shows.
     */
    public static void closeProgressDialog() {
        if (mProgressBar != null && mProgressBar.isShowing()) {
            mProgressBar.dismiss();
        }
        mProgressBar = null;
    }
}
