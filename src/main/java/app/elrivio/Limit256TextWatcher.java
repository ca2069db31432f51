/*
 * Keeps a counter label for the remarks field current: after each text change it shows the length
 * over 256, for example 42/256. It only displays the count and does not shorten the text.
 */
package app.elrivio;

import android.text.Editable;
import android.text.TextWatcher;

class Limit256TextWatcher implements TextWatcher {
    final SubmitElrivioFragment fragment;

    Limit256TextWatcher(SubmitElrivioFragment submitFragment) { fragment = submitFragment; }


    @Override
    public void afterTextChanged(Editable editable) {
    }


    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        String str = String.valueOf(text.length()) + "/" + 256;
        fragment.remarksCharLimitTextView.setText(str);
    }
}
