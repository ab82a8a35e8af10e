/*
 * Binds each PlaneAAAModel to an item_fragment_buy row. It loads the plane image through the
 * shared Universal Image Loader options, shows the name, the whole-yuan price and the comment,
 * share and collection counts, and makes the whole row open CommonSecondActivity with type 3 and
 * the model.
 */
package cn.solmevia.plane.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.activity.CommonSecondActivity;
import cn.solmevia.plane.bean.PlaneAAAModel;
import cn.solmevia.plane.constant.Config;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 介绍：   买飞机界面列表适配器
 */
public class AdapterBuyPlane extends MyBaseAdapter {

    public AdapterBuyPlane(List<? extends Object> datas, Context context) {
        super(datas, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.item_fragment_buy, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            // Recycled rows are reset to the loading image before the asynchronous load, so the
            // previous plane's picture does not show while the new one loads.
            mHolder.iv_img.setImageResource(R.mipmap.loading_image);
        }
        // Every item must be a PlaneAAAModel, or this cast throws ClassCastException.
        final PlaneAAAModel model = (PlaneAAAModel) mDatas.get(position);
        String imgUrl = Config.IMG_HOST + model.getImg();
        ImageLoader.getInstance().displayImage(imgUrl, mHolder.iv_img, GlobalParams.mOptions);
        mHolder.tv_plane_name.setText(model.getName());
        // Casting to long drops any fraction, e.g. a market price of 1999.9 is shown as "1999元".
        long price = (long) model.getMarketPrice();
        mHolder.tv_price.setText(price + "元");
        mHolder.tv_comment_num.setText("" + model.getComments());
        mHolder.tv_share_num.setText("" + model.getShared());
        mHolder.tv_like_num.setText("" + model.getCollection());
        // A new listener replaces the recycled row's old one, so a tap always opens the plane
        // currently bound.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommonSecondActivity.class);
                Bundle bundle = new Bundle();
                // The int 3 and the serialized model travel in a nested bundle under the "bundle"
                // extra.
                bundle.putInt("type", 3);
                bundle.putSerializable("data", model);
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }


    /**
     * Caches the row's child views, looked up once when the row is inflated.
     */
    private static class ViewHolder {
        ImageView iv_img;
        TextView tv_plane_name;
        TextView tv_price;
        TextView tv_comment_num;
        TextView tv_like_num;
        TextView tv_share_num;
        ImageView iv_like;

        public ViewHolder(View view) {
            iv_img = (ImageView) view.findViewById(R.id.iv_plane);
            tv_plane_name = (TextView) view.findViewById(R.id.tv_plane_name);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
            tv_like_num = (TextView) view.findViewById(R.id.tv_like_num);
            tv_share_num = (TextView) view.findViewById(R.id.tv_share_num);
            iv_like = (ImageView) view.findViewById(R.id.iv_like);
        }
    }
}
