/*
 * Robolectric tests of the claim detail screen, each reached from the eClaims tab list through
 * ClaimHistoryTest helpers. The detail list is read through its adapter: value finds a row by its
 * title, and photos reads the photo count of the last row. Tests poll these because rows fill in
 * only after the server answers. Other screens are checked through Robolectric's record of started
 * intents: the attachment opens WebViewActivity, edit opens EditElrivioActivity, and the
 * transaction form must arrive as an ACTION_VIEW of a PDF file on disk.
 */
package com.zalratra.imedicare;

import static com.zalratra.imedicare.ClaimHistoryTest.DMY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalratra.imedicare.activity.EditElrivioActivity;
import com.zalratra.imedicare.activity.ElrivioDetailActivity;
import com.zalratra.imedicare.activity.MainActivity;
import com.zalratra.imedicare.activity.WebViewActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J16: a claim's details, its attachments and its transaction form; the edit and form rules. */
@RunWith(RobolectricTestRunner.class)
public class ClaimDetailTest {

    @Test
    public void showsClaimWithAttachmentsAndTransactionForm() throws Exception {
        MainActivity main = ClaimHistoryTest.eclaimsTab("alice@example.com", "Passw0rd1");
        ElrivioDetailActivity detail = ClaimHistoryTest.open(main, main.findViewById(R.id.listView_elrivio_list), "100245", ElrivioDetailActivity.class);
        ListView rows = detail.findViewById(R.id.listView_elrivio_detail_list);
        // The photo count sits in the last row, so once it reads 1 the whole list has loaded and
        // the rows below can be compared.
        assertTrue(TestSupport.await(() -> "Number of photos: 1".equals(photos(rows).getText().toString())));
        // Dates are set relative to today (6 and 8 days back) and formatted with DMY, so the
        // expectations match on any run date.
        String[][] expected = {{"Company", "Acme Holdings Pte Ltd"}, {"Name", "Cara Tan"}, {"Transaction No", "100245"},
                {"Status", "Pending"}, {"Payment Status", "NA"}, {"Date of Submission", LocalDate.now().minusDays(6).format(DMY)},
                {"Claimable Amount", "380.00 SGD"}, {"Payable Amount", "0.00 SGD"}, {"Benefit", "Specialist"},
                {"Diagnosis", "Conjunctivitis"}, {"Date of Visit", LocalDate.now().minusDays(8).format(DMY)},
                {"Provider Name", "Children's Eye Centre"}, {"Receipt/Invoice No", "KK-88120"}, {"Amount", "380.00 SGD"},
                {"Remark(s)", "Referral from GP"}};
        for (String[] row : expected) {
            // The row title is the failure message, which names the row that differs.
            assertEquals(row[0], row[1], value(rows, row[0]));
        }

        // the attachment opens full size in the web view
        GridView grid = ((View) photos(rows).getParent()).findViewById(R.id.elrivio_detail_gridView);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("invoice.pdf", ((TextView) cell.findViewById(R.id.elrivio_grid_textView)).getText().toString());
        grid.performItemClick(cell, 0, 0);
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getBooleanExtra("isPdf", false));
        // Only the part before the query string is fixed by this check.
        assertTrue(web.getStringExtra("url").startsWith("https://attachments.provider.example/V2/mobile/100245-1-invoice.pdf?"));

