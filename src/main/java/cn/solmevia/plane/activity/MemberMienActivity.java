/*
 * Shows a paged, pull-to-refresh list of student comments where a logged-in user can reply to a
 * comment, post a new one or delete a post. The list, the adapter and the page counter are shared
 * fields: requests go out through HttpEngine, and both list pages and reply confirmations come
 * back to onGetDataByServer, which tells them apart by type. Deleting goes through an action sheet
 * and its own callback, which removes the item locally. setDefaultTop uses topbar_right_btn, so
 * initLayoutAndView must run before initVariable.
 */
package cn.solmevia.plane.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterBrother_T;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.GetWTFCommentsModel;
import cn.solmevia.plane.bean.InteractionChildReply;
import cn.solmevia.plane.bean.StringBean;
import cn.solmevia.plane.bean.UserCommentReplyModel;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.engine.OnDeleteDynamic;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.Debug;
import cn.solmevia.plane.utils.PromptManager;
import cn.solmevia.plane.widget.ActionSheet;
import cn.solmevia.plane.widget.PublishContentDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

/**
 * 学员风采
 */
public class MemberMienActivity extends BaseActivity implements ICommonCallBack{
	private PullToRefreshListView mListView;
	/**
	 * The adapter holds this same list, so every change is followed by notifyDataSetChanged.
	 */
	private LinkedList<GetWTFCommentsModel> mDatas;
	private AdapterBrother_T mAdapter;
	/**
	 * The next page a pull-up asks for, while pull-down always asks for page 1; it only moves past
	 * a page once that page came back full.
	 */
	private int mPage = 1;
	private int mPageSize = 10;
	private boolean isInteractive;
	private String mPhone;
	private Button topbar_right_btn;
	/**
	 * Lets only the first successful pull-down advance mPage; later pull-downs reload page 1
	 * without moving it.
	 */
	private boolean isFirstLoad = true;
	@Override
	protected void initLayoutAndView() {
		setContentView(R.layout.activity_mien);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_listview);
		topbar_right_btn = (Button) findViewById(R.id.topbar_right_btn);
	}

	@Override
	protected void initVariable() {
		setDefaultTop();
		mDatas = new LinkedList<GetWTFCommentsModel>();
		mAdapter = new AdapterBrother_T(mDatas,this);
		// mPhone stays null when nobody is logged in.
		if(GlobalParams.mGlobalUser != null){
			mPhone = GlobalParams.mGlobalUser.getPhone();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void getBundle() {
		// Defaults to false when the extra is absent.
		isInteractive = getIntent().getBooleanExtra("isInteractive", false);
	}

	@Override
	protected void setAttribute() {
		mListView.setAdapter(mAdapter);
		implementsAdapterInterface();
	}

	private void implementsAdapterInterface(){
		//回复兄弟评论
		mAdapter.setmCommentUser(new AdapterBrother_T.OnCommentBrother() {
			@Override
			public void commentUser(int commentId,String userToRandId) {
				// Replies need a logged-in user because commentSb reads
				// GlobalParams.mGlobalUser.getRandId().
				if(CommonUtils.checkIsLogin(MemberMienActivity.this)){
					startCommentSb(commentId,userToRandId);
				}
			}
		});
		
		//删除动态
		mAdapter.setDeleteDynamic(new OnDeleteDynamic() {
			@Override
			public void deleteDynamic(int dynamicId) {
				delete(dynamicId);
			}
		});
	}

	private void delete(final int dynamicId) {
		// Applies the ActionSheet style to this activity before the sheet is built.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("删除动态")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,int index) {
						actionSheet.dismiss();
						// There is a single other button, so the index is not checked.
						deleteEngine(dynamicId);
					}
					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
					}
				}).show();
	}

	private void deleteEngine(final int dynamicId) {
		PromptManager.showProgressDialog(this);
		// Uses its own callback, so the delete result never reaches the list handler in
		// onGetDataByServer.
		HttpEngine.getInstance().deleteUserDynamic(
				dynamicId, new ICommonCallBack() {
			@Override
			public void onGetDataByServer(Object object) {
				StringBean bean = (StringBean) object;
				ExtraBean extraBean = bean.getExtraBean();
				if(extraBean.code == 1){
					PromptManager.showToast(MemberMienActivity.this, "删除成功");
					refreshUI(dynamicId);
				}else{
					PromptManager.showToast(MemberMienActivity.this, "删除失败，请稍后重试");
				}
			}
		});
	}

	private void refreshUI(int dynamicId) {
		// Removing inside a for-each is only allowed because the loop breaks at once; going on
		// would throw ConcurrentModificationException.
		for(GetWTFCommentsModel model : mDatas){
			if(model.getId() == dynamicId){
				mDatas.remove(model);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	private void startCommentSb(final int commentId,final String userToRandId){
		//需要显示评论者的名字
		PublishContentDialog dialog = new PublishContentDialog(this, "回复 "+getUserNameById(commentId,userToRandId)+":");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setListener(new PublishContentDialog.OnDialogResultListener() {
			@Override
			public void onResultAction(Dialog dialog, String body) {
				dialog.dismiss();
				commentSb(body, commentId,userToRandId);
			}
		});
		dialog.show();
	}
	
	/**
	 * Looks first at every top-level comment by that user and ignores id; only then scans the
	 * replies of the comment with this id, checking the sender before the recipient. For example,
	 * if nobody in the list posted as "r7" but comment 5 has a reply from "r7", the sender name of
	 * that reply is returned; with no match at all the result is "".
	 */
	private String getUserNameById(int id,String userToRandId) {
		String userName = "";
		for(GetWTFCommentsModel model: mDatas){
			if(model.getUserRandId().equals(userToRandId)){
				return model.getUserName();
			}
		}
		
		//如果兄弟的评论都找不到，就在兄弟回复的待评论的话题的评论找
		for(GetWTFCommentsModel model: mDatas){
			if(model.getId() == id){
				List<UserCommentReplyModel> replys = model.getReplys();
				for(UserCommentReplyModel m : replys){
					if(m.getUserFromRandId().equals(userToRandId)){
						return m.getUserFrom();
					}
					if(m.getUserToRandId().equals(userToRandId)){
						return m.getUserTo();
					}
				}
			}
		}
		return userName;
	}
	
	/** 评论兄弟的评论 */
	private void commentSb(String body,int commentId,String userToRandId) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", commentId);
		bundle.putString("userFromRandId", GlobalParams.mGlobalUser.getRandId());
		bundle.putString("userToRandId", userToRandId);
		bundle.putString("body", body);
		PromptManager.showProgressDialog(this);
		// The server answer comes back to onGetDataByServer as an InteractionChildReply.
		HttpEngine.getInstance().commentBrother(bundle, this);
	}

	@Override
	protected void addListener() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads page 1 without a progress dialog.
				getBrotherInteractive(false,true,1,mPageSize);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getBrotherInteractive(false,false, mPage, mPageSize);
			}
		});
		
		topbar_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(CommonUtils.checkIsLogin(MemberMienActivity.this)){
					Intent intent = new Intent(MemberMienActivity.this,InputCommentActivity.class);
					// Tells InputCommentActivity that the new post is a comment of this kind.
					intent.putExtra("type", EnumComment.BROTHER_COMMENT);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	protected void loadData() {
		// The first load shows a dialog and counts as a pull-down, so it goes through the
		// pull-down merge.
		getBrotherInteractive(true,true,1,mPageSize);
	}
	
	private void getBrotherInteractive(boolean isShowDialog, boolean isPullDown,int page ,int pageSize) {
		if (!isNetWorkAvailable()){
			PromptManager.showToast(this, "请连接网络后再试");
			// Without a network the spinner is stopped here, because no callback will come to stop
			// it.
			mListView.onRefreshComplete();
		}else{
			if(isShowDialog){
				PromptManager.showProgressDialog(this);
			}
			Bundle bundle = new Bundle();
			bundle.putInt("page", page);
			bundle.putInt("pageSize", pageSize);
			// The handler picks the merge path from extraBean.isPullDown.
			bundle.putBoolean("isPullDown", isPullDown);
			HttpEngine.getInstance().getBrotherComments(bundle,this);
		}
	}
	
	private void setDefaultTop(){
		topbar_title_tv.setVisibility(View.VISIBLE);
		topbar_title_tv.setText("学员风采");
		topbar_left_btn.setVisibility(View.VISIBLE);
		topbar_right_btn.setVisibility(View.VISIBLE);
		topbar_right_btn.setText("互动交流");
	}
	
	@Override
	public synchronized void onGetDataByServer(Object object) {
		// Ends the pull animation for every kind of response.
		mListView.onRefreshComplete();
		//评论列表
		if(object instanceof WrapExtraBeanAndList){
			WrapExtraBeanAndList result = (WrapExtraBeanAndList) object;
			final ExtraBean extraBean = result.getExtraBean();
			if(extraBean.code == 1){
				List datas = result.getDatas();
				if(datas.size() == 0){
					PromptManager.showToast(this, "暂无学员风采");
				}else{
					boolean isPullDown = extraBean.isPullDown;
					if(isPullDown){
						CommonUtils.updateDataForPullDown(mDatas, datas);
						// Example with mPageSize 10: a first load of 10 items sets mPage to 2,
						// while 7 items keep it at 1.
						if((isFirstLoad && datas.size() >= mPageSize)){
							mPage++;
						}
					}else{
						// A true result shows the empty-list toast.
						boolean isRemove = CommonUtils.updateDataForPullUp(mDatas, datas);
						if(isRemove){
							PromptManager.showToast(this, "暂无学员风采");
						}
						if(datas.size() == 0){
							PromptManager.showToast(this, "暂无学员风采");
							return;
						}else if(datas.size() >= mPageSize){
							// For example, page 2 with 10 items makes mPage 3; with 4 items mPage
							// stays 2, so the next pull-up asks for page 2 again.
							mPage++;
						}
					}
					isFirstLoad = false;
					mAdapter.notifyDataSetChanged();
				}
			}else{
				// Errors are shown only for pull-down requests; failed pull-ups stay silent.
				if(extraBean.isPullDown){
					PromptManager.showToast(this, extraBean.info);
				}
			}
		}else if(object instanceof InteractionChildReply){//评论兄弟或者回复
			InteractionChildReply reply = (InteractionChildReply) object;
			ExtraBean extraBean = reply.getExtraBean();
			Debug.Log("评论学弟学长返回的数据是："+reply.toString());
			if(extraBean.code == 1){
				for(int i = 0; i<mDatas.size(); i++){
					// Matches the reply to its parent comment by id and checks every item, not
					// only the first match.
					if(mDatas.get(i).getId() == reply.getId()){
						UserCommentReplyModel replyModel = new UserCommentReplyModel();
						replyModel.setUserFrom(reply.getUserFrom());
						replyModel.setUserTo(reply.getUserTo());
						replyModel.setUserFromRandId(reply.getUserFromRandId());
						replyModel.setUserToRandId(reply.getUserToRandId());
						replyModel.setTime(reply.getTime());
						replyModel.setUserFromImg(reply.getUserFromImg());
						replyModel.setUserToImg(reply.getUserToImg());
						replyModel.setBody(reply.getBody());
						// Putting the reply at index 0 shows it first; this needs getReplys to
						// return a list that can be changed.
						mDatas.get(i).getReplys().add(0, replyModel);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
