// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status, overlays and info window; clicks are fired by performMarkerClick/performMapClick.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK's map, this stub draws nothing and only stores the status, overlays, info window
 * and my-location settings, and animateMapStatus jumps at once. Taps reach the listeners only
 * through performMarkerClick and performMapClick, which the SDK lacks; a marker tap goes on only
 * for a marker still on this map, and onMapPoiClick is never called.
 */
public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    private final MapView mView;
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private MapStatus mStatus = new MapStatus(new LatLng(0, 0), 12);
    private InfoWindow mInfoWindow;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapClickListener mMapClickListener;
    private boolean mMyLocationEnabled;
    private MyLocationData mMyLocationData;
    private MyLocationConfiguration mMyLocationConfiguration;

    BaiduMap(MapView view) {
        mView = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mStatus = update.applyTo(mStatus);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        mOverlays.add(overlay);
        return overlay;
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(mOverlays);
    }

    public void clear() {
        mOverlays.clear();
        mInfoWindow = null;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    /** What a tap on a marker does. */
    public boolean performMarkerClick(Marker marker) {
        return mOverlays.contains(marker) && mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
    }

    /** What a tap on the map away from any marker does. */
    public void performMapClick(LatLng latLng) {
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(latLng);
        }
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        mInfoWindow = infoWindow;
    }

    public void hideInfoWindow() {
        mInfoWindow = null;
    }

    public InfoWindow getInfoWindow() {
        return mInfoWindow;
    }

    public Projection getProjection() {
        return new Projection(mStatus, mView.getWidth(), mView.getHeight());
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mMyLocationData = data;
    }

    public MyLocationData getLocationData() {
        return mMyLocationData;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mMyLocationConfiguration = configuration;
    }

    public MyLocationConfiguration getLocationConfigeration() {
        return mMyLocationConfiguration;
    }
}
