/*
 * Singleton that turns each server call into an asynchronous POST to Config.API plus an endpoint
 * name, with every Bundle entry sent as a form parameter. Public methods choose the endpoint and
 * the class the reply should become, then hand off to single (one object, via
 * DefaultRespondListener), list (a WrapExtraBeanAndList whose items are of a sub class, via
 * ListRespondListener) or extra (just code and info). getAdvertising uses its own handler. All of
 * these paths end in post and the one shared AsyncHttpClient. extra and getAdvertising call
 * onGetDataByServer themselves; single and list leave that to their listener classes, which get a
 * Builder holding the callback and the Bundle flags.
 */
package cn.solmevia.plane.engine;

import android.content.Context;
import android.os.Bundle;

import cn.solmevia.plane.bean.ChildReply;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.GetAreasModel;
import cn.solmevia.plane.bean.GetPlaneBBBModel;
import cn.solmevia.plane.bean.GetPlaneCCCModel;
import cn.solmevia.plane.bean.GetSaleGoodsModel;
import cn.solmevia.plane.bean.GetSchoolModel;
import cn.solmevia.plane.bean.GetSellersModel;
import cn.solmevia.plane.bean.GetUserCommentsModel;
import cn.solmevia.plane.bean.GetWTFCommentsModel;
import cn.solmevia.plane.bean.InteractionChildReply;
import cn.solmevia.plane.bean.MapPlaneA;
import cn.solmevia.plane.bean.MapPlaneB;
import cn.solmevia.plane.bean.Message;
import cn.solmevia.plane.bean.MyForm;
import cn.solmevia.plane.bean.Order;
import cn.solmevia.plane.bean.PlaneAAAModel;
import cn.solmevia.plane.bean.SellerMessageComment;
import cn.solmevia.plane.bean.StringBean;
import cn.solmevia.plane.bean.User;
import cn.solmevia.plane.bean.UserCommentReplyModel;
import cn.solmevia.plane.bean.Version;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.ParseUtil;
import cn.solmevia.plane.utils.PromptManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

/**
 * 所有的网络请求：Bundle里的参数原样提交到 Config.API + 接口名
 */
