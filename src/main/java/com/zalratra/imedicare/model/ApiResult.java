/*
 * Represents a failed API call as a tag plus a map of named messages, where "Message" holds the
 * text shown to the user. Each constructor makes sure that key is present, filling in a default
 * when the caller left it null, and the three-argument form also records an HTTP status code.
 */
package com.zalratra.imedicare.model;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class ApiResult {
	public HashMap<String, String> messages = new HashMap<>();
	String tag;

	/**
	 * Stays 0 unless the three-argument constructor set it.
	 */
	public int statusCode;

	/**
	 * Writes the default into the caller's map, and this object keeps a copy of it.
	 */
	public ApiResult(String tag, Map<String, String> messages) {
		super();
		this.tag = tag;

		if (messages.get("Message") == null) {
			messages.put("Message", "Connection time out, please try again.");
		}

		this.messages = new HashMap<>(messages);
	}
	
	public ApiResult(String tag, VolleyError error) {
		super();
		this.tag = tag;

		HashMap<String, String> messages = new HashMap<>();
		messages.put("Message", error.getMessage());

		this.messages = messages;
	}

	public ApiResult(String tag, Map<String, String> messages, int statusCode) {
		super();
		this.tag = tag;

		if (messages.get("Message") == null) {
			messages.put("Message", "Please try again later. If the problem persists, please contact us via email or phone.");
		}

		this.messages = new HashMap<>(messages);
		this.statusCode = statusCode;
	}

}
