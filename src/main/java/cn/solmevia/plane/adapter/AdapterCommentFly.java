/*
 * Binds top-level comments to list rows: avatar, name, time, body, like count, zero, one or many
 * images, and up to four replies with a "view more" link. Views are cached in a ViewHolder stored
 * as the row's tag, and recycled rows are reset before they are rebound. Image taps open
 * PhotoPreviewActivity through entryImgViewPager, and publisher taps pass the comment id to the
 * OnCommentAction from setCommentAction. Like taps toggle an id in likesId, update the shown count
 * and the model, and call requestLike, whose endpoint depends on the type from setType.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论适配器,含有动态和商品评论
 */

public class AdapterCommentFly extends MyBaseAdapter {

    /**
     * Selects the like endpoint in requestLike and sets the isDynamicOrGoods flag sent to
     * MoreCommentActivity; until setType is called it is null, which both places treat as the
     * non-dynamic case.
     */
    private EnumComment type;

    public void setType(EnumComment type) {
        this.type = type;
    }

    // 记录点赞的记录,用来记录用户点赞或取消点
    private List<Integer> likesId = new ArrayList<>();

    /**
     * Looks up a row's views once per inflated layout; mItemHolders holds the reply slots in
     * display order so binding can index them by reply position.
     */
    private static class ViewHolder {
        RoundedImageView iv_head_img;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;

        NineGridlayout gv_imgs;  // 多图
        CustomImageView customImageView;  // 单图

        LinearLayout ll_comment_publisher;

        LinearLayout ll_like;
        TextView tv_like_num;

        LinearLayout ll_child_comment;
        ChildCommentViewHolder mHolder1;
        ChildCommentViewHolder mHolder2;
        ChildCommentViewHolder mHolder3;
        ChildCommentViewHolder mHolder4;
        TextView view_more;

        ChildCommentViewHolder[] mItemHolders;

        public ViewHolder(View view) {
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

            // The reply slots come from four fixed ids in item_comment, so a row can show at most
            // four replies.
            mHolder1 = new ChildCommentViewHolder(view, R.id.fl_child_item1);
            mHolder2 = new ChildCommentViewHolder(view, R.id.fl_child_item2);
            mHolder3 = new ChildCommentViewHolder(view, R.id.fl_child_item3);
            mHolder4 = new ChildCommentViewHolder(view, R.id.fl_child_item4);

            view_more = (TextView) view.findViewById(R.id.tv_view_more);

            mItemHolders = new ChildCommentViewHolder[] {mHolder1, mHolder2, mHolder3, mHolder4};
        }
    }

    /**
     * Views of one reply slot, searched inside the container with parentId so that the child ids
     * shared by all slots resolve to this slot only.
     */
    private static class ChildCommentViewHolder {

        LinearLayout fl_parent;
        RoundedImageView iv_reply_user_head;
        TextView tv_reply_name;
        TextView tv_reply_time;
        ImageView iv_comment;
        TextView tv_reply_content;

        public ChildCommentViewHolder(View view, int parentId) {
            fl_parent = (LinearLayout) view.findViewById(parentId);
            iv_reply_user_head = (RoundedImageView) fl_parent.findViewById(R.id.iv_reply_user_head);
            tv_reply_name = (TextView) fl_parent.findViewById(R.id.tv_reply_name);
            tv_reply_time = (TextView) fl_parent.findViewById(R.id.tv_reply_time);
            iv_comment =  (ImageView) fl_parent.findViewById(R.id.iv_comment);
            // Hidden once when the holder is built; nothing in this adapter makes it visible
            // again.
            iv_comment.setVisibility(View.GONE);
            tv_reply_content = (TextView) fl_parent.findViewById(R.id.tv_reply_content);
        }
    }