public class HttpEngine {
    /**
     * Created lazily by getInstance, which is synchronized so that two threads can't each build an
     * engine.
     */
    private static HttpEngine sInstance;
    /**
     * One client serves every request and every call to cancelTheRequest.
     */
    private AsyncHttpClient mClient = new AsyncHttpClient() {
        /**
         * 每个请求用自己的HttpContext：共用一个时，同时进行的请求会拿到别人已释放的连接而失败
         */
        @Override
        protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                            String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.sendRequest(client, new BasicHttpContext(), uriRequest, contentType, responseHandler, context);
        }
    };

    public static synchronized HttpEngine getInstance() {
        if (sInstance == null) sInstance = new HttpEngine();
        return sInstance;
    }

    /**
     * 取消这个Context发起的请求
     */
    public void cancelTheRequest(Context context, boolean mayInterruptIfRunning) {
        mClient.cancelRequests(context, mayInterruptIfRunning);
    }

    /**
     * Sends an empty Bundle: no parameters, and the Builder gets false, false and 0 for
     * isPullDown, isClean and requestCode.
     */
    public void checkVersion(ICommonCallBack cb) { single("CheckVersion", new Bundle(), cb, Version.class); }

    public void login(Bundle b, ICommonCallBack cb) { single("Login", b, cb, User.class); }

    public void register(Bundle b, ICommonCallBack cb) { single("Register", b, cb, User.class); }

    public void modifyUserInfo(Bundle b, ICommonCallBack cb) { single("ModifyUserInfo", b, cb, User.class); }

    public void getInteractive(Bundle b, ICommonCallBack cb) { list("GetUserComments", b, cb, GetUserCommentsModel.class); }

    public void addUserComments(Bundle b, ICommonCallBack cb) { single("AddUserComment", b, cb, StringBean.class); }

    /**
     * Builds its own Bundle holding only the id, so the Builder flags default to false, false and
     * 0.
     */
    public void deleteUserDynamic(int id, ICommonCallBack cb) {
        Bundle b = new Bundle();
        b.putInt("id", id);
        single("DeleteUserComment", b, cb, StringBean.class);
    }

    public void commentInterSb(Bundle b, ICommonCallBack cb) { single("AddUserCommentReply", b, cb, InteractionChildReply.class); }

    public void likeUserParenComments(Bundle b, ICommonCallBack cb) { single("LikeUserComment", b, cb, StringBean.class); }

    public void getBrotherComments(Bundle b, ICommonCallBack cb) { list("GetWTFComments", b, cb, GetWTFCommentsModel.class); }

    public void addBrotherComment(Bundle b, ICommonCallBack cb) { single("AddWTFComment", b, cb, StringBean.class); }

    public void commentBrother(Bundle b, ICommonCallBack cb) { single("AddWTFCommentReply", b, cb, InteractionChildReply.class); }

    public void likeBrotherParentComments(Bundle b, ICommonCallBack cb) { single("LikeWTFComment", b, cb, StringBean.class); }

    public void getGoodComments(Bundle b, ICommonCallBack cb) { list("GetGoodComments", b, cb, SellerMessageComment.class); }

    public void commentGoodJustText(Bundle b, ICommonCallBack cb) { single("AddGoodComment", b, cb, StringBean.class); }

    public void commentGoodsParentComment(Bundle b, ICommonCallBack cb) { single("AddGoodCommentReply", b, cb, ChildReply.class); }

    public void likeGoodsParenComments(Bundle b, ICommonCallBack cb) { single("LikeGoodComment", b, cb, StringBean.class); }

    public void getDynamicCommentsById(Bundle b, ICommonCallBack cb) { list("GetSellerMessageComments", b, cb, SellerMessageComment.class); }

    public void commentDynamicJustText(Bundle b, ICommonCallBack cb) { single("AddSellerMessageComment", b, cb, StringBean.class); }

    public void commentDynamicParentComment(Bundle b, ICommonCallBack cb) { single("AddSellerMessageCommentReply", b, cb, ChildReply.class); }

    public void likeDynamicParentComments(Bundle b, ICommonCallBack cb) { single("LikeSellerMessageComment", b, cb, StringBean.class); }

    public void likeDynamic(Bundle b, ICommonCallBack cb) { single("LikeSellerMessage", b, cb, StringBean.class); }

    public void getScheduledAirports(Bundle b, ICommonCallBack cb) { list("GetAreas", b, cb, GetAreasModel.class); }

    public void getScheduledCompany(Bundle b, ICommonCallBack cb) { list("GetSellers", b, cb, GetSellersModel.class); }

    public void getSpecialFlights(Bundle b, ICommonCallBack cb) { list("GetPlaneCCC", b, cb, GetPlaneCCCModel.class); }

    public void getPlaneRount(Bundle b, ICommonCallBack cb) { list("GetPlaneBBB", b, cb, GetPlaneBBBModel.class); }

    /**
     * isRent does two jobs. It picks the item class (MapPlaneA when true; MapPlaneB when false or
     * absent), and like every entry it is also posted to the server.
     */
    public void getMapPlanes(Bundle b, ICommonCallBack cb) {
        list("GetMapPlanes", b, cb, b.getBoolean("isRent") ? MapPlaneA.class : MapPlaneB.class);
    }

    /**
     * A type of 1 parses items as GetAreasModel. Any other value, or a missing type (which getInt
     * reads as 0), parses them as GetSellersModel.
     */
    public void searchRent(Bundle b, ICommonCallBack cb) {
        list("SearchRent", b, cb, b.getInt("type") == 1 ? GetAreasModel.class : GetSellersModel.class);
    }

    public void searchSchool(Bundle b, ICommonCallBack cb) { list("SearchSchool", b, cb, GetSchoolModel.class); }

    /**
     * isDomestic：true 国内航校，false 国外航校
     */
    public void getDomesticSchools(Bundle b, ICommonCallBack cb, boolean isDomestic) {
        // Writes into the caller's Bundle, so the flag stays set there after the call and is
        // posted with the other entries.
        b.putBoolean("isDomestic", isDomestic);
        list("GetSchools", b, cb, GetSchoolModel.class);
    }

    public void getBuyPlane(Bundle b, ICommonCallBack cb) { list("GetPlaneAAA", b, cb, PlaneAAAModel.class); }

    public void getEquipments(Bundle b, ICommonCallBack cb) { list("GetSaleGoods", b, cb, GetSaleGoodsModel.class); }

    public void addCollection(Bundle b, ICommonCallBack cb) { single("AddCollection", b, cb, StringBean.class); }

    public void getCollection(Bundle b, ICommonCallBack cb) {
        // isGoods true parses items as GetSaleGoodsModel; false or missing parses them as
        // PlaneAAAModel.
        list("GetCollection", b, cb, b.getBoolean("isGoods") ? GetSaleGoodsModel.class : PlaneAAAModel.class);
    }

    public void deleteUserCollection(Bundle b, ICommonCallBack cb) { single("DeleteCollection", b, cb, StringBean.class); }

    public void getMessages(Bundle b, ICommonCallBack cb) { list("GetMessages", b, cb, Message.class); }

    public void sendSignUp(Bundle b, ICommonCallBack cb) { single("AddSignUp", b, cb, StringBean.class); }

    public void getMyOrders(Bundle b, ICommonCallBack cb) { list("GetOrders", b, cb, Order.class); }

    public void getMyForms(Bundle b, ICommonCallBack cb) { list("GetForms", b, cb, MyForm.class); }

    public void getMyComments(Bundle b, ICommonCallBack cb) { list("GetMyComments", b, cb, UserCommentReplyModel.class); }

    public void addFeedBack(Bundle b, ICommonCallBack cb) { single("AddFeedBack", b, cb, StringBean.class); }

    public void resetPassword(Bundle b, ICommonCallBack cb) { single("ResetPassword", b, cb, StringBean.class); }

    /**
     * 广告：data数组交给ParseUtil.parseAdvertising
     */
    public void getAdvertising(Bundle b, final ICommonCallBack cb) {
        // Skips Builder and the listener classes. On success, the whole response text goes through
        // parseSpecifiedDataContent and then parseAdvertising, and the result goes to the
        // callback. On failure the callback gets a String instead, so it receives either the
        // parsed result or that message.
        post("GetAdvertising", b, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String s) {
                cb.onGetDataByServer(ParseUtil.parseAdvertising(ParseUtil.parseSpecifiedDataContent(s)));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                cb.onGetDataByServer("请求失败");
            }
        });
    }

    /**
     * 上传头像：返回ExtraBean，成功时info是图片地址；成功时不关闭进度框，下一步还要用
     */
    public void modifyHead(Bundle b, ICommonCallBack cb) { extra("ModifyHead", b, cb, false, false); }

    /**
     * 修改用户头像地址：返回Integer（code）
     */
    public void modifyUserImg(Bundle b, ICommonCallBack cb) { extra("ModifyUserImg", b, cb, true, true); }

    /**
     * 提交订单：返回ExtraBean，成功时info是订单号
     */
    public void postOrder(Bundle b, ICommonCallBack cb) { extra("AddOrder", b, cb, false, true); }

    /**
     * The Builder is attached before post, so the listener already holds the target class and
     * callback when the asynchronous reply arrives.
     */
    private void single(String name, Bundle b, ICommonCallBack cb, Class target) {
        DefaultRespondListener listener = new DefaultRespondListener();
        listener.setBuilder(builder(b, cb, target, null));
        post(name, b, listener);
    }

    /**
     * The target is always WrapExtraBeanAndList; sub is the class of each item in its datas, for
     * example GetAreasModel for GetAreas.
     */
    private void list(String name, Bundle b, ICommonCallBack cb, Class sub) {
        ListRespondListener listener = new ListRespondListener();
        listener.setBuilder(builder(b, cb, WrapExtraBeanAndList.class, sub));
        post(name, b, listener);
    }

    /**
     * A missing isPullDown, isClean or requestCode reads as false, false or 0. These keys are not
     * removed from the Bundle, so post sends them to the server too.
     */
    private Builder builder(Bundle b, ICommonCallBack cb, Class target, Class sub) {
        Builder builder = new Builder();
        builder.mListener = cb;
        builder.mTargetClazz = target;
        builder.mSubClazz = sub;
        builder.isPullDown = b.getBoolean("isPullDown");
        builder.isClean = b.getBoolean("isClean");
        builder.requestCode = b.getInt("requestCode");
        return builder;
    }

    /**
     * 只要code和info的请求：成功失败都回调，isInteger时回调code
     */
    private void extra(String name, Bundle b, final ICommonCallBack cb, final boolean isInteger, final boolean isCloseDialog) {
        // Reads only code and info from the JSON body and turns them into an ExtraBean. Both
        // outcomes go through back, which closes the progress dialog when asked and calls the
        // callback once.
        post(name, b, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    // A missing info or code key, or a body that isn't JSON, throws, and the
                    // handler routes it to onFailure, so a bad body still ends in a callback.
                    back(CommonUtils.generateExtra(json.getString("info"), json.getInt("code")));
                } catch (Exception e) {
                    onFailure(statusCode, headers, s, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                // Failure reports code 0 with a fixed message. With isInteger the caller sees only
                // that 0, which looks the same as a server reply whose code is 0.
                back(CommonUtils.generateExtra("请求失败，请稍后重试", 0));
            }

            private void back(ExtraBean extraBean) {
                // With isCloseDialog false (modifyHead), the dialog stays open on both success and
                // failure.
                if (isCloseDialog) PromptManager.closeProgressDialog();
                // isInteger hands over only the code as an Integer; otherwise the callback gets
                // the whole ExtraBean with code and info.
                cb.onGetDataByServer(isInteger ? (Object) extraBean.code : extraBean);
            }
        });
    }

    /**
     * Bundle里的每一项都作为参数提交，对象转成json
     */
    private void post(String name, Bundle b, ResponseHandlerInterface handler) {
        RequestParams params = new RequestParams();
        // Every key is sent, including the isPullDown, isClean and requestCode flags that the
        // Builder also reads.
        for (String key : b.keySet()) {
            Object value = b.get(key);
            // Null values are skipped, so such a key is not sent at all. Strings, numbers and
            // booleans go as their toString text (true becomes "true", 3 becomes "3"); anything
            // else, such as a bean or a list, goes through parseBeanToJsonStr.
            if (value != null)
                params.put(key, value instanceof String || value instanceof Number || value instanceof Boolean
                        ? value.toString() : ParseUtil.parseBeanToJsonStr(value));
        }
        // The URL is Config.API followed by the endpoint name, for example API plus "Login". The
        // call returns at once, and the handler runs when the reply comes back.
        mClient.post(Config.API + name, params, handler);
    }
}
