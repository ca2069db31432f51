package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.Clinic;
import com.zalratra.imedicare.model.ClinicCollection;
import com.zalratra.imedicare.model.MyAccount;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Rates the clinic given by the "mastercode" extra: stars, a comment and an optional photo from the
 * gallery (request code 100) or the camera (200). A member without a company fills in the e-mail
 * form first (300).
 */
public class ClinicRatingActivity extends AppCompatActivity {

    Uri photoUri;
    private Clinic clinic;
    private RatingBar ratingBar;
    private EditText commentsField;
    private ImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_rating);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        clinic = ClinicCollection.getInstance().getClinicsById().get(getIntent().getStringExtra("mastercode"));
        setTitle("Rate " + clinic.getName());
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        commentsField = (EditText) findViewById(R.id.etComments);
        photoView = (ImageView) findViewById(R.id.ivPhoto);
    }

    public void addPhotoAction(View view) {
        CharSequence[] items = {"Take Photo", "Choose From Image Gallery", "Cancel"};
        new AlertDialog.Builder(this)
                .setTitle("Add Photo")
                .setItems(items, new ClinicRatingPhotoDialogListener(this, items))
                .show();
    }

    public void submitAction(View view) {
        if (ratingBar.getRating() == 0) {
            new AlertDialog.Builder(this).setTitle("Oops.. Unable to proceed").setMessage("Please rate the clinic.")
                    .setPositiveButton("Okay", null).show();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("Rate Clinic")
                .setMessage("Submit your rating of " + clinic.getName() + "?")
                .setPositiveButton("Submit", new ClinicRatingEmailListener(this))
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Sends the rating with the member's details and the photo, when there is one.
     */
    void submitRating() {
        MyAccount account = MyAccount.getInstance();
        Map<String, String> params = new HashMap<>();
        params.put("mastercode", clinic.getMastercode());
        params.put("rating", String.valueOf((int) ratingBar.getRating()));
        params.put("comments", commentsField.getText().toString().trim());
        params.put("name", account.name == null ? "" : account.name);
        params.put("email", account.email == null ? "" : account.email);
        params.put("company", account.company == null ? "" : account.company);

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Submitting rating..");
        progressDialog.setCanceledOnTouchOutside(false);
        clinic.rate(params, copyPhoto(), new RateClinicCallback(this, progressDialog));
    }

    /**
     * The photo as a file of its own in the cache, or null without a photo.
     */
    private File copyPhoto() {
        if (photoUri == null) {
            return null;
        }
        File file = new File(getCacheDir(), "rating_photo.jpg");
        try (InputStream in = getContentResolver().openInputStream(photoUri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            if (requestCode == 200) {
                photoUri = null;
            }
            return;
        }
        if (requestCode == 100 && data != null) {
            photoUri = data.getData();
        } else if (requestCode == 300) {
            submitRating();
            return;
        }
        if (photoUri != null) {
            try (InputStream in = getContentResolver().openInputStream(photoUri)) {
                photoView.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (Exception e) {
                e.printStackTrace();
            }
            photoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
