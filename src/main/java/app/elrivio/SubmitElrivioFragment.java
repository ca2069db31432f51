/*
 * Shows and runs a form for entering one claim, then hands the entered data to a verification
 * screen. onCreateView inflates the layout, binds every view, fetches the shared MyAccount and
 * wires the adapters and listeners. onViewCreated then starts the benefit load, and helper
 * callback classes built with this fragment call back into methods such as populateClaimants.
 * Benefit and diagnosis are picked in other activities, and photos come from the camera or
 * gallery; all of them return through onActivityResult. On Next the form is validated, packed into
 * a ClaimRecord and replaced by VerifyElrivioFragment on the back stack.
 */
package app.elrivio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import adapter.CompanySpinnerAdapter;
import adapter.DropdownAdapter;
import adapter.PhotoGridAdapter;
import adapter.SpinnerFamilyAdapter;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.activity.DiagnosisActivity;
import com.zalratra.imedicare.activity.ElrivioBenefitActivity;
import com.zalratra.imedicare.model.Attachment;
import com.zalratra.imedicare.model.ClaimRecord;
import com.zalratra.imedicare.model.CodeName;
import com.zalratra.imedicare.model.Company;
import com.zalratra.imedicare.model.CompanyCollection;
import com.zalratra.imedicare.model.ElrivioOptions;
import com.zalratra.imedicare.model.BenefitOption;
import com.zalratra.imedicare.model.FamilyMember;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.model.Program;
import com.zalratra.imedicare.model.SerializableCodeName;
import com.zalratra.imedicare.utility.ClaimantComparator;
import com.zalratra.imedicare.utility.DateUtils;
import com.zalratra.imedicare.utility.ImageUtils;
import com.zalratra.imedicare.view.ExpandableHeightGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form for one elriVio: claimant, benefit, diagnosis, treatment date, receipt, provider, amount,
 * currency, remarks and photos. It handles its own clicks and spinner selections by view id, and
 * passes a ClaimRecord on for verification.
 */
