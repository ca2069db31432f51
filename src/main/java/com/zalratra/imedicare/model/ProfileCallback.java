/*
 * Callback for profile loads: it receives the result, a flag saying whether an update is required,
 * and an ApiResult error, or a cancel notice.
 */
package com.zalratra.imedicare.model;

public interface ProfileCallback {
    void onResult(Object object, boolean updateRequired, ApiResult error);
    void onCancel();
}
