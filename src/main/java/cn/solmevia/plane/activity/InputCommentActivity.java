/*
 * Composes a new post, comment or reply made of text and up to nine gallery images, then sends it.
 * Picked photos arrive in onActivityResult, and addMyView turns each into a thumbnail tile in the
 * flow layout while recording its path in mChoosePicPath, which the delete badge and the
 * nine-image limit both read. upload sends text-only content straight to HttpEngine, whose answer
 * comes back in onGetDataByServer. Content with images goes to UpdateImgService, whose outcome
 * arrives as an Integer through EventBus in onEventMainThread. Either success path posts a
 * "refresh" string event and closes the screen.
 */
package cn.solmevia.plane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.StringBean;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.engine.photoselector.model.PhotoModel;
import cn.solmevia.plane.service.UpdateImgService;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.DensityUtil;
import cn.solmevia.plane.utils.PromptManager;
import cn.solmevia.plane.widget.FlowLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class InputCommentActivity extends BaseActivity implements ICommonCallBack {

    /**
     * 拍照
     */

    private static final int TAKE_PHOTO = 0x02;

    private Button topbar_right_btn;

    private FlowLayout mFlowLayout;

    /**
     * Local file paths of the chosen images, in the order they were added; its size drives the
     * nine-image limit and the count passed to the picker, and the list is handed to the upload
     * service.
     */
    private ArrayList<String> mChoosePicPath = new ArrayList<String>();

    /**
     * Sent as the user field of every request; stays empty when no global user is set at this
     * point.
     */
    private String mPhone = "";

    /**
     * Target id read from the "id" extra; 0 when the extra is absent.
     */
    private int mDynamicId;

    private EditText et_content;

    private ImageView addPicView;

    /**
     * Index in mFlowLayout at which the next thumbnail is inserted. The add tile is placed first
     * at index 0, so inserting at this counter keeps it last: the first photo goes in at 0 and
     * pushes the add tile to 1, the counter becomes 1, and the next photo lands before the tile
     * again. Deleting a thumbnail decrements it to keep the two in step.
     */
    private int lastAddPos = 0;

    /**
     * Decides the title and which text-only endpoint is called; null when no "type" extra was
     * passed, which falls through to the generic comment branches.
     */
    private EnumComment type;

    @Override
    protected void initVariable() {
        //不管发布什么类型的评论类型，用户名都是手机号
        if (GlobalParams.mGlobalUser != null) {
            mPhone = GlobalParams.mGlobalUser.getPhone();
        }
        // Paired with the unregister in onDestroy, so service results reach onEventMainThread only
        // while this activity exists.
        EventBus.getDefault().register(this); // 事件注册
    }

    @Override
    protected void getBundle() {
        mDynamicId = getIntent().getIntExtra("id", 0);
        type = (EnumComment) getIntent().getSerializableExtra("type");
    }

    @Override
    protected void setAttribute() {
        setTopUI();
        setDefaultShowAddImg();
    }

    private void setDefaultShowAddImg() {
        // Tile side is a third of the screen width less 6 px and 10dp; on a 1080 px screen where
        // 10dp is 30 px that gives (1080 - 6 - 30) / 3 = 348 px. addMyView uses the same formula,
        // so the add tile and the thumbnails match.
        int screenWidth = CommonUtils.getScreenWidth(this) - 6 - DensityUtil.dip2px(this, 10);
        int imgWidth = screenWidth / 3;
        FlowLayout.LayoutParam lp = new FlowLayout.LayoutParam(imgWidth, imgWidth);
        lp.setMargins(1, 1, 1, 1);
        addPicView = new ImageView(this);
        addPicView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addPicView.setImageResource(R.mipmap.add_picture);
        addPicView.setLayoutParams(lp);
        addPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The limit counts images already chosen; once nine are held the picker is not
                // opened.
                if (mChoosePicPath.size() >= 9) {
                    PromptManager.showToast(InputCommentActivity.this, "最多只能选择9张");
                    return;
                } else {
                    // 选择图片
                    showChooseActionSheet();
                }
            }
        });
        mFlowLayout.addView(addPicView);
    }

    private void setTopUI() {
        topbar_title_tv.setVisibility(View.VISIBLE);
        // Any other value, including null, gets the generic comment title.
        if (type == EnumComment.USER_COMMENT) {
            topbar_title_tv.setText("发布动态");
        } else if (type == EnumComment.BROTHER_COMMENT) {
            topbar_title_tv.setText("发表");
        } else {
            topbar_title_tv.setText("评论");
        }
        topbar_left_btn.setVisibility(View.VISIBLE); // 返回键显示
        topbar_right_btn.setText("发布");
        topbar_right_btn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void addListener() {
        topbar_right_btn.setOnClickListener(new View.OnClickListener() { // 发布图文评论

                    @Override
                    public void onClick(View v) {
                        upload();
                    }
                });
    }

    /**
     * 上传图片文字组合至服务端
     */
    private void upload() {

        String content = et_content.getText().toString().trim();

        //如果图片和文字都为空
        if ((mChoosePicPath.size()) == 0 && TextUtils.isEmpty(content)) {
            PromptManager.showToast(InputCommentActivity.this, "还是说点什么吧~~");
        } else if (!isNetWorkAvailable()) {
            PromptManager.showToast(InputCommentActivity.this, "请连接网络后重试");
        } else {
            //如果图片为空
            if (mChoosePicPath.size() == 0) {
                uploadTextComment(content);
            } else {
                //如果有图片传参，开启服务上传图片
                Intent it = new Intent(InputCommentActivity.this, UpdateImgService.class);
                Bundle bundle = new Bundle();
                // With images the text is still required; images without text only show a toast
                // and start nothing.
                if (!TextUtils.isEmpty(content)) {
                    bundle.putString("content", content);
                    bundle.putString("phone", mPhone);
                    bundle.putInt("dynamicID", mDynamicId);
                    bundle.putStringArrayList("filepath", mChoosePicPath);
                    bundle.putSerializable("type", type);
                    it.putExtra("bundle", bundle);
                    // The service's outcome comes back as an Integer EventBus event, not through
                    // onGetDataByServer.
                    startService(it);
                } else {
                    PromptManager.showToast(InputCommentActivity.this, "请输入评论内容");
                }

            }


        }
    }

    /**
     * 如果包含文字，不包含图片，那么直接调用文字发动态的接口
     */
    private void uploadTextComment(String content) {
        if (!isNetWorkAvailable()) {
            PromptManager.showToast(this, "网络未连接");
        } else {
            PromptManager.showProgressDialog(this);
            Bundle bundle = new Bundle();
            bundle.putInt("id", mDynamicId);
            bundle.putString("phone", mPhone);
            bundle.putString("body", content);

            // All endpoints get the same keys id, phone and body; a null or any other type goes to
            // commentGoodJustText.
            if (type == EnumComment.DYNAMIC_COMMENT) {
                HttpEngine.getInstance().commentDynamicJustText(bundle, this);
            } else if (type == EnumComment.USER_COMMENT) {
                HttpEngine.getInstance().addUserComments(bundle, this);
            } else if (type == EnumComment.BROTHER_COMMENT) {
                HttpEngine.getInstance().addBrotherComment(bundle, this);
            } else {
                //包含不包括文字都可以用上传评论接口
                HttpEngine.getInstance().commentGoodJustText(bundle, this);
            }

        }
    }


    private void showChooseActionSheet() {
        takeGallery();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the one passed to the picker in takeGallery; results without
        // extras or with no photos leave the state unchanged.
        if (requestCode == 0 && resultCode == RESULT_OK && null != data && data.getExtras() != null) {
            List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
            if (photos == null || photos.isEmpty()) {
                return;
            }
            if (mChoosePicPath.size() >= 9) {
                addPicView.setVisibility(View.GONE);
            }
            // Each photo gets its own tile and path entry, in the picker's order.
            for (PhotoModel photo : photos) {
                addMyView(photo);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addMyView(PhotoModel photo) {
        View view = View.inflate(this, R.layout.choosed_img, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_pic);
        int screenWidth = CommonUtils.getScreenWidth(InputCommentActivity.this) - DensityUtil.dip2px(this, 10)
                - 6;
        int imgWidth = screenWidth / 3;
        FlowLayout.LayoutParam lp = new FlowLayout.LayoutParam(imgWidth, imgWidth);
        lp.setMargins(1, 1, 1, 1);
        // The path is wrapped as a file URI so Universal Image Loader reads it from local storage.
        String imageUrl = ImageDownloader.Scheme.FILE.wrap(photo.getOriginalPath());
        ImageLoader.getInstance().displayImage(imageUrl, imageView);
        view.setLayoutParams(lp);
        ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        // The path is stored on the tile so the delete handler removes this entry from
        // mChoosePicPath; List.remove(Object) drops only the first equal path, so one entry goes
        // per deleted tile even if a file was picked twice.
        view.setTag(photo.getOriginalPath()); // 设置path
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlowLayout.removeView(view);
                String path = (String) view.getTag();
                mChoosePicPath.remove(path);
                lastAddPos--;

            }
        });

        // Inserted before the add tile; the counter and the path list then advance together.
        mFlowLayout.addView(view, lastAddPos);
        lastAddPos++;
        mChoosePicPath.add(photo.getOriginalPath());
    }

    @Override
    protected void initLayoutAndView() {
        setContentView(R.layout.activity_input_comment);
        topbar_right_btn = (Button) findViewById(R.id.topbar_right_btn);
        mFlowLayout = (FlowLayout) findViewById(R.id.fl_container);
        et_content = (EditText) findViewById(R.id.et_content);
    }

    /**
     * Receives the upload service's result: 1 means success, and any other value leaves the screen
     * open with its text and images.
     */
    public void onEventMainThread(Integer integer) {
        if (integer == 1) {
            PromptManager.showToast(this, "发布成功");
            EventBus.getDefault().post(new String("refresh"));
            this.finish();
        } else {
            PromptManager.showToast(this, "发布失败");
        }
    }

    /**
     * 从图库选择
     */
    private void takeGallery() {
        // Passes request code 0 and the count of already chosen paths to the picker activity.
        cn.solmevia.plane.engine.photoselector.util.CommonUtils.startMySelectorActivityForResult(this, 0,
                mChoosePicPath.size());
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this); // 事件注册
        super.onDestroy();
    }

    @Override
    public void onGetDataByServer(Object object) {
        // Other result types are ignored. The server's info is shown in every case, but only code
        // 1 posts the refresh event and closes, so on failure the input stays for a retry.
        if (object instanceof StringBean) {
            StringBean res = (StringBean) object;
            ExtraBean extraBean = res.getExtraBean();
            PromptManager.showToast(this, extraBean.info);
            if (extraBean.code == 1) {
                EventBus.getDefault().post(new String("refresh")); // 成功则通知从第一页更新数据
                this.finish();
            }
        }
    }
}
