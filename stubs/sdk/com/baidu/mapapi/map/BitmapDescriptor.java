// Stand-in for the Baidu map SDK's BitmapDescriptor: the drawable resource of an icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private final int mResId;

    BitmapDescriptor(int resId) {
        mResId = resId;
    }

    public int getResourceId() {
        return mResId;
    }
}
