package app.elrivio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the holder's selected fragment, then sets the static dataLoaded flag.
 */
class ReloadReceiver extends BroadcastReceiver {
	final ElrivioHolderFragment holder;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.holder.showSelectedFragment();

		ElrivioHolderFragment.dataLoaded = true;
	}

	ReloadReceiver(ElrivioHolderFragment holder) {
		super();
		this.holder = holder;
	}
}
