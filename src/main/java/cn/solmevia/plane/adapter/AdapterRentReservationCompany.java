/*
 * Binds seller companies (GetSellersModel) into item_reservation_company rows and reuses recycled
 * rows through a ViewHolder kept in the row tag. Each bind shows the image, name, plane count,
 * address, distance and price range of the item at the position. The location strip opens
 * SampleMapActivity with coordinates parsed from the model. A tap on the rest of the row opens
 * ReservationDetailCompanyActivity with the model in a nested Bundle under "data".
 */
package cn.solmevia.plane.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.activity.ReservationDetailCompanyActivity;
import cn.solmevia.plane.activity.SampleMapActivity;
import cn.solmevia.plane.bean.GetSellersModel;
import cn.solmevia.plane.bean.PlaneAAAModel;
import cn.solmevia.plane.constant.Config;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 卖包机预定页面公司的适配器
 */
public class AdapterRentReservationCompany extends MyBaseAdapter {

    /**
     * 构造参数
     *
     * @param datas   适配器的数据源
     * @param context 程序的上下文
     */
    public AdapterRentReservationCompany(List<? extends Object> datas, Context context) {
        super(datas, context);
    }

    /**
     * Builds or reuses the row's holder, fills it from the seller at this position and rewires
     * both click targets, so no state from a recycled row's earlier item survives.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_reservation_company, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            // Resetting to the white image stops a recycled row from showing the previous seller's
            // picture until the new one is drawn.
            mHolder.iv_bg.setImageResource(R.mipmap.white_image);
        }

        final GetSellersModel model = (GetSellersModel) mDatas.get(position);

        final List<PlaneAAAModel> planes = model.getPlanes();

        String url = Config.IMG_HOST + model.getImg();

        ImageLoader.getInstance().displayImage(url, mHolder.iv_bg, GlobalParams.mOptions);

        // The figure is the size of the seller's plane list, so two planes give "飞机个数：2个".
        mHolder.tv_num_plane.setText("飞机个数：" + planes.size() + "个");

        // This label uses a plain ASCII colon, not the full-width one used by the other labels
        // here.
        mHolder.tv_desc_loc.setText("地点:" + model.getAddress());

        mHolder.tv_name.setText(model.getName());

        // Two decimal places are kept, so a distance of 0.5 shows as "距离：0.50km".
        mHolder.tv_distance.setText("距离：" + String.format("%.2f", Double.valueOf(model.getDis())) + "km");

        mHolder.tv_comment_num.setText("价格区间：" + model.getPriceMin() + "元-" + model.getPriceMax() + "元");

        // Coordinates are parsed at tap time, so a non-numeric lat or lng throws then. The extras
        // are keyed "latitude", "longtitude" and "location", and the map screen must use those
        // same keys to read them.
        mHolder.rl_map_des.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SampleMapActivity.class);
                intent.putExtra("latitude", Double.parseDouble(model.getLat()));
                intent.putExtra("longtitude", Double.parseDouble(model.getLng()));
                intent.putExtra("location", model.getAddress());
                mContext.startActivity(intent);
            }
        });

        // The row listener is replaced on each bind so it always carries the model now shown. Taps
        // on the clickable map strip are handled there and do not fall through to this listener.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReservationDetailCompanyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", model);
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * ViewHolder类
     */
    private static class ViewHolder {

        //背景图
        ImageView iv_bg;

        //名称
        TextView tv_name;
        //距离
        TextView tv_distance;
        //价格区间
        TextView tv_comment_num;
        //飞机数量
        TextView tv_num_plane;
        //地点描述
        TextView tv_desc_loc;

        //地点描述的背景
        RelativeLayout rl_map_des;

        /**
         * Finds each child view once for a newly inflated row, and later binds reuse these
         * references.
         */
        public ViewHolder(View view) {
            this.iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
            this.tv_name = (TextView) view.findViewById(R.id.tv_name);
            this.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            this.tv_desc_loc = (TextView) view.findViewById(R.id.tv_desc_loc);
            this.tv_num_plane = (TextView) view.findViewById(R.id.tv_num_plane);
            this.rl_map_des = (RelativeLayout) view.findViewById(R.id.rl_map_des);
            this.tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
        }
    }
}
