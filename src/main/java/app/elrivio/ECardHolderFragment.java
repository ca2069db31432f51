/*
 * Hosts the e-card area and fills it according to the MyAccount singleton: a not-set-up message
 * view when logged out, EcardDependantFragment for a dependent, otherwise ECardFragment, the last
 * two placed into R.id.fragment_ecard_holder. The choice is made in loadEcardView, which runs once
 * the view exists and again in onResume when pendingReload is set. An AccountChangeReceiver is
 * registered for local "accountChange" broadcasts between onAttach and onDetach.
 */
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

public class ECardHolderFragment extends android.support.v4.app.Fragment {
    /**
     * Root FrameLayout returned from onCreateView; loadEcardView adds and removes the message view
     * inside it, so it must be inflated before any load.
     */
    private FrameLayout ecardHolderView;
    /**
     * The not-set-up message view last added to the root, kept so the next load can remove it
     * before another is added. Only the logged-out branch assigns it.
     */
    private RelativeLayout ecardContainer;
    /**
     * Read in onResume(): when true, the content is rebuilt once and the flag cleared.
     */
    boolean pendingReload = false;

    public ECardHolderFragment() {
    }

    public static ECardHolderFragment newInstance() {
        return new ECardHolderFragment();
    }

    @Override
    public void onDetach() {
        Log.d("ECardHolderFragment", "onDetach");
        super.onDetach();
        // Unregisters the same receiver instance that onAttach(Context) registered; the two calls must
        // stay paired.
        android.support.v4.content.LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.accountChangeReceiver);
    }

    @Override
    public void onResume() {
        Log.d("ECardHolderFragment", "onResume");
        super.onResume();
        // Nothing in this class sets the flag true; it is cleared after the reload so each request
        // triggers one rebuild.
        if (this.pendingReload) {
            this.loadEcardView();
            this.pendingReload = false;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("ECardHolderFragment", "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.ecardHolderView = (FrameLayout) inflater.inflate(R.layout.fragment_ecard_holder, container, false);
        return this.ecardHolderView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.loadEcardView();
    }

    private void loadEcardView() {
        if (this.ecardContainer != null) {
            this.ecardHolderView.removeView(this.ecardContainer);
        }

        if (!MyAccount.getInstance().loggedIn) {
            // A card committed while logged in goes, so it does not stay under the message.
            android.support.v4.app.Fragment card = this.getFragmentManager().findFragmentById(R.id.fragment_ecard_holder);
            if (card != null) {
                this.getFragmentManager().beginTransaction().remove(card).commit();
            }
            // Inflated with no parent, so the layout root's own params are dropped; MATCH_PARENT
            // for both sides is supplied at addView instead.
            this.ecardContainer = (RelativeLayout) this.getActivity().getLayoutInflater()
                    .inflate(R.layout.layout_account_not_setup, null);
            TextView notSetupText = (TextView) this.ecardContainer.findViewById(R.id.textView_account_not_setup);
            notSetupText.setText(R.string.ecard_account_not_setup);
            this.ecardHolderView.addView(this.ecardContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (MyAccount.getInstance().isDependent) {
            android.support.v4.app.FragmentTransaction dependantTransaction = this.getFragmentManager().beginTransaction();
            // replace swaps out whichever fragment currently sits in the holder, so switching
            // between the dependant card and the own card never stacks two cards.
            dependantTransaction.replace(R.id.fragment_ecard_holder, EcardDependantFragment.newInstance(), "eCardDependantFragment");
            dependantTransaction.commit();
        } else {
            android.support.v4.app.FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_ecard_holder, ECardFragment.newInstance(), "eCardFragment");
            transaction.commit();
        }

    }

    @Override
    public void onAttach(Context context) {
        Log.d("ECardHolderFragment", "onAttach");
        super.onAttach(context);
        // The action string must match the Intent that WelcomeBackFragment.notifyAccountChanged
        // sends.
        IntentFilter filter = new IntentFilter("accountChange");
        android.support.v4.content.LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.accountChangeReceiver, filter);
    }

    /**
     * Built with the fragment, so it already exists when onAttach(Context) registers it.
     */
    private BroadcastReceiver accountChangeReceiver = new AccountChangeReceiver(this);
}
