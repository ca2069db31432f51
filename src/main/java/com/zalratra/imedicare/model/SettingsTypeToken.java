/*
 * A Gson TypeToken subclass that captures Map<String, Object>, so getType returns the full generic
 * type for reading stored settings.
 */
package com.zalratra.imedicare.model;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class SettingsTypeToken extends TypeToken<Map<String, Object>> {
	final ClinicTypeSettings owner;
	SettingsTypeToken(ClinicTypeSettings settings) {
		owner = settings;
	}
}
