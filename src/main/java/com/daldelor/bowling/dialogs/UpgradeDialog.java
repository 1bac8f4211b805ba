/*
 * Tells the user that a paid upgrade is needed for a feature, with one button that only closes the
 * message.
 */
package com.daldelor.bowling.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class UpgradeDialog extends DialogFragment{

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		
		// The builder's show() displays the alert and returns it. That same instance is handed
		// back as the fragment's dialog, and the "ok" button simply dismisses it.
		AlertDialog ad = new AlertDialog.Builder(getActivity())
		.setTitle("Upgrade Needed")
		.setMessage("You need to purchase the Basic Upgrade or the Premium Upgrade (Yearly Subscription) in-order to access this feature. \n\n " +
				"To upgrade, select upgrade in the menu. \n\n If you think you should already have access to the feature please email me")
		.setNegativeButton("ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
		
		return ad;
	}
}
