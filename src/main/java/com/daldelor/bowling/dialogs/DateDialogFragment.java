/*
 * Shows a DatePickerDialog that opens on today's date and hands the chosen day to the host
 * activity. The fragment itself is the dialog's listener; onAttach stores the host as
 * OnDateSetListener, and onDateSet forwards a Calendar built from the picked year, month and day.
 */
package com.daldelor.bowling.dialogs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Picks a date, starting at today, and passes the host activity a Calendar at the start of that
 * local day.
 */
public class DateDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{

	OnDateSetListener mListener;

	public interface OnDateSetListener{
		public void dateDialogFragmentDateSet(Calendar date);
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);

		try{
			// A host lacking the interface fails here, when the dialog attaches, not after a date
			// is picked.
			mListener = (OnDateSetListener)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString()
					+ " must implement OnDateSetListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, the same convention DatePickerDialog uses, so the value
		// passes through unchanged.
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		final Calendar date = Calendar.getInstance();
		// clear() zeroes every field, so the result is 00:00:00.000 local time on the picked day;
		// without it, choosing at 15:30 would keep 15:30 and the current seconds.
		date.clear();
		date.set(year, month, day);
		mListener.dateDialogFragmentDateSet(date);
	}
}
