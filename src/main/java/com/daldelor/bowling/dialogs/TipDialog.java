/*
 * Builds an AlertDialog with a fixed title, a two-paragraph message and a single "ok" button.
 */
package com.daldelor.bowling.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * First-run tip. Shown non-cancelable, so its own button closes it.
 */
public class TipDialog extends DialogFragment{

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// DialogFragment calls onCreateDialog again when it is recreated, so the tip reappears
		// after a rotation.
		return new AlertDialog.Builder(getActivity())
		.setTitle("Tip")
		.setMessage("Tap a bowler to see their statistics, teams, games, bowling balls and videos. \n\n" +
				"Long press a bowler to edit or delete them or to add a bowling ball.")
		.setPositiveButton("ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The button's only action is closing the dialog.
				dialog.dismiss();
			}
		}).create();
	}
}
