/*
 * Binds each row of a list of user comments to an inflated item_interactive layout, reusing row
 * views through a ViewHolder kept as the view's tag. getView fills in the author, text, like
 * count, zero, one or a grid of images, and up to three replies. It then attaches click listeners
 * that open the detail screen, the image preview or the share dialog, or pass ids to the
 * OnCommentUser and OnDeleteDynamic callbacks set from outside. Likes are toggled locally: ids
 * liked through this adapter are kept in likesId, the shown count and the model change at once,
 * and a +1 or -1 request is sent without using its reply.
 */
package cn.solmevia.plane.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.activity.MoreCommentActivity;
import cn.solmevia.plane.activity.ShareDialogActivity;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.bean.GetUserCommentsModel;
import cn.solmevia.plane.bean.UserCommentReplyModel;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.engine.OnDeleteDynamic;
import cn.solmevia.plane.engine.photoselector.model.PhotoModel;
import cn.solmevia.plane.engine.photoselector.ui.PhotoPreviewActivity;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.widget.customgridview.CustomImageView;
import cn.solmevia.plane.widget.customgridview.Image;
import cn.solmevia.plane.widget.customgridview.NineGridlayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * mDatas, mInflater and mContext come from MyBaseAdapter; mDatas must hold GetUserCommentsModel
 * items, because getView casts each one.
 */
public class AdapterInteractive extends MyBaseAdapter {

    /**
     * Receives the comment id and the target user's rand id when a publisher name or reply row is
     * tapped; while it is null those taps do nothing.
     */
    private OnCommentUser mCommentUser;
    /**
     * Called with the comment id when the owner taps delete; if it is null the button still shows
     * but does nothing.
     */
    private OnDeleteDynamic mDeleteDynamic;
    /**
     * Ids of comments liked through this adapter instance; it starts empty, so the first tap on
     * any comment counts as a like.
     */
    private List<Integer> likesId = new ArrayList<>();

