/*
 * Broadcast receiver that makes its ElrivioHolderFragment reattach its content on every intent it
 * receives; the intent's contents are ignored.
 */
package app.elrivio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
	final ElrivioHolderFragment holder;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.holder.reattach();
	}

	RefreshReceiver(ElrivioHolderFragment holder) {
		super();
		this.holder = holder;
	}
}
