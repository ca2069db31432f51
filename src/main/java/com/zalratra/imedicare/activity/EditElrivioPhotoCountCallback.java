/*
 * Wraps an attachment removal. onStart shows the progress dialog. onResult dismisses it and
 * redraws the photo count from the adapter, whatever the result.
 */
package com.zalratra.imedicare.activity;

import android.app.ProgressDialog;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.AttachmentRemovalCallback;

class EditElrivioPhotoCountCallback implements AttachmentRemovalCallback {
    final EditElrivioActivity activity;
    final ProgressDialog dialog;

    EditElrivioPhotoCountCallback(EditElrivioActivity activity,
                                 ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onStart() {
        dialog.show();
    }

    @Override
    public void onResult(Object object, ApiResult result) {
        dialog.dismiss();

        // The count comes from the adapter, so it shows whatever the grid holds after the removal.
        activity.gridViewTitleTextView.setText("Number of photos: " + activity.photoGridAdapter.getCount());
    }
}
