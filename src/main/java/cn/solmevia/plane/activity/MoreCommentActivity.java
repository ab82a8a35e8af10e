/*
 * Shows one parent comment, which may be a user comment, a peer message or a seller post or goods
 * comment, together with all of its replies, and lets the signed-in user like it or reply to it.
 * getBundle reads the comment type and its model from the intent. setAttribute then fills the
 * header, the images and the reply list through the matching show method. Likes change the
 * on-screen count at once and then notify the server. Reply submissions are sent with this
 * activity as the callback, so onGetDataByServer puts the new reply at the top of the model's
 * reply list and refreshes the adapter and the count.
 */
package cn.solmevia.plane.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterChildComment;
import cn.solmevia.plane.bean.BusUserLike;
import cn.solmevia.plane.bean.ChildReply;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.GetUserCommentsModel;
import cn.solmevia.plane.bean.GetWTFCommentsModel;
import cn.solmevia.plane.bean.InteractionChildReply;
import cn.solmevia.plane.bean.SellerMessageComment;
import cn.solmevia.plane.bean.SellerMessageCommentReply;
import cn.solmevia.plane.bean.StringBean;
import cn.solmevia.plane.bean.UserCommentReplyModel;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.engine.photoselector.model.PhotoModel;
import cn.solmevia.plane.engine.photoselector.ui.PhotoPreviewActivity;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.Debug;
import cn.solmevia.plane.utils.PromptManager;
import cn.solmevia.plane.widget.NoSrcollListView;
import cn.solmevia.plane.widget.PublishContentDialog;
import cn.solmevia.plane.widget.customgridview.CustomImageView;
import cn.solmevia.plane.widget.customgridview.Image;
import cn.solmevia.plane.widget.customgridview.NineGridlayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示一条父评论及其全部子评论
 */

public class MoreCommentActivity extends BaseActivity implements ICommonCallBack {
    private TextView tv_comment_num;// 子评论数目
    private RoundedImageView riv_head;// 用户头像
    private TextView tv_name;// 用户名称
    private TextView tv_time;// 评论发表时间
    private TextView tv_content;// 评论内容
    private NineGridlayout gv_imgs;// 评论图片
    private CustomImageView mCustomImageView;// 评论一张图片
    private LinearLayout ll_comment_publisher;// 发表评论的地方
    private LinearLayout ll_like;// 点赞
    private TextView tv_like_num;// 点赞的数目
    private NoSrcollListView mListView;// 子评论
    private AdapterChildComment mAdapter;
    private ScrollView sv_scrollview;// 根View


    /**
     * Holds the ids liked during this screen's lifetime. It starts empty and changes only in the
     * three like methods, so the first tap on the comment is always sent as a like (good = 1) and
     * the second as an unlike (good = -1).
     */
    private List<Integer> likesId = new ArrayList<Integer>();// 点赞的id判断
    /**
     * Every branch in this class tests this value. Only the model field that matches it is filled,
     * and the others stay null.
     */
    private EnumComment mType;// 拿到当前评论的类型，根据不同的类型显示其不同的布局（动态、商品、互动吧的评论、兄弟留言评论）
    /**
     * Filled only when mType is USER_COMMENT. Its reply list is where user-comment replies are
     * prepended.
     */
    private GetUserCommentsModel mGetUserCommentsModel;// 点击查看更多进入到此界面时带来的做点在数据（用户评论）
    /**
     * Filled only when mType is BROTHER_COMMENT.
     */
    private GetWTFCommentsModel mGetWTFCommentsModel;// 点击查看更多进入到此界面时带来的做点在数据（兄弟留言评论）
    /**
     * Filled only when mType is DYNAMIC_COMMENT. isDynamicOrGoods then chooses between the
     * seller-post and goods endpoints.
     */
    private SellerMessageComment mSellerMessageComment;// 点击查看更多进入到此界面时带来的做点在数据（商品评论、动态评论）
    /**是否是动态或者是商品*/
    private boolean isDynamicOrGoods;

    @Override
    protected void initVariable() {
        super.initVariable();
    }

