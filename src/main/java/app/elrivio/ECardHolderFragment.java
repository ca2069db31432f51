package app.elrivio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.MyAccount;

/**
 * Shows either a not-set-up message or a child e-card fragment. It is rebuilt through broadcasts
 * with the "accountChange" action.
 */
public class ECardHolderFragment extends android.support.v4.app.k {
    private FrameLayout ecardHolderView;
    private RelativeLayout ecardContainer;
    /**
     * Read in R(): when true, the content is rebuilt once and the flag cleared.
     */
    boolean pendingReload = false;

    public ECardHolderFragment() {
    }

    public static ECardHolderFragment newInstance() {
        return new ECardHolderFragment();
    }

    @Override
    public void P() {
        Log.d("ECardHolderFragment", "onDetach");
        super.P();
        // Unregisters the same receiver instance that a(Context) registered; the two calls must
        // stay paired.
        a.b.g.a.e.a(this.e()).a(this.accountChangeReceiver);
    }

    @Override
    public void R() {
        Log.d("ECardHolderFragment", "onResume");
        super.R();
        if (this.pendingReload) {
            this.loadEcardView();
            this.pendingReload = false;
        }

    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("ECardHolderFragment", "onCreateView");
        this.ecardHolderView = (FrameLayout) inflater.inflate(R.layout.fragment_ecard_holder, container, false);
        return this.ecardHolderView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        this.loadEcardView();
    }

    private void loadEcardView() {
        // Drops the previous container so repeated loads do not stack views.
        if (this.ecardContainer != null) {
            this.ecardHolderView.removeView(this.ecardContainer);
        }

        if (!MyAccount.getInstance().loggedIn) {
            this.ecardContainer = (RelativeLayout) this.e().getLayoutInflater()
                    .inflate(R.layout.layout_account_not_setup, (ViewGroup) null);
            TextView notSetupText = (TextView) this.ecardContainer.findViewById(R.id.textView_account_not_setup);
            notSetupText.setText(R.string.ecard_account_not_setup);
            // -1, -1 are MATCH_PARENT for width and height.
            this.ecardHolderView.addView(this.ecardContainer, -1, -1);
        } else if (MyAccount.getInstance().isDependent) {
            android.support.v4.app.C dependantTransaction = this.q().a();
            dependantTransaction.b(R.id.fragment_ecard_holder, EcardDependantFragment.newInstance(), "eCardDependantFragment");
            dependantTransaction.a();
        } else {
            android.support.v4.app.C transaction = this.q().a();
            transaction.b(R.id.fragment_ecard_holder, ECardFragment.newInstance(), "eCardFragment");
            transaction.a();
        }

    }

    @Override
    public void a(Context context) {
        Log.d("ECardHolderFragment", "onAttach");
        super.a(context);
        IntentFilter filter = new IntentFilter("accountChange");
        a.b.g.a.e.a(this.e()).a(this.accountChangeReceiver, filter);
    }

    /**
     * Built with the fragment, so it already exists when a(Context) registers it.
     */
    private BroadcastReceiver accountChangeReceiver = new AccountChangeReceiver(this);
}
