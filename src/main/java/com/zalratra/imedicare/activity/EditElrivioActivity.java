/*
 * Lets a member view and edit one existing claim record, which arrives as the serializable extra
 * "ElrivioDetail". onCreate picks the layout by the record's status. For "Pending" or "Pending
 * Review" only the attach button and the attachment grid are wired; otherwise the full form is
 * bound and the record is fetched by recordId. Benefit and diagnosis come back from child
 * activities under request codes 1 and 2, and gallery and camera images come back under codes 3
 * and 4. Images are renamed and rotated before upload. Every server call reports to a separate
 * callback object that is given this activity, which is why several methods here are
 * package-private.
 */
package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.Attachment;
import com.zalratra.imedicare.model.ClaimRecord;
import com.zalratra.imedicare.model.CodeName;
import com.zalratra.imedicare.model.ElrivioOptions;
import com.zalratra.imedicare.model.BenefitOption;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.model.SerializableCodeName;
import com.zalratra.imedicare.utility.AuthUtils;
import com.zalratra.imedicare.utility.FileTypeUtils;
import com.zalratra.imedicare.utility.ImageUtils;
import com.zalratra.imedicare.view.ExpandableHeightGridView;
import adapter.DropdownAdapter;
import adapter.PhotoGridAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onClick sends each clickable view to its action by view id. onItemClick opens an attachment, and
 * the two spinner selection hooks do nothing.
 */
public class EditElrivioActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener {

    /**
     * Only the non-pending branch of onCreate assigns these views; for a pending record they all
     * stay null.
     */
    TextView    nameTextView,
                nricTextView,
                diagnosisTextView,
                benefitTextView,
                providerNameTextView,
                gridViewTitleTextView,
                providerCharLimitTextView,
                remarksCharLimitTextView;
    EditText    dateOfTreatmentEditText,
                receiptNoEditText,
                providerNameEditText,
                amountEditText,
                remarkEditText;
    /**
     * Filled from the DiagnosisActivity result (request code 2). It can remain null, in which case
     * submitUpdate sends an empty diagnosisCode.
     */
    SerializableCodeName diagnosis;
    /**
     * Filled from the ElrivioBenefitActivity result (request code 1). showBenefit reads it to
     * decide whether the diagnosis row, the dental agreement and the provider label are shown.
     */
    BenefitOption benefitOption;
    Button attachButton, updateButton, deleteButton;
    Spinner currencySpinner;
    /**
     * The record being edited. Its recordId and transactionNo are sent with every request this
     * activity makes.
     */
    ClaimRecord elrivioDetail;
    /**
     * Only deleteElrivio assigns this field; the load, update, upload and attachment requests
     * build local dialogs and pass them to their callbacks.
     */
    ProgressDialog progressDialog;
    ExpandableHeightGridView attachmentGridView;
    /**
     * Set to the current moment in onCreate. It seeds the date picker and is compared with the
     * current time in validateForm.
     */
    Calendar visitDate;
    /**
     * Backing list for currencyAdapter. It is created in the constructor so the adapter built in
     * onCreate holds the same list instance.
     */
    List<CodeName> currencies;
    DropdownAdapter currencyAdapter;
    PhotoGridAdapter photoGridAdapter;
    /**
     * Backing list for photoGridAdapter. It is created in the constructor, before onCreate builds
     * the adapter over it.
     */
    List<Attachment> attachments;
    /**
     * Read when request code 4 returns, so it must hold the capture target before the camera is
     * launched.
     */
    Uri cameraImageUri;
    /**
     * Recomputed each time the image source dialog is built.
     */
    boolean hasCamera;

    private MyAccount session;

    private LinearLayout diagnosisLayout;
    private LinearLayout dentalAgreementLayout;
    private CheckBox dentalAgreementCheckBox;

    /**
     * Both lists exist before onCreate, so the adapters there wrap non-null lists that later code
     * can fill in place.
     */
    public EditElrivioActivity() {
        currencies = new ArrayList<>();
        attachments = new ArrayList<>();
    }

