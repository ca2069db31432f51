package com.zalratra.imedicare.model;

/**
 * Same signature as FileCallback: a result, its start and end dates, or an error.
 */
public interface MedicalClaimCallback {
    void onResult(Object object, String startDate, String endDate, ApiResult error);
    void onCancel();
}
