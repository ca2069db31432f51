/*
 * Checks the eClaims tab's claim list against the test server: which claims each company record
 * and claimant shows, and how a start date later than a claim's submission empties the list. The
 * file also holds helpers that the other claim tests share. eclaimsTab signs in and opens the tab,
 * shown and footer read the list's rows, claimantAt finds a claimant, and open taps one claim or
 * visit row and starts the screen that row launches. The reading helpers bind rows afresh through
 * the adapter, so they see every item the list holds, not only the rows laid out on screen.
 */
package com.zalratra.imedicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalratra.imedicare.activity.MainActivity;
import com.zalratra.imedicare.model.ClaimRecord;
import com.zalratra.imedicare.model.FamilyMember;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J15: the claim records of the eClaims tab, by company, claimant and date range. */
@RunWith(RobolectricTestRunner.class)
public class ClaimHistoryTest {

    /**
     * Day/month/year pattern, shared with the other tests, that matches how the screens show
     * dates.
     */
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    @Test
    public void listsClaimsByCompanyClaimantAndDates() throws Exception {
        MainActivity main = eclaimsTab("david@example.com", "Passw0rd3");
        ListView list = main.findViewById(R.id.listView_elrivio_list);
        Spinner company = main.findViewById(R.id.elrivio_header_multiple_records_spinner);
        Spinner claimant = main.findViewById(R.id.elrivio_header_spinner);
        // first record (Acme), all claimants, highest transaction number first
        assertTrue(TestSupport.await(() -> shown(list, R.id.textView_elrivio_transactionNo).equals("100263 100260")));
        assertEquals("Acme Holdings Pte Ltd", ((Map<?, ?>) company.getSelectedItem()).get("companyName"));

        // Choosing one claimant by name narrows the list to that claimant's single claim.
        claimant.setSelection(claimantAt(claimant, "Dana Lim"));
        assertTrue(TestSupport.await(() -> shown(list, R.id.textView_elrivio_transactionNo).equals("100263")));

        // Switching to the second company record lists that record's own claim and resets the
        // claimant filter to All Claimants.
        company.setSelection(1);
        assertTrue(TestSupport.await(() -> shown(list, R.id.textView_elrivio_transactionNo).equals("100261")));
        assertEquals("All Claimants", ((FamilyMember) claimant.getSelectedItem()).getName());

        // the range now starts after that claim was submitted (7 days ago)
        LocalDate from = LocalDate.now().minusDays(6);
        main.findViewById(R.id.elrivio_header_from_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so a date in March is set with month 2.
        picker.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the date choice before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(from.format(DMY), ((TextView) main.findViewById(R.id.elrivio_textView_from_date)).getText().toString());
        // With no claim in range, the last row is a footer reading Record not found, and shown
        // finds no record rows.
        assertTrue(TestSupport.await(() -> "Record not found.".equals(footer(list))));
        assertEquals("", shown(list, R.id.textView_elrivio_transactionNo));
    }

    /** Signs in and opens the eClaims tab of the main screen. */
    static MainActivity eclaimsTab(String email, String password) throws Exception {
        TestSupport.startServer();
        TestSupport.login(email, password, 4, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.sliding_tabs)).getTabAt(3).select();
        // Tab index 3 is the fourth tab; the await holds until its list view exists in the main
        // screen.
        assertTrue(TestSupport.await(() -> main.findViewById(R.id.listView_elrivio_list) != null));
        return main;
    }

    /** The text of one field of every record row of the list, top first. */
    static String shown(ListView list, int field) {
        StringBuilder text = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items that are not ClaimRecords, such as footer rows, are skipped, and so are rows
            // without the requested field.
            TextView value = adapter.getItem(i) instanceof ClaimRecord ? adapter.getView(i, null, list).findViewById(field) : null;
            if (value != null) {
                // Values are joined by single spaces with none leading, so two records give
                // "100263 100260" and no records give an empty string.
                text.append(text.length() == 0 ? "" : " ").append(value.getText());
            }
        }
        return text.toString();
    }

    /** The text of the list's footer, if it has one. */
    static String footer(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // The footer is taken to be the last adapter item; an empty adapter, or a last row without
        // the footer text view, yields null.
        TextView text = adapter.getCount() == 0 ? null
                : (TextView) adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.elrivio_footer_textView);
        return text == null ? null : text.getText().toString();
    }

    /**
     * A linear search over the spinner's FamilyMember items by name; a name that is missing fails
     * the test with an AssertionError naming it.
     */
    static int claimantAt(Spinner claimant, String name) {
        for (int i = 0; i < claimant.getCount(); i++) {
            if (((FamilyMember) claimant.getItemAtPosition(i)).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError("no claimant " + name);
    }

    /** Taps the row of a claim (transaction no) or visit (visit no) and starts the screen it opens. */
    static <T extends Activity> T open(Activity from, ListView list, String number, Class<T> screen) throws Exception {
        // Padding with spaces makes the match whole-number: 100270 is found in " 100263 100270 "
        // but not in " 1002701 ". Both the transaction and visit columns are checked, so one
        // helper serves claim and visit lists.
        assertTrue(TestSupport.await(() -> (" " + shown(list, R.id.textView_elrivio_transactionNo) + " ").contains(" " + number + " ")
                || (" " + shown(list, R.id.textView_visit_visitNo) + " ").contains(" " + number + " ")));
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ClaimRecord && (number.equals(((ClaimRecord) item).transactionNo)
                    || number.equals(((ClaimRecord) item).visitNumber))) {
                // The row is clicked with its position also as the id; the screen this starts must
                // be of the requested class.
                list.performItemClick(adapter.getView(i, null, list), i, i);
                Intent next = shadowOf(from).getNextStartedActivity();
                assertEquals(screen.getName(), next.getComponent().getClassName());
                // The screen is built from the very intent the tap started, so it receives the
                // extras the list put there.
                return Robolectric.buildActivity(screen, next).setup().get();
            }
        }
        throw new AssertionError("no row " + number);
    }
}
