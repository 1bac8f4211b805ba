/*
 * Lists the seasons from the seasons table, sorted by name, and reports the tapped row's id
 * through OnSeasonSelected. When the set flag is true, a tap also asks for confirmation and, on
 * Yes, stores the id as "selected_season" in the default shared preferences. The flag is kept in
 * the arguments so it survives the framework re-creating the fragment through the no-argument
 * constructor. The listener is the target fragment when one is set, and otherwise the host
 * activity.
 */
package com.daldelor.bowling.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.daldelor.bowling.R;
import com.daldelor.bowling.providers.Games;

/**
 * The lint check is suppressed because of the extra non-default constructor below.
 */
@SuppressLint("ValidFragment")
public class SeasonsDialog extends DialogFragment {

	OnSeasonSelected mClick;
	/**
	 * Stays false until onCreate reads the value back from the arguments.
	 */
	boolean set = false;
	
	public interface OnSeasonSelected{
		public void onSeasonSelected(long id);
	}
	
	/**
	 * Used when the framework re-creates the dialog (rotation, restore); set comes back from the
	 * arguments.
	 */
	public SeasonsDialog(){
	}

	/**
	 * The flag goes into the arguments rather than the field, so onCreate can restore it after
	 * re-creation.
	 */
	public SeasonsDialog(boolean set){
		Bundle b = new Bundle();
		b.putBoolean("set", set);
		setArguments(b);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This needs arguments to be set, as the boolean constructor does; otherwise
		// getArguments() returns null here.
		set = getArguments().getBoolean("set");
		setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// The target fragment, if any, else the host activity has to implement
			// OnSeasonSelected, or attaching throws a ClassCastException.
			mClick = (OnSeasonSelected)(getTargetFragment() != null ? getTargetFragment() : activity);
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() +" must implement OnSeasonSelected");
		}
	}

	public Dialog onCreateDialog(Bundle savedInstanceState){
		final Dialog d = new Dialog(getActivity());
		final Context context = getActivity();
		d.setContentView(R.layout.dialog_layout);
		d.setTitle("Select a season");

		ListView lv = (ListView)d.findViewById(R.id.dialog_list);

		// The _id column is required by SimpleCursorAdapter, and it becomes the id passed to
		// onItemClick.
		Cursor c = getActivity().getContentResolver().query(
				Games.SEASONS_URI,
				new String[]{"_id","season"},
				null,
				null,
				"season COLLATE LOCALIZED ASC");
		
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(
				getActivity(),
				R.layout.stats_list_layout,
				c,
				new String[]{"season"},
				new int[]{R.id.sListTextView},0);

		lv.setAdapter(adapter);		
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,final long id) {	
				d.dismiss();
				
				if(set){
					AlertDialog warning = new AlertDialog.Builder(getActivity())
					.setTitle("Warning!")
					.setMessage("Changing season's will cause all new games to be under this season.\n\n "+
							"Do you wish to continue?")
							.setPositiveButton("Yes", new OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog,int which){
									dialog.dismiss();
									SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
									Editor edit = pref.edit();
									edit.putLong("selected_season", id).commit();		
								}

							})
							.setNegativeButton("No", new OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.create();
					warning.show();
				}
				// The callback fires right away on every tap, before the Yes or No answer and
				// whatever it turns out to be.
				mClick.onSeasonSelected(id);
			}
		});	
		return d;
	}
}
