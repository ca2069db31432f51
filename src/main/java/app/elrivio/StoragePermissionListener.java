/*
 * Dialog button that asks the system for write access to external storage. The answer reaches
 * WebPdfFragment's permission-result callback with request code 100.
 */
package app.elrivio;

import android.Manifest;
import android.content.DialogInterface;

class StoragePermissionListener implements DialogInterface.OnClickListener {

    final WebPdfFragment fragment;

    StoragePermissionListener(WebPdfFragment webPdfFragment) {
        fragment = webPdfFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
    }
}
