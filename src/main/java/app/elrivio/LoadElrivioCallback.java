/*
 * Receives the login-agreement result requested by ElrivioHolderFragment.loadEclaims and swaps the
 * holder's container to the next screen. onCancel shows the loading dialog that loadEclaims built,
 * and onResult dismisses it first. An error shows a MessageDialog. On success,
 * AccountDisabledFragment opens when loginEnabled is "N", and SetPasswordEclaimsFragment opens
 * otherwise.
 */
package app.elrivio;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentTransaction;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

class LoadElrivioCallback implements ResultCallback {
    final ElrivioHolderFragment holder;
    final ProgressDialog dialog;

    LoadElrivioCallback(ElrivioHolderFragment holder, ProgressDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.show();
    }

    @Override
    public void onResult(Object result, ApiResult error) {
        dialog.dismiss();

        if (error != null) {
            // The error text is taken from the "Message" key, and a dialog is shown only when
            // newInstance returns one.
            String errorString = error.messages.get("Message");
            MessageDialog messageDialog = MessageDialog.newInstance(errorString);
            if (messageDialog != null) {
                messageDialog.show(holder.getActivity().getSupportFragmentManager(), "ElrivioHolderFragment");
            }
        } else {
            // This reads holder.account, which showSelectedFragment sets before loadEclaims can
            // run.
            if (holder.account.loginEnabled.equals("N")) {
                FragmentTransaction fragmentTransaction = holder.getFragmentManager().beginTransaction();
                // No back stack entry is added, so Back does not bring back the earlier content of
                // the holder container.
                fragmentTransaction.replace(R.id.fragment_elrivio_holder, new AccountDisabledFragment(), "AccountDisabledElrivioFragment");
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                FragmentTransaction fragmentTransaction = holder.getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_elrivio_holder, new SetPasswordEclaimsFragment(), "ElrivioSetPasswordFragment");
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }

}
