/*
 * Binds a list of user posts into feed rows: the poster's avatar, name, time, text, like and reply
 * counts, the post's pictures, and a preview of its first reply. getView reads each
 * GetUserCommentsModel and picks one of three picture layouts and one of three reply layouts by
 * count, then rebinds every click listener for the current model. Taps go out through the optional
 * OnCommentUser and OnDeleteDynamic callbacks or launch the detail, share and photo-preview
 * activities. Like toggles are kept in an in-memory id list owned by the adapter, so they are
 * remembered only for this adapter instance.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdapterInteractive_T extends MyBaseAdapter {

    private OnCommentUser mCommentUser;//点击用户的回调、

    /**
     * Set through setDeleteDynamic; only the delete button, which is shown just for the user's own
     * posts, calls it, and a null value makes that tap do nothing.
     */
    private OnDeleteDynamic mDeleteDynamic;
    /**
     * Ids of posts liked through this adapter instance; nothing here loads it from the server or
     * saves it, so it starts empty each time the adapter is created.
     */
    private List<Integer> likesId = new ArrayList<>();

    public AdapterInteractive_T(List<? extends Object> datas, Context context) {
        super(datas, context);
    }

    /**
     * Rows are recycled, so every branch below sets the visibility and listeners of each view it
     * touches; leaving one out would let a reused row keep another post's state.
     */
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

        // The data list must hold GetUserCommentsModel objects, or this cast throws.
        final GetUserCommentsModel model = ((GetUserCommentsModel) mDatas.get(position));
        // Server image fields are relative paths, so each URL is built by prefixing
        // Config.IMG_HOST, as for every picture below.
        String picImg = Config.IMG_HOST + model.getUserImg();
        Picasso.with(mContext).load(picImg).resize(100, 100).centerCrop().placeholder(new ColorDrawable(Color.parseColor("#f5f5f5")))
                .into(mHolder.iv_head_img);
        mHolder.tv_name.setText(model.getUserName());
        mHolder.tv_time.setText(CommonUtils.parseTheTimeTo(model.getCreatedAt()));
        mHolder.tv_content.setText(model.getBody());
        mHolder.tv_like_num.setText(model.getGood() + "");
        // The reply count is the size of the reply list, so getReplys must not return null.
        mHolder.tv_comment_num.setText(model.getReplys().size() + "");

        /**
         * 图片处理
         */
        final String[] imgs = model.getImgs();
        if (imgs.length == 0) {//没有图片

            mHolder.gv_imgs.setVisibility(View.GONE);
            mHolder.customImageView.setVisibility(View.GONE);

        } else if (imgs.length == 1) {//只有一张图片

            mHolder.gv_imgs.setVisibility(View.GONE);
            mHolder.customImageView.setVisibility(View.VISIBLE);

            String tmpUrl = Config.IMG_HOST + imgs[0];
            // 250 by 250 matches the fixed size that handleOneImage gives the single-image view.
            final Image image = new Image(tmpUrl, 250, 250);
            handleOneImage(mHolder, image);

        } else {//多余一张

            mHolder.gv_imgs.setVisibility(View.VISIBLE);
            mHolder.customImageView.setVisibility(View.GONE);

            List<Image> itemList = new ArrayList<>();
            for (int i = 0; i < imgs.length; i++) {
                String tmpPic = Config.IMG_HOST + imgs[i];
                Image image = new Image(tmpPic, 250, 250);
                itemList.add(image);
            }
            // The click handler rebuilds a PhotoModel list of every picture of the post, so the
            // preview can page through all of them starting at the tapped index; with three
            // pictures, tapping the second opens the preview at index 1.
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

        /**
         * 删除
         */
        if (GlobalParams.mGlobalUser != null && GlobalParams.mGlobalUser.getRandId().equals(model.getUserRandId())) {
            // The button appears only when a user is logged in and their rand id equals the
            // poster's; the else branch hides it again, because a recycled row may have belonged
            // to an own post.
            mHolder.tv_delete.setVisibility(View.VISIBLE);
            mHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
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


        /**
         * 评论
         */
        List<UserCommentReplyModel> replys = model.getReplys();
        if (replys.size() == 0) {//没有子评论

            // Hiding the whole reply container is enough here; the divider and "more" link keep
            // whatever visibility they had, but they sit inside it.
            mHolder.ll_child_comment.setVisibility(View.GONE);

        } else if (replys.size() == 1) {//只有一条子评论

            // With exactly one reply the divider and the "view remaining" link are hidden, because
            // nothing is left to show.
            mHolder.ll_child_comment.setVisibility(View.VISIBLE);
            mHolder.view_divider.setVisibility(View.GONE);
            mHolder.ll_view_more.setVisibility(View.GONE);

            UserCommentReplyModel replyModel = replys.get(0);

            String tmpUrl = Config.IMG_HOST + replyModel.getUserFromImg();

            Picasso.with(mContext).load(tmpUrl).resize(100, 100).centerCrop()
                    .placeholder(new ColorDrawable(Color.parseColor("#f5f5f5")))
                    .into(mHolder.iv_commetor_pic);
            mHolder.tv_reply_name.setText(replyModel.getUserFrom());

            // The long literal makes the product long, so a stored value such as 1,700,000,000
            // becomes 1,700,000,000,000 instead of overflowing int before getFormatTime receives
            // it.
            long tmpTime = replyModel.getTime() * 1000l;

            mHolder.tv_reply_time.setText(CommonUtils.getFormatTime(tmpTime));
            mHolder.tv_reply_content.setText("回复" + replyModel.getUserTo() + ":" + replyModel.getBody());

            // Tapping the reply row passes the parent post id and the replier's rand id, not the
            // poster's, to the OnCommentUser callback.
            mHolder.rl_reply.setOnClickListener(new MyClickUserListener(model.getId(), replyModel.getUserFromRandId()));

        } else {//多条

            // With several replies only the first one is shown inline, and the divider and "view
            // remaining" link are shown as well.
            mHolder.ll_child_comment.setVisibility(View.VISIBLE);
            mHolder.view_divider.setVisibility(View.VISIBLE);
            mHolder.ll_view_more.setVisibility(View.VISIBLE);

            UserCommentReplyModel replyModel = replys.get(0);
            String tmpUrl = Config.IMG_HOST + replyModel.getUserFromImg();
            Picasso.with(mContext).load(tmpUrl).resize(100, 100).placeholder(new ColorDrawable(Color.parseColor("#f5f5f5")))
                    .into(mHolder.iv_commetor_pic);
            mHolder.tv_reply_name.setText(replyModel.getUserFrom());

            long tmpTime = replyModel.getTime() * 1000l;
            mHolder.tv_reply_time.setText(CommonUtils.getFormatTime(tmpTime));

            mHolder.tv_reply_content.setText("回复" + replyModel.getUserTo() + ":" + replyModel.getBody());

            mHolder.rl_reply.setOnClickListener(new MyClickUserListener(model.getId(), replyModel.getUserFromRandId()));

            // The label counts the replies not shown inline; with 4 replies the first is displayed
            // and the link reads 3.
            mHolder.tv_has_comment_num.setText("查看剩余" + (replys.size() - 1) + "条评论");

            mHolder.tv_has_comment_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    entryMoreActivity(model);
                }
            });
        }

        // The publisher area passes the post id with the poster's own rand id, so a reply made
        // from there is addressed to the poster.
        mHolder.ll_comment_publisher.setOnClickListener(new MyClickUserListener(model.getId(), model.getUserRandId()));


        /**
         * 点赞
         */
        final ViewHolder tmpHolder = mHolder;
        // Updates the count on screen before the request goes out: a row showing 5 that is not in
        // likesId becomes 6, its id is added and +1 is sent; a second tap returns it to 5, removes
        // the id and sends -1.
        mHolder.ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The base count is read back from the label text, which was filled from
                // model.getGood() when the row was bound.
                int likeNum = Integer.valueOf(tmpHolder.tv_like_num.getText().toString().trim());

                if (likesId.size() >= 0 && hasLiked(model.getId())) {//已经赞过类
                    tmpHolder.tv_like_num.setText(--likeNum + "");
                    // Boxing the id makes this call List.remove(Object), which removes that value;
                    // a bare int would pick remove(int) and remove by index instead.
                    likesId.remove(new Integer(model.getId()));
                    requestLike(model.getId(), -1);
                } else {
                    tmpHolder.tv_like_num.setText(++likeNum + "");
                    likesId.add(new Integer(model.getId()));
                    requestLike(model.getId(), 1);
                }
                // 记在数据里，行重新绑定时显示的仍是改过的数
                model.setGood(likeNum);
            }
        });

        /**
         * 分享
         */
        mHolder.ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShareDialogActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("content", model.getBody());

                // Only the first picture is shared, and the "img" key is left out entirely when
                // the post has no pictures.
                if (model.getImgs().length > 0) {
                    bundle.putString("img", Config.IMG_HOST + model.getImgs()[0]);
                }
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }
        });

        // A tap anywhere else on the row opens the same detail screen as the "view remaining"
        // link.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entryMoreActivity(model);
            }
        });
        return convertView;
    }

    /**
     * putSerializable requires GetUserCommentsModel to be Serializable; the detail screen reads
     * the extras back from the "bundle" extra and uses the "type" value to know it holds a user
     * post.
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
     * 点赞与取消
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

    /**
     * 是否赞过
     */
    private boolean hasLiked(int commentID) {
        // Boxing gives an equals comparison against the stored Integer values.
        return likesId.contains(new Integer(commentID));
    }

    /**
     * Built once per inflated row, then kept as the view's tag. Several field names differ from
     * their layout ids, for example iv_head_img is found by R.id.iv_photo and customImageView by
     * R.id.iv_oneimage.
     */
    private static class ViewHolder {

        RelativeLayout rl_reply;
        RoundedImageView iv_commetor_pic;
        TextView tv_reply_name;
        TextView tv_reply_time;
        TextView tv_reply_content;
        View view_divider;
        LinearLayout ll_view_more;
        TextView tv_has_comment_num;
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

        public ViewHolder(View view) {

            rl_reply = (RelativeLayout) view.findViewById(R.id.rl_reply);
            iv_commetor_pic = (RoundedImageView) view.findViewById(R.id.iv_reply_user_head);
            tv_reply_name = (TextView) view.findViewById(R.id.tv_reply_name);
            tv_reply_time = (TextView) view.findViewById(R.id.tv_reply_time);
            tv_reply_content = (TextView) view.findViewById(R.id.tv_reply_content);
            view_divider = view.findViewById(R.id.view_divider);
            ll_view_more = (LinearLayout) view.findViewById(R.id.ll_view_more);
            tv_has_comment_num = (TextView) view.findViewById(R.id.tv_has_comment_num);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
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
            ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
        }

    }

    /**
     * userTo receives a user rand id, either the poster's or a replier's, as chosen by each
     * MyClickUserListener.
     */
    public interface OnCommentUser {
        void commentUser(int commentId, String userTo);
    }

    /**
     * 用户回复点击
     */
    private class MyClickUserListener implements View.OnClickListener {

        /**
         * The id and rand id are fixed when the listener is created; getView makes a new listener
         * on each bind, so a recycled row never reports a stale post.
         */
        private String userToRandId;

        private int commentId;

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
     * The photos and position go straight into the intent's extras, not wrapped under a "bundle"
     * extra as in the share and detail launches, so PhotoPreviewActivity must read them from
     * there.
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
     * 点击用户时的回调的接口
     */
    public void setmCommentUser(OnCommentUser commentUser) {

        this.mCommentUser = commentUser;
    }

    /**
     * Forces the view's layout params to 250 by 250; getLayoutParams is non-null because the row
     * was inflated with its parent. A tap opens the preview with this one photo at index 0.
     */
    private void handleOneImage(ViewHolder viewHolder, final Image image) {

        android.view.ViewGroup.LayoutParams layoutparams = viewHolder.customImageView.getLayoutParams();
        layoutparams.height = 250;
        layoutparams.width = 250;
        viewHolder.customImageView.setLayoutParams(layoutparams);
        viewHolder.customImageView.setClickable(true);
        viewHolder.customImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewHolder.customImageView.setImageUrl(image.getUrl());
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

    /**
     * 点击删除时的回调监听
     */
    public void setDeleteDynamic(OnDeleteDynamic listener) {

        this.mDeleteDynamic = listener;
    }
}
