package com.zalratra.imedicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalratra.imedicare.activity.SetupAccountActivity;
import com.zalratra.imedicare.model.MyAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J3: register (NRIC → e-mail), verify the e-mail with the OTP, set the password. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Test
    public void registersVerifiesEmailAndSetsPassword() throws Exception {
        TestSupport.startServer();
        new MyAccount().logout(); // no stored account: the setup assistant starts
        SetupAccountActivity a = Robolectric.buildActivity(SetupAccountActivity.class).setup().get();
        ((CheckBox) a.findViewById(R.id.agreementCheckBox)).setChecked(true);
        a.findViewById(R.id.btSetupNow).performClick();
        TestSupport.await(() -> a.findViewById(R.id.membership_type_employee) != null);
        a.findViewById(R.id.membership_type_employee).performClick();
        TestSupport.await(() -> a.findViewById(R.id.btRegister) != null);
        a.findViewById(R.id.btRegister).performClick();
        assertTrue(TestSupport.await(() -> a.findViewById(R.id.contactCode_spinner) != null
                && ((Spinner) a.findViewById(R.id.contactCode_spinner)).getCount() > 0));

        text(a, R.id.etNRIC, "S9012345K");
        text(a, R.id.etDateOfBirth, "08/08/1988");
        text(a, R.id.etEmail, "kelly@example.com");
        text(a, R.id.etReenterEmail, "kelly@example.com");
        text(a, R.id.etContactNo, "98765432");
        a.findViewById(R.id.btNext).performClick();
        assertTrue(TestSupport.await(() -> resumed(a, "VerifyOTPFragment")));

        String otp = TestSupport.serverSays("OTP for kelly@example.com: ");
        assertNotNull(otp);
        int[] boxes = {R.id.etOTP1, R.id.etOTP2, R.id.etOTP3, R.id.etOTP4};
        for (int i = 0; i < 4; i++) {
            text(a, boxes[i], otp.substring(i, i + 1));
        }
        a.findViewById(R.id.btNext).performClick();
        assertTrue(TestSupport.await(() -> resumed(a, "FirstTimeSetupFragment")));
        assertEquals("Password Setup", a.getTitle().toString());

        text(a, R.id.etPassword, "Kelly2024x");
        text(a, R.id.etReenterPassword, "Kelly2024x");
        a.findViewById(R.id.btNext).performClick();
        assertTrue(TestSupport.await(() -> resumed(a, "CompleteFragment")));
        assertEquals("Complete", a.getTitle().toString());
        assertTrue(MyAccount.getInstance().loggedIn);
        assertEquals("kelly@example.com", MyAccount.getInstance().email);
        assertNull(TestSupport.logIn("kelly@example.com", "Kelly2024x"));
    }

    static void text(SetupAccountActivity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    static boolean resumed(SetupAccountActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isResumed();
    }
}
