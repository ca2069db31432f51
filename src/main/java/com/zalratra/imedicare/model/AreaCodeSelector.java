/*
 * Lets a screen edit the area selection on a list of copies from AreaCodeStore.createSelector.
 * Selecting only flips each AreaCode's flag, and the label and the all-selected check are
 * recomputed from those flags on every call. save checks that something is selected, then hands
 * the list to the store and reports through the listener, which must be set before save runs.
 */
package com.zalratra.imedicare.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * An editable copy of the area selection; save writes it back to the AreaCodeStore.
 */
public class AreaCodeSelector {

	/**
	 * Told the outcome of save: null when saved, else the reason.
	 */
	public interface SelectorListener {
		void onError(ApiResult error);
	}

	private final AreaCodeStore store;
	private final List<AreaCode> areas;
	private SelectorListener listener;

	AreaCodeSelector(AreaCodeStore store, List<AreaCode> areas) {
		this.store = store;
		this.areas = areas;
	}

	public void setListener(SelectorListener listener) {
		this.listener = listener;
	}

	public List<AreaCode> getAreas() {
		return areas;
	}

	public void selectAll() {
		for (AreaCode areaCode : areas) {
			areaCode.setSelected(true);
		}
	}

	public void deselectAll() {
		for (AreaCode areaCode : areas) {
			areaCode.setSelected(false);
		}
	}

	public void selectArea(AreaCode areaCode) {
		areaCode.setSelected(true);
	}

	public void deselectArea(AreaCode areaCode) {
		areaCode.setSelected(false);
	}

	public boolean isAllSelected() {
		// Only the counts are compared, so an empty area list counts as all selected, and getArea
		// then returns "All".
		return getSelectedAreas().size() == areas.size();
	}

	public List<AreaCode> getSelectedAreas() {
		List<AreaCode> selected = new ArrayList<AreaCode>();
		for (AreaCode areaCode : areas) {
			if (areaCode.isSelected()) {
				selected.add(areaCode);
			}
		}
		return selected;
	}

	/**
	 * The filter label: "All" or the selected area names, comma separated.
	 */
	public String getArea() {
		if (isAllSelected()) {
			return "All";
		}
		List<String> names = new ArrayList<String>();
		for (AreaCode areaCode : getSelectedAreas()) {
			names.add(areaCode.getArea());
		}
		// For example, areas A, B and C with A and C selected give "A, C", in list order.
		return TextUtils.join(", ", names);
	}

	/**
	 * At least one area must stay selected.
	 */
	public void save() {
		if (getSelectedAreas().isEmpty()) {
			HashMap<String, String> messages = new HashMap<String, String>();
			messages.put("Message", "Please select at least one area.");
			listener.onError(new ApiResult("AreaCodeSelector", messages));
			// On failure the store is untouched and the copies keep their empty selection.
			return;
		}
		// The store takes this very list. Later flag changes through this selector also change the
		// store's areas in memory, but they are not written to the preferences until the next
		// save.
		store.setAreaCodes(areas);
		// A null argument is the success signal.
		listener.onError(null);
	}
}
