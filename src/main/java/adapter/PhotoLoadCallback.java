package adapter;

import android.graphics.Bitmap;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

/**
 * Puts a loaded image into the holder it was created for, while the holder still waits for it.
 */
class PhotoLoadCallback implements ResultCallback {
    final PhotoGridAdapter adapter;
    final PhotoGridAdapter.PhotoGridRowHolder holder;

    PhotoLoadCallback(PhotoGridAdapter adapter, PhotoGridAdapter.PhotoGridRowHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public void onResult(Object object, ApiResult result) {
        // A null result means success. On error, or once the cell shows another attachment, the
        // cell stays as it is.
        if (result == null && holder.imageView.getTag() == this) {
            Bitmap bitmap = (Bitmap) object;
            holder.imageView.setImageBitmap(bitmap);
        }
    }

    public void onCancel() {
    }
}
