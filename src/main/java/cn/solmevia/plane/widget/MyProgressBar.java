/*
 * Wraps a progress Dialog built from the my_progress_bar layout for one Activity. Outside touches
 * do not dismiss it, and show() turns off the background dim each time it is shown.
 */
package cn.solmevia.plane.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

import cn.solmevia.plane.R;

public class MyProgressBar {
    private Dialog mDialog ;
    private Activity mActivity;

    public MyProgressBar(Activity activity) {
        this.mActivity = activity;
        View mView = View.inflate(activity, R.layout.my_progress_bar, null);
        mDialog = new Dialog(mActivity,R.style.progress_dialog);
        mDialog.setContentView(mView);
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void show(){
        mDialog.show();
        // Reads the window attributes after show() and sets dimAmount to 0, so the screen behind
        // stays undimmed on every show.
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        mDialog.getWindow().setAttributes(lp);
    }

    public void dismiss(){
        mDialog.dismiss();
    }

    public boolean isShowing(){
        return mDialog.isShowing();
    }
}
