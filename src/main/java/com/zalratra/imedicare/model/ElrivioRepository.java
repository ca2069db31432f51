/*
 * Process-wide store for e-claim records and visit-history entries, together with the two GET
 * calls that fill it. fetchEclaims and fetchVisitHistory build a query URL from the account's
 * program id and the params map, add Authorization and AccessToken headers, and queue a Volley
 * request. That request's listener later calls populate. populate empties both insertion-ordered
 * maps before refilling one of them, so they never mix data from two responses. The singleton is
 * created lazily, with no locking.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.zalratra.imedicare.utility.AuthUtils;
import com.zalratra.imedicare.utility.ParamsStringRequest;
import com.zalratra.imedicare.utility.RequestManager;

public class ElrivioRepository {

    /**
     * Keyed by each element's "tx" value, in the order the response listed them.
     */
    public LinkedHashMap<String, ClaimRecord> records = new LinkedHashMap<>();
    /**
     * Keyed by each element's "vn" value, in response order.
     */
    public LinkedHashMap<String, ClaimRecord> visits = new LinkedHashMap<>();

    // Clears both maps, then fills records (keyed by "tx") or visits (keyed by "vn").
    static void populate(JSONArray array, String type){

        getInstance().records.clear();
        getInstance().visits.clear();
        // Any type other than "Records" fills visits, and VisitHistoryListener passes "Visits".
        if (type.equals("Records")) {

            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.optJSONObject(i);
                // Elements that repeat a "tx" value share one ClaimRecord, and each element's
                // fromJson is applied to that same object in turn.
                ClaimRecord claimRecord = ElrivioRepository.getOrCreateRecord(jo.optString("tx"));
                claimRecord.fromJson(jo);
            }
        } else {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.optJSONObject(i);
                ClaimRecord claimRecord = ElrivioRepository.getOrCreateVisit(jo.optString("vn"));
                claimRecord.fromJson(jo);
            }
        }
    }

    private static ElrivioRepository instance;

    public static ElrivioRepository getInstance() {
        if(instance == null) {
            instance = new ElrivioRepository();
        }

        return instance;
    }

    public static void fetchEclaims(MyAccount profile, Map<String, String> params, final Boolean isFamilyMember, final ResultCallback callback) {

        callback.onCancel();


        String endpoint;
        // isFamilyMember is unboxed here, so a null Boolean throws NullPointerException. The two
        // URLs differ only by the trailing family=Y flag.
        if (isFamilyMember) {
            // Values are joined in as plain text, so a key absent from params shows up as the
            // literal text "null".
            endpoint = "https://service.example/api/v3/eclaims?programId="+profile.program.programId+"&recordId="+params.get("recordId")+"&from="+params.get("from")+"&to="+params.get("to")+"&family=Y";
        }else {
            endpoint = "https://service.example/api/v3/eclaims?programId="+profile.program.programId+"&recordId="+params.get("recordId")+"&from="+params.get("from")+"&to="+params.get("to");
        }

        Log.d("MHCElrivioCollection", endpoint);

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", AuthUtils.createAuthorization(profile.nric, profile.getPassword()));
        headers.put("AccessToken", profile.accessToken);

        ParamsStringRequest req = new ParamsStringRequest(Request.Method.GET, endpoint, params, headers, new ElrivioRecordsListener(callback), new ElrivioRecordsErrorListener(callback));

        RequestManager.addToQueue(req);
    }

    /**
     * Returns the existing entry or inserts a new empty ClaimRecord, so each key maps to exactly
     * one object.
     */
    public static ClaimRecord getOrCreateVisit(String visitNo) {

        ClaimRecord record = getInstance().visits.get(visitNo);
        if(record == null) {
            record= new ClaimRecord();
            getInstance().visits.put(visitNo, record);
        }

        return record;
    }

    public static void fetchVisitHistory(MyAccount profile, Map<String, String> params, final VisitHistoryCallback callback) {


        callback.onCancel();

        String endpoint;
        endpoint = "https://service.example/api/v3/visitHistory?programId="+profile.program.programId+"&recordId="+params.get("recordId")+"&year="+params.get("year");

        Log.d("MHCElrivioCollection", endpoint);

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", AuthUtils.createAuthorization(profile.nric, profile.getPassword()));
        headers.put("AccessToken", profile.accessToken);

        ParamsStringRequest req = new ParamsStringRequest(Request.Method.GET, endpoint, params, headers, new VisitHistoryListener(callback), new VisitHistoryErrorListener(callback));
        // Sets a 90000 ms timeout, one retry and a backoff multiplier of 1.0. Volley adds timeout
        // times multiplier after a failure, so the retry waits up to 180000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(90000, 1, 1.0F));

        RequestManager.addToQueue(req);
    }

    /**
     * Same get-or-insert rule as getOrCreateVisit, but applied to the records map.
     */
    public static ClaimRecord getOrCreateRecord(String txNo) {

        ClaimRecord record = getInstance().records.get(txNo);
        if(record == null) {
            record= new ClaimRecord();
            getInstance().records.put(txNo, record);
        }

        return record;
    }

}
