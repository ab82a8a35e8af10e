// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of centre or zoom.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    private final LatLng mTarget;
    private final float mZoom;
    private final float mZoomBy;

    MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
        mTarget = target;
        mZoom = zoom;
        mZoomBy = zoomBy;
    }

    MapStatus applyTo(MapStatus status) {
        float zoom = Float.isNaN(mZoom) ? status.zoom + mZoomBy : mZoom;
        return new MapStatus(mTarget != null ? mTarget : status.target, zoom);
    }
}
