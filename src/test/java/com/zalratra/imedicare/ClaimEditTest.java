/*
 * Drives the claim edit screen end to end against the test server. The first test opens a
 * submitted claim from the eClaims list, changes its photos and fields, checks what the server
 * then holds, and deletes the claim. The second test stores a different password so the server
 * refuses the claim calls, then checks that a refused delete leads to the password screen, after
 * which the original password opens the claim again. Both tests reach the edit screen through
 * edit(), which starts it from the detail screen's menu. They hand its result back through
 * close(), which must run only after the screen has finished.
 */
package com.zalratra.imedicare;

import static com.zalratra.imedicare.ClaimDetailTest.photos;
import static com.zalratra.imedicare.ClaimDetailTest.value;
import static com.zalratra.imedicare.RegistrationTest.okay;
import static com.zalratra.imedicare.RegistrationTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalratra.imedicare.activity.EditElrivioActivity;
import com.zalratra.imedicare.activity.ElrivioDetailActivity;
import com.zalratra.imedicare.activity.MainActivity;
import com.zalratra.imedicare.activity.SetPasswordActivity;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.Attachment;
import com.zalratra.imedicare.model.ClaimRecord;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.model.ResultCallback;
import com.zalratra.imedicare.utility.MHCEncrypter;
import com.zalratra.imedicare.utility.MemoryCache;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** J17: editing and deleting a submitted claim and its photos; a stale eClaims password. */
@RunWith(RobolectricTestRunner.class)
public class ClaimEditTest {

