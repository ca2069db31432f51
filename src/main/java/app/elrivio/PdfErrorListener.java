/*
 * Logs a failed PDF request: the Volley error is wrapped in ApiResult, and its "Message" entry is
 * written to the log under the WebPDFFragment tag, with no change to the fragment.
 */
package app.elrivio;

import android.util.Log;

import com.zalratra.imedicare.model.ApiResult;

class PdfErrorListener implements com.android.volley.Response.ErrorListener {

    final WebPdfFragment fragment;

    PdfErrorListener(WebPdfFragment webPdfFragment) {
        fragment = webPdfFragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Log.e("WebPDFFragment", "response error");
        ApiResult errorResponse = new ApiResult("WebPDFFragment", error);
        String message = errorResponse.messages.get("Message");
        Log.e("WebPDFFragment", "response error message: " + message);
    }
}
