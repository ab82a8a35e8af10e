/*
 * Shows a just-placed order for confirmation and sends the user on to the payment terms screen.
 * getBundle must run before setAttribute, which reads mOrder and mItem to fill in the order
 * number, item name, time and amount. The pay button reuses the shown order and amount text, and
 * the PayInfoActivity result only produces a toast.
 */
package cn.solmevia.plane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.bean.RentOrderBean;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;

import java.util.Date;

/**
 * 确认订单: the posted order ("data1", with its orderId) and the ordered item ("data2"), and the pay
 * step. Online payment is not available, so the order stays unpaid.
 */
public class ConfirmRentOrder extends BaseActivity {

	/**
	 * Request code that marks the PayInfoActivity result in onActivityResult.
	 */
	private static final int REQUEST_PAY = 1;

	private TextView tv_order_id;
	private TextView tv_name;
	private TextView tv_time;
	private TextView tv_price;
	private Button btn_pay;

	private RentOrderBean mOrder;
	/**
	 * Typed as Object because only OrderActivity.nameOf reads it, to get the display name.
	 */
	private Object mItem;

	@Override
	protected void initLayoutAndView() {
		setContentView(R.layout.activity_confirm_rent_order);
		tv_order_id = (TextView) findViewById(R.id.tv_order_id);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_price = (TextView) findViewById(R.id.tv_price);
		btn_pay = (Button) findViewById(R.id.btn_pay);
	}

	@Override
	protected void getBundle() {
		// Expects the starting intent to carry a Bundle under "bundle". mOrder must be non-null,
		// because setAttribute reads it directly.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		mOrder = (RentOrderBean) bundle.getSerializable("data1");
		mItem = bundle.getSerializable("data2");
	}

	@Override
	protected void setAttribute() {
		topbar_title_tv.setVisibility(View.VISIBLE);
		topbar_title_tv.setText("确认订单");
		topbar_left_btn.setVisibility(View.VISIBLE);
		tv_order_id.setText("订单号：" + mOrder.getOrderId());
		tv_name.setText(OrderActivity.nameOf(mItem));
		// Only a rent order has travel dates; other orders show when they were placed.
		if (TextUtils.isEmpty(mOrder.getGoTime()))
			tv_time.setText("下单时间：" + CommonUtils.generateTime(new Date()));
		else
			tv_time.setText("出发：" + mOrder.getGoTime() + "\n返程：" + mOrder.getBackTime());
		// priceText formats the amount, and the unit 元 is appended here.
		tv_price.setText("金额：" + OrderActivity.priceText(mOrder.getPrice()) + "元");
	}

	@Override
	protected void addListener() {
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConfirmRentOrder.this, PayInfoActivity.class);
				Bundle bundle = new Bundle();
				// Builds the summary from the shown labels: the order-number line, a line break,
				// then the amount line. PayInfoActivity therefore displays exactly what this
				// screen shows.
				bundle.putString("data", tv_order_id.getText() + "\n" + tv_price.getText());
				intent.putExtra("bundle", bundle);
				startActivityForResult(intent, REQUEST_PAY);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PayInfoActivity answers 5 with "isAgreen" when the terms were agreed to.
		if (requestCode == REQUEST_PAY && resultCode == 5 && data.getBooleanExtra("isAgreen", false))
			PromptManager.showToast(this, "暂不支持在线支付，订单未支付");
	}
}
