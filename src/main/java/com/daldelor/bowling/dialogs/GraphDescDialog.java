/*
 * Shows one of three fixed help texts about swing graphs, chosen by the integer dType argument,
 * with a Close button.
 */
package com.daldelor.bowling.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.daldelor.bowling.R;

public class GraphDescDialog extends DialogFragment {
	
	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		final int dialogType = getArguments().getInt("dType");
		AlertDialog.Builder db = new AlertDialog.Builder(getActivity());
		// dType 1, 2 or 3 picks the title and text. Any other value gives a dialog with only a
		// Close button.
		if(dialogType == 1){
			db.setTitle("Swing speed information");
			db.setMessage(getResources().getString(R.string.swing_speed_desc));
		}else if(dialogType == 2){
			db.setTitle("Swing acceleration information");
			db.setMessage(getResources().getString(R.string.swing_acc_desc));
		}else if(dialogType == 3){
			db.setTitle("Swing height");
			db.setMessage(getResources().getString(R.string.swing_height));
		}
		
		db.setPositiveButton("Close", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		// show builds the dialog and displays it before returning it.
		return db.show();
	}
	
	
}
