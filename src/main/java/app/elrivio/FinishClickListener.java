/*
 * Closes the activity hosting the submitting fragment when any button of its success dialog is
 * pressed.
 */
package app.elrivio;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final SubmitResultCallback owner;

    FinishClickListener(SubmitResultCallback callback) {
        this.owner = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.owner.getActivity().finish();
    }
}
