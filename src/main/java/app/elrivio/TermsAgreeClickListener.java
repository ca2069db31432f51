/*
 * Moves account setup forward only when the agreement box is ticked. It then replaces the fragment
 * layout with MembershipTypeFragment on the back stack, so Back returns to the terms screen.
 * Otherwise it shows an alert that cannot be cancelled, asking the user to agree, and nothing else
 * changes.
 */
package app.elrivio;

import android.app.AlertDialog;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zalratra.imedicare.R;

class TermsAgreeClickListener implements View.OnClickListener {
    final AccountSetupFragment fragment;

    TermsAgreeClickListener(AccountSetupFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View view) {
        if (fragment.agreementCheckBox.isChecked()) {
            MembershipTypeFragment membershipTypeFragment = new MembershipTypeFragment();
            FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmentLayout, membershipTypeFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(fragment.getActivity())
                    .setTitle("Oops.. Unable to proceed")
                    .setMessage("Please check that you agree to the Terms of Use.")
                    .setIcon(R.drawable.ic_alert_red)
                    .setCancelable(false)
                    .setPositiveButton("Okay", null)
                    .create();
            alertDialog.show();
        }
    }
}
