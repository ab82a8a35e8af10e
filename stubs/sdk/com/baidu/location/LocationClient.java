// Stand-in for the Baidu location SDK's LocationClient: start() posts one fix on the main looper, read from the system properties plane.location ("lat,lng") and plane.city ("province,city,district").
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the SDK, which locates the device and can repeat fixes, this stub ignores the context and
 * makes one fix per start from the plane.location and plane.city properties. That fix reaches only
 * listeners registered while the client is still started when the posted task runs.
 */
public class LocationClient {
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private boolean mStarted;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        String[] latLng = System.getProperty("plane.location", "32.71413,108.946327").split(",");
        String[] place = System.getProperty("plane.city", "陕西省,西安市,雁塔区").split(",", 3);
        final BDLocation location = new BDLocation(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()), 0,
                place[0], place.length > 1 ? place[1] : "", place.length > 2 ? place[2] : "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                    if (mStarted) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }
}
