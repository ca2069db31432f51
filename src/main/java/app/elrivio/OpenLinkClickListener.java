/*
 * A dialog button listener that opens the company's Play Store address in a viewing app and then
 * cancels the dialog.
 */
package app.elrivio;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalratra.imedicare.model.Company;

class OpenLinkClickListener implements DialogInterface.OnClickListener {
    final VerifyAccountFragment fragment;
    final Company info;

    OpenLinkClickListener(VerifyAccountFragment fragment, Company info) {
        this.fragment = fragment;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        String url = info.getPlaystore();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The activity is started through the fragment, which must still be attached when the
        // button is tapped.
        fragment.startActivity(intent);
        dialog.cancel();
    }
}
