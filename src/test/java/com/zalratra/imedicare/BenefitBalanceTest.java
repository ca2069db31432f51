/*
 * A Robolectric test of the benefit balance screen in the eClaims tab, run against the test server
 * started before each test. It logs in, moves the main pager to page 3, and waits by tag first for
 * the tab's fragment and then for the balance fragment. It then checks the list rows, the period
 * header, the scheme-details dialog of the first row, and the rows after the year spinner moves to
 * the previous year. Expected periods are built from the current calendar year, so the test passes
 * whatever the run date.
 */
package com.zalratra.imedicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalratra.imedicare.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

/** J20 benefit balance and scheme details, in the eClaims tab. */
@RunWith(RobolectricTestRunner.class)
public class BenefitBalanceTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Throws if the id is missing or is not a TextView, which fails the test at that row.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the list's rows (name | coverage | dates), headers and footers left out. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // A ListView with headers or footers reports their views in the adapter count, so data
        // rows run from the header count up to count minus footers. For example, 1 header, 5 rows
        // and 1 footer give a count of 7, and i goes from 1 to 5.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so reading does not depend
            // on which rows are on screen.
            View row = list.getAdapter().getView(i, null, list);
            out.append(text(row, R.id.textView_benefit_name)).append(" | ").append(text(row, R.id.textView_benefit_coverage))
                    .append(" | ").append(text(row, R.id.textView_benefit_date)).append("\n");
        }
        return out.toString();
    }

    @Test
    public void balancesOfCurrentAndPreviousYearAndSchemeDetails() throws Exception {
        TestSupport.login("alice@example.com", "Passw0rd1", 4, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getViewPager().setCurrentItem(3);
        // A one-element array lets the lambda hand back the fragment it found, since a lambda can
        // only capture effectively final locals.
        Fragment[] f = new Fragment[1];
        // Waits for the fragment's view as well, because findViewById on a fragment whose view is
        // not yet created would throw.
        assertTrue(TestSupport.await(() -> (f[0] = main.getSupportFragmentManager().findFragmentByTag("ElriVioFragment")) != null
                && f[0].getView() != null));
        f[0].getView().findViewById(R.id.graph_options_benefit_benefit).performClick();
        assertTrue(TestSupport.await(() -> (f[0] = main.getSupportFragmentManager().findFragmentByTag("BenefitBalanceFragment")) != null
                && f[0].getView() != null));
        View screen = f[0].getView();
        ListView list = screen.findViewById(R.id.listView_benefit_list);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The rows arrive only after the server answers, so the list is polled until it has text.
        assertTrue(TestSupport.await(() -> rows(list).length() > 0));
        String period = "01/01/" + year + " - 31/12/" + year;
        // The rows themselves are the failure message, so a mismatch shows what was listed.
        assertTrue(rows(list), rows(list).startsWith("GP Consultation | Coverage: GP | " + period + "\n"));
        assertEquals(period, text(screen, R.id.visit_header_textView_year));

        // The position equal to the header count is the first data row; a null view is enough for
        // the click listener here.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        // Matching the title as well keeps the test from picking up an earlier, unrelated dialog.
        assertTrue(TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Benefit Scheme Details".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString())));
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        String shown = shadowOf(details).getMessage().toString();
        assertTrue(shown, shown.startsWith("Outpatient\nGP + Specialist limit = 2000.00\nGP + Specialist used = ")
                && shown.contains("GP Consultation yearly limit\nYearly Limit = 1000.00\n\nBalance = "));

        ((Spinner) screen.findViewById(R.id.visit_header_spinner_year)).setSelection(1);
        // Spinner position 1 is expected to be the year before the current one.
        String before = "01/01/" + (year - 1) + " - 31/12/" + (year - 1);
        assertTrue(TestSupport.await(() -> text(screen, R.id.visit_header_textView_year).equals(before)));
        assertTrue(rows(list).startsWith("GP Consultation | Coverage: GP | " + before + "\n"));
    }
}
