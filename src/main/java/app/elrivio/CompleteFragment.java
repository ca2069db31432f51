/*
 * Final screen of account setup. When its view is created, it makes the account built during setup
 * the logged-in current account, resets the clinic and e-card record state and the bitmap cache,
 * and tells other screens to reload through local broadcasts. The "reloadClinicFragment" action is
 * the one ClinicListFragment registers for in onAttach. Its done menu item finishes the hosting
 * activity.
 */
package app.elrivio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.activity.SetupAccountActivity;
import com.zalratra.imedicare.model.ClinicCollection;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.utility.RequestManager;

public class CompleteFragment extends Fragment {
    /**
     * The broadcasts go through LocalBroadcastManager, so only receivers registered in this app's
     * process get them. They are sent after the account is made current, so listeners see the
     * updated state.
     */
    private void sendReloadBroadcasts() {
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("reloadEclaimsFragment"));
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("reloadClinicFragment"));
        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("NOTIFICATION_SUBCRIBE_TO_CHANNEL"));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complete, container, false);
        getActivity().setTitle("Complete");
        setHasOptionsMenu(true);
        // SetupAccountActivity.currentAccount must be set before this view is built, since it is
        // read without a null check. All of these steps run again each time the view is recreated.
        MyAccount account = SetupAccountActivity.currentAccount;
        // loggedIn is set true just before makeCurrent(); keep this order.
        account.loggedIn = true;
        account.makeCurrent();
        ClinicCollection.getInstance().clear();
        ClinicCollection.getInstance().setRecordId(null);
        ECardFragment.setRecordId("");
        RequestManager.clearBitmapCache();
        sendReloadBroadcasts();
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_complete, menu);
    }
}
