/*
 * Tests the e-card tab for a member and for a dependant, against the server TestSupport starts
 * before each test. ecardTab builds MainActivity, moves to pager index 2 and waits for the
 * fragment with the given tag to show HTML or error text; html and error read what it shows.
 * started drains an activity's started intents until one matches, and chooseRecord/pickRecord run
 * the records screen and feed its result back to the card's activity, the same way the family list
 * is handled. The tests then check card content, flip and call actions, record switching, logout,
 * and the not-applicable answers.
 */
package com.zalratra.imedicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalratra.imedicare.activity.ECardDependantActivity;
import com.zalratra.imedicare.activity.EcardMultipleRecordsActivity;
import com.zalratra.imedicare.activity.FamilyListActivity;
import com.zalratra.imedicare.activity.MainActivity;
import com.zalratra.imedicare.model.FamilyMember;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.utility.RequestManager;

import app.elrivio.ECardFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.function.Predicate;

/** J13 own e-card, J14 e-card as a dependant, and the card rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ECardTest {

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, since each logs in its own member.
        TestSupport.startServer();
    }

    /** The e-card tab of the main screen, once its fragment (by tag) shows a card or an error. */
    static Fragment ecardTab(String tag) {
        // A new MainActivity is built and set up for each call; pager index 2 is the e-card tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getViewPager().setCurrentItem(2);
        // A one-element array lets the lambda keep the fragment it finds.
        Fragment[] card = new Fragment[1];
        // Waits until the fragment is attached and shown, because it is added and filled after the
        // pager moves.
        assertTrue(TestSupport.await(() -> (card[0] = main.getSupportFragmentManager().findFragmentByTag(tag)) != null
                && shown(card[0])));
        return card[0];
    }

    static boolean shown(Fragment card) {
        // A card counts as shown once it has a view and either loaded HTML or non-empty error
        // text.
        return card.getView() != null && (html(card) != null || error(card).length() > 0);
    }

    /** The HTML the card's WebView last loaded (null before any). */
    static String html(Fragment card) {
        WebView web = card.getView().findViewById(R.id.ecard_webview);
        // Null until the WebView has had loadDataWithBaseURL called.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    static String error(Fragment card) {
        return ((TextView) card.getView().findViewById(R.id.ecard_text_error)).getText().toString();
    }

    /** The next activity the given one starts that matches (others are skipped). */
    static Intent started(Activity from, Predicate<Intent> match) {
        ShadowActivity shadow = shadowOf(from);
        Intent[] found = new Intent[1];
        // Intents that don't match are taken off the queue and skipped; the assignment inside the
        // condition stores the match and is always true once reached.
        TestSupport.await(() -> {
            Intent next = shadow.getNextStartedActivity();
            return next != null && match.test(next) && (found[0] = next) != null;
        });
        // If the await gives up with no match, this assertion fails instead of returning null.
        assertNotNull("not started", found[0]);
        return found[0];
    }

    static Predicate<Intent> screen(Class<?> activity) {
        // Intents with no component, such as a dial intent, never match a screen.
        return i -> i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName());
    }

    /** J13 for a member of two records (HTTP 300): the first record's card, flip, call, a dependant's card, the other record. */
    @Test
    public void ownCardFlipCallDependantsCardAndRecords() throws Exception {
        TestSupport.login("david@example.com", "Passw0rd3", 4, false);
        Fragment card = ecardTab("eCardFragment");
        Activity main = card.getActivity();
        String html = html(card);
        // The HTML must hold the holder's name, id, company, benefit lines, the hidden employee
        // row and an "as at" time stamp in the pattern shown.
        assertTrue(html, html.contains("<div class=\"name\">David Lim</div>") && html.contains("S2345678D")
                && html.contains("Acme Holdings Pte Ltd") && html.contains("GP - Panel - Fully covered<br>Specialist")
                && html.contains("row employeeHide") && html.matches("(?s).*as at \\d\\d [A-Z][a-z]{2} \\d{4} \\d{1,2}:\\d\\d[AP]M\\..*"));

        WebView web = card.getView().findViewById(R.id.ecard_webview);
        card.getView().findViewById(R.id.ecard_button_flip).performClick();
        // Flip runs the page's flip script through a javascript URL instead of reloading the card.
        assertEquals("javascript:flipCardRight($('.card'))", shadowOf(web).getLastLoadedUrl());

        card.getView().findViewById(R.id.ecard_button_phone).performClick();
        AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
        call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dial intent is looked for among the main activity's started intents, skipping any
        // others.
        Intent dial = started(main, i -> Intent.ACTION_DIAL.equals(i.getAction()));
        assertEquals("tel:+6500000000", dial.getDataString());

        // the card page's "Dependants' e-cards" link: the record first, then its family
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "inapp://dependantButtonAction");
        // With two records, the records screen opens first and the family list only after a record
        // is chosen.
        chooseRecord(card, "Acme Holdings Pte Ltd");
        Intent pick = started(main, screen(FamilyListActivity.class));
        FamilyListActivity family = Robolectric.buildActivity(FamilyListActivity.class, pick).setup().get();
        ListView list = family.findViewById(R.id.listView_family_list);
        // Header rows are skipped; only the row of the named dependant is clicked.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if ("Dana Lim".equals(((FamilyMember) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, 0);
            }
        }
        String nric = shadowOf(family).getResultIntent().getStringExtra("selectedNRIC");
        // The FamilyListActivity log must hold neither the chosen id nor the name.
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("FamilyListActivity").stream()
                .noneMatch(log -> log.msg.contains(nric) || log.msg.contains("Dana Lim"))); // no personal data in the log
        // The family list's result is delivered to the main activity, which then starts the
        // dependant's card screen.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(family).getResultIntent());
        Intent dependant = started(main, screen(ECardDependantActivity.class));
        ECardDependantActivity other = Robolectric.buildActivity(ECardDependantActivity.class, dependant).setup().get();
        Fragment danaCard = other.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(TestSupport.await(() -> shown(danaCard)));
        html = html(danaCard);
        // The dependant's card shows the employee row with the member as employee.
        assertTrue(error(danaCard) + html, html != null && html.contains("<div class=\"name\">Dana Lim</div>")
                && html.contains("row employeeShow") && html.contains("Employee</span> David Lim"));

        // Switching to the other record reloads the card with that company.
        pickRecord(card, "Beta Logistics Pte Ltd");

        // the member leaves the card while its family list is on its way: nothing opens then
        TestSupport.beforeAnswers(() -> {
            ((ECardFragment) card).reloadRecords();
            card.getFragmentManager().beginTransaction().remove(card).commitNow();
            return null;
        });
        // Waits for every request to finish, then checks that the late answer opened no family
        // list.
        assertTrue(TestSupport.await(() -> RequestManager.pendingRequests <= 0));
        assertNull(TestSupport.nextStarted(FamilyListActivity.class));
    }

    /** J14, for a dependant of two member records (HTTP 300): the first record's card, then the other's. */
    @Test
    public void dependantsCard() throws Exception {
        TestSupport.login("sam@example.com", "Passw0rd16", 4, true);
        Fragment card = ecardTab("eCardDependantFragment");
        String html = html(card);
        // A dependant's card shows the employee row, the dependant link hidden, and this card
        // face.
        assertTrue(error(card) + html, html != null && html.contains("<div class=\"name\">Sam Ng</div>")
                && html.contains("Acme Holdings Pte Ltd") && html.contains("face ecard-mhc-white front")
                && html.contains("row employeeShow") && html.contains("Employee</span> Rita Ng") && html.contains("dependant-link dependantHide"));
        pickRecord(card, "Beta Logistics Pte Ltd");
        card.getView().findViewById(R.id.ecard_button_phone).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Here the dial URI keeps the number as given, spaces and parentheses included.
        assertEquals("tel:(65) 6555 0100", started(card.getActivity(), i -> Intent.ACTION_DIAL.equals(i.getAction())).getDataString());
    }

    /** Picks the company's record with the card's records button; the card then shows that record. */
    static void pickRecord(Fragment card, String company) {
        View records = card.getView().findViewById(R.id.ecard_button_multiaccount);
        // The records button is visible only for a holder of several records.
        assertEquals(View.VISIBLE, records.getVisibility());
        records.performClick();
        chooseRecord(card, company);
        // Waits until the card's HTML names the chosen company.
        assertTrue(TestSupport.await(() -> html(card).contains(company)));
    }

    /** Chooses the company's record in the records screen that the card started. */
    static void chooseRecord(Fragment card, String company) {
        Intent pick = started(card.getActivity(), screen(EcardMultipleRecordsActivity.class));
        EcardMultipleRecordsActivity picker = Robolectric.buildActivity(EcardMultipleRecordsActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.listView_ecard_multiple_records);
        // Exactly two records besides the header rows are expected.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            // Each item is a map; the row whose "companyName" equals the company is clicked.
            if (company.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("companyName"))) {
                list.performItemClick(null, i, 0);
            }
        }
        // The picker's result is handed back to the card's activity as if the picker had finished.
        shadowOf(card.getActivity()).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** Program 6 shows co-pays ($ before, other types after the amount); other programs "plan - entitlement". */
    @Test
    public void coPaysOfProgram6() throws Exception {
        TestSupport.login("ivy@example.com", "Passw0rd7", 6, false);
        String html = html(ecardTab("eCardFragment"));
        // The co-pay line shows "$" before the amount for GP and H&S, "%" after it for SP, and the
        // hospital text as given.
        assertTrue(html, html.contains(">GP CoPay: $10<br>SP CoPay: 20%<br>H&S CoPay: $5<br>Hospital: letter of guarantee required</div>"));
    }

    /** After a log-out elsewhere, the tab back on screen shows the not-set-up text and no card under it. */
    @Test
    public void cardGoesAfterLogout() throws Exception {
        TestSupport.login("ivy@example.com", "Passw0rd7", 6, false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().getViewPager().setCurrentItem(2);
        assertTrue(TestSupport.await(() -> main.get().getSupportFragmentManager().findFragmentByTag("eCardFragment") != null
                && shown(main.get().getSupportFragmentManager().findFragmentByTag("eCardFragment"))));
        // The logout is broadcast while the activity is paused, and the looper is idled before and
        // after resume so the tab rebuilds.
        main.pause();
        MyAccount.getInstance().handleSessionEnd();
        LocalBroadcastManager.getInstance(main.get()).sendBroadcast(new Intent("accountChange").putExtra("action", "logout"));
        shadowOf(Looper.getMainLooper()).idle();
        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestSupport.shows(main.get().findViewById(R.id.fragment_ecard_holder), "Your account has not been set up yet"));
        // The card fragment is removed, not just hidden under the text.
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("eCardFragment"));
    }

    /** No benefits in the answer (bs null) and no record found (404) both say the module does not apply. */
    @Test
    public void notApplicable() throws Exception {
        MyAccount evan = TestSupport.login("evan@example.com", "Passw0rd4", 4, false);
        // allowEcard is set to "Y" on the returned account, so the error must come from the
        // server's answer.
        evan.allowEcard = "Y"; // as stored before the server withdrew the card
        Fragment card = ecardTab("eCardFragment");
        assertEquals("Sorry, this module is not applicable to you.", error(card));
        // With the error shown, the WebView stays invisible.
        assertEquals(View.INVISIBLE, card.getView().findViewById(R.id.ecard_webview).getVisibility());

        TestSupport.login("alice@example.com", "Passw0rd1", 4, false);
        // An id that is no dependant of the logged-in member gets the same not-applicable text on
        // the dependant screen.
        Intent stranger = new Intent(RuntimeEnvironment.getApplication(), ECardDependantActivity.class).putExtra("selectedNRIC", "S9999999Z");
        ECardDependantActivity other = Robolectric.buildActivity(ECardDependantActivity.class, stranger).setup().get();
        Fragment none = other.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(TestSupport.await(() -> shown(none)));
        assertEquals("Sorry, this module is not applicable to you.", error(none));
    }
}
