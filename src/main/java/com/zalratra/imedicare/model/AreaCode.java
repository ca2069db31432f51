/*
 * Holds one area code entry read from JSON. toString writes it back as JSON with the same keys
 * readFromJson reads.
 */
package com.zalratra.imedicare.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaCode {
		private int areaCodeId;
		private String area;
		private boolean selected;

		public void readFromJson(JSONObject areaCodeJson) {
			// A missing id becomes 0. A missing area becomes an empty string before upper-casing.
			// A missing "selected" defaults to true.
			areaCodeId = areaCodeJson.optInt("areacodeid");
			area = areaCodeJson.optString("area").toUpperCase();
			selected = areaCodeJson.optBoolean("selected", true);
		}
		
		public int getAreaCodeId() {
			return areaCodeId;
		}

		public boolean isSelected() {
			return selected;
		}
		
		/**
		 * Each put is wrapped on its own, so one failure does not stop the other keys from being
		 * written.
		 */
		public String toString() {
			JSONObject out = new JSONObject();
			
			try {
				out.put("areacodeid", areaCodeId);
			} catch (JSONException e) {}
			
			try {
				out.put("area", area);
			} catch (JSONException e) {}
			
			try {
				out.put("selected", selected);
			} catch (JSONException e) {}
			
			return out.toString();
		}

		public String getArea() {
			return area;
		}

		public void setAreaCodeId(int areaCodeId) {
			this.areaCodeId = areaCodeId;
		}

		/**
		 * Unlike readFromJson, this stores the text without upper-casing it.
		 */
		public void setArea(String area) {
			this.area = area;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

}
