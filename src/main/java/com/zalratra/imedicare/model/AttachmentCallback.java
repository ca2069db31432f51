package com.zalratra.imedicare.model;

/**
 * Reports a result with a path and a URL, or an ApiResult error.
 */
public interface AttachmentCallback {
    void onResult(Object object, String path, String url, ApiResult error);
    void onCancel();
}
