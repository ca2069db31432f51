/*
 * A lazily created singleton holding the banner list. loadBanners builds Banner objects from a
 * JSON array, sorts them by Banner's natural order and swaps the list in only when it is complete,
 * so the old list stays until then.
 */
package com.zalratra.imedicare.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * The banners of the launch configuration, ordered by banner id.
 */
public class BannerManager {
	private static BannerManager instance;

	private List<Banner> banners = new ArrayList<Banner>();

	public static BannerManager getInstance() {
		if (instance == null) {
			instance = new BannerManager();
		}
		return instance;
	}

	/**
	 * Replaces the banners with those in array.
	 */
	public void loadBanners(JSONArray array) {
		List<Banner> loaded = new ArrayList<Banner>();
		for (int i = 0; i < array.length(); i++) {
			Banner banner = new Banner();
			// An entry that is not a JSON object reaches fromJson as null.
			banner.fromJson(array.optJSONObject(i));
			loaded.add(banner);
		}
		Collections.sort(loaded);
		banners = loaded;
	}
}
