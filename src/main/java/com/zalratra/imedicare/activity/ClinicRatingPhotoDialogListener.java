/*
 * Acts on the choice made in the clinic photo dialog by comparing the tapped label's text. A
 * gallery pick starts a GET_CONTENT request for images with request code 100. "Take Photo" names a
 * file by timestamp, stores its URI in the activity's photoUri and starts the camera with request
 * code 200. "Cancel" dismisses the dialog.
 */
package com.zalratra.imedicare.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.Date;

class ClinicRatingPhotoDialogListener implements DialogInterface.OnClickListener {
    final ClinicRatingActivity activity;
    final CharSequence[] items;

    ClinicRatingPhotoDialogListener(ClinicRatingActivity activity, CharSequence[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Matched by label text rather than by position, so the labels must equal these strings
        // exactly.
        if (this.items[which].equals("Choose From Image Gallery")) {
            Intent pickIntent = new Intent();
            pickIntent.setType("image/*");
            pickIntent.setAction("android.intent.action.GET_CONTENT");
            pickIntent.addCategory("android.intent.category.OPENABLE");
            this.activity.startActivityForResult(pickIntent, 100);
        } else if (this.items[which].equals("Take Photo")) {
            StringBuilder nameBuilder = new StringBuilder();
            nameBuilder.append("rate_clinic_photo_");
            // The current time in milliseconds gives each capture its own file name.
            nameBuilder.append(String.valueOf((new Date()).getTime()));
            nameBuilder.append(".jpg");
            String fileName = nameBuilder.toString();
            File photoFile = new File(Environment.getExternalStorageDirectory(), fileName);
            // From API 24 on, file URIs must be shared through the content provider.
            if (Build.VERSION.SDK_INT < 24) {
                // Kept on the activity because the camera writes to this URI and the result
                // handler must know which file to read.
                this.activity.photoUri = Uri.fromFile(photoFile);
            } else {
                // The authority must match the FileProvider declared for the app, or getUriForFile
                // throws.
                this.activity.photoUri = android.support.v4.content.FileProvider.getUriForFile(this.activity.getApplicationContext(), "com.zalratra.imedicare.provider", photoFile);
            }

            Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            // "output" is the MediaStore.EXTRA_OUTPUT key, which tells the camera where to write
            // the full-size image.
            captureIntent.putExtra("output", this.activity.photoUri);
            // If no camera app can handle the intent, nothing starts, but photoUri has already
            // been set.
            if (captureIntent.resolveActivity(this.activity.getPackageManager()) != null) {
                this.activity.startActivityForResult(captureIntent, 200);
            }
        } else if (this.items[which].equals("Cancel")) {
            dialog.dismiss();
        }

    }
}
