/*
 * Connects a card request to EcardDependantFragment's loadingView, showError and renderCard.
 * onCancel makes the loading view visible and only onResult hides it, so a cancel with no later
 * result leaves it showing.
 */
package app.elrivio;

import android.view.View;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.model.ResultCallback;

/**
 * The loading view is hidden on either outcome. Success redraws the card from the MyAccount
 * singleton, and failure shows the server's "Message".
 */
class DependantCardCallback implements ResultCallback {

    final EcardDependantFragment owner;

    DependantCardCallback(EcardDependantFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onCancel() {
        owner.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(Object result, ApiResult error) {
        owner.loadingView.setVisibility(View.GONE);
        if (error != null) {
            // A missing "Message" key passes null to showError.
            String msg = error.messages.get("Message");
            owner.showError(msg);
        } else
            owner.renderCard(MyAccount.getInstance());
    }
}
