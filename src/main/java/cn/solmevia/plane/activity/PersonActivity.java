/*
 * Renders the "me" screen, whose header, login links and logout row follow whether
 * GlobalParams.mGlobalUser is set, and routes menu taps to other screens, most of them behind a
 * login check. showUI re-reads the global user on creation, on every onStart and on onNewIntent,
 * so a login or logout done elsewhere shows on return. The avatar change runs as a chain: an
 * action sheet picks camera or gallery, camera shots go through a square crop, and the resulting
 * bitmap is sent as a base64 data URI to modifyHead. The returned path is then saved through
 * modifyUserImg and written to the global and cached user. A switch mirrors and toggles JPush
 * delivery.
 */
package cn.solmevia.plane.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.User;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.BitmapUtils;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;
import cn.solmevia.plane.widget.ActionSheet;
import cn.solmevia.plane.widget.CustomDialog;
import cn.solmevia.plane.widget.ShSwitchView;
import cn.jpush.android.api.JPushInterface;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them, so they must
     * stay distinct.
     */
    private static final int TAKE_PHOTO = 2;
    private static final int PICK_FROM_GALLERY = 3;
    private static final int CROP_PHOTO = 4;
    // 所有的RelativeLayout 导航菜单
    private RelativeLayout rl_detail_info;
    private RelativeLayout rl_my_recod;
    private RelativeLayout rl_my_order;
    private RelativeLayout rl_my_comment;
    private RelativeLayout rl_my_sign;
    private RelativeLayout rl_msg_center;
    private RelativeLayout rl_advice;
    private RelativeLayout rl_about;
    private RelativeLayout rl_quit_login;
    // 版本
    private TextView tv_version;
    // Login or register
    private TextView tv_login;
    private TextView tv_register;
    private RoundedImageView iv_head;
    private TextView tv_randID;

    private ImageView iv_right_share;

    /**
     * Latest avatar as a data:image/png;base64 string, set in onActivityResult right before
     * modifyHeadEngine reads it.
     */
    private String mBitmapStr;

    private ShSwitchView switch_button;

    @Override
    protected void onNewIntent(Intent intent) {
        showUI();
        super.onNewIntent(intent);
    }

    /**
     * Reads only the global user. After logout sets mGlobalUser to null, the next call shows the
     * default avatar and the login and register links, and hides the user ID and the logout row.
     */
    private void showUI() {
        User user = null;
        // 判断该用户是否登录
        if (GlobalParams.mGlobalUser != null) {
            user = GlobalParams.mGlobalUser;
        }

        if (user != null) {
            // 已经登录的用户
            ImageLoader.getInstance().displayImage(user.getHeadImg(), iv_head, GlobalParams.mOptions);
            tv_login.setVisibility(View.GONE);
            tv_register.setVisibility(View.GONE);
            tv_randID.setVisibility(View.VISIBLE);
            tv_randID.setText("用户ID：" + user.getUserName());
            rl_quit_login.setVisibility(View.VISIBLE);
        } else {
            tv_randID.setVisibility(View.GONE);
            iv_head.setImageResource(R.mipmap.default_avatar);
            tv_login.setVisibility(View.VISIBLE);
            tv_register.setVisibility(View.VISIBLE);
            // 未登录的用户退出登录的键需要隐藏
            rl_quit_login.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        // Refreshes on every start, so coming back from LoginActivity or RegisterActivity shows
        // the new login state.
        showUI();
        super.onStart();
    }

    @Override
    protected void initVariable() {
        showUI();
        // Removes any leftover camera temp file, the same IMG_NAME file that takePhoto writes.
        CommonUtils.deleteTmpImageFile();
    }

    private void setDefaultTop() {
        iv_right_share.setVisibility(View.GONE);
        topbar_left_btn.setVisibility(View.VISIBLE);
        topbar_title_tv.setVisibility(View.VISIBLE);
        topbar_title_tv.setText("我");
    }

    @Override
    protected void setAttribute() {
        setDefaultTop();
        getVersion();
        // The switch starts on exactly when JPush reports push is not stopped, so it matches the
        // live state.
        switch_button.setOn(!JPushInterface.isPushStopped(
                getApplicationContext()));
    }

    private void getVersion() {
        tv_version.setText("当前版本：" + CommonUtils.getVersionName(this));
    }

    @Override
    protected void addListener() {
        rl_detail_info.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        rl_advice.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_my_recod.setOnClickListener(this);
        rl_my_order.setOnClickListener(this);
        rl_my_comment.setOnClickListener(this);
        rl_my_sign.setOnClickListener(this);
        rl_msg_center.setOnClickListener(this);
        rl_quit_login.setOnClickListener(this);
        // Toggling calls stopPush or resumePush directly and saves no separate setting, so the
        // next setAttribute reads the state back from JPush.
        switch_button.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                if (!isOn) {
                    // 关闭推送功能
                    JPushInterface.stopPush(getApplicationContext());
                } else {
                    JPushInterface.resumePush(getApplicationContext());
                }
            }
        });
        iv_head.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // iv_head is bound to R.id.iv_photo, so avatar taps arrive under that id. Register, login,
        // message centre and about open without a login check; the other menu rows first pass
        // CommonUtils.checkIsLogin.
        switch (v.getId()) {
            case R.id.iv_photo:
                // Changing the avatar needs a logged-in user, because both upload requests send
                // the global user's phone.
                if (GlobalParams.mGlobalUser == null) {
                    PromptManager.showToast(this, "您还未登陆赞不能更换头像");
                } else {
                    modifyHead();
                }
                break;
            case R.id.tv_register:
                // 注册
                Intent registerIntent = new Intent(this, RegisterActivity.class);
                startActivity(registerIntent);
                break;
            case R.id.tv_login:
                // 登录
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivity(loginIntent);

                break;
            case R.id.rl_detail_info:
                // Go to 个人详情页面
                if (CommonUtils.checkIsLogin(this)) {
                    Intent intent = new Intent(this, PersonInfoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_my_order:
                // Go to 进入我的机票订单
                if (CommonUtils.checkIsLogin(this)) {
                    Intent orderIntent = new Intent(this,
                            MyOrderActivity.class);
                    startActivity(orderIntent);
                }
                break;
            case R.id.rl_my_sign:
                // Go to 我的报名
                if (CommonUtils.checkIsLogin(this)) {
                    Intent mySignIntent = new Intent(this, MyFormActivity.class);
                    startActivity(mySignIntent);
                }
                break;
            case R.id.rl_my_record:
                // Go to 我的浏览记录
                if (CommonUtils.checkIsLogin(this)) {
                    Intent historyIntent = new Intent(this, HistoryActivity.class);
                    startActivity(historyIntent);
                }
                break;
            case R.id.rl_my_comment:
                // Go to 我的评论
                if (CommonUtils.checkIsLogin(this)) {
                    Intent myCommentIntent = new Intent(this,
                            MyCommentsActivity.class);
                    startActivity(myCommentIntent);
                }
                break;
            case R.id.rl_msg_center:
                // Go to 消息中心
                Intent msgIntent = new Intent(this, MessageCenterActivity.class);
                startActivity(msgIntent);
                break;
            case R.id.rl_advice:
                // Go to 意见反馈
                if (CommonUtils.checkIsLogin(this)) {
                    Intent feedbackIntent = new Intent(this,
                            FeedBackActivity.class);
                    startActivity(feedbackIntent);
                }
                break;
            case R.id.rl_about:
                // Go to 关于软件页面
                Intent aboutIntent = new Intent(this, AboutSoftActivity.class);
                startActivity(aboutIntent);
                break;
            case R.id.rl_quit_login:
                // 退出登录的键
                quitLogin();
                break;
            case R.id.iv_right_share:
                showShareDialog();
                break;
            default:
                break;
        }
    }

    private void showShareDialog() {
        // Hands the share text to ShareDialogActivity under "content", inside a nested "bundle"
        // extra.
        Intent intent = new Intent(this, ShareDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("content", "“打飞的”是一款面向全国提供私人飞机租赁、驾照培训、飞机销售和高端航空装备销售和服务的移动互联网平台");
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    /**
     * 修改头像
     */
    private void modifyHead() {
        // Switches the activity theme to ActionSheetStyleIOS7 before the sheet is built.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "图库")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet,
                                                   int index) {
                        // Index follows the order given to setOtherButtonTitles: 0 is the camera
                        // entry and 1 is the gallery.
                        actionSheet.dismiss();
                        // 打开相机
                        if (index == 0) {
                            takePhoto();
                        } else if (index == 1) {
                            // 打开图库
                            takeGallery();
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }
                }).show();
    }

    /**
     * 打开图库
     */
    private void takeGallery() {
        // 意图：选择并返回指定URI数据
        Intent picsIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any openable image the picker returns comes back under PICK_FROM_GALLERY.
        picsIntent.addCategory(Intent.CATEGORY_OPENABLE);
        picsIntent.setType("image/*");
        startActivityForResult(picsIntent, PICK_FROM_GALLERY);
    }

    /**
     * 打开相机
     */
    private void takePhoto() {
        // The camera writes its shot to a file on external storage, so without a card nothing is
        // launched.
        if (!CommonUtils.isExitsSdcard()) {
            // 未检测到SD卡
            PromptManager.showToast(this, "未检测到存储卡不能进行拍照");
        } else {
            // 保证只存放最新拍的照片
            CommonUtils.deleteTmpImageFile();
            Intent cameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT set, the image goes to the IMG_NAME file instead of the result
            // Intent. That is why the TAKE_PHOTO case rebuilds the same Uri instead of reading
            // data.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(CommonUtils.createFile(CommonUtils.IMG_NAME)));
            startActivityForResult(cameraIntent, TAKE_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 最外面是switch
        switch (requestCode) {
            case TAKE_PHOTO:
                // 照相得来的图片直接写进文件，取消拍照时没有图片
                if (resultCode != RESULT_OK) break;
                // Passes the same file the camera wrote to the crop step, whose output arrives as
                // CROP_PHOTO.
                startPhotoZoom(Uri.fromFile(CommonUtils.createFile(CommonUtils.IMG_NAME)));
                break;
            case PICK_FROM_GALLERY:
                // 打开图库——开源图片加载尺寸
                Bitmap bitmap = BitmapUtils.getBitmapFromIntent(this, data, 100);
                if (bitmap != null) {
                    iv_head.setImageBitmap(bitmap);
                    mBitmapStr = "data:image/png;base64," + BitmapUtils.bitmapToBase64(bitmap);
                    modifyHeadEngine();
                }
                break;
            case CROP_PHOTO:
                // The crop activity returns the bitmap in the "data" extra because return-data was
                // requested; without extras nothing is uploaded.
                if (data != null && data.getExtras() != null) {
                    Bitmap bm = data.getExtras().getParcelable("data");
                    iv_head.setImageBitmap(bm);
                    mBitmapStr = "data:image/png;base64," + BitmapUtils.bitmapToBase64(bm);
                    modifyHeadEngine();
                }
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * First of two server steps. It shows a progress dialog, then sends the phone and the data URI
     * under "code". ExtraBean.code 1 means the image was stored and info holds its path, which
     * goes to modifyHeadEngineTwo. Any other code shows info as a toast and closes the dialog.
     */
    private void modifyHeadEngine() {
        PromptManager.showProgressDialog(this);
        Bundle bundle = new Bundle();
        // Assumes mGlobalUser is non-null, which the iv_photo case checks before the picker opens.
        bundle.putString("phone", GlobalParams.mGlobalUser.getPhone());
        bundle.putString("code", mBitmapStr);
        HttpEngine.getInstance().modifyHead(bundle, new ICommonCallBack() {
            @Override
            public void onGetDataByServer(Object object) {
                final ExtraBean extraBean = (ExtraBean) object;
                if (extraBean.code == 1) {
                    // 上传图片成功
                    modifyHeadEngineTwo(extraBean.info);
                } else {
                    PromptManager.closeProgressDialog();
                    PromptManager.showToast(PersonActivity.this, extraBean.info);
                }
            }
        });
    }

    /**
     * Second step, which links the uploaded path to the account. The callback result is an
     * Integer, and 1 means success. On success the head URL becomes Config.IMG_HOST + url, so a
     * host plus a returned relative path gives the full image address.
     */
    private void modifyHeadEngineTwo(final String url) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", GlobalParams.mGlobalUser.getPhone());
        bundle.putString("url", url);
        HttpEngine.getInstance().modifyUserImg(bundle, new ICommonCallBack() {
            @Override
            public void onGetDataByServer(Object object) {
                Integer integer = (Integer) object;
                if (integer == 1) {
                    PromptManager.showToast(PersonActivity.this, "修改成功");
                    String newUrl = Config.IMG_HOST + url;
                    GlobalParams.mGlobalUser.setHeadImg(newUrl);
                    // The cached user is replaced by deleting and then inserting the updated
                    // global user, so the cache matches GlobalParams.
                    CommonUtils.deleteCacheUser();
                    CommonUtils.insertCacheUser(GlobalParams.mGlobalUser);
                }
            }
        });
    }

    private void quitLogin() {
        // In this dialog the negative button, labelled 确定, performs the logout, while the positive
        // button, labelled 取消, only dismisses it.
        new CustomDialog.Builder(this).setMessage("确定要退出登录")
                .setTitle("提示")
                .setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // State is cleared before the login screen opens, so both it and
                                // this screen's later showUI see no user.
                                cleanCacheUserInfo();
                                jumpLoginIntent();
                            }
                        })
                .setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    private void cleanCacheUserInfo() {
        // Removes both the in-memory global user and the cached copy.
        GlobalParams.mGlobalUser = null;
        CommonUtils.deleteCacheUser();
    }

    /**
     * 跳转到登陆页面
     */
    private void jumpLoginIntent() {
        Intent intent = new Intent(this, LoginActivity.class);
        // This activity is not finished; when it returns, onStart runs showUI and shows the
        // logged-out or newly logged-in state.
        startActivity(intent);
    }

    /**
     * * 裁剪图片方法实现
     *
     * @param uri 裁减的图片Uri
     */
    private void startPhotoZoom(Uri uri) {
        // Crops to a square 80 by 80 bitmap returned inline in extras. The result arrives under
        // CROP_PHOTO.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The input here is always the camera temp file; gallery picks never come through this
        // method.
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 80);
        intent.putExtra("outputY", 80);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_PHOTO);
    }

    @Override
    protected void initLayoutAndView() {
        // Binds every view that showUI, setAttribute and addListener use, so it must run before
        // them.
        setContentView(R.layout.activity_person_info);
        // Login or register
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_register = (TextView) findViewById(R.id.tv_register);
        // 所有导航的编辑
        rl_detail_info = (RelativeLayout) findViewById(R.id.rl_detail_info);
        rl_advice = (RelativeLayout) findViewById(R.id.rl_advice);
        rl_about = (RelativeLayout) findViewById(R.id.rl_about);
        // The id R.id.rl_my_record is stored in the field rl_my_recod; onClick matches on the id,
        // not on the field.
        rl_my_recod = (RelativeLayout) findViewById(R.id.rl_my_record);
        rl_my_order = (RelativeLayout) findViewById(R.id.rl_my_order);
        // 版本
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_randID = (TextView) findViewById(R.id.tv_randID);
        // 头像
        iv_head = (RoundedImageView) findViewById(R.id.iv_photo);
        // 我的评论
        rl_my_comment = (RelativeLayout) findViewById(R.id.rl_my_comment);
        // 我的报名单
        rl_my_sign = (RelativeLayout) findViewById(R.id.rl_my_sign);
        // 消息中心
        rl_msg_center = (RelativeLayout) findViewById(R.id.rl_msg_center);
        // 安全退出
        rl_quit_login = (RelativeLayout) findViewById(R.id.rl_quit_login);
        // 推送开关
        switch_button = (ShSwitchView) findViewById(R.id.switch_button);
        // 分享
        iv_right_share = (ImageView) findViewById(R.id.iv_right_share);
    }
}
