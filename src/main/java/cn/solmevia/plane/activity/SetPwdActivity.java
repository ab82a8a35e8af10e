/*
 * Last step of registration. It takes the phone, user name and head-image string from the "bundle"
 * extra and asks for the password twice. After checking the input, it sends a User to
 * HttpEngine.register. When the reply has code 1, it replaces the cached user and opens
 * PersonActivity. It reuses the modify-password layout, with the button text changed to "立即注册".
 */
package cn.solmevia.plane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.User;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.Debug;
import cn.solmevia.plane.utils.PromptManager;

public class SetPwdActivity extends BaseActivity implements ICommonCallBack {

	private EditText et_pwd;
	private EditText et_repwd;
	private TextView tv_complete;

	private Bundle mBundle;

	@Override
	protected void initLayoutAndView() {
		setContentView(R.layout.activity_modify_pwd);

		et_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_repwd = (EditText) findViewById(R.id.et_re_pwd);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
	}

	@Override
	protected void initVariable() {

	}

	@Override
	protected void getBundle() {
		// logicEngine reads this bundle, so the intent must carry it.
		mBundle = getIntent().getBundleExtra("bundle");
	}

	@Override
	protected void setAttribute() {
		topbar_left_btn.setVisibility(View.VISIBLE);
		topbar_title_tv.setVisibility(View.VISIBLE);
		topbar_title_tv.setText("设置密码");
		
		tv_complete.setText("立即注册");
	}

	@Override
	protected void addListener() {
		tv_complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				logicEngine();
			}
		});
	}

	/**
	 * Every rule is checked, so several toasts can appear together. For example, "abc" and "abd"
	 * trigger both the mismatch and the length toasts and return false. An empty password also
	 * fails the six-character check.
	 */
	private boolean isInputAndRight(String pwd, String rePwd) {
		boolean res = true;
		if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(rePwd)) {
			PromptManager.showToast(this, "请输入密码");
			res = false;
		}

		if (!pwd.equals(rePwd)) {
			PromptManager.showToast(this, "两次输入的密码不一致");
			res = false;
		}

		if (pwd.length() < 6) {
			PromptManager.showToast(this, "密码必须是六位以上");
			res = false;
		}
		return res;
	}


	private void logicEngine() {
		if (!isNetWorkAvailable()) {
			PromptManager.showToast(this, "请连接网络后重试");
		} else {
			// Trimming means spaces at either end do not count toward the six characters.
			String pwd = et_pwd.getText().toString().trim();
			String rePwd = et_repwd.getText().toString().trim();
			if (isInputAndRight(pwd, rePwd)) {
				User user = new User();
				user.setHeadImg(mBundle.getString("imgStr"));
				user.setPassword(pwd);
				user.setPhone(mBundle.getString("phone"));
				user.setUserName(mBundle.getString("userName"));

				// The registration id is sent only when one has been set.
				if (!TextUtils.isEmpty(GlobalParams.REGISTRATION_ID)) {
					user.setRegId(GlobalParams.REGISTRATION_ID);
				}

				registEngine(user);
			}
		}
	}

	private void registEngine(User user) {
		PromptManager.showProgressDialog(this);
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", user);
		HttpEngine.getInstance().register(bundle, this);
	}

	@Override
	public void onGetDataByServer(Object object) {
		Debug.Log("服务器返回注册后的回调：" + object.toString());
		// The reply is cast straight to User and is expected to carry an ExtraBean.
		User user = (User) object;
		ExtraBean extraBean = user.getExtraBean();
		// Code 1 means success. The server's info text is shown in both cases.
		if (extraBean.code == 1) {
			PromptManager.showToast(this, extraBean.info);
			updateCache(user);
			jumpIntent();
		} else {
			PromptManager.showToast(this, extraBean.info);
		}
	}

	private void jumpIntent() {
		Intent intent = new Intent(this, PersonActivity.class);
		startActivity(intent);
	}

	private void updateCache(User user) {
		// The cache is deleted before the insert, so it holds only the newly registered user, who
		// also becomes the global user.
		CommonUtils.deleteCacheUser();
		GlobalParams.mGlobalUser = user;
		CommonUtils.insertCacheUser(user);
	}
}
