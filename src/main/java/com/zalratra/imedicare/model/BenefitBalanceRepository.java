/*
 * Keeps one shared list of benefit balance entries and loads it from the API. fetch queues an
 * authenticated GET for one program, record and year. The success listener then calls
 * replaceItems, which empties and refills the same list object, so any holder of that list sees
 * the new contents. parseResponseMessage turns a JSON array reply into a single comma-joined
 * "Message".
 */
package com.zalratra.imedicare.model;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.zalratra.imedicare.utility.AuthUtils;
import com.zalratra.imedicare.utility.ParamsStringRequest;
import com.zalratra.imedicare.utility.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BenefitBalanceRepository {
	private static BenefitBalanceRepository instance;

	List<BenefitBalance> items = new ArrayList<>();

	/**
	 * The list is cleared first, so a reply with an empty array leaves it empty. An element that
	 * is not a JSON object comes back from optJSONObject as null and is passed to parseInfo as
	 * null.
	 */
	static void replaceItems(JSONArray jsonArray) {
		getInstance().items.clear();

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.optJSONObject(i);
			BenefitBalance item = new BenefitBalance();
			item.parseInfo(obj);
			getInstance().items.add(item);
		}
	}

	public static BenefitBalanceRepository getInstance() {
		if (instance == null) {
			instance = new BenefitBalanceRepository();
		}
		return instance;
	}

	public static void fetch(final MyAccount account, final Map<String, String> params, final MedicalClaimCallback callback) {
		callback.onCancel();

		// The values are concatenated without URL encoding, and a key missing from params shows up
		// as the text "null".
		String url = "https://api.example/api/v3/benefitBalance?programId=" + account.program.id
				+ "&recordId=" + params.get("recordId") + "&year=" + params.get("year");

		Log.d("MHCBenefitBalanceCollec", url);

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", AuthUtils.createAuthorization(account.nric, account.getPassword()));
		headers.put("AccessToken", account.accessToken);

		ParamsStringRequest jsonRequest = new ParamsStringRequest(
				Request.Method.GET, url, params, headers,
				new BenefitBalanceSuccessListener(callback),
				new BenefitBalanceListErrorListener(callback));

		// Each attempt may take 90000 ms before timing out; Volley's default retry count and
		// backoff multiplier apply.
		int socketTimeout = 90000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		jsonRequest.setRetryPolicy(policy);

		RequestManager.addToQueue(jsonRequest);

	}

	static HashMap<String, String> parseResponseMessage(String response, HashMap<String, String> output) {
		try {
			Log.d("MHCBenefitBalanceCollec", "responseData " + response);

			JSONArray entities = new JSONArray(response);
			List<String> errorMessages = new ArrayList<>();
			for (int i = 0; i < entities.length(); i++) {
				final JSONObject e = entities.getJSONObject(i);
				errorMessages.add(e.optString("r"));
			}
			// Example: the reply [{"r":"A"},{"r":"B"}] gives "A,B", and an element without "r"
			// adds an empty entry. On a JSON parse error the output map is returned unchanged.
			output.put("Message", TextUtils.join(",", errorMessages));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return output;
	}

}
