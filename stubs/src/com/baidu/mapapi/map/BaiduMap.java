/*
 * Stand-in for the Baidu map SDK (not available here): the map of a MapView. It keeps the map
 * status, the user's location and the markers added, and tells its listeners when the status
 * changes (animateMapStatus, or a drag on the MapView) and when a marker is tapped.
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus mapStatus);

		void onMapStatusChange(MapStatus mapStatus);

		void onMapStatusChangeFinish(MapStatus mapStatus);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mapView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * A new map looks at the centre of Beijing, as the SDK's does.
	 */
	private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	final List<Marker> markers = new ArrayList<Marker>();
	private OnMapStatusChangeListener statusChangeListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	/**
	 * Moves the map after the caller's code has run, as the SDK's animation does: start, change
	 * and finish reach the listener on the main thread.
	 */
	public void animateMapStatus(final MapStatusUpdate update) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				startChange();
				changeTo(update.applyTo(mapStatus));
				finishChange();
			}
		});
	}

	void startChange() {
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeStart(mapStatus);
		}
	}

	void changeTo(MapStatus status) {
		mapStatus = status;
		mapView.refresh();
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChange(mapStatus);
		}
	}

	void finishChange() {
		if (statusChangeListener != null) {
			statusChangeListener.onMapStatusChangeFinish(mapStatus);
		}
	}

	boolean clickMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		mapView.refresh();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		mapView.refresh();
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		mapView.refresh();
	}

	/**
	 * The user's position and icon while it is shown, else null.
	 */
	Marker myLocationMarker() {
		if (!myLocationEnabled || myLocationData == null || myLocationConfiguration == null
				|| myLocationConfiguration.customMarker == null) {
			return null;
		}
		return new Marker(new MarkerOptions()
				.position(new LatLng(myLocationData.latitude, myLocationData.longitude))
				.icon(myLocationConfiguration.customMarker));
	}

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		mapView.refresh();
		return marker;
	}

	/**
	 * Removes every marker; the user's position stays.
	 */
	public void clear() {
		markers.clear();
		mapView.refresh();
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		statusChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}
}
