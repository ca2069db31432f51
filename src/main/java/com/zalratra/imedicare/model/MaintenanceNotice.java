/*
 * Keeps the maintenance notice in static fields and fetches it with a GET whose answer goes to a
 * response listener and an error listener, both built around the caller's callback. parse
 * overwrites every field each time it runs, so all readers see the last notice parsed. getInstance
 * only hands out an object for callers that want one; the notice data itself lives in the static
 * fields.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Request;
import com.zalratra.imedicare.utility.DateUtils;
import com.zalratra.imedicare.utility.ParamsStringRequest;
import com.zalratra.imedicare.utility.RequestManager;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * The server's maintenance notice, kept in static fields shared app-wide.
 */
public class MaintenanceNotice {
	public static boolean publish;
	public static boolean dismissible;
	public static Date startDate;
	public static Date endDate;
	public static String title;
	public static String message;

	private static MaintenanceNotice instance;

	public static MaintenanceNotice getInstance() {
		if (instance == null) {
			instance = new MaintenanceNotice();
		}
		return instance;
	}

	/**
	 * Dates are "dd/MM/yyyy HH:mm:ss".
	 */
	static void parse(JSONObject json) {
		// optBoolean gives false for a missing key, so an incomplete notice is neither published
		// nor dismissible.
		publish = json.optBoolean("publish", false);
		dismissible = json.optBoolean("dismissible", false);
		startDate = DateUtils.parse(json.optString("startDate"), "dd/MM/yyyy HH:mm:ss");
		endDate = DateUtils.parse(json.optString("endDate"), "dd/MM/yyyy HH:mm:ss");
		title = json.optString("title");
		message = json.optString("message");
	}

	/**
	 * The result is the shared instance once the notice is parsed.
	 */
	public static void loadNotifications(Map<String, String> params, ResultCallback callback) {
		callback.onCancel();

		String url = "https://api.example/api/v3/maintenance";
		Log.d("MHCMaintenance", url);

		// No headers are passed here, unlike MyAccount's requests, which add AccessToken.
		RequestManager.addToQueue(new ParamsStringRequest(Request.Method.GET, url, params, null,
				new MaintenanceResponseListener(callback), new MaintenanceErrorListener(callback)));
	}
}
