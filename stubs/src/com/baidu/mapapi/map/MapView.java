/*
 * Stand-in for the Baidu map SDK (not available here): a plain view with no map tiles. It shows
 * the markers and the user's position at their places around the map centre (zoom z gives
 * 256 * 2^z pixels per 360 degrees), lets a marker be tapped, and moves the map when dragged.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {

	private final BaiduMap map;
	private float lastX, lastY;

	public MapView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Nothing runs in the background here, so pausing and resuming have nothing to stop or start.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.markers.clear();
		removeAllViews();
	}

	private double pixelsPerDegree() {
		return 256 * Math.pow(2, map.getMapStatus().zoom) / 360;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refresh();
	}

	/**
	 * Lays the markers out again, higher zIndex on top, the user's position above them all.
	 */
	void refresh() {
		if (map == null) {
			return;
		}
		removeAllViews();
		List<Marker> shown = new ArrayList<Marker>(map.markers);
		Collections.sort(shown, new Comparator<Marker>() {
			@Override
			public int compare(Marker a, Marker b) {
				return a.options.zIndex - b.options.zIndex;
			}
		});
		Marker myLocation = map.myLocationMarker();
		if (myLocation != null) {
			shown.add(myLocation);
		}
		LatLng center = map.getMapStatus().target;
		double scale = pixelsPerDegree();
		for (final Marker marker : shown) {
			if (marker.options.position == null || marker.options.icon == null) {
				continue;
			}
			ImageView icon = new ImageView(getContext());
			marker.options.icon.showIn(icon);
			int width = icon.getDrawable() == null ? 0 : icon.getDrawable().getIntrinsicWidth();
			int height = icon.getDrawable() == null ? 0 : icon.getDrawable().getIntrinsicHeight();
			int x = (int) (getWidth() / 2 + (marker.options.position.longitude - center.longitude) * scale);
			int y = (int) (getHeight() / 2 - (marker.options.position.latitude - center.latitude) * scale);
			// The marker's point is the middle of its bottom edge.
			LayoutParams params = new LayoutParams(width, height, Gravity.LEFT | Gravity.TOP);
			params.leftMargin = x - width / 2;
			params.topMargin = y - height;
			if (marker != myLocation) {
				icon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						map.clickMarker(marker);
					}
				});
			}
			addView(icon, params);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				map.startChange();
				return true;
			case MotionEvent.ACTION_MOVE:
				LatLng center = map.getMapStatus().target;
				double scale = pixelsPerDegree();
				LatLng target = new LatLng(center.latitude + (event.getY() - lastY) / scale,
						center.longitude - (event.getX() - lastX) / scale);
				lastX = event.getX();
				lastY = event.getY();
				map.changeTo(new MapStatus(target, map.getMapStatus().zoom));
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				map.finishChange();
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
