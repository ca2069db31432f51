/*
 * When the agreement text is tapped, opens the terms-of-use page in WebViewActivity, passing a
 * title, the page address and allowRefresh as one Bundle of extras.
 */
package app.elrivio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalratra.imedicare.activity.WebViewActivity;

class TermsOfUseClickListener implements View.OnClickListener {
	final AccountSetupFragment fragment;

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.fragment.getActivity(),
				WebViewActivity.class);
		Bundle args = new Bundle();
		// Extras are matched by key string, so a renamed key here is not found under its old name.
		args.putString("title", "Terms of Use");
		args.putString("url",
				"https://app.clinicportal.example/v2/app/info/TOU_pdf.html");
		args.putBoolean("allowRefresh", true);
		intent.putExtras(args);
		this.fragment.startActivity(intent);
	}

	TermsOfUseClickListener(AccountSetupFragment fragment) {
		this.fragment = fragment;
	}
}
