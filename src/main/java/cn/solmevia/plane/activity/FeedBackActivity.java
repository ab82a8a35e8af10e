/*
 * Sends the user's feedback text to the server with their phone number, and closes once the server
 * reports success.
 */
package cn.solmevia.plane.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.StringBean;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.PromptManager;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements ICommonCallBack
{
	private EditText et_content;
	private Button btn_commit;

	@Override
	protected void initLayoutAndView()
	{
		setContentView(R.layout.activity_feed_back);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_commit = (Button) findViewById(R.id.btn_commit);
	}

	@Override
	protected void setAttribute()
	{
		topbar_left_btn.setVisibility(View.VISIBLE);
		topbar_title_tv.setVisibility(View.VISIBLE);
		topbar_title_tv.setText("意见反馈");
	}

	@Override
	protected void addListener()
	{
		btn_commit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				commitEngine();
			}
		});
	}

	private void commitEngine()
	{
		// Checks run in order: empty text first, then network. The dialog is shown and the request
		// sent only when both pass.
		String body = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(body))
		{
			PromptManager.showToast(this, "请输入反馈内容");
		} else if (!isNetWorkAvailable())
		{
			PromptManager.showToast(this, "请连接网络后重试");
		} else
		{
			PromptManager.showProgressDialog(this);
			Bundle bundle = new Bundle();
			// Needs a logged-in user, since mGlobalUser is null otherwise.
			bundle.putString("phone", GlobalParams.mGlobalUser.getPhone());
			bundle.putString("body", body);
			HttpEngine.getInstance().addFeedBack(bundle, this);
		}
	}

	@Override
	public void onGetDataByServer(Object object)
	{
		// The reply is cast straight to StringBean, and code 1 means accepted. The server's info
		// text is shown either way; on any other code the screen stays open so the text can be
		// sent again.
		ExtraBean extraBean = ((StringBean) object).getExtraBean();
		PromptManager.showToast(this, extraBean.info);
		if (extraBean.code == 1)
		{
			finish();
		}
	}
}
