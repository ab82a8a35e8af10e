/*
 * Binds top-level comments, each with optional image attachments and replies, into rows inflated
 * from item_interactive_t, and reuses rows through a ViewHolder stored in the view tag. getView
 * picks an image layout by attachment count and shows only the first reply inline, with a link
 * that opens MoreCommentActivity for the rest. It also wires the publisher and like taps. Like
 * taps are tracked in likesId, which this adapter owns, and are reported through requestLike,
 * whose endpoint depends on the type given to setType. Image taps reach PhotoPreviewActivity
 * through entryImgViewPager, and publisher taps go to the OnCommentAction listener if one is set.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.activity.MoreCommentActivity;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.bean.SellerMessageComment;
import cn.solmevia.plane.bean.SellerMessageCommentReply;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.engine.photoselector.model.PhotoModel;
import cn.solmevia.plane.engine.photoselector.ui.PhotoPreviewActivity;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.Debug;
import cn.solmevia.plane.widget.customgridview.CustomImageView;
import cn.solmevia.plane.widget.customgridview.Image;
import cn.solmevia.plane.widget.customgridview.NineGridlayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdapterCommentFly_T extends MyBaseAdapter {
    /**
     * Ids of comments liked through this adapter instance; hasLiked reads it to decide whether a
     * tap adds or removes a like. It starts empty for each new adapter and is kept only in memory.
     */
    private List<Integer> likesId = new ArrayList<>();
    /**
     * Optional listener; while it is null, tapping the publisher area does nothing.
     */
    private OnCommentAction mCommentAction;
    /**
     * Chooses the like endpoint in requestLike and the isDynamicOrGoods flag for
     * MoreCommentActivity; it stays null until setType is called.
     */
    private EnumComment type;

    public AdapterCommentFly_T(List<?> datas, Context context) {
        super(datas, context);
    }

    public void setType(EnumComment type) {
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_interactive_t, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Every item in the inherited mDatas must be a SellerMessageComment or the cast throws,
        // and getImgs must return a non-null array because its length is read directly.
        final SellerMessageComment levelOneComment = (SellerMessageComment) mDatas.get(position);
        final List<SellerMessageCommentReply> replys = levelOneComment.getReplys();
        final String[] imgs = levelOneComment.getImgs();

        // Each branch sets the visibility of both image views because a recycled row keeps
        // whatever the previous item left visible.
        if (imgs.length == 0) {
            mHolder.gv_imgs.setVisibility(View.GONE);
            mHolder.customImageView.setVisibility(View.GONE);
        } else if (imgs.length == 1) {
            mHolder.gv_imgs.setVisibility(View.GONE);
            mHolder.iv_head_img.setVisibility(View.VISIBLE);
            mHolder.customImageView.setVisibility(View.VISIBLE);
            String oneImeUrl = Config.IMG_HOST + imgs[0];
            // The fixed 250 by 250 size matches the layout size that handleOneImage forces on the
            // single-image view.
            Image image = new Image(oneImeUrl, 250, 250);
            handleOneImage(mHolder, image);
        } else {
            mHolder.gv_imgs.setVisibility(View.VISIBLE);
            mHolder.customImageView.setVisibility(View.GONE);
            List<Image> itemList = new ArrayList<>();
            for (int i = 0; i < imgs.length; i++) {
                String tmp = Config.IMG_HOST + imgs[i];
                Image image = new Image(tmp, 250, 250);
                itemList.add(image);
            }
            mHolder.gv_imgs.setImagesData(itemList);
            // The listener is replaced on every bind so that it captures this row's imgs array
            // rather than one from a row the view was recycled from.
            mHolder.gv_imgs.setmListener(new NineGridlayout.OnImageViewClickListener() {
                @Override
                public void clickImage(int index, String url) {
                    // The preview gets every attachment, not only the tapped one, and the index
                    // reported by the grid sets which one it opens on.
                    ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
                    for (String tmpUrl : imgs) {
                        String tmpImgUrl = Config.IMG_HOST + tmpUrl;
                        PhotoModel model = new PhotoModel(tmpImgUrl);
                        model.setNetWorkImg(true);
                        photos.add(model);
                    }
                    entryImgViewPager(photos, index);
                }
            });
        }

        String picImg = Config.IMG_HOST + levelOneComment.getUserImg();
        // The avatar is resized to 100 by 100 and center-cropped, and a flat placeholder color
        // shows until the image arrives.
        Picasso.with(mContext)
                .load(picImg)
                .resize(100, 100)
                .centerCrop()
                .placeholder(new ColorDrawable(Color.parseColor("#f5f5f5")))
                .into(mHolder.iv_head_img);
        mHolder.tv_name.setText(levelOneComment.getUserName());
        mHolder.tv_time.setText(CommonUtils.parseTheTimeTo(levelOneComment.getCreatedAt()));
        mHolder.tv_content.setText(levelOneComment.getBody());
        mHolder.tv_like_num.setText(levelOneComment.getGood() + "");
        // The reply count comes from the size of the replies list held by the comment, not from a
        // separate counter.
        mHolder.tv_comment_num.setText(levelOneComment.getReplys().size() + "");
        // With no replies the block is hidden; with one the reply shows without the divider or the
        // more link; with two or more the first reply shows along with the divider and the link.
        if (replys.size() == 0) {
            mHolder.ll_child_comment.setVisibility(View.GONE);
        } else if (replys.size() == 1) {
            mHolder.ll_child_comment.setVisibility(View.VISIBLE);
            mHolder.view_divider.setVisibility(View.GONE);
            mHolder.ll_view_more.setVisibility(View.GONE);
            SellerMessageCommentReply replyModel = replys.get(0);
            // 此时可能没有img
            String tmpUrl = Config.IMG_HOST + replyModel.getImg();
            Picasso.with(mContext)
                    .load(tmpUrl)
                    .resize(100, 100)
                    .centerCrop()
                    .placeholder(new ColorDrawable(Color.parseColor("#f5f5f5")))
                    .into(mHolder.iv_commetor_pic);
            mHolder.tv_reply_name.setText(replyModel.getUserName());
            // 注意这边回复只返回了秒
            long tmpTime = replyModel.getTime() * 1000L;
            // getFormatTime receives milliseconds here, so a reply time of 1500 seconds becomes
            // 1500000.
            mHolder.tv_reply_time.setText(CommonUtils.getFormatTime(tmpTime));
            mHolder.tv_reply_content.setText(replyModel.getBody());
        } else {
            mHolder.ll_child_comment.setVisibility(View.VISIBLE);
            mHolder.view_divider.setVisibility(View.VISIBLE);
            mHolder.ll_view_more.setVisibility(View.VISIBLE);
            SellerMessageCommentReply replyModel = replys.get(0);
            // 此时可能没有img
            String tmpUrl = Config.IMG_HOST + replyModel.getImg();
            Picasso.with(mContext)
                    .load(tmpUrl)
                    .resize(100, 100)
                    .centerCrop()
                    .placeholder(new ColorDrawable(Color.parseColor("#f5f5f5")))
                    .into(mHolder.iv_commetor_pic);
            mHolder.tv_reply_name.setText(replyModel.getUserName());
            // 注意这边回复只返回了秒
            long tmpTime = replyModel.getTime() * 1000L;
            mHolder.tv_reply_time.setText(CommonUtils.getFormatTime(tmpTime));
            mHolder.tv_reply_content.setText(replyModel.getBody());
            // One reply is already shown inline, so the link counts the rest: with 4 replies it
            // reports 3.
            mHolder.tv_has_comment_num.setText("查看剩余" + (replys.size() - 1) + "条评论");
            mHolder.tv_has_comment_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MoreCommentActivity.class);
                    Bundle bundle = new Bundle();
                    // The type extra is always DYNAMIC_COMMENT, while isDynamicOrGoods carries
                    // this adapter's own type; the whole comment, replies included, is passed as a
                    // Serializable.
                    bundle.putSerializable("type", EnumComment.DYNAMIC_COMMENT);
                    bundle.putSerializable("data", levelOneComment);
                    bundle.putBoolean("isDynamicOrGoods", type == EnumComment.DYNAMIC_COMMENT);
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                }
            });
        }

        // Only the top-level comment id is handed over; the listener decides how the reply is
        // composed.
        mHolder.ll_comment_publisher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentAction != null) {
                    mCommentAction.commentParent(levelOneComment.getId());
                }
            }
        });

        // 点击父评论点赞
        final ViewHolder tmpHolder = mHolder;
        mHolder.ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current count is read back from the text view, not the model, so it already
                // includes earlier taps on this row; the text must parse as an integer or valueOf
                // throws.
                int likeNum = Integer.valueOf(tmpHolder.tv_like_num.getText().toString().trim());
                if (likesId.size() >= 0 && hasLiked(levelOneComment.getId())) {// 要取消赞
                    likeNum--;
                    tmpHolder.tv_like_num.setText(likeNum + "");
                    // Boxing the id makes this call remove(Object), which drops the id by value,
                    // instead of remove(int), which would treat it as a list index.
                    likesId.remove(new Integer(levelOneComment.getId()));
                    // The server gets a change of -1 or +1, not a total. For example, a row
                    // showing 5 that is not yet liked goes to 6 and sends 1, and a second tap goes
                    // back to 5 and sends -1.
                    requestLike(levelOneComment.getId(), -1);
                } else {// 点赞加1
                    likeNum++;
                    tmpHolder.tv_like_num.setText(likeNum + "");
                    likesId.add(new Integer(levelOneComment.getId()));
                    requestLike(levelOneComment.getId(), 1);
                }
                // The new count is written back to the model so that the row shows it again after
                // it scrolls away and is rebound.
                levelOneComment.setGood(likeNum);
            }
        });
        return convertView;
    }

    /**
     * The photo list goes in under the key photos and the starting index under position, both in
     * the intent's extras.
     */
    private void entryImgViewPager(ArrayList<PhotoModel> datas, int index) {
        Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", datas);
        bundle.putInt("position", index);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * The callbacks only log the response; the shown count was already changed by the click
     * handler before this request.
     */
    private void requestLike(int parentCommentId, int likeNum) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", parentCommentId);
        bundle.putInt("good", likeNum);
        // Any other type, including a null type before setType is called, goes to the goods
        // endpoint.
        if (type == EnumComment.DYNAMIC_COMMENT) {// 动态
            HttpEngine.getInstance().likeDynamicParentComments(bundle, new ICommonCallBack() {
                @Override
                public void onGetDataByServer(Object object) {
                    Debug.Log("对父评论点赞的返回的数据是:" + object.toString());
                }
            });
        } else {// 商品
            HttpEngine.getInstance().likeGoodsParenComments(bundle, new ICommonCallBack() {
                @Override
                public void onGetDataByServer(Object object) {
                    Debug.Log("对父评论点赞返回的数据是：" + object.toString());
                }
            });
        }
    }

    private boolean hasLiked(int commentID) {
        // contains compares with equals, so the boxed id matches by value.
        return likesId.contains(new Integer(commentID));
    }

    /**
     * The view is forced to 250 by 250 with FIT_XY, so a single attachment is stretched to a
     * square whatever its aspect ratio.
     */
    private void handleOneImage(final ViewHolder viewHolder, final Image image) {
        ViewGroup.LayoutParams layoutparams = viewHolder.customImageView.getLayoutParams();
        layoutparams.height = 250;
        layoutparams.width = 250;
        viewHolder.customImageView.setLayoutParams(layoutparams);
        viewHolder.customImageView.setClickable(true);
        viewHolder.customImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        viewHolder.customImageView.setImageUrl(image.getUrl());
        // A tap opens the preview with a one-item list starting at index 0.
        viewHolder.customImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PhotoModel> photos = new ArrayList<>();
                PhotoModel photoModel = new PhotoModel(image.getUrl());
                photoModel.setNetWorkImg(true);
                photos.add(photoModel);
                entryImgViewPager(photos, 0);
            }
        });
    }

    public void setCommentAction(OnCommentAction action) {
        mCommentAction = action;
    }

    /**
     * Callback for replying to a top-level comment; it receives the id of the tapped comment.
     */
    public interface OnCommentAction {
        void commentParent(int commentId);
    }

    /**
     * Holds the row's views, looked up once when the row is inflated and then reused on every
     * rebind.
     */
    private static class ViewHolder {
        RoundedImageView iv_head_img;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
        NineGridlayout gv_imgs;
        LinearLayout ll_comment_publisher;
        LinearLayout ll_like;
        TextView tv_like_num;
        LinearLayout ll_child_comment;
        TextView tv_comment_num;
        LinearLayout ll_share;
        // 子评论
        RelativeLayout rl_reply;
        RoundedImageView iv_commetor_pic;
        TextView tv_reply_name;
        TextView tv_reply_time;
        TextView tv_reply_content;
        View view_divider;
        LinearLayout ll_view_more;
        TextView tv_has_comment_num;
        CustomImageView customImageView;

        public ViewHolder(View view) {
            rl_reply = (RelativeLayout) view.findViewById(R.id.rl_reply);
            iv_commetor_pic = (RoundedImageView) view.findViewById(R.id.iv_reply_user_head);
            tv_reply_name = (TextView) view.findViewById(R.id.tv_reply_name);
            tv_reply_time = (TextView) view.findViewById(R.id.tv_reply_time);
            tv_reply_content = (TextView) view.findViewById(R.id.tv_reply_content);
            view_divider = view.findViewById(R.id.view_divider);
            ll_view_more = (LinearLayout) view.findViewById(R.id.ll_view_more);
            tv_has_comment_num = (TextView) view.findViewById(R.id.tv_has_comment_num);
            tv_comment_num = (TextView) view.findViewById(R.id.tv_coment_num);

            iv_head_img = (RoundedImageView) view.findViewById(R.id.iv_photo);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            gv_imgs = (NineGridlayout) view.findViewById(R.id.gv_imgs);
            ll_comment_publisher = (LinearLayout) view.findViewById(R.id.ll_comment_publisher);
            ll_like = (LinearLayout) view.findViewById(R.id.ll_like);
            tv_like_num = (TextView) view.findViewById(R.id.tv_like_num);
            ll_child_comment = (LinearLayout) view.findViewById(R.id.ll_child_comment);
            customImageView = (CustomImageView) view.findViewById(R.id.iv_oneimage);
            // 暂时不需要分享
            ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
            // Hidden when the holder is built, and getView never shows it again, so sharing stays
            // hidden in every row.
            ll_share.setVisibility(View.GONE);

        }
    }
}
