/*
 * Shows a list of season actions from a string array resource. Position 0 opens SeasonsDialog in
 * set mode, with this fragment as its target, and position 1 opens an "Add a season" form. Adding
 * a season goes through a confirmation prompt. It then inserts the typed name into the seasons
 * table and stores the new row's id as the "selected_season" preference. Any other position only
 * closes the list.
 */
package com.daldelor.bowling.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.daldelor.bowling.R;
import com.daldelor.bowling.providers.Games;

/**
 * Implements OnSeasonSelected so it can be the target of SeasonsDialog, whose onAttach casts the
 * target fragment to that interface.
 */
public class SeasonType extends DialogFragment implements SeasonsDialog.OnSeasonSelected{


	public SeasonType(){
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light);
	}

	public Dialog onCreateDialog(Bundle savedInstanceState){
		// The context is captured once so the nested button handlers can still reach it after this
		// dialog and the form have been dismissed.
		final Context context = getActivity(); 
		
		final Dialog d = new Dialog(getActivity());
		d.setContentView(R.layout.dialog_layout);
		d.setTitle("Select a season");

		ListView lv = (ListView)d.findViewById(R.id.dialog_list);

		String[] list = getResources().getStringArray(R.array.season_dialog_type); 

		lv.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.stats_list_layout, list));

		lv.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The list closes before the next dialog opens. The transaction ft is only used
				// for position 0.
				d.dismiss();
				FragmentTransaction ft = getFragmentManager().beginTransaction();

				if(position == 0){
					DialogFragment df = new SeasonsDialog(true);
					// Setting the target makes SeasonsDialog deliver onSeasonSelected here instead
					// of to the activity.
					df.setTargetFragment(SeasonType.this, 0);
					df.show(ft, null);
				}else if(position == 1){

					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					LayoutInflater inflater = getActivity().getLayoutInflater();
					// The inflated form is kept final so the inner Yes handler can read editText1
					// after the form dialog has closed.
					final View v = inflater.inflate(R.layout.add_season_layout, null,false);

					builder.setTitle("Add a season")
					.setView(v)
					.setPositiveButton("Add", new OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The form closes first, and the insert only happens if the warning is
							// then confirmed with Yes.
							dialog.dismiss();
							AlertDialog warning = new AlertDialog.Builder(context)
							.setTitle("Warning!")
							.setMessage("Adding a new season will cause all new games to be under this season.\n\n "+
									"Do you wish to continue?")
									.setPositiveButton("Yes", new OnClickListener(){
										@Override
										public void onClick(DialogInterface dialog,int which){
											dialog.dismiss();
											EditText et = (EditText) v.findViewById(R.id.editText1);
											ContentValues values = new ContentValues();

											values.put("season", et.getText().toString());

											// The returned Uri ends in the new row's id, which
											// parseId reads for the preference below.
											Uri uri = context.getContentResolver().insert(Games.SEASONS_URI, values);
											
											// The field is cleared after the insert, but the
											// dialog holding it has already been dismissed.
											et.setText("");
											
											SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
											Editor edit = pref.edit();
											// commit writes the preference synchronously. New
											// games are expected to pick up this season, as the
											// warning text says.
											edit.putLong("selected_season", ContentUris.parseId(uri)).commit();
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
					})
					.setNegativeButton("Cancel",new OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create()
					.show();
				}
			}
		});

		return d;
	}
	


	/**
	 * Left empty, so a pick made through SeasonsDialog has no effect here. In set mode that dialog
	 * writes the preference itself.
	 */
	@Override
	public void onSeasonSelected(long id) {
		
	}
}