    /**
     * Every item in datas must be a SellerMessageComment, because getView casts each item to that
     * type.
     */
    public AdapterCommentFly(List<? extends Object> datas, Context context) {
        super(datas, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_comment, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            // 用于初始化,用户看不到闪动的显示
            mHolder.iv_head_img.setImageResource(R.mipmap.default_avatar);
            for (int i = 0; i < 4; i++) {
                mHolder.mItemHolders[i].fl_parent.setVisibility(View.GONE);
                mHolder.mItemHolders[i].iv_reply_user_head.setImageResource(R.mipmap.default_avatar);
            }
        }

        // getReplys and getImgs must not return null, since their size and length are read without
        // a check.
        final SellerMessageComment levelOneComment = (SellerMessageComment) mDatas.get(position);
        final List<SellerMessageCommentReply> replys = levelOneComment.getReplys();

        //  对于图片的配置
        final String[] imgs = levelOneComment.getImgs();
        // Three layouts: no images hides both views, one image uses the single view, two or more
        // use the grid; for example three paths give a grid of three Image entries.
        if (imgs.length == 0) {
            mHolder.gv_imgs.setVisibility(View.GONE);
            mHolder.customImageView.setVisibility(View.GONE);
        } else if (imgs.length == 1) {
            mHolder.gv_imgs.setVisibility(View.GONE);
            mHolder.customImageView.setVisibility(View.VISIBLE);

            // Image paths are relative and are prefixed with Config.HOST to form the URL.
            String oneImeUrl = Config.HOST+imgs[0];

            Image image = new Image(oneImeUrl, 250, 250);
            handleOneImage(mHolder, image);
        } else {
            mHolder.gv_imgs.setVisibility(View.VISIBLE);
            mHolder.customImageView.setVisibility(View.GONE);

            List<Image> itemList = new ArrayList<>();
            for (int i = 0; i < imgs.length; i++) {
                String tmp = Config.HOST + imgs[i];
                Image image = new Image(tmp, 250, 250);
                itemList.add(image);
            }
            mHolder.gv_imgs.setImagesData(itemList);
            // On each tap the listener rebuilds the full photo list from imgs, so the preview gets
            // every image plus the index of the one tapped.
            mHolder.gv_imgs.setmListener(new NineGridlayout.OnImageViewClickListener() {
                @Override
                public void clickImage(int index, String url) {
                    ArrayList<PhotoModel> photos = new ArrayList<>();
                    for (String tmpUrl : imgs) {
                        String tmpImgUrl = Config.HOST + tmpUrl;
                        PhotoModel model = new PhotoModel(tmpImgUrl);
                        model.setNetWorkImg(true);
                        photos.add(model);
                    }

                    entryImgViewPager(photos, index);
                }
            });
        }

        // 头像
        String tmpUrl = Config.HOST + levelOneComment.getUserImg();
        ImageLoader.getInstance().displayImage(tmpUrl, mHolder.iv_head_img, GlobalParams.mOptions);
        // 用户名称
        mHolder.tv_name.setText(levelOneComment.getUserName());
        // 评论时间
        mHolder.tv_time.setText(levelOneComment.getCreatedAt());
        // 评论内容
        mHolder.tv_content.setText(levelOneComment.getBody());
        // 点赞数
        mHolder.tv_like_num.setText("" + levelOneComment.getGood());

        // 对于子评论的设置
        if (replys.size() > 0) {
            mHolder.ll_child_comment.setVisibility(View.VISIBLE);

            // Binds min(size, 4) slots; with six replies only replies 0 to 3 are shown.
            for (int i = 0; i < replys.size() && i < 4; i++) {
                mHolder.mItemHolders[i].fl_parent.setVisibility(View.VISIBLE);
                mHolder.mItemHolders[i].tv_reply_name.setText(replys.get(i).getUserName());
                mHolder.mItemHolders[i].tv_reply_content.setText(replys.get(i).getBody());

                String headImg = Config.HOST+replys.get(i).getImg();
                ImageLoader.getInstance().displayImage(headImg, mHolder.mItemHolders[i].iv_reply_user_head, GlobalParams.mOptions);
                // getTime is in seconds and is scaled to milliseconds for formatting; the L suffix
                // keeps the product in long arithmetic.
                long tmpTime = replys.get(i).getTime() * 1000L;
                mHolder.mItemHolders[i].tv_reply_time.setText(CommonUtils.getFormatTime(tmpTime));
            }
            // Shown whenever there are four or more replies, including exactly four, where every
            // reply is already visible.
            if (replys.size() >= 4) {
                mHolder.view_more.setVisibility(View.VISIBLE);
                mHolder.view_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, MoreCommentActivity.class);
                        Bundle bundle = new Bundle();
                        // The "type" extra is always DYNAMIC_COMMENT; the actual kind travels in
                        // isDynamicOrGoods, which comes from the type field.
                        bundle.putSerializable("type", EnumComment.DYNAMIC_COMMENT);
                        bundle.putSerializable("data", levelOneComment);
                        bundle.putBoolean("isDynamicOrGoods", type == EnumComment.DYNAMIC_COMMENT);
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

        // Listeners are set again on every bind so that a recycled row acts on its current comment
        // and not the one it last showed.
        mHolder.ll_comment_publisher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommentAction != null) {
                    mCommentAction.commentParent(levelOneComment.getId());
                }
            }
        });


        // Copied into a final local so the anonymous click listener can capture it.
        final ViewHolder tmpHolder = mHolder;
        mHolder.ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is parsed back from the shown text, and liked state lives only in this
                // adapter's likesId, so the first tap on any comment always adds a like. Example:
                // text "5" with the id absent gives 6, adds the id and sends +1; a second tap
                // gives 5, removes the id and sends -1.
                int likeNum = Integer.valueOf(tmpHolder.tv_like_num.getText().toString().trim());
                if (likesId.size() >= 0 && hasLiked(levelOneComment.getId())) {
                    tmpHolder.tv_like_num.setText(""+(--likeNum));
                    // Boxing the id makes this call List.remove(Object), which removes the value,
                    // rather than remove(int), which would remove by index.
                    likesId.remove(new Integer(levelOneComment.getId()));
                    requestLike(levelOneComment.getId(), -1);
                } else {
                    tmpHolder.tv_like_num.setText(""+(++likeNum));
                    likesId.add(new Integer(levelOneComment.getId()));
                    requestLike(levelOneComment.getId(), 1);
                }
                // Keeps the model's count in line with the text so that rebinding this row shows
                // the changed number.
                levelOneComment.setGood(likeNum);
            }
        });

        return convertView;
    }


    /**
     * 跳转到图片查看页
     * @param datas
     * @param index
     */
    private void entryImgViewPager(ArrayList<PhotoModel> datas, int index) {
        // The preview receives the photo list under "photos" and the starting index under
        // "position".
        Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
        Bundle bundle = new Bundle();

        // 图片数据集
        bundle.putSerializable("photos", datas);
        // 存储当前图片
        bundle.putInt("position", index);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * 点赞
     * @param parentCommentId  对父评论点赞
     * @param likeNum  点赞为1,取消点赞为-1
     */
    private void requestLike(int parentCommentId, int likeNum) {
        // Sends the comment id and a delta of +1 or -1 as "good". Responses are only logged; the
        // count on screen was already changed and is not updated from the reply.
        Bundle bundle = new Bundle();
        bundle.putInt("id", parentCommentId);
        bundle.putInt("good", likeNum);

        // DYNAMIC_COMMENT goes to the dynamic endpoint; any other value, including null, goes to
        // the goods endpoint.
        if (type == EnumComment.DYNAMIC_COMMENT) {
            HttpEngine.getInstance().likeDynamicParentComments(bundle, new ICommonCallBack() {
                @Override
                public void onGetDataByServer(Object object) {
                    Debug.Log("对父评论点赞的返回的数据是:" + object.toString());
                }
            });
        } else {
            HttpEngine.getInstance().likeGoodsParenComments(bundle, new ICommonCallBack() {
                @Override
                public void onGetDataByServer(Object object) {
                    Debug.Log("对父评论点赞返回的数据是：" + object.toString());
                }
            });
        }
    }

    /**
     * 判断是否已经点过赞
     * @param commentID
     * @return 已点赞的评论记录在list中,包含则返回true
     */
    private boolean hasLiked(int commentID) {
        // contains compares with equals, so a boxed id of the same value matches.
        return likesId.contains(new Integer(commentID));
    }

    /**
     * 显示一张图片的情况
     * @param viewHolder
     * @param image
     */
    private void handleOneImage(ViewHolder viewHolder, final Image image) {
        // Gives the single image a fixed 250 by 250 pixel layout size, and FIT_XY stretches it to
        // fill that area. The view must already have layout params, since they are changed in
        // place.
        ViewGroup.LayoutParams layoutparams = viewHolder.customImageView.getLayoutParams();
        layoutparams.height = 250;
        layoutparams.width = 250;
        viewHolder.customImageView.setLayoutParams(layoutparams);
        viewHolder.customImageView.setClickable(true);
        viewHolder.customImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        viewHolder.customImageView.setImageUrl(image.getUrl());

        viewHolder.customImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A single-image tap opens the preview with a one-item list starting at index 0.
                ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
                PhotoModel photoModel = new PhotoModel(image.getUrl());
                photoModel.setNetWorkImg(true);
                photos.add(photoModel);

                entryImgViewPager(photos, 0);
            }
        });
    }

    /**
     * May be null; publisher taps are then ignored because the listener checks it.
     */
    public void setCommentAction(OnCommentAction mCommentAction) {
        this.mCommentAction = mCommentAction;
    }

    private OnCommentAction mCommentAction;

    /**
     * 评论的对父评论回复的事件,点赞事件自己弄进入了
     */
    public interface OnCommentAction {
        /**
         * 对父评论回复的事件
         * @param commentId
         */
        public void commentParent(int commentId);
    }

}
