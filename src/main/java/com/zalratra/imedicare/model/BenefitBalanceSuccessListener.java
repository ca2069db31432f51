/*
 * Handles a successful benefit balance reply and calls back exactly once. On success it reads
 * startDate and endDate, replaces the shared repository list from "benefitBalances", and passes
 * back the list with the dates. If any step throws, it passes back nulls with an error result
 * instead.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class BenefitBalanceSuccessListener implements Response.Listener<String> {

	final MedicalClaimCallback callback;

	BenefitBalanceSuccessListener(MedicalClaimCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResponse(String response) {
		Log.v("MHCBenefitBalanceCollec", "response success");
		Log.v("MHCBenefitBalanceCollec", "response " + response);
		String startDate = null;
		String endDate = null;
		try {
			JSONObject jsonResponse = new JSONObject(response);
			startDate = jsonResponse.optString("startDate");
			endDate = jsonResponse.optString("endDate");

			// getJSONArray throws when the key is missing, so such a reply takes the error path
			// and the dates already read are dropped.
			final JSONArray jsonArray = jsonResponse.getJSONArray("benefitBalances");
			BenefitBalanceRepository.replaceItems(jsonArray);
		} catch (Exception e) {
			e.printStackTrace();

			HashMap<String, String> messages = new HashMap<>();
			messages.put("Message", "Error in response data.");
			final ApiResult result = new ApiResult("MHCBenefitBalanceCollec", messages);
			callback.onResult(null, null, null, result);

			return;
		}

		callback.onResult(BenefitBalanceRepository.getInstance().items, startDate, endDate, null);
	}
}
