/*
 * Lists the logged-in user's orders page by page in a pull-to-refresh list, and lets an order be
 * taken to the payment terms screen. Paging works as on the other list screens: page 1 on load and
 * on pull-down, page mPage on pull-up, and mPage advanced after a full page. A pay tap opens
 * PayInfoActivity for a result, and an agreed result only produces a toast.
 */
package cn.solmevia.plane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterOrder;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.Order;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedList;
import java.util.List;

/** 我的订单 */
public class MyOrderActivity extends BaseActivity implements ICommonCallBack {

	/**
	 * Marks the PayInfoActivity result so that onActivityResult can tell it apart.
	 */
	private static final int REQUEST_PAY = 1;

	private PullToRefreshListView mListView;
	private LinkedList<Order> mDatas;
	private AdapterOrder mAdapter;
	private int mPage = 1;
	private int mPageSize = 10;
	private boolean isFirstLoad = true;

	@Override
	protected void initLayoutAndView() {
		setContentView(R.layout.activity_my_order);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_listview);
	}

	@Override
	protected void initVariable() {
		mDatas = new LinkedList<Order>();
		mAdapter = new AdapterOrder(mDatas, this);
	}

	@Override
	protected void setAttribute() {
		topbar_left_btn.setVisibility(View.VISIBLE);
		topbar_title_tv.setText("我的订单");
		topbar_title_tv.setVisibility(View.VISIBLE);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void addListener() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getOrders(false, true, 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getOrders(false, false, mPage);
			}
		});
		// The adapter lets through only orders that can still be paid.
		mAdapter.setmListener(new AdapterOrder.OnPayListener() {
			@Override
			public void onPay(Order order) {
				Intent intent = new Intent(MyOrderActivity.this, PayInfoActivity.class);
				Bundle bundle = new Bundle();
				// The (int) cast drops any fractional part of the price, so 1999.5 shows as 1999元.
				// The text takes the same two-line order-number and amount form that
				// ConfirmRentOrder sends.
				bundle.putString("data", "订单号：" + order.getOrderId() + "\n金额：" + (int) order.getPrice() + "元");
				intent.putExtra("bundle", bundle);
				startActivityForResult(intent, REQUEST_PAY);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Online payment is not available, so the order stays unpaid.
		if (requestCode == REQUEST_PAY && resultCode == 5 && data.getBooleanExtra("isAgreen", false))
			PromptManager.showToast(this, "暂不支持在线支付，订单未支付");
	}

	@Override
	protected void loadData() {
		getOrders(true, true, 1);
	}

	private void getOrders(boolean isShowDialog, boolean isPullDown, int page) {
		if (!isNetWorkAvailable()) {
			PromptManager.showToast(this, "请连接网络后再试");
			// Stops the indicator even though no request is sent, so a pull does not hang.
			mListView.onRefreshComplete();
		} else {
			if (isShowDialog)
				PromptManager.showProgressDialog(this);
			Bundle bundle = new Bundle();
			// Requires a logged-in user, since mGlobalUser is null otherwise.
			bundle.putString("phone", GlobalParams.mGlobalUser.getPhone());
			bundle.putInt("page", page);
			bundle.putInt("pageSize", mPageSize);
			bundle.putBoolean("isPullDown", isPullDown);
			HttpEngine.getInstance().getMyOrders(bundle, this);
		}
	}

	@Override
	public void onGetDataByServer(Object object) {
		// Stopped first so that every reply, good or bad, ends the pull.
		mListView.onRefreshComplete();
		if (object instanceof WrapExtraBeanAndList) {
			WrapExtraBeanAndList result = (WrapExtraBeanAndList) object;
			ExtraBean extraBean = result.getExtraBean();
			if (extraBean.code == 1) {
				List datas = result.getDatas();
				// An empty page only shows a toast; the list, mPage and isFirstLoad stay as they
				// were.
				if (datas.size() == 0) {
					PromptManager.showToast(this, "暂无订单");
				} else {
					// With 10 per page: a first load of 10 makes mPage 2, and a pull-up of 10
					// makes it 3. A pull-up of 6 then leaves mPage at 3, so the next pull-up
					// fetches page 3 again. Pull-downs after the first load reload page 1 without
					// touching mPage.
					if (extraBean.isPullDown) {
						CommonUtils.updateDataForPullDown(mDatas, datas);
						if (isFirstLoad && datas.size() >= mPageSize)
							mPage++;
					} else {
						CommonUtils.updateDataForPullUp(mDatas, datas);
						if (datas.size() >= mPageSize)
							mPage++;
					}
					// From here on, a pull-down no longer moves mPage.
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
