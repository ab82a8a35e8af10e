/*
 * Edits the logged-in user's profile. The fields are filled from GlobalParams.mGlobalUser,
 * captured in initVariable. The right top-bar button validates them and sends them with the user's
 * phone to modifyUserInfo, with this activity as the callback. On a success code the returned User
 * replaces the global and cached user and is shown again. Gender is picked from an action sheet
 * and kept only as the text of tv_gender.
 */
package cn.solmevia.plane.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.User;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.IdcardUtils;
import cn.solmevia.plane.utils.PromptManager;
import cn.solmevia.plane.widget.ActionSheet;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener, ICommonCallBack, ActionSheet.ActionSheetListener {

    private Button topbar_right_btn;
    private EditText et_user_name;
    private EditText et_true_name;
    private EditText et_id_card;
    private EditText et_address;
    private EditText et_workplace;
    private TextView tv_gender;
    /**
     * Snapshot of the global user taken in initVariable; its phone identifies the account in the
     * update request.
     */
    private User mUser;
    private LinearLayout ll_choose_sex;
    private boolean isModified = false;

    @Override
    protected void initVariable() {
        mUser = GlobalParams.mGlobalUser;
    }

    @Override
    protected void setAttribute() {
        topbar_title_tv.setText("个人资料");
        topbar_title_tv.setVisibility(View.VISIBLE);
        topbar_left_btn.setVisibility(View.VISIBLE);
        topbar_right_btn.setVisibility(View.VISIBLE);
        topbar_right_btn.setText("修改");
        // Needs mUser to be non-null, so this screen expects a logged-in user; PersonActivity
        // checks login before opening it.
        showUI(mUser);
    }

    private void showUI(User user) {
        et_user_name.setText(user.getUserName());
        et_true_name.setText(user.getTrueName());
        et_id_card.setText(user.getIdCard());
        et_address.setText(user.getAddress());
        et_workplace.setText(user.getWorkUnit());
        // isGender true shows 男 and false shows 女; modifyEngine maps the text back to 1 or 0.
        tv_gender.setText(user.isGender() ? "男" : "女");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choose_sex:
                // 性别选择
                showActionSheet();
                break;
            case R.id.topbar_right_btn:
                // 修改信息的引擎
                modifyEngine();
                break;
        }
    }

    private void showActionSheet() {
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("男", "女")
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    private void modifyEngine() {
        // 修改个人信息的引擎
        if (!TextUtils.isEmpty(et_id_card.getText().toString().trim()) && !IdcardUtils.validateCard(et_id_card.getText().toString().trim())) {
            PromptManager.showToast(this, "请输入正确格式的省份证号码");
        } else {
            // 保证用户名不能为空
            final String userName = et_user_name.getText().toString().trim();
            // The name is trimmed first, so a name made only of spaces counts as empty and is
            // rejected.
            if (TextUtils.isEmpty(userName)) {
                PromptManager.showToast(this, "用户名不能为空");
            } else {
                PromptManager.showProgressDialog(this);
                Bundle bundle = new Bundle();
                bundle.putString("userName", userName);
                bundle.putString("trueName",
                        et_true_name.getText().toString().trim());
                bundle.putString("idCard", et_id_card.getText().toString().trim());
                bundle.putString("address", et_address.getText().toString().trim());
                bundle.putString("workUnit", et_workplace.getText().toString().trim());
                // 传进去————》用户的ID
                bundle.putString("phone", mUser.getPhone());
                // 传进去的性别———是Int数据
                bundle.putInt("gender",
                        (tv_gender.getText().toString().equals("男") ? 1 : 0));
                // The response arrives in onGetDataByServer below.
                HttpEngine.getInstance().modifyUserInfo(bundle, this);
            }
        }
    }

    @Override
    protected void addListener() {
        topbar_right_btn.setOnClickListener(this);
        ll_choose_sex.setOnClickListener(this);
    }

    @Override
    protected void initLayoutAndView() {
        setContentView(R.layout.activity_person);
        topbar_right_btn = (Button) findViewById(R.id.topbar_right_btn);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_true_name = (EditText) findViewById(R.id.et_true_name);
        et_id_card = (EditText) findViewById(R.id.et_id_card);
        et_address = (EditText) findViewById(R.id.et_address);
        et_workplace = (EditText) findViewById(R.id.et_workplace);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        ll_choose_sex = (LinearLayout) findViewById(R.id.ll_choose_sex);
    }

    /**
     * 异步操作之后的回调方法
     **/
    @Override
    public void onGetDataByServer(Object object) {
        // 强转回User对象
        User user = (User) object;
        // The result carries code and message in an ExtraBean. Code 1 means the profile was saved;
        // info is shown as a toast in both branches.
        ExtraBean bean = user.getExtraBean();
        if (bean.code == 1) {
            PromptManager.showToast(this, bean.info);
            // 将user写入缓存
            updateCacheUser(user);
            // The returned user is displayed, not the edited fields, so the screen shows what the
            // server stored.
            showUI(user);
        } else {
            PromptManager.showToast(this, bean.info);
        }
    }

    /**
     * The old cached entry is deleted before the new one is inserted. The global user is replaced
     * in between, so other screens reading GlobalParams see the update.
     */
    private void updateCacheUser(User user) {
        // 先删除原有的配置
        CommonUtils.deleteCacheUser();
        // 更新全局的User信息
        GlobalParams.mGlobalUser = user;
        // 将更新的信息写进缓存
        CommonUtils.insertCacheUser(user);
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        actionSheet.dismiss();
        // 选择性别
        if (index == 0) {
            tv_gender.setText("男");
        } else {
            tv_gender.setText("女");
        }
    }
}
