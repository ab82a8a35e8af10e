package cn.solmevia.plane.engine.photoselector.util;

import android.app.Activity;
import android.content.Intent;

import cn.solmevia.plane.engine.photoselector.ui.PhotoSelectorActivity;

public class CommonUtils {

    /**
     * Opens the picker. At most 9 pictures in all, so alreadySelected of them are left out; the
     * chosen ones come back as "photos".
     */
    public static void startMySelectorActivityForResult(Activity activity, int requestCode, int alreadySelected) {
        Intent intent = new Intent(activity, PhotoSelectorActivity.class);
        intent.putExtra(PhotoSelectorActivity.KEY_MAX, 9 - alreadySelected);
        activity.startActivityForResult(intent, requestCode);
    }
}
