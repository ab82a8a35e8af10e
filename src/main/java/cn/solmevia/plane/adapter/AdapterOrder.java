/*
 * Fills one order row per Order: its time, picture, name, status, price cast to an integer and
 * order number. Its status label also works as a pay button, and a tap goes to the OnPayListener
 * only when none of the checks that block payment applies.
 */
package cn.solmevia.plane.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.bean.Order;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.utils.PromptManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterOrder extends MyBaseAdapter {

    private OnPayListener mListener;

    public AdapterOrder(List<? extends Object> datas, Context context) {
        super(datas, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            // A recycled row shows the loading placeholder until the new picture arrives, instead
            // of the previous order's picture.
            mHolder.goods_pic.setImageResource(R.mipmap.loading_image);
        }

        final Order mOrder = (Order) mDatas.get(position);

        mHolder.tv_time.setText(mOrder.getCreatedAt());
        String url = Config.IMG_HOST + mOrder.getImg();
        ImageLoader.getInstance().displayImage(url, mHolder.goods_pic, GlobalParams.mOptions);
        mHolder.tv_order_name.setText(mOrder.getName());
        mHolder.tv_order_status.setText(mOrder.getStatus());
        // The cast drops any fraction, so a price of 19.9 is shown as 19.
        mHolder.tv_order_money.setText((int) mOrder.getPrice() + "");
        mHolder.tv_order_num.setText(mOrder.getOrderId());


        mHolder.tc_pay_situation.setText(mOrder.getStatus());
        mHolder.tc_pay_situation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order, so an order that is already paid and was marked
                // for offline payment shows the "already paid" message. A pay type of 0 is refused
                // with the offline-payment message before the cancelled status is checked.
                if (mOrder.getStatus().equals("已支付")) {
                    PromptManager.showToast(mContext, "订单已经支付了，不能再支付啦");
                } else if (mOrder.getPayType() == 0) {
                    PromptManager.showToast(mContext, "线下不能再支付啦,请等待客服联系");
                } else if (mOrder.getStatus().equals("订单取消")) {
                    PromptManager.showToast(mContext, "订单已经取消啦，不能再支付啦");
                } else {
                    // With no listener set, a payable order's tap does nothing.
                    if (mListener != null) {
                        mListener.onPay(mOrder);
                    }
                }
            }
        });


        return convertView;
    }

    private static class ViewHolder {

        TextView tv_time;
        ImageView goods_pic;
        TextView tv_order_name;
        TextView tv_order_num;
        TextView tv_order_money;
        TextView tv_order_status;
        TextView tc_pay_situation;

        public ViewHolder(View view) {
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            goods_pic = (ImageView) view.findViewById(R.id.goods_pic);
            tv_order_name = (TextView) view.findViewById(R.id.tv_order_name);
            tv_order_num = (TextView) view.findViewById(R.id.tv_order_num);
            tv_order_money = (TextView) view.findViewById(R.id.tv_order_money);
            tv_order_status = (TextView) view.findViewById(R.id.tv_order_status);
            tc_pay_situation = (TextView) view.findViewById(R.id.tc_pay_situation);
            // The time view is made visible once per inflated row, and nothing in the adapter
            // hides it.
            tv_time.setVisibility(View.VISIBLE);
        }

    }

    public void setmListener(OnPayListener listener) {
        this.mListener = listener;
    }

    public interface OnPayListener {

        void onPay(Order order);
    }
}
