/*
 * Renders the replies under one comment, and the EnumComment passed at construction decides the
 * item type. BROTHER_COMMENT and USER_COMMENT rows are UserCommentReplyModel, and DYNAMIC_COMMENT
 * rows are SellerMessageCommentReply. For user replies, the flag from setMyCommentsChildComments
 * switches between tappable "回复X:" rows, which report the reply author to OnCommentBrother, and
 * non-tappable "X回复我：" rows. With any other type, the row is returned as inflated or recycled,
 * without binding.
 */
package cn.solmevia.plane.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.bean.SellerMessageCommentReply;
import cn.solmevia.plane.bean.UserCommentReplyModel;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.utils.CommonUtils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 介绍：   子评论里面带的小评论
 */
public class AdapterChildComment extends MyBaseAdapter {


    /**
     * Receives the reply author's name and rand id when a tappable reply row is tapped; while
     * null, taps do nothing.
     */
    private OnCommentBrother mCommentUser;

    /**
     * Fixed at construction; it decides how every item is cast, so the list contents must match
     * it.
     */
    private EnumComment mType;
    /**
     * 标识是不是我的评论中点进子评论列表中的回复
     */
    private boolean isMyCommentsChildComments = false;

    public AdapterChildComment(List<? extends Object> datas, Context context, EnumComment type) {
        super(datas, context);
        mType = type;
    }

    /**
     * Read during getView, so rows bound before a change keep their old text and listener until
     * they are rebound.
     */
    public void setMyCommentsChildComments(boolean isMyCommentsChildComments) {
        this.isMyCommentsChildComments = isMyCommentsChildComments;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.item_child_comment_t, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            // Recycled rows are reset to the default avatar before the asynchronous load replaces
            // it.
            mHolder.iv_reply_user_head.setImageResource(R.mipmap.default_avatar);
        }
        if(mType == EnumComment.BROTHER_COMMENT || mType == EnumComment.USER_COMMENT) {
            final UserCommentReplyModel model = (UserCommentReplyModel) mDatas.get(position);
            if(isMyCommentsChildComments == false) {
                //设置监听,不是我的评论评论都可以
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mCommentUser != null)
                            mCommentUser.commentUser(model.getUserFrom(), model.getUserFromRandId());
                    }
                });
                String url = Config.IMG_HOST + model.getUserFromImg();
                ImageLoader.getInstance().displayImage(url, mHolder.iv_reply_user_head, GlobalParams.mOptions);
                mHolder.tv_reply_name.setText(model.getUserFrom());
                // Reply times are in seconds and converted to milliseconds as a long before
                // formatting.
                long tmpTime = model.getTime() * 1000L;
                mHolder.tv_reply_time.setText(CommonUtils.getFormatTime(tmpTime));
                mHolder.tv_reply_content.setText("回复" + model.getUserTo() + ":" + model.getBody());
            } else {
                //我的评论评论列表中不能评论自己
                convertView.setOnClickListener(null);
                String url = Config.IMG_HOST + model.getUserFromImg();
                ImageLoader.getInstance().displayImage(url, mHolder.iv_reply_user_head, GlobalParams.mOptions);
                mHolder.tv_reply_name.setText(model.getUserFrom());

                mHolder.tv_reply_name.setText(model.getUserFrom());
                long tmpTime = model.getTime() * 1000L;
                mHolder.tv_reply_time.setText(CommonUtils.getFormatTime(tmpTime));
                // In this mode the text names the reply's author as replying to the viewer, with
                // no "回复" target prefix.
                mHolder.tv_reply_content.setText(model.getUserFrom() + "回复我：" + model.getBody());
            }
        } else if(mType == EnumComment.DYNAMIC_COMMENT) {
            // Seller replies show only the body text, without a reply-to prefix.
            final SellerMessageCommentReply reply = (SellerMessageCommentReply) mDatas.get(position);
            String url = Config.IMG_HOST + reply.getImg();
            ImageLoader.getInstance().displayImage(url, mHolder.iv_reply_user_head, GlobalParams.mOptions);
            mHolder.tv_reply_name.setText(reply.getUserName());
            // Also in seconds, converted to milliseconds as in the other branch.
            long tmpTime = reply.getTime() * 1000L;
            mHolder.tv_reply_time.setText(CommonUtils.getFormatTime(tmpTime));
            mHolder.tv_reply_content.setText(reply.getBody());
        }
        return convertView;
    }

    public void setmCommentUser(OnCommentBrother mCommentUser) {
        this.mCommentUser = mCommentUser;
    }

    /**
     * Unlike the callback in AdapterBrother_T, this one passes the reply author's name and rand
     * id, not a comment id.
     */
    public interface OnCommentBrother {
        void commentUser(String userFrom, String userFromRandId);
    }



    /**
     * Caches the four child views of one row, looked up once when the row is inflated.
     */
    private static class ViewHolder {

        RoundedImageView iv_reply_user_head;
        TextView tv_reply_name;
        TextView tv_reply_time;
        TextView tv_reply_content;

        public ViewHolder(View view) {
            iv_reply_user_head = (RoundedImageView) view.findViewById(R.id.iv_reply_user_head);
            tv_reply_name = (TextView) view.findViewById(R.id.tv_reply_name);
            tv_reply_time = (TextView) view.findViewById(R.id.tv_reply_time);
            tv_reply_content = (TextView) view.findViewById(R.id.tv_reply_content);
        }
    }
}
