/*
 * Handles a tap on the dependant membership row: it flags the shared account under setup as
 * dependant and swaps the setup container to VerifyAccountFragment.
 */
package app.elrivio;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.activity.SetupAccountActivity;

import java.util.HashMap;
import java.util.Map;

class DependantClickListener implements View.OnClickListener {

    final MembershipTypeFragment owner;

    DependantClickListener(MembershipTypeFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        Map<String, String> data = new HashMap<>();
        data.put("MembershipType", "Dependant");
        // The flag goes on the static account before navigating, so the next screen reads it from
        // the same object.
        SetupAccountActivity.currentAccount.isDependent = true;

        Fragment verifyAccountFragment = new VerifyAccountFragment();
        FragmentTransaction transaction = owner.getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.fragmentLayout, verifyAccountFragment);
        // The back-stack entry lets Back return to the membership choice.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
