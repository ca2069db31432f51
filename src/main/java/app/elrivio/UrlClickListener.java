/*
 * Opens the address returned by the company's getPlaystore with a VIEW intent, so the system picks
 * an app to show it. The fragment starts the activity, and the address is read at click time.
 */
package app.elrivio;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalratra.imedicare.model.Company;

class UrlClickListener implements View.OnClickListener {
    final ElrivioFragment fragment;
    final Company link;


    UrlClickListener(ElrivioFragment elrivioFragment, Company company) {


        fragment = elrivioFragment;
        link = company;
    }

    @Override
    public void onClick(View view) {
        String url = link.getPlaystore();

        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));

        fragment.startActivity(intent);
    }
}
