/*
 * Shows a dependant's e-card in a WebView by filling placeholder markers in a bundled HTML asset
 * with account values and loading the result. onViewCreated wires the buttons and the WebView and
 * stores rootView, which showError and refreshCard look up views through, so both depend on it
 * having run. For dependent accounts, onResume updates the record-picker button and calls
 * refreshCard. refreshCard checks program support and asks MyAccount to load benefits through
 * AccountCallback. Choosing a record goes through openRecordPicker and onActivityResult to
 * loadCardRecord, which uses DependantCardCallback. renderCard builds the page, and showError
 * switches between the card and an error panel whose text also becomes the email enquiry.
 */
package app.elrivio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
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
import com.zalratra.imedicare.activity.EcardMultipleRecordsActivity;
import com.zalratra.imedicare.activity.EmailFormActivity;
import com.zalratra.imedicare.activity.MainActivity;
import com.zalratra.imedicare.activity.SetupAccountActivity;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.utility.EmailIntentFactory;
import com.zalratra.imedicare.utility.TestModeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EcardDependantFragment extends Fragment implements View.OnClickListener {

    /**
     * Text passed with feedback email: "" after onCreateView and after showError(null), otherwise
     * the last error message shown.
     */
    private String enquiry;
    private ImageButton multiAccountButton;

    WebView webView;
    private FrameLayout instructionsView;
    FrameLayout loadingView;
    /**
     * Starts as "" in onViewCreated, is handed to the picker as the current selection, and is
     * copied into MyAccount.recordId when the picker returns.
     */
    String selectedRecordId;
    /**
     * Set true in onViewCreated and toggled by each updateCardFaceAction link from the page;
     * renderCard uses it to decide which face the page opens on.
     */
    private Boolean frontFace;
    /**
     * Set false in onViewCreated and true once the instructions overlay is tapped away.
     */
    private Boolean instructionsDismissed;
    /**
     * Holds the view given to onViewCreated; showError and refreshCard find their child views
     * through it.
     */
    private View rootView;

    public static EcardDependantFragment newInstance() {
        return new EcardDependantFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {

        super.onResume();
        Log.d("ECardDependantFragment", "onResume");

        // Non-dependent accounts return here, leaving the buttons and the card as they were.
        if(!MyAccount.getInstance().isDependent) {
            return;
        }

        updateButtons(MyAccount.getInstance());
        refreshCard();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

    }
    /**
     * Passes the picker a new ArrayList built from the account's benefits, so it fits in the
     * bundle as a Serializable, plus the current selection; the result comes back through
     * onActivityResult with the same requestCode.
     */
    public void openRecordPicker(int requestCode) {

        Intent intent = new Intent(getActivity(), EcardMultipleRecordsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("records", new ArrayList(MyAccount.getInstance().benefits));
        // The key "selectedRecordID" must match the one read back in onActivityResult(int, int, Intent).
        bundle.putString("selectedRecordID", selectedRecordId);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    public void refreshCard() {

        MyAccount account = MyAccount.getInstance();

        // Until the overlay has been dismissed once, it is shown and made clickable so onClick can
        // hide it; the hand animation is skipped in test mode.
        if (!MainActivity.isAppInitialized) {
            if(instructionsView != null) {
                instructionsView.setVisibility(View.VISIBLE);
                instructionsView.setOnClickListener(this);
                ImageView handView = (ImageView)rootView.findViewById(R.id.ecard_instructions_hand);
                Animation leftRight = AnimationUtils.loadAnimation(getActivity(), R.anim.leftright);
                if (!TestModeUtil.isTestMode()) {
                    handView.startAnimation(leftRight);
                }
            }
        }

        // Only an androidEcard of exactly 1 loads a card. Any other value shows the not-supported
        // message and stops.
        if(account.program.androidEcard != 1) {
            showError(getString(R.string.ecard_not_supported));
            return;
        }

        Map<String, String> params = new HashMap<String,String>();
        params.put("nric", account.nric.trim());
        params.put("employee_nric", account.referenceCode.trim());
        params.put("programid", String.valueOf(account.program.id));

        // Loading starts here; the outcome is handled by AccountCallback, which is given this
        // fragment.
        account.loadBenefitsByNric(null, new AccountCallback(this));
    }

    /**
     * Clears any error first so the WebView is visible again, then loads benefits for
     * account.recordId, which onActivityResult sets just before calling this.
     */
    public void loadCardRecord() {
        showError(null);
        MyAccount account = MyAccount.getInstance();

        Map<String, String> params = new HashMap<String,String>();
        params.put("nric", account.nric.trim());
        params.put("employee_nric", account.referenceCode.trim());
        params.put("programid", String.valueOf(account.program.id));
        params.put("record_id", account.recordId);

        account.loadBenefits(null, new DependantCardCallback(this));
    }

    /**
     * Below API 11 (Honeycomb) the "-ginger" page is used, otherwise Ecard-Income.html; renderCard
     * reads this asset and builds the base URL from the same name.
     */
    public String getCardPage() {

        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)?"Ecard-Income-ginger.html": "Ecard-Income.html";
    }

    @Override
    public void onClick(View v)
    {
        // Each click is dispatched by view id; the overlay branch returns early, and the email
        // check below sits outside this chain.
        if(v.getId() == R.id.ecard_button_multiaccount) {
            // Request code 100 must match the check in onActivityResult(int, int, Intent).
            openRecordPicker(100);
        }
        else if(v.getId() == R.id.ecard_button_refresh) {
            refreshCard();
        }
        else if(v.getId() == R.id.ecard_button_flip) {
            // Relies on the loaded page defining flipCardRight and jQuery's $. JavaScript is
            // enabled in onViewCreated(View, Bundle).
            webView.loadUrl("javascript:flipCardRight($('.card'))");
        }
        else if(v.getId() == R.id.ecard_button_phone) {
            Log.d("ECardDependantFragment", "callAction");

            // Ask before dialling the helpline
            new AlertDialog.Builder(getActivity())
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setCancelable(false)
                    .setTitle("Call Acme Care")
                    .setMessage("(65) 5550 0100")
                    .setPositiveButton("Call", new DialPhoneListener(this))
                    .setNegativeButton("Cancel", new CancelClickListener(this))
                    .show();
        }
        else if(v.getId() == R.id.ecard_instructions_view) {

            // instructionsDismissed is a Boolean that onViewCreated(View, Bundle) sets to false. A click
            // before that would throw when unboxing null.
            if(!instructionsDismissed) {
                Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
                if (!TestModeUtil.isTestMode()) {
                    v.startAnimation(fadeOut);
                }
                // The view is hidden right after the fade-out starts. Setting isAppInitialized
                // stops refreshCard from showing the overlay again.
                v.setVisibility(View.GONE);
                instructionsDismissed = true;
                MainActivity.isAppInitialized = true;
                return;
            }
        }
        else if(v.getId() == R.id.ecard_button_setup) {
            Log.d("ECardDependantFragment", "Setup Account");
            startActivity(new Intent(getActivity(), SetupAccountActivity.class));
        }

        // This check is separate from the else-if chain, but only the email button has this id.
        if(v.getId() == R.id.ecard_button_email) {
            Log.d("ECardDependantFragment", "Email feedback");
            // A logged-in account with all required fields goes straight to a mail chooser; any
            // other case opens the form activity.
            if (MyAccount.getInstance().loggedIn && MyAccount.getInstance().hasRequiredFields()) {
                try {

                    startActivity(Intent.createChooser(EmailIntentFactory.createEmailIntent(MyAccount.getInstance(), enquiry), "Email with:"));

                } catch (ActivityNotFoundException e) {
                    // Shown through the activity's support fragment manager when no app can handle
                    // the chooser intent.
                    MessageDialog messageDialog = MessageDialog.newInstance("Mail application is not found. Please install and try again.");
                    if (messageDialog != null) {
                        messageDialog.show(getActivity().getSupportFragmentManager(), "ECardDependantFragment");
                    }
                }
            } else {
                Intent intent = new Intent(getActivity(), EmailFormActivity.class);
                // When the user is not logged in, the form gets a new empty MyAccount instead of
                // the shared instance.
                MyAccount account = (MyAccount.getInstance().loggedIn) ? MyAccount.getInstance() : new MyAccount();
                intent.putExtra("account", account);
                intent.putExtra("enquiry", enquiry);
                intent.putExtra("purpose", "Email Ecard Setup");
                startActivity(intent);
            }
        }
    }

    /**
     * Puts the record-picker button in step with the benefits list.
     */
    private void updateButtons(MyAccount account) {

        // INVISIBLE keeps the button's layout space. With 0 benefits it stays hidden; with 2 it
        // becomes visible.
        multiAccountButton.setVisibility(View.INVISIBLE);

        if (account.benefits.size() > 0) {

            multiAccountButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This local shadows the field; the field is assigned in onViewCreated instead.
        View rootView = inflater.inflate(R.layout.fragment_ecard_dependant, container, false);

        // Starts each new view with an empty enquiry, so email carries no earlier error.
        enquiry = "";
        return rootView;

    }

    /**
     * A non-null message hides the card and the overlay, shows the error text and buttons, and
     * becomes the enquiry sent with feedback email. Null restores the card. This needs rootView,
     * which is set only at the end of onViewCreated(View, Bundle).
     */
    public void showError(String message)
    {
        TextView textView = (TextView)rootView.findViewById(R.id.ecard_text_error);
        LinearLayout buttonsLayout = (LinearLayout)rootView.findViewById(R.id.ecard_buttons_error);

        if(message != null) {

            if(instructionsView != null) {
                instructionsView.setVisibility(View.GONE);
            }

            // The error text doubles as the enquiry, so feedback email sent from the error panel
            // quotes it.
            enquiry = message;

            textView.setVisibility(View.VISIBLE);
            textView.setText(message);
            buttonsLayout.setVisibility(View.VISIBLE);

            // INVISIBLE keeps the WebView's place in the layout while the error panel covers the
            // area.
            webView.setVisibility(View.INVISIBLE);
        }
        else {
            enquiry = "";
            textView.setVisibility(View.INVISIBLE);
            buttonsLayout.setVisibility(View.INVISIBLE);

            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("ECardDependantFragment", "onViewCreated");
        instructionsDismissed = false;
        multiAccountButton = (ImageButton) view.findViewById(R.id.ecard_button_multiaccount);
        multiAccountButton.setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.ecard_button_setup)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.ecard_button_email)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.ecard_button_refresh)).setOnClickListener(this);
        ((ImageButton) view.findViewById(R.id.ecard_button_flip)).setOnClickListener(this);
        ImageButton phoneButton = (ImageButton)view.findViewById(R.id.ecard_button_phone);
        // The phone button is wired only when the layout contains it.
        if(phoneButton != null) {
            phoneButton.setOnClickListener(this);
        }
        instructionsView = (FrameLayout)view.findViewById(R.id.ecard_instructions_view);
        frontFace = true;
        selectedRecordId = "";
        webView = (WebView)view.findViewById(R.id.ecard_webview);
        // JavaScript is needed for the page's own scripts and for the flipCardRight and
        // stopRotation calls made through loadUrl.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CardWebViewClient());
        // LayoutSizer is queued on the WebView's message queue, so it runs later on the UI thread
        // rather than during this call.
        webView.post(new LayoutSizer(this));

        loadingView = (FrameLayout)view.findViewById(R.id.ecard_loading_view);

        this.rootView = view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("ECardDependantFragment", "onActivityResult");
        // 100 is the code openRecordPicker is called with from onClick. If data is null,
        // selectedRecordId keeps its previous value and the card is still reloaded with it.
        if (requestCode == 100) {
            if(data != null) {
                selectedRecordId = data.getStringExtra("selectedRecordID");
            }
            MyAccount account = MyAccount.getInstance();
            account.recordId = selectedRecordId;
            loadCardRecord();
        }
    }

    // Handles "inapp://" links raised by the card page
    private class CardWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every URL is consumed by returning true, so the WebView never navigates; only hosts
            // under the inapp scheme trigger any action.
            Uri uri = Uri.parse(url);
            Log.d("ECardDependantFragment", "url: "+url);
            Log.d("ECardDependantFragment", "uri: "+uri);
            if (uri.getScheme().equals("inapp")) {
                // Keeps frontFace in step with the page, so the next renderCard opens on the face
                // that was showing.
                if (uri.getHost().equals("updateCardFaceAction")) {
                    Log.d("ECardDependantFragment", "updateCardFaceAction: ");
                    frontFace = !frontFace;
                }
                if (TestModeUtil.isTestMode() && uri.getHost().equals("stopRotationInTestMode")) {
                    // Runs only when test mode is on, stopping the page's rotation so the card
                    // holds still.
                    webView.loadUrl("javascript:stopRotation()");
                }

            }

            return true;
        }
    }

    /**
     * Null becomes "", other text is HTML-escaped; for example "A & B" becomes "A &amp; B".
     */
    private static String htmlText(String value) {
        return (value != null) ? TextUtils.htmlEncode(value) : "";
    }

    public void renderCard(MyAccount account) {

        // The button state is updated even when the fragment is not added and nothing is rendered.
        updateButtons(account);

        try {

            // When isAdded() is false, no asset is read and nothing is rendered.
            if (isAdded()) {
                String fileName = getCardPage();
                InputStream input = getActivity().getAssets().open(fileName);
                int size = input.available();
                byte[] buffer = new byte[size];
                input.read(buffer);
                input.close();

                String cardContent = new String(buffer);
                // With frontFace true, the front marker becomes "front" and the back marker
                // "back"; with false, the two are swapped.
                cardContent = cardContent.replace("%%cardFaceFront%%", frontFace ? "front" : "back");
                cardContent = cardContent.replace("%%cardFaceBack%%", frontFace ? "back" : "front");
                // Program ids 1 and 14 keep the ecard-mhc-front class; any other id, such as 3,
                // gets ecard-mhc-white in its place.
                cardContent = cardContent.replace("ecard-mhc-front", (account.program.id == 1 || account.program.id == 14) ? "ecard-mhc-front" : "ecard-mhc-white");
                // Values are escaped before insertion because they end up inside HTML markup.
                // The benefit lines are markup already and go in as they are.
                cardContent = cardContent.replace("%%Content-Policy%%", htmlText(account.settings.getPolicy()));
                cardContent = cardContent.replace("%%Content-Name%%", htmlText(account.settings.getName()));
                cardContent = cardContent.replace("%%Content-NRIC%%", htmlText(account.settings.getNric()));
                cardContent = cardContent.replace("%%Content-Company%%", htmlText(account.settings.getCompany()));
                cardContent = cardContent.replace("%%Content-Benefit%%", account.settings.getBenefit());
                cardContent = cardContent.replace("%%Content-Remarks%%", htmlText(account.settings.getRemarks()));
                cardContent = cardContent.replace("%%Content-Time%%", htmlText(account.settings.getTime()));
                // Always swaps in the dependantHide class, since this fragment only renders
                // dependant cards.
                cardContent = cardContent.replace("%%dependantHide%%", "dependantHide");

                String employeeHideMarker;
                String userDisplayNameMarker;
                String userDisplayName;
                // Only member type 2 turns every employeeHide into employeeShow and fills in the
                // employee name; other types leave both markers in the page as they are.
                if (account.settings.getMemberType() == 2) {
                    employeeHideMarker = "employeeHide";
                    userDisplayNameMarker = "%%Content-Employee%%";
                    userDisplayName = htmlText(account.settings.getEmployee());
                    cardContent = cardContent.replace(employeeHideMarker, "employeeShow");
                    cardContent = cardContent.replace(userDisplayNameMarker, userDisplayName);
                }

                if (TestModeUtil.isTestMode()) {

                    // The asset base URL lets the page's relative links resolve inside
                    // android_asset; the two branches differ only in the history URL passed last.
                    webView.loadDataWithBaseURL("file:///android_asset/" + fileName, cardContent, "text/html", "UTF-8", "data:text/html;charset=utf-8;base64,");

                } else {

                    webView.loadDataWithBaseURL("file:///android_asset/" + fileName, cardContent, "text/html", "UTF-8", "");
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
