/*
 * A callback type that receives a start signal, then a result object paired with an optional
 * ApiResult.
 */
package com.zalratra.imedicare.model;

/**
 * onStart runs when a request begins; onResult gets a result or an ApiResult error.
 */
public interface AttachmentRemovalCallback {
    void onStart();
    void onResult(Object object, ApiResult error);
}
