/*
 * Opens a tapped attachment from the claim detail photo grid in WebViewActivity. The title extra
 * is the original filename and the url extra is the attachment's fileType value. Other extras
 * choose how the page is shown: PDFs get the stored filename, while other files are fitted and
 * zoomable. An authorization value from AuthUtils is passed along as "auth".
 */
package adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.activity.WebViewActivity;
import com.zalratra.imedicare.model.Attachment;
import com.zalratra.imedicare.utility.AuthUtils;
import com.zalratra.imedicare.utility.FileTypeUtils;

class ElrivioDetailItemClickListener implements AdapterView.OnItemClickListener {
    final ElrivioDetailAdapter adapter;

    ElrivioDetailItemClickListener(ElrivioDetailAdapter adapter) {
        this.adapter = adapter;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from the detail grid are handled; other AdapterViews using this listener do
        // nothing.
        if (parent.getId() == R.id.elrivio_detail_gridView) {
            Attachment attachment = (Attachment) parent.getItemAtPosition(position);

            Intent intent = new Intent(this.adapter.context, WebViewActivity.class);
            intent.putExtra("title", attachment.originalFilename);
            intent.putExtra("url", attachment.fileType);
            intent.putExtra("allowRefresh", true);
            // For a PDF, fitContent is set only when this check passes.
            if (FileTypeUtils.isImage(attachment.originalFilename) && attachment.fileType.startsWith("file://")) {
                intent.putExtra("fitContent", true);
            }

            if (FileTypeUtils.isPdf(attachment.originalFilename)) {
                intent.putExtra("isPdf", true);
                intent.putExtra("fileName", attachment.filename);
            } else {
                intent.putExtra("fitContent", true);
                intent.putExtra("allowZoom", true);
            }

            // Credentials passed to the web view for attachment access
            String auth = AuthUtils.createAuthorization("ATTACHMENT_USERNAME", "ATTACHMENT_PASSWORD");
            intent.putExtra("auth", auth);
            this.adapter.context.startActivity(intent);
        }
    }
}
