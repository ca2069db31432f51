/*
 * Handles the Employee choice by marking SetupAccountActivity's current account as not dependent.
 * It then replaces the fragmentLayout content in the owner's activity with a new
 * VerifyAccountFragment.
 */
package app.elrivio;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.activity.SetupAccountActivity;

import java.util.HashMap;
import java.util.Map;

class EmployeeClickListener implements View.OnClickListener {

    final MembershipTypeFragment owner;

    EmployeeClickListener(MembershipTypeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Map<String, String> event = new HashMap<String,String>();
        event.put("MembershipType", "Employee");

        SetupAccountActivity.currentAccount.isDependent = false;

        VerifyAccountFragment fragment = new VerifyAccountFragment();
        FragmentTransaction transaction = owner.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentLayout, fragment);
        // The back-stack entry lets Back return to the owner's screen.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
