/*
 * Shows a "Please Wait" spinner while a new game starts, until onDoneLoading is called.
 */
package com.daldelor.bowling.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class LoadingDialog extends DialogFragment{

	ProgressDialog pDialog;
	
	@Override
	public Dialog onCreateDialog(Bundle b){
		
		pDialog = ProgressDialog.show(getActivity(), "Starting New Game", "Please Wait...", true);
		return pDialog;
	}
	
	/**
	 * pDialog is set only in onCreateDialog, so call this after the dialog has been created.
	 */
	public void onDoneLoading(){
		
		pDialog.dismiss();
	}
}
