/*
 * Builds a JSON string that describes the device's manufacturer, model, Android release and API
 * level, all read from android.os.Build.
 */
package com.zalratra.imedicare.model;

import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

	public static String toJsonString() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("Manufacturer", Build.MANUFACTURER);
            jsonObject.put("Model", Build.MODEL);
            jsonObject.put("Android Version", Build.VERSION.RELEASE);
            jsonObject.put("API", Build.VERSION.SDK_INT);
            Log.d("MHCDeviceInfo", "toJSONObject JSONString: " + jsonObject.toString());
        } catch (JSONException e) {
            // If a put fails, the returned string still holds the keys added before the failure.
            Log.e("MHCDeviceInfo", "toJSONObject JSONException: " + e.getMessage());
        }
        return jsonObject.toString();
    }
}
