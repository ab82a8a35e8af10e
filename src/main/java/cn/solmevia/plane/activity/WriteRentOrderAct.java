/*
 * Screen for filling in a charter order for one plane. It reads the plane handed over by the
 * previous screen and lets the user pick departure and return date-times from slide pickers. It
 * then checks the typed fields one by one, builds a RentOrderBean and posts it through HttpEngine.
 * The pickers and confirmOrder share mStartDate and mEndDate, which only the pickers set. When the
 * server answers with code 1 and an order id, the bean (now holding that id) and the plane are
 * passed on to ConfirmRentOrder.
 */
package cn.solmevia.plane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.PlaneAAAModel;
import cn.solmevia.plane.bean.RentOrderBean;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import java.util.Date;

public class WriteRentOrderAct extends BaseActivity implements View.OnClickListener {
    private TextView tv_time_start;
    private TextView tv_time_end;
    private EditText et_pause_time;
    private EditText et_time_fly;
    private EditText et_start_place;
    private EditText et_end_place;
    private EditText et_num;
    private EditText et_beizhu;
    private Button btn_confir_order;

    /**
     * Obtained in initVariable and used by both pickers to show their dialogs, so it must be set
     * before either time field is tapped.
     */
    private FragmentManager fragmentManager;
    /**
     * The plane being rented, set in getBundle. confirmOrder reads its seat limit (col4), its
     * hourly price (col7) and its id.
     */
    private PlaneAAAModel mPlaneAAAModel;
    /**
     * Set only by the picker callbacks. confirmOrder compares it with mStartDate to refuse a
     * return that is not after the departure.
     */
    private Date mEndDate;
    private Date mStartDate;

    @Override
    protected void initLayoutAndView() {
        setContentView(R.layout.activity_rent_write_order);

        tv_time_start = (TextView) findViewById(R.id.tv_time_start);
        tv_time_end = (TextView) findViewById(R.id.tv_time_end);
        et_pause_time = (EditText) findViewById(R.id.et_pause_time);
        et_time_fly = (EditText) findViewById(R.id.et_time_fly);
        et_start_place = (EditText) findViewById(R.id.et_start_place);
        et_end_place = (EditText) findViewById(R.id.et_end_place);
        et_num = (EditText) findViewById(R.id.et_num);
        et_beizhu = (EditText) findViewById(R.id.et_beizhu);
        btn_confir_order = (Button) findViewById(R.id.btn_confir_order);
    }

