/*
 * Checks the home grid with no member set up: its four labels in order, that the first three items
 * move the view pager to tabs 1 to 3, that the fourth opens the terms in WebViewActivity, and that
 * the settings menu item jumps to tab 4. The @After hook ends the activities started here so they
 * do not carry into later tests.
 */
package com.zalratra.imedicare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.zalratra.imedicare.activity.MainActivity;
import com.zalratra.imedicare.activity.WebViewActivity;
import com.zalratra.imedicare.model.MyAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void end() {
        TestSupport.endActivities();
    }

    @Test
    public void gridOpensTheTabsAndTheTermsMenuOpensSettings() throws Exception {
        TestSupport.startServer();
        new MyAccount().makeCurrent(); // no member set up yet: the home screen works for anyone
        MainActivity main = TestSupport.launch(MainActivity.class, null).get();
        GridView grid = main.findViewById(R.id.gridView_home);
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) {
            // Each label is read from a fresh view the adapter builds for position i, with '|'
            // after every label, including the last.
            labels.append(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textView_grid_item)).getText()).append('|');
        }
        assertEquals("Find a Clinic|My e-Card|eClaims and Visits|Terms & Conditions|", labels.toString());

        // The pager is put back on home before every click, so item i is seen to move it to tab i
        // + 1; item 2, "eClaims and Visits", lands on tab 3.
        for (int item = 0; item < 3; item++) {
            main.getViewPager().setCurrentItem(0);
            grid.performItemClick(null, item, item);
            assertEquals(item + 1, main.getViewPager().getCurrentItem());
        }
        main.getViewPager().setCurrentItem(0);
        // Item 3 starts an activity instead of changing tab, so it is checked through the started
        // intent's title and url extras.
        grid.performItemClick(null, 3, 3);
        Intent terms = TestSupport.nextStarted(WebViewActivity.class);
        assertEquals("Terms & Conditions", terms.getStringExtra("title"));
        assertEquals("https://app.clinicnet.example/v2/app/info/TOU_pdf.html", terms.getStringExtra("url"));

        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(4, main.getViewPager().getCurrentItem());
    }
}
