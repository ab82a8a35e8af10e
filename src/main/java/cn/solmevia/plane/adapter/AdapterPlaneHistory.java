/*
 * Shows a history list of plane items that swipe open from the right to reveal a delete button.
 * The swipe base class calls generateView to inflate a row and attach its holder, fillValues to
 * configure the swipe and bind the data, and avoidImg to reset the picture. Deleting is left to
 * the IDeleteItem listener, which receives the swipe item and the row position.
 */
package cn.solmevia.plane.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.bean.PlaneAAAModel;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.widget.zlistview.BaseSwipeAdapter;
import cn.solmevia.plane.widget.zlistview.DragEdge;
import cn.solmevia.plane.widget.zlistview.ShowMode;
import cn.solmevia.plane.widget.zlistview.SimpleSwipeListener;
import cn.solmevia.plane.widget.zlistview.ZSwipeItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class AdapterPlaneHistory extends BaseSwipeAdapter {

    private IDeleteItem mListener;
    private LayoutInflater mInfalter;
    private Activity mContext;
    private List<PlaneAAAModel> mDatas;

    public AdapterPlaneHistory(Activity context, LinkedList<PlaneAAAModel> datas) {
        this.mContext = context;
        // The caller's list is kept as is, not copied, so later changes to it show up here once
        // the list is refreshed.
        this.mDatas = datas;
        mInfalter = mContext.getLayoutInflater();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {

        // Tells the base class which view inside the row is the swipe container; it is the same id
        // that fillValues looks up.
        return R.id.swipe_item;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {

        View view = mInfalter.inflate(R.layout.item_history_airplane, parent, false);

        ViewHolder mHolder = new ViewHolder(view);

        view.setTag(mHolder);

        return view;

    }

    @Override
    public void fillValues(final int position, View convertView) {

        // The swipe item is set up on each bind to pull out from the right edge, revealing
        // ll_delete.
        final ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe_item);
        LinearLayout llDelete = (LinearLayout) convertView.findViewById(R.id.ll_delete);

        swipeItem.setShowMode(ShowMode.PullOut);
        swipeItem.setDragEdge(DragEdge.Right);
        swipeItem.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(ZSwipeItem layout) {

                super.onOpen(layout);
            }

            @Override
            public void onClose(ZSwipeItem layout) {
                super.onClose(layout);
            }
        });
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null){
                    // position is captured when the row is bound, so the listener receives the
                    // index the row had at that time.
                    mListener.deleteItem(swipeItem, position);
                }
            }
        });


        ViewHolder mHolder = (ViewHolder) convertView.getTag();

        PlaneAAAModel planeAAAModel = mDatas.get(position);
        // Appending "" turns a null image path into the text "null" instead of throwing.
        String url = Config.IMG_HOST + planeAAAModel.getImg() + "";
        ImageLoader.getInstance().displayImage(url, mHolder.iv_plane_pic, GlobalParams.mOptions);
        mHolder.tv_name.setText(planeAAAModel.getName());
        // The count shown is the item's collection value.
        mHolder.tv_like_num.setText(planeAAAModel.getCollection() + "");
    }

    @Override
    protected void avoidImg(View convertView) {
        ViewHolder mHolder = (ViewHolder) convertView.getTag();
        // Puts the loading placeholder back, so a reused row does not show the previous item's
        // picture while the new one loads.
        mHolder.iv_plane_pic.setImageResource(R.mipmap.loading_image);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable when items are removed.
        return position;
    }

    private static class ViewHolder {

        ImageView iv_plane_pic;
        TextView tv_name;
        TextView tv_like_num;

        public ViewHolder(View view) {

            iv_plane_pic = (ImageView) view.findViewById(R.id.iv_plane_pic);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_like_num = (TextView) view.findViewById(R.id.tv_like_num);
        }

    }


    /**
     * Without a listener, tapping delete does nothing.
     */
    public void setmListener(IDeleteItem listener) {

        this.mListener = listener;
    }


    public interface IDeleteItem {

        void deleteItem(ZSwipeItem layout, int position);
    }
}
