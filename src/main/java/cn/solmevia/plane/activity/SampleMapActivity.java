/*
 * Shows a Baidu map centred on a latitude and longitude passed as intent extras, with one marker
 * there and the passed address as the title. initVariable reads mMapView, so the layout must be
 * bound before it runs. setAttribute uses mLatLng from getBundle. The three lifecycle overrides
 * forward each callback to the MapView before calling the superclass.
 */
package cn.solmevia.plane.activity;

import android.text.TextUtils;
import android.view.View;

import cn.solmevia.plane.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

public class SampleMapActivity extends BaseActivity {

	private MapView mMapView;
	private BaiduMap mBaiduMap;

	private BitmapDescriptor mIconLoation;

	private LatLng mLatLng;// 百度地图一个传入的指定的经纬度

	private String mCurrentLocation;

	@Override
	protected void initVariable() {
		initMap();
	}

	@Override
	protected void getBundle() {
		// 获取经纬度和地址信息
		double latitude = getIntent().getDoubleExtra("latitude", 0);
		// Missing extras default to 0, which places the marker at latitude 0, longitude 0. The key
		// is spelled "longtitude" and must match the sender.
		double longtitude = getIntent().getDoubleExtra("longtitude", 0);
		mCurrentLocation = getIntent().getStringExtra("location");
		// 根据传递过来的数据显示当前地址对应的坐标位置
		mLatLng = new LatLng(latitude, longtitude);
	}

	private void initMap() {
		mBaiduMap = mMapView.getMap();
		// 设置缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15);
		mBaiduMap.setMapStatus(msu);
		mIconLoation = BitmapDescriptorFactory
				.fromResource(R.mipmap.navi_map_gps_locked);
	}

	@Override
	protected void setAttribute() {
		setTopUI();
		// 生成最终需要的视图
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(mLatLng);
		mBaiduMap.animateMapStatus(msu);
		OverlayOptions options = new MarkerOptions()
		.position(mLatLng)
		.icon(mIconLoation);
		// Adds one marker with the locked-GPS icon loaded in initMap.
		mBaiduMap.addOverlay(options);
	}

	private void setTopUI() {
		topbar_title_tv.setVisibility(View.VISIBLE);
		topbar_left_btn.setVisibility(View.VISIBLE);
		// A null or empty address falls back to the fixed title "地图模式".
		if (!TextUtils.isEmpty(mCurrentLocation)) {
			topbar_title_tv.setText(mCurrentLocation);
		} else {
			topbar_title_tv.setText("地图模式");
		}
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void initLayoutAndView() {
		setContentView(R.layout.activity_sample_map);
		mMapView = (MapView) findViewById(R.id.mapview);
	}
}
