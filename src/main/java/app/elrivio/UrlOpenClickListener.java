/*
 * Dialog button handler that opens the address returned by the company's getPlaystore with a VIEW
 * intent, started from the submit fragment. The dialog and the button index are not used, so any
 * button bound to it does the same thing.
 */
package app.elrivio;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalratra.imedicare.model.Company;

class UrlOpenClickListener implements DialogInterface.OnClickListener {
    final SubmitElrivioFragment fragment;
    final Company link;

    UrlOpenClickListener(SubmitElrivioFragment submitFragment, Company company) {
        fragment = submitFragment;
        link = company;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = link.getPlaystore();
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        fragment.startActivity(intent);
    }
}
