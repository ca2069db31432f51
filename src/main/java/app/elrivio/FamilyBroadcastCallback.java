/*
 * Relays the outcome of a family request to local broadcast receivers. Before each broadcast it
 * updates the static loaded flag and status message on ElrivioHolderFragment, so a receiver can
 * read them as soon as the intent arrives.
 */
package app.elrivio;

import android.support.v4.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ProfileCallback;

/**
 * All three phases use the "elrivioGetFamily" intent; the "action" extra is "beforeSend", "onError"
 * or "onSuccess".
 */
final class FamilyBroadcastCallback implements ProfileCallback {
	/**
	 * Used only to get the LocalBroadcastManager instance for each broadcast.
	 */
	final Context appContext;

	FamilyBroadcastCallback(final Context context) {
		this.appContext = context;
	}

	@Override
	public void onCancel() {
		// Cleared first so receivers of "beforeSend" see the family as not loaded.
		ElrivioHolderFragment.familyLoaded = false;
		final Intent intent = new Intent("elrivioGetFamily");
		intent.putExtra("action", "beforeSend");
		LocalBroadcastManager.getInstance(this.appContext).sendBroadcast(intent);
	}
	
	@Override
	public void onResult(Object obj, boolean success, ApiResult result) {
		// Any non-null result counts as failure, whatever the success flag says; the loaded flag
		// is left as it was.
		if (result != null) {
			String msg = result.messages.get("Message");
			if (msg == null) {
				msg = "Unable to process your request. Please try again later.";
			}
			ElrivioHolderFragment.statusMessage = msg;
			final Intent intent = new Intent("elrivioGetFamily");
			intent.putExtra("action", "onError");
			LocalBroadcastManager.getInstance(this.appContext).sendBroadcast(intent);
			return;
		}
		// Setting the flag and clearing the message before broadcasting means receivers never read
		// an earlier error text.
		ElrivioHolderFragment.familyLoaded = true;
		ElrivioHolderFragment.statusMessage = null;
		final Intent intent = new Intent("elrivioGetFamily");
		intent.putExtra("action", "onSuccess");
		LocalBroadcastManager.getInstance(this.appContext).sendBroadcast(intent);
	}

}
