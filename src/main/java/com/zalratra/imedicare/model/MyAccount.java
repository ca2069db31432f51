/*
 * Holds the signed-in member's details and sends every account request through three helpers: post
 * and postForAck send a JSON body by POST, and get fetches a URL. All three attach an AccessToken
 * header taken from the current accessToken. Each public request pairs this account and the
 * caller's callback with a success listener and an error listener, which receive the server's
 * answer. applyJson merges server JSON into the fields, while save, makeCurrent and
 * handleSessionEnd decide what is stored. Headers are read when a request is built, so the token
 * must be set before any call that needs it.
 */
package com.zalratra.imedicare.model;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.zalratra.imedicare.application.IncomeCL3Application;
import com.zalratra.imedicare.utility.DateUtils;
import com.zalratra.imedicare.utility.JsonResponseRequest;
import com.zalratra.imedicare.utility.JsonStringRequest;
import com.zalratra.imedicare.utility.MHCEncrypter;
import com.zalratra.imedicare.utility.ParamsResponseRequest;
import com.zalratra.imedicare.utility.ParamsStringRequest;
import com.zalratra.imedicare.utility.RequestManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The member's session: the account fields the screens read and write, and every users/* request.
 * One shared instance is kept, loaded from and saved to the PreferenceStore key
 * MY_ACCOUNT_ENCRYPTED (the store encrypts nric while it is written).
 */
public class MyAccount implements Serializable {
    /**
     * If this key changes, getInstance finds nothing saved under it and starts a new, empty
     * account.
     */
    private static final String KEY = "MY_ACCOUNT_ENCRYPTED";
    /**
     * Every users request appends its path to this base, e.g. USERS_URL + "login".
     */
    private static final String USERS_URL = "https://api.example/api/v3/users/";
    private static MyAccount instance;

    /**
     * headers() leaves out the AccessToken header while this is empty.
     */
    public String accessToken = "";
    // "Y"/"N" flags sent by the server.
    public String allowEcard = "N";
    public String allowElrivioSubmit = "N";
    public String allowLogin = "N";
    public String allowViewBenefitBalance = "N";
    public String loginEnabled = "Y";
    // Family members by id, from the family call.
    public Map<String, FamilyMember> attributes = new HashMap<>();
    // Member records [{memberRecordId, companyName}] of an HTTP 300: benefits from the profile
    // call, claims from the family call. familyMembers is the clinic screens' name for the same
    // list as benefits; both are rebuilt on each load and not stored.
    public transient List<Map<String, String>> benefits = new ArrayList<>();
    /**
     * This is the same list object as benefits, not a copy, so clearing or filling one changes the
     * other.
     */
    public transient List<Map<String, String>> familyMembers = benefits;
    /**
     * Unlike benefits, this list is not transient, so it is part of the stored account.
     */
    public List<Map<String, String>> claims = new ArrayList<>();
    public Date birthDate;
    public Date loginAgreementDate;
    public String company = "";
    public String contactNo = "";
    public String countryCode = "";
    public String phoneCountryCode = "";
    public String email = "";
    /**
     * Holds the password in stored form; getPassword decrypts it.
     */
    public String encryptedPassword = "";
    public String nric = "";
    public String name = "";
    public String referenceCode = "";
    public String recordId = "";
    public boolean isDependent;
    /**
     * Callers set this before makeCurrent, and handleSessionEnd clears it.
     */
    public boolean loggedIn;
    public boolean newAccount;
    public boolean persistent;
    public boolean restrictOTP;
    public boolean verified;
    public Program program;
    // The e-card of the last benefits call.
    public ClaimBenefit settings;

    public MyAccount() {
        // A new account starts on the program with id 4, the one the setup screens pick; the
        // screens read the program before any setup.
        for (Program candidate : ProgramCollection.programs) {
            // The loop does not stop at a match, so the last program with id 4 wins; if none has
            // that id, program stays null.
            if (candidate.programId == 4) {
                program = candidate;
            }
        }
    }

