/*
 * Binds per-seat route offers (GetPlaneBBBModel) into the same item_rent_plane layout the charter
 * list uses, and reuses recycled rows through a ViewHolder in the row tag. Each bind fills the
 * picture, model, time, route, minimum headcount and per-person price. The range label is hidden
 * because this list never fills it. The "我要打飞的" button opens OrderActivity once
 * CommonUtils.checkIsLogin passes, and it sends the model with isRount set to true.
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
import cn.solmevia.plane.bean.GetPlaneBBBModel;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.utils.CommonUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 需求信息的适配器
 */
public class AdapterRentRoutes extends MyBaseAdapter {


    /**
     * 构造参数
     *
     * @param datas   适配器的数据源
     * @param context 程序的上下文
     */
    public AdapterRentRoutes(List<? extends Object> datas, Context context) {
        super(datas, context);
    }

    /**
     * Reuses or creates the row holder, then rebinds every visible field and the order button for
     * the item at this position.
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
            // The recycled row's old picture is cleared first; if this item has no images, the
            // white image is what stays.
            mHolder.iv_bg.setImageResource(R.mipmap.white_image);
        }

        final GetPlaneBBBModel model = (GetPlaneBBBModel) mDatas.get(position);

        // An empty image array skips loading, so only the first image is ever shown.
        if (model.getImgs().length > 0) {
            String url = Config.IMG_HOST + model.getImgs()[0];
            ImageLoader.getInstance().displayImage(url, mHolder.iv_bg, GlobalParams.mOptions);
        }

        mHolder.tv_plane_type.setText("机型：" + model.getModel());

        mHolder.tv_time.setText("时间：" + model.getCol3());

        mHolder.tv_rount_line.setText("航线：" + model.getCol1() + "-" + model.getCol2());

        // Col4 is shown as the minimum number of people, e.g. "最少人数：4".
        mHolder.tv_min_person.setText("最少人数：" + model.getCol4());

        // A non-empty unit forms price + unit + "/人", so 800 and "元" give "800元/人"; otherwise the
        // text ends in "元/人".
        if (!TextUtils.isEmpty(model.getUnit())) {
            mHolder.tv_price.setText(model.getPrice() + model.getUnit() + "/人");
        } else {
            mHolder.tv_price.setText(model.getPrice() + "元/人");
        }


        mHolder.tv_charter.setText("我要打飞的");
        // Rebinding the listener each time keeps a recycled button tied to the current model. The
        // true isRount flag tells this order apart from the charter list's false one.
        mHolder.tv_charter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(CommonUtils.checkIsLogin(mContext)){
                    Intent intent = new Intent(mContext, OrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isRount", true);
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
        //最少人数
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
         * Hiding the range label here runs once per inflated row and stays in force on reuse,
         * because no bind in this adapter makes it visible again.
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
            tv_rount.setVisibility(View.GONE);
        }
    }
}
