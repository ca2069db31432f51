/*
 * Shows the current member record's clinics as markers on a Google map, with a search box, a
 * company filter, type and area filters, and the user's location when permitted. onCreate requests
 * the map asynchronously and asks for the location permission. onMapReady stores the map,
 * configures it and draws markers. onResume refreshes the clinic list from ClinicCollection,
 * redraws, restores the last search and may fetch clinics through ClinicMapsLoadCallback. The
 * clinics list is the shared working set: onResume and searchClinics rebuild it, and
 * addMarkersToMap turns it into markers that map back to clinics for info-window taps. Filter taps
 * open separate selection screens, and their choices are read on the next onResume.
 */
package com.zalratra.imedicare.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalratra.imedicare.R;
import com.zalratra.imedicare.model.AreaCodeStore;
import com.zalratra.imedicare.model.Clinic;
import com.zalratra.imedicare.model.ClinicCollection;
import com.zalratra.imedicare.model.ClinicTypeSettings;
import com.zalratra.imedicare.model.Coordinates;
import com.zalratra.imedicare.model.LocationManager;
import com.zalratra.imedicare.model.MyAccount;
import com.zalratra.imedicare.view.FilterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClinicMapsActivity extends AppCompatActivity
		implements OnMapReadyCallback,
		LocationManager.LocationCallback,
		GoogleMap.OnInfoWindowClickListener,
		FilterView.FilterListener,
		View.OnClickListener,
		SearchView.OnQueryTextListener {

	/**
	 * Static so that ClinicLocatorMultipleRecordsActivity can set it before returning. onCreate
	 * resets it to true, and onResume passes it to loadClinics.
	 */
	public static Boolean useCache;

	private GoogleMap googleMap;
	/**
	 * Rebuilt in place rather than replaced, so the same list object is used across onResume and
	 * searches.
	 */
	List<Clinic> clinics = new ArrayList<>();

	private TextView warningTextView;
	private ImageView warningCloseImageView;
	private TextView clinicCountTextView;
	private RelativeLayout warningLayout;
	private LinearLayout multipleRecordLayout;
	ProgressDialog progressDialog;
	private FilterView multipleRecordsFilterView;
	FilterView typeFilterView;
	FilterView areaFilterView;

	private SearchView searchView;
	private MenuItem searchMenuItem;

	private MyAccount session;

	private List<Marker> markers = new ArrayList<>();
	/**
	 * Filled together with markers by addMarkersToMap. onInfoWindowClick looks up the tapped
	 * marker here.
	 */
	protected HashMap<Marker, Clinic> markerClinics = new HashMap<>();

	/**
	 * lastQuery follows every query change. onStop copies it to savedQuery, and onResume replays
	 * savedQuery into the search view.
	 */
	String lastQuery = ""; // The last value in the search view
	private String savedQuery = ""; // The saved value of the search view. To be restored after the activity is stopped.

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.warningCloseImageView) {
			warningLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The map, markers and markerClinics are all cleared first, so no old marker maps to a clinic
	 * that is no longer listed. Before the map is ready this does nothing, which is why onMapReady
	 * calls it again.
	 */
	final void addMarkersToMap() {
		Log.d("ClinicMapsActivity", "addMarkersToMap");

		if (this.googleMap == null) {
			return;
		}

		this.markers.clear();
		this.markerClinics.clear();
		this.googleMap.clear();

		// A null or empty list leaves the map blank and is only logged.
		if (this.clinics == null || this.clinics.size() == 0) {
			Log.d("ClinicMapsActivity", "NO clinics");
		} else {
			for (Clinic clinic : clinics) {
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(new LatLng(clinic.getLatitude(), clinic.getLongitude()));
				markerOptions.title(clinic.getName());
				markerOptions.snippet(clinic.getAddress());
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map));

				Marker marker =this.googleMap.addMarker(markerOptions);

				this.markers.add(marker);
				markerClinics.put(marker, clinic);

			}
		}

	}

	/**
	 * Hides the warning banner first, even when the map is not ready yet. The my-location layer is
	 * turned on only when the map exists and fine or coarse location is granted.
	 */
	private void enableMyLocation() {

		warningLayout.setVisibility(View.GONE);

		if (googleMap != null) {

			if ((android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
					(android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

				// Permission not granted.
				return;

			} else {

				// Access to the location has been granted to the app.
				googleMap.setMyLocationEnabled(true);
			}
		}
	}

	/**
	 * Runs from onMapReady. It centres zoom level 11 on the last known location, or on the fixed
	 * Coordinates when none is available. It also registers this activity as the LocationManager
	 * listener and as the info-window click handler.
	 */
	private void initMap() {
		Log.d("ClinicMapsActivity", "initMap");

		if (googleMap != null) {

			Log.d("ClinicMapsActivity", "map != null");

			UiSettings uiSettings = googleMap.getUiSettings();

			uiSettings.setZoomControlsEnabled(true);
			uiSettings.setCompassEnabled(true);
			uiSettings.setMyLocationButtonEnabled(true);
			uiSettings.setScrollGesturesEnabled(true);

			uiSettings.setZoomGesturesEnabled(true);
			uiSettings.setRotateGesturesEnabled(true);

			LocationManager.getInstance().setListener(this);

			Location location = LocationManager.getInstance().getLastLocation();

			if (location != null) {

				googleMap.moveCamera(
						CameraUpdateFactory.newLatLngZoom(
								new LatLng(location.getLatitude(), location.getLongitude()),
								11)
				);

			} else {
				googleMap.moveCamera(
						CameraUpdateFactory.newLatLngZoom(
								new LatLng(Coordinates.latitude, Coordinates.longitude),
								11)
				);
			}


			googleMap.setOnInfoWindowClickListener(this);

			if ((android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
					(android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

				// Permission not granted.
				return;

			} else {

				// Access to the location has been granted to the app.
				googleMap.setMyLocationEnabled(true);
			}
		}

	}

	private boolean hasLocationPermission() {

		// Either permission is enough, matching the checks in enableMyLocation and initMap.
		if ((android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
				(android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			return true;
		} else {
			return false;
		}
	}

	private void requestLocationPermission() {
		// Request the permission. The result will be received in onRequestPermissionsResult().
		if ((android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
				(android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

			// Permission has already been granted.
			return;

		} else {

			// Request code 300 is the value onRequestPermissionsResult matches. Both permissions
			// are requested together.
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
					300);
		}
	}

	/**
	 * Shows the company filter only when the member has benefits. The name shown belongs to the
	 * benefit whose memberRecordId equals the collection's record id; if several match, the last
	 * one wins.
	 */
	final void updateCompanyFilter() {
		if (session.benefits.size() == 0) {
			multipleRecordLayout.setVisibility(View.GONE);
		} else {
			multipleRecordLayout.setVisibility(View.VISIBLE);

			String companyName = "";
			for (int i = 0; i < session.benefits.size(); i++) {
				if (session.benefits.get(i).get("memberRecordId").equals(ClinicCollection.getInstance().getRecordId())) {
					companyName = session.benefits.get(i).get("companyName");
				}
			}
			// An empty companyName here means that no benefit matched the selected record.
			if(session.benefits.size() != 0 && companyName.equals("")){
				companyName = session.benefits.get(0).get("companyName");
				ClinicCollection.getInstance().setRecordId(session.benefits.get(0).get("memberRecordId"));
			}
			multipleRecordsFilterView.setValue("Company", companyName);
		}
	}

	private void showPermissionWarning() {
		warningLayout.setVisibility(View.VISIBLE);
		warningTextView.setText(R.string.permission_access_locations);
	}

	final void updateClinicCount() {
		// Example: with 3 clinics the text reads "3 clinic(s) found". It counts the current list,
		// so after a search it counts the matches.
		String clinicCountString = String.valueOf(this.clinics.size()) + " clinic(s) found";
		clinicCountTextView.setText(clinicCountString);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clinic_maps);
		//Show the Up/Back button in actionbar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_clinic);
		// The map arrives later through onMapReady. Until then googleMap stays null and marker
		// drawing is skipped.
		mapFragment.getMapAsync(this);
		setTitle("Maps");

		this.session = MyAccount.getInstance();

		multipleRecordLayout = (LinearLayout) findViewById(R.id.linearLayoutMultipleRecord);
		// Each new instance starts with cached clinics. A record change made in the records screen
		// can turn this off before the next onResume.
		useCache = true;

		progressDialog = new ProgressDialog(ClinicMapsActivity.this);
		progressDialog.setCancelable(false);

		// Set up multiple records filter
		multipleRecordsFilterView = (FilterView) findViewById(R.id.filter_multipleRecords);
		multipleRecordsFilterView.setFilterListener(this);
		// The ids 400, 100 and 200 are what onFilterClick compares to choose which screen to open.
		multipleRecordsFilterView.setFilterId(400);

		// Set up type filter view
		typeFilterView = (FilterView) findViewById(R.id.filter_view_type);
		typeFilterView.setFilterListener(this);
		typeFilterView.setFilterId(100);

		// Set up area filter view
		areaFilterView = (FilterView) findViewById(R.id.filter_view_areacode);
		areaFilterView.setFilterListener(this);
		areaFilterView.setFilterId(200);

		clinicCountTextView = (TextView) findViewById(R.id.textView_number_of_clinics);
		warningLayout = (RelativeLayout) findViewById(R.id.warningRelativeLayout);
		warningTextView = (TextView) findViewById(R.id.warningTextView);
		warningCloseImageView = (ImageView) findViewById(R.id.warningCloseImageView);
		warningCloseImageView.setOnClickListener(this);

		// The answer arrives in onRequestPermissionsResult. onResume also checks the permission
		// and shows the warning when it is missing.
		requestLocationPermission();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = this.getMenuInflater();

		// Clearing first stops repeated calls from stacking items. When the user is not logged in,
		// the menu stays empty and no search view is set up.
		menu.clear();

		MyAccount session = MyAccount.getInstance();

		if (session.loggedIn) {

			// Program 14 uses its own menu resource. Both resources must contain
			// action_search_map, since the search view is looked up by that id.
			if (session.program.programId==14) {
				inflater.inflate(R.menu.menu_clinic_locator_aia_malaysia_map, menu);
			} else {
				inflater.inflate(R.menu.menu_clinic_locator_map, menu);
			}

			// Set up the search view
			this.searchMenuItem = menu.findItem(R.id.action_search_map);
			this.searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
			this.searchView.setOnQueryTextListener(this);
			this.searchView.setQueryHint("Clinic, doctor, address, area");

			// Listener for when searchView is expanded or collapsed
			MenuItemCompat.setOnActionExpandListener(searchMenuItem, new ClinicMapsSearchListener(this));

			super.onCreateOptionsMenu(menu);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocationManager.getInstance().disconnect();
	}

	@Override
	public boolean onQueryTextChange(String query) {
		Log.d("ClinicMapsActivity", "Changed: " + query);
		searchClinics(query);
		// Returning false leaves default handling to the SearchView. Each keystroke rebuilds the
		// list and the markers.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {

		Log.d("ClinicMapsActivity", "Submitted: " + query);
		searchClinics(query);

		// Remove focus from the search view
		this.searchView.clearFocus();

		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only grantResults[0] is checked, which is the fine-location entry of the request made in
		// requestLocationPermission.
		if (requestCode == 300) {
			// Request for location permission.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// Permission has been granted. Enable the my-location layer.
				enableMyLocation();

			} else {
				// Permission request was denied.
				Log.d("ClinicMapsActivity", "Permission Denied");
				showPermissionWarning();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d("ClinicMapsActivity", "onResume");

		// The location client is connected here and disconnected in onPause, so it runs only while
		// this screen is in the foreground.
		if (hasLocationPermission()) {

			if (!LocationManager.getInstance().isConnected()) {
				LocationManager.getInstance().connect();
			}
			enableMyLocation();
		} else {
			showPermissionWarning();
		}

		// The list is first reset to every clinic in the collection; the replayed search below may
		// then narrow it again.
		this.clinics.clear();
		this.clinics.addAll(ClinicCollection.getInstance().getClinics());
		updateClinicCount();
		addMarkersToMap();

		// Restore the search string
		if (savedQuery.length() > 0) {
			// Passing true submits the query through onQueryTextSubmit, which re-runs the search.
			// searchView is created in onCreateOptionsMenu, so this step needs the menu to have
			// been built.
			this.searchView.setQuery(savedQuery, true);
		}

        // May replace the selected record with the first benefit when none matches, so the fetch
        // below uses a record of this member.
        updateCompanyFilter();

		// The fetch runs only for users with benefits and uses the static useCache flag.
		if (session.benefits.size() > 0) {
			loadClinics(useCache);
		}

		// Type and area labels are re-read on each resume, so choices made in their selection
		// screens show on return.
		typeFilterView.setValue("Type", ClinicTypeSettings.getInstance().getSelectedTypeOrEmpty());
		areaFilterView.setValue("Area", AreaCodeStore.getInstance().createSelector().getArea());

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saved here rather than in onPause. The next onResume restores it.
		savedQuery = lastQuery;

	}

	private void loadClinics(Boolean useCache) {
		ClinicCollection.fetchClinics(null, useCache, new ClinicMapsLoadCallback(this));
	}

	public void searchClinics(String query) {
		this.clinics.clear();
		lastQuery = query;
		// Results come from ClinicCollection.search rather than from filtering the current list,
		// so each query starts again from the collection.
		this.clinics.addAll(ClinicCollection.search(lastQuery));
		updateClinicCount();
		addMarkersToMap();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		Log.d("ClinicMapsActivity", "onMapReady");
		this.googleMap = googleMap;
		// Markers for clinics already loaded in onResume are drawn now, since the earlier calls
		// returned without a map.
		initMap();
		addMarkersToMap();
	}

	@Override
	public void onFilterClick(int id) {

		if (id == 400) {

			Intent intent = new Intent(ClinicMapsActivity.this, ClinicLocatorMultipleRecordsActivity.class);
			startActivity(intent);

		} else if (id == 100) {

			Intent intent = new Intent(ClinicMapsActivity.this, ClinicTypeActivity.class);
			startActivity(intent);

		} else if (id == 200) {

			Intent intent = new Intent(ClinicMapsActivity.this, AreaCodeFilterActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// The marker must come from the latest addMarkersToMap call; a marker missing from
		// markerClinics would give a null clinic.
		Clinic clinic = markerClinics.get(marker);

		Intent intent = new Intent(this, ClinicDetailActivity.class);
		intent.putExtra("mastercode", clinic.getMastercode());
		startActivity(intent);
	}

	/**
	 * Location updates and connection events are not used here. The map's own my-location layer
	 * shows the position.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

	@Override
	public void onConnected(Bundle connectionHint) {
	}

}