    @Override
    protected void getBundle() {
        // Expects a Bundle stored under the key "bundle" with a Serializable "type" and a "data"
        // model whose class matches that type.
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        mType = (EnumComment) bundle.getSerializable("type");
        if(mType == EnumComment.BROTHER_COMMENT){
            mGetWTFCommentsModel = (GetWTFCommentsModel) bundle.getSerializable("data");
            if(mGetWTFCommentsModel != null){
                // updateCommentNum writes to tv_comment_num, so the views must already be bound by
                // initLayoutAndView when this runs.
                updateCommentNum(mGetWTFCommentsModel.getReplys().size());
            }
        }else if(mType == EnumComment.USER_COMMENT){
            mGetUserCommentsModel = (GetUserCommentsModel) bundle.getSerializable("data");
            updateCommentNum(mGetUserCommentsModel.getReplys().size());
        }else if(mType == EnumComment.DYNAMIC_COMMENT){
            mSellerMessageComment = (SellerMessageComment) bundle.getSerializable("data");
            updateCommentNum(mSellerMessageComment.getReplys().size());
            // Read only for the dynamic type, so it stays false for the other types. In
            // commentParentComment, true selects the seller-post endpoint and false the goods
            // endpoint.
            isDynamicOrGoods = bundle.getBoolean("isDynamicOrGoods");
        }
    }

    @Override
    protected void setAttribute() {
        // Renders the parent comment from whichever model getBundle filled. Only the renderer that
        // matches mType is called, so its model field must be non-null.
        setTopUI();

        if(mType == EnumComment.DYNAMIC_COMMENT){
            showGoodsCommentUI(mSellerMessageComment);
        }else if(mType == EnumComment.USER_COMMENT){
            showUserCommentUI(mGetUserCommentsModel);
        }else if(mType == EnumComment.BROTHER_COMMENT){
            showWTFCommentUI(mGetWTFCommentsModel);
        }

        // Runs after the content is filled so that the view opens at the parent comment rather
        // than partway down the reply list.
        sv_scrollview.smoothScrollTo(0, 0);
    }

