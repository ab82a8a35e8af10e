/*
 * Resets the password for a phone number. It checks the form locally, sends the phone and new
 * password to the server, and closes once the server reports success.
 */
package cn.solmevia.plane.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.solmevia.plane.R;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.StringBean;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;

/**
 * 忘记密码: 手机号 + 新密码
 */
public class ForgetActivity extends BaseActivity implements ICommonCallBack
{
	private EditText et_phone;
	private EditText et_new_pwd;
	private EditText et_re_pwd;
	private Button btn_commit;

	@Override
	protected void initLayoutAndView()
	{
		setContentView(R.layout.activity_forget);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_re_pwd = (EditText) findViewById(R.id.et_re_pwd);
		btn_commit = (Button) findViewById(R.id.btn_commit);
	}

	@Override
	protected void setAttribute()
	{
		topbar_left_btn.setVisibility(View.VISIBLE);
		topbar_title_tv.setVisibility(View.VISIBLE);
		topbar_title_tv.setText("忘记密码");
	}

	@Override
	protected void addListener()
	{
		btn_commit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				resetEngine();
			}
		});
	}

	private void resetEngine()
	{
		// All three fields are trimmed, so surrounding spaces neither count toward the length nor
		// break the match.
		String phone = et_phone.getText().toString().trim();
		String pwd = et_new_pwd.getText().toString().trim();
		String rePwd = et_re_pwd.getText().toString().trim();
		// Checks run in this order and stop at the first failure. For example, "12345" typed twice
		// passes the match but fails the length check. Exactly six characters pass, since only
		// fewer than 6 is refused.
		if (TextUtils.isEmpty(phone))
		{
			PromptManager.showToast(this, "请输入手机号码");
		} else if (!CommonUtils.isTel(phone))
		{
			PromptManager.showToast(this, "请输入正确格式的手机号码");
		} else if (TextUtils.isEmpty(pwd))
		{
			PromptManager.showToast(this, "请输入密码");
		} else if (!pwd.equals(rePwd))
		{
			PromptManager.showToast(this, "两次输入的密码不一致");
		} else if (pwd.length() < 6)
		{
			PromptManager.showToast(this, "密码必须是六位以上");
		} else if (!isNetWorkAvailable())
		{
			PromptManager.showToast(this, "请连接网络后重试");
		} else
		{
			PromptManager.showProgressDialog(this);
			Bundle bundle = new Bundle();
			bundle.putString("phone", phone);
			// The password is sent as typed, after trimming.
			bundle.putString("password", pwd);
			HttpEngine.getInstance().resetPassword(bundle, this);
		}
	}

	@Override
	public void onGetDataByServer(Object object)
	{
		// The reply is cast straight to StringBean, and code 1 is success. The server's info text
		// is shown in every case; on any other code the form stays open.
		ExtraBean extraBean = ((StringBean) object).getExtraBean();
		PromptManager.showToast(this, extraBean.info);
		if (extraBean.code == 1)
		{
			finish();
		}
	}
}
