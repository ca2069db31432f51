/*
 * Shows one clinic's details as a list with an image header. The clinic is looked up in the
 * ClinicCollection singleton by the "mastercode" intent extra. callAction and openMapAction take a
 * View and serve as click handlers; each opens a confirmation dialog whose buttons are handled by
 * separate listener classes. The Call button receives the number formatted here. The rate menu
 * item starts ClinicRatingActivity with the same mastercode. When the code is not found, onCreate
 * stops early, and the handlers either retry the lookup or check clinic for null.
 */
package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.Clinic;
import com.zalratra.imedicare.model.ClinicCollection;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.utility.PhoneFormatter;
import com.zalratra.imedicare.utility.RequestManager;

import adapter.ClinicDetailAdapter;

public class ClinicDetailActivity extends AppCompatActivity {

	Clinic clinic;
	/**
	 * Kept so that callAction can retry the lookup when no clinic was found at creation.
	 */
	String clinicCode;
	
	private ListView listView;
	private TextView is24HourTextView;
	private NetworkImageView clinicImageView;

	private ViewGroup headerView;
	private Button viewInMapsButton;

	private ClinicDetailAdapter adapter;
	
	public void callAction(View view) {
		Log.d("ClinicDetailActivity", "callAction");
		try{
			// Retries the lookup, so a clinic added to the collection after onCreate can still be
			// called. If it is still missing, the dereference below throws and the catch logs
			// instead of showing a dialog.
			if(clinic == null){
				clinic = ClinicCollection.getInstance().getClinicsById().get(clinicCode);
			}
			// Example: "(03) 1234-5678" becomes "0312345678". The same stripped digits seed
			// internationalNumber, which is converted separately below.
			String phoneNumber = clinic.getTel().replaceAll("\\D+",""); // Strip non-digit characters
			String internationalNumber = clinic.getTel().replaceAll("\\D+",""); // Strip non-digit characters
			String displayNumber=null;
			// The mastercode's first letter picks the formatting mode: "S" uses mode 0 and "M"
			// uses mode 1. Any other prefix keeps the raw tel for both display and dialing.
			if(clinic.getMastercode().startsWith("S")) {
				displayNumber = PhoneFormatter.formatDisplay(phoneNumber, 0);
				internationalNumber = PhoneFormatter.toInternational(internationalNumber, 0);
				// If PhoneFormatter returns null for these digits, the dialog shows the raw tel
				// text instead.
				if(displayNumber==null){displayNumber = clinic.getTel();}
			}else if(clinic.getMastercode().startsWith("M")){
				displayNumber = PhoneFormatter.formatDisplay(phoneNumber, 1);
				internationalNumber =PhoneFormatter.toInternational(internationalNumber, 1);
				if(displayNumber==null){displayNumber = clinic.getTel();}
			}else{
				displayNumber=clinic.getTel();
				internationalNumber = clinic.getTel();
			}
			// internationalNumber is the number handed to the Call button. The dialog itself
			// only asks for confirmation.
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setCancelable(false)
					.setTitle("Call " + this.clinic.getName())
					.setMessage(displayNumber)
					.setPositiveButton("Call", new CallConfirmListener(this, internationalNumber))
					.setNegativeButton("Cancel", new ClinicDetailCancelListener(this))
					.show();
		}catch (NullPointerException npe){
			// Catches a null clinic as well as a null tel, mastercode or name, so the tap does
			// nothing beyond this log.
			Log.e("ClinicDetailActivity","Clinic is null");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clinic_detail_activity);
		//Show the Up/Back button in actionbar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The starting intent must carry extras. A missing "mastercode" key gives a null code,
		// which finds no clinic.
		clinicCode = getIntent().getExtras().getString("mastercode");
		clinic = ClinicCollection.getInstance().getClinicsById().get(clinicCode);

		// Returning here leaves the title, header, adapter and map button unset, which is why the
		// other handlers guard against a null clinic.
		if(clinic==null) {
			return;
		}
		setTitle(clinic.getName());
		 headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.layout_clinic_detail_header, listView, false);
        clinicImageView = (NetworkImageView) headerView.findViewById(R.id.imageView_clinic_detail_image);

        is24HourTextView = (TextView) headerView.findViewById(R.id.textView_clinic_detail_is24hour);
        // INVISIBLE keeps the label's space in the header while it is hidden. It is shown only for
        // clinics open round the clock.
        is24HourTextView.setVisibility(View.INVISIBLE);
        if (this.clinic.is24Hours()) {
            is24HourTextView.setVisibility(View.VISIBLE);
        }

		adapter = new ClinicDetailAdapter(ClinicDetailActivity.this, this.clinic);
		listView = (ListView)findViewById(R.id.listView_clinic_detail);
		// The header is added before setAdapter and is not selectable.
		listView.addHeaderView(headerView, null, false);
		listView.setAdapter(adapter);
		viewInMapsButton = (Button)findViewById(R.id.viewInMapsButton);
		// Program 14 gets a bundled placeholder image and no map button. Every other program loads
		// the clinic image URL through the shared RequestManager image loader and shows the
		// button.
		if (MyAccount.getInstance().program.programId==14){
			clinicImageView.setDefaultImageResId(R.drawable.mhc_240);
			viewInMapsButton.setVisibility(View.GONE);
		} else{
			// Use the NetworkImageView mechanism to manage the bitmap downloads
			clinicImageView.setImageUrl(this.clinic.getImageUrl(), RequestManager.imageLoader);
			viewInMapsButton.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_clinic_locator_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.

		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		// An unknown clinic (onCreate returned early) has nothing to rate.
		if(id==R.id.action_rate && clinic != null){
			Log.d("ClinicDetailActivity","action_rate");
			Intent intent = new Intent(this, ClinicRatingActivity.class);
			intent.putExtra("mastercode", this.clinic.getMastercode());
			startActivity(intent);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Only asks for confirmation, and not for an unknown clinic. The map is opened from
	 * ClinicDetailMapListener.
	 */
	public void openMapAction(View view){
		Log.d("ClinicDetailActivity","openMapAction");
		if(clinic == null){
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle("View location using Google Maps")
				.setMessage("Would you like to view the location using Google Maps?")
				.setCancelable(false)
				.setPositiveButton("Okay", new ClinicDetailMapListener(this))
				.setNegativeButton("Cancel", new ClinicDetailCloseListener(this))
				.create()
				.show();
	}

}
