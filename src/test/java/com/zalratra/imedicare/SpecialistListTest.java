/*
 * Checks that choosing the Specialists clinic type makes the clinic tab show the hospital-list
 * PDF, downloaded into the external Download folder. It also checks that a new fragment for the
 * same address fetches and shows the file again when the server answers without a Content-Length.
 * The clinic tab, filter screen and return to the main activity come from ClinicLocatorTest's
 * helpers. endActivities tears down whatever they launched after each test.
 */
package com.zalratra.imedicare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.github.barteksc.pdfviewer.PDFView;
import com.zalratra.imedicare.activity.ClinicTypeActivity;
import com.zalratra.imedicare.activity.MainActivity;

import app.elrivio.WebPdfFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SpecialistListTest {

    @After
    public void end() {
        TestSupport.endActivities();
    }

    @Test
    public void specialistsTypeShowsTheHospitalListPdf() throws Exception {
        // Seeds a file with the same name but different content. The text asserted later proves
        // the download replaced it instead of reusing it.
        java.io.File old = new java.io.File(android.os.Environment.getExternalStorageDirectory() + "/Download/hospital-list.pdf");
        old.getParentFile().mkdirs();
        java.nio.file.Files.write(old.toPath(), "an older list".getBytes()); // its size differs: downloaded again
        // The permission is granted before the tab opens, so no permission request holds up the
        // download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ActivityController<MainActivity> main = ClinicLocatorTest.openClinicTab("henry@example.com", "Passw0rd6", 14, null);
        // For this member, the area-code filter is hidden.
        assertEquals(View.INVISIBLE, main.get().findViewById(R.id.filter_view_areacode).getVisibility());

        Activity type = ClinicLocatorTest.openFilter(main, R.id.filter_view_type, ClinicTypeActivity.class);
        ListView types = type.findViewById(R.id.listview_clinic_type);
        // The position is found by its text, and the last match wins.
        int specialists = -1;
        for (int i = 0; i < types.getCount(); i++) {
            if (types.getItemAtPosition(i).equals("Specialists")) specialists = i;
        }
        types.performItemClick(null, specialists, 0);
        // Saving the choice and returning to the main activity is what triggers the PDF fragment.
        shadowOf(type).clickMenuItem(R.id.action_save);
        ClinicLocatorTest.backTo(main);

        Fragment pdf = main.get().getSupportFragmentManager().findFragmentById(R.id.clinicLocatorWebPDFRelativeLayout);
        PDFView view = pdf.getView().findViewById(R.id.pdfView);
        // pdfShown waits until the view has been handed a path, then reads that file's bytes.
        String[] file = TestSupport.pdfShown(view);
        assertEquals("hospital-list.pdf", file[0]);
        assertTrue(file[1], file[1].startsWith("%PDF") && file[1].contains("(Central: Novena Medical Hospital, 38 Irrawaddy Road) Tj"));

        // an answer without Content-Length (a chunked one): the list is fetched again and shown
        TestSupport.serverCommand("nolength");
        // Replacing the fragment with a new one for the same address forces a second fetch.
        // commitNow runs the transaction synchronously, so the lookup on the next line finds the
        // new fragment.
        main.get().getSupportFragmentManager().beginTransaction().replace(R.id.clinicLocatorWebPDFRelativeLayout,
                WebPdfFragment.newInstance("https://app.provider.example/v2/specialist/hospital-list.pdf")).commitNow();
        pdf = main.get().getSupportFragmentManager().findFragmentById(R.id.clinicLocatorWebPDFRelativeLayout);
        assertEquals("hospital-list.pdf", TestSupport.pdfShown(pdf.getView().findViewById(R.id.pdfView))[0]);
    }
}
