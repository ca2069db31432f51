/*
 * Loads the claim's attachments into the photo grid. onCancel shows the progress dialog and
 * onResult dismisses it. On failure the current attachments stay as they are. On success they are
 * replaced by the map's values, and the grid and photo count are refreshed.
 */
package com.zalratra.imedicare.activity;

import android.app.ProgressDialog;
import android.util.Log;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

import java.util.LinkedHashMap;

class EditElrivioPhotosCallback implements ResultCallback {
    final EditElrivioActivity activity;
    final ProgressDialog dialog;

    EditElrivioPhotosCallback(EditElrivioActivity activity,
                             ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.show();
    }

    @Override
    public void onResult(Object object, ApiResult result) {
        dialog.dismiss();

        if (result != null) {
            // No error is shown, and the grid keeps its earlier photos.
            return;
        }

        activity.attachments.clear();

        LinkedHashMap map = (LinkedHashMap) object;
        Log.d("EditElrivioActivity", String.valueOf(map.size()));
        // The values are added in the map's insertion order, so the grid order follows the
        // response.
        activity.attachments.addAll(map.values());
        activity.photoGridAdapter.notifyDataSetChanged();
        activity.gridViewTitleTextView.setText("Number of photos: " + activity.photoGridAdapter.getCount());
    }
}
