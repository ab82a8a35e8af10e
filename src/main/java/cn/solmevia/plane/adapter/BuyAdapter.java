/*
 * Binds planes for sale (PlaneAAAModel) into item_fragment_buy_t tiles with uneven heights, as a
 * waterfall grid. The constructor reads the screen width once, and each bind sizes the
 * ScaleImageView to half that width. Picasso then loads the image, cropped to match, over a light
 * grey placeholder. Name, price, comment count and collection count are filled from the model. A
 * tap opens CommonSecondActivity with type 3 and the model in a nested Bundle.
 */
package cn.solmevia.plane.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.activity.CommonSecondActivity;
import cn.solmevia.plane.bean.PlaneAAAModel;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.widget.waterfall.ScaleImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 卖飞机的适配器
 */
public class BuyAdapter extends MyBaseAdapter {

    //屏幕的宽度
    private int mScreenWidth;

    /**
     * 构造参数
     *
     * @param datas   适配器的数据源
     * @param context 程序的上下文
     */
    public BuyAdapter(List<? extends Object> datas, Context context) {
        super(datas, context);
        // Read once here and reused for every tile's size, so all tiles use the width measured
        // when the adapter was made.
        mScreenWidth = CommonUtils.getScreenWidth(mContext);
    }

    /**
     * Reuses or creates the holder, sizes the image for this position, starts the image load and
     * rebinds texts and the click target. No reset to a blank image is done here, because
     * Picasso's placeholder covers the recycled image.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_fragment_buy_t, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        LinearLayout.LayoutParams lp = null;
        // Only position 1 takes the taller size: (1+1)%2 is 0, so with a 1080-pixel screen it gets
        // 540×640. Every other position gets 540×590.
        if (1 == position) {
            lp = new LinearLayout.LayoutParams(mScreenWidth / 2, (position + 1) % 2 == 0 ? mScreenWidth / 2 + 100 : mScreenWidth / 2 + 50);
        } else {
            lp = new LinearLayout.LayoutParams(mScreenWidth / 2, mScreenWidth / 2 + 50);
        }
        // setMargins takes pixels: 5 on the left, top and right, and 10 at the bottom.
        lp.setMargins(5, 5, 5, 10);

        mHolder.scaleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mHolder.scaleImageView.setLayoutParams(lp);

        final PlaneAAAModel model = (PlaneAAAModel) mDatas.get(position);

        String imgUrl = Config.IMG_HOST + model.getImg();

        // The decoded size follows position parity, not the layout branch above. Odd positions are
        // resized to half width +100 and even ones to +50, so on a 1080 screen position 3 decodes
        // at 540×640. centerCrop then trims the bitmap to that box.
        Picasso.with(mContext).load(imgUrl).placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).resize(mScreenWidth / 2, (position + 1) % 2 == 0 ? mScreenWidth / 2 + 100 : mScreenWidth / 2 + 50).centerCrop().into(mHolder.scaleImageView);

        mHolder.plane_name.setText(model.getName());

        // The cast drops any fractional part, so 1234.9 shows as "1234元".
        long price = (long) model.getMarketPrice();

        mHolder.tv_price.setText(price + "元");

        mHolder.tv_comment_num.setText(model.getComments() + "");
        mHolder.tv_collect_num.setText(model.getCollection() + "");

        // The listener is replaced on each bind so a recycled tile opens the plane it now shows;
        // type 3 is the value passed to CommonSecondActivity.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommonSecondActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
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

        //背景的ImageView
        ScaleImageView scaleImageView;

        //飞机的名称
        TextView plane_name;
        //价格
        TextView tv_price;
        //评论数
        TextView tv_comment_num;
        //收藏数
        TextView tv_collect_num;
        //分享数
        TextView tv_share_num;


        /**
         * Finds every child once per inflated tile; tv_share_num is looked up here too.
         */
        public ViewHolder(View view) {
            this.scaleImageView = (ScaleImageView) view.findViewById(R.id.scale_iv);
            this.plane_name = (TextView) view.findViewById(R.id.plane_name);
            this.tv_price = (TextView) view.findViewById(R.id.tv_price);
            this.tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
            this.tv_collect_num = (TextView) view.findViewById(R.id.tv_collect_num);
            this.tv_share_num = (TextView) view.findViewById(R.id.tv_share_num);
        }
    }
}
