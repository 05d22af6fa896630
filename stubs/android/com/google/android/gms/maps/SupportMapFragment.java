/*
 * Stand-in for Google Maps for Android (not served by any registry; the renderer is not rebuilt).
 * Its view is a plain solid area; a tap on it becomes a point around the camera's target, at the
 * camera's zoom, handed to the map-click listener.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	public GoogleMap getMap() {
		if (map == null && getActivity() != null) {
			map = new GoogleMap(getActivity());
		}
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(getActivity());
		view.setBackgroundColor(Color.rgb(170, 211, 223));
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				GoogleMap googleMap = getMap();
				if (event.getAction() == MotionEvent.ACTION_UP && googleMap.mapClickListener != null) {
					CameraPosition camera = googleMap.getCameraPosition();
					// Degrees per pixel of a 256-pixel world tile at this zoom.
					double scale = 360 / (256 * Math.pow(2, camera.zoom));
					// Linear in latitude, unlike Google's Mercator projection, so it is only close
					// near the map centre.
					LatLng point = new LatLng(
							camera.target.latitude - (event.getY() - v.getHeight() / 2f) * scale,
							camera.target.longitude + (event.getX() - v.getWidth() / 2f) * scale);
					googleMap.mapClickListener.onMapClick(point);
				}
				return true;
			}
		});
		return view;
	}
}
