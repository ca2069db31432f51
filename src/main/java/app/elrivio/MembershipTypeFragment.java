/*
 * Shows the membership-type choice of account setup and binds the employee and dependant rows to
 * their click listeners. Before either choice is made, it also stores a program on
 * SetupAccountActivity.currentAccount.
 */
package app.elrivio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.activity.SetupAccountActivity;
import com.zalratra.imedicare.model.Program;
import com.zalratra.imedicare.model.ProgramCollection;

public class MembershipTypeFragment extends Fragment {

    private LinearLayout membershipEmployeeLayout;
    private LinearLayout membershipDependentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        View view = inflater.inflate(R.layout.fragment_membership_type, container, false);
        // The title is set on every view creation, so it is restored when this screen comes back
        // from the back stack.
        getActivity().setTitle("Membership Type");

        membershipEmployeeLayout = (LinearLayout) view.findViewById(R.id.membership_type_employee);
        membershipDependentLayout = (LinearLayout) view.findViewById(R.id.membership_type_dependent);

        // Use the program with id 4 for the account being set up
        ProgramCollection.getInstance();
        // The first match wins. With no match, the account keeps whatever program it already had.
        for (Program program: ProgramCollection.programs) {
            if (program.programId == 4) {
                SetupAccountActivity.currentAccount.program = program;
                break;
            }
        }

        // The dependant row leads to DependantClickListener, which marks the account as dependant
        // and opens VerifyAccountFragment.
        membershipEmployeeLayout.setOnClickListener(new EmployeeClickListener(this));
        membershipDependentLayout.setOnClickListener(new DependantClickListener(this));

        return view;
    }
}
