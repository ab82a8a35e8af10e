/*
 * Binds airport entries (GetAreasModel) into item_reservation_airports rows and reuses recycled
 * rows through a ViewHolder kept in the row tag. Each bind shows the image, name, seller count,
 * address, distance and price range of the item at the position. A tap on the location strip opens
 * SampleMapActivity with the parsed coordinates and address. A tap anywhere else on the row opens
 * ReservationDetailAirportActivity with the model in a nested Bundle under "data".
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
import cn.solmevia.plane.activity.ReservationDetailAirportActivity;
import cn.solmevia.plane.activity.SampleMapActivity;
import cn.solmevia.plane.bean.GetAreasModel;
import cn.solmevia.plane.bean.SellerModel;
import cn.solmevia.plane.constant.Config;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 卖包机预定页面机场的适配器
 */
public class AdapterRentReservationAirports extends MyBaseAdapter {

    /**
     * 构造参数
     *
     * @param datas   适配器的数据源
     * @param context 程序的上下文
     */
    public AdapterRentReservationAirports(List<? extends Object> datas, Context context) {
        super(datas, context);
    }

    /**
     * Reuses the holder from a recycled row's tag, or inflates a row and builds one, and then
     * rebinds every field and both listeners for this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_reservation_airports, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            // The last item's picture is cleared so it does not show on this row while the new
            // image loads.
            mHolder.iv_bg.setImageResource(R.mipmap.white_image);
        }

        final GetAreasModel model = (GetAreasModel) mDatas.get(position);

        final List<SellerModel> sellers = model.getSellers();

        String url = Config.IMG_HOST + model.getImg();

        ImageLoader.getInstance().displayImage(url, mHolder.iv_bg, GlobalParams.mOptions);

        // The count is the size of the seller list, so three sellers give "航空公司：3个".
        mHolder.tv_num_airplane.setText("航空公司：" + sellers.size() + "个");

        mHolder.tv_desc_loc.setText("地点：" + model.getAddress());

        mHolder.tv_name.setText(model.getName());

        // The distance is printed to two decimals, so 12.3456 gives "距离：12.35km".
        mHolder.tv_distance.setText("距离：" + String.format("%.2f", Double.valueOf(model.getDis())) + "km");

        mHolder.tv_comment_num.setText("价格区间：" + model.getPriceMin() + "元-" + model.getPriceMax() + "元");

        // Latitude and longitude are parsed from the model's strings only when tapped, so a value
        // that is not numeric throws at that point and not during binding. The extras go under
        // "latitude", "longtitude" and "location", and the map screen must read those same
        // spellings.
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

        // Set on each bind so a recycled row opens the item it shows now. The clickable map strip
        // takes its own taps, so they do not reach this row listener.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ReservationDetailAirportActivity.class);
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
        //航空公司数量
        TextView tv_num_airplane;
        //地点描述
        TextView tv_desc_loc;

        //地点描述的背景
        RelativeLayout rl_map_des;

        /**
         * Each child is found once per inflated row, and the holder keeps those references for
         * every later rebind.
         */
        public ViewHolder(View view) {
            this.iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
            this.tv_name = (TextView) view.findViewById(R.id.tv_name);
            this.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            this.tv_desc_loc = (TextView) view.findViewById(R.id.tv_desc_loc);
            this.tv_num_airplane = (TextView) view.findViewById(R.id.tv_num_airplane);
            this.rl_map_des = (RelativeLayout) view.findViewById(R.id.rl_map_des);
            this.tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
        }
    }
}