public class SubmitElrivioFragment extends android.support.v4.app.Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * onActivityResult tells the four kinds of result apart by these values, so they must stay
     * distinct from one another.
     */
    private static final int REQUEST_SELECT_BENEFIT = 1;
    private static final int REQUEST_SELECT_DIAGNOSIS = 2;
    /**
     * The two photo codes are package-visible, unlike the first two, so classes in the same
     * package can start the camera or gallery with them.
     */
    static final int REQUEST_PHOTO_CAMERA = 3;
    static final int REQUEST_PHOTO_GALLERY = 4;
    /**
     * Holds the chosen treatment date. It starts at the instant the fragment is created.
     * onCreateView writes it into the date field, the date picker opens on its year, month and
     * day, and validateForm compares it with the current time.
     */
    Calendar calendar = Calendar.getInstance();
    EditText dateOfTreatmentEditText;
    private EditText receiptNoEditText;
    private EditText providerNameEditText;
    private EditText amountEditText;
    private Spinner claimantSpinner;
    private TextView bannerTextView;
    private EditText remarkEditText;
    private Button attachButton;
    private Button nextButton;
    CompanySpinnerAdapter companyAdapter;
    private TextView benefitTextView;
    private TextView diagnosisTextView;
    boolean familyLoaded;
    /**
     * Backing list for claimantAdapter. populateClaimants replaces its contents in place, so the
     * adapter keeps the same list object.
     */
    private List<FamilyMember> claimantList = new ArrayList<>();
    private SpinnerFamilyAdapter claimantAdapter;
    private MyAccount member;
    private Spinner currencySpinner;
    DropdownAdapter currencyAdapter;
    List<CodeName> currencyList = new ArrayList<>();
    PhotoGridAdapter attachmentAdapter;
    /**
     * Shared with PhotoGridAdapter. addAttachment appends to it, validateForm rejects an empty
     * list, and submitForm copies it into the record.
     */
    private List<Attachment> attachmentList = new ArrayList<>();
    private ExpandableHeightGridView attachmentGridView;
    /**
     * Stays null until DiagnosisActivity returns one. submitForm then sends an empty diagnosis
     * code.
     */
    private SerializableCodeName selectedDiagnosis;
    private TextView providerNameTextView;
    LinearLayout companyLayout;
    private Spinner companySpinner;
    List<Map<String, String>> companyList = new ArrayList<>();
    TextView companyTextView;
    TextView claimantTextView;
    /**
     * addPhotoFromUri reads this when a camera result arrives, so it must point at the capture
     * target by that time.
     */
    Uri photoUri;
    /**
     * Null until ElrivioBenefitActivity returns a choice. onResume redraws the benefit section
     * only when it is set.
     */
    private BenefitOption selectedBenefit;
    private CheckBox dentalAgreementCheckBox;
    private LinearLayout dentalAgreementLayout;
    private LinearLayout diagnosisLayout;
    TextView attachmentTitleTextView;
    boolean hasCamera;
    TextView providerCharLimitTextView;
    TextView remarksCharLimitTextView;

    /**
     * The name is built from a timestamp down to the second, with a prefix and a .jpg suffix, and
     * the file sits in the app's external cache directory. Two copies made within the same second
     * get the same name, so the second one overwrites the first.
     */
    private File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date());
        String imageFileName = "gdrive" + timeStamp+".jpg";
        File cacheDir = getActivity().getExternalCacheDir();
        return new File(cacheDir, imageFileName);
    }

    /**
     * Fetches elrivio options for the claimant currently selected in the spinner, keyed as
     * "recordId". It relies on the spinner having a selection.
     */
    final void loadRecordDetails() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading..");
        // The cast assumes the claimant adapter holds FamilyMember items, which populateClaimants
        // ensures.
        FamilyMember claimant = (FamilyMember) claimantSpinner.getSelectedItem();
        HashMap<String, String> params = new HashMap<>();
        Log.d("SubmitElrivioFragment", "RecordId: "+claimant.getId());
        params.put("recordId", claimant.getId());
        // The dialog is passed unshown. ElrivioOptionsCallback gets it together with this
        // fragment.
        ElrivioOptions.fetch(member, params, new ElrivioOptionsCallback(this, progressDialog));
    }

    /**
     * Starts loading the member's benefits. The dialog is only built here and handed to
     * SubmitElrivioCallback.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading..");
        // The benefit load uses the MyAccount that onCreateView stored in member, so it depends on
        // onCreateView having run first.
        member.loadBenefits(null, new SubmitElrivioCallback(this, progressDialog));
    }

    /**
     * The results arrive untyped and are cast to a map of FamilyMember values. Only the values are
     * kept, and they are sorted with ClaimantComparator so the spinner order does not depend on
     * the map's iteration order. Selecting position 0 afterwards can fire onItemSelected for
     * spClaimant, which then loads that claimant's record details.
     */
    void populateClaimants(Object results) {
        claimantList.clear();
        Map<String, FamilyMember> familyList = (Map<String, FamilyMember>) results;
        claimantList.addAll(familyList.values());
        Collections.sort(claimantList, new ClaimantComparator());
        claimantAdapter.notifyDataSetChanged();
        claimantSpinner.setSelection(0);
    }

    /**
     * The picked content Uri's rotation is read through the content resolver before it is added.
     */
    private void handleGalleryResult(Intent data) {
        // getData carries the content Uri of the picked image.
        Uri photo = data.getData();
        int rotation = ImageUtils.getImageRotation(getActivity(), photo);
        addAttachment(photo, rotation);
    }

    /**
     * Camera captures are read from photoUri, and their rotation comes from the image's EXIF data
     * through the content resolver.
     */
    private void addPhotoFromUri() {
        int rotation = ImageUtils.getExifRotation(photoUri, getContext().getContentResolver());
        addAttachment(photoUri, rotation);
    }

    /**
     * The permission request runs when either permission is missing, and asks for both. Request
     * code 0 is the one the permission result handler switches on.
     */
    private void checkPermissionsAndAttach() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            android.support.v4.app.ActivityCompat.requestPermissions(getActivity(),
                    permissions,
                    0);
        } else {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                // Both permissions are held in this branch, so the source chooser opens straight
                // away.
                showAttachDialog();
            } else {
                showPermissionMessage();
            }

        }
    }

    private void showAttachDialog() {
        // PhotoSourceDialogListener receives the tapped position, so the order gallery (0), camera
        // (1), cancel (2) must match what it expects.
        final CharSequence[] items = {"Choose From Image Gallery", "Take Photo", "Cancel"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Attach Photo")
                .setItems(items, new PhotoSourceDialogListener(this, builder)).create().show();
    }

    private void updateDiagnosisView() {
        diagnosisTextView.setText(selectedDiagnosis.name);
    }

    /**
     * Diagnosis is shown only when required. The dental agreement is shown when the benefit
     * name is "DENTAL", ignoring case, and validateForm uses the same test. The provider label and
     * hint take the benefit's providerLabel when present.
     */
    private void updateBenefitView() {
        benefitTextView.setText(selectedBenefit.name);
        if(selectedBenefit.requiresDiagnosis){
            diagnosisLayout.setVisibility(View.VISIBLE);
        } else {
            diagnosisLayout.setVisibility(View.GONE);
        }
        // For example, a benefit named "Dental" becomes "DENTAL" and shows the agreement, while
        // "Dental Care" does not.
        if(selectedBenefit.name.toUpperCase().equals("DENTAL")){
            dentalAgreementLayout.setVisibility(View.VISIBLE);
        } else {
            dentalAgreementLayout.setVisibility(View.GONE);
        }
        String providerLabel = selectedBenefit.providerLabel;
        // An empty but non-null label still counts as present, which leaves both the label and the
        // hint blank.
        if(providerLabel == null){
            providerNameTextView.setText("Provider Name");
            providerNameEditText.setHint("Provider Name");
        } else {
            providerNameTextView.setText(providerLabel);
            providerNameEditText.setHint(selectedBenefit.providerLabel);
        }

    }

    private void showPermissionMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false).setPositiveButton("Okay", null);
        // The message is picked by what is missing: both permissions, camera only, or storage
        // only. If both are granted, the builder is never shown.
        if(android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED){
            builder.setMessage(R.string.permission_access_camera_gallery)
                    .show();
        } else if(android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED){
            builder.setMessage(R.string.permission_access_camera)
                    .show();
        } else if(android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            builder.setMessage(R.string.permission_access_gallery)
                    .show();
        }

    }

    // Disables Next and shows a notice when elriVio submission is disabled for the member's company.
    final boolean showBenefitNotice() {
        // With no member the method returns false and leaves Next in whatever state it had.
        if (member == null) return false;
        // Next is re-enabled before the scan, so a disable from an earlier call does not carry
        // over when no company matches now.
        nextButton.setEnabled(true);

        List<Company> companies = CompanyCollection.getInstance().getCompanies();
        for (Company company : companies) {
            Program program = member.program;
            // A company counts only when its program id equals the member's and it has submission
            // disabled.
            if (program == null || program.programId != company.getProgramId() || !company.isDisabledSubmitElrivio()) continue;

            // A principal member is matched by comparing the company code with phoneCountryCode,
            // ignoring case. A dependent is matched by the company code in settings, and that
            // comparison is case-sensitive.
            if ((!member.isDependent && company.getCompanyCode().equalsIgnoreCase(member.phoneCountryCode))
                    || (member.isDependent && member.settings != null && company.getCompanyCode().equals(member.settings.getCompanyCode()))) {

                Log.d("SubmitElrivioFragment", company.toString());
                nextButton.setEnabled(false);
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Notice").setMessage(
                            company.getDisabledSubmitElrivioMsg()).setCancelable(false)
                            .setNegativeButton("Okay", new CancelSubmitNoticeListener(this))
                            .create();
                    // show() builds a new dialog from the builder, so this positive button is
                    // included even though create() was already called above.
                    if (company.isDisabledSubmitElrivioDownload()) {
                        builder.setPositiveButton("Download App", new UrlOpenClickListener(this, company));
                    }
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The scan stops at the first matching company.
                return true;
            }
        }
        return false;
    }

    /**
     * Checks run in a fixed order and only the first failure is shown. Order: benefit, diagnosis
     * where required, dental agreement, provider, receipt, amount (filled, then a number),
     * treatment date, attachments. The amount's number check and the last two replace the default
     * title.
     */
    private boolean validateForm() {
        // One builder serves every check, and a check that needs a different title sets it just
        // before showing.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Missing required information").setIcon(R.drawable.ic_alert_red)
                .setCancelable(false).setPositiveButton("Okay", null);
        if (benefitTextView.getText().toString().trim().equals("")) {
            builder.setMessage("Please choose benefit.").create().show();
            return false;
        }

        if (selectedBenefit.requiresDiagnosis && diagnosisTextView.getText().toString().trim().equals("")) {
            builder.setMessage("Please choose diagnosis.").create().show();
            return false;
        }

        if (benefitTextView.getText().toString().toUpperCase().equals("DENTAL") && !dentalAgreementCheckBox.isChecked()) {
            builder.setMessage("Please check dental agreement.").create().show();
            return false;
        }

        if (providerNameEditText.getText().toString().trim().equals("")) {
            // The hint comes from updateBenefitView. With no providerLabel the message reads
            // "Please fill in Provider Name.".
            builder.setMessage("Please fill in " + providerNameEditText.getHint() +".").create().show();
            return false;
        }

        if (receiptNoEditText.getText().toString().trim().equals("")) {
            builder.setMessage("Please fill in Receipt/Invoice No.").create().show();
            return false;
        }

        if (amountEditText.getText().toString().trim().equals("")) {
            builder.setMessage("Please fill in Amount.").create().show();
            return false;
        }

        try {
            // Float.parseFloat trims surrounding whitespace and accepts forms such as "12.5",
            // "1e3" or "NaN". It rejects "12,50", which takes the invalid-amount branch.
            Float.parseFloat(amountEditText.getText().toString());
        } catch (NumberFormatException e) {
            builder.setTitle("Invalid information").setMessage("Please enter a valid Amount.").create().show();
            return false;
        }

        // The comparison includes the time of day. Because calendar starts at the moment of
        // creation, a date of today passes while that time is still earlier than now.
        if (calendar.getTime().after(Calendar.getInstance().getTime())) {
            builder.setTitle("Invalid information").setMessage("Date of Visit cannot be greater than today's date.").create()
                    .show();
            return false;
        }

        if (attachmentList.size() == 0) {
            builder.setTitle("Oops.. Unable to proceed")
                    .setMessage(
                            "You have not uploaded any document. Please ensure a clear image of all proper document(s) is uploaded in order for us to assess your claim.").create()
                    .show();

            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Selections made while the view was away, for example when returning from the benefit or
        // diagnosis picker or after the view is rebuilt from the back stack, are drawn again here.
        if (selectedBenefit != null) {
            updateBenefitView();
        }

        if (selectedDiagnosis != null) {
            updateDiagnosisView();
        }
        // Refreshes the photo count, which the grid adapter may have changed while the form was
        // hidden.
        attachmentTitleTextView.setText("Number of photos: " + attachmentAdapter.getCount());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etDateOfTreatment:
                // Calendar.MONTH is zero-based, which is also what DatePickerDialog expects, so
                // the month passes through unchanged. DateSetHandler receives this fragment along
                // with the chosen date.
                new DatePickerDialog(getActivity(), new DateSetHandler(this), calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btNext:
                submitForm(v);
                break;
            case R.id.btAttach:
                // From Android 6.0 (API 23) permissions are granted at run time and must be
                // checked first. Older releases grant them at install.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissionsAndAttach();
                } else {
                    showAttachDialog();
                }
                break;
            case R.id.tvBenefit:
                Intent intent = new Intent(getActivity(), ElrivioBenefitActivity.class);
                // The current choice, possibly null, goes along so the picker can show it.
                intent.putExtra("selected", selectedBenefit);
                startActivityForResult(intent, REQUEST_SELECT_BENEFIT);
                break;
            case R.id.tvDiagnosis:
                Intent diagnosisIntent = new Intent(getActivity(), DiagnosisActivity.class);
                diagnosisIntent.putExtra("selected", selectedDiagnosis);
                startActivityForResult(diagnosisIntent, REQUEST_SELECT_DIAGNOSIS);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_BENEFIT) {
            // A cancelled or failed pick leaves the previous selection untouched. The same holds
            // for each branch below.
            if (resultCode == Activity.RESULT_OK) {
                // The key "elrivioBenefitOption" must match the extra that ElrivioBenefitActivity
                // returns. "diagnosis" is the matching key for DiagnosisActivity.
                selectedBenefit = (BenefitOption) data.getSerializableExtra("elrivioBenefitOption");
                updateBenefitView();
            }
        } else if (requestCode == REQUEST_SELECT_DIAGNOSIS) {
            if (resultCode == Activity.RESULT_OK) {
                selectedDiagnosis = (SerializableCodeName) data.getSerializableExtra("diagnosis");
                Log.d("SubmitElrivioFragment", "onActivityResult-diagnosis: "+selectedDiagnosis.name);
                updateDiagnosisView();
            }
        } else if (requestCode == REQUEST_PHOTO_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                addPhotoFromUri();
            }
        } else if (requestCode == REQUEST_PHOTO_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                handleGalleryResult(data);
            }
        }
    }

    private void addAttachment(Uri uri, int rotation) {
        // If the resolver throws, the MIME type stays empty. getType may also return null.
        String mimeType = "";
        try {
            mimeType = getActivity().getContentResolver().getType(uri);
        } catch (Exception ignored) {}

        // ImageUtils is asked for a direct path first. Only when that fails is the content copied
        // into a cache file.
        String path = ImageUtils.getFilePath(getActivity(), uri);

        Log.d("SubmitElrivioFragment", "path: "+path);

        if(path == null){
            path = getFilePathFromUri(uri);
            if(path == null || path.isEmpty()){
                // When no path can be had, the photo is dropped without being added.
                // getFilePathFromUri will already have shown an error dialog if the copy failed.
                return;
            }
        }

        Attachment attachment = new Attachment();
        attachment.setFilename(path);
        // Keeps the text after the last slash. For "/sdcard/x/IMG_1.jpg" that is "IMG_1.jpg", and
        // a path with no slash is kept whole, since -1 + 1 gives index 0.
        attachment.setOriginalFilename(path.substring(path.lastIndexOf("/") + 1));
        attachment.setFileType("file://"+path);
        // The rotation passed in by the caller is stored through setFileSize.
        attachment.setFileSize(rotation);
        attachment.setMimeType(mimeType);
        attachmentList.add(attachment);
        attachmentAdapter.notifyDataSetChanged();
        attachmentTitleTextView.setText("Number of photos: " + attachmentAdapter.getCount());
    }


    private File copyStreamToFile(InputStream inputStream) throws IOException {
        File photoFile = null;
        // A null stream creates no file and returns null.
        if (inputStream != null)
        {
            // The stream is copied in chunks of up to 8192 bytes until read returns -1. A
            // 20000-byte image, for example, is copied as 8192, 8192 and 3616 bytes.
            final int bufferSize = 8192;
            byte[] buffer = new byte[bufferSize];
            photoFile = createImageFile();


            FileOutputStream outputStream = new FileOutputStream(photoFile);

            int read = 0;

            try {
                while ( (read = inputStream.read(buffer)) != -1)
                {
                    outputStream.write(buffer, 0, read);
                }

                outputStream.flush();
            } catch (IOException e) {
                // A failed copy still closes the file before the error goes on.
                outputStream.close();
                throw e;
            }

            // Close the output stream
            try {
                // If close fails, an error dialog is shown, but the file is still returned to the
                // caller.
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                new AlertDialog.Builder(getActivity())
                        .setMessage("Unable to retrieve image.")
                        .setIcon(R.drawable.ic_alert_red).setCancelable(false)
                        .setPositiveButton("Okay", null).create().show();
            }
        }

        return photoFile;
    }

    public String getFilePathFromUri(Uri uri)  {
        // Copies the content behind the Uri into a cache file and returns that file's path.

        String path = null;
        String authority = uri.getAuthority();
        // A Uri with no authority is not opened and the method returns null.
        if (authority != null)
        {

            InputStream inputStream = null;

            try
            {
                // The input stream is opened from the content resolver and is closed in the
                // finally block whether or not the copy succeeds.
                inputStream = getActivity().getContentResolver().openInputStream(uri);
                File photoFile = copyStreamToFile(inputStream);
                path = photoFile.getPath();


            } catch (FileNotFoundException e)
            {
                new AlertDialog.Builder(getActivity())
                        .setMessage("Unable to retrieve image.")
                        .setIcon(R.drawable.ic_alert_red).setCancelable(false)
                        .setPositiveButton("Okay", null).create().show();
            } catch (IOException e) {
                new AlertDialog.Builder(getActivity())
                        .setMessage("Unable to retrieve image.")
                        .setIcon(R.drawable.ic_alert_red).setCancelable(false)
                        .setPositiveButton("Okay", null).create().show();
            } finally
            {
                try
                {
                    if (inputStream != null)
                    {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Unable to retrieve image.")
                            .setIcon(R.drawable.ic_alert_red).setCancelable(false)
                            .setPositiveButton("Okay", null).create().show();
                }
            }
        }

        return path;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("SubmitElrivioFragment", "onRequestPermissionsResult");
        switch (requestCode) {

            // Request code 0 is the one checkPermissionsAndAttach uses. grantResults follows that
            // request's array order, so index 0 is the camera and index 1 is storage.
            case 0: {

                // If request is cancelled, the result arrays are empty.
                boolean permissionGranted = false;
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                }

                // The attach dialog opens only when both results are granted. Otherwise
                // showPermissionMessage names what is still missing.
                if (permissionGranted && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    Log.d("SubmitElrivioFragment", "Permission Granted");
                    showAttachDialog();


                } else {

                    Log.d("SubmitElrivioFragment", "Permission Denied");
                    showPermissionMessage();
                }
                return;
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The currency spinner also reports to this listener, but its id matches neither case, so
        // picking a currency does nothing here.
        switch (parent.getId()) {
            case R.id.spClaimant:
                loadRecordDetails();
                break;
            case R.id.spCompany:
                final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Loading..");
                Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
                // This overwrites recordId on the shared MyAccount, so the family load that
                // follows, and any later code reading that account, use the chosen company's
                // record.
                member.recordId = map.get("memberRecordId");
                // CompanyFamilyCallback gets the unshown dialog and this fragment to handle the
                // loaded family.
                member.loadFamily(null, new CompanyFamilyCallback(this, progressDialog));
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void submitForm(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first so the validation dialog is not covered by it.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        if (validateForm()) {
            ClaimRecord record = new ClaimRecord();
            record.memberRecordId = ((FamilyMember) claimantSpinner.getSelectedItem()).getId();

            // With no companies loaded the spinner has no selection, and companyName is left
            // unset.
            if(companySpinner.getSelectedItem() != null){
                Map<String, String> company = (Map<String, String>) companySpinner.getSelectedItem();
                record.companyName = company.get("companyName");
            }
            record.name = ((FamilyMember) claimantSpinner.getSelectedItem()).getName();
            record.nric = ((FamilyMember) claimantSpinner.getSelectedItem()).getIdNumber();
            record.benefitId = selectedBenefit.benefitId;
            // The benefit name is taken from the text view, which updateBenefitView fills from
            // selectedBenefit.
            record.benefitName = benefitTextView.getText().toString();
            // A benefit may need no diagnosis, and the code is then sent as an empty
            // string.
            record.diagnosisCode = selectedDiagnosis == null ? "" : selectedDiagnosis.code;
            record.diagnosisName = diagnosisTextView.getText().toString();
            // Parsed with the same "dd/MM/yyyy" pattern that onCreateView uses to write the field.
            record.visitDate = DateUtils.parse(dateOfTreatmentEditText.getText().toString(), "dd/MM/yyyy");
            record.receiptNo = receiptNoEditText.getText().toString().trim();
            record.providerName = providerNameEditText.getText().toString().trim();
            // validateForm has already checked that this text parses as a float.
            record.originalAmount = Float.parseFloat(amountEditText.getText().toString());
            // The currency is whatever toString returns for the selected CodeName item.
            record.currency = currencySpinner.getSelectedItem().toString();
            record.remarks = remarkEditText.getText().toString().trim();

            for (int i=0 ; i < attachmentList.size() ; i++) {
                // Attachments are keyed by file path, so two entries with the same path leave one
                // entry in the record.
                record.attachments.put(attachmentList.get(i).getFilename(), attachmentList.get(i));
            }

            VerifyElrivioFragment f = VerifyElrivioFragment.newInstance(record, selectedBenefit);
            android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, f);
            // Adding to the back stack lets Back return to this form. The fragment's fields are
            // kept, and onResume redraws the selections.
            transaction.addToBackStack(null);
            transaction.commit();

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        getActivity().setTitle("Submit elriVio");
        View v = inflater.inflate(R.layout.fragment_submit_elrivio, container,
                false);
        companyTextView = (TextView) v.findViewById(R.id.companyTextView);
        companySpinner = (Spinner) v.findViewById(R.id.spCompany);
        claimantTextView = (TextView) v.findViewById(R.id.claimantTextView);
        claimantSpinner = (Spinner) v.findViewById(R.id.spClaimant);
        currencySpinner = (Spinner) v.findViewById(R.id.spCurrency);
        benefitTextView = (TextView) v.findViewById(R.id.tvBenefit);
        diagnosisTextView = (TextView) v.findViewById(R.id.tvDiagnosis);
        dateOfTreatmentEditText = (EditText) v.findViewById(R.id.etDateOfTreatment);
        receiptNoEditText = (EditText) v.findViewById(R.id.etReceiptNo);
        providerNameTextView = (TextView) v.findViewById(R.id.providerNameTextView);
        providerNameEditText = (EditText) v.findViewById(R.id.etProviderName);
        amountEditText = (EditText) v.findViewById(R.id.etAmount);
        remarkEditText = (EditText) v.findViewById(R.id.etRemark);
        attachButton = (Button) v.findViewById(R.id.btAttach);
        nextButton = (Button) v.findViewById(R.id.btNext);
        attachmentGridView = (ExpandableHeightGridView) v.findViewById(R.id.attachmentGridView);
        attachmentTitleTextView = (TextView) v.findViewById(R.id.attachmentGridViewTitle);
        companyLayout = (LinearLayout) v.findViewById(R.id.companyLL);
        dentalAgreementLayout = (LinearLayout) v.findViewById(R.id.dental_agreement_LL);
        dentalAgreementCheckBox = (CheckBox) v.findViewById(R.id.checkBox_dental_agreement);
        diagnosisLayout = (LinearLayout) v.findViewById(R.id.diagnosisLinearLayout);
        bannerTextView = (TextView) v.findViewById(R.id.textView_SP_Banner);
        providerCharLimitTextView = (TextView) v.findViewById(R.id.textViewProviderCharLimit);
        remarksCharLimitTextView = (TextView) v.findViewById(R.id.textViewRemarksCharLimit);

        dateOfTreatmentEditText.setOnClickListener(this);
        attachButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // member must be set before onViewCreated, the spinner callbacks and submitForm read it.
        member = MyAccount.getInstance();


        // Shows the initial date in the format that submitForm later parses.
        dateOfTreatmentEditText.setText(DateUtils.format(calendar.getTime(), "dd/MM/yyyy"));
        companyAdapter = new CompanySpinnerAdapter(getActivity(), R.layout.layout_multiple_records_spinner2, companyList);
        companySpinner.setAdapter(companyAdapter);
        companySpinner.setOnItemSelectedListener(this);
        // PaddedArrayAdapter is built with this fragment and shares claimantList with the field.
        claimantAdapter = new PaddedArrayAdapter(this, getActivity(), R.layout.layout_claimant_spinner2, claimantList);
        claimantSpinner.setAdapter(claimantAdapter);
        claimantSpinner.setOnItemSelectedListener(this);

        benefitTextView.setOnClickListener(this);
        diagnosisTextView.setOnClickListener(this);

        currencyAdapter = new DropdownAdapter(getActivity(),
                android.R.layout.simple_spinner_item, currencyList);
        currencyAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currencySpinner.setAdapter(currencyAdapter);
        currencySpinner.setOnItemSelectedListener(this);

        // The grid is given the same attachmentList that addAttachment fills, a fresh ClaimRecord,
        // and a PhotoCountCallback tied to this fragment.
        attachmentAdapter = new PhotoGridAdapter(attachmentList, getActivity(),
                new ClaimRecord(), true, new PhotoCountCallback(this));
        attachmentGridView.setAdapter(attachmentAdapter);
        // Photos are laid out three per row, and the grid is set to expanded through
        // ExpandableHeightGridView.
        attachmentGridView.setNumColumns(3);
        attachmentGridView.setExpanded(true);

        familyLoaded = false;
        bannerTextView.setVisibility(View.GONE);

        // Each watcher is built with this fragment. They are attached to the provider and remark
        // fields, whose char-limit views are bound above.
        providerNameEditText.addTextChangedListener(new Limit100TextWatcher(this));
        remarkEditText.addTextChangedListener(new Limit256TextWatcher(this));

        return v;
    }
}
