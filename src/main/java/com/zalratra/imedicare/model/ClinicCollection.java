/*
 * Holds the clinics fetched from the server in two static maps, one keyed by id and one keyed by
 * type name, and hands out filtered, distance-sorted views of them. fetchClinics and
 * fetchClinicsForNric call callback.onCancel first. They then either answer from the loaded maps
 * or clear both maps and queue a GET that ClinicCollectionSuccessListener and
 * ClinicCollectionErrorListener complete. parseClinics adds parsed clinics to both maps.
 * getClinics narrows the selected type by the 24-hour flag and the chosen areas, and search
 * matches text against what getClinics returns.
 */
package com.zalratra.imedicare.model;

import android.location.Location;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.zalratra.imedicare.utility.MHCEncrypter;
import com.zalratra.imedicare.utility.ParamsStringRequest;
import com.zalratra.imedicare.utility.RequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClinicCollection {
	private static ClinicCollection instance;
	/**
	 * Every parsed clinic, keyed by its "c" value. A later clinic with the same key replaces the
	 * earlier one, and the map is shared by all callers because it is static.
	 */
	static private Map<String, Clinic> clinicsById = new HashMap();
	/**
	 * Type name mapped to a map from clinic id to clinic. getClinics reads it, and the two fetch
	 * methods use its emptiness to decide whether to skip the network.
	 */
	static Map<String, Map<String, Clinic>> clinicsByType = new HashMap();
	/**
	 * Static, so setRecordId called through any instance changes the value that fetchClinics puts
	 * in its URL. It must be set before fetchClinics, otherwise string concatenation writes the
	 * text null into the query.
	 */
	static String recordId;


	public static ClinicCollection getInstance() {
		if (instance == null) {
			instance = new ClinicCollection();
		}
		return instance;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	/**
	 * Builds a fresh list in four steps: the selected type's clinics, then only 24-hour ones if
	 * that mode is on, then only clinics in the selected areas, then sorted by distance. For
	 * example, 5 clinics of the selected type with 2 open 24 hours and 24-hour mode on give 2
	 * clinics, and the area filter may drop more.
	 */
	public List<Clinic> getClinics() {
		List<Clinic> filteredClinics = new ArrayList<Clinic>();
		if (clinicsByType.size() == 0) {
			return new ArrayList<Clinic>();
		}

		String type = ClinicTypeSettings.getInstance().getSelectedType();

		filteredClinics.clear();

		// A selected type that the loaded data lacks, such as one restored from stored settings,
		// gives an empty list rather than falling back to another type.
		if (!clinicsByType.containsKey(type)) {
			return new ArrayList<Clinic>();
		}
		filteredClinics.addAll(clinicsByType.get(type).values());

		//24 Hours Mode
		if (filteredClinics.size() > 0 && ClinicTypeSettings.getInstance().isSelected24Hour()) {
			// Only runs when 24-hour mode is on. Clinics whose is24Hours returns false are
			// dropped.
			List<Clinic> clinics24HRs = new ArrayList<Clinic>();
			for (Clinic clinic : filteredClinics) {
				if (clinic.is24Hours()) {
					clinics24HRs.add(clinic);
				}
			}
			filteredClinics.clear();
			filteredClinics.addAll(clinics24HRs);
		}

		//Area code
		AreaCodeSelector areaCodes = AreaCodeStore.getInstance().createSelector();
		// The area filter is skipped entirely when all areas are selected. Otherwise a clinic is
		// kept only if its area string equals one of the selected area names exactly.
		if (!areaCodes.isAllSelected()) {
			List<Clinic> clinicsForArea = new ArrayList<Clinic>();
			List<String> areaNames = new ArrayList<String>();
			for (AreaCode areaCode : areaCodes.getSelectedAreas()) {
				areaNames.add(areaCode.getArea());
			}
			for (Clinic clinic : filteredClinics) {
				if (areaNames.contains(clinic.getArea())) {
					clinicsForArea.add(clinic);
				}
			}
			filteredClinics.clear();
			filteredClinics.addAll(clinicsForArea);
		}

		//Sort By Distance
		sortByDistance(filteredClinics);
		Log.d("MHCClinicCollection", "6 filteredClinics.size(): "+filteredClinics.size());
		return filteredClinics;
	}

	public String getRecordId() {
		return this.recordId;
	}

	public Map<String, Clinic> getClinicsById() {
		return clinicsById;
	}

	/**
	 * onCancel fires on every call, before the cache check. A cache hit answers synchronously with
	 * onResult(getClinics(), null). A miss clears both maps, queues a GET with the caller's params
	 * and the AccessToken header, and leaves the result to the listener pair.
	 */
	public static void fetchClinics(Map<String, String> params, boolean useCache, ResultCallback callback) {
		callback.onCancel();
		MyAccount myAccount = MyAccount.getInstance();
		String url = "https://clinics.example/api/v3/" + "clinics" + "?programId=" + myAccount.program.programId + "&recordId=" + ClinicCollection.recordId;
		Log.d("MHCClinicCollection", url);

		Map<String, String> headers = new HashMap<String, String>();
		headers.put("AccessToken", myAccount.accessToken);
		Log.d("MHCClinicCollection", "MyAccount.shareMyAccount().program.code: "+myAccount.program.code);
		if (useCache) {
			Log.d("MHCClinicCollection", "useCache");
			// The cache counts as loaded when clinicsByType has any entry; clinicsById is not
			// checked.
			if (clinicsByType.size() != 0) {
				callback.onResult(ClinicCollection.getInstance().getClinics(), null);
				return;
			}
		}
			// Runs whenever the cache is not used, including when useCache is true but nothing is
			// loaded, so getClinics returns empty while the request is in flight.
			clear();

		RequestManager.addToQueue(new ParamsStringRequest(Request.Method.GET, url, params, headers, new ClinicCollectionSuccessListener(callback), new ClinicCollectionErrorListener(callback)));
	}

	public static void clear() {
		clinicsById.clear();
		clinicsByType.clear();
	}

	/**
	 * Orders clinics by ascending distanceFrom the given location. Float.compare keeps the
	 * ordering consistent even for NaN distances.
	 */
	static class DistanceComparator implements Comparator<Clinic> {

		private Location location;

		DistanceComparator(Location location) {
			this.location = location;
		}

		@Override
		public int compare(Clinic lhs, Clinic rhs) {
			return Float.compare(lhs.distanceFrom(location), rhs.distanceFrom(location));
		}
	}

	/**
	 * Sorts in place and returns the same list. It leaves the list as it is when it is empty or
	 * when no last location is known yet.
	 */
	public static List<Clinic> sortByDistance(List<Clinic> clinics) {
		Location location = LocationManager.getInstance().getLastLocation();
		if (clinics.size() == 0 || location == null) {
			return clinics;
		}
		Collections.sort(clinics, new DistanceComparator(location));

		return clinics;
	}

	/**
	 * Uses the same cache rule as fetchClinics. It identifies the member by the trimmed, encrypted
	 * and URL-encoded nric, and uses the same listener pair.
	 */
	public static void fetchClinicsForNric(Map<String, String> params, boolean useCache, ResultCallback callback) {
		// As in fetchClinics, onCancel reaches the callback before the cache is checked, so
		// callers see it on every call. This request sends no recordId.
		callback.onCancel();
		MyAccount myAccount = MyAccount.getInstance();
		if (useCache) {
			Log.d("MHCClinicCollection", "useCache");
			if (clinicsByType.size() != 0) {
				callback.onResult(ClinicCollection.getInstance().getClinics(), null);
				return;
			}
		}
			clear();
		String url = "https://clinics.example/api/v3/" + "clinics" + "?programId=" + myAccount.program.programId + "&nric=" + Uri.encode(MHCEncrypter.encrypt(myAccount.nric.trim()));
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("AccessToken", myAccount.accessToken);
		Log.d("MHCClinicCollection", "MyAccount.shareMyAccount().program.code: "+myAccount.program.code);
		RequestManager.addToQueue(new ParamsStringRequest(Request.Method.GET, url, params, headers, new ClinicCollectionSuccessListener(callback), new ClinicCollectionErrorListener(callback)));
	}

	/**
	 * Reads through the singleton, so it returns an empty list if getInstance has never run, even
	 * when the maps are loaded. Null or empty text returns every clinic getClinics yields.
	 * Otherwise it matches a case-insensitive substring against name, doctor, address and area in
	 * that order, and the else-if chain adds each clinic at most once. For example, "tan" matches
	 * a clinic whose name contains "Tan".
	 */
	public static ArrayList<Clinic> search(String searchText) {
		Log.d("MHCClinicCollection", "searchText: "+searchText);

		ArrayList<Clinic> searchList = new ArrayList<Clinic>();
		ArrayList<Clinic> clinicsList = new ArrayList<Clinic>();
		if (instance != null) {
			clinicsList.addAll(instance.getClinics());
		}
		if (searchText == null || searchText.length() == 0) {
			return clinicsList;
		}
		for (int i = 0; i < clinicsList.size(); i++) {
			Clinic clinic = clinicsList.get(i);
			if (clinic.getName().toLowerCase().contains(searchText.toLowerCase())) {
				searchList.add(clinic);
			} else if (clinic.getDoctor().toLowerCase().contains(searchText.toLowerCase())) {
				searchList.add(clinic);
			} else if (clinic.getAddress().toLowerCase().contains(searchText.toLowerCase())) {
				searchList.add(clinic);
			} else if (clinic.getArea().toLowerCase().contains(searchText.toLowerCase())) {
				searchList.add(clinic);
			}
		}

		//Sort By Distance
		sortByDistance(searchList);
		return searchList;
	}

	/**
	 * Does not clear first, so a second call merges into what is already loaded. A type bucket is
	 * created the first time its type name appears, and the same clinic object is put in both
	 * maps.
	 */
	static void parseClinics(JSONArray clinicsArray) {
		for (int i=0; i<clinicsArray.length(); i++) {
			JSONObject jsonObject = clinicsArray.optJSONObject(i);
			String clinicId = jsonObject.optString("c");
			Clinic clinic = new Clinic();
			clinic.parseJson(jsonObject);
			if (clinicsByType.get(clinic.getTypeName()) == null) {
				Log.d("MHCClinicCollection", "_MHCClinic.getClinicTypeString(): "+clinic.getTypeName());
				clinicsByType.put(clinic.getTypeName(), new HashMap<String, Clinic>());
			}
			clinicsByType.get(clinic.getTypeName()).put(clinicId, clinic);
			clinicsById.put(clinicId, clinic);
		}
	}
}
