/*
 * Checks once, on the first call, whether the Espresso class can be loaded, and caches the answer
 * so later calls skip the lookup.
 */
package com.zalratra.imedicare.utility;

/**
 * Test mode is on while the app runs under an Espresso UI test, i.e. when Espresso is on the
 * class path.
 */
public class TestModeUtil {

    /**
     * Null means the check has not run yet.
     */
    private static Boolean testMode;

    public static synchronized boolean isTestMode() {
        if (testMode == null) {
            try {
                Class.forName("android.support.test.espresso.Espresso");
                testMode = true;
            } catch (ClassNotFoundException e) {
                testMode = false;
            }
        }
        return testMode;
    }
}
