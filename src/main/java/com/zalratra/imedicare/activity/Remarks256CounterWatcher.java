/*
 * Shows the remark length as "n/256" each time the text changes.
 */
package com.zalratra.imedicare.activity;

import android.text.Editable;
import android.text.TextWatcher;

class Remarks256CounterWatcher implements TextWatcher {
    final EditElrivioActivity activity;

    Remarks256CounterWatcher(EditElrivioActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For example, 10 typed characters show "10/256". The watcher only displays the count and
        // does not trim the text.
        String charCounter = String.valueOf(s.length()) + "/256";
        activity.remarksCharLimitTextView.setText(charCounter);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
