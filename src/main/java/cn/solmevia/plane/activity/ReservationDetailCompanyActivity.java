/*
 * Shows one seller's page from a GetSellersModel passed in the "bundle" extra under "data": a
 * header image, the name, the address, a plane count and a list of its planes. getBundle stores
 * the model and builds mDatas and mAdapter from it. setAttribute reads those fields and the views
 * bound in initLayoutAndView, so it needs both to be set first. Tapping a plane opens
 * CommonSecondActivity with that plane, and tapping the description row opens PlaneDetailActivity
 * with the seller's description text.
 */
package cn.solmevia.plane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.solmevia.plane.GlobalParams;
import cn.solmevia.plane.R;
import cn.solmevia.plane.adapter.AdapterCompany;
import cn.solmevia.plane.bean.GetSellersModel;
import cn.solmevia.plane.bean.PlaneAAAModel;
import cn.solmevia.plane.constant.Config;
import cn.solmevia.plane.widget.NoSrcollListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReservationDetailCompanyActivity extends BaseActivity {

	private RelativeLayout rl_spinner;
	private LinearLayout ll_will_dispose;
	private NoSrcollListView mListView;

	private ImageView iv_bg;
	private TextView tv_title;
	private TextView tv_location;
	private TextView tv_num_plane;

	private ImageView iv_plane_one;
	private TextView tv_one_plane_name;
	private TextView tv_one_price;
	private TextView tv_one_site_num;

	private ImageView iv_plane_two;
	private TextView tv_two_price;
	private TextView tv_two_plane_name;
	private TextView tv_two_site_num;
	private TextView tv_retain;
	private RelativeLayout rl_container1;
	private RelativeLayout rl_container2;

	private RelativeLayout rl_desc;
	
	private ScrollView sv_scrollview;

	private AdapterCompany mAdapter;
	private GetSellersModel mGetSellersModel;
	/**
	 * The seller's planes. The adapter, the count label, the two highlighted slots and the
	 * item-click lookup all share this one list.
	 */
	private List<PlaneAAAModel> mDatas;

	@Override
	protected void initVariable() {

	}

	@Override
	protected void getBundle() {
		// The intent must carry a bundle with the model under "data". If the bundle is absent,
		// mGetSellersModel stays null and the next call dereferences it.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		if (null != bundle) {
			mGetSellersModel = (GetSellersModel) bundle.getSerializable("data");
		}
		initVariableByGetDataForBundle();
	}

	private void initVariableByGetDataForBundle() {
		mDatas = mGetSellersModel.getPlanes();
		// The adapter wraps the same list object, so a list-view position indexes straight into
		// mDatas.
		mAdapter = new AdapterCompany(mDatas, this);
	}

	@Override
	protected void setAttribute() {
		sv_scrollview.smoothScrollTo(0, 0);
		showUIByGetBundle();
		setDefaultStatus();
	}

	private void showUIByGetBundle() {
		// 显示公司顶部的图片信息
		String tmpPic = Config.IMG_HOST + mGetSellersModel.getImg();
		ImageLoader.getInstance().displayImage(tmpPic, iv_bg, GlobalParams.mOptions);

		tv_title.setText(mGetSellersModel.getName());
		tv_location.setText(mGetSellersModel.getAddress());
		// For example, five planes gives the text "飞机（5)".
		tv_num_plane.setText("飞机（" + mDatas.size() + ")");
		// The panel starts hidden, and the rl_spinner click hides it again while showing the list.
		ll_will_dispose.setVisibility(View.GONE);
		// With three or more planes, the first two go into fixed slots and the rest are counted in
		// tv_retain. For example, five planes fills slots 0 and 1 and shows "查看剩余3架飞机". The list
		// adapter still holds every plane.
		if (mDatas.size() > 2) {
			// 大于2架飞机时单独显示前两架
			final PlaneAAAModel planeAAAModel = mDatas.get(0);
			String url = Config.IMG_HOST + planeAAAModel.getImg();
			ImageLoader.getInstance().displayImage(url, iv_plane_one);
			tv_one_plane_name.setText(planeAAAModel.getName());
			// col7 is shown as the price per hour and col4 as the seat count.
			tv_one_price.setText(planeAAAModel.getCol7() + "元/小时");
			tv_one_site_num.setText("座位数：" + planeAAAModel.getCol4() + "个");

			rl_container1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					entryCommonAct(planeAAAModel);
				}
			});

			final PlaneAAAModel planeAAAModel1 = mDatas.get(1);
			String tmp = Config.IMG_HOST + planeAAAModel1.getImg();
			ImageLoader.getInstance().displayImage(tmp, iv_plane_two);
			tv_two_plane_name.setText(planeAAAModel1.getName());
			tv_two_price.setText(planeAAAModel1.getCol7() + "元/小时");
			tv_two_site_num.setText("座位数：" + planeAAAModel1.getCol4() + "个");

			rl_container2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					entryCommonAct(planeAAAModel1);
				}
			});
			tv_retain.setText("查看剩余" + (mDatas.size() - 2) + "架飞机");

			mListView.setAdapter(mAdapter);
			mListView.setVisibility(View.VISIBLE);
		} else {
			// 直接显示列表
			mListView.setVisibility(View.VISIBLE);
			mListView.setAdapter(mAdapter);
		}
	}

	private void setDefaultStatus() {
		// topbar_left_btn and topbar_title_tv are inherited from BaseActivity, and the title
		// repeats the seller's name.
		topbar_left_btn.setVisibility(View.VISIBLE);
		topbar_title_tv.setVisibility(View.VISIBLE);
		topbar_title_tv.setText(mGetSellersModel.getName());
	}

	@Override
	protected void addListener() {
		rl_spinner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_will_dispose.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps directly to mDatas because the adapter was built on that same
				// list.
				entryCommonAct(mDatas.get(position));
			}
		});

		rl_desc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReservationDetailCompanyActivity.this, PlaneDetailActivity.class);
				// Only the description string is passed, under the key "detail".
				intent.putExtra("detail",mGetSellersModel.getDesc());
				startActivity(intent);
			}
		});
	}

	/**
	 * Uses the same "bundle" and "data" keys that getBundle reads here, with "type" set to 1 and
	 * the chosen plane as the serializable payload.
	 */
	private void entryCommonAct(PlaneAAAModel model) {
		Intent intent = new Intent(this, CommonSecondActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		bundle.putInt("type", 1);
		bundle.putSerializable("data", model);
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}

	@Override
	protected void initLayoutAndView() {
		setContentView(R.layout.activity_detail_company);

		rl_spinner = (RelativeLayout) findViewById(R.id.rl_spinner);
		ll_will_dispose = (LinearLayout) findViewById(R.id.ll_will_dispose);
		mListView = (NoSrcollListView) findViewById(R.id.no_scroll_listview);
		iv_bg = (ImageView) findViewById(R.id.tv_bg_img);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_num_plane = (TextView) findViewById(R.id.tv_num_plane);
		iv_plane_one = (ImageView) findViewById(R.id.iv_plane_one);
		tv_one_plane_name = (TextView) findViewById(R.id.tv_one_plane_name);
		tv_one_price = (TextView) findViewById(R.id.tv_one_price);
		tv_one_site_num = (TextView) findViewById(R.id.tv_one_site_num);
		iv_plane_two = (ImageView) findViewById(R.id.iv_plane_two);
		tv_two_plane_name = (TextView) findViewById(R.id.tv_two_plane_name);
		tv_two_price = (TextView) findViewById(R.id.tv_two_price);
		tv_two_site_num = (TextView) findViewById(R.id.tv_two_site_num);
		tv_retain = (TextView) findViewById(R.id.tv_retain);
		rl_container1 = (RelativeLayout) findViewById(R.id.rl_container1);
		rl_container2 = (RelativeLayout) findViewById(R.id.rl_container2);
		rl_desc = (RelativeLayout) findViewById(R.id.rl_desc);
		sv_scrollview = (ScrollView) findViewById(R.id.sv_scrollview);
	}
}
