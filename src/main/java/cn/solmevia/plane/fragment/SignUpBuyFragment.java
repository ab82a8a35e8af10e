/*
 * Collects a purchase request from nine text fields, checks it on the device and sends it to the
 * server as a sign-up with type 0. Tapping the sign-up button calls sendBuyEngine. It reads and
 * trims every field and stops with a toast at the first failed check. Otherwise it shows a
 * progress dialog and hands a Bundle to HttpEngine, with this fragment as the callback. The
 * server's answer comes back through onGetDataByServer, which shows the returned message only for
 * a success code.
 */
package cn.solmevia.plane.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.solmevia.plane.R;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.StringBean;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.IdcardUtils;
import cn.solmevia.plane.utils.PromptManager;

/**
 * desc:(购买界面)
 */

public class SignUpBuyFragment extends BaseFragment implements ICommonCallBack {

    private Button btn_sign_up;
    /**
     * All of these are EditText, including the two with a tv_ prefix, because findView casts them
     * to EditText.
     */
    private EditText et_user_name, et_phone, et_card, et_address, tv_plane_type, tv_type,
            et_min_money, et_max_money, et_requirments;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy_plane, container, false);
        return view;
    }

    @Override
    protected void findView() {
        // getView() returns the layout inflated in onCreateView, so this method only works after
        // onCreateView has returned.
        View view = getView();
        btn_sign_up = (Button) view.findViewById(R.id.btn_sign_up);
        et_user_name = (EditText) view.findViewById(R.id.et_user_name);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_card = (EditText) view.findViewById(R.id.et_id_card);
        et_address = (EditText) view.findViewById(R.id.et_address);
        tv_plane_type = (EditText) view.findViewById(R.id.tv_plane_type);
        tv_type = (EditText) view.findViewById(R.id.tv_type);
        et_min_money = (EditText) view.findViewById(R.id.et_min_money);
        et_max_money = (EditText) view.findViewById(R.id.et_max_money);
        et_requirments = (EditText) view.findViewById(R.id.et_requirments);
    }

    @Override
    protected void setAttribute() {
    }

    @Override
    protected void setListener() {
        btn_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBuyEngine();
            }
        });
    }

    /**
     * 购买
     */
    private void sendBuyEngine() {
        // Each value is trimmed, so a field holding only spaces counts as empty in the checks
        // below.
        String name = et_user_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String idCard = et_card.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        String jixing = tv_plane_type.getText().toString().trim();
        String xinghao = tv_type.getText().toString().trim();
        String minMoney = et_min_money.getText().toString().trim();
        String maxMoney = et_max_money.getText().toString().trim();
        String requirments = et_requirments.getText().toString().trim();
        // Checks run in a fixed order, and only the first failure is reported. With an empty name
        // and a badly formed phone number, the user sees only the name prompt and no request is
        // sent.
        if (TextUtils.isEmpty(name)) {
            PromptManager.showToast(mContext, "请输入用户名");
        } else if (TextUtils.isEmpty(phone)) {
            PromptManager.showToast(mContext, "请输入手机号码");
        } else if (TextUtils.isEmpty(idCard)) {
            PromptManager.showToast(mContext, "请输入身份证号码");
        } else if (TextUtils.isEmpty(address)) {
            PromptManager.showToast(mContext, "请输入地址信息");
        } else if (TextUtils.isEmpty(jixing)) {
            PromptManager.showToast(mContext, "请输入机型");
        } else if (TextUtils.isEmpty(xinghao)) {
            PromptManager.showToast(mContext, "请输入型号");
        } else if (TextUtils.isEmpty(minMoney)) {
            PromptManager.showToast(mContext, "请输入最低价格");
        } else if (TextUtils.isEmpty(maxMoney)) {
            PromptManager.showToast(mContext, "请输入最高价格");
        } else if (TextUtils.isEmpty(requirments)) {
            PromptManager.showToast(mContext, "请输入您的要求");
        } else if (!CommonUtils.isTel(phone)) {
            PromptManager.showToast(mContext, "请输入正确格式的手机号码");
        } else if (!IdcardUtils.validateCard(idCard)) {
            PromptManager.showToast(mContext, "请输入正确格式的身份证号码");
        } else {
            // The progress dialog is shown only on the branch that actually sends the request.
            PromptManager.showProgressDialog(mContext);
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            bundle.putString("phone", phone);
            bundle.putString("idCard", idCard);
            bundle.putString("address", address);
            bundle.putString("model", jixing);
            bundle.putString("typeName", xinghao);
            // The prices go out as the trimmed text the user typed, under the generic keys start
            // and end.
            bundle.putString("start", minMoney);
            bundle.putString("end", maxMoney);
            bundle.putString("desc", requirments);
            // Type 0 marks this shared sign-up request as a purchase.
            bundle.putInt("type", 0);
            // Passing this as the callback routes the server reply to onGetDataByServer.
            HttpEngine.getInstance().sendSignUp(bundle, this);
        }
    }

    @Override
    public void onGetDataByServer(Object object) {
        // Replies of any other type are ignored. For a StringBean, the server's info text is shown
        // only when its code equals 1; other codes produce no message here.
        if(object instanceof StringBean){
            StringBean mBean = (StringBean)object;
            ExtraBean extraBean = mBean.getExtraBean();
            if(extraBean.code == 1){
                PromptManager.showToast(mContext,extraBean.info);
            }
        }
    }
}
