/*
 * Lists interaction-board comments, each with its nested replies, in a pull-to-refresh list paged
 * ten at a time. Pull-down reloads page 1 and merges it at the top, and pull-up fetches mPage and
 * appends. Both answers come back through onGetDataByServer, which also handles the server's
 * confirmation of a new reply. Tapping a reply target opens PublishContentDialog prefilled with "@
 * name:" and sends through commentSb; on success the returned reply is inserted into the matching
 * comment locally without a refetch. New top-level posts are written in InputCommentActivity as
 * USER_COMMENT.
 */
package cn.solmevia.plane.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterInteractive;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.GetUserCommentsModel;
import cn.solmevia.plane.bean.InteractionChildReply;
import cn.solmevia.plane.bean.UserCommentReplyModel;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;
import cn.solmevia.plane.widget.PublishContentDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

/**
 * 互动吧评论的页面
 */
public class InteractiveActivity extends BaseActivity implements ICommonCallBack {

    private PullToRefreshListView mListView;

    private ImageView iv_img;

    private TextView tv_want_comment;

    /**
     * Shared with mAdapter, so changes made here show after notifyDataSetChanged.
     */
    private LinkedList<GetUserCommentsModel> mDatas;

    private AdapterInteractive mAdapter;

    /**
     * Next page to request on pull-up; starts at 1 and advances only when a full page arrives.
     */
    private int mPage = 1;

    private int mPageSize = 10;

    /**
     * True until the first non-empty successful result; a pull-down result advances mPage only
     * while this is true.
     */
    private boolean isFirstLoad = true;

    @Override
    protected void initLayoutAndView() {
        setContentView(R.layout.activity_comment);
        mListView = (PullToRefreshListView) findViewById(R.id.lv_listview);
        tv_want_comment = (TextView) findViewById(R.id.tv_want_comment);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        iv_img.setVisibility(View.GONE);
    }

    @Override
    protected void initVariable() {
        isOnResumeLoadData = false; // onResume时不加载数据
        mDatas = new LinkedList<GetUserCommentsModel>();
        mAdapter = new AdapterInteractive(mDatas, this);
        implementationAction();
    }

