/*
 * Binds each list row to a GetWTFCommentsModel: author avatar, name, time, introduction, gender,
 * like count, its pictures, and previews of up to four replies. Taps are passed on rather than
 * handled here: delete goes to the OnDeleteDynamic set by setDeleteDynamic, and tapping the
 * publisher or a reply goes to the OnCommentBrother set by setmCommentUser. Picture taps open
 * PhotoPreviewActivity, and the "more" link opens MoreCommentActivity. Likes are toggled against
 * an in-memory id list shared by all rows, then sent through HttpEngine.
 */
package cn.solmevia.plane.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.activity.MoreCommentActivity;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.bean.GetWTFCommentsModel;
import cn.solmevia.plane.bean.UserCommentReplyModel;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.engine.OnDeleteDynamic;
import cn.solmevia.plane.engine.photoselector.model.PhotoModel;
import cn.solmevia.plane.engine.photoselector.ui.PhotoPreviewActivity;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.Debug;
import cn.solmevia.plane.widget.customgridview.CustomImageView;
import cn.solmevia.plane.widget.customgridview.Image;
import cn.solmevia.plane.widget.customgridview.NineGridlayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Every item in the data list must be a GetWTFCommentsModel, because getView casts each one to
 * that type.
 */
public class AdapterBrother extends MyBaseAdapter {
    /**
     * Stays null until setDeleteDynamic is called; while null, the delete tap does nothing.
     */
    private OnDeleteDynamic mDeleteDynamic;

