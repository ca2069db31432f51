/*
 * Holds one claim or visit as read from server JSON, writes it back as JSON, and queues the
 * network requests that act on it. Every request method calls callback.onCancel, builds a URL from
 * one of two fixed bases, and hands a Volley request to RequestManager's shared queue with a
 * listener pair; the answer reaches the callback later through those listeners. Most requests send
 * the Authorization and AccessToken headers from createHeaders, while the attachment list sends
 * only the access token. getAttachmentUrl reads transactionNo and recordId from this object, so
 * fromJson must have run before it.
 */
package com.zalratra.imedicare.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageRequest;
import com.zalratra.imedicare.R;
import com.zalratra.imedicare.application.IncomeCL3Application;
import com.zalratra.imedicare.utility.ApiRequest;
import com.zalratra.imedicare.utility.AuthUtils;
import com.zalratra.imedicare.utility.DateUtils;
import com.zalratra.imedicare.utility.MemoryCache;
import com.zalratra.imedicare.utility.MultipartRequest;
import com.zalratra.imedicare.utility.ParamsResponseRequest;
import com.zalratra.imedicare.utility.ParamsStringRequest;
import com.zalratra.imedicare.utility.RequestManager;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One eClaim or one visit, with the requests made on its behalf. Where two fields carry the same
 * value (name and claimantName, amount and originalAmount, ...) fromJson fills both from one key.
 */
public class ClaimRecord implements Serializable {

    /**
     * Base for every claim request; paths such as eclaims/update or visitHistory/detail are
     * appended to it.
     */
    private static final String SERVICE_URL = "https://service.example/api/v3/";
    /**
     * Base for the attachment list and for single attachment files, which getAttachmentUrl builds
     * by appending a file name.
     */
    private static final String ATTACHMENTS_URL = "https://attachments.provider.example/V2/mobile/";

    /**
     * Read from the key tx; getAttachmentUrl sends it as the transactionNo query value.
     */
    public String transactionNo;
    public String visitNumber;
    /**
     * Copied into memberRecordId by fromJson, and sent as recordID in attachment URLs.
     */
    public String recordId;
    public String memberRecordId;
    public String status;
    public String paymentStatus;
    public String name;
    public String claimantName;
    public String nric;
    public String company;
    public String companyName;
    /**
     * Null when the JSON value is null; otherwise whatever DateUtils.parse returns for the
     * dd/MM/yyyy text.
     */
    public Date submissionDate;
    public Date visitDate;
    /**
     * Read with optDouble and narrowed to float, so a missing key gives 0.
     */
    public float amount;
    public float originalAmount;
    public float claimableAmount;
    public float payableAmount;
    public String currency;
    public String currencyCode;
    public String benefitId;
    public String benefitCode;
    public String benefit;
    public String benefitName;
    public String diagnosisCode;
    public String diagnosis;
    public String diagnosisName;
    public String providerName;
    public String receiptNo;
    public String remark;
    public String remarks;

    /**
     * The insertion order of this LinkedHashMap decides the order of the attachments array that
     * toJson writes.
     */
    public LinkedHashMap<String, Attachment> attachments = new LinkedHashMap<>();

    public ClaimRecord() {
    }

    /**
     * Keys absent from data are read as empty strings, a JSON null as the text "null".
     */
    public void fromJson(JSONObject data) {
        // Each alias field is assigned right after its source, so after this call both always hold
        // the same value.
        transactionNo = data.optString("tx");
        visitNumber = data.optString("vn");
        recordId = data.optString("recordId");
        memberRecordId = recordId;
        status = data.optString("status");
        paymentStatus = data.optString("paymentStatus");
        name = data.optString("name");
        claimantName = name;
        nric = data.optString("nric");
        company = data.optString("company");
        companyName = company;
        // Only submissionDate is checked with isNull; visitDate on the next line is always passed
        // to DateUtils.parse, whatever the key holds.
        submissionDate = data.isNull("submissionDate") ? null : DateUtils.parse(data.optString("submissionDate"), "dd/MM/yyyy");
        visitDate = DateUtils.parse(data.optString("visitDate"), "dd/MM/yyyy");
        // Example: {"amount": "12.5"} gives 12.5f, since optDouble also accepts numeric strings,
        // while {"amount": "abc"} gives the default 0.
        amount = (float) data.optDouble("amount", 0);
        originalAmount = amount;
        claimableAmount = (float) data.optDouble("claimableAmount", 0);
        payableAmount = (float) data.optDouble("payableAmount", 0);
        currency = data.optString("currency");
        currencyCode = currency;
        benefitId = data.optString("benefitId");
        benefitCode = benefitId;
        benefit = data.optString("benefit");
        benefitName = benefit;
        diagnosisCode = data.optString("diagnosisCode");
        diagnosis = data.optString("diagnosis");
        diagnosisName = diagnosis;
        providerName = data.optString("providerName");
        receiptNo = data.optString("receiptNo");
        // The JSON key is remarks, stored into remark first and then copied to remarks.
        remark = data.optString("remarks");
        remarks = remark;
    }

