/*
 * When a view is clicked, opens the link from the clinic's getPlaystore by sending a VIEW intent
 * for that URL.
 */
package app.elrivio;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalratra.imedicare.model.Company;

class UriClickListener implements View.OnClickListener {
    final Company clinic;
    final ClinicListFragment fragment;

    UriClickListener(ClinicListFragment clinicListFragment, Company company) {
        this.fragment = clinicListFragment;
        this.clinic = company;
    }

    @Override
    public void onClick(View view) {
        String url = this.clinic.getPlaystore();
        // Uri.parse does not validate the text, and startActivity throws ActivityNotFoundException
        // if no app can handle the intent.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        this.fragment.startActivity(intent);
    }
}
