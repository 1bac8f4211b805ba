/*
 * Shows a form for a new tournament and reports the result to the host activity, which must
 * implement OnNewTournamentDialogSelected. The dialog does not read the entered fields itself: it
 * hands the inflated view to the host, which reads them.
 */
package com.daldelor.bowling.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.daldelor.bowling.R;

public class AddTournamentDialog extends DialogFragment{

	public interface OnNewTournamentDialogSelected{
		public void onNewTournamentDialogSelected(View v, boolean cancelled);
	}
	
	
	OnNewTournamentDialogSelected mClick;
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try{
			mClick = (OnNewTournamentDialogSelected)activity;
		}
		catch(ClassCastException e){
			throw new ClassCastException(activity.toString()
					+ " must implement OnNewTournamentSelected");
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		final View view = getActivity().getLayoutInflater().inflate(R.layout.add_tournament, null, false);
		// The dialog cannot be cancelled by Back or an outside touch, so it closes only through
		// Add or Cancel.
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity())
		.setView(view)
		.setTitle("Add Tournament")
		.setCancelable(false)
		.setPositiveButton("Add", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dismiss();
				// cancelled is false for Add and true for Cancel, and both buttons pass the same
				// view.
				mClick.onNewTournamentDialogSelected(view, false);
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				mClick.onNewTournamentDialogSelected(view, true);
				dismiss();
			}
		});
		
		return b.create();
	}
}
