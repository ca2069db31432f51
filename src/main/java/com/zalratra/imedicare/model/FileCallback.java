/*
 * Callback for a file download: it receives the saved file's path and name on success, or an
 * ApiResult error, or a cancel notice.
 */
package com.zalratra.imedicare.model;

public interface FileCallback {
    void onResult(Object object, String filepath, String filename, ApiResult error);
    void onCancel();
}
