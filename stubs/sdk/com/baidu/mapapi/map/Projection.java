// Stand-in for the Baidu map SDK's Projection: a flat linear mapping around the map centre (256 * 2^zoom pixels per 360 degrees).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike the SDK's Mercator-based map, this stub maps degrees linearly, so screen points away from
 * the centre drift, most of all in latitude.
 */
public class Projection {
    private final LatLng mCenter;
    private final double mScale;
    private final int mWidth;
    private final int mHeight;

    Projection(MapStatus status, int width, int height) {
        mCenter = status.target;
        mScale = 256 * Math.pow(2, status.zoom) / 360;
        mWidth = width;
        mHeight = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(mWidth / 2 + (latLng.longitude - mCenter.longitude) * mScale),
                (int) Math.round(mHeight / 2 - (latLng.latitude - mCenter.latitude) * mScale));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(mCenter.latitude - (point.y - mHeight / 2) / mScale,
                mCenter.longitude + (point.x - mWidth / 2) / mScale);
    }
}
