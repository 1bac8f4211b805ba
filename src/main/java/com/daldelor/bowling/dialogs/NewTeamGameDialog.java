/*
 * Warns that new games will be filed under one team game, and on OK creates that team game. The
 * arguments give the team and tournament. The OK handler checks that the team has at least one
 * regular bowler, then inserts a team game row and passes its new id to the host, which must
 * implement OnTeamGame.
 */
package com.daldelor.bowling.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.daldelor.bowling.providers.Games;
import com.daldelor.bowling.providers.TeamBowlers;

public class NewTeamGameDialog extends DialogFragment{
	
	public interface OnTeamGame{
		public void onTeamGame(long teamGameId);
	}
	
	OnTeamGame mGame;
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try{
			mGame = (OnTeamGame)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement OnTeamGame");
		}
	}
	
	
	/**
	 * Filled from the arguments in onCreateDialog. teamGameID is overwritten with the id of the
	 * row that the OK handler inserts.
	 */
	long teamSelectedID;
	long teamGameID;
	long tournamentID;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		Bundle b = getArguments();
		teamSelectedID = b.getLong("teamId");
		teamGameID = b.getLong("teamGameId");
		tournamentID = b.getLong("tournId");
		
		return new AlertDialog.Builder(getActivity())
		.setTitle("Warning!")
		.setMessage("All new games will go under this team game.\n\n If you want to " +
				"return to starting individual games again just change to the Individual Game list " +
				"from the dropdown list")
		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Counts only regular members: rows for this team with substitute set to 0.
				Cursor teamBowlers = getActivity().getContentResolver().query(TeamBowlers.CONTENT_URI, new String[]{"bowler_id"}, "team_id=? AND "
						+ "substitute=?", new String[]{String.valueOf(teamSelectedID), "0"}, null);
				// At least one regular bowler is required. Otherwise no row is inserted, a toast
				// reports the empty team, and the host is not called.
				if(teamBowlers != null && teamBowlers.moveToFirst()){
					ContentValues values = new ContentValues();
					values.put("team_id", teamSelectedID);
					values.put("tournament_id", tournamentID);
					Uri uri = getActivity().getContentResolver().insert(Games.TEAM_GAMES_URI, values);
					// parseId reads the numeric id at the end of the URI returned by the insert.
					teamGameID = ContentUris.parseId(uri);
					Toast.makeText(getActivity(), "New game created", Toast.LENGTH_SHORT).show();
					mGame.onTeamGame(teamGameID);
				}else{
					Toast.makeText(getActivity(), "No bowlers in team", Toast.LENGTH_SHORT).show();
				}
				if(teamBowlers != null)
					teamBowlers.close();
			}
		})
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		}).create();
	}
}
