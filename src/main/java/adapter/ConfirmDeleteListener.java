/*
 * Runs when Yes is tapped in the delete confirmation dialog. It gathers the attachment's filename,
 * the account's program name in upper case, and the claim's transaction number and member record
 * id into a map, then asks the claim to delete the attachment, with DeleteCallback handling the
 * outcome.
 */
package adapter;

import android.content.DialogInterface;

import com.zalratra.imedicare.model.MyAccount;

import java.util.HashMap;
import java.util.Map;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DeleteButtonListener owner;

    ConfirmDeleteListener(DeleteButtonListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        MyAccount account = MyAccount.getInstance();
        Map<String, String> attachmentDetails = new HashMap();
        // The position was captured when the cell was bound, so it names the attachment shown at
        // that time.
        attachmentDetails.put("filename", this.owner.adapter.items.get(this.owner.position).filename);
        attachmentDetails.put("programName", account.program.name.toUpperCase());
        attachmentDetails.put("transactionNo", this.owner.adapter.elrivio.transactionNo);
        attachmentDetails.put("recordID", this.owner.adapter.elrivio.memberRecordId);
        this.owner.adapter.elrivio.deleteAttachment(attachmentDetails, new DeleteCallback(this));
    }
}
