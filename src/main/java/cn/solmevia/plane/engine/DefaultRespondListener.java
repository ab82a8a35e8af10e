/*
 * Turns a JSON reply of the form code, info, data into an instance of the builder's target class
 * and passes it to the builder's callback. Every reply yields an object carrying an ExtraBean
 * built from code and info, even when code signals an error, and that ExtraBean is set through
 * reflection. Errors in parsing, reflection or the callback, and HTTP failures, all go to
 * CommonUtils.generateFailure with the same builder.
 */
package cn.solmevia.plane.engine;

import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.Debug;
import cn.solmevia.plane.utils.ParseUtil;
import cn.solmevia.plane.utils.PromptManager;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.lang.reflect.Method;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 默认处理请求结果的
 */
public class DefaultRespondListener extends JsonHttpResponseHandler {
    private Builder mBuilder;

    /**
     * Must be called before the request completes, because every callback reads mBuilder without a
     * null check.
     */
    public void setBuilder(Builder builder) {
        mBuilder = builder;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        CommonUtils.generateFailure(mBuilder);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        CommonUtils.generateFailure(mBuilder);
    }
    @Override
    public synchronized void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Debug.Log("服务器返回的数据是：" + response.toString());
        try {
            int code = response.getInt("code");
            String info = response.getString("info");
            String data = response.getString("data");
            Object Obj;
            // A JSON null data field reads back as the text "null", so code 1 with null data gives
            // an empty default instance, as any other code does. For example, code 0 gives a bare
            // object whose ExtraBean holds code 0 and the server's info.
            if (code == 1 && !"null".equals(data)) {
                Obj = ParseUtil.parseJsonStrToBean(data, mBuilder.mTargetClazz);
            } else {
                Debug.Log("调用了mBuilder.mTargetClazz.newInstance()");
                Obj = mBuilder.mTargetClazz.newInstance();
            }
            // 公共的部分从这里封装成了一个实体
            ExtraBean extraBean = CommonUtils.generateExtra(info, code);
            // mTargetClazz must declare a public setExtraBean(ExtraBean). A reply that cannot be
            // read into it is handed on as a failed request.
            Method setExtraBean = mBuilder.mTargetClazz.getMethod("setExtraBean", ExtraBean.class);
            setExtraBean.invoke(Obj, extraBean);
            if (mBuilder.isCloseDialog) PromptManager.closeProgressDialog();
            if (mBuilder.mListener != null) mBuilder.mListener.onGetDataByServer(Obj);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.generateFailure(mBuilder);
        }
        super.onSuccess(statusCode, headers, response);
    }

}
