/*
 * Shows rentable aircraft as markers on a Baidu map around the user's position, and lets the user
 * filter them by aircraft type and by search range. Location runs between onStart and onStop. The
 * first fix stores the city and province, centres the map and requests planes for that latitude
 * and longitude. The server callback caches the planes in an all-planes list plus four per-type
 * lists. The range buttons and the four type icons only filter those cached lists and redraw
 * through addOverlays, which clears the map each time. Tapping a marker opens an info window, and
 * tapping that window starts the company reservation detail screen.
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
import cn.solmevia.plane.bean.MapPlaneA;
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
 * 租机地图模式Activity
 */
public class MapRentActivity extends BaseActivity implements View.OnClickListener, ICommonCallBack {

    /**
     * The map widget; its onResume, onPause and onDestroy are forwarded from the matching activity
     * callbacks below.
     */
    private MapView mMapView;
    /**
     * Controller taken from mMapView in initBaiduMapApi. Every marker, info window, zoom and
     * location-layer call goes through it, so addListener, onStart and the location listener
     * depend on initBaiduMapApi having run first.
     */
    private BaiduMap mBaiduMap;

    /**
     * Range buttons. searchNear, searchProvince and searchNation draw the selected one in #2b9fd3
     * and the other two in #666666.
     */
    private TextView tv_search_near;
    private TextView tv_search_province;
    private TextView tv_search_national;

    /**
     * A single listener instance, handed to LocationUtil both from loadData and from onStart.
     */
    private MyLocationListener mLocationListener;
    /**
     * Icon for the user's own position on the location layer, applied again on every fix.
     */
    private BitmapDescriptor mIconLoation;

    /**
     * Icon shared by every plane marker drawn in addOverlays.
     */
    private BitmapDescriptor mPlaneLocationIcon;

    /**
     * All planes received from the server. Each non-empty response is appended, so the list grows
     * if more than one response arrives.
     */
    private List<MapPlaneA> mDatas;
    /**
     * Per-type buckets filled by sortPlanes from each plane's type code. A plane whose code
     * matches none of the four codes is kept only in mDatas.
     */
    private List<MapPlaneA> mZhiShengJiDatas;
    private List<MapPlaneA> mGuDingYiDatas;
    private List<MapPlaneA> mXuanYiJiDatas;
    private List<MapPlaneA> mGongwuJiDatas;

    /**
     * Type icons. Each one gets a MyTouchListener with its index 1 to 4, the same numbering that
     * mCurrentType uses.
     */
    private ImageView iv_zhishengji;
    private ImageView iv_gudiingyi;
    private ImageView iv_xuanyiji;
    private ImageView iv_gongwuji;

    /**
     * Only MyTouchListener changes this, and it sets 1 to 4, so 0 lasts until the first type icon
     * is touched.
     */
    private int mCurrentType = 0;  //当前显示的类型，0为显示全部，1为直升机，2为固定翼,3为旋翼机，4为公务机
    private int mCurrentLocation = 3;  //当前的搜索范围，1为最近，2为全国，3为本省，默认为3

    private float mCurrentX;

    /**
     * Latest fix, overwritten on every location callback and sent to the server by getMapPlanes.
     */
    private double mLatitude;
    private double mLongtitude;

