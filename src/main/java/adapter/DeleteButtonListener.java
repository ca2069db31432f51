/*
 * Handles a tap on a grid cell's delete button. If the claim has no transaction number, the
 * attachment is removed from the local list at once, with no dialog and no server call. Otherwise
 * a Yes/No dialog is shown, and ConfirmDeleteListener carries out the deletion.
 */
package adapter;

import android.app.AlertDialog;
import android.view.View;

class DeleteButtonListener implements View.OnClickListener {
    final PhotoGridAdapter adapter;
    final int position;

    DeleteButtonListener(PhotoGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(View v) {
        if (this.adapter.elrivio.transactionNo == null) {
            this.adapter.listener.onStart();
            this.adapter.items.remove(this.position);
            this.adapter.notifyDataSetChanged();
            this.adapter.listener.onResult(this.adapter.getCount(), null);
            return;
        }
        // The dialog is not cancelable, so only Yes or No closes it.
        new AlertDialog.Builder(this.adapter.context).setTitle("Delete").setMessage("Are you sure you want to delete this photo?").setCancelable(false).setPositiveButton("Yes", new ConfirmDeleteListener(this)).setNegativeButton("No", new CancelDialogListener(this)).create().show();
    }
}
