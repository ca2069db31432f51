/*
 * Rebuilds a claim's attachment map from a JSON array response and returns that map through the
 * callback. For each element it creates an Attachment and derives two download URLs from the
 * filename, the account's program name, and the transactionNo and recordID request parameters.
 * Each attachment is keyed by its filename.
 */
package com.zalratra.imedicare.model;

import android.net.Uri;
import android.util.Log;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

class ElrivioAttachmentsListener implements Response.Listener<String> {
    final ClaimRecord elrivio;
    final Map params;
    final ResultCallback callback;

    ElrivioAttachmentsListener(ClaimRecord elrivio, Map params, ResultCallback callback) {
        this.elrivio = elrivio;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        Log.v("MHCElrivio", "response success");
        Log.v("MHCElrivio", "response " + response);
        MyAccount account = MyAccount.getInstance();
        // The map is cleared before parsing, so on failure it may keep only the attachments added
        // before the error.
        elrivio.attachments.clear();
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                Attachment attachment = new Attachment();
                attachment.fromJson(jsonArray.optJSONObject(i));
                // The program name is uppercased and URL-encoded, while transactionNo and recordID
                // are inserted as given. This URL has no size parameter and is stored through
                // setFileType.
                String uploadedBy = "https://attachments.provider.example/" + "V2" + "/mobile/" + attachment.getFilename()
                        + "?programName=" + Uri.encode(account.program.name.toUpperCase())
                        + "&transactionNo=" + params.get("transactionNo")
                        + "&recordID=" + params.get("recordID");
                attachment.setFileType(uploadedBy);

                // The same URL with size=m added is stored through setUploadedBy.
                uploadedBy = "https://attachments.provider.example/" + "V2" + "/mobile/" + attachment.getFilename()
                        + "?programName=" + Uri.encode(account.program.name.toUpperCase())
                        + "&size=m" + "&transactionNo=" + params.get("transactionNo")
                        + "&recordID=" + params.get("recordID");
                attachment.setUploadedBy(uploadedBy);

                // When two elements share a filename, only the later one is kept.
                elrivio.attachments.put(attachment.getFilename(), attachment);
            }
        } catch (Exception e) {
            // Any exception, including a body that is not a JSON array, reports a fixed error
            // instead of the map.
            e.printStackTrace();
            HashMap<String, String> messages = new HashMap<>();
            messages.put("Message","Error in response data.");
            ApiResult errorResult = new ApiResult("MHCElrivio", messages);
            callback.onResult(null, errorResult);
            return;
        }
        callback.onResult(elrivio.attachments, null);
    }
}
