/*
 * Shows the user's eCard in a WebView, or an error panel with setup, email and phone actions when
 * the card cannot be shown. loadEcard checks the account's program and eligibility flags, then
 * asks the account to load benefits through a callback that holds this fragment; renderCard fills
 * placeholders in a bundled HTML asset with the account's settings and loads the result. Choosing
 * another record or dependant goes out through startActivityForResult and comes back in
 * onActivityResult, keyed by request codes 100, 200 and 300. The static recordId is shared by all
 * instances, and the resumed flag decides whether onResume reloads the card.
 */
package app.elrivio;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalratra.imedicare.R;
import com.zalratra.imedicare.activity.ECardDependantActivity;
import com.zalratra.imedicare.activity.EcardMultipleRecordsActivity;
import com.zalratra.imedicare.activity.EmailFormActivity;
import com.zalratra.imedicare.activity.MainActivity;
import com.zalratra.imedicare.activity.SetupAccountActivity;
import com.zalratra.imedicare.application.IncomeCL3Application;
import com.zalratra.imedicare.model.Company;
import com.zalratra.imedicare.model.CompanyCollection;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.model.Program;
import com.zalratra.imedicare.utility.EmailIntentFactory;
import com.zalratra.imedicare.utility.TestModeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ECardFragment extends Fragment implements View.OnClickListener {
    /**
     * Selected record, static so it is shared by all instances; onViewCreated resets it to an
     * empty string, and an empty value means no recordID parameter is sent.
     */
    static String recordId;
    /**
     * Account the card is built from; loadAccount decides whether this is the shared instance or
     * the result of copy() on it.
     */
    MyAccount account;
    private View rootView;
    WebView webView;
    FrameLayout loadingView;
    private ImageButton multiAccountButton;
    /**
     * Which face the next renderCard shows; toggled by the page through the inapp
     * updateCardFaceAction link.
     */
    private Boolean cardFaceFront;
    private Boolean instructionsDismissed;
    private FrameLayout instructionsView;
    private String nric;
    /**
     * Text of the error currently shown, or empty; the email actions pass it on as the enquiry.
     */
    private String errorMessage;
    /**
     * When false, the next onResume only sets it back to true and skips the reload;
     * onActivityResult clears it so its record-specific load is not replaced by loadEcard.
     */
    private boolean resumed;

    public static ECardFragment newInstance() {
        return new ECardFragment();
    }

    /**
     * With arguments, takes the dependant NRIC from them and works on
     * MyAccount.getInstance().copy(); without arguments, works on the shared instance itself, so
     * later writes such as recordId in onActivityResult land on that shared object. Called at the
     * start of every loadEcard, so the account is re-read each time.
     */
    private void loadAccount() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.nric = arguments.getString("selectedNRIC");
            Log.d("ECardFragment", "this.mSelectedDependantNRIC: " + this.nric);
            this.account = MyAccount.getInstance().copy();
            Log.d("ECardFragment", "mMyAccountUser: " + this.account);
        } else {
            this.account = MyAccount.getInstance();
            Log.d("ECardFragment", "MyAccount.shareMyAccount(): " + this.account);
        }
    }

    /**
     * Checks whether the eCard is disabled for the company of the current account.
     * <p>
     * In case the eCard is disabled, an error message is shown to the user.
     *
     * @return <code>true</code> : If eCard is disabled, otherwise <code>false</code>.
     */
    final Boolean showEcardDisabledMessage() {
        MyAccount currentAccount = this.account;

        if (null == currentAccount)
            return false;


        List<Company> companies = CompanyCollection.getInstance().getCompanies();

        // Get Policy based on phone code.
        for (Company company : companies) {

            Program program = currentAccount.program;

            // Matching Program & company id.
            if (program != null && program.programId == company.getProgramId()) {

                // Check whether for user account still need to disable this eCard or not.
                if (company.isDisabledEcard()) {

                    // && binds tighter than ||, so this matches either a main account whose phone
                    // country code equals the company code ignoring case, or a dependant whose
                    // settings policy equals it exactly; a dependant without settings never
                    // matches.
                    if (!currentAccount.isDependent && company.getCompanyCode().equalsIgnoreCase(currentAccount.phoneCountryCode)
                            || currentAccount.isDependent && (currentAccount.settings != null && company.getCompanyCode().equals(currentAccount.settings.getPolicy()))) {

                        Log.d("ECardFragment", company.toString());

                        // Any exception while showing the message is swallowed; the method still
                        // reports the eCard as disabled.
                        try {
                            showError(company.getDisabledEcardMsg());
                        } catch (Exception e) {
                        }
                        // Stops at the first matching company; later companies are not checked.
                        return true;
                    }
                }
            }
        }
        // Also reached when the account has no program or no company matches it.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ECardFragment", "onResume");
        // True on the first resume after onViewCreated, so the card loads then; false only right
        // after onActivityResult with code 100, which has already started its own load.
        if (this.resumed) {
            // Tests the shared account's dependant flag, not this.account's; when the shared
            // account is a dependant the reload is skipped entirely.
            if (MyAccount.getInstance().isDependent) {
                return;
            }
            Log.d("ECardFragment", "mMyAccountUser: " + this.account);
            Log.d("ECardFragment", "mMyAccountUser.multipleRecords: " + this.account.benefits);
            this.updateMultiAccountButton(this.account);
            this.loadEcard();
            return;
        }
        this.resumed = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void loadEcard() {

        loadAccount();

        // The instructions overlay with its animated hand appears until the user taps it, which
        // sets MainActivity.isAppInitialized; the animation is skipped in test mode.
        if (!MainActivity.isAppInitialized && instructionsView != null) {
            instructionsView.setVisibility(View.VISIBLE);
            instructionsView.setOnClickListener(this);
            ImageView hand = (ImageView) rootView.findViewById(R.id.ecard_instructions_hand);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.leftright);
            if (!TestModeUtil.isTestMode()) {
                hand.startAnimation(animation);
            }
        }

        // Only androidEcard equal to 1 allows the card; any other value shows the not-supported
        // text and no load starts.
        if (account.program.androidEcard != 1) {
            showError(getString(R.string.ecard_not_supported));
            return;
        }

        // Any allowEcard other than exactly "Y" blocks the card; program 6 gets its own message
        // and every other program the generic one.
        if (!account.allowEcard.equals("Y")) {
            if (this.account.program.programId == 6) {
                showError("We are sorry. We cannot process your request. Please contact Example Insurance at 6000 0000 for assistance.");
            } else {
                showError("Sorry, this module is not applicable to you.");
            }
            return;
        }

        // Hides a previous error and shows the WebView before the asynchronous load starts.
        showError(null);

        Map<String, String> params = null;

        // A missing or empty NRIC sends null params rather than an empty map.
        if (nric != null && nric.length() > 0) {
            params = new HashMap<>();
            params.put("nric", nric);
        }

        this.account.loadBenefitsByNric(params, new EcardLoadCallback(this));
    }

    /**
     * Loads benefits for the static recordId, sending null params when it is empty. Unlike
     * loadEcard it skips the program and eligibility checks and does not re-read the account.
     */
    public void loadEcardByRecord() {

        Map<String, String> params = null;

        showError(null);

        if (recordId != null && recordId.length() > 0) {
            params = new HashMap<>();
            params.put("recordID", recordId);
        }

        this.account.loadBenefits(params, new EcardRecordCallback(this));
    }

    /**
     * Devices below API 11 get a separate card asset; renderCard also uses the name to build the
     * WebView base URL.
     */
    public String getCardAssetName() {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) ? "Ecard-Income-ginger.html" : "Ecard-Income.html";
    }

    /**
     * Triggered by the page's dependantButtonAction link; reloads benefits with no parameters.
     */
    public void reloadAccount() {
        showError(null);
        account.loadBenefits(null, new FamilyListResponseHandler(this));
    }

    /**
     * Used after a record is picked with request code 300; loads the family list rather than
     * benefits.
     */
    public void reloadRecords() {
        showError(null);
        account.loadFamily(null, new FamilyListCallbackHandler(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ecard_button_multiaccount) {
            openMultipleRecords(100);
        } else if (v.getId() == R.id.ecard_button_refresh) {
            loadEcard();
        } else if (v.getId() == R.id.ecard_button_flip) {
            // Runs script inside the loaded card page; no native state changes here.
            webView.loadUrl("javascript:flipCardRight($('.card'))");
        } else if (v.getId() == R.id.ecard_button_phone) {
            Log.d("ECardFragment", "callAction");
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setCancelable(false)
                    .setTitle("Call Example Health")
                    .setMessage("(65) 6000 0001")
                    .setPositiveButton("Call", new DialSupportListener(this))
                    .setNegativeButton("Cancel", new CancelDialogListener(this))
                    .show();
        } else if (v.getId() == R.id.ecard_instructions_view) {
            // Dismisses the overlay only once; setting MainActivity.isAppInitialized stops later
            // loadEcard calls from showing it again.
            if (!instructionsDismissed) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
                if (!TestModeUtil.isTestMode()) {
                    v.startAnimation(animation);
                }
                v.setVisibility(View.GONE);
                instructionsDismissed = true;
                MainActivity.isAppInitialized = true;
            }
        } else if (v.getId() == R.id.ecard_button_setup) {
            Log.d("ECardFragment", "Setup Account");
            Intent intent = new Intent(getActivity(), SetupAccountActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.ecard_button_email) {
            Log.d("ECardFragment", "Email feedback");

            // A logged-in account with the required fields emails directly through a chooser,
            // carrying the current error text; otherwise the user fills in EmailFormActivity,
            // which gets a fresh MyAccount when nobody is logged in.
            if (MyAccount.getInstance().loggedIn && MyAccount.getInstance().hasRequiredFields()) {
                Intent intent;
                try {
                    intent = EmailIntentFactory.createEmailIntent(MyAccount.getInstance(), errorMessage);
                    Intent openInChooser = Intent.createChooser(intent, "Email with:");

                    startActivity(openInChooser);

                } catch (ActivityNotFoundException ex) {
                    MessageDialog dialog = MessageDialog.newInstance("Mail application is not found. Please install and try again.");
                    if (dialog != null) {
                        dialog.show(getActivity().getSupportFragmentManager(), "ECardFragment");
                    }
                }
            } else {
                Intent intent = new Intent(getActivity(), EmailFormActivity.class);
                intent.putExtra("account", (!MyAccount.getInstance().loggedIn ? new MyAccount() : MyAccount.getInstance()));
                intent.putExtra("enquiry", errorMessage);
                intent.putExtra("purpose", "Email Ecard Setup");
                startActivity(intent);
            }
        }
    }

    /**
     * Sets the shared static record id that loadEcardByRecord loads and the record picker receives
     * as the current selection.
     */
    public static void setRecordId(String id) {
        recordId = id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Code 100 sends the benefit list and any other code the claims list; the list is wrapped in
     * an ArrayList so it can go in the bundle as Serializable, and the result returns to
     * onActivityResult with the same code.
     */
    public void openMultipleRecords(int requestCode) {

        Intent intent = new Intent(getActivity(), EcardMultipleRecordsActivity.class);
        Bundle bundle = new Bundle();

        ArrayList<Map<String, String>> records = (requestCode == 100) ? new ArrayList<>(account.benefits) : new ArrayList<>(account.claims);
        bundle.putSerializable("records", records);
        bundle.putString("selectedRecordID", recordId);

        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    private void updateMultiAccountButton(MyAccount account) {
        Log.d("ECardFragment", "account.multipleRecords.size(): " + account.benefits.size());
        // INVISIBLE keeps the button's layout space; it becomes visible only when there is at
        // least one benefit record.
        multiAccountButton.setVisibility(View.INVISIBLE);
        if (account.benefits.size() > 0) {
            multiAccountButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts each new view with no stored error.
        errorMessage = "";
        return inflater.inflate(R.layout.fragment_ecard, container, false);
    }

    public void showError(String message) {
        // Needs rootView and webView from onViewCreated. A non-null message hides the card and the
        // instructions overlay and shows the error text with its buttons; null reverses this and
        // clears errorMessage.
        TextView errorTextView = (TextView) rootView.findViewById(R.id.ecard_text_error);
        LinearLayout errorButtonsView = (LinearLayout) rootView.findViewById(R.id.ecard_buttons_error);
        if (message != null) {
            if (instructionsView != null) {
                instructionsView.setVisibility(View.GONE);
            }
            this.errorMessage = message;
            errorTextView.setVisibility(View.VISIBLE);
            errorTextView.setText(message);
            errorButtonsView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
        } else {
            this.errorMessage = "";
            errorTextView.setVisibility(View.INVISIBLE);
            errorButtonsView.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("ECardFragment", "onViewCreated");
        this.instructionsDismissed = false;
        // Setting resumed here makes the onResume that follows load the card.
        this.resumed = true;
        multiAccountButton = (ImageButton) view.findViewById(R.id.ecard_button_multiaccount);
        multiAccountButton.setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.ecard_button_setup)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.ecard_button_email)).setOnClickListener(this);
        loadAccount();
        ((ImageButton) view.findViewById(R.id.ecard_button_refresh)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.ecard_button_flip)).setOnClickListener(this);
        ImageButton phoneImageButton = (ImageButton) view.findViewById(R.id.ecard_button_phone);
        // The phone button may be absent from the layout, so it is wired only when found.
        if (phoneImageButton != null) {
            phoneImageButton.setOnClickListener(this);
        }
        this.instructionsView = (FrameLayout) view.findViewById(R.id.ecard_instructions_view);
        this.cardFaceFront = true;
        // Clears any record chosen by an earlier instance, since the field is static.
        recordId = "";
        this.webView = (WebView) view.findViewById(R.id.ecard_webview);
        // Script is needed for the flip button's javascript: call into the page.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new CardWebViewClient());
        // Posting queues EcardResizer to run on the UI thread after this method returns rather
        // than inline.
        this.webView.post(new EcardResizer(this));
        this.loadingView = (FrameLayout) view.findViewById(R.id.ecard_loading_view);
        // Assigned last, so showError must not run before this method finishes.
        this.rootView = view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.d("ECardFragment", "onActivityResult");

        // Record picked from the benefit list; a picker result with no data keeps the previous
        // recordId, which is still written to the account and loaded.
        if (requestCode == 100) {
            if (data != null) {
                recordId = data.getStringExtra("selectedRecordID");
            }

            this.account.recordId = recordId;
            // Makes the onResume that follows skip loadEcard, which would replace the
            // record-specific card.
            this.resumed = false;

            this.loadEcardByRecord();
        } else if (requestCode == 200) {
            if (data != null) {
                String selectedNric = data.getStringExtra("selectedNRIC");
                Log.d("ECardFragment", "Selected dependant nric: " + selectedNric);

                Bundle extras = new Bundle();

                extras.putString("selectedNRIC", selectedNric);

                Intent intent = new Intent(getActivity(), ECardDependantActivity.class);
                intent.putExtras(extras);
                startActivity(intent);
            }
        } else if (requestCode == 300) {
            if (data != null) {
                recordId = data.getStringExtra("selectedRecordID");
            }
            this.account.recordId = recordId;
            this.reloadRecords();
        }
    }

    public void renderCard(MyAccount account) {
        updateMultiAccountButton(account);

        Log.d("ECardFragment", "this : " + this.getActivity());

        try {
            String cardAssetName = getCardAssetName();

            // Reads the whole asset into memory as text, then fills its %%...%% placeholders with
            // account values.
            AssetManager am = IncomeCL3Application.appContext.getAssets();
            InputStream is = am.open(cardAssetName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // Decoded with the platform default charset, which is UTF-8 on Android.
            String html = new String(buffer);
            // Example: after one updateCardFaceAction cardFaceFront is false, so %%cardFaceFront%%
            // becomes back and %%cardFaceBack%% becomes front, and a re-render keeps the face the
            // user flipped to.
            html = html.replace("%%cardFaceFront%%", this.cardFaceFront ? "front" : "back");
            html = html.replace("%%cardFaceBack%%", this.cardFaceFront ? "back" : "front");

            // Values go through htmlText, so null becomes empty text; settings itself must be
            // non-null here.
            html = html.replace("%%Content-Policy%%", htmlText(account.settings.getPolicy()));
            html = html.replace("%%Content-Name%%", htmlText(account.settings.getName()));
            html = html.replace("%%Content-NRIC%%", htmlText(account.settings.getNric()));
            html = html.replace("%%Content-Company%%", htmlText(account.settings.getCompany()));
            // Benefit is inserted as is, without escaping, so markup in it is rendered by the
            // page.
            html = html.replace("%%Content-Benefit%%", account.settings.getBenefit());
            html = html.replace("%%Content-Remarks%%", htmlText(account.settings.getRemarks()));
            html = html.replace("%%Content-Time%%", htmlText(account.settings.getTime()));

            // Card type 2 shows the employee section
            if (account.settings.getCardType() == 2) {
                // Replaces every occurrence of employeeHide in the page, not just one placeholder;
                // for other card types the employee and dependantHide placeholders stay in the
                // text unchanged.
                html = html.replace("employeeHide", "employeeShow");
                html = html.replace("%%Content-Employee%%", htmlText(account.settings.getEmployee()));
                html = html.replace("%%dependantHide%%", "dependantHide");
            }


            if (TestModeUtil.isTestMode()) {
                webView.loadDataWithBaseURL("file:///android_asset/" + cardAssetName, html, "text/html", "UTF-8", "data:text/html;charset=utf-8;base64,");
            } else {
                webView.loadDataWithBaseURL("file:///android_asset/" + cardAssetName, html, "text/html", "UTF-8", "");
            }
        } catch (IOException e) {
            // A read failure only prints the trace; the WebView keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    /**
     * Escapes HTML special characters so account values show as text; null becomes an empty
     * string.
     */
    private static String htmlText(String value) {
        return (value != null) ? TextUtils.htmlEncode(value) : "";
    }

    /**
     * Returns true for every navigation, so the WebView never leaves the card page; inapp links
     * act as commands named by their host.
     */
    private class CardWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);

            Log.d("ECardFragment", "url: " + url);
            Log.d("ECardFragment", "uri: " + uri);

            if (uri.getScheme().equals("inapp")) {
                if (uri.getHost().equals("updateCardFaceAction")) {
                    Log.d("ECardFragment", "updateCardFaceAction: ");
                    // Only records the face for the next renderCard; no reload is started here.
                    cardFaceFront = !cardFaceFront;
                }
                if (uri.getHost().equals("dependantButtonAction")) {
                    Log.d("ECardFragment", "dependantButtonAction: ");

                    reloadAccount();
                }
                // Test-only command that asks the page to run its stopRotation function.
                if (TestModeUtil.isTestMode() && uri.getHost().equals("stopRotationInTestMode")) {
                    webView.loadUrl("javascript:stopRotation()");
                }
            }

            return true;
        }
    }
}
