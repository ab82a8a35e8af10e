/*
 * Shows one picture per grid cell from a list of full image URLs; taps are left to the caller.
 */
package cn.solmevia.plane.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of pictures by full URL. Taps are handled by the caller.
 */
public class AdapterGridView extends MyBaseAdapter {

    public AdapterGridView(List<String> datas, Context context) {
        super(datas, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused; only new ones are inflated.
        if (convertView == null)
            convertView = mInflater.inflate(R.layout.item_grid_image, parent, false);
        // The inflated cell itself is cast to ImageView, so item_grid_image must have an ImageView
        // as its root. URLs are used as given, with no host prefix.
        ImageLoader.getInstance().displayImage((String) mDatas.get(position), (ImageView) convertView, GlobalParams.mOptions);
        return convertView;
    }
}
