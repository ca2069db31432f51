package app.elrivio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Shows the holder's selected fragment, then sets the static canAddElrivio flag.
 */
class ReloadReceiver extends BroadcastReceiver {
	final ElrivioHolderFragment holder;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.holder.showSelectedFragment();

		ElrivioHolderFragment.canAddElrivio = true;
	}

	ReloadReceiver(ElrivioHolderFragment holder) {
		super();
		this.holder = holder;
	}
}
