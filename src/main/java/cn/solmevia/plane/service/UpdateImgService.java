/*
 * Runs in the background to upload a list of picture files one request at a time, then post a
 * comment that refers to the uploaded pictures. onStartCommand copies the request out of the
 * intent's "bundle" extra into fields, shows a progress notification and starts uploadAction at
 * index 0. Each upload's callback starts the next index, so the requests run in sequence. When the
 * index passes the end, uploadContent joins the returned picture addresses and posts the comment,
 * then reports the result over EventBus and stops the service. All callbacks read the fields set
 * at start, so those fields must stay unchanged until the chain ends.
 */
package cn.solmevia.plane.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.solmevia.plane.R;
import cn.solmevia.plane.activity.InputCommentActivity;
import cn.solmevia.plane.bean.EnumComment;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.utils.Debug;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Config so that API, the base address of every request here, can be used unqualified.
 */
public class UpdateImgService extends Service implements Config{
    // 声明消息管理器对象
    private NotificationManager updateNotificationManager = null;
    // 声明通知对象
    private Notification updateNotification = null;
    private PendingIntent updatePendingIntent;
    private ArrayList<String> mPhotos;
    private AsyncHttpClient mClient;
    private Bundle mBundle;
    private EnumComment type;
    private int mDynamicId;
    private String mPhone, mContent;
    /**
     * One slot per picture, filled at that picture's index by a successful upload; slots for
     * failed or missing files stay null so uploadContent can skip them.
     */
    private String[] serverReturnImgUrl;

    @Override
    public void onCreate() {
        // The client is created once here; onStartCommand also creates it if it is still null.
        mClient = new AsyncHttpClient();
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mClient == null)
            mClient = new AsyncHttpClient();

        // The intent must carry a "bundle" extra holding a "filepath" list; without either, the
        // lines below throw before anything is uploaded, while a missing "dynamicID" just becomes
        // 0.
        mBundle = intent.getBundleExtra("bundle");
        mPhotos = mBundle.getStringArrayList("filepath");
        mDynamicId = mBundle.getInt("dynamicID", 0);
        mPhone = mBundle.getString("phone");
        mContent = mBundle.getString("content");
        type = (EnumComment) mBundle.getSerializable("type");

        // Sized to the photo count; with an empty list it has length zero, uploadAction(0) goes
        // straight to uploadContent and "imgs" is sent empty.
        serverReturnImgUrl = new String[mPhotos.size()];

        // 创建消息管理器对象
        updateNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();
        updateNotification = new Notification(R.mipmap.logo, "拼命上传中...", when);
        Context context = getApplicationContext();
        CharSequence contentTitle = "打飞的";
        CharSequence contentText = "正在拼命上传图片中";
        Intent updateIntent = new Intent(this, InputCommentActivity.class);
        // Tapping the notification opens InputCommentActivity; every notification update below
        // reuses this same pending intent.
        updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);

        updateNotification.setLatestEventInfo(context, contentTitle, contentText, updatePendingIntent);
        // 通知ID=1
        updateNotificationManager.notify(1, updateNotification);

        // Returns at once; the uploads continue in the client's callbacks after onStartCommand has
        // returned.
        uploadAction(0);

        // 被系统杀掉后不再以空的intent重启，要上传的内容随intent一起没有了
        return START_NOT_STICKY;
    }

    // 逐张上传图片，全部上传完后再提交评论内容
    private void uploadAction(int index) {
        // The index counts up from 0 through callbacks, and reaching index == size is what ends
        // the picture phase.
        if (index < mPhotos.size()) {
            RequestParams params = new RequestParams();
            params.put("phone", mPhone);
            try {
                params.put("img", new File(mPhotos.get(index)));
                // The next upload starts only from this request's callback, so at most one picture
                // request is in flight at a time.
                mClient.post(API + "UploadImagePost", params, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                        // 回调失败还是继续给他传图片
                        uploadAction(index + 1);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String s) {
                        Debug.Log("服务器返回上传图片的回调数据：" + s);
                        try {
                            JSONObject json = new JSONObject(s);
                            // Only code 1 stores an address; any other code or unparsable text
                            // leaves the slot null and the chain still moves on.
                            if (json.getInt("code") == 1) {
                                String data = json.getString("data");
                                // data holds a JSON text whose img field is the stored picture's
                                // address.
                                JSONObject json2 = new JSONObject(data);
                                Debug.Log("能否解析出来正确的地址是：" + json2.getString("img"));
                                serverReturnImgUrl[index] = json2.getString("img");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        uploadAction(index + 1);

                        // Runs after the next request has been queued, and posts the shared
                        // notification object under id 0, while the start notice used id 1.
                        updateNotification.setLatestEventInfo(UpdateImgService.this, "上传情况", "第" + (index + 1) + "张上传成功", updatePendingIntent);
                        updateNotificationManager.notify(0, updateNotification);
                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // 图片不在了也接着传下一张
                uploadAction(index + 1);
            }
        } else {
            uploadContent();
        }
    }

    private void uploadContent() {
        RequestParams params = new RequestParams();
        params.put("id", mDynamicId);
        params.put("phone", mPhone);
        params.put("body", mContent);
        // Example: three pictures where the second failed give slots [a, null, c], and "imgs"
        // becomes "a,c".
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < serverReturnImgUrl.length; j++) {
            // 没传上去的图片不算在内
            if (serverReturnImgUrl[j] == null)
                continue;
            if (sb.length() > 0)
                sb.append(",");
            sb.append(serverReturnImgUrl[j]);
        }
        params.put("imgs", sb);
        String url;
        Debug.Log("请求数据是：" + params.toString());

        // type picks the endpoint; any other value, including null when the extra is missing,
        // posts to AddGoodComment.
        if (type == EnumComment.DYNAMIC_COMMENT)
            url = API + "AddSellerMessageComment";
        else if (type == EnumComment.USER_COMMENT)
            url = API + "AddUserComment";
        else if(type == EnumComment.BROTHER_COMMENT)
            url = API + "AddWTFComment";
        else
            url = API + "AddGoodComment";

        mClient.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // A failed request is reported to subscribers as 0.
                EventBus.getDefault().post(new Integer(0));
                updateNotification.setLatestEventInfo(UpdateImgService.this, "发布失败", "", updatePendingIntent);
                updateNotificationManager.notify(0, updateNotification);
                stopSelf();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // A parsed code other than 1 is posted unchanged, without the success notice.
                int resultCode = -2;
                try {
                    JSONObject json = new JSONObject(s);
                    resultCode = json.getInt("code");
                    if (resultCode == 1) {
                        updateNotification.setLatestEventInfo(UpdateImgService.this, "发布成功", "", updatePendingIntent);
                        updateNotificationManager.notify(0, updateNotification);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 读不出的回复以-2报告，订阅者当作发布失败
                EventBus.getDefault().post(new Integer(resultCode));
                // Clears both the start notice and the status notice under id 0 before the service
                // stops.
                updateNotificationManager.cancelAll();
                stopSelf();
            }
        });
    }

}
