/*
 * Drives BenefitBalanceRepository.fetch and BenefitBalance.loadDetail against the test server, and
 * the two error listeners directly with made-up Volley errors. Each callback records its error's
 * message, or "ok", in message[0]. answer() clears that slot, runs one call and waits until a
 * callback fills it, so each call's result is read in turn.
 */
package com.zalratra.imedicare.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.zalratra.imedicare.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The messages of the benefit-balance and e-card calls on 404, 401 and 409 answers. */
@RunWith(RobolectricTestRunner.class)
public class BenefitMessagesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /**
     * A one-element array, so the anonymous callbacks can write the latest result that answer()
     * and the 409 checks read.
     */
    private final String[] message = new String[1];

    private final MedicalClaimCallback list = new MedicalClaimCallback() {
        @Override
        public void onResult(Object object, String from, String to, ApiResult error) {
            // A null error means success; otherwise the error's "Message" entry is read, and a
            // missing entry would leave message[0] null so that answer() fails its await.
            message[0] = error == null ? "ok" : error.messages.get("Message");
        }

        @Override
        public void onCancel() {
        }
    };

    private final ResultCallback detail = new ResultCallback() {
        @Override
        public void onResult(Object object, ApiResult error) {
            message[0] = error == null ? "ok" : error.messages.get("Message");
        }

        @Override
        public void onCancel() {
        }
    };

    private String answer(Runnable call) {
        message[0] = null;
        call.run();
        assertTrue(TestSupport.await(() -> message[0] != null));
        return message[0];
    }

    private static VolleyError error(int status, String body, Map<String, String> headers) {
        // Wraps a status, a UTF-8 body and headers in a NetworkResponse whose not-modified flag is
        // false, the form the listeners receive.
        return new VolleyError(new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8), headers, false));
    }

    @Test
    public void benefitBalanceErrors() throws Exception {
        MyAccount alice = TestSupport.login("alice@example.com", "Passw0rd1", 4, false);
        Map<String, String> params = new HashMap<>();
        params.put("recordId", "9999");
        params.put("year", "currentYear");
        // 404: the list shows "Record not found." for the message "404"; the detail says it itself
        assertEquals("404", answer(() -> BenefitBalanceRepository.fetch(alice, params, list)));
        BenefitBalance scheme = new BenefitBalance();
        // A scheme parsed with only the code "XX", used just to call loadDetail for record 1001.
        scheme.parseInfo(new org.json.JSONObject(Collections.singletonMap("code", "XX")));
        params.put("recordId", "1001");
        assertEquals("Record not found.", answer(() -> scheme.loadDetail(alice, params, detail)));
        // 401 (the session is not known)
        alice.accessToken = "unknown";
        assertEquals("Password incorrect", answer(() -> BenefitBalanceRepository.fetch(alice, params, list)));
        // 409: the "r" entries joined; a Message header wins over them
        String body = "[{\"r\":\"Year is closed.\"},{\"r\":\"Try again in January.\"}]";
        new BenefitBalanceListErrorListener(list).onErrorResponse(error(409, body, Collections.emptyMap()));
        assertEquals("Year is closed.,Try again in January.", message[0]);
        new BenefitBalanceErrorListener(detail).onErrorResponse(error(409, body, Collections.singletonMap("Message", "Closed.")));
        assertEquals("Closed.", message[0]);
    }
}
