/*
 * Shows a picture fetched from a url: setImageUrl hands the url and this view to Universal Image
 * Loader's shared ImageLoader, with the app-wide display options kept in GlobalParams.mOptions.
 */
package cn.solmevia.plane.widget.customgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.solmevia.plane.GlobalParams;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * ImageView that loads its picture from a url.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        ImageLoader.getInstance().displayImage(url, this, GlobalParams.mOptions);
    }
}
