/*
 * Parses a raw text reply into the builder's target class for paged lists. The data array becomes
 * a List of mSubClazz items, set through setDatas, and an ExtraBean carries code, info and the
 * request's flags. Any exception goes to onFailure, which closes the progress dialog and sends the
 * string "请求失败" to the callback instead of a result object.
 */
package cn.solmevia.plane.engine;

import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.Debug;
import cn.solmevia.plane.utils.ParseUtil;
import cn.solmevia.plane.utils.PromptManager;

import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Method;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 专门给列表网络请求用的响应处理器
 * 
 */
public class ListRespondListener extends TextHttpResponseHandler {
	private Builder builder;
	
	public void setBuilder(Builder builder) {
		this.builder = builder;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		PromptManager.closeProgressDialog();
		if (builder.mListener != null)
			builder.mListener.onGetDataByServer("请求失败");
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		Debug.Log("服务器返回的链表数据是：" + responseString);
		try {
			Object obj = builder.mTargetClazz.newInstance();
			JSONObject jsonObject = new JSONObject(responseString);
			String info = jsonObject.getString("info");
			int code = jsonObject.getInt("code");
			String data = jsonObject.getString("data");
			ExtraBean extraBean = CommonUtils.generateExtra(info, code);
			// Copying these request flags lets the receiver tell a pull-down refresh from a page
			// append, and tell which request this reply answers.
			extraBean.isPullDown = builder.isPullDown;
			extraBean.requestCode = builder.requestCode;
			extraBean.isClean = builder.isClean;

			Method setExtraBean = builder.mTargetClazz.getMethod("setExtraBean", ExtraBean.class);
			// mTargetClazz must expose setExtraBean(ExtraBean) and setDatas(List). A reply that
			// cannot be read drops into the catch and is handed on as a failed request.
			Method setDatas = builder.mTargetClazz.getMethod("setDatas", List.class);
			// For any other code setDatas is not called, so the list keeps whatever a new instance
			// holds by default.
			if (code == 1) {
				List list = ParseUtil.parseToList(data, builder.mSubClazz);
				setDatas.invoke(obj, list);
			}
			setExtraBean.invoke(obj, extraBean);
			if (builder.mListener != null)
				builder.mListener.onGetDataByServer(obj);
			PromptManager.closeProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
			onFailure(statusCode, headers, responseString, e);
		}
	}

}
