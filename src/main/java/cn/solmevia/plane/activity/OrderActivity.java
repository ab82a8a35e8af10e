/*
 * Builds an order for one bookable item and sends it once the buyer agrees to the rules. getBundle
 * reads the item from the "bundle" extra, and setItem stores its type, id, unit price and unit
 * label; setAttribute then shows these fields. confirmOrder checks login, turns the count and note
 * into mBean, and opens InstructionActivity. onActivityResult calls postOrder only after
 * agreement. A successful post hands mBean, now carrying the order id, and the original item to
 * ConfirmRentOrder, then closes this screen.
 */
package cn.solmevia.plane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.bean.ExtraBean;
import cn.solmevia.plane.bean.GetPlaneBBBModel;
import cn.solmevia.plane.bean.GetPlaneCCCModel;
import cn.solmevia.plane.bean.GetSaleGoodsModel;
import cn.solmevia.plane.bean.PlaneAAAModel;
import cn.solmevia.plane.bean.RentOrderBean;
import cn.solmevia.plane.bean.SchoolPlaneModel;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.CommonUtils;
import cn.solmevia.plane.utils.PromptManager;

import java.io.Serializable;

/**
 * 填写订单: a charter, a route seat, equipment, a plane or a course. The item comes as "data" in
 * the "bundle" extra; its class picks the order type, since the callers' flags overlap.
 */
public class OrderActivity extends BaseActivity {

	/**
	 * Request code for the rules screen; onActivityResult only acts on results carrying it.
	 */
	private static final int REQUEST_RULES = 1;

	private TextView tv_name;
	private TextView tv_price;
	private EditText et_num;
	private EditText et_beizhu;
	private Button btn_confir_order;

	/**
	 * The item as received; nameOf reads it for the title, and postOrder passes it on unchanged as
	 * "data2".
	 */
	private Serializable mData;
	/** 1 包机, 2 航线, 4 装备, 5 买飞机, 6 课程 (3 is the rent order of WriteRentOrderAct) */
	private int mType;
	private int mGoodId;
	/**
	 * Unit price, parsed by setItem; the total in confirmOrder is multiplied from it.
	 */
	private float mPrice;
	private String mUnit;
	/**
	 * Built anew on every confirm press; postOrder sends it, and its callback adds the server's
	 * order id to it.
	 */
	private RentOrderBean mBean;

	@Override
	protected void initLayoutAndView() {
		setContentView(R.layout.activity_order);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		et_num = (EditText) findViewById(R.id.et_num);
		et_beizhu = (EditText) findViewById(R.id.et_beizhu);
		btn_confir_order = (Button) findViewById(R.id.btn_confir_order);
	}

	@Override
	protected void getBundle() {
		// The caller must supply a "bundle" extra, since getSerializable is called on it directly.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		mData = bundle.getSerializable("data");
		// The class of the item, tested in this order, picks the type, the price source and the
		// unit suffix.
		if (mData instanceof GetPlaneCCCModel) {
			GetPlaneCCCModel model = (GetPlaneCCCModel) mData;
			// The price is turned into text here and parsed back to a float in setItem; charters
			// are priced per flight ("/航程").
			setItem(1, model.getId(), "" + model.getPrice(), model.getUnit(), "/航程");
		} else if (mData instanceof GetPlaneBBBModel) {
			GetPlaneBBBModel model = (GetPlaneBBBModel) mData;
			setItem(2, model.getId(), "" + model.getPrice(), model.getUnit(), "/人");
		} else if (mData instanceof GetSaleGoodsModel) {
			GetSaleGoodsModel model = (GetSaleGoodsModel) mData;
			setItem(4, model.getId(), "" + model.getPrice(), model.getUnit(), "");
		} else if (mData instanceof PlaneAAAModel) {
			PlaneAAAModel model = (PlaneAAAModel) mData;
			// Planes use the market price and pass no unit, so setItem falls back to "元".
			setItem(5, model.getId(), "" + model.getMarketPrice(), null, "");
		} else if (mData instanceof SchoolPlaneModel) {
			SchoolPlaneModel model = (SchoolPlaneModel) mData;
			// A missing "isPrivate" flag reads as false, giving the commercial-license suffix.
			setItem(6, model.getId(), "" + model.getPrice(), model.getUnit(),
					bundle.getBoolean("isPrivate") ? "（私照）" : "（商照）");
		}
	}

	/**
	 * Float.parseFloat throws NumberFormatException on text that is not a number. Example: unit
	 * null with suffix "/人" gives "元/人"; unit "小时" with suffix "" gives "小时".
	 */
	private void setItem(int type, int goodId, String price, String unit, String suffix) {
		mType = type;
		mGoodId = goodId;
		mPrice = Float.parseFloat(price);
		mUnit = (TextUtils.isEmpty(unit) ? "元" : unit) + suffix;
	}

