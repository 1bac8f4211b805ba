/*
 * Records a spare for one bowler in one frame by inserting a row into the spares table, off the UI
 * thread. In Baker games the bowler is found from the name stored for this game and frame. That
 * name is split at its first space into first and last names, which are matched against the
 * bowlers table. Other games use the clicked bowler's id directly. Each run inserts a new row with
 * part fixed at 0.
 */
package com.daldelor.bowling.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.daldelor.bowling.objects.Game;
import com.daldelor.bowling.providers.BowlersDB;
import com.daldelor.bowling.providers.Games;

public class SetFrameSpare extends AsyncTask<Void, Void, Void >{
	
	int frame,gameType;
	long bowlerClickedID,gameID,tournamentID,teamSelectedID;
	private Context context;
	SharedPreferences pref;
		
	public SetFrameSpare(Context context,long gameID,int currentFrame,int gameType,long tournamentID,long teamSelectedID,int frame,long bowlerClickedID){
		this.context = context;
		this.bowlerClickedID = bowlerClickedID;
		this.gameID = gameID;
		this.gameType = gameType;
		this.tournamentID = tournamentID;
		this.teamSelectedID = teamSelectedID;
		// frame is used twice: it selects the stored name row and it is the frame_number written
		// to the spare.
		this.frame = frame;
		
		pref = PreferenceManager.getDefaultSharedPreferences(context);

	}
	
	@Override
	protected Void doInBackground(Void... params) {

		// For Baker games bowlerClickedID is ignored, and the bowler is resolved from the name
		// recorded for this frame.
		if(gameType==Game.BAKER_GAME){
			
			Cursor name = context.getContentResolver().query(Games.NAMES_URI, new String[]{"name"}, "game_id=? AND frame_number=?", new String[]{String.valueOf(gameID),String.valueOf(frame)}, null);
			
			if(name!=null && name.moveToFirst()){
			
				String fullName = name.getString(0);
				
				// The stored name must contain a space, and only the first one splits it, so "Ann
				// Lee Smith" gives first "Ann" and last "Lee Smith".
				int space = fullName.indexOf(" ");
				String first = fullName.substring(0, space);
				String last = fullName.substring(space+1,fullName.length());
				
				Cursor idCursor = context.getContentResolver().query(BowlersDB.CONTENT_URI, new String[]{"_id"}, "first=? AND last=?", new String[]{first,last}, null);
				// If no bowler matches both first and last name, no spare is written.
				if(idCursor!=null && idCursor.moveToFirst()){
					long id = idCursor.getLong(0);
					
					ContentValues values = new ContentValues();
					values.put("frame_number", frame);
					values.put("game_id", gameID);
					values.put("bowler_id", id);
					values.put("tournament_id", tournamentID);
					values.put("team_id", teamSelectedID);
					values.put("part", 0);
				
					// If several bowlers share the name, the first row returned supplies the id.
					context.getContentResolver().insert(Games.SPARES_URI, values);
				}
				idCursor.close();
			}
			name.close();
		}else{
			ContentValues values = new ContentValues();
			values.put("frame_number", frame);
			values.put("game_id", gameID);
			values.put("bowler_id", bowlerClickedID);
			values.put("tournament_id", tournamentID);
			values.put("team_id", teamSelectedID);
			values.put("part", 0);
			
			context.getContentResolver().insert(Games.SPARES_URI, values);
		}
		
		
		return null;
	}

}