    @Override
    protected void initVariable() {
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void getBundle() {
        // Expects the launching Intent to carry a Bundle extra named bundle, holding the plane
        // under data. setAttribute and confirmOrder both depend on the field set here.
        mPlaneAAAModel = (PlaneAAAModel) getIntent().getBundleExtra("bundle").getSerializable("data");
    }

    @Override
    protected void setAttribute() {
        setTopUI();
        // col4 is shown as the upper bound for passengers, and confirmOrder parses the same value
        // as the seat limit.
        et_num.setHint("登机人数不能超过" + mPlaneAAAModel.getCol4());
    }

    private void setTopUI() {
        topbar_title_tv.setVisibility(View.VISIBLE);
        topbar_title_tv.setText("填写订单");
        topbar_left_btn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void addListener() {
        tv_time_start.setOnClickListener(this);
        tv_time_end.setOnClickListener(this);
        btn_confir_order.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_time_start:
                showStartTime();
                break;
            case R.id.tv_time_end:
                showEndTime();
                break;
            case R.id.btn_confir_order:
                confirmOrder();
                break;
        }
    }

    /**
     * Checks the fields in screen order: departure, return, stay time, flight time, start place,
     * destination, then passenger count. The first empty one produces a toast and nothing is sent.
     * Each value is copied into the bean as it passes, so a rejected attempt only leaves a partly
     * filled local bean behind.
     */
    private void confirmOrder() {

        final String startTime = tv_time_start.getText().toString().trim();
        String endTime = tv_time_end.getText().toString().trim();
        String pauseTime = et_pause_time.getText().toString().trim();
        String flyTime = et_time_fly.getText().toString().trim();
        String startPlace = et_start_place.getText().toString().trim();
        String endPlace = et_end_place.getText().toString().trim();
        String num = et_num.getText().toString().trim();
        String beizhu = et_beizhu.getText().toString().trim();


        final RentOrderBean bean = new RentOrderBean();


        if (TextUtils.isEmpty(startTime)) {
            PromptManager.showToast(this, "请填写出发日期");
        } else {
            bean.setGoTime(startTime);

            if (TextUtils.isEmpty(endTime))
                PromptManager.showToast(this, "请填写返程日期");
            else {
                bean.setBackTime(endTime);

                if (TextUtils.isEmpty(pauseTime))
                    PromptManager.showToast(this, "请填写停留时间");
                else {
                    bean.setStayTime(pauseTime);

                    if (TextUtils.isEmpty(flyTime))
                        PromptManager.showToast(this, "请填写飞行时间");
                    else {
                        // A flight time of exactly 0 is refused and the method returns at once,
                        // since the price derived from it below would be zero.
                        if (flyTime.equals("0")) {
                            PromptManager.showToast(this, "飞行时长必须大于0");
                            return;
                        } else
                            bean.setFlyTime(flyTime);

                        if (TextUtils.isEmpty(startPlace))
                            PromptManager.showToast(this, "请填写出发地点");
                        else {
                            bean.setFromAdd(startPlace);
                            if (TextUtils.isEmpty(endPlace))
                                PromptManager.showToast(this, "请填写前往地点");
                            else {
                                bean.setToAdd(endPlace);
                                if (TextUtils.isEmpty(num))
                                    PromptManager.showToast(this, "请填写登机人数");
                                else {
                                    bean.setCount(num);
                                    // Both the seat limit and the entered count are parsed as
                                    // whole numbers. With a limit of 6, entering 7 is refused and
                                    // entering 6 passes.
                                    int limitNum = Integer.parseInt(mPlaneAAAModel.getCol4());
                                    int numTmp = Integer.parseInt(num);
                                    if (numTmp > limitNum) {
                                        PromptManager.showToast(this, "座位数只有" + limitNum + "个,座不下得啦");
                                    }else {
                                        // The remark is optional and is copied only when something
                                        // was typed.
                                        if (!TextUtils.isEmpty(beizhu))
                                            bean.setDesc(beizhu);
                                            // The difference must be strictly negative, so equal
                                            // times fail too. A departure at 10:00 and a return at
                                            // 10:00 give 0 and are refused.
                                            if (mStartDate.getTime() - mEndDate.getTime() >= 0) {
                                                PromptManager.showToast(this, "出发日期不能大于返程日期");
                                            } else {
                                                bean.setGoodId(mPlaneAAAModel.getId());
                                                bean.setPhone(GlobalParams.mGlobalUser.getPhone());
                                                bean.setType(3);
                                                bean.setNum(1);

                                                // The total is the hourly rate times the flight
                                                // hours. A col7 of 500 and 3 hours give 1500. A col7
                                                // of 8000 and 3 hours give 24000, which is over
                                                // 20000 and so marks the order as over budget.
                                                float hMoney = Float.parseFloat(mPlaneAAAModel.getCol7());
                                                float flyTimeTmp = Float.parseFloat(flyTime);
                                                float totalMoney = hMoney * flyTimeTmp;

                                                bean.setPrice(totalMoney);
                                                if (totalMoney > 20000)
                                                    bean.setBudget(true);
                                                bean.setNum(1);
                                                // The hourly price as a whole number.
                                                bean.setAmount((int) hMoney);

                                                // The bean is sent in a Bundle under data, with a
                                                // progress dialog shown while the request runs.
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("data", bean);
                                                PromptManager.showProgressDialog(this);
                                                HttpEngine.getInstance().postOrder(bundle, new ICommonCallBack() {
                                                    @Override
                                                    public void onGetDataByServer(Object object) {
                                                        ExtraBean extraBean = (ExtraBean) object;

                                                        // Only code 1 is acted on. In that case the server's
                                                        // info field is taken as the new order id.
                                                        if (extraBean.code == 1) {

                                                            String orderId = extraBean.info;


                                                            if (!TextUtils.isEmpty(orderId)) {
                                                                bean.setOrderId(orderId);
                                                                // The next screen receives the order under data1 and
                                                                // the plane under data2, wrapped in a Bundle extra
                                                                // named bundle. This is the same layout this screen
                                                                // expects for its own input.
                                                                Intent intent = new Intent(WriteRentOrderAct.this, ConfirmRentOrder.class);
                                                                Bundle bundle = new Bundle();
                                                                bundle.putSerializable("data1", bean);
                                                                bundle.putSerializable("data2", mPlaneAAAModel);
                                                                intent.putExtra("bundle", bundle);
                                                                startActivity(intent);
                                                            } else {
                                                                PromptManager.showToast(WriteRentOrderAct.this, "未获取到订单ID，请稍后再试");
                                                            }

                                                        }

                                                    }

                                                });
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    /**
     * Opens a 24-hour date-time picker. The chosen Date is kept in mEndDate for the ordering
     * check, and its formatted text fills the return field that confirmOrder tests for emptiness.
     */
    private void showEndTime() {
        SlideDateTimePicker.Builder builder = new SlideDateTimePicker.Builder(fragmentManager);

        builder.setIs24HourTime(true);

        builder.setListener(new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                mEndDate = date;
                tv_time_end.setText(CommonUtils.generateTime(date));
            }
        });

        builder.build().show();
    }

    /**
     * Works like showEndTime, but for the departure field and mStartDate.
     */
    private void showStartTime() {

        SlideDateTimePicker.Builder builder = new SlideDateTimePicker.Builder(fragmentManager);

        builder.setIs24HourTime(true);

        builder.setListener(new SlideDateTimeListener() {
            @Override
            public void onDateTimeSet(Date date) {
                mStartDate = date;
                tv_time_start.setText(CommonUtils.generateTime(date));
            }
        });

        builder.build().show();
    }


}
