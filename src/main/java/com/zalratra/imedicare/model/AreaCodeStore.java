/*
 * A lazily created singleton holding the clinic areas and the member's choice among them. The
 * constructor restores the list saved under KEY in PreferenceStore, and loadAreaCodes merges a new
 * JSON array with the current list. setAreaCodes replaces the in-memory list and saves it in one
 * step, so memory and preferences change together. Screens edit through createSelector's copies
 * rather than this list.
 */
package com.zalratra.imedicare.model;

import com.zalratra.imedicare.application.IncomeCL3Application;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The clinic areas of the launch configuration with the member's area selection, persisted in the
 * preferences.
 */
public class AreaCodeStore {
	private static final String KEY = "SHARED_PREFERENCES_CLINICLOCATOR_AREACODES";

	private static AreaCodeStore instance;

	private List<AreaCode> areaCodes = new ArrayList<AreaCode>();

	private AreaCodeStore() {
		Type type = new AreaCodeListType(this).getType();
		List<AreaCode> saved = (List<AreaCode>) PreferenceStore.getInstance(IncomeCL3Application.context).getTyped(KEY, type);
		// With nothing saved, or a read that returns null, the store starts with an empty list.
		if (saved != null) {
			areaCodes = saved;
		}
	}

	public static AreaCodeStore getInstance() {
		if (instance == null) {
			instance = new AreaCodeStore();
		}
		return instance;
	}

	/**
	 * Replaces the areas with those in array. An area already known by id keeps the member's
	 * selection; a new one takes its "selected" value.
	 */
	public void loadAreaCodes(JSONArray array) {
		List<AreaCode> loaded = new ArrayList<AreaCode>();
		for (int i = 0; i < array.length(); i++) {
			AreaCode areaCode = new AreaCode();
			// optJSONObject gives null for an entry that is not an object, and that null is passed
			// to readFromJson as is.
			areaCode.readFromJson(array.optJSONObject(i));
			for (AreaCode known : areaCodes) {
				// For example, a saved area with id 3 that was deselected stays deselected when
				// the new array contains id 3. Saved areas whose ids are absent from the array are
				// dropped.
				if (known.getAreaCodeId() == areaCode.getAreaCodeId()) {
					areaCode.setSelected(known.isSelected());
				}
			}
			loaded.add(areaCode);
		}
		setAreaCodes(loaded);
	}

	/**
	 * A selector works on copies of the areas; only its save changes this store.
	 */
	public AreaCodeSelector createSelector() {
		List<AreaCode> copies = new ArrayList<AreaCode>();
		for (AreaCode areaCode : areaCodes) {
			// Copies carry only the id, the name and the selection; any other AreaCode fields keep
			// their defaults.
			AreaCode copy = new AreaCode();
			copy.setAreaCodeId(areaCode.getAreaCodeId());
			copy.setArea(areaCode.getArea());
			copy.setSelected(areaCode.isSelected());
			copies.add(copy);
		}
		return new AreaCodeSelector(this, copies);
	}

	void setAreaCodes(List<AreaCode> areaCodes) {
		this.areaCodes = areaCodes;
		// Every replacement is written to the preferences at once, whether it came from the array
		// or from a selector.
		PreferenceStore.getInstance(IncomeCL3Application.context).put(areaCodes, KEY);
	}
}
