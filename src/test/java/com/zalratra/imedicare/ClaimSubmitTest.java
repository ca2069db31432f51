/*
 * Submits new claims through the claim form against the test server. The first test fills the form
 * under the account's second company record, attaches a gallery photo and checks the verify
 * screen's summary rows. It then submits and queries the server directly for the stored claim and
 * its single attachment. The second test walks the form's checks one at a time, each step fixing
 * just enough for the next message to appear, so it pins the order in which the form validates; it
 * ends with the server refusing a receipt number already in use. The static helpers drive the
 * form's pickers, date dialog and attach flow for both tests.
 */
package com.zalratra.imedicare;

import static com.zalratra.imedicare.ClaimDetailTest.value;
import static com.zalratra.imedicare.ClaimEditTest.text;
import static com.zalratra.imedicare.ClaimHistoryTest.DMY;
import static com.zalratra.imedicare.RegistrationTest.okay;
import static com.zalratra.imedicare.RegistrationTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.zalratra.imedicare.activity.AddElrivioActivity;
import com.zalratra.imedicare.activity.DiagnosisActivity;
import com.zalratra.imedicare.activity.ElrivioBenefitActivity;
import com.zalratra.imedicare.activity.MainActivity;
import com.zalratra.imedicare.model.ClaimRecord;
import com.zalratra.imedicare.model.ElrivioRepository;
import com.zalratra.imedicare.model.FamilyMember;
import com.zalratra.imedicare.model.MyAccount;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** J18: a new claim with a photo through the form, the verify screen and the server; the form's rules. */
@RunWith(RobolectricTestRunner.class)
public class ClaimSubmitTest {

