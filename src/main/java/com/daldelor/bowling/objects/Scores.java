/*
 * Works with one stored game. The constructor reads its bowler, season, team, tournament and
 * team-game ids from the games table. calculateFrame turns per-ball scores into ten running totals
 * and writes each one to the totals table. The strike, spare and frame-total helpers query
 * directly by game id and frame, so they reflect whatever those tables hold at call time.
 */
package com.daldelor.bowling.objects;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.daldelor.bowling.adapters.App;
import com.daldelor.bowling.providers.Games;

public class Scores {

	private long id; //game id
	private long tournamentID;
	private long teamID;
	private long bowlerID;
	private long season;
	private long teamGame;
	
	int runningTotal=0;
	int[] frames;
	int[] parts;
	
	private int gameType = 0;
	
	Context context = App.context;
	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
	SharedPreferences.Editor edit = pref.edit();
	
	public Scores(long gameID){
		this.id = gameID;
		
		// Columns are read by position in this projection: 0 bowler_id, 1 season, 2 team_id, 3
		// tournament_id, 4 team_game.
		Cursor c = context.getContentResolver().query(Games.GAMES_URI, new String[]{"bowler_id","season","team_id","tournament_id","team_game"}, "_id=?",
                new String[]{String.valueOf(id)}, null);
		if(c!=null&&c.moveToFirst()){
				bowlerID = c.getLong(0);
				season = c.getLong(1);		
				teamGame = c.getLong(4);
				teamID = c.getLong(2);
				tournamentID = c.getLong(3);
		}
		c.close();
	}
	
	/**
	 * Each call starts its own thread for the update, so synchronized covers only starting it; the
	 * ten updates from one calculateFrame can complete in any order.
	 */
	private synchronized void putInDatabase(final int frame, final int total){
		
		new Thread(new Runnable(){
			@Override
			public void run() {
				ContentValues values = new ContentValues();
				values.put("frame_total", total);
				context.getContentResolver().update(Games.TOTALS_URI, values, "frame_number="+frame+" AND game_id="+id, null);
					
			}
			
		}).start();
		
	}
		
	public int getFramePartNumber(int frame, int part){
		return 0;
	}
	
	public int getFrameTotal(int frame){
		int total = 0;
		Cursor c = context.getContentResolver().query(Games.TOTALS_URI, new String[]{"frame_total"},
                "game_id="+id+" AND frame_number="+frame
                , null, null);
		if(c.moveToFirst()&&c!=null){
			total = c.getInt(0);
		}
		c.close();
		
		return total;
	}
	
	/**
	 * True when the strikes table has any row for this frame and game.
	 */
	public boolean checkStrike(int frame){
		boolean get;
		Cursor s = context.getContentResolver().query(Games.STRIKES_URI, new String[]{"_id"}, "frame_number="+frame+
			" AND game_id="+id, null, null);
		if(s.moveToFirst()&&s!=null){
			get = true;
			s.close();
		}else{
			get = false;
			s.close();
		}
		return get;
	}
	
	public boolean checkSpare(int frame, int part){
		boolean get;
		Cursor sparePrev = context.getContentResolver().query(Games.SPARES_URI, new String[]{"_id"},
                "game_id="+id+" AND frame_number="+frame+" AND part="+part, null, null);
		if(sparePrev.moveToFirst()&&sparePrev!=null){
			get = true;
			sparePrev.close();
		}else{
			get = false;
			sparePrev.close();
		}
		return get;
	}
	
	/** 
	 * calculates the running totals of all frames and stores them
	 * @param frame frame number
	 * @param part1s first ball scores of each frame
	 * @param part2s second ball scores of each frame
	 * @param part3 score for the third ball of the last frame
	 * @return running totals of the ten frames
	 */
	public int[] calculateFrame(int frame, int[] part1s, int[] part2s, int part3){
		int[] new_totals;
		new_totals = new int[10];
		// p carries the previous frame's running total, so each frame adds its own score plus
		// bonus to it.
		for(int i = 0,p=0;i<10;i++){
			if(i==9){
				// Frame 10 reads no later frame; it adds its own balls directly.
				new_totals[i] = part1s[i]+p+part2s[i]+part3;
			}else{
				if(part1s[i]==10){ //strike
					// After two strikes in a row the bonus is the next two first balls: strikes in
					// frames 1 and 2 and a 7 in frame 3 give frame 1 10+10+7 = 27. From frame 9
					// on, the second bonus ball comes from frame 10's second ball instead.
					if(i+1<9&&part1s[i+1]==10){
						new_totals[i] = part1s[i] + p + part1s[i+1] + part1s[i+2];
					}else{
						new_totals[i] = part1s[i] + p + part1s[i+1] + part2s[i+1];
					}
				}else if(part1s[i]+part2s[i] == 10){ //spare
					// A spare's bonus is the next frame's first ball: 6 and 4 followed by a 5 adds
					// 15 to p.
					new_totals[i] = part1s[i] + p + part2s[i]+part1s[i+1];
				}else{
                    new_totals[i] = part1s[i] + p + part2s[i];
                }
			}
			p = new_totals[i];
			putInDatabase(i+1, p);
		}
		return new_totals;
	}
		
	public long getGameID(){
		return this.id;
	}
	
	public long getTournamentID(){
		return this.tournamentID;
	}
	
	public long getTeamID(){
		return this.teamID;
	}
	
	public long getBowlerID(){
		return this.bowlerID;
	}
	
	public long getSeason(){
		return this.season;
	}
	
	public long getTeamGame(){
		return this.teamGame;
	}
	
	public int getGameType(){
		return gameType;
	}
}