        // The action menu item leads to the same transaction form as tapping the Benefit row of a
        // specialist claim.
        shadowOf(detail).clickMenuItem(R.id.action_action);
        assertTransactionForm(detail, "100245");
    }

    @Test
    public void editOnlyWhileSubmittedOrPending() throws Exception {
        MainActivity main = ClaimHistoryTest.eclaimsTab("alice@example.com", "Passw0rd1");
        ListView list = main.findViewById(R.id.listView_elrivio_list);
        // Each entry holds the transaction no, the expected status, and whether the edit item
        // should be visible.
        String[][] claims = {{"100252", "Submitted", "true"}, {"100245", "Pending", "true"}, {"100231", "Approved", "false"}};
        for (String[] claim : claims) {
            ElrivioDetailActivity detail = ClaimHistoryTest.open(main, list, claim[0], ElrivioDetailActivity.class);
            ListView rows = detail.findViewById(R.id.listView_elrivio_detail_list);
            assertTrue(TestSupport.await(() -> claim[1].equals(value(rows, "Status"))));
            // The transaction no is the failure message, so a wrong visibility names the claim.
            assertEquals(claim[0], Boolean.parseBoolean(claim[2]), shadowOf(detail).getOptionsMenu().findItem(R.id.action_edit).isVisible());
            if (claim[1].equals("Pending")) {
                // a pending claim only takes more photos
                shadowOf(detail).clickMenuItem(R.id.action_edit);
                Intent edit = shadowOf(detail).getNextStartedActivity();
                EditElrivioActivity form = TestSupport.beforeAnswers(() -> Robolectric.buildActivity(EditElrivioActivity.class, edit).setup().get());
                assertEquals(View.VISIBLE, form.findViewById(R.id.attachButton).getVisibility());
                // Null means the update and delete buttons are not in the form's view tree at all,
                // not just hidden.
                assertNull(form.findViewById(R.id.updateButton));
                assertNull(form.findViewById(R.id.deleteButton));
            }
        }
    }

    @Test
    public void transactionFormRowOnlyForSpecialistAbove300() throws Exception {
        MainActivity main = ClaimHistoryTest.eclaimsTab("alice@example.com", "Passw0rd1");
        ListView list = main.findViewById(R.id.listView_elrivio_list);
        ElrivioDetailActivity gp = ClaimHistoryTest.open(main, list, "100231", ElrivioDetailActivity.class);
        ListView gpRows = gp.findViewById(R.id.listView_elrivio_detail_list);
        assertTrue(TestSupport.await(() -> "GP Consultation".equals(value(gpRows, "Benefit"))));
        // Position 11 is the Benefit row, as the specialist case below confirms before its click.
        gpRows.performItemClick(null, 11, 11);
        // A short 2 s wait suffices here because this is a negative check: null means no PDF
        // viewer was started in that time.
        assertNull(pdfViewer(gp, 2000));

        ElrivioDetailActivity specialist = ClaimHistoryTest.open(main, list, "100245", ElrivioDetailActivity.class);
        ListView rows = specialist.findViewById(R.id.listView_elrivio_detail_list);
        assertTrue(TestSupport.await(() -> "Specialist".equals(value(rows, "Benefit"))));
        // Confirms that position 11 really is the Benefit row before the click depends on it.
        assertEquals("Benefit", ((TextView) rows.getAdapter().getView(11, null, rows).findViewById(R.id.elrivio_detail_title_textView)).getText());
        rows.performItemClick(null, 11, 11);
        assertTransactionForm(specialist, "100245");
    }

    /** Waits for the PDF viewer to be asked to open the claim's transaction form. */
    static void assertTransactionForm(Activity screen, String transactionNo) throws Exception {
        // Allows up to 20 s for the form to be produced and handed to a viewer.
        Intent view = pdfViewer(screen, 20000);
        assertEquals("application/pdf", view.getType());
        Uri pdf = view.getData();
        assertEquals("TransactionForm_" + transactionNo + ".pdf", pdf.getLastPathSegment());
        byte[] bytes = Files.readAllBytes(new File(pdf.getPath()).toPath());
        // A PDF file begins with the bytes %PDF, so this checks that the saved file is a real PDF
        // and not an error page.
        assertEquals("%PDF", new String(bytes, 0, 4, "US-ASCII"));
    }

    /** The next ACTION_VIEW started within the time (other starts, e.g. permission requests, are passed over). */
    static Intent pdfViewer(Activity screen, long millis) {
        // The array lets the polling lambda store the intent it finds.
        Intent[] view = new Intent[1];
        long end = System.currentTimeMillis() + millis;
        TestSupport.await(() -> {
            // Each poll drains every queued start and keeps the last ACTION_VIEW; any other
            // intents are discarded.
            for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    view[0] = next;
                }
            }
            // Also ends the wait at the deadline, so the caller gets null instead of a failed
            // await.
            return view[0] != null || System.currentTimeMillis() > end;
        });
        return view[0];
    }

    /** The value shown in the detail row with that title (null while there is none). */
    static String value(ListView rows, String title) {
        ListAdapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, rows);
            TextView name = row.findViewById(R.id.elrivio_detail_title_textView);
            // Rows without a title view, such as the attachments footer, are skipped.
            if (name != null && name.getText().toString().equals(title)) {
                return ((TextView) row.findViewById(R.id.elrivio_detail_value_textView)).getText().toString();
            }
        }
        // Returning null while the rows are not loaded keeps the callers' await conditions false
        // instead of throwing.
        return null;
    }

    /** The photo count of the detail list's last row (the attachments footer). */
    static TextView photos(ListView rows) {
        ListAdapter adapter = rows.getAdapter();
        // An empty adapter has no footer to read.
        View footer = adapter.getCount() == 0 ? null : adapter.getView(adapter.getCount() - 1, null, rows);
        TextView count = footer == null ? null : footer.findViewById(R.id.elrivio_detail_gridView_title);
        // Falls back to an empty TextView so callers can call getText without a null check; their
        // count comparison stays false until the footer loads.
        return count != null ? count : new TextView(rows.getContext());
    }
}