	/** Name of an ordered item, also shown by ConfirmRentOrder. */
	static String nameOf(Object data) {
		if (data instanceof GetPlaneCCCModel) {
			GetPlaneCCCModel model = (GetPlaneCCCModel) data;
			return model.getModel() + " " + model.getCol1() + "-" + model.getCol2();
		} else if (data instanceof GetPlaneBBBModel) {
			GetPlaneBBBModel model = (GetPlaneBBBModel) data;
			return model.getModel() + " " + model.getCol1() + "-" + model.getCol2();
		} else if (data instanceof GetSaleGoodsModel) {
			return ((GetSaleGoodsModel) data).getName();
		} else if (data instanceof PlaneAAAModel) {
			return ((PlaneAAAModel) data).getName();
		} else if (data instanceof SchoolPlaneModel) {
			return ((SchoolPlaneModel) data).getName();
		}
		return "";
	}

	/** A whole price without ".0", e.g. 5000.0 shows as 5000. */
	static String priceText(float price) {
		// Compares the float with its long truncation; 12.5 differs from 12, so it prints as
		// "12.5".
		return price == (long) price ? "" + (long) price : "" + price;
	}

	@Override
	protected void setAttribute() {
		topbar_title_tv.setVisibility(View.VISIBLE);
		topbar_title_tv.setText("填写订单");
		topbar_left_btn.setVisibility(View.VISIBLE);
		tv_name.setText(nameOf(mData));
		// Example: price 800 and unit "元/人" show "价格：800元/人".
		tv_price.setText("价格：" + priceText(mPrice) + mUnit);
		// Only route seats and equipment are ordered by count; the rest are one each.
		et_num.setVisibility(mType == 2 || mType == 4 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void addListener() {
		btn_confir_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmOrder();
			}
		});
	}

	private void confirmOrder() {
		if (!CommonUtils.checkIsLogin(this))
			return;
		// Stays 1 when the count field is hidden.
		int num = 1;
		if (et_num.getVisibility() == View.VISIBLE) {
			String numStr = et_num.getText().toString().trim();
			// An empty count or one of zero or less shows a toast and stops before any bean is
			// built.
			if (TextUtils.isEmpty(numStr) || Integer.parseInt(numStr) <= 0) {
				PromptManager.showToast(this, "请填写数量");
				return;
			}
			num = Integer.parseInt(numStr);
		}
		mBean = new RentOrderBean();
		mBean.setType(mType);
		mBean.setGoodId(mGoodId);
		// Reads the phone from GlobalParams.mGlobalUser, after the login check above has passed.
		mBean.setPhone(GlobalParams.mGlobalUser.getPhone());
		mBean.setNum(num);
		// Price is the total and amount is the unit price cut to an int. Example: 99.9 × 3 gives
		// price 299.7 and amount 99.
		mBean.setPrice(mPrice * num);
		mBean.setAmount((int) mPrice);
		String beizhu = et_beizhu.getText().toString().trim();
		// With an empty note, desc is never set.
		if (!TextUtils.isEmpty(beizhu))
			mBean.setDesc(beizhu);
		// The rules must be agreed to first; onActivityResult posts the order.
		Intent intent = new Intent(this, InstructionActivity.class);
		intent.putExtra("isOrder", true);
		startActivityForResult(intent, REQUEST_RULES);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Posting needs result code 5 and "isAgreen" true; any other result leaves the order
		// unsent, and pressing confirm again rebuilds mBean.
		if (requestCode == REQUEST_RULES && resultCode == 5 && data.getBooleanExtra("isAgreen", false))
			postOrder();
	}

	private void postOrder() {
		Bundle bundle = new Bundle();
		// The order goes to HttpEngine under the same "data" key the item came in with.
		bundle.putSerializable("data", mBean);
		PromptManager.showProgressDialog(this);
		HttpEngine.getInstance().postOrder(bundle, new ICommonCallBack() {
			@Override
			public void onGetDataByServer(Object object) {
				// The callback result is cast to ExtraBean; code 1 with non-empty info is a
				// success, and info holds the order id.
				ExtraBean extraBean = (ExtraBean) object;
				if (extraBean.code == 1 && !TextUtils.isEmpty(extraBean.info)) {
					// The id goes onto the same bean that is passed on, so ConfirmRentOrder
					// receives it.
					mBean.setOrderId(extraBean.info);
					// The same extras WriteRentOrderAct sends: the order and the item.
					Intent intent = new Intent(OrderActivity.this, ConfirmRentOrder.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data1", mBean);
					bundle.putSerializable("data2", mData);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
					// finish takes this form off the back stack once the order exists.
					finish();
				} else {
					// Code 1 without an id shows a fixed message; any other code shows the
					// server's info text.
					PromptManager.showToast(OrderActivity.this,
							extraBean.code == 1 ? "未获取到订单ID，请稍后再试" : extraBean.info);
				}
			}
		});
	}
}
