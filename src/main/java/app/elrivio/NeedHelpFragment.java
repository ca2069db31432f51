/*
 * Shows the need-help screen and turns a tap on its help text into a support email. onCreateView
 * sets the activity title, inflates the layout, reads the enquiry text, takes the shared MyAccount
 * and registers the fragment as the help view's listener, so onClick depends on that having run.
 * With the account's required fields present, a chooser offers mail apps for an email built from
 * account and enquiry. Otherwise EmailFormActivity is opened with both as extras.
 */
package app.elrivio;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.activity.EmailFormActivity;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.utility.EmailIntentFactory;

public class NeedHelpFragment
        extends Fragment
        implements View.OnClickListener {

    private MyAccount account;
    private TextView helpTextView;
    private String enquiry;

    public NeedHelpFragment() {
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
        View view = inflater.inflate(R.layout.fragment_account_disabled, container, false);
        // The title is set on the host activity each time the view is created, so it stays "Need
        // Help?" while this screen is shown.
        getActivity().setTitle("Need Help?");
        enquiry = getResources().getString(R.string.account_disabled_warning_message);
        account = MyAccount.getInstance();
        helpTextView = (TextView) view.findViewById(R.id.emailHelpTextView);
        helpTextView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.emailHelpTextView) {
            // hasRequiredFields alone picks the route: a direct email when true, the form that
            // collects the missing details when false.
            if (account.hasRequiredFields()) {

                try {
                    startActivity(Intent.createChooser(EmailIntentFactory.createEmailIntent(account, enquiry), "Email with:"));
                } catch (ActivityNotFoundException ex) {
                    // Reached when no app can handle the chooser intent; the dialog asks the user
                    // to install a mail app.
                    MessageDialog messageDialog = MessageDialog.newInstance("Mail application is not found. Please install and try again.");

                    if (messageDialog != null) {
                        messageDialog.show(getActivity().getSupportFragmentManager(), "SetPasswordFragment");
                    }
                }
            } else {
                // The form activity gets the account and enquiry under the "account" and "enquiry"
                // keys, so it must read those same keys.
                Intent intent = new Intent(getActivity(), EmailFormActivity.class);
                intent.putExtra("account", this.account);
                intent.putExtra("enquiry", this.enquiry);
                startActivity(intent);
            }
        }
    }
}
