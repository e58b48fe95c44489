package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for com.amap.api.services.geocoder.GeocodeSearch of the AMap search SDK (not served by
 * any reachable repository). Reverse geocoding is answered offline from a small table of places,
 * stubs/data/places.json under the working directory (system property "stub.places" names another
 * file): {"places": [{"name", "address", "latitude", "longitude"}]}. The nearest place wins and its
 * address is the formatted address. As in the SDK the answer comes later, posted on the main
 * looper, with code 0 (the old SDK's success code).
 */
public class GeocodeSearch {

	/** Coordinate type of AMap's own (GCJ-02) coordinates. */
	public static final String AMAP = "autonavi";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(nearestAddress(query.getPoint())));
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onRegeocodeSearched(result, 0);
			}
		});
	}

	/** The address of the place nearest to the point; null if the table is empty. */
	private static String nearestAddress(LatLonPoint point) {
		JSONArray places;
		try {
			String file = System.getProperty("stub.places", "stubs/data/places.json");
			places = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getJSONArray("places");
		} catch (IOException | org.json.JSONException e) {
			throw new IllegalStateException("places table of the geocoder stand-in: " + e.getMessage(), e);
		}
		// Squared distance on a local flat projection: longitude degrees shrink by cos(latitude).
		double cos = Math.cos(Math.toRadians(point.getLatitude()));
		String address = null;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.optJSONObject(i);
			double dy = place.optDouble("latitude") - point.getLatitude();
			double dx = (place.optDouble("longitude") - point.getLongitude()) * cos;
			if (dx * dx + dy * dy < best) {
				best = dx * dx + dy * dy;
				address = place.optString("address");
			}
		}
		return address;
	}

	/** Receives the answers; only reverse geocoding (onRegeocodeSearched) is ever answered here. */
	public interface OnGeocodeSearchListener {

		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
