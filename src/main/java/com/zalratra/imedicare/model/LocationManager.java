/*
 * Keeps one Google Play services location client for the whole app. It connects on demand and,
 * once connected, asks for high-accuracy updates every 30 seconds. It caches the latest fix and
 * forwards connection and location events to a single registered LocationCallback. getLastLocation
 * prefers the fused provider's last location and falls back to the cached fix.
 */
package com.zalratra.imedicare.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.zalratra.imedicare.application.IncomeCL3Application;

public class LocationManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Created lazily by getInstance and never cleared.
     */
    private static LocationManager instance;

    private GoogleApiClient client;
    /**
     * Updated only in onLocationChanged. It is the fallback when the fused provider has no
     * location or throws.
     */
    private Location lastLocation;

    public interface LocationCallback {

        public void onConnected(Bundle bundle);

        public void onConnectionFailed(ConnectionResult connectionResult);

        public void onLocationChanged(Location location);

    }

    /**
     * Must be set before connect(). onConnected, onConnectionFailed and onLocationChanged all call
     * it without a null check.
     */
    private LocationCallback listener;

    /**
     * Registers this object for connection, failure and location callbacks, so events reach it
     * only after connect() is called.
     */
    private LocationManager(Context context) {
        // Create an instance of GoogleAPIClient.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        client = builder.build();
    }

    public void setListener(LocationCallback listener) {
        this.listener = listener;
    }

    /**
     * Synchronized so concurrent first calls build only one client. It uses the application
     * context held by IncomeCL3Application.
     */
    public synchronized static LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager(IncomeCL3Application.context);
        }
        return instance;
    }

    public void connect() {
        client.connect();
    }

    /**
     * Returns null when neither fine nor coarse permission is granted. Otherwise it returns the
     * fused last location, then the cached fix, and on any exception the cached fix.
     */
    public Location getLastLocation() {
        try {
            if (ContextCompat.checkSelfPermission(client.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED&&
                    ContextCompat.checkSelfPermission(client.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            Location location = LocationServices.FusedLocationApi.getLastLocation(client);
            if (location != null) return location;
            else return lastLocation;
        }
        catch (Exception e){
            e.printStackTrace();
            return lastLocation;
        }
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public void disconnect() {
        client.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            Log.d("LocationManager", "onConnected");
            if (ContextCompat.checkSelfPermission(client.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(client.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setInterval(30000L);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationServices.FusedLocationApi.requestLocationUpdates(client, locationRequest, this);
            // This local variable shadows the field and is used only for logging.
            Location lastLocation = getLastLocation();
            if (lastLocation != null) {
                Log.d("LocationManager", "lastLocation latitude: " + lastLocation.getLatitude());
                Log.d("LocationManager", "lastLocation longitude: " + lastLocation.getLongitude());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when updates were requested or when they threw, so the listener is notified in
        // both cases.
        this.listener.onConnected(bundle);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d("LocationManager", "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("LocationManager", "onConnectionFailed");
        listener.onConnectionFailed(connectionResult);
    }


    @Override
    public void onLocationChanged(Location location) {
        Log.d("LocationManager", "onLocationChanged");
        // The fix is cached before forwarding, so getLastLocation can return it later.
        lastLocation = location;
        listener.onLocationChanged(location);
    }
}
