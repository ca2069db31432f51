/*
 * Marks the held ECardHolderFragment as needing a reload whenever this broadcast arrives, by
 * setting its pendingReload flag rather than reloading at once.
 */
package app.elrivio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class AccountChangeReceiver extends BroadcastReceiver {

    final ECardHolderFragment holder;

    AccountChangeReceiver(ECardHolderFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("ECardHolderFragment", "Account change");
        this.holder.pendingReload = true;
    }
}
