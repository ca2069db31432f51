/*
 * Shows an alert with a message and an Okay button that the user cannot cancel, and can report
 * when it is dismissed. Callers build it with one of the newInstance factories and then call show.
 * Each factory stores the message in the arguments bundle and sets the static listener, so the
 * listener belongs to whichever instance was created last.
 */
package app.elrivio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zalratra.imedicare.R;

public class MessageDialog extends DialogFragment {
    /**
     * Being static, this field is shared by every instance. The one-argument factory resets it to
     * null.
     */
    private static DialogInterface.OnDismissListener dismissListener;

    public static MessageDialog newInstance(String message, DialogInterface.OnDismissListener listener) {
        MessageDialog messageDialog = new MessageDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        messageDialog.setArguments(bundle);
        dismissListener = listener;
        return messageDialog;
    }

    public static MessageDialog newInstance(String message) {
        MessageDialog messageDialog = new MessageDialog();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        messageDialog.setArguments(bundle);
        dismissListener = null;
        return messageDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // If no message was stored, a generic fallback text is shown instead.
        String message = getArguments().getString("message");
        if (message == null) {
            message = "Unable to process your request. Please try again later.";
        }
        // With cancel turned off, neither the back key nor a tap outside the dialog closes it, so
        // only the Okay button does.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity()).setIcon(R.drawable.ic_alert_red).setMessage(message).setPositiveButton("Okay", new DismissClickListener(this)).create();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The listener is optional; with the one-argument factory it stays null, and dismissal is
        // not reported.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialogInterface);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        // commitAllowingStateLoss lets show run after the activity has saved its state, where
        // commit would throw IllegalStateException. The cost is that the add can be lost if the
        // activity is later restored.
        transaction.commitAllowingStateLoss();
    }
}
