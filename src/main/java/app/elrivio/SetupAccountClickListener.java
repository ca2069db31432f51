/*
 * Click listener that starts SetupAccountActivity from the holder fragment's activity. It sets the
 * boolean extra "Setup from eClaims" to true and launches through the fragment's startActivity.
 */
package app.elrivio;

import android.content.Intent;
import android.view.View;

import com.zalratra.imedicare.activity.SetupAccountActivity;

class SetupAccountClickListener implements View.OnClickListener {
	final ElrivioHolderFragment holder;

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this.holder.getActivity(),
				SetupAccountActivity.class);
		intent.putExtra("Setup from eClaims", true);
		this.holder.startActivity(intent);
	}

	SetupAccountClickListener(ElrivioHolderFragment holder) {
		this.holder = holder;
	}
}
