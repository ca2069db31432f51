/*
 * Covers rating a clinic end to end: open a clinic from the locator list, open the rating screen
 * from its menu, check that an empty rating is refused, attach a gallery photo, submit, and check
 * what the server stored. It then opens the detail screen for a clinic code the collection lacks
 * and checks that neither rating nor map opens. It reuses the locator test's helpers and
 * TestSupport's server, so @After ends the activities between tests.
 */
package com.zalratra.imedicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.zalratra.imedicare.activity.ClinicDetailActivity;
import com.zalratra.imedicare.activity.ClinicRatingActivity;
import com.zalratra.imedicare.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ClinicRatingTest {

    @After
    public void end() {
        TestSupport.endActivities();
    }

    @Test
    public void rateAClinicWithAPhoto() throws Exception {
        MainActivity main = ClinicLocatorTest.openClinicTab("alice@example.com", "Passw0rd1", 4, null).get();
        ListView list = main.findViewById(R.id.listView_clinic_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = ClinicLocatorTest.nextStarted();
        // The clinic's mastercode is kept to find the server's stored rating later.
        String mastercode = detail.getStringExtra("mastercode");
        Activity clinic = TestSupport.launch(ClinicDetailActivity.class, detail).get();
        shadowOf(clinic).clickMenuItem(R.id.action_rate);
        // The rating screen is launched with the intent the detail screen started, taken from the
        // queue by class.
        Activity rating = TestSupport.launch(ClinicRatingActivity.class, TestSupport.nextStarted(ClinicRatingActivity.class)).get();

        rating.findViewById(R.id.btSubmitRating).performClick();
        // Submitting with no stars set shows the prompt instead of sending.
        assertNotNull(TestSupport.dialogShowing("Please rate the clinic."));
        TestSupport.dialogShowing("Please rate the clinic.").dismiss();

        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) rating.findViewById(R.id.etComments)).setText("Friendly staff, short wait");
        rating.findViewById(R.id.btAddPhoto).performClick();
        // Item 1 of the photo dialog is the gallery choice, which starts an ACTION_GET_CONTENT
        // request for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Choose From Image Gallery
        ShadowActivity.IntentForResult gallery = shadowOf(rating).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File photo = new File(rating.getCacheDir(), "IMG_0001.jpg");
        // A real 40 by 30 JPEG is written to the cache dir, so the screen has an image to decode
        // when the result hands back its file URI.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
        shadowOf(rating).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The photo view is visible only once the returned image has been loaded.
        assertEquals(View.VISIBLE, rating.findViewById(R.id.ivPhoto).getVisibility());

        rating.findViewById(R.id.btSubmitRating).performClick();
        // Submitting asks for confirmation; the positive button sends the rating.
        ClinicLocatorTest.press(DialogInterface.BUTTON_POSITIVE);
        TestSupport.await(() -> TestSupport.dialogShowing("Thank you for your feedback.") != null);
        // serverSays returns the text the server logged after this prefix, i.e. the stored rating
        // of this clinic.
        String stored = TestSupport.serverSays("Rating of " + mastercode + ": ");
        // The rating is stored as the string "4", and the photo under a name starting with
        // "rating-".
        assertTrue(stored, stored.contains("\"rating\":\"4\"") && stored.contains("\"comments\":\"Friendly staff, short wait\"")
                && stored.contains("\"member\":\"S1234567A\"") && stored.contains("\"photo\":\"rating-"));
        // Dismissing the thank-you dialog finishes the rating screen.
        ClinicLocatorTest.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(rating.isFinishing());

        // a clinic code the collection doesn't know: an empty screen with nothing to rate or map
        Activity unknown = TestSupport.launch(ClinicDetailActivity.class, new Intent().putExtra("mastercode", "X0000")).get();
        // For a clinic code the collection does not know, the rate item starts no rating screen
        // and the map button shows no confirmation.
        shadowOf(unknown).clickMenuItem(R.id.action_rate);
        assertNull(TestSupport.nextStarted(ClinicRatingActivity.class));
        unknown.findViewById(R.id.viewInMapsButton).performClick();
        assertNull(TestSupport.dialogShowing("Would you like to view the location using Google Maps?"));
    }
}