    @Test
    public void editsPhotosThenDeletesClaim() throws Exception {
        // The detail screen for claim 100270 must list two photos before editing starts, so the
        // later counts of three and two follow from a known start.
        MainActivity main = ClaimHistoryTest.eclaimsTab("rachel@example.com", "Passw0rd17");
        ElrivioDetailActivity detail = ClaimHistoryTest.open(main, main.findViewById(R.id.listView_elrivio_list), "100270", ElrivioDetailActivity.class);
        ListView rows = detail.findViewById(R.id.listView_elrivio_detail_list);
        assertTrue(TestSupport.await(() -> "Number of photos: 2".equals(photos(rows).getText().toString())));

        ActivityController<EditElrivioActivity> edit = edit(detail);
        EditElrivioActivity form = edit.get();
        // The form counts as loaded only when both the amount, formatted to two decimals, and the
        // photo count have arrived; benefit and provider are read after that without waiting.
        assertTrue(TestSupport.await(() -> "120.00".equals(text(form, R.id.amountEditText))
                && "Number of photos: 2".equals(text(form, R.id.edit_elrivio_gridView_title))));
        assertEquals("Dental", text(form, R.id.benefitTextView));
        assertEquals("Dental Clinic Name", text(form, R.id.providerNameTextView));

        // a cell reused for the second photo before the first one's image came keeps the second's image
        GridView cells = form.findViewById(R.id.edit_elrivio_gridView);
        // Both adapter items are kept so their uploadedBy values, which this test uses as image
        // cache keys, can be checked and changed.
        Attachment first = (Attachment) cells.getAdapter().getItem(0), second = (Attachment) cells.getAdapter().getItem(1);
        // Binding position 1 with no view to reuse starts loading the second photo, and the await
        // makes sure its bitmap is cached before the reuse below.
        cells.getAdapter().getView(1, null, cells);
        assertTrue(TestSupport.await(() -> MemoryCache.getInstance().get(second.getUploadedBy()) != null));
        first.setUploadedBy(first.getUploadedBy() + "&again"); // not in the image cache
        // The view built for position 0 is passed back as the convertView for position 1, the
        // adapter's reuse path, while the first photo's load for that same view is still
        // outstanding.
        android.view.View cell = cells.getAdapter().getView(1, cells.getAdapter().getView(0, null, cells), cells);
        // Waiting until the first image is cached gives its late delivery the chance to land on
        // the reused cell before the check.
        assertTrue(TestSupport.await(() -> MemoryCache.getInstance().get(first.getUploadedBy()) != null));
        // assertSame compares the bitmap object itself, so the cell must hold exactly the cached
        // second image and not the first.
        assertSame(MemoryCache.getInstance().get(second.getUploadedBy()),
                ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.elrivio_grid_imageView)).getDrawable()).getBitmap());

        // a photo from the gallery is uploaded at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With camera and storage already granted, this test answers no permission request and
        // goes straight to the source dialog.
        form.findViewById(R.id.attachButton).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Choose From Image Gallery
        IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        // The gallery result is delivered under the intent the picker was started with and carries
        // the uri of a bill.png image; the count goes from two to three.
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(TestSupport.galleryImage(form, "bill.png")));
        assertTrue(TestSupport.await(() -> "Number of photos: 3".equals(text(form, R.id.edit_elrivio_gridView_title))));

        // the first photo is deleted
        GridView grid = form.findViewById(R.id.edit_elrivio_gridView);
        // Position 0 is still receipt.png, so the delete below removes a known file and the list
        // afterwards starts with the next one.
        assertEquals("receipt.png", ((Attachment) grid.getAdapter().getItem(0)).getOriginalFilename());
        // The delete button is taken from a freshly bound view for position 0; the count drops
        // back to two only after the confirmation dialog is accepted.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.elrivio_grid_delete_button).performClick();
        assertTrue(shows("Are you sure you want to delete this photo?"));
        okay();
        assertTrue(TestSupport.await(() -> "Number of photos: 2".equals(text(form, R.id.edit_elrivio_gridView_title))));

        // the form's own rule, then the server's: a receipt number already claimed
        ((EditText) form.findViewById(R.id.amountEditText)).setText("");
        // An empty amount is refused by the form itself before anything is sent.
        form.findViewById(R.id.updateButton).performClick();
        assertTrue(shows("Please fill in Amount."));
        okay();
        ((EditText) form.findViewById(R.id.amountEditText)).setText("130.5");
        ((EditText) form.findViewById(R.id.receiptNoEditText)).setText("RL-101");
        // RL-101 passes the form's own checks, so this message can only come from the server's
        // answer.
        form.findViewById(R.id.updateButton).performClick();
        assertTrue(shows("A claim with this receipt number already exists."));
        okay();

        ((EditText) form.findViewById(R.id.receiptNoEditText)).setText("RL-100");
        ((EditText) form.findViewById(R.id.remarkEditText)).setText("Scaling and polishing");
        // With a receipt number the server accepts and a new remark, the update succeeds and the
        // edit screen finishes with an update result.
        form.findViewById(R.id.updateButton).performClick();
        assertTrue(shows("elriVio updated successfully."));
        okay();
        // close hands the edit screen's result to the detail screen before its rows are checked.
        close(detail, edit, "update");

        // the claim as the server now has it
        assertTrue(TestSupport.await(() -> "130.50 SGD".equals(value(rows, "Amount"))));
        assertEquals("Scaling and polishing", value(rows, "Remark(s)"));
        // Every logged network response is scanned, and the test fails if the new remark appears
        // in any of them.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppRequestNetworkResponse")) {
            assertFalse(item.msg, item.msg.contains("Scaling and polishing")); // the values sent stay out of the log
        }
        // the attachments come in a request of their own, after the claim
        assertTrue(TestSupport.await(() -> "x-ray.png".equals(((Attachment) ((GridView) ((android.view.View) photos(rows).getParent())
                .findViewById(R.id.elrivio_detail_gridView)).getAdapter().getItem(0)).getOriginalFilename())));
        // After receipt.png was deleted and bill.png added, two photos remain: x-ray.png first and
        // the gallery upload second, listed under a name ending in .jpg.
        assertEquals("Number of photos: 2", photos(rows).getText().toString());
        GridView shown = ((android.view.View) photos(rows).getParent()).findViewById(R.id.elrivio_detail_gridView);
        assertTrue(((Attachment) shown.getAdapter().getItem(1)).getOriginalFilename().endsWith(".jpg"));

        // an empty file is sent as an empty part
        Map<String, String> upload = new HashMap<>();
        // The program name is sent upper-cased, alongside the claim's transaction number, record
        // id and source.
        upload.put("programName", MyAccount.getInstance().program.name.toUpperCase());
        upload.put("transactionNo", "100270");
        upload.put("recordID", "9001");
        upload.put("source", "MEMBER");
        Map<String, Object> empty = new HashMap<>();
        // createTempFile makes a zero-byte file, so the upload carries an empty file part.
        empty.put("file", java.io.File.createTempFile("empty", ".pdf"));
        // A one-element array lets the anonymous callback store its outcome, because a local it
        // captures must be effectively final.
        String[] sent = new String[1];
        new ClaimRecord().uploadAttachment(upload, empty, new ResultCallback() {
            @Override
            public void onResult(Object object, ApiResult error) {
                // A null error means success; otherwise the server's Message text is kept, so a
                // failure shows up in the assertion's message.
                sent[0] = error == null ? "sent" : error.messages.get("Message");
            }

            // A cancel leaves sent[0] null, so the await below would never see a result.
            @Override
            public void onCancel() {
            }
        });
        assertTrue(TestSupport.await(() -> sent[0] != null));
        assertEquals("sent", sent[0]);

        // The edit screen is opened again from the same detail screen; it must load the updated
        // amount before the delete.
        edit = edit(detail);
        EditElrivioActivity again = edit.get();
        assertTrue(TestSupport.await(() -> "130.50".equals(text(again, R.id.amountEditText))));
        again.findViewById(R.id.deleteButton).performClick();
        // Deleting takes two dialogs: the confirmation, then the success message.
        assertTrue(shows("Are you sure you want to delete?"));
        okay();
        assertTrue(shows("elriVio deleted successfully."));
        okay();
        close(detail, edit, "delete");
        // The detail screen finishes too once it has received the delete result.
        assertTrue(detail.isFinishing());

        Map<String, String> claim = new HashMap<>();
        claim.put("recordId", "9001");
        claim.put("transactionNo", "100270");
        // Fetching the deleted claim directly shows that the server no longer has it.
        assertEquals("Claim not found.", TestSupport.answer(c -> new ClaimRecord().fetchClaim(MyAccount.getInstance(), claim, c)));
    }

    @Test
    public void stalePasswordIsRefusedAndAskedFor() throws Exception {
        MainActivity main = ClaimHistoryTest.eclaimsTab("rachel@example.com", "Passw0rd17");
        ElrivioDetailActivity detail = ClaimHistoryTest.open(main, main.findViewById(R.id.listView_elrivio_list), "100272", ElrivioDetailActivity.class);
        EditElrivioActivity form = edit(detail).get();
        // The amount 90.00 marks that the form has loaded claim 100272.
        assertTrue(TestSupport.await(() -> "90.00".equals(text(form, R.id.amountEditText))));

        // storage granted but not the camera: attaching asks for both; a file of a type the
        // resolver doesn't know (a plain file uri) goes up as it is
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With only storage granted, clicking Attach records a permission request instead of
        // opening the source dialog.
        form.findViewById(R.id.attachButton).performClick();
        // The requested permissions are read back from the shadow, granted, and delivered with
        // request code 0 and two granted results, so the test doesn't depend on which permissions
        // were asked for or in what order.
        String[] asked = shadowOf(form).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        form.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Choose From Image Gallery
        File scan = File.createTempFile("scan", ".pdf");
        Files.write(scan.toPath(), "%PDF-1.4 scan".getBytes("US-ASCII"));
        // Uri.fromFile gives a file: uri for a temp file written with a PDF header; the count
        // going from one to two shows it was uploaded.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(scan)));
        assertTrue(TestSupport.await(() -> "Number of photos: 2".equals(text(form, R.id.edit_elrivio_gridView_title))));

        // the password was changed elsewhere: the stored one no longer opens the claims
        MyAccount.getInstance().encryptedPassword = MHCEncrypter.encrypt("Passw0rd99");
        MyAccount.getInstance().save();
        Map<String, String> claim = new HashMap<>();
        claim.put("recordId", "9001");
        claim.put("transactionNo", "100272");
        // A direct fetch returns the server's refusal text before the form's own update is tried.
        assertEquals("Password incorrect", TestSupport.answer(c -> new ClaimRecord().fetchClaim(MyAccount.getInstance(), claim, c)));
        form.findViewById(R.id.updateButton).performClick();
        assertTrue(shows("Password incorrect"));
        okay();

        // a refused delete asks for the password again
        form.findViewById(R.id.deleteButton).performClick();
        // okay accepts the delete confirmation; the refused delete then finishes the form and
        // starts the password screen.
        okay();
        assertTrue(TestSupport.await(form::isFinishing));
        Intent[] next = new Intent[1];
        // The started activity is awaited and kept in a one-element array, since it may appear
        // only after the form finishes; it must be the password screen.
        assertTrue(TestSupport.await(() -> (next[0] = shadowOf(form).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(SetPasswordActivity.class.getName())));
        // The password screen is built from the very intent the form started.
        SetPasswordActivity password = Robolectric.buildActivity(SetPasswordActivity.class, next[0]).setup().get();
        ((EditText) password.findViewById(R.id.passwordEditText)).setText("Passw0rd17");
        // Submitting the original password finishes the screen, after which a direct fetch returns
        // a ClaimRecord instead of the refusal.
        password.findViewById(R.id.submitButton).performClick();
        assertTrue(TestSupport.await(password::isFinishing));
        assertTrue(TestSupport.answer(c -> new ClaimRecord().fetchClaim(MyAccount.getInstance(), claim, c)) instanceof ClaimRecord);
    }

    /** Opens the edit screen from the claim's menu. */
    static ActivityController<EditElrivioActivity> edit(ElrivioDetailActivity detail) throws Exception {
        // The menu item starts the edit screen, and the intent it started, with whatever the
        // detail screen put in it, is used to build that screen.
        shadowOf(detail).clickMenuItem(R.id.action_edit);
        Intent edit = shadowOf(detail).getNextStartedActivity();
        // The controller is returned, not just the activity, so close can later drive the rest of
        // its lifecycle.
        return TestSupport.beforeAnswers(() -> Robolectric.buildActivity(EditElrivioActivity.class, edit).setup());
    }

    /** Hands the finished edit screen's result back to the detail screen and destroys it. */
    static void close(ElrivioDetailActivity detail, ActivityController<EditElrivioActivity> edit, String action) {
        // The screen must already be finishing, and its result intent must carry the expected
        // action, update or delete.
        assertTrue(edit.get().isFinishing());
        Intent result = shadowOf(edit.get()).getResultIntent();
        assertEquals(action, result.getStringExtra("action"));
        // The edit screen's own intent is passed so the detail screen matches the result to the
        // request that started it.
        shadowOf(detail).receiveResult(edit.getIntent(), shadowOf(edit.get()).getResultCode(), result);
        // Pausing, stopping and destroying the finished screen ends its lifecycle before another
        // edit screen is built.
        edit.pause().stop().destroy();
    }

    static String text(Activity screen, int id) {
        // EditText extends TextView, so this reads form fields and labels alike.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
