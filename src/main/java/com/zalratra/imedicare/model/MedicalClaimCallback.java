package com.zalratra.imedicare.model;

/**
 * Same signature as FileCallback: a result, a file path and name, or an error.
 */
public interface MedicalClaimCallback {
    void onResult(Object object, String filepath, String filename, ApiResult error);
    void onCancel();
}
