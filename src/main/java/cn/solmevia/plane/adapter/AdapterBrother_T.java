/*
 * Binds each GetWTFCommentsModel in the list to a recycled row that shows the poster, the body,
 * the like and reply counts, the images and the first reply. The image area depends on the image
 * count: no images hides both image views, one image uses a fixed-size single view, and more use
 * the nine-grid. Taps on images build PhotoModel lists and open the preview activity through
 * entryImgViewPager. A like tap toggles the comment id in likesId, updates the shown count and the
 * model, and sends +1 or -1 through requestLike. Taps on the publisher and on a reply go to the
 * OnCommentBrother callback, and delete taps go to OnDeleteDynamic; both are null-checked at click
 * time, so they may be set before or after rows are bound.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍：   教官互动是适配器
 */
public class AdapterBrother_T extends MyBaseAdapter {

    /**
     * Receives the parent comment id and a target user's rand id when the publisher area or the
     * first reply row is tapped; while null, those taps do nothing.
     */
    private OnCommentBrother mCommentUser;
    private OnDeleteDynamic mDeleteDynamic;

    /**
     * Comment ids liked through this adapter instance; it starts empty and is only changed by the
     * like listener, so a comment's first tap here always counts as a like.
     */
    private List<Integer> likesId = new ArrayList<>();

    public AdapterBrother_T(List<? extends Object> datas, Context context) {
        super(datas, context);
    }

