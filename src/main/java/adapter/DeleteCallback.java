/*
 * Receives the outcome of a server-side attachment deletion and passes it to the grid adapter's
 * AttachmentRemovalCallback, removing the cell's item only on success.
 */
package adapter;

import android.util.Log;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

class DeleteCallback implements ResultCallback {
    final ConfirmDeleteListener owner;

    DeleteCallback(ConfirmDeleteListener owner) {
        this.owner = owner;
    }

    public void onCancel() {
        this.owner.owner.adapter.listener.onStart();
    }

    public void onResult(Object object, ApiResult result) {
        // A non-null ApiResult is an error: no item is removed, and the count is passed as null.
        if (result != null) {
            this.owner.owner.adapter.listener.onResult(null, result);
        } else {
            Log.d("ElrivioGridViewAdapter", "Image_Deleted");
            this.owner.owner.adapter.items.remove(this.owner.owner.position);
            this.owner.owner.adapter.notifyDataSetChanged();
            this.owner.owner.adapter.listener.onResult(this.owner.owner.adapter.getCount(), null);
        }
    }
}
