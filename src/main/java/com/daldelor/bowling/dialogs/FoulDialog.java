/*
 * Asks whether a missed shot was a foul and passes the yes or no answer to the host activity. The
 * host must implement OnMissSelected, or attaching throws.
 */
package com.daldelor.bowling.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class FoulDialog extends DialogFragment{

	public interface OnMissSelected{
		public void onMissSelected(boolean foul);
	}
	
	OnMissSelected mClick;
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try{
			mClick = (OnMissSelected)activity;
		}
		catch(ClassCastException e){
			throw new ClassCastException(activity.toString()
					+ " must implement OnMissSelected");
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		
		// The dialog cannot be cancelled, so it closes only through Yes or No, and each button
		// sends one answer.
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
		.setTitle("Foul?")
		.setMessage("Was this a foul?")
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dismiss();
				// true means the miss was a foul. The No button sends false.
				mClick.onMissSelected(true);
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				mClick.onMissSelected(false);
				dismiss();
			}
		});
		
		return b.create();
	}
}
