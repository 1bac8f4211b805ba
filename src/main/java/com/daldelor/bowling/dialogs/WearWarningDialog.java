/*
 * Warns that recording telemetry is heavy on the wearable and asks whether to continue. Yes or No
 * is passed to the host activity as a boolean, and onAttach ensures the host implements
 * OnWarningClick.
 */
package com.daldelor.bowling.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

public class WearWarningDialog extends DialogFragment {

	OnWarningClick listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast runs at attach time, so a wrong host fails at once with its name in the
			// message.
			listener = (OnWarningClick) activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString()
					+ " must implement onWarningClick");
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
		adb.setTitle("Warning")
		.setMessage("Recording telemetry is CPU intensive for " +
				"the wearable device, it is recommended you keep " +
				"the charger close by and dont leave telemetry on " +
				"for long periods of time. \n\n " +
				"Do you wish to continue?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// true means the user chose to go on with telemetry despite the warning.
						listener.onWarningClickResult(true);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onWarningClickResult(false);
					}
				});
		// Closing the alert without a button, such as by going back, calls neither listener, so
		// the host gets no result at all.
		return adb.show();
	}

	public interface OnWarningClick{
		void onWarningClickResult(boolean result);
	}
}
