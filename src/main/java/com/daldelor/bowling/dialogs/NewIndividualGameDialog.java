/*
 * Collects a season and an optional tournament before a new individual game starts, then hands
 * both ids to the host. LoadInfo loads the existing seasons and tournaments in the background into
 * two spinners. The user can also type a new season or tournament once its add icon is tapped. The
 * Start button validates the choice, inserts any typed names, and calls the host. onDestroy
 * releases the cursors.
 */
package com.daldelor.bowling.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.daldelor.bowling.R;
import com.daldelor.bowling.objects.Season;
import com.daldelor.bowling.objects.Tournament;
import com.daldelor.bowling.providers.Games;
import com.daldelor.bowling.providers.Tournaments;

import java.util.ArrayList;

public class NewIndividualGameDialog extends DialogFragment{	

	public interface OnStartNewIndividualGameClick{
		void onStartNewGameClick(long tournId, long seasonId);
	}
		
	OnStartNewIndividualGameClick listener;
	ArrayList<Tournament> tourn = new ArrayList<Tournament>();
	ArrayList<Season> seas = new ArrayList<Season>();
	/**
	 * Read by LoadInfo, which checks it when there are no tournaments.
	 */
	CheckBox noTourn;
	SimpleCursorAdapter mTournAdapter, mSeasAdapter;

	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try{
			listener = (OnStartNewIndividualGameClick)activity;
		}
		catch(ClassCastException e){
			throw new ClassCastException(activity.toString()
					+ " must implement OnStartNewGameClick");
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		final View v;
		v = getActivity().getLayoutInflater().inflate(R.layout.new_indiv_game, null);
		final Spinner season = (Spinner)v.findViewById(R.id.seasons);
		final Spinner tournaments = (Spinner)v.findViewById(R.id.tournaments);
		final EditText newSeason = (EditText)v.findViewById(R.id.new_season);
		final EditText newTourn = (EditText)v.findViewById(R.id.new_tourn);
		final ImageView addTournament = (ImageView)v.findViewById(R.id.add_tournament);
		ImageView addSeason = (ImageView)v.findViewById(R.id.add_season);
		noTourn = (CheckBox)v.findViewById(R.id.no_tournament);
		
		addSeason.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Typed names count only while their field is enabled, and these icons enable the
				// fields.
				newSeason.setEnabled(true);				
			}
		});
		
		addTournament.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				newTourn.setEnabled(true);
				
			}
		});

		// Both adapters start with no cursor. The queries in LoadInfo select the _id column that
		// CursorAdapter requires, along with the displayed name.
		mTournAdapter = new SimpleCursorAdapter(getActivity(),
				R.layout.stats_list_layout, 
				null,
				new String[] {"tournaments_name"},
				new int[]{R.id.sListTextView},
				0);
		mSeasAdapter = new SimpleCursorAdapter(getActivity(),
				R.layout.stats_list_layout,
				null,
				new String[]{"season"},
				new int[]{R.id.sListTextView},
				0);
		
		season.setAdapter(mSeasAdapter);
		tournaments.setAdapter(mTournAdapter);

		new LoadInfo().execute();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(v);
		
		// Real click handling is set in the OnShowListener so the dialog stays open on invalid input
		builder.setPositiveButton("Start game", new DialogInterface.OnClickListener() {

			// Left empty. The button still has to be declared here so that getButton can return it
			// in onShow.
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		
		 final AlertDialog d = builder.create();
	     d.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				
				// Setting a new View listener on the shown button replaces the default handling,
				// so the dialog closes only where dismiss is called below.
				Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						// For these adapters the selected item id is the row's _id, or a negative
						// value when nothing is selected. So seasonId > 0 means an existing season
						// was chosen.
						long seasonId = season.getSelectedItemId();
						long tournId = tournaments.getSelectedItemId();
						
						// The game goes ahead with an existing season or a typed season name.
						// Otherwise the toast below asks for a season and the dialog stays open.
						if(seasonId > 0 || (newSeason.isEnabled() && newSeason.getText().toString().length() > 0)|| seasonId > 0){
							// A selected season wins over typed text. The new row's id is parsed
							// from the last path segment of the returned URI.
							if(seasonId <= 0 && newSeason.isEnabled() && newSeason.getText().toString().length() > 0){
								ContentValues values = new ContentValues();
								values.put("season", newSeason.getText().toString());
								Uri uri = getActivity().getContentResolver().insert(Games.SEASONS_URI, values);
								seasonId = Long.parseLong(uri.getLastPathSegment());
							}
								
							
							// With the box unchecked, a typed tournament name wins over the
							// spinner and a negative spinner id becomes 0. With the box checked,
							// the game gets tournament 0.
							if(!noTourn.isChecked()){
								if(newTourn.isEnabled() && newTourn.getText().toString().length() > 0 ){
									ContentValues values = new ContentValues();
									values.put("tournaments_name", newTourn.getText().toString());
									Uri uri = getActivity().getContentResolver().insert(Tournaments.CONTENT_URI, values);
									tournId = Long.parseLong(uri.getLastPathSegment());
								}else if(tournId < 0){
									tournId = 0;
								}
							}else{
								tournId = 0;
							}
							
							listener.onStartNewGameClick(tournId, seasonId);
							
							d.dismiss();
						}else{
							Toast.makeText(getActivity(), "Please select a season", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		return d;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// changeCursor closes the cursors LoadInfo swapped in.
		mTournAdapter.changeCursor(null);
		mSeasAdapter.changeCursor(null);
	}
	
	private class LoadInfo extends AsyncTask<Void, Void, Void>{
		
		Cursor seasonCursor = null;
		Cursor tournCursor = null;
		// Taken on the UI thread; getActivity() is null on the worker once the dialog is gone.
		final Activity activity = getActivity();

		@Override
		protected Void doInBackground(Void... params) {
			
			seasonCursor = activity
					.getContentResolver()
					.query(Games.SEASONS_URI,
					new String[] { "_id", "season" },
					null, null, "season COLLATE LOCALIZED ASC");
			
			tournCursor = activity
					.getContentResolver()
					.query(Tournaments.CONTENT_URI,
					new String[] { "_id", "tournaments_name" },
					null, null,
					"tournaments_name COLLATE LOCALIZED ASC");
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// When there are no tournaments, the No-tournament box starts checked, so tournId is 0
			// unless the user unchecks it.
			if(tournCursor == null || tournCursor.getCount() == 0)
				noTourn.setChecked(true);
			
			// swapCursor does not close the previous cursor, which is null at this point.
			mTournAdapter.swapCursor(tournCursor);
			mSeasAdapter.swapCursor(seasonCursor);
			super.onPostExecute(result);
		}
	}
}
