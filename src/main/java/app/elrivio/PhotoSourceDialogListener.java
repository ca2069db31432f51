/*
 * Acts on the choice made in the photo source dialog by its index: 0 opens a content picker
 * limited to images, 1 takes a picture with the camera, and 2 closes the dialog. For the camera it
 * first stores hasCamera and photoUri on the fragment, so the fragment can find the written image
 * when the REQUEST_PHOTO_CAMERA result returns. Without a camera, the builder passed in is reused
 * to show an alert.
 */
package app.elrivio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.zalratra.imedicare.R;

import java.io.File;
import java.util.Date;

class PhotoSourceDialogListener implements DialogInterface.OnClickListener {
    final AlertDialog.Builder builder;
    final SubmitElrivioFragment fragment;

    PhotoSourceDialogListener(SubmitElrivioFragment
                                submitFragment, AlertDialog.Builder alertBuilder) {
        fragment = submitFragment;
        builder = alertBuilder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any index other than 0, 1 or 2 does nothing.
        switch (which) {
            case 0:
                Intent galleryIntent = new Intent("android.intent.action.GET_CONTENT");
                galleryIntent.setType("image/*");
                fragment.startActivityForResult(galleryIntent, SubmitElrivioFragment.REQUEST_PHOTO_GALLERY);
                break;
            case 1:
                PackageManager packageManager = fragment.getActivity().getPackageManager();

                // hasCamera records whether the device has a camera; only then is a
                // capture file prepared.
                fragment.hasCamera = packageManager.hasSystemFeature("android.hardware.camera");
                if (fragment.hasCamera) {

                    // A millisecond timestamp keeps each capture's name distinct, e.g.
                    // elrivio_photo_<ms>.jpg.
                    String fileName = "elrivio_photo_" + String.valueOf(new Date().getTime()) + ".jpg";
                    // The image file goes at the top of external storage; the camera app writes to
                    // it through the "output" extra.
                    File photoFile = new File(Environment.getExternalStorageDirectory(), fileName);

                    // Below API 24 a plain file URI is passed. From 24 on, a content URI from the
                    // FileProvider is used, because the platform refuses file URIs handed to other
                    // apps.
                    if (Build.VERSION.SDK_INT < 24) {
                        fragment.photoUri = Uri.fromFile(photoFile);
                    } else {
                        fragment.photoUri = FileProvider.getUriForFile(fragment.getActivity()
                                , "com.zalratra.imedicare.provider", photoFile);
                    }

                    Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                    cameraIntent.putExtra("output", fragment.photoUri);
                    // The capture starts only when some activity can handle the intent; if none
                    // can, nothing is shown and photoUri stays set.
                    if (cameraIntent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
                        fragment.startActivityForResult(cameraIntent, SubmitElrivioFragment.REQUEST_PHOTO_CAMERA);
                    }
                    break;
                } else {
                    // Not cancelable, so the user must press OK to close the alert.
                    builder.setIcon(R.drawable.ic_alert_red)
                            .setCancelable(false)
                            .setTitle("No Camera")
                            .setMessage("Device has no camera.")
                            .setPositiveButton("OK", null)
                            .show();
                }
                break;
            case 2:
                dialog.dismiss();
        }
    }
}
