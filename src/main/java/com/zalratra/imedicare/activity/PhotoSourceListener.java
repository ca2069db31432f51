/*
 * Handles a choice from the photo source dialog of EditElrivioActivity by matching the option text
 * at the tapped index. Take Photo builds a target URI, stores it on the activity as cameraImageUri
 * and starts a camera app that writes the picture there; on a device without a camera it shows an
 * alert instead. Choose From Image Gallery opens an image chooser, and Cancel dismisses the
 * dialog.
 */
package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.zalratra.imedicare.R;

import java.io.File;
import java.util.Date;

class PhotoSourceListener implements DialogInterface.OnClickListener {

    final EditElrivioActivity activity;
    final CharSequence[] options;
    final AlertDialog.Builder builder;

    PhotoSourceListener(EditElrivioActivity activity, CharSequence[] options, AlertDialog.Builder builder) {
        this.activity = activity;
        this.options = options;
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Options are compared by their text, so these strings must match the labels in the
        // options array exactly.
        if (options[which].equals("Take Photo")) {
            if (activity.hasCamera) {
                Log.d("EditElrivioActivity", "hasCamera: " + activity.hasCamera);
                // A timestamped name keeps each capture in its own file, e.g.
                // elrivio_photo_1500000000000.jpg.
                String name = "elrivio_photo_" + String.valueOf(new Date().getTime()) + ".jpg";
                File file = new File(Environment.getExternalStorageDirectory(), name);

                // Below Android 7 a plain file URI is accepted. From Android 7 on, handing one to
                // another app fails, so a FileProvider content URI is used instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    activity.cameraImageUri = Uri.fromFile(file);
                } else {
                    activity.cameraImageUri = android.support.v4.content.FileProvider.getUriForFile(activity, "com.zalratra.imedicare.provider", file);
                }

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraImageUri);

                // resolveActivity returns null when no app can take the capture intent; in that
                // case nothing starts and no message is shown.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    // The request code comes back with the result in onActivityResult; the gallery
                    // below uses 3, so the two results can be told apart.
                    activity.startActivityForResult(intent, 4);
                }
            } else {
                Log.d("EditElrivioActivity", "hasCamera: " + activity.hasCamera);

                builder.setIcon(R.drawable.ic_alert_red)
                        .setCancelable(false)
                        .setTitle("No Camera")
                        .setMessage("Device has no camera.")
                        .setPositiveButton("OK", null)
                        .show();
            }
        } else if (options[which].equals("Choose From Image Gallery")) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");

            activity.startActivityForResult(Intent.createChooser(intent, "Select File"), 3);
        } else if (options[which].equals("Cancel")) {
            dialog.dismiss();
        }
    }
}
