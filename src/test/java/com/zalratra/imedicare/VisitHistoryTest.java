/*
 * Logs Alice in through the e-claims tab, opens the visits list and checks that the visit numbers
 * shown are those in the calendar year of her latest visit, newest first. It also checks that the
 * header gives that year's 1 January to 31 December range. It then opens visit V70001 and compares
 * each labelled row of its detail list with the expected value. Every view check goes through
 * TestSupport.await, because the screens fill in only after the server answers.
 */
package com.zalratra.imedicare;

import static com.zalratra.imedicare.ClaimDetailTest.value;
import static com.zalratra.imedicare.ClaimHistoryTest.DMY;
import static com.zalratra.imedicare.ClaimHistoryTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalratra.imedicare.activity.ElrivioVisitDetailActivity;
import com.zalratra.imedicare.activity.MainActivity;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J19: the visit records of a year and one visit's details. */
@RunWith(RobolectricTestRunner.class)
public class VisitHistoryTest {

    @Test
    public void listsVisitsOfTheYearAndShowsOne() throws Exception {
        MainActivity main = ClaimHistoryTest.eclaimsTab("alice@example.com", "Passw0rd1");
        assertTrue(TestSupport.await(() -> main.findViewById(R.id.graph_options_benefit_visits) != null));
        main.findViewById(R.id.graph_options_benefit_visits).performClick();
        assertTrue(TestSupport.await(() -> main.findViewById(R.id.listView_elrivio_visit_list) != null));
        ListView list = main.findViewById(R.id.listView_elrivio_visit_list);

        // Alice's visits were 20, 45 and 400 days ago; the year holding the first one is shown
        LocalDate today = LocalDate.now();
        int year = today.minusDays(20).getYear();
        // When the visit 20 days ago falls in last year, the spinner's item 1 is picked instead;
        // for example, on 10 January it was 21 December. The current year's list is awaited first
        // so the spinner change comes after it has loaded.
        if (year != today.getYear()) {
            Spinner years = main.findViewById(R.id.visit_header_spinner_year);
            assertTrue(TestSupport.await(() -> list.getAdapter().getCount() > 0));
            years.setSelection(1); // Previous Year
        }
        StringBuilder expected = new StringBuilder("V70001");
        // Older visits are appended in the order listed, which matches the list's newest-first
        // order, and only when today minus their days falls in the chosen year.
        for (String[] visit : new String[][]{{"45", "V70002"}, {"400", "V70006"}}) {
            if (today.minusDays(Integer.parseInt(visit[0])).getYear() == year) {
                expected.append(' ').append(visit[1]); // latest first
            }
        }
        assertTrue(TestSupport.await(() -> shown(list, R.id.textView_visit_visitNo).equals(expected.toString())));
        assertEquals("01/01/" + year + " - 31/12/" + year, ((TextView) main.findViewById(R.id.visit_header_textView_year)).getText().toString());
        // split keeps the text up to the first space, which is the newest visit's date.
        assertEquals(today.minusDays(20).format(DMY), shown(list, R.id.textView_visit_date).split(" ")[0]);

        ElrivioVisitDetailActivity visit = ClaimHistoryTest.open(main, list, "V70001", ElrivioVisitDetailActivity.class);
        ListView rows = visit.findViewById(R.id.listView_elrivio_detail_list);
        assertTrue(TestSupport.await(() -> "Sore throat (pharyngitis)".equals(value(rows, "Diagnosis"))));
        String[][] details = {{"Visit No", "V70001"}, {"Name", "Alice Tan"}, {"Date of Visit", today.minusDays(20).format(DMY)},
                {"Clinic", "Tanjong Medical Clinic"}, {"Benefit", "GP Consultation"}, {"Status", "Not claimed"},
                {"Amount", "35.00 SGD"}, {"Payable Amount", "SGD 35.00"}};
        // The label is the assertion message, so a failure names the row.
        for (String[] row : details) {
            assertEquals(row[0], row[1], value(rows, row[0]));
        }
    }
}
