/*
 * A country with its name and calling codes, whose toString gives the label "name (codes)". parse
 * fills the fields from JSON and builds the label only when both values are present and non-empty.
 */
package com.zalratra.imedicare.model;

import org.json.JSONObject;

public class Country {
	private String name;
	private String callingCodes;
	private String display;

	/**
	 * For example, name "Kenya" and callingCodes "254" give "Kenya (254)". If either is missing or
	 * empty, display keeps its previous value or null, so toString may return null. The setters do
	 * not rebuild display.
	 */
	public void parse(JSONObject jsonObject) {
		if (jsonObject.has("name")) {
			name = jsonObject.optString("name");
		}
		if (jsonObject.has("callingCodes")) {
			callingCodes = jsonObject.optString("callingCodes");
		}
		if (name != null && !name.isEmpty() && callingCodes != null && !callingCodes.isEmpty()) {
			display = name + " (" + callingCodes + ")";
		}
	}

	public Country() {
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return display;
	}

	public String getName() {
		return name;
	}

	public void setCallingCodes(String callingCodes) {
		this.callingCodes = callingCodes;
	}

	public String getCallingCodes() {
		return this.callingCodes;
	}
}
