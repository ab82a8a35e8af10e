/*
 * Shows one airport and the companies based there. getBundle reads the GetAreasModel from
 * "bundle"/"data" and builds the adapter from its sellers list. setAttribute fills the header and
 * attaches that adapter, and addListener uses it too, so both rely on the fields getBundle sets.
 * Tapping a company copies its SellerModel into a GetSellersModel and opens
 * ReservationDetailCompanyActivity with it.
 */
package cn.solmevia.plane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterAirport;
import cn.solmevia.plane.bean.GetAreasModel;
import cn.solmevia.plane.bean.GetSellersModel;
import cn.solmevia.plane.bean.SellerModel;
import cn.solmevia.plane.constant.Config;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Airport detail page: the airport ("bundle"/"data") and the companies based there.
 */
public class ReservationDetailAirportActivity extends BaseActivity {

	private ImageView iv_bg;
	private TextView tv_title;
	private TextView tv_location;
	private TextView tv_num_company;
	private ListView mListView;

	private GetAreasModel mModel;
	private AdapterAirport mAdapter;

	@Override
	protected void initLayoutAndView() {
		setContentView(R.layout.activity_detail_airport);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_num_company = (TextView) findViewById(R.id.tv_num_company);
		mListView = (ListView) findViewById(R.id.lv_listview);
	}

	@Override
	protected void getBundle() {
		// The "bundle" extra and a GetAreasModel under "data" must be present; the cast and the
		// calls here assume both.
		mModel = (GetAreasModel) getIntent().getBundleExtra("bundle").getSerializable("data");
		// The adapter shows the model's own sellers list, and the header count below reads the
		// same list.
		mAdapter = new AdapterAirport(mModel.getSellers(), this);
	}

	@Override
	protected void setAttribute() {
		topbar_left_btn.setVisibility(View.VISIBLE);
		topbar_title_tv.setVisibility(View.VISIBLE);
		topbar_title_tv.setText(mModel.getName());
		// The image path is relative; IMG_HOST is put in front of it.
		ImageLoader.getInstance().displayImage(Config.IMG_HOST + mModel.getImg(), iv_bg, GlobalParams.mOptions);
		tv_title.setText(mModel.getName());
		tv_location.setText(mModel.getAddress());
		// Example: three sellers show "航空公司（3)".
		tv_num_company.setText("航空公司（" + mModel.getSellers().size() + ")");
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void addListener() {
		mAdapter.setListener(new AdapterAirport.OnClickCompanyListener() {
			@Override
			public void clickCallback(SellerModel sellerModel) {
				// The company page reads a GetSellersModel.
				GetSellersModel seller = new GetSellersModel();
				// Only the six fields set here carry over; any other field of GetSellersModel
				// keeps its default value.
				seller.setId(sellerModel.getId());
				seller.setName(sellerModel.getName());
				seller.setImg(sellerModel.getImg());
				seller.setPlanes(sellerModel.getPlanes());
				seller.setAddress(sellerModel.getAddress());
				seller.setDesc(sellerModel.getDesc());
				Intent intent = new Intent(ReservationDetailAirportActivity.this, ReservationDetailCompanyActivity.class);
				Bundle bundle = new Bundle();
				// Sent under the same "bundle"/"data" keys this screen reads.
				bundle.putSerializable("data", seller);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
	}
}