    /**
     * The same keys fromJson reads, plus transactionNo; with attachments, their file names too.
     */
    public String toJson(boolean withAttachments) throws JSONException {
        JSONObject out = new JSONObject();
        out.put("tx", transactionNo);
        out.put("transactionNo", transactionNo);
        out.put("vn", visitNumber);
        out.put("recordId", recordId);
        out.put("status", status);
        out.put("paymentStatus", paymentStatus);
        out.put("name", name);
        out.put("nric", nric);
        out.put("company", company);
        // Dates are written in the same dd/MM/yyyy pattern that fromJson parses.
        out.put("submissionDate", DateUtils.format(submissionDate, "dd/MM/yyyy"));
        out.put("visitDate", DateUtils.format(visitDate, "dd/MM/yyyy"));
        // Alias fields such as originalAmount or claimantName are not written, because fromJson
        // fills them again from these primary keys.
        out.put("amount", amount);
        out.put("claimableAmount", claimableAmount);
        out.put("payableAmount", payableAmount);
        out.put("currency", currency);
        out.put("benefitId", benefitId);
        out.put("benefit", benefit);
        out.put("diagnosisCode", diagnosisCode);
        out.put("diagnosis", diagnosis);
        out.put("providerName", providerName);
        out.put("receiptNo", receiptNo);
        out.put("remarks", remark);
        // Only the two file-name getters of each Attachment are written, never any file content.
        if (withAttachments) {
            JSONArray files = new JSONArray();
            for (Attachment attachment : attachments.values()) {
                JSONObject file = new JSONObject();
                file.put("filename", attachment.getFilename());
                file.put("original_filename", attachment.getOriginalFilename());
                files.put(file);
            }
            out.put("attachments", files);
        }
        // Returns the serialized text, not the JSONObject.
        return out.toString();
    }

    public String getTransactionNo() {
        return transactionNo;
    }

    public String getVisitNumber() {
        return visitNumber;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getProviderName() {
        return providerName;
    }

    public Date getVisitDate() {
        return visitDate;
    }

    public String getCurrency() {
        return currency;
    }

    /**
     * Always two decimals, e.g. 12.5f gives "12.50"; String.format uses the default locale, so the
     * decimal separator follows it.
     */
    public String getPayableAmount() {
        return String.format("%.2f", payableAmount);
    }

    /**
     * Approved in green, Rejected or Cancelled in red, anything still open in orange.
     */
    public int getStatusColor() {
        // Example: "pending review" in any case becomes incomeOrange, while null or an unlisted
        // status such as "Processing" keeps darkGrey.
        int color = R.color.darkGrey;
        if (status != null) {
            if (status.equalsIgnoreCase("Approved")) {
                color = R.color.green;
            } else if (status.equalsIgnoreCase("Rejected") || status.equalsIgnoreCase("Cancelled")) {
                color = R.color.red;
            } else if (status.equalsIgnoreCase("Submitted") || status.equalsIgnoreCase("Pending") || status.equalsIgnoreCase("Pending Review")) {
                color = R.color.incomeOrange;
            }
        }
        // The resource id is resolved to an ARGB color through the static application context, so
        // IncomeCL3Application.context must be set by then.
        return ContextCompat.getColor(IncomeCL3Application.context, color);
    }

    /**
     * Joins the "r" entries of a 409 body [{"r":"A"},{"r":"B"}] into "A,B" under "Message". On a
     * parse error output is left as it is.
     */
    public static void parseMessage(String response, Map<String, String> output) {
        // BenefitBalanceRepository does the parsing into a fresh map, and putAll then overwrites
        // any Message already in output.
        output.putAll(BenefitBalanceRepository.parseResponseMessage(response, new HashMap<String, String>()));
    }

    /**
     * Used by most request methods here: an Authorization value built from the account's nric and
     * password, plus its access token.
     */
    private static Map<String, String> createHeaders(MyAccount account) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", AuthUtils.createAuthorization(account.nric, account.getPassword()));
        headers.put("AccessToken", account.accessToken);
        return headers;
    }

