/*
 * Checks an address against the platform's e-mail pattern.
 */
package com.zalratra.imedicare.utility;

import android.util.Patterns;

/**
 * Checks the form of an e-mail address (the username of an account).
 */
public class EmailValidator {

    public static boolean isValid(String email) {
        // The whole string must match, and the argument must not be null.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
