/*
 * Searches airports or airline companies (rent mode) or flight schools by keyword, depending on
 * the "isRent" and "type" extras. getBundle creates only the list and adapter for the chosen mode,
 * so the other lists stay null. It also builds the title. The search button sends the trimmed
 * keyword and the type through HttpEngine. Results arrive in onGetDataByServer, which empties the
 * existing list and refills it in place, so the adapter keeps pointing at the same list.
 */
package cn.solmevia.plane.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterRentReservationAirports;
import cn.solmevia.plane.adapter.AdapterRentReservationCompany;
import cn.solmevia.plane.adapter.AdapterSchool;
import cn.solmevia.plane.bean.GetAreasModel;
import cn.solmevia.plane.bean.GetSchoolModel;
import cn.solmevia.plane.bean.GetSellersModel;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.PromptManager;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements ICommonCallBack {

	private EditText et_input;
	private ListView listview;
	private Button topbar_right_btn;
	/**
	 * In rent mode, type 1 means airports and type 2 means companies. For schools, type only
	 * changes the title: 1 gives "国内" and 2 gives "国外".
	 */
	private boolean isRent;
	private int type;

	private List<GetAreasModel> mAirportsDatas;// 机场的所有数据
	private AdapterRentReservationAirports mAirportsAdapter;
	private List<GetSellersModel> mCompanyDatas;// 公司的所有数据
	private AdapterRentReservationCompany mCompanyAdapter;
	private List<GetSchoolModel> mSchoolDatas;// 驾校的所有数据
	private AdapterSchool mSchoolAdapter;

	@Override
	protected void initLayoutAndView() {
		setContentView(R.layout.activity_search);

		et_input = (EditText) findViewById(R.id.et_input);
		listview = (ListView) findViewById(R.id.list_view);
		topbar_right_btn = (Button) findViewById(R.id.topbar_right_btn);
	}

	@Override
	protected void getBundle() {
		// Uses listview, so initLayoutAndView must already have bound it.
		isRent = getIntent().getBooleanExtra("isRent", false);
		type = getIntent().getIntExtra("type", 0);

		StringBuilder sb = new StringBuilder();

		// In rent mode, only type 1 or 2 creates a list and an adapter.
		if (isRent) {
			sb.append("租飞机：");
			if (type == 1) {
				sb.append("机场");
				mAirportsDatas = new ArrayList<GetAreasModel>();
				mAirportsAdapter = new AdapterRentReservationAirports(
						mAirportsDatas, this);
				listview.setAdapter(mAirportsAdapter);
			} else if (type == 2) {
				sb.append("航空公司");
				mCompanyDatas = new ArrayList<GetSellersModel>();
				mCompanyAdapter = new AdapterRentReservationCompany(
						mCompanyDatas, this);
				listview.setAdapter(mCompanyAdapter);
			}
		} else {
			sb.append("驾校：");
			if (type == 1) {
				sb.append("国内");
			} else if (type == 2) {
				sb.append("国外");
			}
			mSchoolDatas = new ArrayList<GetSchoolModel>();
			mSchoolAdapter = new AdapterSchool(mSchoolDatas, this);
			listview.setAdapter(mSchoolAdapter);
		}
		topbar_title_tv.setVisibility(View.VISIBLE);
		topbar_title_tv.setText(sb.toString());
		topbar_left_btn.setVisibility(View.VISIBLE);

		topbar_right_btn.setText("搜索");
		topbar_right_btn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setAttribute() {
		if (isRent) {
			if (type == 1) {
				listview.setAdapter(mAirportsAdapter);
			} else if (type == 2) {
				listview.setAdapter(mCompanyAdapter);
			}
		} else {
			listview.setAdapter(mSchoolAdapter);
		}
	}

	@Override
	protected void addListener() {
		topbar_right_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchFuzzy();
			}
		});
	}

	private void searchFuzzy() {
		String input = et_input.getText().toString().trim();

		// The input is trimmed first, so a keyword made only of spaces counts as empty.
		if (TextUtils.isEmpty(input)) {
			PromptManager.showToast(this,"请输入关键字后再搜索");
		} else {
			if (!isNetWorkAvailable()) {
				PromptManager.showToast(this,"请连接网络后再试");
				return;
			}

			PromptManager.showProgressDialog(this);

			// Both endpoints receive the same bundle keys, "type" and "key". isRent alone chooses
			// which endpoint is called.
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			bundle.putString("key", input);
			if (isRent) {
				HttpEngine.getInstance().searchRent(bundle, this);
			} else {
				HttpEngine.getInstance().searchSchool(bundle, this);
			}
		}
	}

	@Override
	public void onGetDataByServer(Object object) {
		// Any other result object is treated as a message and shown through its toString.
		if (object instanceof WrapExtraBeanAndList) {
			WrapExtraBeanAndList res = (WrapExtraBeanAndList) object;
			List datas = res.getDatas();
			// An empty result leaves the previous results on screen.
			if (datas.size() == 0) {
				PromptManager.showToast(this,"未搜索到您想要的信息");
			} else {
				// Every non-null list is cleared, and then only the active one is refilled. For
				// example, rent type 2 fills mCompanyDatas and refreshes mCompanyAdapter. The raw
				// List is added unchecked, so its element type depends on what the server layer
				// returns.
				if (mCompanyDatas != null) {
					mCompanyDatas.clear();
				}

				if (mAirportsDatas != null) {
					mAirportsDatas.clear();
				}

				if (mSchoolDatas != null) {
					mSchoolDatas.clear();
				}

				if (isRent) {
					if (type == 1) {
						mAirportsDatas.addAll(datas);
						mAirportsAdapter.notifyDataSetChanged();
					} else {
						mCompanyDatas.addAll(datas);
						mCompanyAdapter.notifyDataSetChanged();
					}
				} else {
					mSchoolDatas.addAll(datas);
					mSchoolAdapter.notifyDataSetChanged();
				}
			}
		} else {
			PromptManager.showToast(this,object.toString());
		}
	}
}
