// Stand-in for the analytics SDK, which no reachable registry serves: an event hit as a map.
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {

	private final Map<String, String> mHit = new LinkedHashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		// Plain key names here, while the real builder uses analytics parameter keys.
		builder.mHit.put("category", category);
		builder.mHit.put("action", action);
		builder.mHit.put("label", label);
		builder.mHit.put("value", value == null ? null : value.toString());
		return builder;
	}

	public Map<String, String> build() {
		return mHit;
	}
}
