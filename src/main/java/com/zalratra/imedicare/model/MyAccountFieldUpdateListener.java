/*
 * After a successful update, copies the request's "e" parameter into the shared MyAccount
 * instance's email, saves it and reports success. The response body is only logged.
 */
package com.zalratra.imedicare.model;

import android.util.Log;

import com.android.volley.Response;

import java.util.Map;

class MyAccountFieldUpdateListener implements Response.Listener<String> {
    final MyAccount account;
    final Map params;
    final ResultCallback callback;

    MyAccountFieldUpdateListener(MyAccount account, Map params, ResultCallback callback) {
        this.account = account;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onResponse(String body) {
        Log.v("MyAccount", "response success");
        Log.v("MyAccount", "response " + body);

        // The change goes to MyAccount.getInstance(), not to the account passed to the
        // constructor. If "e" is not a String, a ClassCastException leaves onResponse before save
        // or the callback run.
        MyAccount.getInstance().email = (String) params.get("e");
        MyAccount.getInstance().save();
        callback.onResult(null, null);
    }
}
