/*
 * Fills the edit screen once the claim options load. A failure shows the server message, and
 * closing that message finishes the screen. On success the currency list is refilled from the
 * static options, then the saved benefit, diagnosis and currency are matched by code. The form
 * fields come from elrivioDetail, and visitDate is set last so the date picker opens on the saved
 * date.
 */
package com.zalratra.imedicare.activity;

import android.app.ProgressDialog;

import app.elrivio.MessageDialog;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.ElrivioOptions;
import com.zalratra.imedicare.model.ResultCallback;
import com.zalratra.imedicare.utility.DateUtils;

class EditElrivioLoadCallback implements ResultCallback {
    final EditElrivioActivity activity;
    final ProgressDialog dialog;

    EditElrivioLoadCallback(EditElrivioActivity activity,
                           ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
        dialog.show();
    }

    @Override
    public void onResult(Object object, ApiResult result) {
        dialog.dismiss();

        if (result != null) {
            MessageDialog errorDialog = MessageDialog.newInstance(
                    result.messages.get("Message"),
                    new EditElrivioCloseOnDismissListener(this)
            );

            if (errorDialog != null) {
                errorDialog.show(activity.getSupportFragmentManager(), "EditElrivioActivity");
            }

            return;
        }

        // On success the response object is an ElrivioOptions. The lists below are read from its
        // static fields.
        ElrivioOptions options = (ElrivioOptions) object;

        activity.currencies.clear();
        // ElrivioOptions.clinics holds the options' "cl" list, the currencies.
        activity.currencies.addAll(ElrivioOptions.clinics);
        // The adapter is told to refresh before setSelection below picks an index from the new
        // list.
        activity.currencyAdapter.notifyDataSetChanged();

        // The break leaves only the inner loop. The outer loop still scans later groups, so a
        // later match with the same benefitId replaces an earlier one.
        for (int i = 0; i < ElrivioOptions.benefits.size(); i++) {
            for (int j = 0; j < ElrivioOptions.benefits.get(i).options.size(); j++) {
                if (ElrivioOptions.benefits.get(i).options.get(j).benefitId.equals(
                        activity.elrivioDetail.benefitCode)) {
                    activity.benefitOption = ElrivioOptions.benefits.get(i).options.get(j);
                    break;
                }
            }
        }

        // The first diagnosis whose code matches is kept. If none matches, diagnosis keeps its
        // earlier value.
        for (int i = 0; i < ElrivioOptions.diagnoses.size(); i++) {
            if (ElrivioOptions.diagnoses.get(i).code.equals(
                    activity.elrivioDetail.diagnosisCode)) {
                activity.diagnosis = ElrivioOptions.diagnoses.get(i);
                break;
            }
        }

        // The spinner's positions follow the currencies list, so the index found here is the one
        // selected.
        for (int i = 0; i < activity.currencies.size(); i++) {
            if (activity.currencies.get(i).code.equals(activity.elrivioDetail.currencyCode)) {
                activity.currencySpinner.setSelection(i);
                break;
            }
        }

        // A benefit or diagnosis is shown only if a match was found or set before.
        if (activity.benefitOption != null) {
            activity.showBenefit();
        }

        if (activity.diagnosis != null) {
            activity.showDiagnosis();
        }

        activity.nameTextView.setText(activity.elrivioDetail.name);
        activity.dateOfTreatmentEditText.setText(
                DateUtils.format(activity.elrivioDetail.visitDate, "dd/MM/yyyy"));
        activity.receiptNoEditText.setText(activity.elrivioDetail.receiptNo);
        activity.providerNameEditText.setText(activity.elrivioDetail.providerName);
        // The amount is shown with two decimals in the default locale; for example, 12.5 becomes
        // "12.50".
        activity.amountEditText.setText(String.format("%.2f", activity.elrivioDetail.amount));
        activity.remarkEditText.setText(activity.elrivioDetail.remark);

        activity.visitDate.setTime(activity.elrivioDetail.visitDate);
    }
}
