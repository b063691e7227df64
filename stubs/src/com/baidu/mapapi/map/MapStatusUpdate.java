/*
 * Stand-in for the Baidu map SDK (not available here): a change of centre and/or zoom, applied by
 * BaiduMap.animateMapStatus.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	private final LatLng target;
	private final float zoom;

	/**
	 * @param target new centre, null keeps the centre
	 * @param zoom   new zoom, NaN keeps the zoom
	 */
	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus status) {
		return new MapStatus(target != null ? target : status.target, Float.isNaN(zoom) ? status.zoom : zoom);
	}
}