    public AdapterBrother(List<? extends Object> datas, Context context) {
        super(datas, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        // Holder pattern: views are looked up once per inflated row and stored in the tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_brother, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            // Resets the avatar before the asynchronous load, so a recycled row does not keep
            // showing the previous user's picture.
            mHolder.iv_head_img.setImageResource(R.mipmap.default_avatar);
            // 这里为了做到复用，将ChildCommentViewHolder的父布局设置为gone
            for (int childIndex = 0; childIndex < 4; childIndex++) {
                mHolder.mItemHolders[childIndex].fl_parent.setVisibility(View.GONE);
            }
        }
        // Throws ClassCastException if the list holds any other type.
        final GetWTFCommentsModel model = (GetWTFCommentsModel) mDatas.get(position);
        // 下载头像
        String url = Config.IMG_HOST + model.getUserImg();
        ImageLoader.getInstance().displayImage(url, mHolder.iv_head_img, GlobalParams.mOptions);

        mHolder.tv_name.setText(model.getUserName());
        mHolder.tv_time.setText(model.getCreatedAt());
        mHolder.tv_introduction.setText("自我介绍：" + model.getBody());
        mHolder.tv_like_num.setText(model.getGood() + "");
        // A gender of 0 shows the female label; any other value shows the male label.
        mHolder.tv_sex.setText(model.getGender() == 0 ? "性别：女" : "性别：男");
        if (GlobalParams.mGlobalUser != null && GlobalParams.mGlobalUser.getRandId().equals(model.getUserRandId())) { // 说明是本人的评论
            mHolder.tv_delete.setVisibility(View.VISIBLE);
            // The listener is set again on every bind, so a recycled row deletes the id of the
            // model it currently shows.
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
        // getImgs() must not return null. Zero images hides both image views, one image uses the
        // single view, and two or more use the grid.
        final String[] imgs = model.getImgs();
        if (imgs.length == 0) { // 说明无图片
            mHolder.gv_imgs.setVisibility(View.GONE);
            mHolder.customImageView.setVisibility(View.GONE);
        } else if (imgs.length == 1) { // 说明只有一张图片
            mHolder.gv_imgs.setVisibility(View.GONE);
            mHolder.customImageView.setVisibility(View.VISIBLE);
            String picTmpUrl = Config.IMG_HOST + imgs[0];
            Image image = new Image(picTmpUrl, 250, 250);
            handleOneImage(mHolder, image);
        } else { // 说明有多张图片
            mHolder.gv_imgs.setVisibility(View.VISIBLE);
            mHolder.customImageView.setVisibility(View.GONE);
            final List<Image> itemList = new ArrayList<Image>();
            for (int i = 0; i < imgs.length; i++) {
                String tmpImgUrl = Config.IMG_HOST + imgs[i];
                Image image = new Image(tmpImgUrl, 250, 250);
                itemList.add(image);
            }
            // Example: three images give three Image items, each a host-prefixed URL with a 250 by
            // 250 size.
            mHolder.gv_imgs.setImagesData(itemList);
            mHolder.gv_imgs.setmListener(new NineGridlayout.OnImageViewClickListener() {
                @Override
                public void clickImage(int pos, String url) {
                    // Rebuilds the full photo list on each tap so that the grid index pos opens
                    // the matching picture in the preview.
                    ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
                    for (String tmpUrl : imgs) {
                        String tmpImgUrl = Config.IMG_HOST + tmpUrl;
                        PhotoModel model = new PhotoModel(tmpImgUrl);
                        model.setNetWorkImg(true);
                        photos.add(model);
                    }
                    entryImgViewPager(photos, pos);
                }
            });
        }
        // getReplys() must not return null, since size() is called directly.
        final List<UserCommentReplyModel> replys = model.getReplys();
        mHolder.tv_comment_num.setText("评论" + replys.size() + "");
        if (replys.size() > 0) {
            mHolder.ll_child_comment.setVisibility(View.VISIBLE);
            // Fills at most four slots. With six replies, slots 0 to 3 are shown, the other two
            // are not, and the more link appears.
            for (int i = 0; i < replys.size() && i < 4; i++) {
                mHolder.mItemHolders[i].fl_parent.setVisibility(View.VISIBLE);
                String tmpUrl = Config.IMG_HOST + replys.get(i).getUserFromImg();
                ImageLoader.getInstance().displayImage(tmpUrl, mHolder.mItemHolders[i].iv_reply_user_head,
                        GlobalParams.mOptions);
                mHolder.mItemHolders[i].tv_reply_name.setText(replys.get(i).getUserFrom());
                // The reply time is in seconds and is converted to milliseconds for formatting,
                // for example 1500 becomes 1500000.
                long tmpTime = replys.get(i).getTime() * 1000L;
                mHolder.mItemHolders[i].tv_reply_time.setText(CommonUtils.getFormatTime(tmpTime));
                mHolder.mItemHolders[i].tv_reply_content.setText(replys.get(i).getBody());
                // Tapping a reply targets that reply's author within the same parent comment id.
                mHolder.mItemHolders[i].fl_parent.setOnClickListener(new MyClickUserListener(model.getId(), replys.get(i)
                        .getUserFromRandId()));
            }
            // Shown when there are four or more replies, including exactly four, where every reply
            // is already visible.
            if (replys.size() >= 4) {
                mHolder.view_more.setVisibility(View.VISIBLE);
                mHolder.view_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, MoreCommentActivity.class);
                        Bundle bundle = new Bundle();
                        // MoreCommentActivity receives the comment kind and the whole serialized
                        // model inside a nested "bundle" extra.
                        bundle.putSerializable("type", EnumComment.BROTHER_COMMENT);
                        bundle.putSerializable("data", model);
                        intent.putExtra("bundle", bundle);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                mHolder.view_more.setVisibility(View.GONE);
            }
        } else {
            mHolder.ll_child_comment.setVisibility(View.GONE);
        }

        /** 点击评论 */
        mHolder.ll_comment_publisher.setOnClickListener(new MyClickUserListener(model.getId(), model.getUserRandId()));
        // The listener closes over this row's holder and model, so each bind replaces the listener
        // with one for the current model.
        mHolder.ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current count is read back from the TextView, which is kept in step with
                // model.getGood() on every bind.
                int likeNum = Integer.valueOf(mHolder.tv_like_num.getText().toString().trim());
                // 点赞或者取消赞
                if (likesId.size() >= 0 && hasLiked(model.getId())) {
                    mHolder.tv_like_num.setText(--likeNum + "");
                    // Passing an Integer object selects remove(Object) instead of remove(int
                    // index), so the id value is removed rather than a list position.
                    likesId.remove(new Integer(model.getId()));
                    requestLike(model.getId(), -1);
                } else {
                    mHolder.tv_like_num.setText(++likeNum + "");
                    likesId.add(new Integer(model.getId()));
                    requestLike(model.getId(), 1);
                }
                // 记在数据里，行重新绑定时显示的仍是改过的数
                model.setGood(likeNum);
            }
        });
        return convertView;
    }

    /**
     * Sends the comment id and a delta of +1 or -1. The response is only logged and does not
     * change the count shown on screen.
     */
    private void requestLike(int id, int numLike) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("good", numLike);
        HttpEngine.getInstance().likeBrotherParentComments(bundle, new ICommonCallBack() {
            @Override
            public void onGetDataByServer(Object object) {
                Debug.Log("对学员点赞的返回的数据是:" + object.toString());
            }
        });
    }

    /**
     * Exists only as long as this adapter and starts empty, so the first tap on any comment always
     * counts as a like.
     */
    private List<Integer> likesId = new ArrayList<Integer>();

    /**
     * Matches by Integer.equals, so it compares the id value.
     */
    private boolean hasLiked(int commentID) {
        return likesId.contains(new Integer(commentID));
    }

    /**
     * 处理只有一张图片的显示方式
     */
    private void handleOneImage(final ViewHolder viewHolder, final Image image) {
        // Forces a 120 by 120 pixel layout, and FIT_XY stretches the picture to fill it. The 250
        // by 250 size stored in the Image is not used here.
        ViewGroup.LayoutParams layoutparams = viewHolder.customImageView.getLayoutParams();
        layoutparams.height = 120;
        layoutparams.width = 120;
        viewHolder.customImageView.setLayoutParams(layoutparams);
        viewHolder.customImageView.setClickable(true);
        viewHolder.customImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        viewHolder.customImageView.setImageUrl(image.getUrl());
        viewHolder.customImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
                PhotoModel photoModel = new PhotoModel(image.getUrl());
                photoModel.setNetWorkImg(true);
                photos.add(photoModel);
                // A single photo is opened at index 0.
                entryImgViewPager(photos, 0);
            }
        });
    }

    /**
     * 跳转到Viewpager，查看大图
     */
    private void entryImgViewPager(ArrayList<PhotoModel> datas, int index) {
        // PhotoPreviewActivity reads the photo list and the start index from the extras under
        // "photos" and "position".
        Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", datas);
        bundle.putInt("position", index);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Stays null until setmCommentUser is called; while null, publisher and reply taps do nothing.
     */
    private OnCommentBrother mCommentUser;

    /**
     * 评论别人的回调接口
     */
    public interface OnCommentBrother {
        void commentUser(int commentId, String userToRandId);
    }

    /**
     * Captures the comment id and the target user's id when the row is bound, so later taps report
     * the values from that bind.
     */
    private class MyClickUserListener implements View.OnClickListener {
        private int commentId;
        private String userToRandId;

        public MyClickUserListener(int commentId, String userToRandId) {
            // commentId is always the top-level comment's id, both for the publisher tap and for
            // reply taps.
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

    public void setmCommentUser(OnCommentBrother mCommentUser) {
        this.mCommentUser = mCommentUser;
    }

    private static class ViewHolder {
        TextView tv_true_name;
        TextView tv_sex;
        TextView tv_introduction;
        RoundedImageView iv_head_img;
        // 下面的控件用来显示动态信息
        TextView tv_name;
        TextView tv_time;
        NineGridlayout gv_imgs;
        TextView tv_delete;

        LinearLayout ll_comment_publisher;
        LinearLayout ll_like;
        TextView tv_like_num;
        TextView tv_comment_num;
        LinearLayout ll_child_comment;

        // 唯一的一张图片
        CustomImageView customImageView;

        ChildCommentViewHolder mHolder1;
        ChildCommentViewHolder mHolder2;
        ChildCommentViewHolder mHolder3;
        ChildCommentViewHolder mHolder4;
        TextView view_more;
        /**
         * Array view of the four slot holders, in the order fl_child_item1 to fl_child_item4, so
         * getView can address slots by index 0 to 3.
         */
        ChildCommentViewHolder[] mItemHolders;

        public ViewHolder(View view) {
            tv_true_name = (TextView) view.findViewById(R.id.tv_true_name);
            tv_sex = (TextView) view.findViewById(R.id.tv_sex);
            tv_introduction = (TextView) view.findViewById(R.id.tv_introduction);

            iv_head_img = (RoundedImageView) view.findViewById(R.id.iv_photo);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            gv_imgs = (NineGridlayout) view.findViewById(R.id.gv_imgs);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);

            ll_comment_publisher = (LinearLayout) view.findViewById(R.id.ll_comment_publisher);
            ll_like = (LinearLayout) view.findViewById(R.id.ll_like);
            tv_like_num = (TextView) view.findViewById(R.id.tv_like_num);
            ll_child_comment = (LinearLayout) view.findViewById(R.id.ll_child_comment);

            customImageView = (CustomImageView) view.findViewById(R.id.iv_oneimage);

            // All four slots are built up front, because each row can show up to four replies.
            mHolder1 = new ChildCommentViewHolder(view, R.id.fl_child_item1);
            mHolder2 = new ChildCommentViewHolder(view, R.id.fl_child_item2);
            mHolder3 = new ChildCommentViewHolder(view, R.id.fl_child_item3);
            mHolder4 = new ChildCommentViewHolder(view, R.id.fl_child_item4);

            tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
            view_more = (TextView) view.findViewById(R.id.tv_view_more);

            mItemHolders = new ChildCommentViewHolder[] { mHolder1, mHolder2, mHolder3, mHolder4 };
        }
    }

    /** 评论列表控件，最多显示4条 */
    private static class ChildCommentViewHolder {
        LinearLayout fl_parent;
        RoundedImageView iv_reply_user_head;
        TextView tv_reply_name;
        TextView tv_reply_time;
        ImageView iv_comment;
        TextView tv_reply;
        TextView tv_reply_content;

        public ChildCommentViewHolder(View view, int parentId) {
            // Child views are looked up inside the slot layout, since every slot uses the same
            // child ids.
            fl_parent = (LinearLayout) view.findViewById(parentId);
            iv_reply_user_head = (RoundedImageView) fl_parent.findViewById(R.id.iv_reply_user_head);
            tv_reply_name = (TextView) fl_parent.findViewById(R.id.tv_reply_name);
            tv_reply_time = (TextView) fl_parent.findViewById(R.id.tv_reply_time);
            iv_comment = (ImageView) fl_parent.findViewById(R.id.iv_comment);
            // The comment icon is hidden once, when the holder is built, and is not shown again by
            // the adapter.
            iv_comment.setVisibility(View.GONE);
            tv_reply = (TextView) fl_parent.findViewById(R.id.tv_reply);
            tv_reply_content = (TextView) fl_parent.findViewById(R.id.tv_reply_content);
        }
    }

    /**
     * Can be set at any time; rows bound earlier read the field when tapped, so they use the
     * newest value.
     */
    public void setDeleteDynamic(OnDeleteDynamic delete) {
        this.mDeleteDynamic = delete;
    }
}
