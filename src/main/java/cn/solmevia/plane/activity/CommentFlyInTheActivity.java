/*
 * Shows a paged, pull-to-refresh list of comments for one dynamic post or order, chosen by the
 * intent's id and type extras. A logged-in user can reply to a comment or open a screen to write a
 * new one. requestComments and commentParentComment send Bundles to HttpEngine with this activity
 * as the callback. onGetDataByServer dispatches each result by its class: a wrapped page of
 * comments merges into mDatas, a ChildReply is inserted under its parent, and a String is shown as
 * a toast. mPage holds the page that the next pull-up requests.
 */
package cn.solmevia.plane.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterCommentFly_T;
import cn.solmevia.plane.bean.ChildReply;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.SellerMessageComment;
import cn.solmevia.plane.bean.SellerMessageCommentReply;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.Debug;
import cn.solmevia.plane.utils.PromptManager;
import cn.solmevia.plane.widget.PublishContentDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

/** 评论列表 */
public class CommentFlyInTheActivity extends BaseActivity implements
		ICommonCallBack
{
	/** 订单或动态ID */
	private int mSellerMessageId;
	/**
	 * Backing list shared with mAdapter; each change to it is followed by notifyDataSetChanged.
	 */
	private LinkedList<SellerMessageComment> mDatas;
	private AdapterCommentFly_T mAdapter;
	private PullToRefreshListView mListView;
	/** 想要评论TextView */
	private TextView tv_want_comment;
	/** 页数 */
	private int mPage = 1;
	/** 每页数量 */
	private int mPageSize = 10;
	/** 判断是否是第一次加载 */
	private boolean isFirstLoad = true;
	/** 种类 */
	private EnumComment type;
	
	@Override
	protected void initLayoutAndView()
	{
		setContentView(R.layout.activity_comment);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_listview);
		tv_want_comment=(TextView) findViewById(R.id.tv_want_comment);
	}

	@Override
	protected void initVariable()
	{
		/** 开启在onResume中加载数据 */
		isOnResumeLoadData = true;

		mDatas = new LinkedList<SellerMessageComment>();
		mAdapter = new AdapterCommentFly_T(mDatas, this);
	}

	@Override
	protected void getBundle()
	{
		Intent intent = getIntent();
		// A missing id extra falls back to 0.
		mSellerMessageId = intent.getIntExtra("id", 0);
		// Without a type extra this is null, and every branch below then treats it as an order
		// comment, since they only test for DYNAMIC_COMMENT.
		type = (EnumComment) getIntent().getSerializableExtra("type"); 
	}
	
	private void setDefaultStatus()
	{
		topbar_title_tv.setVisibility(View.VISIBLE);
		topbar_left_btn.setVisibility(View.VISIBLE);
		topbar_title_tv.setText("评论");
	}

	@Override
	protected void setAttribute()
	{
		setDefaultStatus();
		mAdapter.setType(type);
		adapterImplementsCommentParent();
		mListView.setAdapter(mAdapter);

	}

	
	private void adapterImplementsCommentParent()
	{
		mAdapter.setCommentAction(new AdapterCommentFly_T.OnCommentAction()
		{
			@Override
			public void commentParent(final int commentId)
			{
				// checkIsLogin gates the reply; when it returns false no dialog opens.
				if (CommonUtils.checkIsLogin(CommentFlyInTheActivity.this))
					startCommentParent(commentId);
			}
		});
	}

	private void startCommentParent(final int commentId)
	{
		// The prompt names the author of the comment being answered, looked up among the loaded
		// rows.
		final PublishContentDialog dialog = new PublishContentDialog(
				CommentFlyInTheActivity.this, "回复 "
						+ getParenterByCommentID(commentId) + ":");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setListener(new PublishContentDialog.OnDialogResultListener()
		{
			@Override
			public void onResultAction(Dialog theDialog, String value)
			{
				// The dialog is dismissed first, and the text is then posted; its result is
				// handled in onGetDataByServer.
				theDialog.dismiss();
				commentParentComment(value, commentId);
			}
		});
		dialog.show();
	}

	private void commentParentComment(String comment, int commentID)
	{
		PromptManager.showProgressDialog(CommentFlyInTheActivity.this);
		Bundle bundle = new Bundle();
		// Both paths into this method pass checkIsLogin first, so a global user is expected to be
		// present.
		bundle.putString("phone", GlobalParams.mGlobalUser.getPhone());
		bundle.putString("body", comment);
		bundle.putInt("id", commentID);
		if (type == EnumComment.DYNAMIC_COMMENT)	//加载动态评论
			HttpEngine.getInstance().commentDynamicParentComment(bundle, this);
		else	//加载订单评论
			HttpEngine.getInstance().commentGoodsParentComment(bundle, this);
	}

	/**
	 * 根据评论ID得到回复者的别名
	 * 
	 * @param commentID
	 * @return
	 */
	private String getParenterByCommentID(int commentID)
	{
		for (SellerMessageComment comment : mDatas)
		{
			if (comment.getId() == commentID)
				return comment.getUserName();
		}
		// Returns an empty name when the id is not among the loaded comments.
		return "";
	}

	@Override
	protected void addListener()
	{
		tv_want_comment.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if( CommonUtils.checkIsLogin(CommentFlyInTheActivity.this))
				{
					Intent intent = new Intent(CommentFlyInTheActivity.this,
							InputCommentActivity.class);
					intent.putExtra("id", mSellerMessageId);
					intent.putExtra("type", type); //设置哪种类型的评论
					startActivity(intent);
				}
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView)
			{
				// Pull-down always asks for page 1 and does not reset mPage.
				requestComments(true, false, 1, mPageSize);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView)
			{
				// Pull-up asks for mPage, which only moves past pages that came back full.
				requestComments(false, false, mPage, mPageSize);
			}
		});
	}

	@Override
	protected void loadData()
	{
		// Because this runs from onResume, returning from InputCommentActivity reloads page 1
		// behind a progress dialog.
		requestComments(true, true, 1, mPageSize);
	}

	private void requestComments(boolean isPullDown, boolean isShowDialog,
			int page, int pageSize)
	{
		if (!isNetWorkAvailable())
		{
			PromptManager.showToast(CommentFlyInTheActivity.this, "请检查网络后重试");
			// The pull indicator is ended here because no response will arrive to end it.
			mListView.onRefreshComplete();
		}
		else
		{
			if (isShowDialog)
				PromptManager.showProgressDialog(CommentFlyInTheActivity.this);
			Bundle bundle = new Bundle();
			bundle.putInt("id", mSellerMessageId);
			bundle.putInt("page", page);
			bundle.putInt("pageSize", pageSize);
			// The flag travels with the request; the response's ExtraBean.isPullDown decides which
			// merge runs.
			bundle.putBoolean("isPullDown", isPullDown);  
			
			if (type == EnumComment.DYNAMIC_COMMENT) //请求动态评论
				HttpEngine.getInstance().getDynamicCommentsById(bundle, this);
			else		//请求飞单评论
				HttpEngine.getInstance().getGoodComments(bundle, this);
				
		}

	}

	@SuppressWarnings(
	{ "unchecked" })
	@Override
	public void onGetDataByServer(Object object)
	{
		// Stops the pull indicator for every kind of result before dispatching on the object's
		// class.
		mListView.onRefreshComplete();
		if (object instanceof WrapExtraBeanAndList)
		{
			WrapExtraBeanAndList res = (WrapExtraBeanAndList) object;
			ExtraBean extraBean = res.getExtraBean();
			// A code of 1 means success; any other code shows the server's info text instead.
			if (extraBean.code == 1)
			{
				List datas = res.getDatas();
				if (datas.size() == 0)
				{
					PromptManager.showToast(CommentFlyInTheActivity.this, "暂无评论");
				}
				else
				{
					if (extraBean.isPullDown)
					{
						CommonUtils.updateDataForPullDown(mDatas, datas);
						// Pull-down advances mPage only on the first non-empty load. With
						// mPageSize 10, a first page of 10 rows sets mPage to 2, while 7 rows keep
						// it at 1. Later pull-downs leave mPage alone.
						if (isFirstLoad && datas.size() >= mPageSize)
							mPage++;
					}
					else
					{
						CommonUtils.updateDataForPullUp(mDatas, datas);
						if (datas.size() == 0)
						{
							PromptManager.showToast(CommentFlyInTheActivity.this, "暂无评论");
							return;
						}
						// A full page moves mPage on: 10 rows from page 2 make it 3. A shorter
						// page keeps mPage, so the next pull-up requests the same page again.
						if (datas.size() >= mPageSize)
							mPage++;
					}
					isFirstLoad = false;
					mAdapter.notifyDataSetChanged();
				}
			}
			else
				PromptManager.showToast(CommentFlyInTheActivity.this, extraBean.info);
		}
		/** 处理评论回复情况 */
		else if (object instanceof ChildReply)
		{
			ChildReply reply = (ChildReply) object;

			ExtraBean res = reply.getExtraBean();
			if (res.code == 1)
			{
				Debug.Log("服务器返回的父评论ID为：" + reply.getId());
				for (int i = 0; i < mDatas.size(); i++)
				{
					// The server returns the parent comment's id, so the new reply is attached to
					// the row with that id.
					if (mDatas.get(i).getId() == reply.getId())
					{
						SellerMessageCommentReply tmp = new SellerMessageCommentReply();
						tmp.setId(reply.getId());
						tmp.setUserName(reply.getUserName());
						tmp.setBody(reply.getBody());
						tmp.setImg(reply.getImg());
						// The reply is stamped with the current Unix time in seconds, cast to int.
						tmp.setTime((int) (System.currentTimeMillis() / 1000));

						List<SellerMessageCommentReply> replys = mDatas.get(i)
								.getReplys();
						// Index 0 puts the newest reply first.
						replys.add(0, tmp);
						mDatas.get(i).setReplys(replys);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			// The server's info text is shown whether or not the reply succeeded.
			PromptManager.showToast(CommentFlyInTheActivity.this, res.info);
		}
		else if (object instanceof String)
			PromptManager.showToast(CommentFlyInTheActivity.this, object.toString());
	}

}
