/*
 * Shows one plane per row from PlaneAAAModel items in the item_company layout: its picture, loaded
 * by Universal Image Loader with the shared GlobalParams options, its name, the col7 value as an
 * hourly price and the col4 value as a seat count. Rows are recycled through a ViewHolder kept in
 * the view tag.
 */
package cn.solmevia.plane.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.bean.PlaneAAAModel;
import cn.solmevia.plane.constant.Config;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterCompany extends MyBaseAdapter{

    public AdapterCompany(List<?> datas, Context context) {
        super(datas, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_company, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            // A recycled row's image is reset to the loading placeholder so that the previous
            // item's picture is not shown while the new one loads.
            mHolder.iv_bg.setImageResource(R.mipmap.loading_image);
        }
        PlaneAAAModel model = (PlaneAAAModel) mDatas.get(position);
        // The model holds a relative image path, which is prefixed with Config.IMG_HOST to make
        // the full URL.
        String url = Config.IMG_HOST + model.getImg();
        ImageLoader.getInstance().displayImage(url,mHolder.iv_bg,GlobalParams.mOptions);
        mHolder.tv_plane_name.setText(model.getName());
        // A col7 value of 800 is shown as 800元/小时.
        mHolder.tv_price.setText(model.getCol7()+"元/小时");
        mHolder.tv_site_num.setText("座位数："+model.getCol4()+"个");
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_bg;
        TextView tv_plane_name;
        TextView tv_price;
        TextView tv_site_num;

        public ViewHolder(View view) {
            iv_bg = (ImageView) view
                    .findViewById(R.id.iv_plane_one);
            tv_plane_name = (TextView) view.findViewById(R.id.tv_plane_name);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_site_num = (TextView) view.findViewById(R.id.tv_site_num);
        }
    }
}
