package app.elrivio;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {
    final SubmitElrivioCallback owner;

    FinishOnDismissListener(SubmitElrivioCallback callback) { owner = callback; }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissing the error dialog by any means calls finish() on fragment.getActivity().
        owner.fragment.getActivity().finish();
    }
}