    /**
     * The stored account, or a new empty one when none was saved.
     */
    public static MyAccount getInstance() {
        if (instance == null) {
            // Loaded once per process from the preference store; later calls return this same
            // object, including changes not yet saved.
            instance = (MyAccount) PreferenceStore.getInstance(IncomeCL3Application.context).getTyped(KEY, MyAccount.class);
            if (instance == null) {
                instance = new MyAccount();
            }
        }
        return instance;
    }

    /**
     * Field changes reach the preference store only through this method or makeCurrent.
     */
    public void save() {
        PreferenceStore.getInstance(IncomeCL3Application.context).put(this, KEY);
    }

    public MyAccount copy() {
        Gson gson = new Gson();
        // The JSON round trip gives an independent copy of the serialised fields; the transient
        // benefits and familyMembers lists are not carried over.
        return gson.fromJson(gson.toJson(this), MyAccount.class);
    }

    /**
     * Makes this account (the one the setup screens worked on) the session and stores it. Callers
     * set loggedIn first.
     */
    public void makeCurrent() {
        // From here on, getInstance returns this object instead of the one loaded earlier.
        instance = this;
        save();
    }

    /**
     * Logs the member out: the session is cleared locally at once (email, program and the other
     * details stay for the welcome-back screen) and the server is told to drop the token.
     */
    public void handleSessionEnd() {
        // The headers are taken before accessToken is cleared, so the logout request still carries
        // the token the server should drop.
        Map<String, String> headers = headers();
        loggedIn = false;
        accessToken = "";
        encryptedPassword = "";
        recordId = "";
        attributes.clear();
        // This also empties familyMembers, because it is the same list.
        benefits.clear();
        claims.clear();
        settings = null;
        save();

        // The logout result is ignored, since the local state is already cleared by this point.
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(Object object, ApiResult error) {
            }

            @Override
            public void onCancel() {
            }
        };
        ParamsResponseRequest request = new ParamsResponseRequest(Request.Method.POST, USERS_URL + "logout", null, headers,
                new AccountDeleteListener(this, callback), new MyAccountVolleyErrorHandler(this, callback));
        RequestManager.addToQueue(request);
    }

    /**
     * True when the account holds what an enquiry e-mail needs (the fields the e-mail form asks
     * for).
     */
    public boolean hasRequiredFields() {
        // For example, a dependant with a name, NRIC, contact number and birth date but no
        // referenceCode fails whatever company holds; an employee needs company instead.
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(nric) && !TextUtils.isEmpty(contactNo)
                && birthDate != null
                && (isDependent ? !TextUtils.isEmpty(referenceCode) : !TextUtils.isEmpty(company));
    }

    /**
     * VerifyOtpFragment's name for hasRequiredFields.
     */
    public boolean isLoggedIn() {
        return hasRequiredFields();
    }

    public String getPassword() {
        // The plain password is not kept in a field; it is decrypted from encryptedPassword on
        // each call.
        return MHCEncrypter.decrypt(encryptedPassword);
    }

    /**
     * Applies the keys present in a "user" object (or a benefits object); absent keys leave the
     * fields as they are.
     */
    public void applyJson(JSONObject data) {
        // isNull is true both for an absent key and for a JSON null, so neither one overwrites the
        // current value.
        accessToken = data.isNull("accessToken") ? accessToken : data.optString("accessToken");
        recordId = data.isNull("recordId") ? recordId : data.optString("recordId");
        nric = data.isNull("nric") ? nric : data.optString("nric");
        name = data.isNull("name") ? name : data.optString("name");
        email = data.isNull("email") ? email : data.optString("email");
        contactNo = data.isNull("contactNo") ? contactNo : data.optString("contactNo");
        countryCode = data.isNull("countryCode") ? countryCode : data.optString("countryCode");
        company = data.isNull("company") ? company : data.optString("company");
        referenceCode = data.isNull("referenceCode") ? referenceCode : data.optString("referenceCode");
        if (!data.isNull("dob")) {
            birthDate = DateUtils.parseNoonDate(data.optString("dob"), "dd/MM/yyyy");
        }
        // The value is read from the key isDependant, and passing the current value as
        // optBoolean's default keeps it when the key is missing.
        isDependent = data.optBoolean("isDependant", isDependent);
        restrictOTP = data.optBoolean("restrictOTP", restrictOTP);
        verified = data.optBoolean("verified", verified);
        // Unlike isNull, has tells an explicit null from an absent key: a null clears the date,
        // and an absent key keeps it.
        if (data.has("loginAgreementDate")) {
            loginAgreementDate = data.isNull("loginAgreementDate") ? null
                    : DateUtils.parse(data.optString("loginAgreementDate"), "dd/MM/yyyy");
        }
        allowLogin = flag(data, "allowLogin", allowLogin);
        allowEcard = flag(data, "allowEcard", allowEcard);
        allowElrivioSubmit = flag(data, "allowElrivioSubmit", allowElrivioSubmit);
        loginEnabled = flag(data, "loginEnabled", loginEnabled);
        allowViewBenefitBalance = flag(data, "allowViewBenefitBalance", allowViewBenefitBalance);
    }

    private static String flag(JSONObject data, String key, String current) {
        if (data.isNull(key)) {
            return current;
        }
        // Case is ignored, so "y" or "Y" give "Y", and any other value, such as "yes" or "1",
        // gives "N".
        return data.optString(key).equalsIgnoreCase("Y") ? "Y" : "N";
    }

    /**
     * Joins the "r" entries of a 409 body [{"r": "..."}] with commas into out's "Message".
     */
    public void parseMessage(String body, Map<String, String> out) {
        // The body is parsed into a fresh map and then merged, so keys already in out stay unless
        // the parse also produces them.
        out.putAll(BenefitBalanceRepository.parseResponseMessage(body, new HashMap<String, String>()));
    }

    private Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        // With no token the map stays empty, so requests made before a token is set carry no
        // AccessToken header.
        if (!TextUtils.isEmpty(accessToken)) {
            headers.put("AccessToken", accessToken);
        }
        return headers;
    }

    private static String query(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // The first pair gets "?" and the rest get "&", with each side percent-encoded:
                // {recordID: "R 1"} gives ?recordID=R%201, and null params give an empty string.
                query.append(query.length() == 0 ? "?" : "&").append(Uri.encode(param.getKey()))
                        .append("=").append(Uri.encode(param.getValue()));
            }
        }
        return query.toString();
    }

    private void post(String path, JSONObject body, Response.Listener<String> listener,
                      Response.ErrorListener errorListener) {
        Log.d("MyAccount", USERS_URL + path);
        // The listener receives the response body as a String.
        RequestManager.addToQueue(new JsonStringRequest(Request.Method.POST, USERS_URL + path, body, headers(), listener, errorListener));
    }

    private void postForAck(String path, JSONObject body, Response.Listener<NetworkResponse> listener,
                            Response.ErrorListener errorListener) {
        Log.d("MyAccount", USERS_URL + path);
        // The listener receives the whole NetworkResponse, status and headers included, rather
        // than a body string.
        RequestManager.addToQueue(new JsonResponseRequest(Request.Method.POST, USERS_URL + path, body, headers(), listener, errorListener));
    }

    private void get(String url, Response.Listener<String> listener,
                     Response.ErrorListener errorListener) {
        Log.d("MyAccount", url);
        // No params are passed separately, so callers build any query into url.
        RequestManager.addToQueue(new ParamsStringRequest(Request.Method.GET, url, null, headers(), listener, errorListener));
    }

    // Requests. Each calls onCancel first (the screens show their progress there).

    public void login(JSONObject body, ResultCallback callback) {
        callback.onCancel();
        post("login", body, new UserLoginSuccessListener(this, callback), new AccountErrorListener(this, callback));
    }

    public void loginAgreement(JSONObject body, ResultCallback callback) {
        callback.onCancel();
        post("loginAgreement", body, new UserProfileSuccessListener(this, callback), new AccountErrorFallbackListener(this, callback));
    }

    public void loginAgreementLocal(Map<String, String> params, ResultCallback callback) {
        callback.onCancel();
        Log.d("MyAccount", USERS_URL + "loginAgreementLocal");
        // Unlike the JSON calls, this sends params through a ParamsStringRequest, as updateEmail
        // does.
        RequestManager.addToQueue(new ParamsStringRequest(Request.Method.POST, USERS_URL + "loginAgreementLocal", params, headers(),
                new AccountInfoSuccessListener(this, callback), new LoginAgreementLocalErrorListener(this, callback)));
    }

    public void register(JSONObject body, ResultCallback callback) {
        callback.onCancel();
        post("register", body, new AccountUserListener(this, callback), new AccountRequestErrorListener(this, callback));
    }

    public void sendOtp(JSONObject body, ResultCallback callback) {
        callback.onCancel();
        // requestOTP, verifyOTP, verifyEmail and both password setters go through postForAck, so
        // their listeners see the raw NetworkResponse.
        postForAck("requestOTP", body, new MyAccountSuccessListener(this, callback), new MyAccountErrorListener(this, callback));
    }

    public void verifyOtp(JSONObject body, ResultCallback callback) {
        callback.onCancel();
        postForAck("verifyOTP", body, new AccountUpdateAckListener(this, callback), new MyAccountFailureListener(this, callback));
    }

    public void verifyFirstTimeOtp(JSONObject body, ResultCallback callback) {
        callback.onCancel();
        postForAck("verifyEmail", body, new AccountUpdateRetryListener(this, callback), new AccountServerErrorListener(this, callback));
    }

    public void setPassword(JSONObject body, ResultCallback callback) {
        callback.onCancel();
        postForAck("setPassword", body, new AccountUpdateListener(this, callback), new MyAccountErrorResponseListener(this, callback));
    }

    public void setPasswordExisted(JSONObject body, ResultCallback callback) {
        callback.onCancel();
        postForAck("setPasswordExisted", body, new AccountDeleteAckListener(this, callback), new MyAccountNetworkErrorListener(this, callback));
    }

    public void resetPassword(JSONObject body, ResultCallback callback) {
        callback.onCancel();
        post("resetPassword", body, new MyAccountEmailResponseListener(this, callback), new MyAccountServerErrorListener(this, callback));
    }

    public void resetPasswordByNric(JSONObject body, ResultCallback callback) {
        callback.onCancel();
        // This shares its success listener with resetPassword and differs only in its path and its
        // error listener.
        post("resetPasswordByNric", body, new MyAccountEmailResponseListener(this, callback), new MyAccountVolleyErrorListener(this, callback));
    }

    public void retrieveUsername(JSONObject body, ResultCallback callback) {
        callback.onCancel();
        post("retrieveUsername", body, new MyAccountLoginResponseListener(this, callback), new AccountErrorListener(this, callback));
    }

    public void changePassword(JSONObject body, ResultCallback callback) {
        callback.onCancel();
        // The request body is also handed to the success listener, so that listener can read what
        // was sent.
        post("changePassword", body, new MyAccountPasswordChangeListener(this, body, callback), new AccountServerErrorListener(this, callback));
    }

    public void updateEmail(Map<String, String> params, ResultCallback callback) {
        callback.onCancel();
        Log.d("MyAccount", USERS_URL + "updateEmail");
        // The params are handed to the success listener too, alongside the response.
        RequestManager.addToQueue(new ParamsStringRequest(Request.Method.POST, USERS_URL + "updateEmail", params, headers(),
                new MyAccountFieldUpdateListener(this, params, callback), new MyAccountApiErrorListener(this, callback)));
    }

    /**
     * Family of the current recordId; the result is attributes (see MemberListLoadListener).
     */
    public void loadFamily(Map<String, String> params, ResultCallback callback) {
        // Uri.encode keeps a recordId that contains spaces or symbols from breaking the query.
        callback.onCancel();
        get(USERS_URL + "family?recordId=" + Uri.encode(recordId),
                new MemberListLoadListener(this, callback), new AccountConflictErrorListener(this, callback));
    }

    /**
     * Family of the current recordId; an HTTP 300 gives the member records in claims.
     */
    public void loadFamily(Map<String, String> params, ProfileCallback callback) {
        // Both loadFamily overloads request the same URL; the callback type alone decides which
        // listener pair handles the answer.
        callback.onCancel();
        get(USERS_URL + "family?recordId=" + Uri.encode(recordId),
                new MemberListSuccessListener(this, callback), new FamilyMembersErrorListener(this, callback));
    }

    /**
     * The same family load, under the name the benefit-balance screen uses.
     */
    public void refresh(Map<String, String> params, ProfileCallback callback) {
        // Passes straight through, so this behaves exactly like loadFamily with a ProfileCallback.
        loadFamily(params, callback);
    }

    /**
     * The family asked without the current recordId (the e-card's dependants and the claim form):
     * an HTTP 300 gives a member of several records those records in claims.
     */
    public void loadBenefits(Map<String, String> params, ProfileCallback callback) {
        // Unlike loadFamily, the query here comes only from params; with null params the URL ends
        // at family.
        callback.onCancel();
        get(USERS_URL + "family" + query(params),
                new MemberListSuccessListener(this, callback), new FamilyMembersErrorListener(this, callback));
    }

    /**
     * The e-card of one member record (params {recordID}) or, without params, of the account's
     * recordId (the dependant card sets it and sends no params), else the member's own.
     */
    public void loadBenefits(Map<String, String> params, ResultCallback callback) {
        callback.onCancel();
        // Only null params trigger this fallback: an empty map is sent as no query, and an empty
        // recordId leaves params null. For example, recordId R1 with null params requests
        // benefits?recordID=R1.
        if (params == null && !TextUtils.isEmpty(recordId)) {
            // singletonMap is read-only, which is enough here because query only iterates over it.
            params = Collections.singletonMap("recordID", recordId);
        }
        get(USERS_URL + "benefits" + query(params),
                new AccountResponseListener(this, callback), new AccountBenefitsErrorListener(this, callback));
    }

    /**
     * The e-card of the member or, with params {nric}, of that dependant (the NRIC is sent
     * encrypted); an HTTP 300 gives the member records in benefits.
     */
    public void loadBenefitsByNric(Map<String, String> params, ProfileCallback callback) {
        callback.onCancel();
        // A copy is made so the caller's map keeps the plain NRIC and is never written to.
        Map<String, String> query = params == null ? null : new HashMap<>(params);
        if (query != null && query.get("nric") != null) {
            // Only the nric entry is replaced; all other entries pass through unchanged.
            query.put("nric", MHCEncrypter.encrypt(query.get("nric")));
        }
        get(USERS_URL + "benefits" + query(query),
                new MyAccountProfileResponseListener(this, callback), new MemberSelectionErrorListener(this, callback));
    }

    /**
     * Loads the country list into CountryCodeManager.
     */
    public void loadCountries(ResultCallback callback) {
        // This uses its own URL rather than USERS_URL, but still sends the AccessToken header when
        // a token is set.
        callback.onCancel();
        get("https://api.example/api/v3/countries",
                new CountryCodesListener(this, callback), new MemberDataErrorListener(this, callback));
    }
}
