/*
 * Shows flight schools as markers on a Baidu map and lets the user filter them by aircraft type
 * and by search scope. On start the activity asks for a location fix. The first fix records the
 * city and province, centers the map and asks HttpEngine for schools near that point. The schools
 * arrive in onGetDataByServer, which appends them to mDatas, splits them by type code into three
 * lists and draws every one. The search tabs and type buttons then redraw markers from the list
 * that mCurrentType selects, and tapping a marker opens an info window that leads to the school
 * detail screen.
 */
package cn.solmevia.plane.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solmevia.plane.R;
import cn.solmevia.plane.bean.MapPlaneB;
import cn.solmevia.plane.bean.WrapExtraBeanAndList;
import cn.solmevia.plane.engine.HttpEngine;
import cn.solmevia.plane.engine.ICommonCallBack;
import cn.solmevia.plane.utils.Debug;
import cn.solmevia.plane.utils.LocationUtil;
import cn.solmevia.plane.utils.PromptManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图模式界面
 */
public class MapSchoolActivity extends BaseActivity implements View.OnClickListener, ICommonCallBack{

	private MapView mMapView;

	private BaiduMap mBaiduMap;

	private TextView tv_search_near, tv_search_province, tv_search_national;

	private ImageView iv_zhishengji, iv_gudiingyi, iv_xuanyiji;

	private ImageView iv_gongwuji;

	/** 当前选中机型：0 全部，1 直升机，2 固定翼，3 旋翼机 */
	private int mCurrentType = 0;

	/**
	 * Assigned here and read nowhere in the shown code.
	 */
	private int mCurrentLocation = 3;

	/**
	 * Updated on every location fix; getMapPlanes sends these coordinates as the search point.
	 */
	private double mLatitude;
	private double mLongtitude;
	/**
	 * Passed as the direction of the my-location dot; nothing in this class changes it, so it
	 * stays 0.
	 */
	private float mCurrentX;
	private BitmapDescriptor mIconLoation;

	private MyLocationListener mLocationListener;

	/**
	 * Lets only the first location fix record city and province, center the map and request
	 * schools; later fixes just move the location dot.
	 */
	private boolean isFirstIn = true;

	/**
	 * Every school received from the server, appended on each response. The three lists below are
	 * filled from it by type code in sortPlanes. A school whose code matches none of the three
	 * appears only here.
	 */
	private List<MapPlaneB> mDatas;
	
	private List<MapPlaneB> mZhiShengJiDatas;
	private List<MapPlaneB> mGuDingYiDatas;
	private List<MapPlaneB> mXuanYiJiDatas;
	
	/**
	 * One shared icon for every school marker, created once in initBaiduMapApi rather than per
	 * marker.
	 */
	private BitmapDescriptor mPlaneLocationIcon;
	
	/** 当前位置所在的市区   */
	private String mCity;
	
	/** 当前位置所在的省份 */
	private String mProvince;

	@Override
	protected void initLayoutAndView() {
		setContentView(R.layout.activity_map);
		tv_search_near = (TextView) findViewById(R.id.tv_search_near);
		tv_search_province = (TextView) findViewById(R.id.tv_search_province);
		tv_search_national = (TextView) findViewById(R.id.tv_search_national);
		iv_zhishengji = (ImageView) findViewById(R.id.iv_zhishengji);
		iv_gudiingyi = (ImageView) findViewById(R.id.iv_gudingyi);
		iv_xuanyiji = (ImageView) findViewById(R.id.iv_xuanyiji);
		mMapView = (MapView) findViewById(R.id.mapview);
		iv_gongwuji = (ImageView) findViewById(R.id.iv_gongwuji);
		// The fourth type button is hidden, so only three MyTouchListener instances are attached
		// in addListener.
		iv_gongwuji.setVisibility(View.GONE);
	}

	@Override
	protected void initVariable() {
		PromptManager.showProgressDialog(MapSchoolActivity.this);
		// Cleared before loadData runs; its effect is defined in BaseActivity.
		isOnResumeLoadData = false;
		initList();
		// Must run after the layout is set, because it reads the map from mMapView, and before
		// addListener, which uses mBaiduMap and the listener objects.
		initBaiduMapApi();
	}

	private void initList() {
		mDatas = new ArrayList<MapPlaneB>();
		mZhiShengJiDatas = new ArrayList<MapPlaneB>();
		mGuDingYiDatas = new ArrayList<MapPlaneB>();
		mXuanYiJiDatas = new ArrayList<MapPlaneB>();
	}

	@Override
	protected void getBundle() {
	}

	@Override
	protected void setAttribute() {
		setDefaultTop();
		setDetaultBottom();
	}

