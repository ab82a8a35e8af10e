/*
 * Shows a web page from the "url" extra in a WebView, with JavaScript on. A WebViewClient keeps
 * followed links inside the view and puts each loaded page's title in the top bar.
 */
package cn.solmevia.plane.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.solmevia.plane.R;

/**
 * 显示广告等网页, extra "url"
 */
public class WebViewActivity extends BaseActivity
{
	private WebView wv_content;
	private String mUrl;

	@Override
	protected void initLayoutAndView()
	{
		setContentView(R.layout.activity_web_view);
		wv_content = (WebView) findViewById(R.id.wv_content);
	}

	@Override
	protected void getBundle()
	{
		// Null when the caller set no "url" extra.
		mUrl = getIntent().getStringExtra("url");
	}

	@Override
	protected void setAttribute()
	{
		topbar_left_btn.setVisibility(View.VISIBLE);
		topbar_title_tv.setVisibility(View.VISIBLE);
		wv_content.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开, 标题取网页标题
		wv_content.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
				// Runs after every page load, including links followed in the view, so the title
				// tracks the page now shown.
				topbar_title_tv.setText(view.getTitle());
			}
		});
		// The load starts only after the settings and the client above are in place.
		wv_content.loadUrl(mUrl);
	}
}
