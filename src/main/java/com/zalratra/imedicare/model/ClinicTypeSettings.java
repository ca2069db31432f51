/*
 * Keeps the selected clinic type and the 24-hour flag, mirrored in a settings map stored through
 * PreferenceStore under one key. The constructor starts from "" and false, replaces them with the
 * stored map when one exists, and writes the map back either way. updateClinicTypes installs the
 * list of types and picks a default when the current selection is not in it. setSelected changes
 * both values and saves at once.
 */
package com.zalratra.imedicare.model;

import com.zalratra.imedicare.application.IncomeCL3Application;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClinicTypeSettings {

	private static ClinicTypeSettings instance;

	private List<String> clinicTypes = new ArrayList<String>();;
	private Map<String, Object> settings = new HashMap<String, Object>();

	private String selectedType = "";
	private boolean selected24Hour = false;

	/**
	 * Defaults go into the map first, so an absent stored entry leaves "" and false. A stored map
	 * replaces the whole map, and the cast expects a Boolean under the 24-hour key.
	 */
	public ClinicTypeSettings() {
		settings.put("KEY_SELECTED_TYPE", selectedType);
		settings.put("KEY_SELECTED_24HOUR", selected24Hour);

		// SettingsTypeToken supplies the full Map<String, Object> generic type that getTyped needs
		// to rebuild the stored map.
		Type type = new SettingsTypeToken(this).getType();
		Map<String, Object> sharedSettings = (Map<String, Object>) PreferenceStore.getInstance(IncomeCL3Application.context).getTyped("SHARED_PREFERENCES_CLINICLOCATOR_CLINICTYPE_SETTINGS", type);
		if (sharedSettings != null) {
			settings = sharedSettings;
			selectedType = settings.get("KEY_SELECTED_TYPE").toString();
			selected24Hour = (boolean) settings.get("KEY_SELECTED_24HOUR");
		}
		save();
	}

	public static ClinicTypeSettings getInstance() {
		if (instance == null) {
			instance = new ClinicTypeSettings();
		}
		return instance;
	}

	/**
	 * Keeps the caller's list itself, so for programId 14 "Specialists" is appended to that same
	 * list. An empty list leaves the selection unchanged. For example, with types ["Dental",
	 * "General Practitioners"] and a selection of "Optical", the selection becomes "General
	 * Practitioners" and is saved; without that entry it becomes the first type.
	 */
	public void updateClinicTypes(List<String> clinicTypes) {
		this.clinicTypes = clinicTypes;
		if (MyAccount.getInstance().program.programId == 14) {
			this.clinicTypes.add("Specialists");
		}

		if (clinicTypes.size() == 0) {
			return;
		}
		if (selectedType == null || !clinicTypes.contains(selectedType)) {
			if (this.clinicTypes.contains("General Practitioners")) {
				selectedType = "General Practitioners";
			} else {
				selectedType = this.clinicTypes.get(0);
			}
			settings.put("KEY_SELECTED_TYPE", selectedType);
			save();
		}
	}

	public String getSelectedType() {
		return selectedType;
	}

	public List<String> getClinicTypes() {
		return clinicTypes;
	}

	public boolean isSelected24Hour() {
		return selected24Hour;
	}

	public void save() {
		PreferenceStore.getInstance(IncomeCL3Application.context).put(settings, "SHARED_PREFERENCES_CLINICLOCATOR_CLINICTYPE_SETTINGS");
	}

	public void setSelected(String selectedType, boolean selected24Hour) {
		this.selectedType = selectedType;
		this.selected24Hour = selected24Hour;

		settings.put("KEY_SELECTED_TYPE", selectedType);
		settings.put("KEY_SELECTED_24HOUR", selected24Hour);

		save();
	}

	/**
	 * Returns "" instead of null for callers that need a non-null string.
	 */
	public String getSelectedTypeOrEmpty() {
		return selectedType == null ? "" : selectedType;
	}
}
