/*
 * Holds one clinic read from JSON and derives display values from it: a type icon, the distance
 * from a location in metres, and that distance as text. parseJson must run before the getters,
 * since the fields stay null until then and getTypeIcon calls length on typeName. rate posts a
 * multipart rating for the clinic with the user's access token.
 */
package com.zalratra.imedicare.model;

import android.location.Location;
import android.util.Log;

import com.android.volley.Request;
import com.zalratra.imedicare.R;
import com.zalratra.imedicare.utility.MultipartRequest;
import com.zalratra.imedicare.utility.RequestManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One clinic of the clinic locator list, parsed from the clinics response.
 */
public class Clinic {
	private String mastercode;
	private String name;
	private String doctor;
	private String address;
	private String area;
	private String typeName;
	private double latitude;
	private double longitude;
	private String imageUrl;
	private String tel;
	private String operatingHours;
	private boolean is24Hours;

	public Clinic() {
	}

	/**
	 * Missing keys give empty strings, 0 coordinates and not 24 hours.
	 */
	public void parseJson(JSONObject json) {
		mastercode = json.optString("c");
		name = json.optString("name");
		doctor = json.optString("doctor");
		address = json.optString("address");
		// Stored upper-cased in the default locale, e.g. "Bedok" becomes "BEDOK".
		area = json.optString("area").toUpperCase();
		typeName = json.optString("type");
		// A missing lat or lng gives 0, so distances to such a clinic are measured to that
		// coordinate.
		latitude = json.optDouble("lat", 0);
		longitude = json.optDouble("lng", 0);
		imageUrl = json.optString("image");
		tel = json.optString("tel");
		operatingHours = json.optString("hours");
		is24Hours = json.optBoolean("is24h", false);
	}

	public String getMastercode() {
		return mastercode;
	}

	public String getName() {
		return name;
	}

	public String getDoctor() {
		return doctor;
	}

	public String getAddress() {
		return address;
	}

	public String getArea() {
		return area;
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * The type badge, or 0 for a clinic without a type.
	 */
	public int getTypeIcon() {
		// After parseJson typeName is never null, because optString returns an empty string for a
		// missing key.
		return typeName.length() > 0 ? R.drawable.clinic_type_icon : 0;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTel() {
		return tel;
	}

	public String getOperatingHours() {
		return operatingHours;
	}

	public boolean is24Hours() {
		return is24Hours;
	}

	/**
	 * Metres from location to this clinic.
	 */
	public float distanceFrom(Location location) {
		float[] results = new float[1];
		// distanceBetween writes the metres into results[0]; a one-element array is enough because
		// the bearings are not needed.
		Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, results);
		return results[0];
	}

	/**
	 * For example "850 m" or "12.3 km"; empty without a location.
	 */
	public String getDistanceText(Location location) {
		if (location == null) {
			return "";
		}
		float distance = distanceFrom(location);
		// Exactly 1000 m takes the km branch and shows "1.0 km"; both formats use the default
		// locale.
		if (distance < 1000) {
			return String.format("%.0f m", distance);
		}
		return String.format("%.1f km", distance / 1000);
	}

	/**
	 * Sends a rating of this clinic: the text parts in params, with the photo, when not null, as
	 * the part "file".
	 */
	public void rate(Map<String, String> params, File photo, ResultCallback callback) {
		callback.onCancel();

		String url = "https://clinics.example/api/v3/clinics/rating";
		Log.d("MHCClinic", url);

		// Without a photo the map stays empty, so only the text parts are sent.
		Map<String, Object> files = new HashMap<String, Object>();
		if (photo != null) {
			files.put("file", photo);
		}
		Map<String, String> headers = new HashMap<String, String>();
		// Only the AccessToken header is sent, read from the MyAccount singleton.
		headers.put("AccessToken", MyAccount.getInstance().accessToken);

		RequestManager.addToQueue(new MultipartRequest(Request.Method.POST, url, params, files, headers,
				new ClinicResponseListener(this, callback), new ClinicErrorListener(this, callback)));
	}
}
