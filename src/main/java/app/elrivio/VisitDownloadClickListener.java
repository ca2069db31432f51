/*
 * Opens the company's store link, as getPlaystore returns it, with a view intent. The intent is
 * started from the visit fragment when the bound view is tapped.
 */
package app.elrivio;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalratra.imedicare.model.Company;

class VisitDownloadClickListener implements View.OnClickListener {
	final ElrivioVisitFragment owner;
	final Company company;

    VisitDownloadClickListener(ElrivioVisitFragment fragment, Company company) {
        this.owner = fragment;
        this.company = company;
    }

    @Override
    public void onClick(View view) {
        String url = this.company.getPlaystore();
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        this.owner.startActivity(intent);
    }
}
