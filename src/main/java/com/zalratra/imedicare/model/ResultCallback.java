/*
 * Basic callback used by the request listeners: it receives a result object or an ApiResult error,
 * or a cancel notice.
 */
package com.zalratra.imedicare.model;

public interface ResultCallback {
    void onResult(Object object, ApiResult error);
    void onCancel();
}
