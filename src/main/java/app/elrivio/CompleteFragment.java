package app.elrivio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.k;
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

public class CompleteFragment extends k {
    /**
     * "reloadClinicFragment" is the action ClinicListFragment listens for, so its list reloads
     * after setup.
     */
    private void sendReloadBroadcasts() {
        a.b.g.a.e.a(e()).a(new Intent("reloadEclaimsFragment"));
        a.b.g.a.e.a(e()).a(new Intent("reloadClinicFragment"));
        a.b.g.a.e.a(e()).a(new Intent("NOTIFICATION_SUBCRIBE_TO_CHANNEL"));
    }

    @Override
    public void S() {
        super.S();
    }

    @Override
    public void T() {
        super.T();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complete, container, false);
        e().setTitle("Complete");
        f(true);
        MyAccount account = SetupAccountActivity.currentAccount;
        // loggedIn is set true just before logout(); keep this order.
        account.loggedIn = true;
        account.logout();
        // Clinic data and record ids are cleared before the broadcasts go out, so receivers reload
        // from the cleared state.
        ClinicCollection.getInstance().clear();
        ClinicCollection.getInstance().setRecordId(null);
        ECardFragment.setRecordId("");
        RequestManager.clearBitmapCache();
        sendReloadBroadcasts();
        return view;
    }

    @Override
    public boolean b(MenuItem item) {
        // Done finishes the host, and the item is still passed on to super.
        if (item.getItemId() == R.id.action_done) {
            e().finish();
        }
        return super.b(item);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        super.a(menu, inflater);
        // Cleared after super so only this menu's items remain.
        menu.clear();
        inflater.inflate(R.menu.menu_complete, menu);
    }
}
