/*
 * Runs when Logout is confirmed: ends the session on the shared MyAccount, then clears the account
 * values in the settings rows, which also sends the logout broadcasts.
 */
package app.elrivio;

import android.content.DialogInterface;

import com.zalratra.imedicare.model.MyAccount;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final SettingsItemClickListener outer;
    LogoutConfirmListener(SettingsItemClickListener listener) { outer = listener; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MyAccount.getInstance().handleSessionEnd();
        outer.fragment.clearDetailValues();
    }
}
