/*
 * Shows the user's messages in a paged, pull-to-refresh list. loadData and pull-down ask for page
 * 1, while pull-up asks for mPage; HttpEngine sends each answer to onGetDataByServer, which merges
 * it into mDatas through the CommonUtils helper for that direction. mDatas is shared with the
 * adapter, so each merge is followed by notifyDataSetChanged, and mPage moves on only after a full
 * page.
 */
package cn.solmevia.plane.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.MessageAdapter;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.Message;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

/** 消息中心 */
public class MessageCenterActivity extends BaseActivity implements ICommonCallBack {
	private PullToRefreshListView mListView;
	private LinkedList<Message> mDatas;
	private MessageAdapter mAdapter;

	/**
	 * The next page for pull-up; it starts at 1 and moves on only after a full page arrives.
	 */
	private int mPage = 1;
	private int mPageSize = 10;
	/**
	 * Lets only the first successful pull-down advance mPage.
	 */
	private boolean isFirstLoad = true;

	@Override
	protected void initVariable() {
		mDatas = new LinkedList<Message>();
		mAdapter = new MessageAdapter(mDatas,this);
	}

	@Override
	protected void initLayoutAndView() {
		setContentView(R.layout.activity_my_comment);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_listview);
	}

	@Override
	protected void setAttribute() {
		setTopUI();
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void addListener() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMessage(false, true, 1, mPageSize);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getMessage(false, false, mPage, mPageSize);
			}
		});
	}

	@Override
	protected void loadData() {
		// The first load shows a dialog and uses the pull-down path.
		getMessage(true,true,1,mPageSize);
	}
	
	private void getMessage(boolean isShowDialog, boolean isPullDown,int page, int pageSize) {
		if (!isNetWorkAvailable()){
			PromptManager.showToast(this, "请连接网络后再试");
			// Stops the refresh animation here, since no response will arrive.
			mListView.onRefreshComplete();
		}else{
			if(isShowDialog){
				PromptManager.showProgressDialog(this);
			}
			Bundle bundle = new Bundle();
			bundle.putBoolean("isPullDown", isPullDown);
			bundle.putInt("page", page);
			bundle.putInt("pageSize", pageSize);
			HttpEngine.getInstance().getMessages(bundle, this);
		}
	}
	
	private void setTopUI() {
		topbar_left_btn.setVisibility(View.VISIBLE);
		topbar_title_tv.setText("消息中心");
		topbar_title_tv.setVisibility(View.VISIBLE);
	}

	@Override
	public void onGetDataByServer(Object object) {
		// Ends the pull animation for every kind of response.
		mListView.onRefreshComplete();
		if(object instanceof WrapExtraBeanAndList){
			WrapExtraBeanAndList result = (WrapExtraBeanAndList) object;
			final ExtraBean extraBean = result.getExtraBean();
			if(extraBean.code == 1){
				List datas = result.getDatas();
				if(datas.size() == 0){
					PromptManager.showToast(this,"暂无更多的消息");
				}else{
					boolean isPullDown = extraBean.isPullDown;
					if(isPullDown){
						CommonUtils.updateDataForPullDown(mDatas, datas);
						// With mPageSize 10, a first load of 10 messages sets mPage to 2, so the
						// first pull-up asks for page 2.
						if((isFirstLoad && datas.size() >= mPageSize)){
							mPage++;
						}
					}else{
						CommonUtils.updateDataForPullUp(mDatas, datas);
						if(datas.size() == 0){
							PromptManager.showToast(this,"暂无更多的消息");
							return;
						}else if(datas.size() >= mPageSize){
							// A short page leaves mPage unchanged, so the next pull-up asks for
							// the same page again.
							mPage++;
						}
					}
					isFirstLoad = false;
					mAdapter.notifyDataSetChanged();
				}
			}else{
				// Shows the server message for any failed request in either direction.
				PromptManager.showToast(this, extraBean.info);
			}
		}else if(object instanceof String){
			// A String response is shown as it is.
			PromptManager.showToast(this, object.toString());
		}
	}
}
