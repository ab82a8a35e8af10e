/*
 * Shows one seller message (picture, title and seller) with a pull-to-refresh list of its comments
 * fetched page by page. loadData fetches page 1 with a progress dialog, pulling down fetches page
 * 1 again, and pulling up fetches page mPage. onGetDataByServer merges each result into mDatas and
 * advances mPage. A tap on the comment prompt opens the comment screen for this message.
 */
package cn.solmevia.plane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterCommentFly;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.SellerMessage;
import cn.solmevia.plane.bean.SellerMessageComment;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;
import java.util.List;

/** 动态详情: a seller message ("bundle"/"SellerMessage") and its comments */
public class FlyInTheActivity extends BaseActivity implements ICommonCallBack {

	private ImageView iv_bg;
	private TextView tv_title;
	private TextView tv_seller;
	private TextView tv_want_comment;
	private PullToRefreshListView mListView;

	private SellerMessage mMessage;
	private LinkedList<SellerMessageComment> mDatas;
	private AdapterCommentFly mAdapter;
	/**
	 * Next page a pull-up asks for. It starts at 1 and grows only when a full page arrives.
	 */
	private int mPage = 1;
	private int mPageSize = 10;
	/**
	 * True until the first non-empty page is merged. Only while it is true can a pull-down move
	 * mPage past 1.
	 */
	private boolean isFirstLoad = true;

	@Override
	protected void initLayoutAndView() {
		setContentView(R.layout.activity_fly_in);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_seller = (TextView) findViewById(R.id.tv_seller);
		tv_want_comment = (TextView) findViewById(R.id.tv_want_comment);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_listview);
	}

	@Override
	protected void initVariable() {
		mDatas = new LinkedList<SellerMessageComment>();
		mAdapter = new AdapterCommentFly(mDatas, this);
		mAdapter.setType(EnumComment.DYNAMIC_COMMENT);
	}

	@Override
	protected void getBundle() {
		// The message must be present, because setAttribute and every request read its fields.
		mMessage = (SellerMessage) getIntent().getBundleExtra("bundle").getSerializable("SellerMessage");
	}

	@Override
	protected void setAttribute() {
		topbar_left_btn.setVisibility(View.VISIBLE);
		topbar_title_tv.setText("动态详情");
		topbar_title_tv.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(Config.IMG_HOST + mMessage.getImg(), iv_bg, GlobalParams.mOptions);
		tv_title.setText(mMessage.getTitle());
		tv_seller.setText(mMessage.getSellerName());
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void addListener() {
		// The comment screen takes the message id and the comment type, as AdapterDynamic sends them.
		tv_want_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FlyInTheActivity.this, CommentFlyInTheActivity.class);
				intent.putExtra("id", mMessage.getId());
				intent.putExtra("type", EnumComment.DYNAMIC_COMMENT);
				startActivity(intent);
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getComments(false, true, 1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getComments(false, false, mPage);
			}
		});
	}

	@Override
	protected void loadData() {
		getComments(true, true, 1);
	}

	private void getComments(boolean isShowDialog, boolean isPullDown, int page) {
		// The refresh indicator is stopped here too, so a pull with no network does not keep
		// spinning.
		if (!isNetWorkAvailable()) {
			PromptManager.showToast(this, "请检查网络后重试");
			mListView.onRefreshComplete();
		} else {
			if (isShowDialog)
				PromptManager.showProgressDialog(this);
			Bundle bundle = new Bundle();
			bundle.putInt("id", mMessage.getId());
			bundle.putInt("page", page);
			bundle.putInt("pageSize", mPageSize);
			bundle.putBoolean("isPullDown", isPullDown);
			HttpEngine.getInstance().getDynamicCommentsById(bundle, this);
		}
	}

	@Override
	public void onGetDataByServer(Object object) {
		// Called first so the indicator stops whatever the reply holds. Replies that are neither
		// the list wrapper nor a String are otherwise ignored.
		mListView.onRefreshComplete();
		if (object instanceof WrapExtraBeanAndList) {
			WrapExtraBeanAndList result = (WrapExtraBeanAndList) object;
			ExtraBean extraBean = result.getExtraBean();
			if (extraBean.code == 1) {
				List datas = result.getDatas();
				// An empty page leaves mDatas, mPage and isFirstLoad untouched.
				if (datas.size() == 0) {
					PromptManager.showToast(this, "暂无评论");
				} else {
					// Trace with mPageSize 10: the first load returns 10 items, so mPage becomes
					// 2. A pull-up then returns 10, making mPage 3. A later pull-up returns 4, so
					// mPage stays 3 and the next pull-up asks for page 3 again. Pull-downs after
					// the first load reload page 1 without moving mPage.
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
