/*
 * Receives a profile reply for ECardFragment: onCancel shows its loading view, and onResult hides
 * it, then shows the error text or opens the next screen. checkCard chooses between
 * openMultipleRecords with request code 300 and FamilyListActivity started for result with code
 * 200. Neither runs unless the host activity exists and is not finishing.
 */
package app.elrivio;

import android.content.Intent;
import android.view.View;

import com.zalratra.imedicare.activity.FamilyListActivity;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ProfileCallback;

class FamilyListResponseHandler implements ProfileCallback {

    final ECardFragment owner;

    FamilyListResponseHandler(ECardFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onCancel() {
        owner.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(Object results, boolean checkCard, ApiResult errorResponse) {
        owner.loadingView.setVisibility(View.GONE);

        if (errorResponse != null) {
            String message = errorResponse.messages.get("Message");
            owner.showError(message);
        } else {
            if (checkCard) {
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    owner.openMultipleRecords(300);
                }
            } else {
                if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
                    Intent intent = new Intent(owner.getActivity(), FamilyListActivity.class);
                    owner.startActivityForResult(intent, 200);
                }
            }
        }
    }
}
