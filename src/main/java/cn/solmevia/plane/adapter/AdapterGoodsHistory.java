/*
 * Lists the history of viewed goods in swipeable rows; dragging a row from the right edge pulls
 * out a delete button. generateView inflates a row and attaches its holder, and fillValues
 * configures the swipe and binds the data. getSwipeLayoutResourceId returns the id of the swipe
 * child. This adapter never removes anything itself. A delete tap hands the swipe item and
 * position to the listener set through setmListener, and that listener owns changing the list.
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
import cn.solmevia.plane.bean.GetSaleGoodsModel;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.widget.zlistview.BaseSwipeAdapter;
import cn.solmevia.plane.widget.zlistview.DragEdge;
import cn.solmevia.plane.widget.zlistview.ShowMode;
import cn.solmevia.plane.widget.zlistview.SimpleSwipeListener;
import cn.solmevia.plane.widget.zlistview.ZSwipeItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

public class AdapterGoodsHistory extends BaseSwipeAdapter {

    private Activity mContext;
    /**
     * The constructor stores the caller's list by reference, so count and items always reflect
     * that list.
     */
    private List<GetSaleGoodsModel> mDatas;
    /**
     * Null until setmListener is called, and delete taps are ignored until then.
     */
    private IDeleteItem mListener;
    private LayoutInflater mInfalter;

    public AdapterGoodsHistory(Activity mContext, LinkedList<GetSaleGoodsModel> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        // The inflater comes from the activity passed in.
        mInfalter = mContext.getLayoutInflater();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe_item;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View view = mInfalter.inflate(R.layout.item_history_airplane, parent, false);
        ViewHolder mHolder = new ViewHolder(view);
        // fillValues reads the holder back from this tag, so every generated row must carry it.
        view.setTag(mHolder);
        return view;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // The swipe mode and drag edge are set again on every fill, so the row is configured
        // whether it is new or recycled.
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

        // The position captured here is the one bound now. Because the listener is replaced on
        // each fill, a recycled row reports its current position.
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.deleteItem(swipeItem, position);
                }
            }
        });

        ViewHolder mHolder = (ViewHolder) convertView.getTag();
        // Throws if position is outside the list, so the count and the list must stay in step.
        GetSaleGoodsModel saleGoodsModel = mDatas.get(position);
        String url = Config.IMG_HOST + saleGoodsModel.getImg();
        ImageLoader.getInstance().displayImage(url, mHolder.iv_plane_pic,
                GlobalParams.mOptions);
        mHolder.tv_name.setText(saleGoodsModel.getName());
        mHolder.tv_like_num.setText(saleGoodsModel.getGood() + "");

    }

    @Override
    protected void avoidImg(View convertView) {
        ViewHolder mHolder = (ViewHolder) convertView.getTag();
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
        // The id is just the position, so an item's id shifts once an earlier item is removed.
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

    public void setmListener(IDeleteItem mListener) {
        this.mListener = mListener;
    }

    /**
     * Receives the row's swipe item and the list position it was bound to when delete was tapped.
     */
    public interface IDeleteItem {
        public void deleteItem(ZSwipeItem swipeItem, int position);
    }
}
