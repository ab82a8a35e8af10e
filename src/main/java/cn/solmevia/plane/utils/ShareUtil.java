/*
 * Sends a web page share to QQ, Qzone, Weibo, a WeChat chat or the WeChat timeline, chosen by the
 * index passed to showShareDialog. The share carries the target URL, a fixed title, the content
 * text, and a thumbnail or an image URL. Each path builds that platform's request and hands it to
 * an SDK object held statically on ShareDialogActivity (mWXApi, mWeiboShareAPI, mTencent), so
 * those must be set up before any share call. QQ and Qzone report back through QQShareListener,
 * which posts codes 1, 2 or 3 to mHandler for a success, failure or cancel toast. The Weibo, QQ
 * and Qzone paths cast mContext to Activity, so the context passed in must be one.
 */
package cn.solmevia.plane.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.solmevia.plane.R;
import cn.solmevia.plane.activity.ShareDialogActivity;

import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareUtil {

    private Context mContext;
    private String mTargetUrl;
    private String mContent;
    private String mImageUrl;

    /**
     * Share targets matched by share(); 0 to 4 are the accepted positions.
     */
    private static final int QQ = 0;
    private static final int QQ_ZONE = 1;
    private static final int WEIBO = 2;
    private static final int WX_FRIEND = 3;
    private static final int WX_CIRCLE_FRIENDS = 4;

    //thumbmail
    private Bitmap mBitmap;
    //fallback image url used when share qq and qq zone
    private String testImageUrl = "http://www.share-image.example/F_imgs/Top_01.jpg";

    /*QQ分享的接口回调*/
    private IUiListener QQShareListener = new IUiListener() {
        // Each callback sends only a code; the toast is shown by mHandler, so a callback arriving
        // on another thread never touches the UI directly.
        @Override
        public void onComplete(Object response) {
            Message msg = Message.obtain();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onError(UiError uiError) {
            Message msg = Message.obtain();
            msg.what = 2;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onCancel() {
            Message msg = Message.obtain();
            msg.what = 3;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs
     * ShareUtil; construct on a thread that has one, normally the main thread. Codes 1, 2 and 3
     * come from QQShareListener, and any other code shows nothing but is still reported as
     * handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PromptManager.showToast(mContext, "分享成功");
                    break;
                case 2:
                    PromptManager.showToast(mContext, "分享失败");
                    break;
                case 3:
                    PromptManager.showToast(mContext, "取消分享");
                    break;
            }
            return true;
        }
    });


    /**
     * @param context
     * @param url       share url
     * @param image_url share image
     * @param content   share content
     */
    public ShareUtil(Context context, String url, String image_url, String content) {
        this.mContext = context;
        this.mTargetUrl = url;
        this.mContent = content;
        // An empty or null image URL leaves mImageUrl null, and the QQ and Qzone paths then send
        // testImageUrl instead.
        if (!TextUtils.isEmpty(image_url))
            this.mImageUrl = image_url;
    }

    /**
     * Used only by the WeChat path, as its thumbnail; without it a bundled logo is decoded per
     * share.
     */
    public void setImageBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public void showShareDialog(int position) {
        share(position);
    }

    /**
     * A position outside 0 to 4 matches no case and shares nothing.
     */
    private void share(int position) {
        switch (position) {
            case QQ:
                shareQQ();
                break;
            case QQ_ZONE:
                shareQQZone();
                break;
            case WEIBO:
                shareWeiBo();
                break;
            case WX_FRIEND:
                shareWeixin_T(false);
                break;
            case WX_CIRCLE_FRIENDS:
                shareWeixin_T(true);
                break;
        }
    }

    /**
     * 分享微信
     * @param isFriendscircle 是否发送至朋友圈
     */
    private void shareWeixin_T(final boolean isFriendscircle) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mTargetUrl;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "打飞的";
        msg.description = mContent;

        Debug.Log("分享到微信的content是:" + mContent);

        // The caller's bitmap wins over the bundled logo; the two calls pass a different second
        // argument to bmpToByteArray.
        if (mBitmap != null) {
            msg.thumbData = CommonUtils.bmpToByteArray(mBitmap, false);
        } else {
            Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.logo_share_weixin);
            msg.thumbData = CommonUtils.bmpToByteArray(thumb, true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds as a string tags the request.
        req.transaction = System.currentTimeMillis() + "";
        req.message = msg;
        // true goes to the timeline, false to a single chat.
        req.scene = isFriendscircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // The return value is only logged, so a failed send gives the user no message here.
        boolean result = ShareDialogActivity.mWXApi.sendReq(req);
        Debug.Log("是否分享成功" + result);
    }


    /**
     * 构造一个用于请求的唯一标识
     *
     * @param type 分享的类型, 图片类型、语音类型、视频类型、音乐类型、文本类型
     * @return 类型加当前时间戳
     */
    private String buildTransaction(final String type) {
        // For example, type "webpage" gives "webpage" followed by the millisecond time, and a null
        // type gives the time alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 分享给微信好友
     */
    private void shareWeixinFriends() {
        // Checks for the WeChat app before building anything, and shows a long toast when it is
        // missing.
        if (!ShareDialogActivity.mWXApi.isWXAppInstalled()) {
            PromptManager.showLongToast(mContext, "请先安装微信客户端才能分享");
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mTargetUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = "打飞的";
            msg.description = mContent;
            Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.logo);
            msg.thumbData = CommonUtils.bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            ShareDialogActivity.mWXApi.sendReq(req);
        }
    }

    /**
     * 分享至微博
     */
    private void shareWeiBo() {
        // 检查是否安装了微博客户端，未安装时提示用户
        if (ShareDialogActivity.mWeiboShareAPI.isWeiboAppInstalled()) {
            // 初始化微博的分享消息
            WeiboMessage weiboMessage = new WeiboMessage();
            // The page object carries the bundled logo as its thumbnail and mContent as both
            // description and default text.
            weiboMessage.mediaObject = getWebpageObj();
            // 初始化从第三方到微博的消息请求
            SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
            // 用transaction唯一标识一个请求
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.message = weiboMessage;
            // 发送请求消息到微博，唤起微博分享界面
            ShareDialogActivity.mWeiboShareAPI.sendRequest((Activity) mContext, request);
        } else {
            PromptManager.showToast(mContext, "请先安装微博应用");
        }
    }


    private void shareWeiBoT() {
    }

    private BaseMediaObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID per call, so two shares of the same page get different identifiers.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "打飞的";
        mediaObject.description = mContent;
        mediaObject.setThumbImage(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.logo));
        mediaObject.actionUrl = mTargetUrl;
        mediaObject.defaultText = mContent;
        return mediaObject;
    }

    /**
     * 分享Qzone
     */
    private void shareQQZone() {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("targetUrl", mTargetUrl);
        params.putString("title", "打飞的");
        params.putString("summary", mContent);
        ArrayList<String> imageUrls = new ArrayList<String>();
        // Qzone takes a list; exactly one URL goes in, the caller's or the fallback.
        imageUrls.add(TextUtils.isEmpty(mImageUrl) ? testImageUrl : mImageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        params.putInt("cflag", 1);
        // The Qzone call is started on a new thread. Results still reach the user because the
        // listener only posts to mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ShareDialogActivity.mTencent.shareToQzone((Activity) mContext, params, QQShareListener);
            }
        }).start();
    }


    /**
     * 分享到QQ
     */
    private void shareQQ() {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("targetUrl", mTargetUrl);
        params.putString("title", "打飞的");
        params.putString("summary", mContent);
        params.putString("imageUrl", TextUtils.isEmpty(mImageUrl) ? testImageUrl : mImageUrl);
        params.putString("appName", "打飞的");
        // Unlike Qzone, this runs on the calling thread.
        ShareDialogActivity.mTencent.shareToQQ((Activity) mContext, params, QQShareListener);
    }
}