    /**
     * Submits a new claim with its files. The result is the new transaction number.
     */
    public static void uploadWithAttachment(MyAccount account, HashMap<String, String> parts, HashMap<String, Object> files, ResultCallback callback) {
        // The real outcome arrives later through the listener pair, after the request leaves the
        // queue.
        callback.onCancel();

        String url = SERVICE_URL + "eclaims";
        Log.d("Elrivio", url);

        // Being static, this passes only the callback to its listeners, not a ClaimRecord.
        RequestManager.addToQueue(new MultipartRequest(Request.Method.POST, url, parts, files, createHeaders(account),
                new ElrivioTransactionListener(callback), new ElrivioSubmitErrorListener(callback)));
    }

    /**
     * Loads the claim (params recordId, transactionNo) or, with visitNo in params, the visit
     * (recordId, visitNo). The result is the record kept in ElrivioRepository.
     */
    public void fetchClaim(MyAccount account, Map<String, String> params, ResultCallback callback) {
        callback.onCancel();

        String url;
        // The presence of visitNo, not its value, picks the visit endpoint, so an empty string
        // still selects it; e.g. recordId R1 and visitNo V9 give
        // visitHistory/detail?recordId=R1&visitNo=V9.
        if (params.get("visitNo") != null) {
            url = SERVICE_URL + "visitHistory/detail?recordId=" + params.get("recordId") + "&visitNo=" + params.get("visitNo");
        } else {
            // Without visitNo, transactionNo is read instead; string concatenation turns a missing
            // value into the text null.
            url = SERVICE_URL + "eclaims/detail?recordId=" + params.get("recordId") + "&transactionNo=" + params.get("transactionNo");
        }
        Log.d("MHCElrivio", url);

        // params also go into the request, and both listeners receive this record as well as the
        // callback.
        RequestManager.addToQueue(new ParamsStringRequest(Request.Method.GET, url, params, createHeaders(account),
                new MHCElrivioVisitResponseListener(this, params, callback), new MHCElrivioApiErrorListener(this, callback)));
    }

    /**
     * params: programName, transactionNo, recordID. The result is attachments, keyed by file name.
     */
    public void fetchAttachments(Map<String, String> params, ResultCallback callback) {
        callback.onCancel();

        // Only programName is URL-encoded; transactionNo and recordID are appended as they are, so
        // they must already be URL-safe.
        String url = ATTACHMENTS_URL + "list?programName=" + Uri.encode(params.get("programName"))
                + "&transactionNo=" + params.get("transactionNo") + "&recordID=" + params.get("recordID");
        Log.d("MHCElrivio", url);

        // Only the AccessToken header from the MyAccount singleton is sent here, with no
        // Authorization header.
        Map<String, String> headers = new HashMap<>();
        headers.put("AccessToken", MyAccount.getInstance().accessToken);

        RequestManager.addToQueue(new ParamsStringRequest(Request.Method.GET, url, params, headers,
                new ElrivioAttachmentsListener(this, params, callback), new MHCElrivioApiErrorHandler(this, callback)));
    }

    /**
     * The full-size URL of one attachment of this claim (params: filename).
     */
    public String getAttachmentUrl(HashMap<String, String> params) {
        // Only filename is read from params; the program name is upper-cased before encoding, e.g.
        // abc is sent as ABC.
        return ATTACHMENTS_URL + params.get("filename")
                + "?programName=" + Uri.encode(MyAccount.getInstance().program.name.toUpperCase())
                + "&transactionNo=" + transactionNo
                + "&recordID=" + recordId;
    }

    /**
     * The result is the bitmap at url, from MemoryCache when it is already there.
     */
    public void loadImage(String url, ResultCallback callback) {
        callback.onCancel();

        // The cache key is the full URL, so the same file reached through a different URL is
        // fetched again.
        Object cached = MemoryCache.getInstance().get(url);
        if (cached != null) {
            // A cache hit calls back with no error before this method returns.
            callback.onResult(cached, null);
            return;
        }

        // Zero maximum width and height make Volley keep the full-size bitmap, and RGB_565 uses
        // two bytes per pixel with no alpha.
        RequestManager.addToQueue(new ImageRequest(url, new BitmapCacheListener(this, url, callback), 0, 0,
                ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.RGB_565, new MHCElrivioErrorListener(this, callback)));
    }

