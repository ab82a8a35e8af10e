/*
 * Lists the logged-in user's own comments in a pull-to-refresh list, loaded page by page from the
 * server by phone number. loadData fetches page 1 with a dialog, a pull-down fetches page 1 again,
 * and a pull-up fetches page mPage. Each reply is merged into mDatas, and mPage advances when a
 * full page arrives.
 */
package cn.solmevia.plane.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterChildComment;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.UserCommentReplyModel;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

/** 我的评论 */
public class MyCommentsActivity extends BaseActivity implements ICommonCallBack {
	private PullToRefreshListView mListView;
	private LinkedList<UserCommentReplyModel> mDatas;
	private AdapterChildComment mAdapter;

	/**
	 * Next page for a pull-up. It grows by one only after a full page of mPageSize items.
	 */
	private int mPage = 1;
	private int mPageSize = 10;
	/**
	 * While true, a full pull-down page can advance mPage. It turns false after the first
	 * non-empty merge.
	 */
	private boolean isFirstLoad = true;

	@Override
	protected void initVariable() {
		mDatas = new LinkedList<UserCommentReplyModel>();
		mAdapter = new AdapterChildComment(mDatas, this, EnumComment.USER_COMMENT);
		mAdapter.setMyCommentsChildComments(true);
	}

	@Override
	protected void initLayoutAndView() {
		setContentView(R.layout.activity_my_comments);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_listview);
	}

	@Override
	protected void setAttribute() {
		topbar_left_btn.setVisibility(View.VISIBLE);
		topbar_title_tv.setText("我的评论");
		topbar_title_tv.setVisibility(View.VISIBLE);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void addListener() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMyComments(false, true, 1, mPageSize);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMyComments(false, false, mPage, mPageSize);
			}
		});
	}

	@Override
	protected void loadData() {
		getMyComments(true, true, 1, mPageSize);
	}

	/**
	 * pageSize is a parameter, but every caller passes mPageSize, which the full-page checks in
	 * onGetDataByServer also compare against.
	 */
	private void getMyComments(boolean isShowDialog, boolean isPullDown, int page, int pageSize) {
		if (!isNetWorkAvailable()) {
			PromptManager.showToast(this, "请连接网络后再试");
			mListView.onRefreshComplete();
		} else {
			if (isShowDialog) {
				PromptManager.showProgressDialog(this);
			}
			Bundle bundle = new Bundle();
			// Requires a logged-in user, since mGlobalUser is null otherwise.
			bundle.putString("phone", GlobalParams.mGlobalUser.getPhone());
			bundle.putBoolean("isPullDown", isPullDown);
			bundle.putInt("page", page);
			bundle.putInt("pageSize", pageSize);
			HttpEngine.getInstance().getMyComments(bundle, this);
		}
	}

	@Override
	public void onGetDataByServer(Object object) {
		// Stops the refresh indicator before anything else, for success and failure alike.
		mListView.onRefreshComplete();
		if (object instanceof WrapExtraBeanAndList) {
			WrapExtraBeanAndList result = (WrapExtraBeanAndList) object;
			ExtraBean extraBean = result.getExtraBean();
			if (extraBean.code == 1) {
				List datas = result.getDatas();
				// An empty page shows a toast and changes neither the list nor the paging state.
				if (datas.size() == 0) {
					PromptManager.showToast(this, "暂无更多的评论");
				} else {
					// With 10 per page: a first load of 10 sets mPage to 2. A pull-up of 7 merges
					// those items but keeps mPage at 2, so the next pull-up requests page 2 again.
					if (extraBean.isPullDown) {
						CommonUtils.updateDataForPullDown(mDatas, datas);
						if (isFirstLoad && datas.size() >= mPageSize) {
							mPage++;
						}
					} else {
						CommonUtils.updateDataForPullUp(mDatas, datas);
						if (datas.size() >= mPageSize) {
							mPage++;
						}
					}
					isFirstLoad = false;
					mAdapter.notifyDataSetChanged();
				}
			} else {
				PromptManager.showToast(this, extraBean.info);
			}
		} else {
			PromptManager.showToast(this, object.toString());
		}
	}
}
