/*
 * Binds each sale-goods entry to a list row and makes the row open a detail screen. A row is
 * inflated once with a holder cached in its tag, and recycled rows reuse that holder. The picture
 * loads from the image host, followed by the name, the price and three counters. The data list,
 * inflater and context come from the parent adapter, and every entry must be a GetSaleGoodsModel
 * or the cast fails.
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
import cn.solmevia.plane.activity.CommonSecondActivity;
import cn.solmevia.plane.bean.GetSaleGoodsModel;
import cn.solmevia.plane.constant.Config;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterEquipNewest extends MyBaseAdapter {


    public AdapterEquipNewest(List<? extends Object> datas, Context mContext) {
        super(datas, mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A null convertView means there is no row to recycle. Only then is the layout inflated
        // and the child views looked up; later binds read the cached holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_fragment_buy, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        final GetSaleGoodsModel model = (GetSaleGoodsModel) mDatas.get(position);
        // The URL is the host prefix joined to the model's relative image path by plain
        // concatenation.
        String imgUrl = Config.IMG_HOST + model.getImg();
        ImageLoader.getInstance().displayImage(imgUrl, mHolder.iv_img, GlobalParams.mOptions);
        mHolder.tv_plane_name.setText(model.getName());
        // The cast to long drops any fraction. For example, a price of 1500.9 with an empty unit
        // shows "1500元", while a non-empty unit replaces the default yuan suffix.
        if (!TextUtils.isEmpty(model.getUnit())) {
            mHolder.tv_price.setText(((long) model.getPrice()) + model.getUnit());
        } else {
            mHolder.tv_price.setText(((long) model.getPrice()) + "元");
        }
        // Appending "" makes a string, so setText shows the count instead of treating an int as a
        // resource id.
        mHolder.tv_comment_num.setText(model.getComments() + "");
        mHolder.tv_like_num.setText(model.getGood() + "");
        mHolder.tv_share_num.setText(model.getShared() + "");

        // The listener is replaced on every bind, so a recycled row opens the model it now shows;
        // model is final so the listener can capture it.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommonSecondActivity.class);
                Bundle bundle = new Bundle();
                // The receiver must read the model under "data" and the type 2 from the inner
                // bundle stored under the extra key "bundle".
                bundle.putSerializable("data", model);
                bundle.putInt("type", 2);
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_img;
        TextView tv_plane_name;
        TextView tv_price;
        TextView tv_comment_num;
        TextView tv_like_num;
        TextView tv_share_num;
        public ViewHolder(View view) {
            iv_img = (ImageView) view.findViewById(R.id.iv_plane);
            tv_plane_name = (TextView) view.findViewById(R.id.tv_plane_name);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
            tv_like_num = (TextView) view.findViewById(R.id.tv_like_num);
            tv_share_num = (TextView) view.findViewById(R.id.tv_share_num);
        }
    }
}
