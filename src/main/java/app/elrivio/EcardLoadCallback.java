/*
 * Handles the e-card profile request for ECardFragment. On both error and success,
 * showEcardDisabledMessage is checked before anything else is shown. A null result with no error
 * shows a fixed retry message. When the server reports several records, the first record's id is
 * stored and a record-specific load is started with loadEcardByRecord. Otherwise the card is drawn
 * from the fragment's account.
 */
package app.elrivio;

import android.view.View;

import java.util.ArrayList;
import java.util.Map;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ProfileCallback;

/**
 * onCancel shows the loading view. onResult hides it before acting on the result.
 */
class EcardLoadCallback implements ProfileCallback {

    final ECardFragment owner;

    EcardLoadCallback(ECardFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onCancel() {
        owner.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(Object results, boolean multipleRecords, ApiResult errorResponse) {
        owner.loadingView.setVisibility(View.GONE);

        // showEcardDisabledMessage gets the first chance. The server "Message" is shown only when it
        // returns false.
        if (errorResponse != null) {
            if (owner.showEcardDisabledMessage()) {
                return;
            }

            owner.loadingView.setVisibility(View.GONE);
            String message = errorResponse.messages.get("Message");
            owner.showError(message);
        }
        else if (results == null) {
            owner.loadingView.setVisibility(View.GONE);
            owner.showError("Server error, please try again");
        } else {
            // With multipleRecords the results are a list of maps, and the list must be non-empty. The
            // first memberRecordId becomes both the static recordId and the account's recordId.
            if (multipleRecords) {
                // The cast is unchecked, so a list of another element type only fails when an
                // element is read on the next line.
                ArrayList<Map<String, String>> cards = (ArrayList<Map<String, String>>) results;
                // recordId is static, so the value stays set beyond this ECardFragment instance.
                ECardFragment.recordId = cards.get(0).get("memberRecordId");
                owner.account.recordId = ECardFragment.recordId;
                // The second load starts only after the account already holds the chosen record
                // id.
                owner.loadEcardByRecord();
            } else {
                if (owner.showEcardDisabledMessage()) {
                    return;
                }

                owner.loadingView.setVisibility(View.GONE);
                owner.renderCard(owner.account);
            }
        }
    }
}
