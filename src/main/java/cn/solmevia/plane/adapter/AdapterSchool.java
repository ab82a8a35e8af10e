/*
 * Binds flight schools (GetSchoolModel) into item_learn rows and reuses recycled rows through a
 * ViewHolder kept in the row tag. Each bind shows the image, name, per-person price range,
 * distance and address. A row tap opens DetailSchoolInfoActivity with the model in a nested Bundle
 * under "data". The detail strip instead opens PlaneDetailActivity with only the school's
 * description text.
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
import cn.solmevia.plane.activity.DetailSchoolInfoActivity;
import cn.solmevia.plane.activity.PlaneDetailActivity;
import cn.solmevia.plane.bean.GetSchoolModel;
import cn.solmevia.plane.constant.Config;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 找学校列表的适配器
 */
public class AdapterSchool extends MyBaseAdapter {


    /**
     * 构造参数
     *
     * @param datas   适配器的数据源
     * @param context 程序的上下文
     */
    public AdapterSchool(List<? extends Object> datas, Context context) {
        super(datas, context);
    }

    /**
     * Takes the holder from a recycled row or inflates a fresh one, then rebinds the texts and
     * both listeners for this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_learn, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            // Clearing the old image keeps a recycled row from briefly showing another school's
            // picture.
            mHolder.iv_bg.setImageResource(R.mipmap.white_image);
        }

        final GetSchoolModel model = (GetSchoolModel) mDatas.get(position);

        String url = Config.IMG_HOST + model.getImg();
        ImageLoader.getInstance().displayImage(url, mHolder.iv_bg, GlobalParams.mOptions);

        mHolder.tv_title.setText(model.getName());

        // Both bounds carry a per-person unit, so 100 and 300 give "价格区间：100元/人-300元/人".
        mHolder.tv_desc.setText("价格区间：" + model.getPriceMin() + "元/人-" + model.getPriceMax() + "元/人");

        // Formatted to two decimals with an upper-case unit, so 3.456 gives "距离：3.46KM".
        mHolder.tv_distance.setText("距离：" + String.format("%.2f", Double.valueOf(model.getDis())) + "KM");

        mHolder.tv_location.setText("地址：" + model.getAddress());

        // Set on each bind so a recycled row opens the school it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DetailSchoolInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", model);
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }
        });

        // Only the description string travels, under "detail". The detail strip is clickable, so
        // its taps are handled here and do not reach the row listener.
        mHolder.rl_view_detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PlaneDetailActivity.class);
                intent.putExtra("detail", model.getDesc());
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

        //标题
        TextView tv_title;
        //距离
        TextView tv_distance;
        //描述
        TextView tv_desc;
        //地理位置
        TextView tv_location;

        //描述的布局
        RelativeLayout rl_view_detail;

        /**
         * Looks up the children once per inflated row for reuse on later binds.
         */
        public ViewHolder(View view) {
            this.iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
            this.tv_title = (TextView) view.findViewById(R.id.tv_title);
            this.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            this.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            this.tv_location = (TextView) view.findViewById(R.id.tv_location);
            this.rl_view_detail = (RelativeLayout) view.findViewById(R.id.rl_view_detail);
        }
    }
}
