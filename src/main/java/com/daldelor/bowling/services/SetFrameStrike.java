/*
 * Records a strike for one bowler as a single row in the strikes table, off the UI thread. Rows
 * are keyed by game, bowler, frame, part 0, tournament, team and the season saved under
 * selected_season (1 if unset). When a matching row exists it is rewritten in place; otherwise a
 * new row is inserted, so a repeated call does not add a second row for the same key. Baker games
 * find the bowler from the name stored for the game and frame, split at its first space and looked
 * up in the bowlers table. Other games use the clicked bowler's id.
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

public class SetFrameStrike extends AsyncTask<Void, Void, Void> {
	
	/**
	 * frame only picks the stored name in Baker games, while currentFrame is the frame_number the
	 * strike is searched and written under.
	 */
	int frame,gameType,currentFrame;
	long bowlerClickedID,gameID,tournamentID,teamSelectedID;
	private Context context;
	SharedPreferences pref;

	public SetFrameStrike(Context context,long gameID,int currentFrame,int gameType,long tournamentID,long teamSelectedID,int frame,long bowlerClickedID) {
		this.context = context;
		this.bowlerClickedID = bowlerClickedID;
		this.gameID = gameID;
		this.currentFrame = currentFrame;
		this.gameType = gameType;
		this.tournamentID = tournamentID;
		this.teamSelectedID = teamSelectedID;
		this.frame = frame;
		
		pref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		if(gameType==Game.BAKER_GAME){
		
			Cursor name = context.getContentResolver().query(Games.NAMES_URI, new String[]{"name"}, "game_id=? AND frame_number=?", new String[]{String.valueOf(gameID),String.valueOf(frame)}, null);
			
			if(name!=null && name.moveToFirst()){
				
				String fullName = name.getString(0);
				
				// The name must contain a space, and it is split at the first one: "Ann Lee Smith"
				// gives first "Ann" and last "Lee Smith".
				int space = fullName.indexOf(" ");
				String first = fullName.substring(0, space);
				String last = fullName.substring(space+1,fullName.length());
				
				Cursor idCursor = context.getContentResolver().query(BowlersDB.CONTENT_URI, new String[]{"_id"}, "first=? AND last=?", new String[]{first,last}, null);
				// If no bowler matches both names, no strike is written or updated.
				if(idCursor!=null && idCursor.moveToFirst()){
					long id = idCursor.getLong(0);
					
					// update the existing strike or add a new one
					Cursor c = context.getContentResolver().query(Games.STRIKES_URI, new String[]{"_id"}, "game_id=? AND bowler_id=? AND frame_number=? AND part=? AND tournament_id=? AND team_id=? AND season=?", new String[]{String.valueOf(gameID),String.valueOf(id),String.valueOf(currentFrame),String.valueOf(0),String.valueOf(tournamentID),String.valueOf(teamSelectedID),String.valueOf(pref.getLong("selected_season", 1))}, null);
					// The lookup matches every column written below, so the update rewrites the
					// found row with its own values; its effect is to avoid inserting a duplicate.
					if(c!=null && c.moveToFirst()){
						ContentValues values = new ContentValues();
						values.put("game_id", gameID);
						values.put("frame_number", currentFrame);
						values.put("bowler_id", id);
						values.put("tournament_id", tournamentID);
						values.put("part", 0);
						values.put("team_id", teamSelectedID);
						// Season is read from the same preference and default as in the query, so
						// the stored row carries the key it was searched by.
						values.put("season", pref.getLong("selected_season", 1));
						
						context.getContentResolver().update(Games.STRIKES_URI, values, "_id=?", new String[]{c.getString(0)});
					}else{
						ContentValues values = new ContentValues();
						values.put("game_id", gameID);
						values.put("frame_number", currentFrame);
						values.put("bowler_id", id);
						values.put("tournament_id", tournamentID);
						values.put("part", 0);
						values.put("team_id", teamSelectedID);
						values.put("season", pref.getLong("selected_season", 1));
						
						context.getContentResolver().insert(Games.STRIKES_URI, values);
					}
				}
				idCursor.close();
			}
			name.close();
		}else{
			// This is the same find-or-insert as the Baker branch, keyed by bowlerClickedID
			// instead of a looked-up id.
			Cursor c = context.getContentResolver().query(Games.STRIKES_URI, new String[]{"_id"}, "game_id=? AND bowler_id=? AND frame_number=? AND part=? AND tournament_id=? AND team_id=? AND season=?", new String[]{String.valueOf(gameID),String.valueOf(bowlerClickedID),String.valueOf(currentFrame),String.valueOf(0),String.valueOf(tournamentID),String.valueOf(teamSelectedID),String.valueOf(pref.getLong("selected_season", 1))}, null);
			if(c!=null && c.moveToFirst()){
				ContentValues values = new ContentValues();
				values.put("game_id", gameID);
				values.put("frame_number", currentFrame);
				values.put("bowler_id", bowlerClickedID);
				values.put("tournament_id", tournamentID);
				values.put("part", 0);
				values.put("team_id", teamSelectedID);
				values.put("season", pref.getLong("selected_season", 1));
				
				context.getContentResolver().update(Games.STRIKES_URI, values, "_id=?", new String[]{c.getString(0)});
			}else{
				ContentValues values = new ContentValues();
				values.put("game_id", gameID);
				values.put("frame_number", currentFrame);
				values.put("bowler_id", bowlerClickedID);
				values.put("tournament_id", tournamentID);
				values.put("part", 0);
				values.put("team_id", teamSelectedID);
				values.put("season", pref.getLong("selected_season", 1));
				
				context.getContentResolver().insert(Games.STRIKES_URI, values);
			}
		}
		
		return null;
	}

}