    /**
     * Deletes one attachment (params: filename, programName, transactionNo, recordID).
     */
    public void deleteAttachment(Map<String, String> params, ResultCallback callback) {
        callback.onCancel();

        // Same endpoint and headers as deleteAttachments; only the params and the listener pair
        // differ.
        String url = SERVICE_URL + "eclaims/attachments/delete";
        Log.d("MHCElrivio", url);

        RequestManager.addToQueue(new ParamsStringRequest(Request.Method.POST, url, params, createHeaders(MyAccount.getInstance()),
                new ElrivioAckListener(this, callback), new ElrivioErrorListener(this, callback)));
    }

    /**
     * Deletes every attachment of a deleted claim (params: programName, transactionNo, recordID).
     */
    public void deleteAttachments(Map<String, String> params, ResultCallback callback) {
        callback.onCancel();

        // Same endpoint as deleteAttachment, with the MyAccount singleton's headers.
        String url = SERVICE_URL + "eclaims/attachments/delete";
        Log.d("MHCElrivio", url);

        RequestManager.addToQueue(new ParamsStringRequest(Request.Method.POST, url, params, createHeaders(MyAccount.getInstance()),
                new MHCElrivioSuccessListener(this, callback), new MHCElrivioErrorHandler(this, callback)));
    }

    /**
     * Errors go to ElrivioUpdateErrorListener, which takes a Message header, a 409 body, fixed 401
     * text or Volley's message.
     */
    public void update(MyAccount account, HashMap<String, String> params, ResultCallback callback) {
        callback.onCancel();

        String url = SERVICE_URL + "eclaims/update";
        Log.d("Elrivio", url);

        RequestManager.addToQueue(new ParamsResponseRequest(Request.Method.POST, url, params, createHeaders(account),
                new ElrivioSubmitAckListener(this, callback), new ElrivioUpdateErrorListener(this, callback)));
    }

    /**
     * Errors carry the HTTP status, so callers can tell 409 and 401 apart.
     */
    public void delete(MyAccount account, HashMap<String, String> params, ResultCallback callback) {
        callback.onCancel();

        String url = SERVICE_URL + "eclaims/delete";
        Log.d("MHCElrivio", url);

        RequestManager.addToQueue(new ParamsResponseRequest(Request.Method.POST, url, params, createHeaders(account),
                new MHCElrivioNoContentListener(this, callback), new ElrivioResponseErrorListener(this, callback)));
    }

    /**
     * Posts params to eclaims/refreshPending with the given account's headers, unlike the
     * attachment methods, which use the MyAccount singleton.
     */
    public void refreshPending(MyAccount account, HashMap<String, String> params, ResultCallback callback) {
        callback.onCancel();

        String url = SERVICE_URL + "eclaims/refreshPending";
        Log.d("Elrivio", url);

        RequestManager.addToQueue(new ParamsResponseRequest(Request.Method.POST, url, params, createHeaders(account),
                new ElrivioSubmitAckSuccessListener(this, callback), new ElrivioStatusErrorListener(this, callback)));
    }

    /**
     * Adds files to this claim (params: programName, transactionNo, recordID, source).
     */
    public void uploadAttachment(Map<String, String> params, Map<String, Object> files, ResultCallback callback) {
        // The files map goes to MultipartRequest unchanged, alongside the text params.
        callback.onCancel();

        String url = SERVICE_URL + "eclaims/attachments";
        Log.d("MHCElrivio", url);

        RequestManager.addToQueue(new MultipartRequest(Request.Method.POST, url, params, files, createHeaders(MyAccount.getInstance()),
                new ElrivioSuccessListener(this, callback), new ElrivioFailureListener(this, callback)));
    }

    /**
     * Asks for the claim's transaction form (params: elrivio = toJson). The PDF is saved in the
     * external cache and its path and name are the result.
     */
    public void generatePdf(Map<String, String> params, FileCallback callback) {
        callback.onCancel();

        String url = SERVICE_URL + "eclaims/transactionForm";
        Log.d("MHCElrivio", url);

        // The response listener is set after construction because it needs this request object,
        // which exists only once the constructor returns.
        ApiRequest request = new ApiRequest(Request.Method.POST, url, params, createHeaders(MyAccount.getInstance()),
                new MHCElrivioErrorCallbackListener(this, callback));
        request.setResponseListener(new MHCElrivioFileDownloadListener(this, request, callback));
        RequestManager.addToQueue(request);
    }
}
