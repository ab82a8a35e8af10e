/*
 * Binds charter offers (GetPlaneCCCModel) into item_rent_plane rows and reuses recycled rows
 * through a ViewHolder kept in each row's tag. Each bind fills the picture, model, time, route,
 * headcount, range and price of the item at the position, then wires the "我要包机" button. That
 * button opens OrderActivity only after CommonUtils.checkIsLogin passes, and it passes the model
 * in a nested Bundle with isRount set to false.
 */
package cn.solmevia.plane.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.activity.OrderActivity;
import cn.solmevia.plane.bean.GetPlaneCCCModel;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.utils.CommonUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 包机信息的适配器
 */
public class AdapterRentCharter extends MyBaseAdapter {
    /**
     * 构造参数
     *
     * @param datas   适配器的数据源
     * @param context 程序的上下文
     */
    public AdapterRentCharter(List<? extends Object> datas, Context context) {
        super(datas, context);
    }

    /**
     * Inflates a new row and caches its views in a ViewHolder, or takes the holder from the
     * recycled row's tag; the row that is returned is the one the list shows.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_rent_plane, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            // A recycled row still holds the last item's picture, so it is reset to the white
            // image first; it then stays blank until the new load lands, or for good if this item
            // has no images.
            mHolder.iv_bg.setImageResource(R.mipmap.white_image);
        }

        final GetPlaneCCCModel model = (GetPlaneCCCModel) mDatas.get(position);

        // Only the first image is loaded, and an empty array starts no load at all.
        if (model.getImgs().length > 0) {
            String url = Config.IMG_HOST + model.getImgs()[0];
            ImageLoader.getInstance().displayImage(url, mHolder.iv_bg, GlobalParams.mOptions);
        }

        mHolder.tv_plane_type.setText("机型：" + model.getModel());

        mHolder.tv_time.setText("时间：" + model.getCol3());

        // Col1 and Col2 are joined with a dash, so "A" and "B" give "航线：A-B".
        mHolder.tv_rount_line.setText("航线：" + model.getCol1() + "-" + model.getCol2());

        mHolder.tv_min_person.setText("人数：" + model.getCol4());

        mHolder.tv_rount.setText("航程：" + model.getCol5());

        // With a unit the text reads price + unit + "/航程", so 8 and "万元" give "8万元/航程"; an empty
        // or null unit falls back to "元/航程".
        if (model != null && !TextUtils.isEmpty(model.getUnit())) {
            mHolder.tv_price.setText(model.getPrice() + model.getUnit() + "/航程");
        } else {
            mHolder.tv_price.setText(model.getPrice() + "元/航程");
        }

        mHolder.tv_charter.setText("我要包机");
        // The listener is set again on every bind so a recycled row's button holds this position's
        // model and not an earlier one.
        mHolder.tv_charter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.checkIsLogin(mContext)) {
                    Intent intent = new Intent(mContext, OrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isRount", false);
                    bundle.putSerializable("data", model);
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                }
            }
        });


        return convertView;
    }

    /**
     * ViewHolder类
     */
    private static class ViewHolder {
        //背景图片
        ImageView iv_bg;
        //机型
        TextView tv_plane_type;
        //时间
        TextView tv_time;
        //人数
        TextView tv_min_person;
        //价格
        TextView tv_price;
        //航线
        TextView tv_rount_line;
        //航程
        TextView tv_rount;
        //包机
        TextView tv_charter;

        /**
         * Each child view is looked up once per inflated row, so later binds skip findViewById.
         */
        public ViewHolder(View view) {
            this.iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
            this.tv_plane_type = (TextView) view.findViewById(R.id.tv_plane_type);
            this.tv_time = (TextView) view.findViewById(R.id.tv_time);
            this.tv_rount_line = (TextView) view.findViewById(R.id.tv_rount_line);
            this.tv_min_person = (TextView) view.findViewById(R.id.tv_min_person);
            this.tv_price = (TextView) view.findViewById(R.id.tv_price);
            this.tv_rount = (TextView) view.findViewById(R.id.tv_rount);
            this.tv_charter = (TextView) view.findViewById(R.id.tv_charter);
        }
    }
}