	private void setDetaultBottom() {
		tv_search_near.setText("搜最近航校");
		tv_search_province.setText("搜本省航校");
		tv_search_national.setText("搜全国航校");
	}

	/**
	 * 初始化地图SDK对象
	 */
	private void initBaiduMapApi() {
		mBaiduMap = mMapView.getMap();
		// Starting zoom 15 is closer than the levels the searches use later: 13 for near and type
		// filters, 10 for province, 6 for national.
		zoomToMap(15f);
		mIconLoation = BitmapDescriptorFactory.fromResource(R.mipmap.navi_map_gps_locked);
		mPlaneLocationIcon = BitmapDescriptorFactory.fromResource(R.mipmap.other_map);
		// Only created here; it starts receiving fixes when loadData or onStart hands it to
		// LocationUtil.
		mLocationListener = new MyLocationListener();
	}

	/**
	 * 缩放地图
	 *
	 * @param zoomTo 缩放倍数
	 */
	private void zoomToMap(float zoomTo) {
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoomTo);
		mBaiduMap.setMapStatus(msu);
	}

	@Override
	protected void addListener() {
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Each marker carries its school under the key "info", put there in addOverlays,
				// so every marker on this map has this bundle.
				final MapPlaneB planeA = (MapPlaneB) marker.getExtraInfo().getSerializable("info");
				View view = View.inflate(MapSchoolActivity.this, R.layout.map_info_window, null);
				LinearLayout ll_view_desc = (LinearLayout) view.findViewById(R.id.ll_view_desc);
				ll_view_desc.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mBaiduMap.hideInfoWindow();
						Intent intent = new Intent(MapSchoolActivity.this, DetailSchoolInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", planeA.getSchool());
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					}
				});
				TextView name = (TextView) view.findViewById(R.id.tv_name);
				TextView price = (TextView) view.findViewById(R.id.tv_price);
				name.setText(planeA.getName());
				price.setText("学飞行价格" + planeA.getPriceMin() + "至" + planeA.getPriceMax());
				LatLng latLng = marker.getPosition();
				Point p = mBaiduMap.getProjection().toScreenLocation(latLng);
				// Moves the window anchor 47 pixels above the marker on screen so the window does
				// not cover the pin. For example, a marker drawn at (300, 800) gets its window
				// anchored at (300, 753), which is then turned back into a map coordinate.
				p.y -= 47;
				LatLng ll = mBaiduMap.getProjection().fromScreenLocation(p);
				InfoWindow infoWindow = new InfoWindow(view, ll, 0);
				mBaiduMap.showInfoWindow(infoWindow);
				// Returning true marks the tap as handled by this listener.
				return true;
			}
		});
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// Any tap on empty map closes an open info window.
				mBaiduMap.hideInfoWindow();
			}

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}
		});
		tv_search_national.setOnClickListener(this);
		tv_search_near.setOnClickListener(this);
		tv_search_province.setOnClickListener(this);
		// The index passed in is the value stored in mCurrentType when that button is chosen.
		iv_zhishengji.setOnTouchListener(new MyTouchListener(1));
		iv_gudiingyi.setOnTouchListener(new MyTouchListener(2));
		iv_xuanyiji.setOnTouchListener(new MyTouchListener(3));
	}
	
	/**
	 * 添加覆盖物
	 * 
	 * @param datas
	 */
	private void addOverlays(List<MapPlaneB> datas, float zoomTo) {
		// Removes all earlier markers and any info window, so each call shows only the given list.
		mBaiduMap.clear();
		MapStatusUpdate msu;
		LatLng latLng;
		OverlayOptions options;
		Marker marker;
		Bundle bundle;
		// Lat and lng arrive as strings; parseDouble throws NumberFormatException if either one is
		// null-free but not a number, and NullPointerException if it is null.
		for (MapPlaneB planeA : datas) {
			double lat = Double.parseDouble(planeA.getLat());
			double lng = Double.parseDouble(planeA.getLng());
			latLng = new LatLng(lat, lng);
			options = new MarkerOptions().position(latLng).icon(mPlaneLocationIcon);
			marker = (Marker) mBaiduMap.addOverlay(options);
			bundle = new Bundle();
			bundle.putSerializable("info", planeA);
			marker.setExtraInfo(bundle);
			Debug.Log("添加覆盖物");
		}
		// Centers on the first school in the list, not on the user. datas must be non-empty or
		// get(0) throws, and every caller checks the size first.
		msu = MapStatusUpdateFactory.newLatLng(new LatLng(Double.parseDouble(datas
				.get(0).getLat()), Double
				.parseDouble(datas.get(0).getLng())));
		mBaiduMap.setMapStatus(msu);
		// The zoom is applied after centering, so the view ends up on the first school at the
		// requested level.
		zoomToMap(zoomTo);	}

	@Override
	protected void loadData() {
		// Schools are not fetched here; the request goes out from the first location fix.
		startLocation();
	}

	/**
	 * 根据经纬度获取地图上的航校数据
	 */
	private void getMapPlanes() {
		PromptManager.showProgressDialog(MapSchoolActivity.this);
		Bundle bundle = new Bundle();
		bundle.putDouble("lat", mLatitude);
		bundle.putDouble("lng", mLongtitude);
		bundle.putBoolean("isRent", false);
		// The result comes back through onGetDataByServer, because this activity is passed as the
		// callback.
		HttpEngine.getInstance().getMapPlanes(bundle, this);
	}

	/**
	 * 开始定位
	 */
	private void startLocation() {
		LocationUtil.getInstance().startLocation(this, mLocationListener);
	}

	private void setDefaultTop() {
		topbar_title_tv.setVisibility(View.VISIBLE);
		topbar_title_tv.setText("地图模式");
		topbar_left_btn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_near:
			searchNear();
			break;
		case R.id.tv_search_province:
			searchProvince();
			break;
		case R.id.tv_search_national:
			searchNation();
			break;

		default:
			break;
		}
	}

	/**
	 * 搜本省航校
	 */
	private void searchProvince() {
		// The chosen tab is shown in the blue colour and the other two in grey. searchNation and
		// searchNear follow the same pattern.
		tv_search_near.setTextColor(Color.parseColor("#666666"));
		tv_search_national.setTextColor(Color.parseColor("#666666"));
		tv_search_province.setTextColor(Color.parseColor("#2b9fd3"));
		// Only the type-0 branch checks that a city or province is known. The other types go
		// straight to addProvince, which then returns an empty list if both are empty.
		if (mCurrentType == 0) {
			if (mDatas.size() == 0) {
				PromptManager.showToast(this, "暂无航校信息");
			} else {
				if (TextUtils.isEmpty(mCity) && TextUtils.isEmpty(mProvince)) {
					PromptManager.showToast(this, "未定位到当前你所在的位置");
				} else {
					List<MapPlaneB> mapPlaneAList = addProvince(mDatas);
					if (mapPlaneAList.size() > 0) {
						addOverlays(mapPlaneAList, 10f);
					} else {
						PromptManager.showToast(this, "暂无本省航校信息");
					}
				}
			}
		} else if (mCurrentType == 1) {
			if (mZhiShengJiDatas.size() == 0) {
				PromptManager.showToast(MapSchoolActivity.this, "暂无本省航校直升机信息");
			} else {
				List<MapPlaneB> mapPlaneAList = addProvince(mZhiShengJiDatas);
				if (mapPlaneAList.size() > 0) {
					addOverlays(mapPlaneAList, 10f);
				} else {
					PromptManager.showToast(this, "暂无本省航校直升机信息");
				}
			}
		} else if (mCurrentType == 2) {
			if (mGuDingYiDatas.size() == 0) {
				PromptManager.showToast(this, "暂无本省航校固定翼信息");
			} else {
				List<MapPlaneB> mapPlaneAList = addProvince(mGuDingYiDatas);
				if (mapPlaneAList.size() > 0) {
					addOverlays(mapPlaneAList, 10f);
				} else {
					PromptManager.showToast(this, "暂无本省航校固定翼信息");
				}
			}
		} else if (mCurrentType == 3) {
			if (mXuanYiJiDatas.size() == 0) {
				PromptManager.showToast(this, "暂无本省航校旋翼机信息");
			} else {
				List<MapPlaneB> mapPlaneAList = addProvince(mXuanYiJiDatas);
				if (mapPlaneAList.size() > 0) {
					addOverlays(mapPlaneAList, 10f);
				} else {
					PromptManager.showToast(this, "暂无本省航校旋翼机信息");
				}
			}
		}
	}

	/**
	 * 筛选出地址包含当前市或省的航校
	 * 
	 * @param originalData
	 * @return
	 */
	private List<MapPlaneB> addProvince(List<MapPlaneB> originalData) {
		// Keeps a school when its address contains the non-empty city or the non-empty province.
		// With mCity empty and mProvince set, for example, it matches on the province only.
		// Schools with an empty address are always dropped, and the input order is kept.
		List<MapPlaneB> tmp = new ArrayList<MapPlaneB>();
		for(MapPlaneB mapPlaneA: originalData){
			if (!TextUtils.isEmpty(mapPlaneA.getAddress())
					&& ((!TextUtils.isEmpty(mCity) && mapPlaneA.getAddress().contains(mCity))
							|| (!TextUtils.isEmpty(mProvince) && mapPlaneA
									.getAddress().contains(mProvince)))) {
				tmp.add(mapPlaneA);
			}
		}
		return tmp;
	}

	/**
	 * 搜全国航校
	 */
	private void searchNation() {
		tv_search_near.setTextColor(Color.parseColor("#666666"));
		tv_search_national.setTextColor(Color.parseColor("#2b9fd3"));
		tv_search_province.setTextColor(Color.parseColor("#666666"));
		if (mCurrentType == 0) {
			if (mDatas.size() == 0) {
				PromptManager.showToast(this, "暂无航校信息");
			} else {
				// Zoom 6 is the widest level used here, so schools spread across the country fit
				// on one screen.
				addOverlays(mDatas, 6f);
			}
		} else if (mCurrentType == 1) {
			if (mZhiShengJiDatas.size() == 0) {
				PromptManager.showToast(this, "暂无航校直升机信息");
			} else {
				addOverlays(mZhiShengJiDatas, 6f);
			}
		} else if (mCurrentType == 2) {
			if (mGuDingYiDatas.size() == 0) {
				PromptManager.showToast(this, "暂无航校固定翼信息");
			} else {
				addOverlays(mGuDingYiDatas, 6f);
			}
		} else if (mCurrentType == 3) {
			if (mXuanYiJiDatas.size() == 0) {
				PromptManager.showToast(this, "暂无航校旋翼机信息");
			} else {
				addOverlays(mXuanYiJiDatas, 6f);
			}
		}
	}

	/**
	 * 搜最近航校
	 */
	private void searchNear() {
		tv_search_near.setTextColor(Color.parseColor("#2b9fd3"));
		tv_search_national.setTextColor(Color.parseColor("#666666"));
		tv_search_province.setTextColor(Color.parseColor("#666666"));
		// Filled by addMostNear; each search builds a fresh list, so earlier results never carry
		// over.
		List<MapPlaneB> tmp = new ArrayList<MapPlaneB>();
		if (mCurrentType == 0) {
			if (mDatas.size() == 0) {
				PromptManager.showToast(this, "暂无航校信息");
			} else {
				addMostNear(mDatas, tmp);
			}
		} else if (mCurrentType == 1) {
			if (mZhiShengJiDatas.size() == 0) {
				PromptManager.showToast(this, "暂无航校直升机信息");
			} else {
				addMostNear(mZhiShengJiDatas, tmp);
			}
		} else if (mCurrentType == 2) {
			if (mGuDingYiDatas.size() == 0) {
				PromptManager.showToast(this, "暂无航校固定翼信息");
			} else {
				addMostNear(mGuDingYiDatas, tmp);
			}
		} else if (mCurrentType == 3) {
			if (mXuanYiJiDatas.size() == 0) {
				PromptManager.showToast(this, "暂无航校旋翼机信息");
			} else {
				addMostNear(mXuanYiJiDatas, tmp);
			}
		}
	}
	
	/**
	 * 添加最近的10所航校
	 * 
	 * @param originalData
	 * @param tmp
	 */
	private void addMostNear(List<MapPlaneB> originalData, List<MapPlaneB> tmp) {
		// Takes the first ten schools in list order and does not sort by distance. A list of 25
		// gives indices 0 to 9; a list of 4 gives all 4.
		for (int i = 0; i < originalData.size() && i < 10; i++) {
			tmp.add(originalData.get(i));
		}
		addOverlays(tmp, 13f);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Location is switched on every time the activity becomes visible and off in onStop, so
		// fixes only arrive while it is on screen.
		mBaiduMap.setMyLocationEnabled(true);
		LocationUtil.getInstance().startLocation(this, mLocationListener);
	}

	@Override
	protected void onResume() {
		// The MapView has to receive the host's lifecycle calls; onPause and onDestroy forward
		// them the same way.
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		mBaiduMap.setMyLocationEnabled(false);
		LocationUtil.getInstance().stopLocation();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * 监听手机定位事件
	 */
	private class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Accuracy comes from the fix radius, so the dot's accuracy circle matches what the
			// location service reports.
			MyLocationData data = new MyLocationData.Builder()
					.direction(mCurrentX).accuracy(location.getRadius())
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(data);

			MyLocationConfiguration config = new MyLocationConfiguration(
					MyLocationConfiguration.LocationMode.NORMAL, true,
					mIconLoation);
			mBaiduMap.setMyLocationConfigeration(config);

			// Stored on every fix, but the school request only uses the values from the first fix.
			mLatitude = location.getLatitude();
			mLongtitude = location.getLongitude();
			Debug.Log("当前的经纬度：" + mLatitude + "/" + mLongtitude);
			if (isFirstIn) {
				// City and province are recorded only here. If the first fix lacks them,
				// searchProvince reports that the position is unknown for the whole lifetime of
				// the activity.
				mCity = location.getCity();
				mProvince = location.getProvince();
				getMapPlanes();
				centerTheLocation(location.getLatitude(), location.getLongitude());
				isFirstIn = false;
			}
		}
	}

	/**
	 * 地图中心显示到当前位置
	 * 
	 * @param latitude
	 * @param longtitude
	 */
	private void centerTheLocation(double latitude, double longtitude) {
		LatLng latLng = new LatLng(latitude, longtitude);
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
		// Animates, unlike the direct setMapStatus jumps in addOverlays and zoomToMap.
		mBaiduMap.animateMapStatus(msu);
	}

	/**
	 * 机型按钮的touch监听
	 * 
	 */
	private class MyTouchListener implements View.OnTouchListener {

		private int mIndex;

		/**
		 * 构造方法
		 * 
		 * @param index
		 */
		public MyTouchListener(int index) {
			mIndex = index;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// onTouch runs for every MotionEvent of a gesture, both down and up. This guard lets
			// only the first event of a touch on a new button redraw the markers. Touching the
			// button that is already selected does nothing.
			if (mCurrentType != mIndex) {
				if (mIndex == 1) {
					iv_zhishengji.setImageResource(R.mipmap.zhishengji_press);
					iv_xuanyiji.setImageResource(R.mipmap.xuanyiji_normal);
					iv_gudiingyi.setImageResource(R.mipmap.gudingyi_normal);
					if (mZhiShengJiDatas.size() == 0) {
						PromptManager.showToast(MapSchoolActivity.this, "暂无直升机信息");
					} else {
						addOverlays(mZhiShengJiDatas, 13f);
					}
				} else if (mIndex == 2) {
					iv_gudiingyi.setImageResource(R.mipmap.gudingyi_press);
					iv_zhishengji.setImageResource(R.mipmap.zhishengji_normal);
					iv_xuanyiji.setImageResource(R.mipmap.xuanyiji_normal);
					if (mGuDingYiDatas.size() == 0) {
						PromptManager.showToast(MapSchoolActivity.this, "暂无固定翼信息");
					} else {
						addOverlays(mGuDingYiDatas, 13f);
					}
				} else if (mIndex == 3) {
					iv_xuanyiji.setImageResource(R.mipmap.xuanyiji_press);
					iv_zhishengji.setImageResource(R.mipmap.zhishengji_normal);
					iv_gudiingyi.setImageResource(R.mipmap.gudingyi_normal);
					if (mXuanYiJiDatas.size() == 0) {
						PromptManager.showToast(MapSchoolActivity.this, "暂无旋翼机信息");
					} else {
						addOverlays(mXuanYiJiDatas, 13f);
					}
				}
				// The selection changes even when that type's list is empty. The toast is shown,
				// but the old markers stay on the map and the searches then use the new type.
				mCurrentType = mIndex;
			}
			// Consuming the event keeps any click handling on these views from running.
			return true;
		}

	}

	@Override
	public void onGetDataByServer(Object object) {
		if (object instanceof WrapExtraBeanAndList) {
			WrapExtraBeanAndList res = (WrapExtraBeanAndList) object;
			List datas = res.getDatas();
			// An empty result keeps the current lists and markers as they are.
			if (datas.size() == 0) {
				PromptManager.showToast(this, "暂无航线信息");
			} else {
				// Appended, not replaced, so each response adds to the schools already held.
				mDatas.addAll(datas);
				sortPlanes(datas);
			}
		}
	}

	private void sortPlanes(List datas) {
		List<MapPlaneB> mapPlaneAList = datas;
		for (MapPlaneB planeA : mapPlaneAList) {
			// Each type code goes to one list: "010" to mZhiShengJiDatas, "001" to mGuDingYiDatas
			// and "100" to mXuanYiJiDatas, which match mCurrentType 1, 2 and 3. A null type throws
			// here.
			if (planeA.getType().equals("010")) {
				mZhiShengJiDatas.add(planeA);
			} else if (planeA.getType().equals("001")) {
				mGuDingYiDatas.add(planeA);
			} else if (planeA.getType().equals("100")) {
				mXuanYiJiDatas.add(planeA);
			}
		}
		// Draws only this response's schools at zoom 6, centered on the first of them.
		addOverlays(datas, 6f);
	}

}
