/*
 * Builds the account setup screen: a paged run of screenshots with a circle indicator, an
 * agreement checkbox, a setup button and a terms-of-use line. onCreateView inflates the layout and
 * wires the pager to a ScreenshotPagerAdapter and to the indicator. It hands the button and the
 * terms text to listeners that each hold this fragment. The page-change callbacks are registered
 * but empty, so paging only moves the indicator.
 */
package app.elrivio;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import adapter.ScreenshotPagerAdapter;

import com.zalratra.imedicare.R;
import com.viewpagerindicator.CirclePageIndicator;

public class AccountSetupFragment extends android.support.v4.app.Fragment
		implements ViewPager.OnPageChangeListener {
	Button setupNowButton;
	CheckBox agreementCheckBox;
	ViewPager setupPager;
	ScreenshotPagerAdapter setupPagerAdapter;
	TextView touAgreementText;

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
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
	View rootView = inflater.inflate(
				R.layout.fragment_account_setup_assistant, container, false);

		// The activity title is reset each time the view is created, not once per fragment.
		getActivity().setTitle("Account Setup Assistant");

		setupPagerAdapter = new ScreenshotPagerAdapter(getActivity());

		setupPager = (ViewPager) rootView.findViewById(R.id.pager);
		setupPager.setAdapter(setupPagerAdapter);
		// This fragment is the listener, but its three page callbacks do nothing.
		setupPager.addOnPageChangeListener(this);
		
		CirclePageIndicator indicator = (CirclePageIndicator) rootView.findViewById(R.id.page_control);
		indicator.setViewPager(setupPager);

		agreementCheckBox = (CheckBox)rootView.findViewById(R.id.agreementCheckBox);
		setupNowButton =(Button)rootView.findViewById(R.id.btSetupNow);
		// The listener is given the fragment itself, so package-visible fields such as
		// agreementCheckBox can be reached from it.
		setupNowButton.setOnClickListener(new TermsAgreeClickListener(this));

		this.touAgreementText = (TextView) rootView.findViewById(R.id.tvAgreeTOU);
		String text = touAgreementText.getText().toString();
		SpannableString ss = new SpannableString(text);

	    ss.setSpan(new ForegroundColorSpan(android.support.v4.content.ContextCompat.getColor(getContext(),R.color.incomeOrange)), text.indexOf("Terms of Use"), text.indexOf("Terms of Use") + "Terms of Use".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	    touAgreementText.setText(ss);

	    // The listener is on the whole TextView, so a tap anywhere on the line opens the terms,
	    // not only on the coloured words.
	    touAgreementText.setOnClickListener(new TermsOfUseClickListener(this));
		
		return rootView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
