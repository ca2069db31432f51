/*
 * Moves focus from the first OTP field to the second once it holds text, and clears its focus when
 * it is emptied.
 */
package app.elrivio;

import android.text.Editable;
import android.text.TextWatcher;

class FocusTextWatcher implements TextWatcher
{
	/**
	 * Fragment whose otp1 and otp2 fields are read and focused.
	 */
	final VerifyOtpFragment outerFragment;

	FocusTextWatcher(VerifyOtpFragment verifyOtpFragment)
	{
		this.outerFragment = verifyOtpFragment;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		if (outerFragment.otp1.length() == 0)
		{
			outerFragment.otp1.clearFocus();
		}
		else
		{
			outerFragment.otp2.requestFocus();
		}
	}
}
