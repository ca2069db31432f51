package com.zalratra.imedicare.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One benefit category of the eClaim options ("bl"): its name ("n") and its benefit options
 * ("ol").
 */
public class AreaCodeGroup {
	public String groupName;
	public ArrayList<FamilyMember> options = new ArrayList<FamilyMember>();

	AreaCodeGroup(JSONObject json) {
		groupName = json.optString("n");
		JSONArray optionArray = json.optJSONArray("ol");
		if (optionArray != null) {
			for (int i = 0; i < optionArray.length(); i++) {
				options.add(new FamilyMember(optionArray.optJSONObject(i)));
			}
		}
	}
}