    /**
     * 当前item是否已经点赞
     */
    private boolean hasLiked(int commentID) {
        // contains compares with equals, so a freshly boxed Integer matches an id stored earlier.
        return likesId.contains(new Integer(commentID));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the like listener created below can read and rewrite this row's count text.
        final ViewHolder mHolder;
        if(convertView == null) {
            // Inflation and the holder's view lookups happen only for new rows; recycled rows
            // reuse the holder stored in the tag.
            convertView = mInflater.inflate(R.layout.item_interactive_t, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Every item must be a GetWTFCommentsModel, or this cast throws ClassCastException.
        final GetWTFCommentsModel model = (GetWTFCommentsModel) mDatas.get(position);
        //显示评论者信息
        String picImg = Config.IMG_HOST + model.getUserImg();
        // The avatar URL is the image host plus the model's relative path, cropped to 100x100 with
        // a light grey placeholder while loading.
        Picasso.with(mContext).load(picImg).resize(100,100).centerCrop().placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).into(mHolder.iv_head_img);
        mHolder.tv_name.setText(model.getUserName());
        mHolder.tv_time.setText(CommonUtils.parseTheTimeTo(model.getCreatedAt()));
        //显示发表的内容
        mHolder.tv_content.setText(model.getBody());
        //点赞数
        mHolder.tv_like_num.setText("" + model.getGood());
        //评论数
        mHolder.tv_comment_num.setText("" + model.getReplys().size());
        //设置删除按钮可见性
        if(GlobalParams.mGlobalUser != null && GlobalParams.mGlobalUser.getRandId().equals(model.getUserRandId())) {
            mHolder.tv_delete.setVisibility(View.VISIBLE);
            mHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mDeleteDynamic != null) {
                        mDeleteDynamic.deleteDynamic(model.getId());
                    }
                }
            });
        } else {
            mHolder.tv_delete.setVisibility(View.GONE);
        }
        //设置中间图片
        final String[] imgs = model.getImgs();
        // getImgs must not be null; its length picks the layout, and both branches reset the other
        // view's visibility for recycled rows.
        if(imgs.length == 0) {
            mHolder.gv_imgs.setVisibility(View.GONE);
            mHolder.customImageView.setVisibility(View.GONE);
        } else if(imgs.length == 1) {
            mHolder.gv_imgs.setVisibility(View.GONE);
            mHolder.customImageView.setVisibility(View.VISIBLE);
            String picTmpUrl = Config.IMG_HOST + imgs[0];
            // The 250x250 size is passed to Image, but handleOneImage sizes the view to 120x120
            // itself.
            final Image image = new Image(picTmpUrl, 250, 250);
            handleOneImage(mHolder, image);
        } else {
            mHolder.gv_imgs.setVisibility(View.VISIBLE);
            mHolder.customImageView.setVisibility(View.GONE);
            //封装图片
            List<Image> itemList = new ArrayList<>();
            for (int i = 0; i < imgs.length; i++) {
                String tmpImgUrl = Config.IMG_HOST + imgs[i];
                Image image = new Image(tmpImgUrl, 250, 250);
                itemList.add(image);
            }
            //填充图片
            mHolder.gv_imgs.setImagesData(itemList);
            //九宫格点击监听，进入预览图
            mHolder.gv_imgs.setmListener(new NineGridlayout.OnImageViewClickListener() {
                @Override
                public void clickImage(int index, String url) {
                    ArrayList<PhotoModel> photos = new ArrayList<>();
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
        // Only the first reply is bound inline; any others are reached through
        // MoreCommentActivity.
        final List<UserCommentReplyModel> replys = model.getReplys();
        if(replys.size() == 0) {
            //隐藏底部评论列表
            mHolder.ll_child_comment.setVisibility(View.GONE);
        } else if(replys.size() == 1) {
            //显示评论列表,但隐藏查看更多和分割线
            mHolder.ll_child_comment.setVisibility(View.VISIBLE);
            mHolder.view_divider.setVisibility(View.GONE);
            mHolder.ll_view_more.setVisibility(View.GONE);
            UserCommentReplyModel replyModel = replys.get(0);
            String tmpUrl = Config.IMG_HOST + replyModel.getUserFromImg();
            Picasso.with(mContext).load(tmpUrl).resize(100,100).centerCrop().placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).into(mHolder.iv_commetor_pic);
            mHolder.tv_reply_name.setText(replyModel.getUserFrom());
            // Reply times are in seconds; multiplying by a long keeps the product from overflowing
            // int, e.g. 1,500,000,000 s becomes 1,500,000,000,000 ms.
            long tmpTime = replyModel.getTime() * 1000L;
            mHolder.tv_reply_time.setText(CommonUtils.getFormatTime(tmpTime));
            mHolder.tv_reply_content.setText("回复" + replyModel.getUserTo() + ":" + replyModel.getBody());
            // Tapping the reply row targets the reply's author, paired with the parent comment's
            // id.
            mHolder.rl_reply.setOnClickListener(new MyClickUserListener(model.getId(), replyModel.getUserFromRandId()));
        } else {
            //显示评论列表,显示查看更多和分割线
            mHolder.ll_child_comment.setVisibility(View.VISIBLE);
            mHolder.view_divider.setVisibility(View.VISIBLE);
            mHolder.ll_view_more.setVisibility(View.VISIBLE);

            UserCommentReplyModel replyModel = replys.get(0);
            String tmpUrl = Config.IMG_HOST + replyModel.getUserFromImg();
            Picasso.with(mContext).load(tmpUrl).resize(100,100).placeholder(new ColorDrawable(Color.parseColor("#f5f5f5"))).into(mHolder.iv_commetor_pic);
            mHolder.tv_reply_name.setText(replyModel.getUserFrom());
            long tmpTime = replyModel.getTime() * 1000L;
            mHolder.tv_reply_time.setText(CommonUtils.getFormatTime(tmpTime));
            mHolder.tv_reply_content.setText("回复" + replyModel.getUserTo() + ":" + replyModel.getBody());
            mHolder.rl_reply.setOnClickListener(new MyClickUserListener(model.getId(), replyModel.getUserFromRandId()));
            // One reply is already shown, so, for example, 4 replies give "查看剩余3条评论".
            mHolder.tv_has_comment_num.setText("查看剩余" + (replys.size() - 1) + "条评论");
            mHolder.tv_has_comment_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //查看余下的评论
                    Intent intent = new Intent(mContext, MoreCommentActivity.class);
                    Bundle bundle = new Bundle();
                    // The activity gets the comment type and the whole model in a nested bundle
                    // under "bundle", so the model must be Serializable.
                    bundle.putSerializable("type", EnumComment.BROTHER_COMMENT);
                    bundle.putSerializable("data", model);
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                }
            });
        }
        //设置监听
        //1. 评论人
        mHolder.ll_comment_publisher.setOnClickListener(new MyClickUserListener(model.getId(), model.getUserRandId()));
        //2. 点赞监听
        mHolder.ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is parsed from the displayed text. The text is always set from a
                // number, so the parse succeeds. The new count is kept in the model for rebinding.
                int likeNum = Integer.valueOf(mHolder.tv_like_num.getText().toString().trim());
                // Liked ids lead to decrement, removal and a -1 request; otherwise increment,
                // insertion and a +1 request, so repeated taps alternate.
                if(likesId.size() >= 0 && hasLiked(model.getId())) {
                    mHolder.tv_like_num.setText("" + (--likeNum));
                    // Boxing the id selects List.remove(Object), so the id value is removed rather
                    // than the element at that index.
                    likesId.remove(new Integer(model.getId()));
                    requestLike(model.getId(), -1);
                } else {
                    mHolder.tv_like_num.setText("" + (++likeNum));
                    likesId.add(new Integer(model.getId()));
                    requestLike(model.getId(), 1);
                }
                model.setGood(likeNum);
            }
        });
        //3. 分享
        mHolder.ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ShareDialogActivity.class);
                Bundle bundle = new Bundle();
                //1.我们这里交过来的是具体内容
                bundle.putString("content", model.getBody());
                // Only the first image URL, if any, is shared along with the body text.
                if(model.getImgs().length > 0)
                    //默认为第一张
                    bundle.putString("img", Config.IMG_HOST + model.getImgs()[0]);
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * 点赞数据请求
     */
    private void requestLike(int id, int numLike) {
        // "good" carries the change, +1 or -1, not the new total; the response is only logged, and
        // the shown count was already changed before the request.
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
     * 处理只有一张图片的情况
     */
    private void handleOneImage(ViewHolder viewHolder, final Image image) {
        // The single image view is forced to 120x120 pixels and stretched with FIT_XY, whatever
        // the image's aspect ratio.
        ViewGroup.LayoutParams layoutparams = viewHolder.customImageView.getLayoutParams();
        layoutparams.height = 120;
        layoutparams.width = 120;
        viewHolder.customImageView.setLayoutParams(layoutparams);
        viewHolder.customImageView.setClickable(true);
        viewHolder.customImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        viewHolder.customImageView.setImageUrl(image.getUrl());
        //点击预览大图
        viewHolder.customImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PhotoModel> photos = new ArrayList<>();
                // The preview gets a one-item list opened at position 0.
                PhotoModel photoModel = new PhotoModel(image.getUrl());
                photoModel.setNetWorkImg(true);
                photos.add(photoModel);
                entryImgViewPager(photos, 0);
            }
        });
    }

    /**
     * 进入大图查看
     * @param datas 图片集
     * @param index 进入位置
     */
    private void entryImgViewPager(ArrayList<PhotoModel> datas, final int index) {
        // Unlike the other launches in this adapter, the photos and start position go directly
        // into the intent's extras, not into a nested "bundle" extra.
        Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", datas);
        bundle.putInt("position", index);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * 回复监听
     */
    private class MyClickUserListener implements View.OnClickListener {

        /**
         * Holds values captured at bind time; mCommentUser is read at click time, so a callback
         * set later still receives the tap.
         */
        private int commentId;
        private String userToRandId;    //被评论者ID

        public MyClickUserListener(int commentId, String userToRandId) {
            this.commentId = commentId;
            this.userToRandId = userToRandId;
        }

        @Override
        public void onClick(View v) {
            if (mCommentUser != null)
                mCommentUser.commentUser(commentId, userToRandId);
        }
    }

    public void setmCommentUser(OnCommentBrother mCommentUser) {
        this.mCommentUser = mCommentUser;
    }

    public void setDeleteDynamic(OnDeleteDynamic mDeleteDynamic) {
        this.mDeleteDynamic = mDeleteDynamic;
    }

    public interface OnCommentBrother {
        void commentUser(int commentId, String userToRandId);
    }


    /**
     * Caches the child views of one inflated row so rebinding a recycled row needs no findViewById
     * calls.
     */
    private static class ViewHolder {

        //1. 放在最前的部分
        RelativeLayout rl_reply;
        RoundedImageView iv_commetor_pic;
        TextView tv_reply_name;
        TextView tv_reply_time;
        TextView tv_reply_content;
        View view_divider;
        LinearLayout ll_view_more;
        TextView tv_has_comment_num;
        //2. 评论者信息部分
        TextView tv_delete;
        TextView tv_comment_num;
        RoundedImageView iv_head_img;
        TextView tv_name;
        TextView tv_time;
        //3. 内容显示
        TextView tv_content;
        NineGridlayout gv_imgs;
        //4. 底部点赞，评论，分享
        LinearLayout ll_comment_publisher;  //评论者
        LinearLayout ll_like;               //点赞
        TextView tv_like_num;               //点赞数
        LinearLayout ll_share;              //分享
        //5. 评论列表
        LinearLayout ll_child_comment;
        //6. 只有一张图片的时候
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
}
