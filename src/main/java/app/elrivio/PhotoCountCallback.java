/*
 * Runs when an attachment removal finishes and sets the photo label from the attachment adapter's
 * current count, for example "Number of photos: 3". The result and error are not read, and onStart
 * does nothing.
 */
package app.elrivio;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.AttachmentRemovalCallback;

class PhotoCountCallback implements AttachmentRemovalCallback {
    final SubmitElrivioFragment fragment;

    PhotoCountCallback(SubmitElrivioFragment submitFragment) {
        fragment = submitFragment;
    }

    @Override
    public void onResult(Object result, ApiResult error) {
        fragment.attachmentTitleTextView.setText("Number of photos: " + fragment.attachmentAdapter.getCount());
    }

    @Override
    public void onStart() {
    }
}
