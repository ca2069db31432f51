/*
 * Shows a claim for the member to check, then uploads it with its attachments. newInstance stores
 * the claim and benefit option as arguments; onCreate turns them into display rows and an
 * attachment list, which onCreateView gives to an ElrivioDetailAdapter. Tapping submit warns when
 * there are no attachments; otherwise submitClaim builds the form parts, writes scaled copies of
 * image attachments, and passes everything to ClaimRecord.uploadWithAttachment with a
 * SubmitResultCallback.
 */
package app.elrivio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import adapter.ElrivioDetailAdapter;
import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.Attachment;
import com.zalratra.imedicare.model.ClaimRecord;
import com.zalratra.imedicare.model.BenefitOption;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.utility.DateUtils;
import com.zalratra.imedicare.utility.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VerifyElrivioFragment extends android.support.v4.app.Fragment implements View.OnClickListener
{

    private ListView listView;
    private Button submitButton;

    /* UI */
    ProgressDialog progressDialog;

    /* Data */
    ClaimRecord elrivioDetail;
    /**
     * Built in onCreateView over detailRows and attachments.
     */
    private ElrivioDetailAdapter detailAdapter;
    /**
     * Each row has a "type" of "H", "V" or "F" and a "name"; "V" rows also carry a "value".
     */
    private ArrayList<HashMap<String, String>> detailRows = new ArrayList<>();
    /**
     * Filled from the claim's attachments in onCreate; an empty list blocks submission.
     */
    private List<Attachment> attachments = new ArrayList<>();

    /* Variables */
    String statusText = "";

    public VerifyElrivioFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Relies on the arguments set by newInstance.
        elrivioDetail = (ClaimRecord) getArguments().getSerializable("ElrivioDetail");
        BenefitOption option = (BenefitOption) getArguments().getSerializable("ElrivioBenefitOption");

        detailRows.clear();
        detailRows.add(buildRow("H", "CLAIMANT"));
        // The Company row is added only when companyName is set.
        if (elrivioDetail.companyName != null)
        {
            detailRows.add(buildRow("V", "Company"));
            // The value goes on the row just added, found at size() - 1.
            detailRows.get(detailRows.size() - 1).put("value", elrivioDetail.companyName);
        }
        detailRows.add(buildRow("V", "Name"));
        detailRows.get(detailRows.size() - 1).put("value", elrivioDetail.name);
        detailRows.add(buildRow("H", "CLAIM DETAILS"));
        detailRows.add(buildRow("V", "Benefit"));
        detailRows.get(detailRows.size() - 1).put("value", elrivioDetail.benefitName);
        // The Diagnosis row appears only for a benefit option that requires a diagnosis.
        if (option.requiresDiagnosis)
        {
            detailRows.add(buildRow("V", "Diagnosis"));
            detailRows.get(detailRows.size() - 1).put("value", elrivioDetail.diagnosisName);
        }
        detailRows.add(buildRow("V", "Date of Visit"));
        // Day/month/year, the same pattern submitClaim sends.
        detailRows.get(detailRows.size() - 1).put("value", DateUtils.format(elrivioDetail.visitDate, "dd/MM/yyyy"));
        // The label is the option's providerLabel when set, else "Provider Name".
        detailRows.add(buildRow("V", (option.providerLabel == null ?"Provider Name" : option.providerLabel)));
        detailRows.get(detailRows.size() - 1).put("value", elrivioDetail.providerName);
        detailRows.add(buildRow("V", "Receipt/Invoice No"));
        detailRows.get(detailRows.size() - 1).put("value", elrivioDetail.receiptNo);
        detailRows.add(buildRow("V", "Amount"));
        // Two decimals then the currency, so 12.5 with "USD" gives "12.50 USD"; String.format uses
        // the default locale's decimal mark.
        detailRows.get(detailRows.size() - 1).put("value", String.format("%.2f", elrivioDetail.originalAmount) + " " + elrivioDetail.currency);
        detailRows.add(buildRow("V", "Remark(s)"));
        detailRows.get(detailRows.size() - 1).put("value", elrivioDetail.remarks);
        // Closing row of type "F".
        detailRows.add(buildRow("F", "Footer"));

        // Attachments enter the list in the map's iteration order.
        attachments.addAll(elrivioDetail.attachments.values());

        // Not cancellable, so the user cannot dismiss it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btSubmit)
        {
            // With no attachments an alert stops the submit; NoAttachmentOkListener handles its
            // button.
            if (attachments.size() == 0)
            {
                new AlertDialog.Builder(getActivity()).setIcon(R.drawable.ic_alert_red)
                        .setCancelable(false)
                        .setTitle("Oops.. Unable to proceed")
                        .setMessage("You have not uploaded any document. Please ensure a clear image of all proper document(s) is uploaded in order for us to assess your claim.")
                        .setPositiveButton("Okay", new NoAttachmentOkListener(this))
                        .show();
            }
            else
            {
                submitClaim();
            }
        }
    }

    /**
     * Builds the fragment with the claim and option as arguments, the only way onCreate receives
     * them.
     */
    public static VerifyElrivioFragment newInstance(ClaimRecord detail, BenefitOption option)
    {
        VerifyElrivioFragment fragment = new VerifyElrivioFragment();

        Bundle args = new Bundle();
        args.putSerializable("ElrivioDetail", detail);
        args.putSerializable("ElrivioBenefitOption", option);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getActivity().setTitle("Verify elriVio");

        // Inflate the layout for this fragment
        View contentview = inflater.inflate(R.layout.fragment_verify_elrivio, container, false);
        listView = (ListView) contentview.findViewById(R.id.lvElrivioDetails);
        detailAdapter = new ElrivioDetailAdapter(getActivity(), detailRows, attachments, null);
        // The footer goes in before setAdapter.
        listView.addFooterView(inflater.inflate(R.layout.fragment_verify_elrivio_footer, null));
        listView.setAdapter(detailAdapter);
        submitButton = (Button) contentview.findViewById(R.id.btSubmit);
        submitButton.setOnClickListener(this);

        return contentview;
    }

    private void submitClaim()
    {
        // Sets only the dialog's message.
        progressDialog.setMessage("Submitting..");

        HashMap<String, String> parts = new HashMap<>();
        parts.put("recordId", elrivioDetail.memberRecordId);
        parts.put("receiptNo", elrivioDetail.receiptNo);
        parts.put("benefitId", elrivioDetail.benefitId);
        parts.put("visitDate", DateUtils.format(elrivioDetail.visitDate, "dd/MM/yyyy"));
        parts.put("diagnosisCode", elrivioDetail.diagnosisCode);
        parts.put("providerName", elrivioDetail.providerName);
        // Uses the default double text, so 12.5 becomes "12.5".
        parts.put("amount", "" + elrivioDetail.originalAmount);
        parts.put("currency", elrivioDetail.currency);
        parts.put("remarks", elrivioDetail.remarks);
        parts.put("docByMember", "Y");

        HashMap<String, Object> files = new HashMap<>();
        ArrayList<File> list = new ArrayList<>();
        for (Attachment attachment : attachments)
        {
            // Only image MIME types are scaled and saved again; other files are sent from their
            // stored path.
            if (attachment.getMimeType().startsWith("image"))
            {
                String filename = attachment.originalFilename;
                // Names ending in jpg or jpeg, in any case, keep their ending; others get ".jpg",
                // so "scan.png" becomes "scan.png.jpg".
                if (filename.toLowerCase().endsWith("jpg") == false && filename.toLowerCase().endsWith("jpeg") == false)
                {
                    filename += ".jpg";
                }

                // Drops backslash, slash, colon, asterisk, question mark, double quote, angle
                // brackets, pipe and equals, so "a:b?.jpg" becomes "ab.jpg".
                filename = filename.replaceAll("[\\\\/:*?\"<>|=]", "");
                // A cleaned name over 50 characters falls back to a fixed name.
                if (filename.length() > 50) filename =  "elrivio-attachment.jpg";

                Bitmap bitmap = BitmapFactory.decodeFile(attachment.getFilename());
                // Scaled using the attachment's recorded fileSize, then saved under the cleaned
                // name.
                bitmap = ImageUtils.scaleBitmap(bitmap, attachment.fileSize);
                File scaled = ImageUtils.saveBitmap(getActivity(), bitmap, filename);
                list.add(scaled);
            }
            else
            {
                list.add(new File(attachment.getFilename()));
            }
        }
        // Every file goes under the single "file" key as one list.
        files.put("file", list);

        ClaimRecord.uploadWithAttachment(MyAccount.getInstance(), parts, files, new SubmitResultCallback(this));
    }

    /**
     * Row with its type and name; callers add "value" afterwards where needed.
     */
    private HashMap<String, String> buildRow(String type, String columnName)
    {
        HashMap<String, String> row = new HashMap<>();
        row.put("type", type);
        row.put("name", columnName);

        return row;
    }
}
