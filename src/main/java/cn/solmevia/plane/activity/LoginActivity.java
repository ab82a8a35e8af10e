/*
 * Signs a user in by phone number and password. The inputs are checked locally before one login
 * request is sent through HttpEngine, and this activity receives the reply as its own callback. A
 * reply with code 1 replaces the cached user in the database and in GlobalParams, then opens
 * PersonActivity and closes this screen. Any other code only shows the server's message. Links
 * lead to the registration and password-recovery screens.
 */
package cn.solmevia.plane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.User;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ICommonCallBack {

    /**
     * 忘记密码
     */
    private TextView tv_forget_pwd;
    /**
     * 注册用户
     */
    private TextView tv_register;
    /**
     * 用户名
     */
    private EditText et_user_name;
    /**
     * 密码
     */
    private EditText et_user_pwd;
    /**
     * 登陆按钮
     */
    private Button btn_login;

    @Override
    protected void initVariable() {
        setDefaultTop();

    }

    @Override
    protected void addListener() {
        tv_forget_pwd.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    private void setDefaultTop() {
        topbar_left_btn.setVisibility(View.VISIBLE);
        topbar_title_tv.setVisibility(View.VISIBLE);
        topbar_title_tv.setText("登陆");
    }

    @Override
    public void onClick(View v) {
        // One handler serves the three clickable views and switches on their ids.
        switch (v.getId()) {
            case R.id.btn_login:
                loginEngine();
                break;
            case R.id.tv_register:
                register();
                break;
            case R.id.tv_forget_pwd:
                forgetPwd();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty name, empty password, a name that
     * is not a valid phone number, then no network. Only input that passes all four sends a
     * request.
     */
    private void loginEngine() {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        String name = et_user_name.getText().toString().trim();
        String password = et_user_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            PromptManager.showToast(this, "请输入用户名");
        } else if (TextUtils.isEmpty(password)) {
            PromptManager.showToast(this, "请输入密码");
        } else if (!CommonUtils.isTel(name)) {
            PromptManager.showToast(this, "请输入正确格式的手机号码");
        } else if (!isNetWorkAvailable()) {
            PromptManager.showToast(this, "请连接网络后重试");
        } else {
            PromptManager.showProgressDialog(this);
            Bundle bundle = new Bundle();
            bundle.putString("phone", name);
            bundle.putString("password", password);
            // The request goes out with this activity as the callback, so the reply arrives in
            // onGetDataByServer.
            HttpEngine.getInstance().login(bundle, this);
        }
    }

    private void forgetPwd() {
        Intent intent = new Intent(this, ForgetActivity.class);
        startActivity(intent);
    }

    private void register() {
        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        startActivity(intent);
    }

    @Override
    protected void initLayoutAndView() {
        setContentView(R.layout.activity_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_user_pwd = (EditText) findViewById(R.id.et_user_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);
    }

    @Override
    public void onGetDataByServer(Object object) {
        // The result is cast to User with no type check, so the engine must deliver a User for the
        // login request.
        User user = (User) object;
        ExtraBean bean = user.getExtraBean();
        // Code 1 means success. In both branches the server's info text is shown as a toast.
        if (bean.code == 1) {
            PromptManager.showToast(this, bean.info);
            updateCache(user);
            jumpIntent();
        } else {
            PromptManager.showToast(this, bean.info);
        }
    }

    private void jumpIntent() {
        Intent intent = new Intent(this, PersonActivity.class);
        startActivity(intent);
        // Finishing removes the login screen, so going back from PersonActivity does not return
        // here.
        finish();
    }

    private void updateCache(User user) {
        // The old cached user is deleted before the new one is inserted, which leaves at most this
        // one user cached. The global user is updated to match.
        CommonUtils.deleteCacheUser();
        CommonUtils.insertCacheUser(user);
        GlobalParams.mGlobalUser = user;
    }

}