    /**
     * Taken from the first fix only, and matched against plane addresses by addProvince. Either
     * value may be null or empty, and every use guards it with TextUtils.isEmpty.
     */
    private String mCity;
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
        iv_gongwuji = (ImageView) findViewById(R.id.iv_gongwuji);
        mMapView = (MapView) findViewById(R.id.mapview);
    }

    @Override
    protected void initVariable() {
        // Progress is shown while waiting for the first fix; getMapPlanes shows it again when the
        // request goes out.
        PromptManager.showProgressDialog(this);

        // 定位在onStart中开启，这里关闭onResume时的loadData
        isOnResumeLoadData = false;
        // The lists are created here, before any callback can add to them; onGetDataByServer and
        // the search methods assume they are non-null.
        initList();
        initBaiduMapApi();
    }

    /**
     * 初始化List数据
     */
    private void initList() {
        mDatas = new ArrayList<MapPlaneA>();
        mZhiShengJiDatas = new ArrayList<MapPlaneA>();
        mGuDingYiDatas = new ArrayList<MapPlaneA>();
        mXuanYiJiDatas = new ArrayList<MapPlaneA>();
        mGongwuJiDatas = new ArrayList<MapPlaneA>();
    }

    @Override
    protected void getBundle() {

    }

    @Override
    protected void setAttribute() {
        setDefaultTop();
        setDetaultBottom();

    }

    /**
     * 初始化底部的显示搜索范围的文字
     */
    private void setDetaultBottom() {

        tv_search_near.setText("搜最近航空公司");
        tv_search_province.setText("搜本省航空公司");
        tv_search_national.setText("搜全国航空公司");
    }

    private void initBaiduMapApi() {
        // 获取地图
        mBaiduMap = mMapView.getMap();
        // Starting zoom before any plane arrives. The first fix keeps it when centring, and it is
        // replaced with 6 once planes are drawn.
        zoomToMap(15f);
        // 定位时所使用的图标
        mIconLoation = BitmapDescriptorFactory.fromResource(R.mipmap.navi_map_gps_locked);
        mPlaneLocationIcon = BitmapDescriptorFactory.fromResource(R.mipmap.other_map);
        mLocationListener = new MyLocationListener();
    }

    /**
     * 缩放到某一指定比例
     *
     * @param zoomTo
     */
    private void zoomToMap(float zoomTo) {
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(zoomTo);
        mBaiduMap.setMapStatus(msu);
    }

    /**
     * 在某一特定点进行缩放
     *
     * @param amount 缩放级别
     * @param focus  缩放原点
     */
    private void zoomBy(float amount, Point focus) {
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomBy(amount, focus);
        mBaiduMap.setMapStatus(msu);
    }

    @Override
    protected void addListener() {
        // 给Markers添加监听
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Every marker comes from addOverlays, which clears the map first and attaches the
                // plane under the key info, so this lookup yields the tapped marker's MapPlaneA.
                final MapPlaneA planeA = (MapPlaneA) marker.getExtraInfo().getSerializable("info");
                // view可以是View对象也可以是布局
                View view = View.inflate(MapRentActivity.this, R.layout.map_info_window, null);
                // 监听弹出窗口
                LinearLayout ll_view_desc = (LinearLayout) view.findViewById(R.id.ll_view_desc);
                // Tapping the window's description area closes the window and passes the plane's
                // seller to the reservation detail screen.
                ll_view_desc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBaiduMap.hideInfoWindow();
                        // 启动预约详情
                        Intent intent = new Intent(MapRentActivity.this, ReservationDetailCompanyActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", planeA.getSeller());
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    }
                });
                TextView name = (TextView) view.findViewById(R.id.tv_name);
                TextView price = (TextView) view.findViewById(R.id.tv_price);
                name.setText(planeA.getName());
                // Joins min and max as given; for example, 500 and 800 produce 租飞机价格500至800.
                price.setText("租飞机价格" + planeA.getPriceMin() + "至" + planeA.getPriceMax());

                LatLng latLng = marker.getPosition();//获取marker的位置坐标
                // The anchor is moved 47 pixels up on screen and converted back to map
                // coordinates, so the window sits above the marker icon instead of covering it.
                // For example, a marker at screen (300, 800) anchors the window at (300, 753).
                Point p = mBaiduMap.getProjection().toScreenLocation(latLng);
                p.y -= 47;
                LatLng ll = mBaiduMap.getProjection().fromScreenLocation(p);

                //构造信息窗对象
                InfoWindow infoWindow = new InfoWindow(view, ll, 0);
                //使信息窗显示
                mBaiduMap.showInfoWindow(infoWindow);
                // Reports the tap as handled by this listener.
                return true;
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            // 在点击地图的时候，会隐藏弹窗
            @Override
            public void onMapClick(LatLng latLng) {
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {

                // POI taps are left unhandled.
                return false;
            }
        });


        // 给底部的搜索范围添加点击事件
        tv_search_national.setOnClickListener(this);
        // All three range buttons share onClick below, which tells them apart by view id.
        tv_search_near.setOnClickListener(this);
        tv_search_province.setOnClickListener(this);


        // 给底部的4个类型添加监听
        iv_zhishengji.setOnTouchListener(new MyTouchListener(1));
        // Each icon's listener carries its own index, which MyTouchListener compares with
        // mCurrentType.
        iv_gudiingyi.setOnTouchListener(new MyTouchListener(2));
        iv_xuanyiji.setOnTouchListener(new MyTouchListener(3));
        iv_gongwuji.setOnTouchListener(new MyTouchListener(4));
    }

    /**
     * 给地图上添加Overlays
     */
    private void addOverlays(List<MapPlaneA> datas, float zoomTo) {

        // Clearing first means only the given list is on the map, and every marker carries the
        // info bundle that the marker listener reads.
        mBaiduMap.clear();
        for (MapPlaneA planeA : datas) {
            // Coordinates arrive as strings. A null or non-numeric value makes parseDouble throw,
            // which aborts the redraw after the map has already been cleared.
            double lat = Double.parseDouble(planeA.getLat());
            double lng = Double.parseDouble(planeA.getLng());
            LatLng latLng = new LatLng(lat, lng);
            OverlayOptions options = new MarkerOptions().position(latLng).icon(mPlaneLocationIcon);//在地图上添加Marker.
            Marker marker = (Marker) mBaiduMap.addOverlay(options);
            // This bundle is the only link from a marker tap back to its plane.
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", planeA);
            marker.setExtraInfo(bundle);

        }
        // 以第一个飞机的位置为中心
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(new LatLng(Double.parseDouble(datas.get(0).getLat()), Double.parseDouble(datas.get(0).getLng())));
        // The centre is read from element 0 just above, so datas must be non-empty; every caller
        // checks the size first. Zoom is applied after the move: 6 for all or national, 10 for
        // province, 14 for nearest, and 15 for a type icon.
        mBaiduMap.setMapStatus(msu);
        zoomToMap(zoomTo);
    }

    @Override
    protected void loadData() {
        // Only starts location. The plane request follows from the first fix in
        // MyLocationListener, not from here.
        startLocation();
    }

    private void getMapPlanes() {
        // Sends the latest fix with isRent set to true. The reply arrives in onGetDataByServer
        // because this activity is passed as the callback.
        PromptManager.showProgressDialog(this);
        Bundle bundle = new Bundle();
        bundle.putDouble("lat", mLatitude);
        bundle.putDouble("lng", mLongtitude);
        bundle.putBoolean("isRent", true);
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
        // Each button records its range code in mCurrentLocation (1 near, 3 province, 2 national),
        // then redraws the current type for that range.
        switch (v.getId()) {
            case R.id.tv_search_near:
                mCurrentLocation = 1;
                searchNear();
                break;
            case R.id.tv_search_province:
                mCurrentLocation = 3;
                searchProvince();
                break;
            case R.id.tv_search_national:
                mCurrentLocation = 2;
                searchNation();
                break;
        }
    }

    /**
     * 搜索本省
     */
    private void searchProvince() {
        tv_search_near.setTextColor(Color.parseColor("#666666"));
        tv_search_national.setTextColor(Color.parseColor("#666666"));
        tv_search_province.setTextColor(Color.parseColor("#2b9fd3"));

        // Only the all-planes case checks for a missing location first. For a single type, an
        // unlocated city and province make addProvince return nothing, so the user sees that
        // type's no-plane-in-province toast instead.
        if (mCurrentType == 0) {
            if (mDatas.size() == 0) {
                PromptManager.showToast(this, "暂无飞机信息");
            } else if (TextUtils.isEmpty(mCity) && TextUtils.isEmpty(mProvince)) {
                PromptManager.showToast(this, "未定位到当前你所在的位置");
            } else {
                // Zoom 10 fits a province. For example, with mProvince set and three of twenty
                // planes naming it in their address, only those three markers are drawn, centred
                // on the first of them.
                List<MapPlaneA> mapPlaneAList = addProvince(mDatas);
                if (mapPlaneAList.size() > 0) {
                    addOverlays(mapPlaneAList, 10);
                } else {
                    PromptManager.showToast(this, "暂无本省飞机信息");
                }
            }
        } else if (mCurrentType == 1) {
            if (mZhiShengJiDatas.size() == 0) {
                PromptManager.showToast(this, "暂无本省直升机信息");
            } else {
                List<MapPlaneA> mapPlaneAList = addProvince(mZhiShengJiDatas);
                if (mapPlaneAList.size() > 0) {
                    addOverlays(mapPlaneAList, 10);
                } else {
                    PromptManager.showToast(this, "暂无本省直升机信息");
                }

            }
        } else if (mCurrentType == 2) {
            if (mGuDingYiDatas.size() == 0) {
                PromptManager.showToast(this, "暂无本省固定翼信息");
            } else {
                List<MapPlaneA> mapPlaneAList = addProvince(mGuDingYiDatas);
                if (mapPlaneAList.size() > 0) {
                    addOverlays(mapPlaneAList, 10);
                } else {
                    PromptManager.showToast(this, "暂无本省固定翼信息");
                }

            }
        } else if (mCurrentType == 3) {
            if (mXuanYiJiDatas.size() == 0) {
                PromptManager.showToast(this, "暂无本省旋翼机信息");
            } else {
                List<MapPlaneA> mapPlaneAList = addProvince(mXuanYiJiDatas);
                if (mapPlaneAList.size() > 0) {
                    addOverlays(mapPlaneAList, 10);
                } else {
                    PromptManager.showToast(this, "暂无本省旋翼机信息");
                }

            }
        } else if (mCurrentType == 4) {
            if (mGongwuJiDatas.size() == 0) {
                PromptManager.showToast(this, "暂无本省公务机信息");
            } else {
                List<MapPlaneA> mapPlaneAList = addProvince(mGongwuJiDatas);
                if (mapPlaneAList.size() > 0) {
                    addOverlays(mapPlaneAList, 10);
                } else {
                    PromptManager.showToast(this, "暂无本省公务机信息");
                }
            }
        }

    }

    /**
     * 添加本省飞机
     *
     * @param originalData 原数据
     * @return 如果是本省的一些飞机，则返回，否则返回一个空的List
     */
    private List<MapPlaneA> addProvince(List<MapPlaneA> originalData) {
        // Builds a new list in source order and leaves the cached list unchanged.
        List<MapPlaneA> tmp = new ArrayList<>();
        for (MapPlaneA mapPlaneA : originalData) {
            if (!TextUtils.isEmpty(mapPlaneA.getAddress())) {
                // A plane matches if its address contains either the located city or the located
                // province as a substring. Planes with an empty address are never included, and a
                // city or province that was not located matches nothing.
                if ((!TextUtils.isEmpty(mCity) && mapPlaneA.getAddress().contains(mCity))
                        || (!TextUtils.isEmpty(mProvince) && mapPlaneA.getAddress().contains(mProvince))) {
                    tmp.add(mapPlaneA);
                }
            }
        }
        return tmp;
    }

    /**
     * 搜索全国
     */
    private void searchNation() {
        tv_search_near.setTextColor(Color.parseColor("#666666"));
        tv_search_national.setTextColor(Color.parseColor("#2b9fd3"));
        tv_search_province.setTextColor(Color.parseColor("#666666"));


        // The national range draws the whole cached list for the current type at zoom 6.
        if (mCurrentType == 0) {
            if (mDatas.size() == 0) {
                PromptManager.showToast(this, "暂无飞机信息");
            } else {
                addOverlays(mDatas, 6);
            }
        } else if (mCurrentType == 1) {
            if (mZhiShengJiDatas.size() == 0) {
                PromptManager.showToast(this, "暂无直升机信息");
            } else {

                addOverlays(mZhiShengJiDatas, 6);
            }
        } else if (mCurrentType == 2) {
            if (mGuDingYiDatas.size() == 0) {
                PromptManager.showToast(this, "暂无固定翼信息");
            } else {
                addOverlays(mGuDingYiDatas, 6);
            }
        } else if (mCurrentType == 3) {
            if (mXuanYiJiDatas.size() == 0) {
                PromptManager.showToast(this, "暂无旋翼机信息");
            } else {
                addOverlays(mXuanYiJiDatas, 6);
            }
        } else if (mCurrentType == 4) {
            if (mGongwuJiDatas.size() == 0) {
                PromptManager.showToast(this, "暂无公务机信息");
            } else {
                addOverlays(mGongwuJiDatas, 6);
            }
        }
    }

    /**
     * 搜寻最近10个飞机
     */
    private void searchNear() {
        tv_search_near.setTextColor(Color.parseColor("#2b9fd3"));
        tv_search_national.setTextColor(Color.parseColor("#666666"));
        tv_search_province.setTextColor(Color.parseColor("#666666"));

        // tmp collects the selection; addMostNear fills and draws it only when the source list is
        // non-empty.
        List<MapPlaneA> tmp = new ArrayList<>();
        if (mCurrentType == 0) {
            if (mDatas.size() == 0) {
                PromptManager.showToast(this, "暂无飞机信息");
            } else {
                addMostNear(mDatas, tmp);
            }
        } else if (mCurrentType == 1) {
            if (mZhiShengJiDatas.size() == 0) {
                PromptManager.showToast(this, "暂无直升机信息");
            } else {
                addMostNear(mZhiShengJiDatas, tmp);
            }
        } else if (mCurrentType == 2) {
            if (mGuDingYiDatas.size() == 0) {
                PromptManager.showToast(this, "暂无固定翼信息");
            } else {

                addMostNear(mGuDingYiDatas, tmp);
            }
        } else if (mCurrentType == 3) {
            if (mXuanYiJiDatas.size() == 0) {
                PromptManager.showToast(this, "暂无旋翼机信息");
            } else {
                addMostNear(mXuanYiJiDatas, tmp);
            }
        } else if (mCurrentType == 4) {
            if (mGongwuJiDatas.size() == 0) {
                PromptManager.showToast(this, "暂无公务机信息");
            } else {
                addMostNear(mGongwuJiDatas, tmp);
            }
        }

    }

    /**
     * 添加最近10个飞机
     *
     * @param originalData 原始数据
     * @param tmp          最终暂存数据
     */
    private void addMostNear(List<MapPlaneA> originalData, List<MapPlaneA> tmp) {
        // Takes the first ten entries in list order: 25 planes give indices 0 to 9, and 4 planes
        // give all 4. The caller guarantees at least one entry, which addOverlays needs for its
        // centre.
        for (int i = 0; i < originalData.size() && i < 10; i++) {
            tmp.add(originalData.get(i));
        }
        addOverlays(tmp, 14);
    }

    @Override
    protected void onStart() {
        // Location runs only while the activity is started; onStop reverses both steps.
        super.onStart();
        //打开定位
        mBaiduMap.setMyLocationEnabled(true);
        LocationUtil.getInstance().startLocation(MapRentActivity.this, mLocationListener);
    }

    @Override
    protected void onResume() {
        /**
         * MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
         */
        mMapView.onResume();
        super.onResume();
    }


    @Override
    protected void onPause() {
        /**
         * MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
         */
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // 停止定位
        mBaiduMap.setMyLocationEnabled(false);
        // Pairs with onStart, so no fixes arrive while the activity is stopped.
        LocationUtil.getInstance().stopLocation();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁地图
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 定位监听器
     */
    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Runs on every fix. The location layer is refreshed each time, while the plane
            // request happens only once.
            MyLocationData data = new MyLocationData.Builder()
                    .direction(mCurrentX)
                    .accuracy(bdLocation.getRadius())
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            // 设置定位数据
            mBaiduMap.setMyLocationData(data);

            // 设置自定义的图标
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mIconLoation);
            // The configuration is rebuilt on each fix with the custom position icon.
            mBaiduMap.setMyLocationConfigeration(config);

            // 记录当前经纬度
            mLatitude = bdLocation.getLatitude();
            mLongtitude = bdLocation.getLongitude();
            Debug.Log("当前的经纬度：" + mLatitude + "/" + mLongtitude);

            // 第一次定位时获取飞机数据，并将中心点移到自己当前位置
            if (isFirstIn) {
                // isFirstIn is cleared after the first fix. From then on, city and province no
                // longer change, and the plane request is sent once per activity instance even
                // though onStart restarts location.
                mCity = bdLocation.getCity();
                mProvince = bdLocation.getProvince();
                getMapPlanes();
                centerTheLocation(bdLocation.getLatitude(), bdLocation.getLongitude());
                isFirstIn = false;
            }
        }
    }

    /**
     * Declared after its use in the inner listener. As an instance field, it keeps its value
     * across onStop and onStart.
     */
    private boolean isFirstIn = true;

    /**
     * 中心点移动到某一经纬度
     *
     * @param latitude
     * @param longtitude
     */
    private void centerTheLocation(double latitude, double longtitude) {
        // Animates to the point instead of jumping, and keeps the current zoom.
        LatLng latLng = new LatLng(latitude, longtitude);
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.animateMapStatus(msu);
    }

    @Override
    public void onGetDataByServer(Object object) {

        // Responses of any other type are ignored.
        if (object instanceof WrapExtraBeanAndList) {
            WrapExtraBeanAndList res = (WrapExtraBeanAndList) object;
            // Raw list assumed to hold MapPlaneA. sortPlanes casts it unchecked, so its loop would
            // throw ClassCastException on any other element.
            List datas = res.getDatas();
            if (datas.size() == 0) {
                PromptManager.showToast(this, "暂无飞机信息");
            } else {
                // mDatas receives the whole batch, while sortPlanes buckets and draws only this
                // batch.
                mDatas.addAll(datas);
                sortPlanes(datas);
            }
        }
    }

    /**
     * 将datas进行分类添加，并在地图上显示全部
     *
     * @param datas
     */
    private void sortPlanes(List datas) {
        List<MapPlaneA> mapPlaneAList = datas;
        for (MapPlaneA planeA : mapPlaneAList) {
            // Exact matches on four type codes: 0010 goes to mZhiShengJiDatas, 0001 to
            // mGuDingYiDatas, 0100 to mXuanYiJiDatas, and 1000 to mGongwuJiDatas. A null type
            // throws here. After the loop, the whole batch is drawn at zoom 6 regardless of
            // mCurrentType.
            if (planeA.getType().equals("0010")) {
                mZhiShengJiDatas.add(planeA);
            } else if (planeA.getType().equals("0001")) {
                mGuDingYiDatas.add(planeA);
            } else if (planeA.getType().equals("0100")) {
                mXuanYiJiDatas.add(planeA);
            } else if (planeA.getType().equals("1000")) {
                mGongwuJiDatas.add(planeA);
            }
        }

        // 在这个地方添加表示的是显示全部
        addOverlays(datas, 6);
    }

    /**
     * 处理底部4个不同类型的监听
     */
    private class MyTouchListener implements View.OnTouchListener {
        /**
         * Type number, 1 to 4, that this icon selects.
         */
        private int mIndex;

        public MyTouchListener(int index) {
            this.mIndex = index;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // One touch produces several events (down, moves, up). This guard lets only the first
            // event for a new type redraw, and touching the already selected icon does nothing.
            if (mCurrentType != mIndex) {
                if (mIndex == 1) {
                    // Each branch marks its own icon as pressed and the other three as normal.
                    iv_zhishengji.setImageResource(R.mipmap.zhishengji_press);
                    iv_xuanyiji.setImageResource(R.mipmap.xuanyiji_normal);
                    iv_gudiingyi.setImageResource(R.mipmap.gudingyi_normal);
                    iv_gongwuji.setImageResource(R.mipmap.gongwuji_normal);

                    if (mZhiShengJiDatas.size() == 0) {
                        PromptManager.showToast(MapRentActivity.this, "暂无直升机信息");
                    } else {
                        // Zoom 15 for a type selection, centred on the first plane of that type.
                        addOverlays(mZhiShengJiDatas, 15);
                    }
                } else if (mIndex == 2) {
                    iv_gudiingyi.setImageResource(R.mipmap.gudingyi_press);
                    iv_zhishengji.setImageResource(R.mipmap.zhishengji_normal);
                    iv_xuanyiji.setImageResource(R.mipmap.xuanyiji_normal);
                    iv_gongwuji.setImageResource(R.mipmap.gongwuji_normal);
                    if (mGuDingYiDatas.size() == 0) {
                        PromptManager.showToast(MapRentActivity.this, "暂无固定翼信息");
                    } else {
                        addOverlays(mGuDingYiDatas, 15);
                    }
                } else if (mIndex == 3) {
                    iv_xuanyiji.setImageResource(R.mipmap.xuanyiji_press);
                    iv_zhishengji.setImageResource(R.mipmap.zhishengji_normal);
                    iv_gudiingyi.setImageResource(R.mipmap.gudingyi_normal);
                    iv_gongwuji.setImageResource(R.mipmap.gongwuji_normal);
                    if (mXuanYiJiDatas.size() == 0) {
                        PromptManager.showToast(MapRentActivity.this, "暂无旋翼机信息");
                    } else {
                        addOverlays(mXuanYiJiDatas, 15);
                    }
                } else if (mIndex == 4) {
                    iv_xuanyiji.setImageResource(R.mipmap.xuanyiji_normal);
                    iv_zhishengji.setImageResource(R.mipmap.zhishengji_normal);
                    iv_gudiingyi.setImageResource(R.mipmap.gudingyi_normal);
                    iv_gongwuji.setImageResource(R.mipmap.gongwuji_press);

                    if (mGongwuJiDatas.size() == 0) {
                        PromptManager.showToast(MapRentActivity.this, "暂无公务机信息");
                    } else {
                        addOverlays(mGongwuJiDatas, 15);
                    }
                }
                // The type changes even when its list is empty, so later range buttons filter by
                // the new type.
                mCurrentType = mIndex;
            }
            // Consumes every event, so the view does no further handling of the touch.
            return true;
        }
    }
}
