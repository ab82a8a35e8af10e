/*
 * List adapter that renders each SellerModel as a row showing its image, its name and how many
 * planes it holds; the image is loaded from Config.IMG_HOST plus the model's image path. Rows are
 * recycled through a ViewHolder kept as the view's tag. A tap on a row hands that row's model to
 * the listener given through setListener, if one is set.
 */
package cn.solmevia.plane.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.bean.SellerModel;
import cn.solmevia.plane.constant.Config;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterAirport extends MyBaseAdapter {
    private OnClickCompanyListener mListener;

    public AdapterAirport(List<? extends Object> datas, Context context) {
        super(datas, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_airport, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            // A recycled row still shows the previous seller's image, so the placeholder is put
            // back before the new image loads.
            mHolder.companyImage.setImageResource(R.mipmap.loading_image);
        }

        final SellerModel model = (SellerModel) mDatas.get(position);

        String url = Config.IMG_HOST + model.getImg();
        ImageLoader.getInstance().displayImage(url, mHolder.companyImage, GlobalParams.mOptions);
        mHolder.tv_company_name.setText(model.getName());
        mHolder.tv_num_plane.setText("飞机数：" + model.getPlanes().size() + "个");


        // The listener field is read at click time, so a listener set after the rows were built
        // still gets the clicks. With none set, taps are ignored.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.clickCallback(model);
                }
            }
        });
        return convertView;
    }


    private static class ViewHolder {
        ImageView companyImage;
        TextView tv_company_name;
        TextView tv_num_plane;

        public ViewHolder(View convertView) {
            companyImage = (ImageView) convertView.findViewById(R.id.iv_plane_one);
            tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
            tv_num_plane = (TextView) convertView.findViewById(R.id.tv_num_plane);
        }
    }


    public void setListener(OnClickCompanyListener mListener) {
        this.mListener = mListener;
    }

    public interface OnClickCompanyListener {
        void clickCallback(SellerModel sellerModel);
    }
}
