/*
 * Asks whether the pins left standing, passed as "pinsUp" in the arguments, should be saved as a
 * split combination. On Yes it looks for a splits row with the same ten pin flags. If there is
 * none, it inserts one and reports the "frame" argument through onSplitCheck; if there is one, it
 * shows a toast instead. No closes the dialog without any change.
 */
package com.daldelor.bowling.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import com.daldelor.bowling.providers.Games;

import java.util.ArrayList;

public class SplitDialog extends DialogFragment{

	OnSplitCheck mSplitCheck;
	/**
	 * Pin numbers run from 1 to 10; any other values in the list are ignored.
	 */
	ArrayList<Integer> mPinsUp;
	int currentFrame;

	public interface OnSplitCheck{
		public void onSplitCheck(int frame);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			mSplitCheck = (OnSplitCheck)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement OnSplitCheck");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		Bundle b = getArguments();
		mPinsUp = b.getIntegerArrayList("pinsUp");
		currentFrame = b.getInt("frame");

		return new AlertDialog.Builder(getActivity())
		.setTitle("Mark current Pins a split?")
		.setMessage("Are you sure you want to mark this pin combination a split?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {	

				// Each pin flag is 1 if its number is in the list and 0 otherwise, so order and
				// repeats do not matter. For example, [10, 7, 7] gives pin_seven=1 and pin_ten=1,
				// with the other eight flags at 0.
				if(!checkAdjacency()){

					ContentValues values = new ContentValues();

					int onePin = mPinsUp.contains(1)?1:0;
					int twoPin = mPinsUp.contains(2)?1:0;
					int threePin = mPinsUp.contains(3)?1:0;
					int fourPin = mPinsUp.contains(4)?1:0;
					int fivePin = mPinsUp.contains(5)?1:0;
					int sixPin = mPinsUp.contains(6)?1:0;
					int sevenPin = mPinsUp.contains(7)?1:0;
					int eightPin = mPinsUp.contains(8)?1:0;
					int ninePin = mPinsUp.contains(9)?1:0;
					int tenPin = mPinsUp.contains(10)?1:0;

					values.put("pin_one", onePin);
					values.put("pin_two", twoPin);
					values.put("pin_three", threePin);
					values.put("pin_four", fourPin);
					values.put("pin_five", fivePin);
					values.put("pin_six", sixPin);
					values.put("pin_seven", sevenPin);
					values.put("pin_eight", eightPin);
					values.put("pin_nine", ninePin);
					values.put("pin_ten", tenPin);

					// The insert runs on the UI thread, before the callback.
					getActivity().getContentResolver().insert(Games.SPLITS_URI, values);

					//calls the interface to say split was inserted
					mSplitCheck.onSplitCheck(currentFrame);
				}else
					Toast.makeText(getActivity(), "Split combination is already saved", Toast.LENGTH_SHORT).show();

				dialog.dismiss();
			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();    
			}
		})
		.create();

	}

	/**
	 * checks all the split combinations to see if this combination already is saved or not
	 * @return true if this combination is already saved
	 */
	private Boolean checkAdjacency(){
		// The flags are computed the same way as in the Yes handler, so the lookup and the insert
		// agree on the combination.
		int onePin = mPinsUp.contains(1)?1:0;
		int twoPin = mPinsUp.contains(2)?1:0;
		int threePin = mPinsUp.contains(3)?1:0;
		int fourPin = mPinsUp.contains(4)?1:0;
		int fivePin = mPinsUp.contains(5)?1:0;
		int sixPin = mPinsUp.contains(6)?1:0;
		int sevenPin = mPinsUp.contains(7)?1:0;
		int eightPin = mPinsUp.contains(8)?1:0;
		int ninePin = mPinsUp.contains(9)?1:0;
		int tenPin = mPinsUp.contains(10)?1:0;

		// All ten columns must match exactly, so a saved 7-9-10 does not match a pinsUp of [7,
		// 10]. The values are only ever 0 or 1, which is why they are joined into the text
		// directly.
		Cursor c = getActivity().getContentResolver().query(
				Games.SPLITS_URI,
				new String[]{"_id"},
				"pin_one="+onePin+" AND "+
						"pin_two="+twoPin+" AND "+
						"pin_three="+threePin+" AND "+
						"pin_four="+fourPin+" AND "+
						"pin_five="+fivePin+" AND "+
						"pin_six="+sixPin+" AND "+
						"pin_seven="+sevenPin+" AND "+
						"pin_eight="+eightPin+" AND "+
						"pin_nine="+ninePin+" AND "+
						"pin_ten="+tenPin,null,null);

		if(c.moveToFirst() && c != null){
			//if it exist then we will return true 
			c.close();
			// Only the existence of a row is checked; which row matched, or how many, is not used.
			return true;
		}

		//if it does not exist we will return false
		c.close();
		return false;
	}
}
