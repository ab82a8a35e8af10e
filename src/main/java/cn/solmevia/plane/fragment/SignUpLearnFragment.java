/*
 * Collects a sign-up for flying lessons and sends it to the server through the same
 * HttpEngine.sendSignUp call the purchase form uses, with type 1. The form holds personal details,
 * the aircraft model and type, a start and end time picked from date-time dialogs, and a status
 * text. The hosting code must pass a FragmentManager through setFragmentManager before either time
 * field is tapped, because both dialogs are built on it. Tapping a time field opens a 24-hour
 * SlideDateTimePicker whose listener writes the formatted date into that field. The sign-up button
 * runs sendSignUp, which validates and posts, and the reply returns through onGetDataByServer.
 */
package cn.solmevia.plane.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.StringBean;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.IdcardUtils;
import cn.solmevia.plane.utils.PromptManager;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import java.util.Date;

/**
 * desc:(学习飞行    )
 */

public class SignUpLearnFragment extends BaseFragment implements ICommonCallBack {

    /**
     * The two time fields are plain TextViews that the pickers fill, so their text is the string
     * CommonUtils.generateTime produced.
     */
    private TextView tv_start_time, tv_end_time;
    /**
     * Assigned only in setFragmentManager and null until then.
     */
    private FragmentManager fragmentManager;
    private EditText et_user_name, et_phone, et_id_card, et_address, tv_plane_type,
            tv_type,et_my_status;
    private Button btn_sign_up;

    /**
     * Must be called before the user taps a time field, since showStartDialog and showEndDialog
     * pass this manager to the picker builder.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void setAttribute() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learn_plane, container, false);
        return view;
    }

    @Override
    protected void findView() {
        // getView() returns the layout inflated in onCreateView, so this only works after
        // onCreateView has returned.
        View view = getView();
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        et_user_name = (EditText) view.findViewById(R.id.et_user_name);
        et_phone = (EditText) view.findViewById(R.id.et_phone);
        et_id_card = (EditText) view.findViewById(R.id.et_id_card);
        et_address = (EditText) view.findViewById(R.id.et_address);
        tv_plane_type = (EditText) view.findViewById(R.id.tv_plane_type);
        tv_type = (EditText) view.findViewById(R.id.tv_type);
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        btn_sign_up = (Button) view.findViewById(R.id.btn_sign_up);
        et_my_status = (EditText) view.findViewById(R.id.et_my_status);
    }

    @Override
    protected void setListener() {
        btn_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSignUp();
            }
        });
        // Each time field opens its own picker. The two handlers differ only in which TextView
        // receives the chosen date.
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStartDialog();
            }
        });

        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEndDialog();
            }
        });
    }

    /**
     * 显示结束时间
     */
    private void showEndDialog() {
        // 设置时间
        SlideDateTimePicker.Builder builder = new SlideDateTimePicker.Builder(fragmentManager);
        // The picker shows hours in 24-hour form.
        builder.setIs24HourTime(true);
        builder.setListener(new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                // This listener is the only code here that writes the end field, and the formatted
                // text it sets is what sendSignUp later sends as end.
                tv_end_time.setText(CommonUtils.generateTime(date));
            }
        });
        // A new builder and dialog are created on every tap, so no picker state is kept between
        // taps.
        builder.build().show();
    }

    /**
     * 显示开始时间
     */
    private void showStartDialog() {
        //设置时间
        SlideDateTimePicker.Builder builder = new SlideDateTimePicker.Builder(fragmentManager);
        builder.setIs24HourTime(true);
        builder.setListener(new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                // This listener is the only code here that writes the start field, and its
                // formatted text becomes the start value sent by sendSignUp.
                tv_start_time.setText(CommonUtils.generateTime(date));
            }
        });
        builder.build().show();
    }


    /**
     * 报名
     */
    private void sendSignUp() {
        // Each value is trimmed, so a field holding only spaces counts as empty in the checks
        // below.
        String name = et_user_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String idCard = et_id_card.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        String jixing = tv_plane_type.getText().toString().trim();
        String xinghao = tv_type.getText().toString().trim();
        // Times are read back as the formatted text shown in the TextViews, not as Date values,
        // and the two are not compared with each other here.
        String startTime = tv_start_time.getText().toString().trim();
        String endTime = tv_end_time.getText().toString().trim();
        String status = et_my_status.getText().toString().trim();
        // Checks run in a fixed order, and only the first failure is reported. If the name is
        // filled, the phone is empty and no end time was picked, only the phone prompt appears and
        // nothing is sent.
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
        } else if (TextUtils.isEmpty(startTime)) {
            PromptManager.showToast(mContext, "请输入开始日期");
        } else if (TextUtils.isEmpty(endTime)) {
            PromptManager.showToast(mContext, "请输入结束日期");
        } else if (TextUtils.isEmpty(status)) {
            PromptManager.showToast(mContext, "请输入你状态");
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
            // These are the same keys as the purchase form. "start" and "end" carry the chosen
            // times here instead of prices, "desc" carries the status, and "type" 1 marks learning
            // (0 is the purchase form).
            bundle.putString("start", startTime);
            bundle.putString("end", endTime);
            bundle.putString("desc", status);
            bundle.putInt("type", 1);
            // Passing this as the callback routes the server reply to onGetDataByServer below.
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