    @Override
    protected void addListener() {
        // Replying requires a login. When checkIsLogin returns false, no dialog is opened.
        ll_comment_publisher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtils.checkIsLogin(MoreCommentActivity.this)){
                    commentParent();
                }
            }
        });
        // Unlike replying, liking has no login check. Each comment type sends to its own like
        // endpoint.
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mType == EnumComment.DYNAMIC_COMMENT){
                    likeGoodsOrDynamic();
                }else if(mType == EnumComment.USER_COMMENT){
                    likeInteractive();
                }else if(mType == EnumComment.BROTHER_COMMENT){
                    likeBrother();
                }
            }
        });
    }

    /***
     * 对学员的点赞
     * */
    private void likeBrother(){
        // The current count is parsed from the label itself, which the show methods set from
        // getGood(). The label is the only place the count is kept. Example: a label of "5"
        // becomes "6" on a like and goes back to "5" on the next tap.
        final int likeNum = Integer.valueOf(tv_like_num.getText().toString().trim());
        Bundle bundle = new Bundle();
        bundle.putInt("id", mGetWTFCommentsModel.getId());
        // An id found in likesId means the comment was liked on this screen, so the tap is treated
        // as an unlike.
        if(likesId.size() > 0 && likesId.contains(new Integer(mGetWTFCommentsModel.getId()))){// 取消点赞
            int tmp = likeNum - 1;
            tv_like_num.setText(""+tmp);
            // The id is wrapped as an Integer so that List.remove(Object) runs and removes the
            // matching value, not the element at that index.
            likesId.remove(new Integer(mGetWTFCommentsModel.getId()));
            bundle.putInt("good", -1);
            // The count was already changed before the request. The reply is only logged, so the
            // label is not restored if the server refuses.
            HttpEngine.getInstance().likeBrotherParentComments(bundle, new ICommonCallBack() {
                @Override
                public void onGetDataByServer(Object object) {
                    Debug.Log("对学员点赞的返回的数据是:" + object.toString());
                }
            });
        }else{// 点赞
            int tmp = likeNum + 1;
            tv_like_num.setText(""+tmp);
            likesId.add(new Integer(mGetWTFCommentsModel.getId()));
            bundle.putInt("good", 1);
            HttpEngine.getInstance().likeBrotherParentComments(bundle, new ICommonCallBack() {
                @Override
                public void onGetDataByServer(Object object) {
                    Debug.Log("对学员点赞的返回的数据是:" + object.toString());
                }
            });
        }
    }

    /**
     * 对用户的点赞
     */
    private void likeInteractive(){
        // Same toggle as likeBrother, but for the user-comment type. Its callback also tells other
        // screens about the new like state.
        final int likeNum = Integer.valueOf(tv_like_num.getText().toString().trim());
        Bundle bundle = new Bundle();
        bundle.putInt("id", mGetUserCommentsModel.getId());
        if(likesId.size() > 0 && likesId.contains(new Integer(mGetUserCommentsModel.getId()))){// 取消点赞
            int tmp = likeNum - 1;
            tv_like_num.setText(""+tmp);
            likesId.remove(new Integer(mGetUserCommentsModel.getId()));
            bundle.putInt("good", -1);
            HttpEngine.getInstance().likeUserParenComments(bundle, new ICommonCallBack() {
                @Override
                public void onGetDataByServer(Object object) {
                    StringBean bean = (StringBean) object;
                    ExtraBean extraBean = bean.getExtraBean();
                    // The event is posted only when the server reports code 1. The label, however,
                    // has already changed whatever the reply says.
                    if(extraBean.code == 1){
                        // true marks an unlike in the posted event.
                        sendEvent(true, mGetUserCommentsModel.getId());
                    }
                }
            });
        }else{// 点赞
            int tmp = likeNum + 1;
            tv_like_num.setText(""+tmp);
            likesId.add(new Integer(mGetUserCommentsModel.getId()));
            bundle.putInt("good", 1);
            HttpEngine.getInstance().likeUserParenComments(bundle, new ICommonCallBack() {
                @Override
                public void onGetDataByServer(Object object) {
                    StringBean bean = (StringBean) object;
                    ExtraBean extraBean = bean.getExtraBean();
                    if(extraBean.code == 1){
                       // false marks a new like.
                       sendEvent(false,mGetUserCommentsModel.getId());
                    }
                }
            });
        }
    }

    /**
     * 每次点赞成功后通过EventBus发送点赞状态
     */
    private void sendEvent(boolean isCancleLike,int id){
        // Posts a BusUserLike on the default EventBus. Any registered subscriber can then update
        // its own copy of this comment's like state.
        BusUserLike busLike = new BusUserLike();
        busLike.isCancelLike = isCancleLike;
        busLike.id = id;
        EventBus.getDefault().post(busLike);
    }

    /**
     * 对商家动态或者商品点赞
     */
    private void likeGoodsOrDynamic(){
        // Same toggle as the other like methods. The endpoint depends on isDynamicOrGoods: true
        // sends to the seller-post like call and false to the goods like call.
        final int likeNum = Integer.valueOf(tv_like_num.getText().toString().trim());
        Bundle bundle = new Bundle();
        bundle.putInt("id", mSellerMessageComment.getId());
        // Unlike branch. Both endpoints receive the same bundle with good = -1.
        if(likesId.size() > 0 && likesId.contains(new Integer(mSellerMessageComment.getId()))){// 取消点赞
            int tmp = likeNum - 1;
            tv_like_num.setText(""+tmp);
            likesId.remove(new Integer(mSellerMessageComment.getId()));
            bundle.putInt("good", -1);
            if(isDynamicOrGoods){
                HttpEngine.getInstance().likeDynamicParentComments(bundle, new ICommonCallBack() {
                    @Override
                    public void onGetDataByServer(Object object) {
                        Debug.Log("对商家动态点赞的返回的数据是:" + object.toString());
                    }
                });
            }else{
                HttpEngine.getInstance().likeGoodsParenComments(bundle, new ICommonCallBack() {
                    @Override
                    public void onGetDataByServer(Object object) {
                        Debug.Log("对商品点赞点赞返回的数据是：" + object.toString());
                    }
                });
            }
        }else{// 点赞
           // Like branch. It mirrors the unlike branch with +1 and good = 1.
           int tmp = likeNum + 1;
            tv_like_num.setText(""+tmp);
            likesId.add(new Integer(mSellerMessageComment.getId()));
            bundle.putInt("good", 1);
            if(isDynamicOrGoods){
                HttpEngine.getInstance().likeDynamicParentComments(bundle, new ICommonCallBack() {
                    @Override
                    public void onGetDataByServer(Object object) {
                        Debug.Log("对商家动态点赞的返回的数据是:" + object.toString());
                    }
                });
            }else{
                HttpEngine.getInstance().likeGoodsParenComments(bundle, new ICommonCallBack() {
                    @Override
                    public void onGetDataByServer(Object object) {
                        Debug.Log("对商品点赞点赞返回的数据是：" + object.toString());
                    }
                });
            }

        }
    }

    /**
     * 父评论
     */
    private void commentParent(){
        // The name remains an empty string if mType matches none of the three types. The prompt
        // then reads "@ :".
        String name = "";
        if(mType == EnumComment.USER_COMMENT){
            name = mGetUserCommentsModel.getUserName();
        }else if(mType == EnumComment.BROTHER_COMMENT){
            name = mGetWTFCommentsModel.getUserName();
        }else if(mType == EnumComment.DYNAMIC_COMMENT){
            name = mSellerMessageComment.getUserName();
        }
        // Prefills the input with "@ name:" so the reply visibly addresses the parent comment's
        // author.
        PublishContentDialog dialog = new PublishContentDialog(this, "@ " + name + ":");
        // Stops a tap outside the dialog from dismissing it and discarding the typed text.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(new PublishContentDialog.OnDialogResultListener() {
            @Override
            public void onResultAction(Dialog dialog, String text) {
                dialog.dismiss();
                // The dialog is dismissed before the request starts. commentParentComment then
                // shows its own progress dialog.
                commentParentComment(text);
            }
        });
        dialog.show();
    }

    /**
     * Sends a reply to the parent comment itself. The server's answer comes back to
     * onGetDataByServer, because this activity is passed as the callback.
     */
    private void commentParentComment(String text){
        PromptManager.showProgressDialog(this);
        Bundle bundle = new Bundle();
        bundle.putString("phone", GlobalParams.mGlobalUser.getPhone());
        bundle.putString("body", text);
        if(mType == EnumComment.USER_COMMENT){
            // User and peer-message comments reply through commentSb, which addresses the reply to
            // the parent author's rand id and builds its own request bundle.
            commentSb(text, mGetUserCommentsModel.getUserRandId());
        }else if(mType == EnumComment.BROTHER_COMMENT){
            commentSb(text, mGetWTFCommentsModel.getUserRandId());
        }else if(mType == EnumComment.DYNAMIC_COMMENT){
            // Only the dynamic type sends this bundle. The parent comment's id goes in alongside
            // the phone and body set above.
            bundle.putInt("id", mSellerMessageComment.getId());
            if(isDynamicOrGoods){// true 代表动态
                HttpEngine.getInstance().commentDynamicParentComment(bundle, this);
            }else{// false 代表商品
                HttpEngine.getInstance().commentGoodsParentComment(bundle, this);
            }
        }
    }

    /**
     * 动态或者商品UI显示
     */
    private void showGoodsCommentUI(SellerMessageComment sellerMessageComment){
        // Image paths in the model are relative, and Config.IMG_HOST is prepended. The other show
        // methods build the avatar URL the same way.
        String url = Config.IMG_HOST + sellerMessageComment.getUserImg();
        ImageLoader.getInstance().displayImage(url, riv_head, GlobalParams.mOptions);

        tv_name.setText(sellerMessageComment.getUserName());
        tv_time.setText(CommonUtils.parseTheTimeTo(sellerMessageComment.getCreatedAt()));
        tv_content.setText(sellerMessageComment.getBody());

        final String[] imgs = sellerMessageComment.getImgs();
        // Chooses how the images are shown based on their count. It runs before the like count and
        // replies are filled.
        handleImageAction(imgs);
        tv_like_num.setText("" + sellerMessageComment.getGood());

        List<SellerMessageCommentReply> replys = sellerMessageComment.getReplys();
        // No reply-user listener is set for this type, unlike implementationAdapterInterface.
        // Tapping a reply's user therefore starts no reply here. The reply list is handed to the
        // adapter, and onGetDataByServer later prepends to getReplys() and calls
        // notifyDataSetChanged on this adapter.
        mAdapter = new AdapterChildComment(replys, this, mType);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 处理评论图片
     */
    private void handleImageAction(final String[] imgs) {
        // imgs must be non-null, because its length is read first. With 0 images both image views
        // are hidden. With 1 image only the single view is shown. With 2 or more only the grid is
        // shown.
        if(imgs.length == 0){
            gv_imgs.setVisibility(View.GONE);
            mCustomImageView.setVisibility(View.GONE);
        }else if(imgs.length == 1){
            gv_imgs.setVisibility(View.GONE);
            mCustomImageView.setVisibility(View.VISIBLE);

            final String picTmpUrl = Config.IMG_HOST + imgs[0];
            // The image is given a fixed size of 250 by 250, the same size that handleOneImage
            // sets on the single view.
            final Image image = new Image(picTmpUrl, 250, 250);
            handleOneImage(image);
        }else{
            gv_imgs.setVisibility(View.VISIBLE);
            mCustomImageView.setVisibility(View.GONE);

            List<Image> itemList = new ArrayList<Image>();
            for (int i = 0; i < imgs.length; i++) {
                String tmpImgUrl = Config.IMG_HOST + imgs[i];
                final Image image = new Image(tmpImgUrl, 250, 250);
                itemList.add(image);
            }
            gv_imgs.setImagesData(itemList);
            // Each tap rebuilds the full photo list from imgs, so the preview can page through
            // every image. The tapped index makes it open on that image. Example: with three
            // images, tapping the second passes index 1.
            gv_imgs.setmListener(new NineGridlayout.OnImageViewClickListener() {
                @Override
                public void clickImage(int index, String url) {
                    ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
                    for (String tmpUrl : imgs) {
                        String tmpImgUrl = Config.IMG_HOST + tmpUrl;
                        PhotoModel model = new PhotoModel(tmpImgUrl);
                        model.setNetWorkImg(true);
                        photos.add(model);
                    }
                    entryImgViewPager(photos, index);
                }
            });
        }
    }

    /**
     * 处理一张图片
     */
    private void handleOneImage(final Image image) {
        // The single-image view is resized in place to 250 by 250 pixels. FIT_XY stretches the
        // picture to fill that square, whatever its own proportions.
        ViewGroup.LayoutParams layoutparams = mCustomImageView.getLayoutParams();
        layoutparams.height = 250;
        layoutparams.width = 250;
        mCustomImageView.setLayoutParams(layoutparams);
        mCustomImageView.setClickable(true);
        mCustomImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mCustomImageView.setImageUrl(image.getUrl());
        mCustomImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
                // The preview gets a one-item list and opens at position 0.
                PhotoModel photoModel = new PhotoModel(image.getUrl());
                photoModel.setNetWorkImg(true);
                photos.add(photoModel);
                entryImgViewPager(photos, 0);
            }
        });
    }

    /**
     * Passes the photo list as a Serializable under "photos" and the start position under
     * "position". Both are read by the preview activity.
     */
    private void entryImgViewPager(ArrayList<PhotoModel> datas,int index){
        Intent intent = new Intent(this, PhotoPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("photos", datas);
        bundle.putInt("position", index);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 显示兄弟留言的评论内容
     */
    private void showWTFCommentUI(GetWTFCommentsModel getWTFCommentsModel){

        String url = Config.IMG_HOST + getWTFCommentsModel.getUserImg();
        ImageLoader.getInstance().displayImage(url, riv_head, GlobalParams.mOptions);

        tv_name.setText(getWTFCommentsModel.getUserName());
        tv_time.setText(CommonUtils.parseTheTimeTo(getWTFCommentsModel.getCreatedAt()));
        tv_content.setText(getWTFCommentsModel.getBody());

        final String[] imgs = getWTFCommentsModel.getImgs();
        handleImageAction(imgs);

        // Uses the same label that likeBrother parses back into a number.
        tv_like_num.setText(""+getWTFCommentsModel.getGood());// 点赞数量

        List<UserCommentReplyModel> replys = getWTFCommentsModel.getReplys();
        Debug.Log("当前的回复size为：" + replys.size());
        // Also installs the reply-user listener, so tapping a user in a reply opens a reply aimed
        // at that user.
        implementationAdapterInterface(replys);

    }

    /**
     * 实现接口
     */
    private void implementationAdapterInterface(List<UserCommentReplyModel> replys) {
        // Shared by the user and peer-message types. Both reply lists hold UserCommentReplyModel,
        // which onGetDataByServer inserts into.
        mAdapter = new AdapterChildComment(replys, this, mType);
        mAdapter.setmCommentUser(new AdapterChildComment.OnCommentBrother() {
            @Override
            public void commentUser(String userToName, String userToRandId) {
                // Checks the login before opening the dialog, in the same way as the
                // parent-comment reply button.
                if(CommonUtils.checkIsLogin(MoreCommentActivity.this)){
                    startCommentSb(userToName, userToRandId);
                }
            }
        });
        mListView.setAdapter(mAdapter);
    }

    /**
     * 评论兄弟
     */
    private void startCommentSb(String userToName,final String userToRandId){
        // userToName only fills the "@ name:" prompt. userToRandId is captured for the request and
        // decides who receives the reply.
        PublishContentDialog dialog = new PublishContentDialog(this, "@ " + userToName + ":");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setListener(new PublishContentDialog.OnDialogResultListener() {
            @Override
            public void onResultAction(Dialog dialog, String text) {
                dialog.dismiss();
                commentSb(text, userToRandId);
            }
        });
        dialog.show();
    }

    /***
     * 评论兄弟
     */
    private void commentSb(String content, String userToRandId) {
        // The id is always the parent comment's id. Only the recipient changes between a reply to
        // the parent and a reply to a user inside a reply.
        Bundle bundle = new Bundle();
        if(mType == EnumComment.BROTHER_COMMENT){
            bundle.putInt("id", mGetWTFCommentsModel.getId());
        }else if(mType == EnumComment.USER_COMMENT){
            bundle.putInt("id", mGetUserCommentsModel.getId());
        }
        // The sender is the current global user, so GlobalParams.mGlobalUser must be set. The
        // callers perform a login check before reaching here.
        bundle.putString("userFromRandId", GlobalParams.mGlobalUser.getRandId());// 自己Id
        bundle.putString("userToRandId", userToRandId);// 将要评论的Id
        bundle.putString("body", content);// 评论

        // Shown before the request is sent. The result comes back to onGetDataByServer as an
        // InteractionChildReply.
        PromptManager.showProgressDialog(this);
        if(mType == EnumComment.USER_COMMENT){
            HttpEngine.getInstance().commentInterSb(bundle, this);
        }else if(mType == EnumComment.BROTHER_COMMENT){
            HttpEngine.getInstance().commentBrother(bundle, this);
        }
    }

    /**
     * 显示用户的评论页面
     */
    private void showUserCommentUI(GetUserCommentsModel getUserCommentsModel) {

        String url = Config.IMG_HOST + getUserCommentsModel.getUserImg();
        ImageLoader.getInstance().displayImage(url, riv_head, GlobalParams.mOptions);

        tv_name.setText(getUserCommentsModel.getUserName());
        tv_time.setText(CommonUtils.parseTheTimeTo(getUserCommentsModel.getCreatedAt()));
        tv_content.setText(getUserCommentsModel.getBody());
        // Sets the label that likeInteractive parses and toggles.
        tv_like_num.setText("" + getUserCommentsModel.getGood());

        final String[] imgs = getUserCommentsModel.getImgs();
        handleImageAction(imgs);

        // Logs the reply count before the list is handed to the adapter.
        List<UserCommentReplyModel> replys = getUserCommentsModel.getReplys();
        Debug.Log("当前的回复size为：" + replys.size());
        implementationAdapterInterface(replys);
    }

    /**
     * 设置头部UI
     */
    private void setTopUI(){
        // topbar_left_btn and topbar_title_tv are not declared in this class, so they must exist
        // before this runs.
        topbar_left_btn.setVisibility(View.VISIBLE);
        topbar_title_tv.setText("所有评论");
        topbar_title_tv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initLayoutAndView() {
        // Binds every view field used by the other methods. The avatar is looked up by the id
        // iv_photo and the single image by iv_oneimage.
        setContentView(R.layout.activity_more_comment_t);
        tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
        riv_head = (RoundedImageView) findViewById(R.id.iv_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        gv_imgs = (NineGridlayout) findViewById(R.id.gv_imgs);
        ll_comment_publisher = (LinearLayout) findViewById(R.id.ll_comment_publisher);
        ll_like = (LinearLayout) findViewById(R.id.ll_like);
        tv_like_num = (TextView) findViewById(R.id.tv_like_num);
        mListView = (NoSrcollListView) findViewById(R.id.list_view);
        mCustomImageView = (CustomImageView) findViewById(R.id.iv_oneimage);
        sv_scrollview = (ScrollView) findViewById(R.id.sv_scrollview);
    }

    /**
     * 更新评论数目
     */
    private void updateCommentNum(int num){
        // The label is the word 评论 followed by the number, for example 3 gives "评论3".
        tv_comment_num.setText("评论" + num);
    }

    /**
     * Receives the answer to every reply request made with this activity as the callback.
     * InteractionChildReply answers user and peer-message replies, and ChildReply answers
     * seller-post and goods replies.
     */
    @Override
    public void onGetDataByServer(Object object) {
        if(object instanceof InteractionChildReply){
            InteractionChildReply reply = (InteractionChildReply) object;
            ExtraBean extraBean = reply.getExtraBean();
            Debug.Log("互动吧评论子评论服务器返回的数据是：" + reply.toString());
            UserCommentReplyModel replyModel ;
            int commentNum = 0;
            // On code 1 the server's reply fields are copied into a new list item. With any other
            // code the list and count are left unchanged, and no toast is shown in this branch.
            if(extraBean.code == 1){
                replyModel = new UserCommentReplyModel();
                replyModel.setUserFrom(reply.getUserFrom());
                replyModel.setUserTo(reply.getUserTo());
                replyModel.setUserFromRandId(reply.getUserFromRandId());
                replyModel.setUserToRandId(reply.getUserToRandId());
                replyModel.setTime(reply.getTime());
                replyModel.setUserFromImg(reply.getUserFromImg());
                replyModel.setUserToImg(reply.getUserToImg());
                replyModel.setBody(reply.getBody());

                if(mType == EnumComment.BROTHER_COMMENT){// 兄弟留言
                    List<UserCommentReplyModel> replys = mGetWTFCommentsModel.getReplys();
                    // Inserting at index 0 puts the newest reply first. The count is the list size
                    // after the insert, for example 4 existing replies give 5.
                    replys.add(0, replyModel);
                    commentNum = replys.size();
                }else if(mType == EnumComment.USER_COMMENT){// 用户
                    List<UserCommentReplyModel> replys = mGetUserCommentsModel.getReplys();
                    replys.add(0, replyModel);
                    commentNum = replys.size();
                }
                updateCommentNum(commentNum);
                // The adapter is told to redraw after the insert and count update.
                mAdapter.notifyDataSetChanged();
            }
        }else if(object instanceof ChildReply){
            ChildReply reply = (ChildReply) object;
            ExtraBean res = reply.getExtraBean();
            // Builds a local item from the server's id, name and body. The time is local rather
            // than taken from the server.
            if(res.code == 1){
                Debug.Log("服务器返回的父评论ID为：" + reply.getId());
                SellerMessageCommentReply tmp = new SellerMessageCommentReply();
                tmp.setId(reply.getId());
                tmp.setUserName(reply.getUserName());
                tmp.setBody(reply.getBody());
                // Converts milliseconds to whole seconds, dropping the remainder (12,345 ms gives
                // 12). The result is cast to int.
                tmp.setTime((int)(System.currentTimeMillis() / 1000));
                List<SellerMessageCommentReply> replys = mSellerMessageComment.getReplys();
                replys.add(0, tmp);// 将其加到集合的第0个位置，使最新的评论显示在最前面
                updateCommentNum(replys.size());
                // Writes the list back to the model after the insert.
                mSellerMessageComment.setReplys(replys);
                mAdapter.notifyDataSetChanged();
            }
            // The server's info message is shown whether or not code was 1.
            PromptManager.showToast(this,res.info);
        }
    }
}
