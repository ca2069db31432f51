package app.elrivio;

import android.content.Intent;
import android.view.View;

import com.zalratra.imedicare.activity.FamilyListActivity;
import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ResultCallback;

/**
 * Unlike FamilyListResponseHandler, this has no checkCard branch. Like it, FamilyListActivity is
 * opened only while there is a host activity that is not finishing.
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
        } else if (owner.getActivity() != null && !owner.getActivity().isFinishing()) {
            Intent intent = new Intent(owner.getActivity(), FamilyListActivity.class);
            owner.startActivityForResult(intent, 200);
        }
    }
}
