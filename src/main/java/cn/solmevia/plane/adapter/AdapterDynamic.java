/*
 * Binds SellerMessage posts into item_dynamic_plane rows that show the image, title, seller name
 * and the share, like and comment counters. Tapping the row opens FlyInTheActivity with the whole
 * message. The share area opens ShareDialogActivity with the title and full image URL, and the
 * comment area opens CommentFlyInTheActivity with the post id and DYNAMIC_COMMENT. Likes are
 * tracked in GlobalParams.hasLikeDynamic, a list reached through the class and so shared with any
 * other code that uses it, and are sent through requestLike with this adapter as the callback.
 */
package cn.solmevia.plane.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.activity.CommentFlyInTheActivity;
import cn.solmevia.plane.activity.FlyInTheActivity;
import cn.solmevia.plane.activity.ShareDialogActivity;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.bean.SellerMessage;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterDynamic extends MyBaseAdapter implements ICommonCallBack {

    public AdapterDynamic(List<?> datas, Context context) {
        super(datas, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        getItemViewType(position);

        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_dynamic_plane, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            // A recycled row's image view has its background reset to white before the new image
            // loads.
            mHolder.iv_plane_bg.setBackgroundColor(Color.WHITE);
        }

        final SellerMessage message = (SellerMessage) mDatas.get(position);
        String url = Config.IMG_HOST + message.getImg();
        ImageLoader.getInstance().displayImage(url, mHolder.iv_plane_bg, GlobalParams.mOptions);
        mHolder.tv_plane_name.setText(message.getTitle());
        mHolder.tv_desc.setText(message.getSellerName());
        mHolder.tv_share_num.setText(message.getShared() + "");
        mHolder.tv_like_num.setText(message.getGood() + "");
        mHolder.tv_comment_num.setText(message.getBad() + "");

        // All listeners are reattached on every bind so that each one captures this row's message,
        // not one from a row the view was recycled from.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FlyInTheActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("SellerMessage", message);
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }
        });
        mHolder.ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShareDialogActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("content", message.getTitle());
                bundle.putString("img", Config.IMG_HOST + message.getImg());
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }
        });
        final ViewHolder finalMHolder = mHolder;
        mHolder.ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read from the text view, so it includes earlier taps on this row,
                // and it must parse as an integer.
                int likeNum = Integer.valueOf(finalMHolder.tv_like_num.getText().toString().trim());
                // An empty shared list always leads to the add branch. Otherwise hasLiked decides:
                // a post showing 3 that is already in the list drops to 2 and sends -1.
                if (GlobalParams.hasLikeDynamic.size() > 0&&hasLiked(message.getId())) {// 要取消赞
                    likeNum--;
                    finalMHolder.tv_like_num.setText(likeNum + "");
                    // Boxing the id makes this remove(Object), which removes by value rather than
                    // by list index.
                    GlobalParams.hasLikeDynamic.remove(new Integer(message.getId()));
                    requestLike(message.getId(), -1);
                } else {// 点赞加1
                    likeNum++;
                    finalMHolder.tv_like_num.setText(likeNum + "");
                    GlobalParams.hasLikeDynamic.add(new Integer(message.getId()));
                    requestLike(message.getId(), 1);
                }
                // The new count is written back to the model so that a rebound row shows it.
                message.setGood(likeNum);
            }
        });
        mHolder.ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommentFlyInTheActivity.class);
                // Unlike the other launches here, the id and type are put directly on the intent
                // rather than inside a bundle extra.
                intent.putExtra("id", message.getId());
                intent.putExtra("type", EnumComment.DYNAMIC_COMMENT);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    private boolean hasLiked(int id){
        return GlobalParams.hasLikeDynamic.contains(new Integer(id));
    }
    /**
     * The good value is a change of +1 or -1, not a total; the count shown has already been
     * updated by the caller.
     */
    private void requestLike(int id, int numLikes) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("good", numLikes);
        HttpEngine.getInstance().likeDynamic(bundle, this);
    }

    @Override
    public void onGetDataByServer(Object object) {

    }

    /**
     * Holds the row's views, looked up once when the row is inflated and reused for every later
     * bind.
     */
    private static class ViewHolder {
        ImageView iv_plane_bg, iv_type;
        TextView tv_desc, tv_plane_name, tv_comment_num, tv_like_num, tv_share_num;
        LinearLayout ll_like, ll_share, ll_comment;

        public ViewHolder(View view) {
            iv_plane_bg = (ImageView) view.findViewById(R.id.iv_plane_pic);
            iv_type = (ImageView) view.findViewById(R.id.iv_type);
            tv_desc = (TextView) view.findViewById(R.id.tv_desc);
            tv_plane_name = (TextView) view.findViewById(R.id.tv_plane_name);
            ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
            ll_like = (LinearLayout) view.findViewById(R.id.ll_likes);
            ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
            tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
            tv_like_num = (TextView) view.findViewById(R.id.tv_like_num);
            tv_share_num = (TextView) view.findViewById(R.id.tv_share_num);
        }
    }
}
