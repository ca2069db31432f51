/*
 * Shows or clears MainActivity's maintenance alert when a notice result arrives. Errors are
 * ignored. The notice details are read from static fields on MaintenanceNotice; the result object
 * only has to be non-null. If the notice is missing, unpublished or outside its time window, any
 * existing prompt is dismissed. Otherwise at most one alert is shown at a time, on the current
 * activity.
 */
package com.zalratra.imedicare.activity;

import android.app.AlertDialog;
import android.util.Log;

import com.zalratra.imedicare.model.ApiResult;
import com.zalratra.imedicare.model.MaintenanceNotice;
import com.zalratra.imedicare.model.ResultCallback;

import java.util.Date;

class MaintenanceAlertCallback implements ResultCallback {
	final MainActivity activity;
	
	MaintenanceAlertCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onCancel() {
	}
	
	@Override
	public void onResult(Object result, ApiResult error) {
		if (error != null)
		{
			return;
		}

		MaintenanceNotice notice = (MaintenanceNotice)result;

		Date now = new Date();
		// Both bounds are exclusive, so at exactly startDate or endDate the alert is cleared.
		if ((notice == null) || (!MaintenanceNotice.publish) || (!now.after( MaintenanceNotice.startDate)) || (!now.before( MaintenanceNotice.endDate)))
		{
			if (this.activity.promptDialog != null)
			{
				this.activity.promptDialog.dismiss();
			}
			return;
		}

		if ((this.activity.promptDialog != null) && (this.activity.promptDialog.isShowing()))
		{
			Log.d("MainActivity", "maintenanceAlert.isShowing()");
			return;
		}

		// Nothing is shown while MainActivity is finishing or when no current activity is set.
		if ((this.activity.isFinishing()) || (MainActivity.getCurrentActivity() == null))
		{
			return;
		}

		if (MaintenanceNotice.dismissible)
		{
			this.activity.promptDialog = new AlertDialog.Builder(MainActivity.getCurrentActivity()).setCancelable(false).setTitle(MaintenanceNotice.title).setMessage(MaintenanceNotice.message).setPositiveButton("Okay",  new DialogCancelListener(this)).show();
		}
		
		else {
			// With no button and setCancelable(false), the user cannot close this alert; it goes
			// away only when a later result dismisses promptDialog.
			this.activity.promptDialog = new AlertDialog.Builder(MainActivity.getCurrentActivity()).setCancelable(false).setTitle(MaintenanceNotice.title).setMessage(MaintenanceNotice.message).show();
		}
	}
}