    @Test
    public void submitsClaimWithPhotoUnderTheChosenRecord() throws Exception {
        // the history shows David's first record (Acme); the new claim goes under his other one (Beta)
        MainActivity main = ClaimHistoryTest.eclaimsTab("david@example.com", "Passw0rd3");
        ListView history = main.findViewById(R.id.listView_elrivio_list);
        assertTrue(TestSupport.await(() -> ClaimHistoryTest.shown(history, R.id.textView_elrivio_transactionNo).equals("100263 100260")));
        shadowOf(main).clickMenuItem(R.id.action_add);
        AddElrivioActivity add = Robolectric.buildActivity(AddElrivioActivity.class, TestSupport.nextStarted(AddElrivioActivity.class)).setup().get();
        Spinner company = add.findViewById(R.id.spCompany);
        // Once loaded, the company spinner holds two records; selecting the second makes its
        // single claimant, id 2002, the selection.
        assertTrue(TestSupport.await(() -> company.getCount() == 2));
        company.setSelection(1);
        Spinner claimant = add.findViewById(R.id.spClaimant);
        assertTrue(TestSupport.await(() -> claimant.getCount() == 1 && "2002".equals(((FamilyMember) claimant.getSelectedItem()).getId())));
        benefit(add, "GP Consultation");
        // Choosing GP Consultation sets the provider label to Clinic Name.
        assertEquals("Clinic Name", text(add, R.id.providerNameTextView));
        add.findViewById(R.id.tvDiagnosis).performClick();
        // The diagnosis picker is searched for "head" and the Headache option is tapped; pick
        // hands the result back to the form.
        pick(add, DiagnosisActivity.class, p -> {
            ((EditText) p.findViewById(R.id.diagnosisSearchEditText)).setText("head");
            choose(p.findViewById(R.id.diagnosisListView), "Headache");
        });
        LocalDate visit = LocalDate.now().minusDays(1);
        visitDate(add, visit);
        // The clinic name includes Chinese characters, and the summary and the stored claim must
        // both show them unchanged.
        fill(add, "RY-1", "Bishan Clinic 碧山诊所", "42.5");
        attach(add);
        assertEquals("Number of photos: 1", text(add, R.id.attachmentGridViewTitle));

        add.findViewById(R.id.btNext).performClick();
        // Next moves to the verify step, and idling the looper lets the summary list fill before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView summary = add.findViewById(R.id.lvElrivioDetails);
        String[][] expected = {{"Name", "David Lim"}, {"Benefit", "GP Consultation"}, {"Diagnosis", "Headache"},
                {"Date of Visit", visit.format(DMY)}, {"Clinic Name", "Bishan Clinic 碧山诊所"}, {"Receipt/Invoice No", "RY-1"},
                {"Amount", "42.50 SGD"}};
        for (String[] row : expected) {
            // The row label doubles as the failure message, so a mismatch names the field; the
            // amount entered as 42.5 must read 42.50 SGD.
            assertEquals(row[0], row[1], value(summary, row[0]));
        }
        add.findViewById(R.id.btSubmit).performClick();
        assertTrue(shows("elriVio submitted successfully."));
        okay();
        assertTrue(add.isFinishing());

        // what the server stored
        Map<String, String> query = new HashMap<>();
        query.put("recordId", "2002");
        // From and to are both today in yyyyMMdd form, because the claim was submitted today.
        query.put("from", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        query.put("to", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
        ClaimRecord stored = null;
        // Of the returned claims, the last one with receipt RY-1 is kept; its fields are joined
        // into one string, so a failure shows them all at once.
        for (Object claim : ((LinkedHashMap<?, ?>) TestSupport.answer(c -> ElrivioRepository.fetchEclaims(MyAccount.getInstance(), query, false, c))).values()) {
            stored = "RY-1".equals(((ClaimRecord) claim).receiptNo) ? (ClaimRecord) claim : stored;
        }
        assertEquals("David Lim|GP Consultation|Headache|Bishan Clinic 碧山诊所|SGD|42.5|Submitted|" + visit.format(DMY),
                stored.name + "|" + stored.benefit + "|" + stored.diagnosis + "|" + stored.providerName + "|" + stored.currency
                        + "|" + stored.amount + "|" + stored.status + "|" + stored.visitDate.toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate().format(DMY));
        Map<String, String> files = new HashMap<>();
        files.put("programName", MyAccount.getInstance().program.name.toUpperCase());
        files.put("transactionNo", stored.transactionNo);
        files.put("recordID", "2002");
        // claim is an effectively final copy of stored, which the lambda below needs.
        ClaimRecord claim = stored;
        // The attachment query uses the stored transaction number and record 2002, and exactly one
        // file must be listed.
        assertEquals(1, ((LinkedHashMap<?, ?>) TestSupport.answer(c -> claim.fetchAttachments(files, c))).size());
    }

    @Test
    public void formRulesThenServerRefusesDuplicateReceipt() throws Exception {
        AddElrivioActivity add = claimForm();
        // With nothing chosen yet, the benefit rule comes first.
        next(add, "Please choose benefit.");
        benefit(add, "GP Consultation");
        next(add, "Please choose diagnosis.");
        // Switching to Dental drops the diagnosis rule and brings in the dental agreement and the
        // Dental Clinic Name field.
        benefit(add, "Dental");
        next(add, "Please check dental agreement.");
        ((CheckBox) add.findViewById(R.id.checkBox_dental_agreement)).setChecked(true);
        next(add, "Please fill in Dental Clinic Name.");
        fill(add, "", "Smile Dental Surgery", "");
        next(add, "Please fill in Receipt/Invoice No.");
        fill(add, "RL-101", "Smile Dental Surgery", "");
        next(add, "Please fill in Amount.");
        // A lone dot is rejected as invalid, whereas the empty amount before it was reported as
        // missing.
        fill(add, "RL-101", "Smile Dental Surgery", ".");
        next(add, "Please enter a valid Amount.");
        fill(add, "RL-101", "Smile Dental Surgery", "80");
        // A visit date of tomorrow is refused, and today passes.
        visitDate(add, LocalDate.now().plusDays(1));
        next(add, "Date of Visit cannot be greater than today's date.");
        visitDate(add, LocalDate.now());
        next(add, "You have not uploaded any document. Please ensure a clear image of all proper document(s) is uploaded in order for us to assess your claim.");
        // storage allowed earlier but not the camera: Attach asks again
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // attach answers the permission request and picks a gallery image, which clears the last
        // rule.
        attach(add);
        add.findViewById(R.id.btNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.btSubmit).performClick();
        // the receipt number is one of Rachel's claims already
        assertTrue(shows("A claim with this receipt number already exists."));
    }

    /** Signs in as Rachel (record 9001, child 9002) and opens the claim form with its options loaded. */
    static AddElrivioActivity claimForm() throws Exception {
        TestSupport.startServer();
        TestSupport.login("rachel@example.com", "Passw0rd17", 4, false);
        AddElrivioActivity add = Robolectric.buildActivity(AddElrivioActivity.class).setup().get();
        // Four currencies in the spinner mark that the form's options have loaded, and SGD must be
        // preselected.
        assertTrue(TestSupport.await(() -> ((Spinner) add.findViewById(R.id.spCurrency)).getCount() == 4));
        assertEquals("SGD", ((Spinner) add.findViewById(R.id.spCurrency)).getSelectedItem().toString());
        return add;
    }

    /**
     * Each call expects exactly this message from Next and dismisses it, so the following rule can
     * be reached.
     */
    static void next(Activity add, String message) {
        add.findViewById(R.id.btNext).performClick();
        assertTrue(shows(message));
        okay();
    }

    static void benefit(Activity add, String name) {
        add.findViewById(R.id.tvBenefit).performClick();
        // The benefit picker's list is reached as the first child of the first child of the
        // content view, so this depends on that layout.
        pick(add, ElrivioBenefitActivity.class, p -> choose((ListView) ((ViewGroup) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0), name));
        // The chosen name must appear in the form's benefit field once the result is handed back.
        assertEquals(name, text(add, R.id.tvBenefit));
    }

    /**
     * All three fields are overwritten on every call, so an empty string clears one.
     */
    static void fill(Activity add, String receipt, String provider, String amount) {
        ((EditText) add.findViewById(R.id.etReceiptNo)).setText(receipt);
        ((EditText) add.findViewById(R.id.etProviderName)).setText(provider);
        ((EditText) add.findViewById(R.id.etAmount)).setText(amount);
    }

    static void visitDate(Activity add, LocalDate date) {
        add.findViewById(R.id.etDateOfTreatment).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here too, so today's month value is reduced by one.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The form must show the chosen date as dd/MM/yyyy.
        assertEquals(date.format(DMY), text(add, R.id.etDateOfTreatment));
    }

    /** Attaches a picture chosen from the gallery; Allow, when the camera and storage are asked for, opens the source dialog. */
    static void attach(Activity add) throws Exception {
        add.findViewById(R.id.btAttach).performClick();
        // Whatever the screen asked for is granted; Robolectric records the request without
        // calling back, so onRequestPermissionsResult is called with the same request code and two
        // granted results.
        ShadowActivity.PermissionsRequest asked = shadowOf(add).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        add.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AlertDialog source = ShadowAlertDialog.getLatestAlertDialog();
        // The source dialog is identified by its title before item 0 is tapped.
        assertEquals("Attach Photo", shadowOf(source).getTitle().toString());
        shadowOf(source).clickOnItem(0); // Choose From Image Gallery
        IntentForResult gallery = shadowOf(add).getNextStartedActivityForResult();
        // The gallery result carries the uri of a receipt.png image and is delivered under the
        // intent the picker was started with.
        shadowOf(add).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(TestSupport.galleryImage(add, "receipt.png")));
    }

    /** Runs the picker the screen started and hands its result back. */
    static <T extends Activity> void pick(Activity host, Class<T> picker, Consumer<T> choice) {
        // The next activity started for a result is taken, so the host must just have started the
        // picker.
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        T screen = Robolectric.buildActivity(picker, started.intent).setup().get();
        choice.accept(screen);
        // The picker's result code and intent go back under the original intent so the host
        // matches them to its request.
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Taps the option (not a section heading) with that name. */
    static void choose(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object row = adapter.getView(i, null, list);
            // Only CheckedTextView rows count as options; section headings are other view types
            // and are passed over.
            if (row instanceof CheckedTextView && ((CheckedTextView) row).getText().toString().equals(name)) {
                // The position serves as the id as well.
                list.performItemClick((CheckedTextView) row, i, i);
                return;
            }
        }
        throw new AssertionError("no option " + name);
    }
}