    @Override
    protected void setAttribute() {
        topbar_left_btn.setVisibility(View.VISIBLE);
        topbar_title_tv.setVisibility(View.VISIBLE);
        topbar_title_tv.setText("互动吧");
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void addListener() {
        tv_want_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 去发布留言页面
                if (CommonUtils.checkIsLogin(InteractiveActivity.this)) {
                    Intent it = new Intent(InteractiveActivity.this, InputCommentActivity.class);
                    it.putExtra("type", EnumComment.USER_COMMENT);
                    startActivity(it);
                }
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always asks for page 1 without a dialog; pull-up asks for the current
                // mPage.
                getComments(false, true, 1, mPageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getComments(false, false, mPage, mPageSize);
            }
        });
    }

    /**
     * 设置评论用户的回调
     */
    private void implementationAction() {
        mAdapter.setmCommentUser(new AdapterInteractive.OnCommentUser() {
            @Override
            public void commentUser(int id, String userToRandId) {
                // 评论用户
                if (CommonUtils.checkIsLogin(InteractiveActivity.this)) {
                    startCommentSb(id, userToRandId);
                }
            }
        });
    }

    /**
     * 评论其他人的任何回复
     */
    private void startCommentSb(final int id, final String userToRandId) {
        // The prefix uses a name resolved from the loaded data; when no name is found it reads "@
        // :".
        PublishContentDialog mPublishContentDialog = new PublishContentDialog(this, "@ " + getUserNameById(id,
                userToRandId) + ":");
        mPublishContentDialog.setCanceledOnTouchOutside(false);
        mPublishContentDialog.setListener(new PublishContentDialog.OnDialogResultListener() {
            @Override
            public void onResultAction(Dialog dialog, String content) {
                dialog.dismiss();
                commentSb(content, id, userToRandId);
            }
        });
        mPublishContentDialog.show();
    }

    /**
     * 评论其他评论的任何回复
     */
    private void commentSb(String text, int id, String userToRandId) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        // The sender is the current user; the comment id and receiver come from the adapter
        // callback.
        bundle.putString("userFromRandId", GlobalParams.mGlobalUser.getRandId());
        bundle.putString("userToRandId", userToRandId);
        bundle.putString("body", text);
        PromptManager.showProgressDialog(InteractiveActivity.this);
        HttpEngine.getInstance().commentInterSb(bundle, InteractiveActivity.this);
    }

    /**
     * 根据当前互动吧评论的集合以及评论的id和对回复人的randid，得到回复人的userName
     * 本来通过回复人的randid,一般对应一个unique中的userName,但是现在可能对应回复列表中的所有对应的userName的数量大于等于当前评论中，
     * 比如：同一个用户给当前回复做了针对几次聊天，那么就不知道该针对那次回复，这时候返回最新的一次回复的用户名
     *
     * @param commentId
     * @param userToRandID
     * @return
     */
    private String getUserNameById(int commentId, String userToRandID) {
        // Returns "" when nothing matches. Comment authors across all loaded comments are checked
        // first, whatever commentId is. After that, only the replies of the comment with commentId
        // are checked, and each reply's sender before its receiver. Example: "r7" authors no
        // comment, and comment 5 has replies [r3 to r7, r7 to r3]; the first reply matches on its
        // receiver, so its userTo is returned. New replies are inserted at index 0, so the first
        // match is the latest one added locally.
        String res = "";
        // 优先判断之前的回复人中是否有对应的，如果有就直接返回对应的用户名，如果没有就判断被回复人，返回对应的名称
        for (GetUserCommentsModel getUserCommentsModel : mDatas) {
            if (getUserCommentsModel.getUserRandId().equals(userToRandID)) {
                // 如果评论人的userRandId一样那么直接返回评论人的Name
                res = getUserCommentsModel.getUserName();
                return res;
            }
        }

        // 遍历所有评论，根据commentId判断第一次是回复评论
        // 接着判断 回复人列表中是否有当前的userToRandID是，有就直接返回回复用户，没有那么就是被回复用户
        for (GetUserCommentsModel getUserCommentsModel : mDatas) {
            if (getUserCommentsModel.getId() == commentId) {
                List<UserCommentReplyModel> replys = getUserCommentsModel.getReplys();
                for (UserCommentReplyModel userCommentReplyModel : replys) {
                    if (userCommentReplyModel.getUserFromRandId().equals(userToRandID)) {
                        res = userCommentReplyModel.getUserFrom();
                        return res;
                    }
                    if (userCommentReplyModel.getUserToRandId().equals(userToRandID)) {
                        res = userCommentReplyModel.getUserTo();
                        return res;
                    }
                }
            }
        }
        return res;
    }

    @Override
    protected void loadData() {
        getComments(true, true, 1, mPageSize);
    }

    /**
     * The pull direction rides in the request bundle, and the result handler reads
     * extraBean.isPullDown to choose how to merge. When offline, the refresh is completed so the
     * spinner stops.
     */
    private void getComments(final boolean isShowDialog, final boolean isPullDown, int page, int pageSize) {
        if (!isNetWorkAvailable()) {
            PromptManager.showToast(this, "请检查网络后重试");
            mListView.onRefreshComplete();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("page", page);
            bundle.putInt("pageSize", pageSize);
            bundle.putBoolean("isPullDown", isPullDown);
            HttpEngine.getInstance().getInteractive(bundle,this);
        }
    }

    @Override
    public void onGetDataByServer(Object object) {
        // Called before any check, so the refresh indicator stops on success and failure alike.
        mListView.onRefreshComplete();
        if (object instanceof WrapExtraBeanAndList) {
            WrapExtraBeanAndList res = (WrapExtraBeanAndList) object;
            ExtraBean extraBean = res.getExtraBean();
            if (extraBean.code == 1) {
                List<GetUserCommentsModel> datas = res.getDatas();
                // An empty page shows a toast and leaves the list and mPage unchanged.
                if (datas.size() == 0) {
                    PromptManager.showToast(this, "暂无评论");
                } else {
                    //下拉刷新
                    if (extraBean.isPullDown) {
                        CommonUtils.updateDataForPullDown(mDatas, datas);
                        if (isFirstLoad) {
                            // Example: the first load returns 10 items with mPageSize 10, so mPage
                            // goes from 1 to 2 and the next pull-up asks for page 2; later
                            // pull-downs fetch page 1 again and leave mPage alone.
                            if (datas.size() >= mPageSize) {
                                mPage++;
                            }
                        }
                    } else {
                        CommonUtils.updateDataForPullUp(mDatas, datas);
                        if (datas.size() == 0) {
                            PromptManager.showToast(this, "暂无评论");
                            return;
                        } else {
                            // A short page of fewer than 10 keeps mPage, so the next pull-up
                            // requests the same page again.
                            if (datas.size() >= mPageSize) {
                                mPage++;
                            }
                        }
                    }
                    isFirstLoad = false;
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                PromptManager.showToast(this, extraBean.info);
            }
        } else if (object instanceof InteractionChildReply) {

            InteractionChildReply interactionChildReply = (InteractionChildReply) object;
            ExtraBean extraBean = interactionChildReply.getExtraBean();
            PromptManager.showToast(this, extraBean.info);
            if (extraBean.code == 1) {
                // Each comment whose id matches gets a reply built from the server's fields.
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).getId() == interactionChildReply.getId()) {
                        UserCommentReplyModel userCommentReplyModel = new UserCommentReplyModel();
                        userCommentReplyModel.setUserFrom(interactionChildReply.getUserFrom());
                        userCommentReplyModel.setUserTo(interactionChildReply.getUserTo());
                        userCommentReplyModel.setUserFromRandId(interactionChildReply.getUserFromRandId());
                        userCommentReplyModel.setUserToRandId(interactionChildReply.getUserToRandId());
                        userCommentReplyModel.setTime(interactionChildReply.getTime());
                        userCommentReplyModel.setUserFromImg(interactionChildReply.getUserFromImg());
                        userCommentReplyModel.setUserToImg(interactionChildReply.getUserToImg());
                        userCommentReplyModel.setBody(interactionChildReply.getBody());
                        List<UserCommentReplyModel> replys = mDatas.get(i).getReplys();
                        // Index 0 puts the newest reply first, which getUserNameById relies on
                        // when a user appears in several replies.
                        replys.add(0, userCommentReplyModel);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }


}