    /**
     * Camera path: the rotation comes from the EXIF data of the capture URI, and the image then
     * follows the same attach path as a gallery pick.
     */
    private void attachCapturedPhoto() {
        final int exifRotation = ImageUtils.getExifRotation(cameraImageUri, getContentResolver());
        attachImage(cameraImageUri, exifRotation);
    }

    /**
     * Runs only for non-pending records. The request is keyed by recordId alone, and the
     * configured dialog goes to the callback instead of being shown here.
     */
    private void loadRecord() {
        ProgressDialog progressDialog = new ProgressDialog(EditElrivioActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading..");

        final HashMap<String, String> readOptions = new HashMap<>();
        readOptions.put("recordId", elrivioDetail.recordId);

        ElrivioOptions.fetch(session, readOptions,
                new EditElrivioLoadCallback(this, progressDialog));
    }

    /**
     * onClick calls this only on API 23 and above; older devices go straight to
     * showImageSourceDialog.
     */
    private void checkPermissionsAndPickImage() {
        if (ContextCompat.checkSelfPermission(EditElrivioActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(EditElrivioActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Either one missing asks for both. Request code 0 must match the case handled in onRequestPermissionsResult. The
            // permission order in this array fixes which grantResults index means which
            // permission.
            ActivityCompat.requestPermissions(EditElrivioActivity.this,
                    new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        } else if (ContextCompat.checkSelfPermission(EditElrivioActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(EditElrivioActivity.this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showImageSourceDialog();
        } else {
            showPermissionDeniedDialog();
        }
    }

    /**
     * Offers three choices and hands both the item array and the builder to PhotoSourceListener,
     * so that listener handles the chosen index.
     */
    private void showImageSourceDialog() {
        hasCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
        final CharSequence[] items = { "Choose From Image Gallery", "Take Photo", "Cancel" };

        AlertDialog.Builder imageSourceDialog = new AlertDialog.Builder(EditElrivioActivity.this);
        imageSourceDialog.setTitle("Attach Photo");
        imageSourceDialog.setItems(items,
                new PhotoSourceListener(EditElrivioActivity.this, items, imageSourceDialog));
        imageSourceDialog.show();
    }

    /**
     * Needs diagnosis to be non-null. onResume checks for null before calling it, and the request
     * code 2 result sets diagnosis just before.
     */
    final void showDiagnosis() {
        Log.d("EditElrivioActivity", "setDiagnosis: " + diagnosis.name);
        diagnosisTextView.setText(diagnosis.name);
    }

    /**
     * Needs benefitOption to be non-null. The diagnosis row's visibility follows
     * requiresDiagnosis, the dental agreement follows the benefit name, and the provider label and
     * hint follow providerLabel.
     */
    final void showBenefit() {
        Log.d("EditElrivioActivity", "elrivioBenefitOption.name: " + benefitOption.name);
        benefitTextView.setText(benefitOption.name);
        if (benefitOption.requiresDiagnosis) {
            diagnosisLayout.setVisibility(View.VISIBLE);
        } else {
            diagnosisLayout.setVisibility(View.GONE);
        }
        // The test uppercases the name and so ignores case: "Dental" or "dental" shows the
        // agreement. The checkbox is re-ticked on every call, even if the user had unticked it.
        if (benefitOption.name.toUpperCase().equals("DENTAL")) {
            dentalAgreementLayout.setVisibility(View.VISIBLE);
            dentalAgreementCheckBox.setChecked(true);
        } else {
            dentalAgreementLayout.setVisibility(View.GONE);
        }

        // When providerLabel is null, both the label and the hint fall back to "Provider Name".
        // validateForm quotes the hint in its error message, so a label "Clinic" gives "Please
        // fill in Clinic.".
        final String providerName = benefitOption.providerLabel;
        if (providerName == null) {
            providerNameTextView.setText("Provider Name");
            providerNameEditText.setHint("Provider Name");
        } else {
            providerNameTextView.setText(providerName);
            providerNameEditText.setHint(benefitOption.providerLabel);
        }
    }

    /**
     * The message depends on which permissions are still missing: both, only the camera, or only
     * storage. When both are granted no branch matches and no dialog appears.
     */
    private void showPermissionDeniedDialog() {
        AlertDialog.Builder permissionResponseDialog = new AlertDialog.Builder(EditElrivioActivity.this);
        permissionResponseDialog.setCancelable(false).setPositiveButton("Okay",null);

        if (ContextCompat.checkSelfPermission(EditElrivioActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(EditElrivioActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionResponseDialog.setMessage(R.string.permission_access_camera_gallery).show();
        } else if (ContextCompat.checkSelfPermission(EditElrivioActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionResponseDialog.setMessage(R.string.permission_access_camera).show();
        } else if (ContextCompat.checkSelfPermission(EditElrivioActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionResponseDialog.setMessage(R.string.permission_access_gallery).show();
        }
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, showing one dialog for it
     * and returning false. Amount is checked only for being non-blank, not for being a number.
     */
    private boolean validateForm() {
        boolean noError = true;

        AlertDialog.Builder submitClaimDialog = new AlertDialog.Builder(EditElrivioActivity.this);
        submitClaimDialog.setTitle("Missing required information")
                .setIcon(R.drawable.ic_alert_red)
                .setCancelable(false)
                .setPositiveButton("Okay",null);

        // The benefit check reads the displayed text, while the diagnosis check after it reads
        // benefitOption.requiresDiagnosis.
        if (benefitTextView.getText().toString().trim().equals("")) {
            noError = false;
            submitClaimDialog.setMessage("Please choose benefit.").create().show();
        } else if (benefitOption.requiresDiagnosis && diagnosisTextView.getText().toString().trim().equals("")) {
            noError = false;
            submitClaimDialog.setMessage("Please choose diagnosis.").create().show();
        } else if (benefitTextView.getText().toString().toUpperCase().equals("DENTAL") && !dentalAgreementCheckBox.isChecked()) {
            noError = false;
            submitClaimDialog.setMessage("Please check dental agreement.").create().show();
        } else if (providerNameEditText.getText().toString().trim().equals("")) {
            noError = false;
            submitClaimDialog.setMessage("Please fill in " + providerNameEditText.getHint() + ".").create().show();
        } else if (receiptNoEditText.getText().toString().trim().equals("")) {
            noError = false;
            submitClaimDialog.setMessage("Please fill in Receipt/Invoice No.").create().show();
        } else if (amountEditText.getText().toString().trim().equals("")) {
            noError = false;
            submitClaimDialog.setMessage("Please fill in Amount.").create().show();
        } else if (visitDate.getTime().after((Calendar.getInstance()).getTime())) {
            noError = false;
            submitClaimDialog.setTitle("Invalid information")
                    .setMessage("Date of Visit cannot be greater than today's date.").create().show();
        }

        return noError;
    }

    /**
     * Request codes: 1 is the benefit picker, 2 the diagnosis picker, 3 a gallery pick and 4 a
     * camera capture. Any result other than RESULT_OK leaves the earlier selection untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    benefitOption = (BenefitOption) data.getSerializableExtra("elrivioBenefitOption");
                    showBenefit();
                    break;
                }
                break;

            case 2:
                if (resultCode == RESULT_OK) {
                    diagnosis = (SerializableCodeName) data.getSerializableExtra("diagnosis");
                    Log.d("EditElrivioActivity", "onActivityResult-diagnosis: " + diagnosis.name);
                    showDiagnosis();
                    break;
                }
                break;

            case 3:
                if (resultCode == RESULT_OK) {
                    onImagePicked(data);
                    break;
                }
                break;

            case 4:
                if (resultCode == RESULT_OK) {
                    attachCapturedPhoto();
                    break;
                }
                break;
        }
    }

    /**
     * Each picker receives the current selection as "selected". The request code given to
     * startActivityForResult must match its case in onActivityResult.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.benefitTextView:
                Intent elrivioBenefitIntent = new Intent(EditElrivioActivity.this, ElrivioBenefitActivity.class);
                elrivioBenefitIntent.putExtra("selected", benefitOption);
                startActivityForResult(elrivioBenefitIntent, 1);
                break;

            case R.id.updateButton:
                submitUpdate(v);
                break;

            case R.id.diagnosisTextView:
                Intent diagnosisIntent = new Intent(EditElrivioActivity.this, DiagnosisActivity.class);
                diagnosisIntent.putExtra("selected", diagnosis);
                startActivityForResult(diagnosisIntent, 2);
                break;
            case R.id.deleteButton:
                confirmDelete(v);
                break;
            case R.id.dateOfTreatmentEditText:
                // The picker opens on visitDate's fields. Calendar.MONTH is zero-based, which is
                // what DatePickerDialog expects.
                new DatePickerDialog(EditElrivioActivity.this,
                        new EditElrivioDateSetListener(this),
                        visitDate.get(Calendar.YEAR),
                        visitDate.get(Calendar.MONTH),
                        visitDate.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.attachButton:
                // From API 23 on, camera and storage permissions are granted at runtime, so they
                // are checked before the source dialog opens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissionsAndPickImage();
                } else {
                    showImageSourceDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The order matters: elrivioDetail has to be read before its status picks the layout, and the
     * shared grid setup at the end runs for both layouts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For a pending record this layout is swapped at once for the pending one.
        setContentView(R.layout.activity_edit_elrivio);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        session = MyAccount.getInstance();
        elrivioDetail = (ClaimRecord) getIntent().getSerializableExtra("ElrivioDetail");

        Log.d("EditElrivioActivity", "Member Record Id: " + elrivioDetail.recordId);
        visitDate = Calendar.getInstance();

        // The status match ignores case, so "pending review" also takes the pending branch.
        if (elrivioDetail.status.equalsIgnoreCase("Pending") || elrivioDetail.status.equalsIgnoreCase("Pending Review")) {
            // In the pending layout only the attach button and the attachment grid are wired, and
            // loadRecord is not called.
            setContentView(R.layout.activity_edit_elrivio_pending);
            attachButton = (Button) findViewById(R.id.attachButton);
        } else {
            nameTextView = (TextView) findViewById(R.id.nameTextView);
            nricTextView = (TextView) findViewById(R.id.nricTextView);
            benefitTextView = (TextView) findViewById(R.id.benefitTextView);
            diagnosisTextView = (TextView) findViewById(R.id.diagnosisTextView);
            dateOfTreatmentEditText = (EditText) findViewById(R.id.dateOfTreatmentEditText);
            receiptNoEditText = (EditText) findViewById(R.id.receiptNoEditText);
            providerNameTextView = (TextView) findViewById(R.id.providerNameTextView);
            providerNameEditText = (EditText) findViewById(R.id.providerNameEditText);
            amountEditText = (EditText) findViewById(R.id.amountEditText);
            remarkEditText = (EditText) findViewById(R.id.remarkEditText);
            currencySpinner = (Spinner) findViewById(R.id.currencySpinner);
            attachButton = (Button) findViewById(R.id.attachButton);
            updateButton = (Button) findViewById(R.id.updateButton);
            deleteButton = (Button) findViewById(R.id.deleteButton);
            dentalAgreementCheckBox = (CheckBox) findViewById(R.id.checkBox_dental_agreement);
            dentalAgreementLayout = (LinearLayout) findViewById(R.id.dental_agreement_LL);
            diagnosisLayout = (LinearLayout) findViewById(R.id.diagnosisLinearLayout);
            providerCharLimitTextView = (TextView) findViewById(R.id.textViewProviderCharLimit);
            remarksCharLimitTextView = (TextView) findViewById(R.id.textViewRemarksCharLimit);

            benefitTextView.setOnClickListener(this);
            diagnosisTextView.setOnClickListener(this);
            dateOfTreatmentEditText.setOnClickListener(this);
            updateButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);

            // The adapter wraps the shared currencies list, so filling that list changes what the
            // spinner offers.
            currencyAdapter = new DropdownAdapter(this, android.R.layout.simple_spinner_item, currencies);
            currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            currencySpinner.setAdapter(currencyAdapter);
            currencySpinner.setOnItemSelectedListener(this);

            providerNameEditText.addTextChangedListener(new ProviderName100CounterWatcher(this));
            remarkEditText.addTextChangedListener(new Remarks256CounterWatcher(this));
            loadRecord();
        }

        // This setup runs for both layouts, so both need attachButton and the grid ids.
        attachButton.setOnClickListener(this);
        gridViewTitleTextView = (TextView)findViewById(R.id.edit_elrivio_gridView_title);
        attachmentGridView = (ExpandableHeightGridView) findViewById(R.id.edit_elrivio_gridView);
        // This dialog is not shown here. It is handed, together with the grid adapter, to
        // EditElrivioPhotoCountCallback.
        ProgressDialog deleteProgressDialog = new ProgressDialog(this);
        deleteProgressDialog.setCancelable(false);
        deleteProgressDialog.setMessage("Deleting..");
        photoGridAdapter = new PhotoGridAdapter(attachments,this, elrivioDetail, true, new EditElrivioPhotoCountCallback(this, deleteProgressDialog));
        attachmentGridView.setAdapter(photoGridAdapter);
        attachmentGridView.setNumColumns(3);
        attachmentGridView.setExpanded(true);
        attachmentGridView.setOnItemClickListener(this);
        // Attachments are fetched for pending records as well as editable ones.
        loadAttachments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent on every destroy, including a plain back press or a configuration change, so
        // receivers of "refreshElrivioDetails" reload even when nothing was edited.
        Intent intent=new Intent("refreshElrivioDetails");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Opens the tapped attachment in WebViewActivity. The URL is built from the stored filename,
     * while the title and the PDF test use originalFilename.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("EditElrivioActivity", "GridView: onItemClick");
        // Only the attachment grid is handled; clicks from any other adapter view are ignored.
        if (parent.getId() == R.id.edit_elrivio_gridView) {
            Attachment selectedPhoto = (Attachment) parent.getItemAtPosition(position);
            Intent intent = new Intent(EditElrivioActivity.this, WebViewActivity.class);
            intent.putExtra("title", selectedPhoto.originalFilename);

            HashMap<String, String> options = new HashMap<>();
            options.put("filename", selectedPhoto.filename);
            intent.putExtra("url", elrivioDetail.getAttachmentUrl(options));

            intent.putExtra("allowRefresh", true);
            // PDFs are flagged with isPdf, and any other file is shown fitted to the view with
            // zoom enabled.
            if (FileTypeUtils.isPdf(selectedPhoto.originalFilename)) {
                intent.putExtra("isPdf", true);
            } else {
                intent.putExtra("fitContent", true);
                intent.putExtra("allowZoom", true);
            }
            // An authorization value built by AuthUtils travels with the intent for the viewer's
            // request.
            intent.putExtra("auth", AuthUtils.createAuthorization("<AUTH_USER>",
                    "<AUTH_PASSWORD>"));
            startActivity(intent);
        }
    }

    /**
     * The currency is read only at submit time, through getSelectedItem, so nothing is needed on
     * selection.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes the activity, which leads to the refresh broadcast in onDestroy.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Request code 0 comes from checkPermissionsAndPickImage. Index 0 is the camera and index 1 is
     * storage, following the order of the request array.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("EditElrivioActivity", "onRequestPermissionsResult");
        switch (requestCode) {
            case 0:
                // The source dialog opens only when both permissions were granted; any denial
                // shows the explanation dialog.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("EditElrivioActivity", "Permission Granted");
                    showImageSourceDialog();
                } else {
                    Log.d("EditElrivioActivity", "Permission Denied");
                    showPermissionDeniedDialog();
                }
                break;

            default:
                break;
        }
    }

    /**
     * When the activity comes back to the front, the diagnosis is shown again if one is set. The
     * null check is there because showDiagnosis dereferences it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (diagnosis != null) {
            showDiagnosis();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Hides the keyboard, then validates. Only a form that passes builds the request.
     */
    private void submitUpdate(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        if (validateForm()) {
            ProgressDialog updateProgressDialog = new ProgressDialog(this);
            updateProgressDialog.setCancelable(false);
            updateProgressDialog.setMessage("Updating..");

            HashMap<String, String> postData = new HashMap<>();
            postData.put("recordId", elrivioDetail.recordId);
            postData.put("transactionNo", elrivioDetail.transactionNo);
            // Receipt, provider and remarks are trimmed, while amount and visitDate are sent
            // exactly as typed.
            postData.put("receiptNo", receiptNoEditText.getText().toString().trim());
            postData.put("benefitId", benefitOption.benefitId);
            postData.put("visitDate", dateOfTreatmentEditText.getText().toString());
            postData.put("diagnosisCode", (diagnosis == null ? "" : diagnosis.code));
            postData.put("providerName", providerNameEditText.getText().toString().trim());
            postData.put("amount", amountEditText.getText().toString());
            // The value sent is the selected item's toString().
            postData.put("currency", currencySpinner.getSelectedItem().toString());
            // A remark whose trimmed text is the word "null" is sent empty. For example, "  null "
            // becomes "".
            postData.put("remarks", !remarkEditText.getText().toString().trim().equals("null") ? remarkEditText.getText().toString().trim() : "");
            // Every update made from this screen is sent with docByMember set to "Y".
            postData.put("docByMember", "Y");

            elrivioDetail.update(session, postData, new EditElrivioUpdateCallback(this, updateProgressDialog));
        }
    }

    /**
     * Gallery path: the rotation comes from ImageUtils.getImageRotation, not the EXIF helper used
     * for camera captures.
     */
    private void onImagePicked(Intent imageReturnedIntent) {
        final Uri pickedImage = imageReturnedIntent.getData();
        final int exifRotation = ImageUtils.getImageRotation(this, pickedImage);
        attachImage(pickedImage, exifRotation);
    }

    /**
     * The file goes in the external cache and its name carries a timestamp down to the second. Two
     * copies made in the same second share a name, and the second copy overwrites the first.
     */
    private File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(new Date());
        return new File(getExternalCacheDir(), "gdrive" + timeStamp + ".jpg");
    }

    /**
     * Sends the uppercased program name, transactionNo and recordID. These are the same keys
     * loadAttachments and uploadAttachment use.
     */
    final void deleteAttachments() {
        Map<String, String> attachmentOptions = new HashMap<>();
        attachmentOptions.put("programName", session.program.name.toUpperCase());
        attachmentOptions.put("transactionNo", elrivioDetail.transactionNo);
        attachmentOptions.put("recordID", elrivioDetail.recordId);

        // The attachment requests use the key "recordID", while update, delete and
        // refresh use "recordId". Each key must stay as written for its own call.
        elrivioDetail.deleteAttachments(attachmentOptions, new EditElrivioAttachmentsDeleteCallback(this));
    }

    /**
     * Keyed by recordId and transactionNo. The dialog stays in the field, because the callback
     * receives only the activity.
     */
    final void deleteElrivio() {
        progressDialog = new ProgressDialog(EditElrivioActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Deleting..");

        final HashMap<String, String> deleteOptions = new HashMap<>();
        deleteOptions.put("recordId", elrivioDetail.recordId);
        deleteOptions.put("transactionNo", elrivioDetail.transactionNo);
        elrivioDetail.delete(session, deleteOptions, new EditElrivioDeleteCallback(this));
    }

    /**
     * The dialog is configured here and passed to EditElrivioPhotosCallback.
     */
    final void loadAttachments() {
        ProgressDialog progressDialog = new ProgressDialog(EditElrivioActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading..");

        Map<String, String> photoOptions = new HashMap<>();
        photoOptions.put("programName", session.program.name.toUpperCase());
        photoOptions.put("transactionNo", elrivioDetail.transactionNo);
        photoOptions.put("recordID", elrivioDetail.recordId);

        elrivioDetail.fetchAttachments(photoOptions, new EditElrivioPhotosCallback(this, progressDialog));
    }

    /**
     * Checks the status again and sends nothing for a record that is not "Pending" or "Pending
     * Review".
     */
    final void refreshPendingElrivio() {
        final HashMap<String, String> requestOptions = new HashMap<>();
        requestOptions.put("recordId", elrivioDetail.recordId);
        requestOptions.put("transactionNo", elrivioDetail.transactionNo);
        if (elrivioDetail.status.equalsIgnoreCase("Pending") || elrivioDetail.status.equalsIgnoreCase("Pending Review")) {
            elrivioDetail.refreshPending(session, requestOptions, new EditElrivioErrorCallback(this));
        }
    }

    /**
     * The dialog cannot be cancelled, so the user has to answer Yes or No; each answer goes to its
     * own listener class.
     */
    private void confirmDelete(final View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        AlertDialog.Builder deleteConfirmationDialog = new AlertDialog.Builder(EditElrivioActivity.this);
        deleteConfirmationDialog.setTitle("Delete")
                                .setMessage("Are you sure you want to delete?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new EditElrivioDeleteYesListener(this))
                                .setNegativeButton("No", new EditElrivioCancelListener(this))
                                .create().show();
    }

    /**
     * mimeType holds the MIME type from the content resolver. It is null for a type
     * the resolver does not know and stays empty if that lookup throws; either sends the file down
     * the non-image branch unchanged.
     */
    private void attachImage(Uri imageUri, int exifRotation) {
        String filePath;
        String mimeType = "";
        try {
            ContentResolver resolver = this.getContentResolver();
            mimeType = resolver.getType(imageUri);
        } catch (Exception ignore) {}
        // ImageUtils tries first. When it gives no path, resolveImagePath copies the content into
        // the cache instead, and if that fails too the attach is dropped without uploading.
        filePath = ImageUtils.getFilePath(this, imageUri);

        if (filePath == null) {
            filePath = resolveImagePath(imageUri);
            if (filePath == null || filePath.isEmpty()) {
                return;
            }
        }

        File originalContent;
        // Only content whose MIME type starts with "image" is decoded, rotated and saved again as
        // a JPEG; anything else, such as a PDF, is uploaded from its path unchanged.
        if (mimeType != null && mimeType.startsWith("image")) {
            String filename = null;
            // The name is taken after the last slash. "Scan.PNG" becomes "Scan.PNG.jpg", while
            // "IMG_1.JPEG" stays as it is. The suffix test has no dot, so "photojpg" also stays as
            // it is.
            String originalFilename = filePath.substring(filePath.lastIndexOf("/") + 1);
            String lowerCaseOriginalFilename = originalFilename.toLowerCase();
            if (lowerCaseOriginalFilename.endsWith("jpg") || lowerCaseOriginalFilename.endsWith("jpeg")) {
                filename = originalFilename;
            } else {
                filename = originalFilename + ".jpg";
            }
            // Removes any backslash, slash, colon, asterisk, question mark, double quote, angle
            // bracket, pipe or equals sign. For example, "a:b=c.jpg" becomes "abc.jpg".
            filename = filename.replaceAll("[\\\\/:*?\"<>|=]", "");
            // The length is measured after stripping and includes the extension. A 51-character
            // name is replaced by the fixed name.
            if (filename.length() > 50) {
                filename = "elrivio-attachment.jpg";
            }

            // decodeFile reads the whole image at full resolution before the rotation is applied.
            Bitmap originalBitmap = BitmapFactory.decodeFile(filePath);
            Bitmap rotatedBitmap = ImageUtils.rotateBitmap(originalBitmap, exifRotation);
            originalContent = ImageUtils.saveBitmap(this, rotatedBitmap, filename);
        } else {
            originalContent = new File(filePath);
        }
        // The upload payload maps the key "file" to the File to send. The same map also goes to
        // the upload callback.
        Map<String, Object> fileData = new HashMap<>();
        fileData.put("file", originalContent);
        uploadAttachment(fileData);
    }

    /**
     * Only URIs with an authority, such as content URIs, are copied into a cache file. Any other
     * URI returns null, and attachImage then gives up without uploading.
     */
    public String resolveImagePath(Uri imageUri) {
        String filePath = null;
        if (imageUri.getAuthority() != null) {
            InputStream in = null;
            try {
                in = getContentResolver().openInputStream(imageUri);
                File file = copyStreamToFile(in);
                filePath = file.getPath();
            } catch (FileNotFoundException e) {
                // On a failed open or copy, a dialog is shown and null is returned.
                new AlertDialog.Builder(this)
                        .setMessage("Unable to retrieve image.")
                        .setIcon(R.drawable.ic_alert_red)
                        .setCancelable(false)
                        .setPositiveButton("Okay",null)
                        .create().show();
            } catch (IOException e) {
                new AlertDialog.Builder(this)
                        .setMessage("Unable to retrieve image.")
                        .setIcon(R.drawable.ic_alert_red)
                        .setCancelable(false)
                        .setPositiveButton("Okay",null)
                        .create().show();
            } finally {
                try {
                    // The stream is closed even when the copy fails. A failure to close shows the
                    // same dialog.
                    if (in != null) in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    new AlertDialog.Builder(this)
                            .setMessage("Unable to retrieve image.")
                            .setIcon(R.drawable.ic_alert_red)
                            .setCancelable(false)
                            .setPositiveButton("Okay",null)
                            .create().show();
                }
            }
        }
        return filePath;
    }

    /**
     * Returns null when the stream is null. Otherwise it copies the stream in 8 KB blocks into a
     * new cache file until read returns -1.
     */
    private File copyStreamToFile(InputStream in) throws IOException{
        OutputStream out = null;
        File file = null;

        if (in != null) {
            byte[] buffer = new byte[8192];
            file = createImageFile();
            out = new FileOutputStream(file);
            int bytesRead;
            try {
                while ((bytesRead = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }

                out.flush();
            } catch (IOException e) {
                // A failed copy still closes the file before the caller shows its dialog.
                out.close();
                throw e;
            }
            try {
                // A failure to close shows a dialog, but the file is still returned to the caller.
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                new AlertDialog.Builder(this)
                        .setMessage("Unable to retrieve image.")
                        .setIcon(R.drawable.ic_alert_red)
                        .setCancelable(false)
                        .setPositiveButton("Okay",null)
                        .create().show();
            }
        }

        return file;
    }

    /**
     * Marks the upload as coming from the member with source "MEMBER". The dialog is configured
     * here and passed to PhotoUploadCallback with the payload.
     */
    void uploadAttachment(Map<String, Object> fileData) {
        Map<String, String> uploadOptions = new HashMap<>();
        // The program name is sent uppercased, the same as in the other attachment
        // requests.
        uploadOptions.put("programName", session.program.name.toUpperCase());
        uploadOptions.put("transactionNo", elrivioDetail.transactionNo);
        uploadOptions.put("recordID", elrivioDetail.recordId);
        uploadOptions.put("source", "MEMBER");
        ProgressDialog uploadProgressDialog = new ProgressDialog(EditElrivioActivity.this);
        uploadProgressDialog.setCancelable(false);
        uploadProgressDialog.setMessage("Uploading..");

        elrivioDetail.uploadAttachment(uploadOptions, fileData, new PhotoUploadCallback(this, uploadProgressDialog, fileData));
    }
}
