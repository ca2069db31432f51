/*
 * Forwards a broadcast to ElrivioHolderFragment.loadEclaims. The actions that reach it are set
 * where it is registered, and it keeps the holder referenced while registered.
 */
package app.elrivio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Any broadcast it is registered for makes the holder load eclaims again. The intent is not read.
 */
class LoadEclaimsReceiver extends BroadcastReceiver {
	final ElrivioHolderFragment holder;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.holder.loadEclaims();
	}

	LoadEclaimsReceiver(ElrivioHolderFragment holder) {
		super();
		this.holder = holder;
	}
}
