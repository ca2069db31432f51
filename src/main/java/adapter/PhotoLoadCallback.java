package adapter;

import android.graphics.Bitmap;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

/**
 * Puts a loaded image into the holder it was created for.
 */
class PhotoLoadCallback implements ResultCallback {
    final PhotoGridAdapter adapter;
    final PhotoGridAdapter.PhotoGridRowHolder holder;

    PhotoLoadCallback(PhotoGridAdapter adapter, PhotoGridAdapter.PhotoGridRowHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public void onResult(Object object, ApiResult result) {
        // A null result means success. On error the placeholder icon stays.
        if (result == null) {
            Bitmap bitmap = (Bitmap) object;
            holder.imageView.setImageBitmap(bitmap);
        }
    }

    public void onCancel() {
    }
}
