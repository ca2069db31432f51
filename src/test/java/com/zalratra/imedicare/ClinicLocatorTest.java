/*
 * Drives the clinic locator tab of MainActivity under Robolectric against the test server that
 * TestSupport starts. openClinicTab logs a member in, sets the shared type, area and record
 * singletons, grants fine location and moves the pager to the clinic tab. settle then waits for
 * the swipe-refresh spinner to stop, so every assertion reads a finished list or overlay. The
 * other helpers read the count label and row names, take the next started intent, press dialog
 * buttons, and send MainActivity through a filter screen: pause and stop it, launch the screen
 * with the captured intent, then restart and settle it.
 */
package com.zalratra.imedicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalratra.imedicare.activity.ClinicDetailActivity;
import com.zalratra.imedicare.activity.ClinicMapsActivity;
import com.zalratra.imedicare.activity.MainActivity;
import com.zalratra.imedicare.model.AreaCodeSelector;
import com.zalratra.imedicare.model.AreaCodeStore;
import com.zalratra.imedicare.model.ClinicCollection;
import com.zalratra.imedicare.model.ClinicTypeSettings;
import com.zalratra.imedicare.model.LocationManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClinicLocatorTest {

    /**
     * Runs after every test and ends the launched activities through TestSupport, because the
     * tests share singletons and the main looper.
     */
    @After
    public void end() {
        TestSupport.endActivities();
    }

    /** Logs the member in (all filters open), opens the clinic tab and waits for its answer. */
    static ActivityController<MainActivity> openClinicTab(String email, String password, int programId, String recordId) throws Exception {
        TestSupport.startServer();
        TestSupport.login(email, password, programId, false);
        // The filters are written into the shared singletons before MainActivity exists, so the
        // first fetch on the clinic tab already uses them.
        ClinicTypeSettings.getInstance().setSelected("General Practitioners", false);
        AreaCodeSelector areas = AreaCodeStore.getInstance().createSelector();
        // The listener ignores any error, so a failed save here does not stop the setup.
        areas.setListener(error -> { });
        areas.selectAll();
        areas.save();
        // A null record id leaves the choice of record to the app; a test passes "9999" to get the
        // overlay instead of a list.
        ClinicCollection.getInstance().setRecordId(recordId);
        // The permission is granted on the application shadow before launch, so the location code
        // already runs with it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        ActivityController<MainActivity> controller = TestSupport.launch(MainActivity.class, null);
        // Pager index 1 is the clinic tab; moving to it starts the fetch that settle waits for.
        controller.get().getViewPager().setCurrentItem(1);
        settle(controller.get());
        return controller;
    }

    /** Idles until the clinic tab has its answer (a list or the overlay) and the menu is built. */
    static void settle(MainActivity main) {
        android.support.v4.widget.SwipeRefreshLayout swipe = main.findViewById(R.id.activity_main_swipe_refresh_layout);
        // The refresh spinner stopping marks the answer as in; the one-second idle after it runs
        // posted work such as building the menu.
        TestSupport.await(() -> !swipe.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The same view id exists on MainActivity and ClinicMapsActivity, so this reads the label on
     * either, e.g. "5 clinic(s) found".
     */
    static String count(Activity activity) {
        return ((TextView) activity.findViewById(R.id.textView_number_of_clinics)).getText().toString();
    }

    static List<String> names(MainActivity main) {
        ListView list = main.findViewById(R.id.listView_clinic_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built through the adapter with no convertView, so rows scrolled off
            // screen are counted too.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.textView_clinic_name)).getText().toString());
        }
        return names;
    }

    static Intent nextStarted() {
        // Robolectric takes the intent off its queue, so each call returns the next one started,
        // or null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // The looper is idled after the click so work the button handler posts has run before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen a filter row starts, lets the test act on it, and resumes the list. */
    static <T extends Activity> T openFilter(ActivityController<MainActivity> main, int filter, Class<T> screen) {
        main.get().findViewById(filter).performClick();
        Intent intent = nextStarted();
        // Fails at once if the row opened a different screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // MainActivity is paused and stopped as it would be when covered, so backTo can later run
        // the restart path.
        main.pause().stop();
        return TestSupport.launch(screen, intent).get();
    }

    static void backTo(ActivityController<MainActivity> main) {
        // Restarting runs MainActivity's resume-time refresh with the filter just saved; settle
        // waits for its answer.
        main.restart().start().resume();
        settle(main.get());
    }

    @Test
    public void findSearchOpenCallDirectionsAndMap() throws Exception {
        MainActivity main = openClinicTab("alice@example.com", "Passw0rd1", 4, null).get();
        ListView list = main.findViewById(R.id.listView_clinic_list);
        assertEquals("5 clinic(s) found", count(main));

        MenuItem search = ((Toolbar) main.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_search_list);
        // The search view is expanded first so it is attached before setQuery submits the text.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("sarah", true);
        // The only match is a clinic whose name does not contain "sarah", so the search must be
        // matching another field.
        assertEquals("1 clinic(s) found", count(main));

        // Position 0 is now the single filtered row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = nextStarted();
        ClinicDetailActivity clinic = TestSupport.launch(ClinicDetailActivity.class, detail).get();
        assertEquals("Orchard 24-Hour Clinic", clinic.getTitle().toString());
        clinic.findViewById(R.id.callButton).performClick();
        // The dialog shows the number as stored, e.g. "(65) 6735 1111", and the dial intent on the
        // next lines carries it as "tel:+6567351111".
        assertEquals("(65) 6735 1111", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+6567351111", dial.getDataString());
        clinic.findViewById(R.id.viewInMapsButton).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // The map intent is a geo URI of the clinic's coordinates followed by a query.
        assertTrue(nextStarted().getDataString().startsWith("geo:1.30302,103.83463?q="));

        // Collapsing the search brings back the full list, so the map screen shows all five
        // clinics.
        search.collapseActionView();
        shadowOf(main).clickMenuItem(R.id.action_toggle_list_map);
        ClinicMapsActivity maps = TestSupport.launch(ClinicMapsActivity.class, nextStarted()).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5 clinic(s) found", count(maps));
        // Markers are read as the children of the first child of the map fragment's view, so five
        // children match the five clinics.
        ViewGroup markers = (ViewGroup) ((ViewGroup) maps.getSupportFragmentManager().findFragmentById(R.id.map_clinic).getView()).getChildAt(0);
        assertEquals(5, markers.getChildCount());
        markers.getChildAt(0).performClick();
        assertEquals(ClinicDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void twentyFourHourAndAreaFilters() throws Exception {
        ActivityController<MainActivity> main = openClinicTab("alice@example.com", "Passw0rd1", 4, null);

        Activity type = openFilter(main, R.id.filter_view_type, com.zalratra.imedicare.activity.ClinicTypeActivity.class);
        // Ticking the 24-hour box and saving closes the type screen; the list is sorted before
        // comparing because its order can follow distance.
        type.findViewById(R.id.cb24Hour).performClick();
        shadowOf(type).clickMenuItem(R.id.action_save);
        assertTrue(type.isFinishing());
        backTo(main);
        assertEquals(List.of("Orchard 24-Hour Clinic", "Punggol Medical Centre"), sorted(names(main.get())));

        Activity area = openFilter(main, R.id.filter_view_areacode, com.zalratra.imedicare.activity.AreaCodeFilterActivity.class);
        // With every area deselected, save is refused with an error dialog and the screen stays
        // open.
        area.findViewById(R.id.deselectAllButton).performClick();
        shadowOf(area).clickMenuItem(R.id.action_save);
        android.app.Dialog error = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Please select at least one area.", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.dismiss();
        ListView areas = area.findViewById(R.id.listview_areacode_filter);
        // Position 2 of the area list is the area named in the trailing comment.
        areas.performItemClick(null, 2, 0); // NORTH-EAST
        shadowOf(area).clickMenuItem(R.id.action_save);
        assertTrue(area.isFinishing());
        backTo(main);
        assertEquals(List.of("Punggol Medical Centre"), names(main.get()));
        // The area filter row's second child shows the saved area by name.
        assertEquals("NORTH-EAST", ((TextView) ((ViewGroup) main.get().findViewById(R.id.filter_view_areacode)).getChildAt(1)).getText().toString());
    }

    @Test
    public void searchMatchesAnyFieldAndSortsByDistance() throws Exception {
        MainActivity main = openClinicTab("alice@example.com", "Passw0rd1", 4, null).get();
        // A location is pushed straight into LocationManager; settle waits for the list to
        // re-sort, so the nearest clinic is row 0.
        Location woodlands = new Location("fused");
        woodlands.setLatitude(1.4367);
        woodlands.setLongitude(103.786);
        LocationManager.getInstance().onLocationChanged(woodlands);
        settle(main);
        assertEquals("Woodlands Family Clinic", names(main).get(0));

        MenuItem search = ((Toolbar) main.findViewById(R.id.action_bar)).getMenu().findItem(R.id.action_search_list);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("CENTRAL", true); // areas CENTRAL; "Tampines Central 5"
        assertEquals(List.of("Orchard 24-Hour Clinic", "Tanjong Medical Clinic", "Tampines Care Clinic"), names(main));
    }

    @Test
    public void severalRecordsPickTheCompany() throws Exception {
        // This member has several records, so the records row shows the company of the record in
        // use.
        ActivityController<MainActivity> main = openClinicTab("david@example.com", "Passw0rd3", 4, null);
        TextView company = (TextView) ((ViewGroup) main.get().findViewById(R.id.filter_multipleRecords)).getChildAt(1);
        assertEquals("Acme Holdings Pte Ltd", company.getText().toString());
        assertTrue(names(main.get()).contains("Tampines Care Clinic"));

        Activity records = openFilter(main, R.id.filter_multipleRecords, com.zalratra.imedicare.activity.ClinicLocatorMultipleRecordsActivity.class);
        ListView list = records.findViewById(R.id.listView_ecard_multiple_records);
        // Position 0 is a header, so position 2 is the second record; choosing it finishes the
        // screen.
        list.performItemClick(null, 2, 0); // header, ACME, BETA
        assertTrue(records.isFinishing());
        backTo(main);
        assertEquals("Beta Logistics Pte Ltd", company.getText().toString());
        assertTrue(names(main.get()).contains("Jurong West Clinic"));
        assertTrue(!names(main.get()).contains("Tampines Care Clinic"));

        // After the cache clear, the location change makes the tab fetch again; the overlay view
        // is absent and the chosen company stays.
        ClinicCollection.clear(); // as Settings' clear cache does; a location change then fetches by NRIC: 300
        LocationManager.getInstance().onLocationChanged(new Location("fused"));
        settle(main.get());
        assertEquals(null, main.get().findViewById(R.id.textView_account_not_setup));
        assertEquals("Beta Logistics Pte Ltd", company.getText().toString());
        assertTrue(names(main.get()).contains("Jurong West Clinic"));

        // With a record id the member does not hold, the map screen falls back to the first
        // record's clinics, which the await looks for in its view tree.
        ClinicCollection.getInstance().setRecordId("9999"); // none of the member's records: the map loads the first one's
        ClinicCollection.clear();
        ClinicMapsActivity maps = TestSupport.launch(ClinicMapsActivity.class, new Intent(main.get(), ClinicMapsActivity.class)).get();
        assertTrue(TestSupport.await(() -> TestSupport.shows(maps.getWindow().getDecorView(), "Tampines Care Clinic")));
    }

    @Test
    public void unknownRecordShowsUnableToRetrieveThenTapRefreshes() throws Exception {
        // Record id "9999" makes the first fetch fail, and the overlay shows the tap-to-refresh
        // text.
        MainActivity main = openClinicTab("alice@example.com", "Passw0rd1", 4, "9999").get();
        TextView overlay = main.findViewById(R.id.textView_account_not_setup);
        assertEquals("Unable to retrieve clinics.\n(Tap to refresh)", overlay.getText().toString());

        // a reply with no Message header (a proxy's 503) shows the retry text
        TestSupport.serverCommand("outage");
        // Tapping the overlay layout fetches again.
        main.findViewById(R.id.layout_account_not_setup).performClick();
        settle(main);
        assertEquals("Unable to retrieve clinics, please try again later.\n(Tap to refresh)", overlay.getText().toString());

        main.findViewById(R.id.layout_account_not_setup).performClick();
        // A second tap after the outage reply ends with the list of five.
        settle(main);
        assertEquals("5 clinic(s) found", count(main));
    }

    static List<String> sorted(List<String> names) {
        // The list is copied before sorting, so the caller's list is left as it is and may be
        // unmodifiable.
        List<String> copy = new ArrayList<>(names);
        java.util.Collections.sort(copy);
        return copy;
    }
}
