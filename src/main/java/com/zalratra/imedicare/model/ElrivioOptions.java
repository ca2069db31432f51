/*
 * Holds three option lists, for diagnoses, benefit categories and clinics, in static fields and
 * loads them from the API. fetch queues an authenticated GET for one program and record.
 * loadOptions rebuilds each list from the "dl", "bl" and "cl" arrays of a reply. Each list is
 * swapped for a new ArrayList rather than cleared, so a reference taken earlier keeps the old
 * contents. The object from getInstance carries no state of its own, because every field is
 * static.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Request;
import com.zalratra.imedicare.utility.AuthUtils;
import com.zalratra.imedicare.utility.ParamsStringRequest;
import com.zalratra.imedicare.utility.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ElrivioOptions {
	public static ArrayList<SerializableCodeName> diagnoses = new ArrayList<>();
	public static ArrayList<CodeName> clinics = new ArrayList<>();
	public static ArrayList<BenefitCategory> benefits = new ArrayList<>();

	static void loadOptions(JSONObject object) {

		diagnoses = new ArrayList<>();
		// optJSONArray returns null when the key is absent or is not an array, and the length call
		// then throws. "bl" and "cl" behave the same way. Because the lists are replaced in order,
		// a failure partway through leaves the earlier lists new and the later ones old.
		JSONArray dlArray = object.optJSONArray("dl");
		for (int i = 0; i < dlArray.length(); i++) {
			JSONObject obj = dlArray.optJSONObject(i);
			final SerializableCodeName cn = new SerializableCodeName(obj);
			diagnoses.add(cn);
		}

		benefits = new ArrayList<>();
		JSONArray blArray = object.optJSONArray("bl");
		for (int i = 0; i < blArray.length(); i++) {
			JSONObject obj = blArray.optJSONObject(i);
			final BenefitCategory category = new BenefitCategory(obj);
			benefits.add(category);
		}

		clinics = new ArrayList<>();
		JSONArray clArray = object.optJSONArray("cl");
		for (int i = 0; i < clArray.length(); i++) {
			JSONObject obj = clArray.optJSONObject(i);
			final CodeName clinic = new CodeName(obj);
			clinics.add(clinic);
		}
	}
	
	
	private static ElrivioOptions instance;
	
	public static ElrivioOptions getInstance(){
		if(instance == null){
			instance = new ElrivioOptions();
		}
		return instance;
	}
	
	public static void fetch(final MyAccount account, final Map<String, String> params, final ResultCallback callback){
		callback.onCancel();
		
		// A missing recordId becomes the text "null" in the query string.
		String url = "https://api.example/api/v3/elrivioOptions?programId=" + account.program.id + "&recordId=" + params.get("recordId");
		
		Log.d("MHCElrivioOptions", url);
		
		Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", AuthUtils.createAuthorization(account.nric, account.getPassword()));
        headers.put("AccessToken", account.accessToken);
		
		ParamsStringRequest jsonRequest = new ParamsStringRequest(
				Request.Method.GET, url, params, headers,
				new ElrivioOptionsSuccessListener(callback),
				new ElrivioOptionsErrorListener(callback));
		
		// No retry policy is set here, so Volley's default timeout and retries apply.
		RequestManager.addToQueue(jsonRequest);
		
	}

}
