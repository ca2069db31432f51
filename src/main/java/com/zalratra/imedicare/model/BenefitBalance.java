/*
 * Models one benefit scheme in two stages. parseInfo fills the name, code and dates from a list
 * entry. Later, loadDetail requests the scheme's detail by its code, and parseLimits fills the
 * grouped limits, the yearly limit and the balance. loadDetail signals the start through the
 * callback, builds the query from the account, params and code, and queues a GET request whose two
 * listeners report back through the same callback.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Request;
import com.zalratra.imedicare.utility.AuthUtils;
import com.zalratra.imedicare.utility.DateUtils;
import com.zalratra.imedicare.utility.ParamsStringRequest;
import com.zalratra.imedicare.utility.RequestManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One benefit scheme of the benefit balance list; loadDetail adds its limits and balance.
 */
public class BenefitBalance {
	private String name;
	private String code;
	private Date startDate;
	private Date endDate;

	/**
	 * Starts empty, so getCombinedLimits returns an empty map rather than null before any detail
	 * has loaded.
	 */
	private Map<String, List<String[]>> combinedLimits = new LinkedHashMap<>();
	private String[] yearlyLimit;
	private String balance;

	public BenefitBalance() {
	}

	public void parseInfo(JSONObject json) {
		// optString gives empty strings for missing keys, and parseInfo never throws.
		name = json.optString("name");
		code = json.optString("code");
		startDate = DateUtils.parse(json.optString("startDate"), "dd/MM/yyyy");
		endDate = DateUtils.parse(json.optString("endDate"), "dd/MM/yyyy");
	}

	/**
	 * combinedLimits keep the response order of groups and of limits within each group. A null
	 * or absent yearlyLimit leaves getYearlyLimit null.
	 */
	public void parseLimits(JSONObject json) throws JSONException {
		Map<String, List<String[]>> limits = new LinkedHashMap<>();
		// getJSONArray throws JSONException when combinedLimits, or a group's limits, is absent.
		// combinedLimits is assigned only after the loop, so it then keeps its earlier value.
		JSONArray groups = json.getJSONArray("combinedLimits");
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.getJSONObject(i);
			List<String[]> pairs = new ArrayList<>();
			JSONArray items = group.getJSONArray("limits");
			for (int j = 0; j < items.length(); j++) {
				JSONObject item = items.getJSONObject(j);
				// Each limit becomes a two-element array, label first and value second; a missing
				// key gives an empty string.
				pairs.add(new String[]{item.optString("label"), item.optString("value")});
			}
			// A repeated group name replaces the earlier group's pairs but keeps that group's
			// original position in the LinkedHashMap.
			limits.put(group.optString("group"), pairs);
		}
		combinedLimits = limits;

		JSONObject yearly = json.optJSONObject("yearlyLimit");
		yearlyLimit = yearly == null ? null : new String[]{yearly.optString("title"), yearly.optString("amount")};
		// balance is an empty string when absent, not null.
		balance = json.optString("balance");
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public Map<String, List<String[]>> getCombinedLimits() {
		return combinedLimits;
	}

	public String[] getYearlyLimit() {
		return yearlyLimit;
	}

	public String getBalance() {
		return balance;
	}

	/**
	 * params: recordId, year. The result is Boolean.TRUE once the limits are parsed into this
	 * object.
	 */
	public void loadDetail(MyAccount account, Map<String, String> params, ResultCallback callback) {
		// onCancel is called before the request is queued and serves as the start signal.
		callback.onCancel();

		// The values are joined into the query without URL encoding, so they must not contain
		// characters that need encoding.
		String url = "https://api.example/api/v3/benefitBalance/detail?programId=" + account.program.id
				+ "&recordId=" + params.get("recordId") + "&year=" + params.get("year") + "&code=" + code;
		Log.d("MHCBenefitBalance", url);

		Map<String, String> headers = new HashMap<String, String>();
		// The Authorization header is built by AuthUtils from the account's nric and password; the
		// access token is sent in its own header.
		headers.put("Authorization", AuthUtils.createAuthorization(account.nric, account.getPassword()));
		headers.put("AccessToken", account.accessToken);

		RequestManager.addToQueue(new ParamsStringRequest(Request.Method.GET, url, params, headers,
				new BenefitBalanceListener(this, callback), new BenefitBalanceErrorListener(callback)));
	}
}
