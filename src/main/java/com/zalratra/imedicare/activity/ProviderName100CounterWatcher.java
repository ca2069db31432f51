/*
 * Keeps the activity's providerCharLimitTextView showing the watched text's length on every
 * change. Only onTextChanged does any work.
 */
package com.zalratra.imedicare.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows a live "length/100" counter; it displays the count without limiting input.
 */
class ProviderName100CounterWatcher implements TextWatcher {
    final EditElrivioActivity activity;

    ProviderName100CounterWatcher(EditElrivioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, 42 characters typed gives "42/100".
        String charCounter = String.valueOf(s.length()) + "/100";
        // s is the whole current text, not just the change, so pasting and deleting update the
        // count the same way typing does.
        activity.providerCharLimitTextView.setText(charCounter);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
