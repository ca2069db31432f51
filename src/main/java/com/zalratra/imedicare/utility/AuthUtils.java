/*
 * Forms an HTTP Basic Authorization value from a username and a password.
 */
package com.zalratra.imedicare.utility;

import android.util.Base64;

/**
 * Builds the value of the Authorization header.
 */
public class AuthUtils {

    /**
     * HTTP Basic credentials: "Basic " followed by the Base64 of "username:password".
     */
    public static String createAuthorization(String username, String password) {
        String credentials = username + ":" + password;
        // NO_WRAP keeps the value on one line; for example, "a" and "b" give "a:b", which is sent
        // as "Basic YTpi".
        return "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
    }
}
