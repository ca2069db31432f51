package app.elrivio;

import android.content.Intent;
import android.view.View;

import com.zalratra.imedicare.activity.FamilyListActivity;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

/**
 * Unlike FamilyListResponseHandler, this has no checkCard branch and does not check the host
 * activity before opening FamilyListActivity.
 */
class FamilyListCallbackHandler implements ResultCallback {

    final ECardFragment owner;

    FamilyListCallbackHandler(ECardFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onCancel() {
        owner.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(Object results, ApiResult errorResponse) {
        owner.loadingView.setVisibility(View.GONE);

        if (errorResponse != null) {
            String message = errorResponse.messages.get("Message");
            owner.showError(message);
        } else {
            Intent intent = new Intent(owner.getActivity(), FamilyListActivity.class);
            owner.startActivityForResult(intent, 200);
        }
    }
}
