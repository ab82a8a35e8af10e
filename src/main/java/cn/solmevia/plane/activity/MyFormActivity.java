/*
 * Lists the logged-in user's sign-up forms page by page in a pull-to-refresh list, and offers a
 * top-bar button to start a new sign-up. Requests carry the phone, page, page size and pull
 * direction. onGetDataByServer merges each non-empty page into mDatas and advances mPage after a
 * full page.
 */
package cn.solmevia.plane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterForm;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.MyForm;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

/** 我的报名, with the way to a new sign-up form */
public class MyFormActivity extends BaseActivity implements ICommonCallBack {

	/**
	 * Declared here and looked up in this screen's layout, unlike the left button and title, which
	 * this class inherits.
	 */
	private Button topbar_right_btn;
	private PullToRefreshListView mListView;
	private LinkedList<MyForm> mDatas;
	private AdapterForm mAdapter;
	/**
	 * Next page for a pull-up. It stays at 1 until the first full page is merged.
	 */
	private int mPage = 1;
	private int mPageSize = 10;
	/**
	 * Cleared after the first non-empty merge; until then, a full pull-down page advances mPage.
	 */
	private boolean isFirstLoad = true;

	@Override
	protected void initLayoutAndView() {
		setContentView(R.layout.activity_my_form);
		topbar_right_btn = (Button) findViewById(R.id.topbar_right_btn);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_listview);
	}

	@Override
	protected void initVariable() {
		mDatas = new LinkedList<MyForm>();
		mAdapter = new AdapterForm(mDatas, this);
	}

	@Override
	protected void setAttribute() {
		topbar_left_btn.setVisibility(View.VISIBLE);
		topbar_title_tv.setText("我的报名");
		topbar_title_tv.setVisibility(View.VISIBLE);
		topbar_right_btn.setVisibility(View.VISIBLE);
		topbar_right_btn.setText("报名");
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void addListener() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getForms(false, true, 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getForms(false, false, mPage);
			}
		});
		topbar_right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// SignUpActivity is started without a request code, so no result comes back to
				// this screen.
				startActivity(new Intent(MyFormActivity.this, SignUpActivity.class));
			}
		});
	}

	@Override
	protected void loadData() {
		getForms(true, true, 1);
	}

	private void getForms(boolean isShowDialog, boolean isPullDown, int page) {
		// Without network only a toast is shown, and the refresh indicator is stopped so that a
		// pull does not stay open.
		if (!isNetWorkAvailable()) {
			PromptManager.showToast(this, "请连接网络后再试");
			mListView.onRefreshComplete();
		} else {
			if (isShowDialog)
				PromptManager.showProgressDialog(this);
			Bundle bundle = new Bundle();
			// Needs a logged-in user, because mGlobalUser is null before login.
			bundle.putString("phone", GlobalParams.mGlobalUser.getPhone());
			bundle.putInt("page", page);
			bundle.putInt("pageSize", mPageSize);
			bundle.putBoolean("isPullDown", isPullDown);
			HttpEngine.getInstance().getMyForms(bundle, this);
		}
	}

	@Override
	public void onGetDataByServer(Object object) {
		// Runs first so the indicator stops on every reply.
		mListView.onRefreshComplete();
		if (object instanceof WrapExtraBeanAndList) {
			WrapExtraBeanAndList result = (WrapExtraBeanAndList) object;
			ExtraBean extraBean = result.getExtraBean();
			if (extraBean.code == 1) {
				List datas = result.getDatas();
				if (datas.size() == 0) {
					PromptManager.showToast(this, "暂无报名");
				} else {
					// Worked case with 10 per page: a first load of 10 gives mPage 2. A pull-up of
					// 10 then gives mPage 3. A pull-up of 3 leaves mPage at 3, so the next pull-up
					// asks for page 3 again. A later pull-down reloads page 1 and keeps mPage.
					if (extraBean.isPullDown) {
						CommonUtils.updateDataForPullDown(mDatas, datas);
						if (isFirstLoad && datas.size() >= mPageSize)
							mPage++;
					} else {
						CommonUtils.updateDataForPullUp(mDatas, datas);
						if (datas.size() >= mPageSize)
							mPage++;
					}
					isFirstLoad = false;
					mAdapter.notifyDataSetChanged();
				}
			} else {
				PromptManager.showToast(this, extraBean.info);
			}
		} else if (object instanceof String) {
			PromptManager.showToast(this, object.toString());
		}
	}
}
