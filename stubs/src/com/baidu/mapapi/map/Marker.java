/*
 * Stand-in for the Baidu map SDK (not available here): a marker on the map, with the extra info
 * Bundle its owner attaches.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

public final class Marker {
	final MarkerOptions options;
	private Bundle extraInfo;

	Marker(MarkerOptions options) {
		this.options = options;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
