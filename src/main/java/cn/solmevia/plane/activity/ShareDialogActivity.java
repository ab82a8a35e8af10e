/*
 * Lets the user pick one share target from a list, then shares the text and image from the
 * "bundle" extra. onCreate sets up the WeChat, Weibo and QQ handles before the base class runs.
 * The chosen row index goes to ShareUtil.showShareDialog, and the screen closes.
 */
package cn.solmevia.plane.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.utils.ShareUtil;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * 分享选择框, extra "bundle"{"content", "img"(可选)}
 */
public class ShareDialogActivity extends BaseActivity
{
	/** 各平台申请的 AppID / AppKey */
	private static final String WX_APP_ID = "wx_app_id";
	/**
	 * Passed to WeiboShareSDK.createWeiboAPI in onCreate.
	 */
	private static final String WEIBO_APP_KEY = "weibo_app_key";
	/**
	 * Passed to Tencent.createInstance in onCreate.
	 */
	private static final String QQ_APP_ID = "qq_app_id";

	/** 顺序与 ShareUtil 的 position 一致 */
	private static final String[] TARGETS = {"QQ", "QQ空间", "微博", "微信好友", "朋友圈"};

	/**
	 * The three handles are static and public, so other classes can reach them through this class;
	 * each onCreate replaces all of them.
	 */
	public static IWXAPI mWXApi;
	public static IWeiboShareAPI mWeiboShareAPI;
	public static Tencent mTencent;

	private ListView lv_share;
	private String mContent;
	private String mImg;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set up before super.onCreate, so the handles exist before the base class's creation work
		// runs.
		mWXApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		mWXApi.registerApp(WX_APP_ID);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, WEIBO_APP_KEY);
		mWeiboShareAPI.registerApp();
		// The QQ instance gets the application context, not this activity.
		mTencent = Tencent.createInstance(QQ_APP_ID, getApplicationContext());
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initLayoutAndView()
	{
		setContentView(R.layout.activity_share_dialog);
		lv_share = (ListView) findViewById(R.id.lv_share);
	}

	@Override
	protected void getBundle()
	{
		Bundle bundle = getIntent().getBundleExtra("bundle");
		mContent = bundle.getString("content");
		// "img" may be absent, which leaves mImg null.
		mImg = bundle.getString("img");
	}

	@Override
	protected void setAttribute()
	{
		// Row position equals the index in TARGETS, and that index is the position given to
		// ShareUtil.
		lv_share.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, TARGETS));
	}

	@Override
	protected void addListener()
	{
		lv_share.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// 分享的链接是应用自己的网站
				new ShareUtil(ShareDialogActivity.this, Config.HOST, mImg, mContent).showShareDialog(position);
				// The screen closes after a single choice.
				finish();
			}
		});
	}
}
