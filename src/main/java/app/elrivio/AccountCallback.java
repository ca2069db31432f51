/*
 * Receives the profile lookup for EcardDependantFragment. On error it hides loading and shows the
 * server message. With records it stores the selected record id on the MyAccount singleton and
 * loads that card. Otherwise it renders the singleton's own card.
 */
package app.elrivio;

import android.view.View;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.model.ProfileCallback;

import java.util.ArrayList;
import java.util.Map;

class AccountCallback implements ProfileCallback {
  final EcardDependantFragment owner;

  AccountCallback(EcardDependantFragment fragment) {
    owner = fragment;
  }

  @Override
  public void onCancel() {
    owner.loadingView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onResult(Object records, boolean hasRecords,
      ApiResult error) {
    if (error != null) {
      owner.loadingView.setVisibility(View.GONE);
      String message = error.messages.get("Message");
      owner.showError(message);
    } else {
      if (hasRecords) {
        // Default to the first record when none is selected yet
        if (owner.selectedRecordId.equals("")) {
          // Whenever hasRecords is true, records must be a non-empty ArrayList of maps, or the
          // cast or get(0) throws.
          owner.selectedRecordId = (String) ((ArrayList<Map<String, Object>>) records)
              .get(0).get("memberRecordId");
        }
        MyAccount.getInstance().recordId = owner.selectedRecordId;
        owner.loadCardRecord();
      } else {
        owner.loadingView.setVisibility(View.GONE);
        owner.renderCard(MyAccount.getInstance());
      }
    }
  }
}
