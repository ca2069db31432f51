package app.elrivio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Any broadcast received makes the clinic list fragment reattach itself. The intent contents are
 * ignored.
 */
class ClinicUpdateReceiver extends BroadcastReceiver {
	final ClinicListFragment owner;

    ClinicUpdateReceiver(ClinicListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.owner.reattach();
    }
}
