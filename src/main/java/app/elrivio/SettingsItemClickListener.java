/*
 * Turns a tap on a settings row into its action: opening an activity, asking the user to confirm
 * logout, or clearing cached clinic data and images. It reads the fragment's account field for
 * login state and email permission. Each position is tested in its own if, but because the
 * positions differ, at most one action runs per tap; header rows and other unlisted positions do
 * nothing.
 */
package app.elrivio;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zalratra.imedicare.activity.ChangeEmailActivity;
import com.zalratra.imedicare.activity.ChangePasswordActivity;
import com.zalratra.imedicare.activity.ContactUsActivity;
import com.zalratra.imedicare.activity.SetupAccountActivity;
import com.zalratra.imedicare.activity.WebViewActivity;
import com.zalratra.imedicare.model.ClinicCollection;
import com.zalratra.imedicare.utility.RequestManager;

class SettingsItemClickListener implements AdapterView.OnItemClickListener {
    final SettingsFragment fragment;

    SettingsItemClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    // Positions match the rows built by SettingsFragment
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = null;

        // Setup account opens whatever the login state; positions 6, 7 and 8 act only when logged in,
        // while 10, 12 and 14 always act.
        if (position == 1) {
            intent = new Intent(fragment.getActivity(), SetupAccountActivity.class);
            fragment.startActivity(intent);
        }

        if (fragment.account.loggedIn) {
            if (position == 7) {
                intent = new Intent(fragment.getActivity(), ChangePasswordActivity.class);
                fragment.startActivity(intent);
            }
            // The email row opens the change screen only when the program's androidElrivio is 1
            // and allowLogin equals "Y"; otherwise the tap does nothing.
            if ((position == 6) && (fragment.account.program.androidElrivio == 1) &&
                    (fragment.account.allowLogin.equals("Y"))) {
                intent = new Intent(fragment.getActivity(), ChangeEmailActivity.class);
                fragment.startActivity(intent);
            }
            if (position == 8) {
                // Logout happens only after confirmation: the dialog cannot be cancelled by
                // tapping outside it, and the session ends through LogoutConfirmListener when
                // Logout is pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                builder.setTitle("Logout")
                        .setMessage("Are you sure you want to logout?")
                        .setCancelable(false)
                        .setPositiveButton("Logout", new LogoutConfirmListener(this))
                        .setNegativeButton("Cancel", new DialogCancelListener(this));
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }

        if (position == 10) {
            intent = new Intent(fragment.getActivity(), ContactUsActivity.class);
            fragment.startActivity(intent);
        }

        if (position == 12) {
            // The terms page opens in WebViewActivity, which gets its title, page address and
            // allowRefresh flag from the bundle.
            intent = new Intent(fragment.getActivity(), WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", "Terms of Use");
            bundle.putString("url", "https://app.provider.example/v2/app/info/TOU_pdf.html");
            bundle.putBoolean("allowRefresh", true);
            intent.putExtras(bundle);
            fragment.startActivity(intent);
        }

        if (position == 14) {
            // Empties the clinic collection and the bitmap cache held by RequestManager, then
            // confirms with a short toast; nothing depends on login here.
            ClinicCollection.getInstance();
            ClinicCollection.clear();
            RequestManager.clearBitmapCache();
            Toast.makeText(fragment.getActivity(), "Cache is successfully cleared", Toast.LENGTH_SHORT).show();
        }
    }
}
