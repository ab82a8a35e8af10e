package cn.solmevia.plane.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * One location client for the whole app. Each screen hands in its own listener; the previous one
 * is dropped, so only the screen that asked last gets fixes.
 */
public class LocationUtil {
    private static LocationUtil mInstance;
    private LocationClient mLocationClient;
    private BDLocationListener mListener;

    private LocationUtil() {
    }

    public static synchronized LocationUtil getInstance() {
        if (mInstance == null) {
            mInstance = new LocationUtil();
        }
        return mInstance;
    }

    /**
     * Safe to call again while running: the client is started only once.
     */
    public void startLocation(Context context, BDLocationListener listener) {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(context.getApplicationContext());
        }
        if (mListener != listener) {
            if (mListener != null) {
                mLocationClient.unRegisterLocationListener(mListener);
            }
            mLocationClient.registerLocationListener(listener);
            mListener = listener;
        }
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    public void stopLocation() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }
}
