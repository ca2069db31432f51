/*
 * Built from one category JSON object. Each entry of "ol" becomes a BenefitOption in array order,
 * and a missing or non-array "ol" leaves options empty rather than null.
 */
package com.zalratra.imedicare.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One benefit category of the eClaim options ("bl"): its name ("n") and its benefit options
 * ("ol").
 */
public class BenefitCategory {
	public String groupName;
	public ArrayList<BenefitOption> options = new ArrayList<BenefitOption>();

	BenefitCategory(JSONObject json) {
		groupName = json.optString("n");
		JSONArray optionArray = json.optJSONArray("ol");
		if (optionArray != null) {
			for (int i = 0; i < optionArray.length(); i++) {
				options.add(new BenefitOption(optionArray.optJSONObject(i)));
			}
		}
	}
}
