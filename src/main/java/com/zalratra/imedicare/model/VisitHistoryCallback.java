/*
 * Callback that pairs a result with start and end date strings, or gives an ApiResult error, and
 * has an onCancel hook.
 */
package com.zalratra.imedicare.model;

/**
 * Reports a result with a start and an end date, or an ApiResult error.
 */
public interface VisitHistoryCallback {
    void onResult(Object object, String startDate, String endDate, ApiResult error);
    void onCancel();
}
