/*
 * Converts between JSON text and the app's beans. fastjson handles whole-bean conversion, while
 * org.json reads single fields of server replies (Code, Info, data), a location reply and the
 * advertising list. Most field readers print the JSONException and return a default such as "" or
 * 0 instead of throwing, so a missing field reads the same as an empty value. parseAdvertising
 * builds Advertising objects and, by type, parses the nested good object through
 * parseJsonStrToBean.
 */
package cn.solmevia.plane.utils;

import android.text.TextUtils;

import cn.solmevia.plane.bean.Advertising;
import cn.solmevia.plane.bean.GetSaleGoodsModel;
import cn.solmevia.plane.bean.PlaneAAAModel;
import cn.solmevia.plane.bean.User;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtil {

    /**
     * 将javabean转化成json
     */
    public static String parseBeanToJsonStr(Object object) {
        // null gives an empty string, not the text "null".
        return object != null ? JSON.toJSONString(object) : "";
    }

    public static String toJsonStr(User user) {
        // Only user name, phone and password are written, under capitalised keys.
        JSONObject jsonObject = new JSONObject();
        String s;
        try {
            jsonObject.put("UserName", user.getUserName());
            jsonObject.put("Phone", user.getPhone());
            jsonObject.put("Password", user.getPassword());
            s = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            s = "";
        }
        return s;
    }

    /**
     * 将字符串转化成JavaBean对象
     *
     * @param jsonStr
     * @param t
     * @return
     */
    public static <T> T parseJsonStrToBean(String jsonStr, Class<T> t) {

        // Null or empty input gives null without calling fastjson.
        return TextUtils.isEmpty(jsonStr) ? null : JSON.parseObject(jsonStr, t);
    }

    /**
     * 回调之后，对于获取到的json数据二次解析，获取对应的集合对象
     *
     * @param json
     * @param type
     * @param <T>
     * @return
     */
    public static <T> List<T> parseToList(String json, Class<T> type) {
        return JSON.parseArray(json, type);
    }

    /**
     * 解析成特定的字符串
     *
     * @param json
     * @return
     */
    public static String parseSpecifiedDataContent(String json) {
        String string;
        try {
            // getString also accepts a nested object or array and returns its JSON text, which can
            // then go to parseToList or parseJsonStrToBean.
            string = new JSONObject(json).getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
            string = "";
        }
        return string;
    }

    /**
     * 获取状态码
     *
     * @param json
     * @return
     */
    public static int parseStatus(String json) {
        int i = 0;
        try {
            // 0 comes back both for a real Code of 0 and when Code is missing or the text is not
            // JSON.
            i = new JSONObject(json).getInt("Code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * 获取相关信息
     *
     * @param json
     * @return
     */
    public static String parseInfo(String json) {
        String string;
        try {
            string = new JSONObject(json).getString("Info");
        } catch (JSONException e) {
            e.printStackTrace();
            string = "";
        }
        return string;
    }

    public static StringBuilder parseLocation(String responseString) {
        String result;
        String addressComponent;
        JSONObject addressJson;
        StringBuilder sb = new StringBuilder();
        try {
            // result and addressComponent are read as strings and parsed again; city and district
            // are joined with no separator. If a later step fails, whatever was appended is
            // returned, e.g. only the city when district is missing.
            result = new JSONObject(responseString).getString("result");
            addressComponent = new JSONObject(result).getString("addressComponent");
            addressJson = new JSONObject(addressComponent);
            sb.append(addressJson.getString("city"));
            sb.append(addressJson.getString("district"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb;
    }

    /**
     * 解析广告
     */
    public static WrapExtraBeanAndList parseAdvertising(String jsonStr) {

        WrapExtraBeanAndList list = new WrapExtraBeanAndList();

        try {
            // An exception on any element, such as a missing key, ends the loop; setDatas is then
            // skipped and the wrapper comes back without data.
            JSONArray jsonArray = new JSONArray(jsonStr);

            List data = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // 创建对象
                Advertising advertising = new Advertising();
                JSONObject jobj = (JSONObject) jsonArray.get(i);
                advertising.setName(jobj.getString("name"));
                advertising.setLink(jobj.getString("link"));
                advertising.setDesc(jobj.getString("desc"));
                advertising.setImg(jobj.getString("img"));
                advertising.setPosition(jobj.getString("position"));
                int type = jobj.getInt("type");
                advertising.setType(type);
                // A JSON null reads back as JSONObject.NULL, whose string form is "null", so this
                // check is what skips empty goods.
                Object jsonObject = jobj.get("good");
                if (jsonObject != null && !jsonObject.toString().equals("null")) {


                    // good is assumed to be an object; its text is parsed again into the model
                    // chosen by type.
                    String good = ((JSONObject) jsonObject).toString();

                    // 如果等于0
                    switch (type) {
                        case 0:
                            break;
                            // 如果等于1
                        case 1:
                            // Type 1 fills PlaneAAAModel and type 2 GetSaleGoodsModel; type 0 and
                            // others keep no model, matching the click handling in
                            // CommonUtils.setAdvertisingAdapter.
                            PlaneAAAModel model = ParseUtil.parseJsonStrToBean
                                    (good, PlaneAAAModel.class);
                            advertising.setPlaneAAAModel(model);
                            break;
                            // 如果等于2
                        case 2:
                            GetSaleGoodsModel getSaleGoodsModel = ParseUtil.parseJsonStrToBean
                                    (good, GetSaleGoodsModel.class);
                            advertising.setGetSaleGoodsModel(getSaleGoodsModel);
                            break;
                        default:
                            break;
                    }
                    data.add(advertising);

                } else {
                    // Ads without goods are still kept.
                    data.add(advertising);
                }
            }

            list.setDatas(data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
