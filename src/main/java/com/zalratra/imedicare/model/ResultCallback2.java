package com.zalratra.imedicare.model;

/**
 * onStart runs when a request begins; onResult gets a result or an ApiResult error.
 */
public interface ResultCallback2 {
    void onStart();
    void onResult(Object object, ApiResult error);
}