    public AdapterInteractive(List<? extends Object> datas, Context context) {
        super(datas, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        // A row is inflated only when there is nothing to recycle; storing the holder as the tag
        // lets later calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_interactive, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            // 重用时重置头像并隐藏子评论
            mHolder.iv_head_img.setImageResource(R.mipmap.default_avatar);
            // All three reply slots are hidden because the reply loop below only turns slots on;
            // without this, a recycled row that showed three replies would keep old ones for a
            // comment with fewer.
            for (int i = 0; i < 3; i++) {
                mHolder.mItemHolders[i].fl_parent.setVisibility(View.GONE);
            }
        }

        final GetUserCommentsModel model = (GetUserCommentsModel) mDatas.get(position);
        // Image paths from the server are relative, so each one is prefixed with Config.IMG_HOST.
        String picImg = Config.IMG_HOST + model.getUserImg();
        ImageLoader.getInstance().displayImage(picImg, mHolder.iv_head_img, GlobalParams.mOptions);
        mHolder.tv_name.setText(model.getUserName());
        mHolder.tv_time.setText(model.getCreatedAt());
        mHolder.tv_content.setText(model.getBody());
        // The like count is shown as a bare number because the like click handler parses this text
        // back into an int.
        mHolder.tv_like_num.setText(model.getGood() + "");
        // The label uses the full reply count, not the three shown; for example five replies give
        // "评论5".
        mHolder.tv_comment_num.setText("评论" + model.getReplys().size());

        // Three cases: no image hides both views, exactly one uses the single CustomImageView, and
        // two or more go into the grid.
        final String[] imgs = model.getImgs();
        if (imgs.length == 0) {
            mHolder.gv_imgs.setVisibility(View.GONE);
            mHolder.customImageView.setVisibility(View.GONE);
        } else if (imgs.length == 1) {
            mHolder.gv_imgs.setVisibility(View.GONE);
            mHolder.customImageView.setVisibility(View.VISIBLE);
            final String tmpUrl = Config.IMG_HOST + imgs[0];
            Image image = new Image(tmpUrl, 250, 250);
            handleOneImage(mHolder, image);
        } else {
            mHolder.gv_imgs.setVisibility(View.VISIBLE);
            mHolder.customImageView.setVisibility(View.GONE);
            List<Image> itemList = new ArrayList<>();
            for (int i = 0; i < imgs.length; i++) {
                String tmpPic = Config.IMG_HOST + imgs[i];
                Image image = new Image(tmpPic, 250, 250);
                itemList.add(image);
            }
            // The listener captures this row's imgs array, so tapping a cell opens the preview at
            // that cell's index over every image of the comment; for example, tapping the second
            // of four starts at index 1 of a four-photo list.
            mHolder.gv_imgs.setmListener(new NineGridlayout.OnImageViewClickListener() {
                @Override
                public void clickImage(int index, String url) {
                    ArrayList<PhotoModel> photos = new ArrayList<>();
                    for (int i = 0; i < imgs.length; i++) {
                        String tmpPicUrl = Config.IMG_HOST + imgs[i];
                        PhotoModel model = new PhotoModel(tmpPicUrl);
                        model.setNetWorkImg(true);
                        photos.add(model);
                    }
                    entryImgViewPager(photos, index);
                }
            });
            mHolder.gv_imgs.setImagesData(itemList);
        }

        // item中Delete键的显示与点击事件
        if (GlobalParams.mGlobalUser != null && GlobalParams.mGlobalUser.getRandId().equals(model.getUserRandId())) {
            mHolder.tv_delete.setVisibility(View.VISIBLE);
            mHolder.tv_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeleteDynamic != null) {
                        mDeleteDynamic.deleteDynamic(model.getId());
                    }
                }
            });
        } else {
            mHolder.tv_delete.setVisibility(View.GONE);
        }

        List<UserCommentReplyModel> replys = model.getReplys();
        if (replys.size() == 0) {
            mHolder.ll_child_comment.setVisibility(View.GONE);
        } else {
            mHolder.ll_child_comment.setVisibility(View.VISIBLE);
            // Fills at most the three fixed slots, in list order; replies after the third can only
            // be reached through the more link.
            for (int i = 0; i < replys.size() && i < 3; i++) {
                mHolder.mItemHolders[i].fl_parent.setVisibility(View.VISIBLE);
                String tmpUrl = Config.IMG_HOST + replys.get(i).getUserFromImg();
                ImageLoader.getInstance().displayImage(tmpUrl, mHolder.mItemHolders[i].iv_reply_user_head, GlobalParams.mOptions);
                mHolder.mItemHolders[i].tv_reply_name.setText(replys.get(i).getUserFrom());
                // getTime is in seconds; multiplying by 1000L in long arithmetic gives the
                // milliseconds getFormatTime takes, for example 60 becomes 60000.
                long tmpTime = replys.get(i).getTime() * 1000L;
                mHolder.mItemHolders[i].tv_reply_time.setText(CommonUtils.getFormatTime(tmpTime));
                mHolder.mItemHolders[i].tv_reply.setText("回复" + replys.get(i).getUserTo() + "：");
                mHolder.mItemHolders[i].tv_reply_content.setText(replys.get(i).getBody());
                // Tapping a reply addresses the new reply to that reply's author, within the same
                // parent comment.
                mHolder.mItemHolders[i].fl_parent.setOnClickListener(
                        new MyClickUserListener(model.getId(), replys.get(i).getUserFromRandId()));
            }
            // The more link appears at three or more replies, so it also shows when exactly three
            // are all on screen.
            if (replys.size() >= 3) {
                mHolder.view_more.setVisibility(View.VISIBLE);
                mHolder.view_more.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entryMoreActivity(model);
                    }
                });
            } else {
                mHolder.view_more.setVisibility(View.GONE);
            }
        }

        // 点击评论的发布人名字进行评论时
        mHolder.ll_comment_publisher.setOnClickListener(
                new MyClickUserListener(model.getId(), model.getUserRandId()));

        // 点赞
        final ViewHolder tmpHolder = mHolder;
        // tmpHolder is a final copy so the anonymous listener can reach this row's views.
        mHolder.ll_like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is read back from the text view, and the adjusted number is kept in
                // the model too, so a row bound again shows it.
                int likeNum = Integer.valueOf(tmpHolder.tv_like_num.getText().toString().trim());
                // A liked id is unliked: the count drops by one, the id is removed and -1 is sent;
                // otherwise the count rises by one, the id is added and +1 is sent. For example, a
                // row showing 7 shows 8 after the first tap and 7 after the second.
                // Integer.valueOf throws if the text is not a number.
                if (likesId.size() >= 0 && hasLiked(model.getId())) {
                    tmpHolder.tv_like_num.setText("" + (likeNum -= 1));
                    // Boxing selects List.remove(Object); a bare int would call remove(int index)
                    // and drop an entry by position.
                    likesId.remove(new Integer(model.getId()));
                    requestLike(model.getId(), -1);
                } else {
                    // num自增，网络请求
                    tmpHolder.tv_like_num.setText("" + (likeNum += 1));
                    likesId.add(new Integer(model.getId()));
                    requestLike(model.getId(), 1);
                }
                model.setGood(likeNum);
            }
        });

        // 转发
        mHolder.ll_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog gets the body and, if there is one, the full URL of the first
                // image, nested under the "bundle" extra.
                Intent intent = new Intent(mContext, ShareDialogActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("content", model.getBody());
                if (model.getImgs().length > 0) {
                    bundle.putString("img", Config.IMG_HOST + model.getImgs()[0]);
                }
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }
        });

        // Tapping elsewhere on the row opens the detail screen; the listener is replaced on each
        // bind, so it refers to the model just bound.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                entryMoreActivity(model);
            }
        });
        return convertView;
    }

    /**
     * Sends the whole comment as a Serializable tagged USER_COMMENT, so the model and its replies
     * must be serializable.
     */
    private void entryMoreActivity(GetUserCommentsModel model) {
        Intent intent = new Intent(mContext, MoreCommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("type", EnumComment.USER_COMMENT);
        bundle.putSerializable("data", model);
        intent.putExtra("bundle", bundle);
        mContext.startActivity(intent);
    }

    /**
     * likeNum is the change, +1 or -1, not the total; the callback is empty, so the local count
     * and likesId stay changed whatever the server answers.
     */
    private void requestLike(int parentCommentId, int likeNum) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", parentCommentId);
        bundle.putInt("good", likeNum);
        HttpEngine.getInstance().likeUserParenComments(bundle, new ICommonCallBack() {
            @Override
            public void onGetDataByServer(Object object) {

            }
        });
    }

    private boolean hasLiked(int commentID) {
        return likesId.contains(new Integer(commentID));
    }

    /**
     * Here the entries go straight into the intent extras as "photos" and "position", not wrapped
     * in a "bundle" extra.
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
     * Forces the single image to a 250 by 250 square with center crop whatever its real size; a
     * tap previews just this photo at index 0.
     */
    private void handleOneImage(ViewHolder viewHolder, final Image image) {
        ViewGroup.LayoutParams layoutparams = viewHolder.customImageView.getLayoutParams();
        layoutparams.height = 250;
        layoutparams.width = 250;
        viewHolder.customImageView.setLayoutParams(layoutparams);
        viewHolder.customImageView.setClickable(true);
        viewHolder.customImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewHolder.customImageView.setImageUrl(image.getUrl());
        viewHolder.customImageView.setOnClickListener(new OnClickListener() {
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

    /**
     * Listeners read the field at tap time, so rows bound before this call also use the new
     * callback.
     */
    public void setmCommentUser(OnCommentUser mCommentUser) {
        this.mCommentUser = mCommentUser;
    }

    /**
     * Like setmCommentUser, this takes effect for rows already bound, since the delete listener
     * reads the field on each tap.
     */
    public void setDeleteDynamic(OnDeleteDynamic mDeleteDynamic) {
        this.mDeleteDynamic = mDeleteDynamic;
    }

    public interface OnCommentUser {
        void commentUser(int commentId, String userToRandId);
    }

    /**
     * Keeps the ids captured at bind time and forwards them on tap; mCommentUser is checked at
     * click time, not at bind time.
     */
    private class MyClickUserListener implements OnClickListener {

        private int commentId;
        private String userToRandId;

        public MyClickUserListener(int commentId, String userToRandId) {
            this.commentId = commentId;
            this.userToRandId = userToRandId;
        }

        @Override
        public void onClick(View v) {
            if (mCommentUser != null) {
                mCommentUser.commentUser(commentId, userToRandId);
            }
        }
    }

    /**
     * Built once per inflated row and kept as its tag; the avatar comes from iv_photo and the
     * single image from iv_oneimage.
     */
    private static class ViewHolder {
        TextView tv_delete;
        TextView tv_comment_num;
        RoundedImageView iv_head_img;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
        NineGridlayout gv_imgs;
        LinearLayout ll_comment_publisher;
        LinearLayout ll_like;
        TextView tv_like_num;
        LinearLayout ll_child_comment;
        CustomImageView customImageView;
        LinearLayout ll_share;

        // itemHolders
        ChildCommentViewHolder mHolder1, mHolder2, mHolder3;
        /**
         * Array form of the three slots, ordered fl_child_item1 to 3, so getView can index them by
         * reply position.
         */
        ChildCommentViewHolder[] mItemHolders;
        TextView view_more;

        public ViewHolder(View view) {
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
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
            ll_share = (LinearLayout) view.findViewById(R.id.ll_share);

            mHolder1 = new ChildCommentViewHolder(view, R.id.fl_child_item1);
            mHolder2 = new ChildCommentViewHolder(view, R.id.fl_child_item2);
            mHolder3 = new ChildCommentViewHolder(view, R.id.fl_child_item3);
            mItemHolders = new ChildCommentViewHolder[]{mHolder1, mHolder2, mHolder3};

            view_more = (TextView) view.findViewById(R.id.tv_view_more);
        }

    }

    private static class ChildCommentViewHolder {
        RoundedImageView iv_reply_user_head;
        LinearLayout fl_parent;
        TextView tv_reply_name;
        TextView tv_reply_time;
        ImageView iv_comment;
        TextView tv_reply;
        TextView tv_reply_content;

        public ChildCommentViewHolder(View view, int parentId) {
            // Children are looked up inside this slot's own layout because the three slots share
            // the same child ids; searching the whole row would find the first slot's views each
            // time.
            fl_parent = (LinearLayout) view.findViewById(parentId);
            iv_reply_user_head = (RoundedImageView) fl_parent.findViewById(R.id.iv_reply_user_head);
            tv_reply_name = (TextView) fl_parent.findViewById(R.id.tv_reply_name);
            tv_reply_time = (TextView) fl_parent.findViewById(R.id.tv_reply_time);
            iv_comment = (ImageView) fl_parent.findViewById(R.id.iv_comment);
            // The comment icon is hidden once here and not shown again anywhere in this adapter.
            iv_comment.setVisibility(View.GONE);
            tv_reply = (TextView) fl_parent.findViewById(R.id.tv_reply);
            tv_reply_content = (TextView) fl_parent.findViewById(R.id.tv_reply_content);
        }

    }

}
