/*
 * Lists license courses with picture, name and price, using a view holder on recycled rows. Every
 * row carries the adapter's isPrivate flag. Tapping a row opens LearnPlaneDetailActivity with the
 * course and that flag, the same "bundle" keys OrderActivity later reads.
 */
package cn.solmevia.plane.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.activity.LearnPlaneDetailActivity;
import cn.solmevia.plane.bean.SchoolPlaneModel;
import cn.solmevia.plane.constant.Config;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 私照/商照课程列表. A row opens LearnPlaneDetailActivity with the course and isPrivate.
 */
public class AdapterLicense extends MyBaseAdapter {
    /**
     * Fixed per adapter, so every row opens its detail with the same license kind.
     */
    private boolean isPrivate;

    public AdapterLicense(ArrayList<SchoolPlaneModel> datas, Activity context, boolean isPrivate) {
        super(datas, context);
        this.isPrivate = isPrivate;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A new row gets a holder stored in its tag; a recycled row reads it back, so findViewById
        // runs once per row view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_license, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final SchoolPlaneModel model = (SchoolPlaneModel) mDatas.get(position);
        // The course image path is relative and gets IMG_HOST in front.
        ImageLoader.getInstance().displayImage(Config.IMG_HOST + model.getImg(), mHolder.iv_img, GlobalParams.mOptions);
        mHolder.tv_name.setText(model.getName());
        // Whole number plus unit, as the detail screen shows it.
        mHolder.tv_price.setText((int) model.getPrice() + model.getUnit());
        // A new listener is set on every bind, capturing this position's model, so a recycled row
        // opens the course now shown.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the Activity given to the constructor.
                Intent intent = new Intent(mContext, LearnPlaneDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", model);
                bundle.putBoolean("isPrivate", isPrivate);
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_img;
        TextView tv_name;
        TextView tv_price;

        public ViewHolder(View view) {
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
        }
    }
}
