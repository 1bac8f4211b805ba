/*
 * Applies bowling score edits to content-provider tables, one request per Intent. onHandleIntent
 * reads the action and its extras, then calls one private writer that updates, inserts or deletes
 * rows through the Games URIs, matched by game id and, for most tables, frame number and frame
 * part. The add writers for strikes, spares, misses, pockets and the tenth-frame name first delete
 * the matching row, so repeating an add replaces that row instead of stacking copies. The pref
 * field is assigned at the start of every request and read by the writers that stamp a season from
 * preferences.
 */
package com.daldelor.bowling.services;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.daldelor.bowling.providers.Games;

/**
 * As an IntentService it handles requests one at a time, in arrival order, on a single worker
 * thread, so the delete-then-insert steps inside one writer are not interleaved with another
 * request sent to this service.
 */
public class ScoresService extends IntentService{
	
	/**
	 * Each action string selects one branch in onHandleIntent. An Intent carrying any other action
	 * matches no branch and is ignored.
	 */
	public static final String ACTION_UPDATE_SCORE = "com.daldelor.bowling.services.ACTION_UPDATE_SCORE";
	public static final String ACTION_UPDATE_NAME = "com.daldelor.bowling.services.ACTION_UPDATE_NAME";
	public static final String ACTION_ADD_NEW_POCKET_POSS = "com.daldelor.bowling.services.ACTION_ADD_NEW_POCKET_POSS";
	public static final String ACTION_DELETE_PIN = "com.daldelor.bowling.services.ACTION_DELETE_PIN";
	public static final String ACTION_ADD_PIN = "com.daldelor.bowling.services.ACTION_ADD_PIN";
	public static final String ACTION_ADD_SPARE = "com.daldelor.bowling.services.ACTION_ADD_SPARE";
	public static final String ACTION_ADD_STRIKE = "com.daldelor.bowling.services.ACTION_ADD_STRIKE";
	public static final String ACTION_DELETE_STRIKE = "com.daldelor.bowling.services.ACTION_DELETE_STRIKE";
	public static final String ACTION_DELETE_SPARE = "com.daldelor.bowling.services.ACTION_DELETE_SPARE";
	public static final String ACTION_ADD_MISS = "com.daldelor.bowling.services.ACTION_ADD_MISS";
	public static final String ACTION_DELETE_MISS = "com.daldelor.bowling.services.ACTION_DELETE_MISS";
	public static final String ACTION_DELETE_POCKET_POSS = "com.daldelor.bowling.services.ACTION_DELETE_POCKET_POSS";
	public static final String ACTION_DELETE_NAME = "com.daldelor.bowling.services.ACTION_DELETE_NAME";
	public static final String ACTION_ADD_NAME = "com.daldelor.bowling.services.ACTION_ADD_NAME";
	public static final String ACTION_UPDATE_POCKET = "com.daldelor.bowling.services.ACTION_UPDATE_POCKET";
	
	/**
	 * Extra keys read by onHandleIntent. A missing int or long extra reads as 0, so an absent id
	 * becomes 0 and an absent frame or part number matches frame or part 0. PART1, PART2 and TOTAL
	 * are int arrays with one entry per frame.
	 */
	public static final String EXTRA_PART1 = "com.daldelor.bowling.services.EXTRA_PART1";
	public static final String EXTRA_PART2 = "com.daldelor.bowling.services.EXTRA_PART2";
	public static final String EXTRA_PART3 = "com.daldelor.bowling.services.EXTRA_PART3";
	public static final String EXTRA_GAME_ID = "com.daldelor.bowling.services.EXTRA_GAME_ID";
	public static final String EXTRA_FRAME_NUM = "com.daldelor.bowling.services.EXTRA_FRAME_NUM";
	public static final String EXTRA_NAME = "com.daldelor.bowling.services.EXTRA_NAME";
	public static final String EXTRA_PART_NUM = "com.daldelor.bowling.services.EXTRA_PART_NUM";
	public static final String EXTRA_BOWLER_ID = "com.daldelor.bowling.services.EXTRA_BOWLER_ID";
	public static final String EXTRA_TEAM_ID = "com.daldelor.bowling.services.EXTRA_TEAM_ID";
	public static final String EXTRA_TOURNAMENT_ID = "com.daldelor.bowling.services.EXTRA_TOURNAMENT_ID";
	public static final String EXTRA_SEASON = "com.daldelor.bowling.services.EXTRA_SEASON";
	public static final String EXTRA_POCKET_NUM = "com.daldelor.bowling.services.EXTRA_POCKET_NUM";
	public static final String EXTRA_PIN_NUM = "com.daldelor.bowling.services.EXTRA_PIN_NUM";
	public static final String EXTRA_FOUL = "com.daldelor.bowling.services.EXTRA_FOUL";
	public static final String EXTRA_TOTAL = "com.daldelor.bowling.services.EXTRA_TOTAL";
	
	
	public ScoresService(){
		super("ScoresService");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onHandleIntent(Intent intent) {
		final String action = intent.getAction();
		// Refreshed on every request because updateName, addPocketPossibility and addStrike read
		// pref. Calling them before this assignment has run would find the field still null.
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The action must be non-null for equals to be called on it. The branches are tested in
		// order, and only the first match runs.
		if(action.equals(ACTION_UPDATE_SCORE)){
			final int[] part1 = intent.getIntArrayExtra(EXTRA_PART1);
			final int[] part2 = intent.getIntArrayExtra(EXTRA_PART2);
			final int part3 = intent.getIntExtra(EXTRA_PART3, 0);
			final long game_id = intent.getLongExtra(EXTRA_GAME_ID, 0);
			final int[] totals = intent.getIntArrayExtra(EXTRA_TOTAL);
			updateScore(part1,part2,part3,game_id,totals);
		}else if(action.equals(ACTION_UPDATE_NAME)){
			final int frameNum = intent.getIntExtra(EXTRA_FRAME_NUM, 0);
			final int partNum = intent.getIntExtra(EXTRA_PART_NUM, 0);
			final long gameID = intent.getLongExtra(EXTRA_GAME_ID, 0);
			final String name = intent.getStringExtra(EXTRA_NAME);
			final long bowlerID = intent.getLongExtra(EXTRA_BOWLER_ID, 0);
			final long teamID = intent.getLongExtra(EXTRA_TEAM_ID, 0);
			final long tournamentID = intent.getLongExtra(EXTRA_TOURNAMENT_ID, 0);
			
			updateName(frameNum,partNum,gameID,name,bowlerID,teamID,tournamentID);
		}else if(action.equals(ACTION_ADD_NEW_POCKET_POSS)){
			final int frameNum = intent.getIntExtra(EXTRA_FRAME_NUM, 0);
			final int partNum = intent.getIntExtra(EXTRA_PART_NUM, 0);
			final long gameID = intent.getLongExtra(EXTRA_GAME_ID, 0);
			final long bowlerID = intent.getLongExtra(EXTRA_BOWLER_ID, 0);
			final long teamID = intent.getLongExtra(EXTRA_TEAM_ID, 0);
			final long tournamentID = intent.getLongExtra(EXTRA_TOURNAMENT_ID, 0);
			final int pocket = intent.getIntExtra(EXTRA_POCKET_NUM, 0);
			
			addPocketPossibility(bowlerID,frameNum,gameID,teamID,tournamentID,pocket,partNum);
		}else if(action.equals(ACTION_DELETE_PIN)){
			final int pin = intent.getIntExtra(EXTRA_PIN_NUM, 0);
			final long gameID = intent.getLongExtra(EXTRA_GAME_ID, 0);
			final int frameNum = intent.getIntExtra(EXTRA_FRAME_NUM, 0);
			final int partNum = intent.getIntExtra(EXTRA_PART_NUM, 0);
			
			deletePin(pin,gameID,frameNum,partNum);
		}else if(action.equals(ACTION_ADD_PIN)){
			final int pin = intent.getIntExtra(EXTRA_PIN_NUM, 0);
			final long gameID = intent.getLongExtra(EXTRA_GAME_ID, 0);
			final int frameNum = intent.getIntExtra(EXTRA_FRAME_NUM, 0);
			final int partNum = intent.getIntExtra(EXTRA_PART_NUM, 0);
			final long teamID = intent.getLongExtra(EXTRA_TEAM_ID, 0);
			final long bowlerID = intent.getLongExtra(EXTRA_BOWLER_ID, 0);
			
			addPin(pin,bowlerID,gameID,frameNum,partNum,teamID);
		}else if(action.equals(ACTION_ADD_SPARE)){
			final int frameNum = intent.getIntExtra(EXTRA_FRAME_NUM, 0);
			final int partNum = intent.getIntExtra(EXTRA_PART_NUM, 0);
			final long gameID = intent.getLongExtra(EXTRA_GAME_ID, 0);
			final long bowlerID = intent.getLongExtra(EXTRA_BOWLER_ID, 0);
			final long teamID = intent.getLongExtra(EXTRA_TEAM_ID, 0);
			final long tournamentID = intent.getLongExtra(EXTRA_TOURNAMENT_ID, 0);
			addSpare(frameNum,gameID,bowlerID,tournamentID,teamID,partNum);
		}else if(action.equals(ACTION_ADD_STRIKE)){
			final int frameNum = intent.getIntExtra(EXTRA_FRAME_NUM, 0);
			final int partNum = intent.getIntExtra(EXTRA_PART_NUM, 0);
			final long gameID = intent.getLongExtra(EXTRA_GAME_ID, 0);
			final long bowlerID = intent.getLongExtra(EXTRA_BOWLER_ID, 0);
			final long teamID = intent.getLongExtra(EXTRA_TEAM_ID, 0);
			final long tournamentID = intent.getLongExtra(EXTRA_TOURNAMENT_ID, 0);
			addStrike(gameID,frameNum,bowlerID,tournamentID,teamID,partNum);
		}else if(action.equals(ACTION_DELETE_STRIKE)){
			final int frameNum = intent.getIntExtra(EXTRA_FRAME_NUM, 0);
			final int partNum = intent.getIntExtra(EXTRA_PART_NUM, 0);
			final long gameID = intent.getLongExtra(EXTRA_GAME_ID, 0);
			deleteStrike(gameID,frameNum,partNum);
		}else if(action.equals(ACTION_DELETE_SPARE)){
			final int frameNum = intent.getIntExtra(EXTRA_FRAME_NUM, 0);
			final int partNum = intent.getIntExtra(EXTRA_PART_NUM, 0);
			final long gameID = intent.getLongExtra(EXTRA_GAME_ID, 0);
			deleteSpare(gameID,frameNum,partNum);
		}else if(action.equals(ACTION_ADD_MISS)){
			final long bowlerID = intent.getLongExtra(EXTRA_BOWLER_ID, 0);
			// The foul value is stored as given, and it is 0 when the request has no EXTRA_FOUL.
			final int foul = intent.getIntExtra(EXTRA_FOUL, 0);
			final int frameNum = intent.getIntExtra(EXTRA_FRAME_NUM, 0);
			final long gameID = intent.getLongExtra(EXTRA_GAME_ID, 0);
			final int partNum = intent.getIntExtra(EXTRA_PART_NUM, 0);
			final long teamID = intent.getLongExtra(EXTRA_TEAM_ID, 0);
			final long tournamentID = intent.getLongExtra(EXTRA_TOURNAMENT_ID, 0);
			addMiss(bowlerID,foul,frameNum,gameID,partNum,teamID,tournamentID);
		}else if(action.equals(ACTION_DELETE_MISS)){
			final int frameNum = intent.getIntExtra(EXTRA_FRAME_NUM, 0);
			final long gameID = intent.getLongExtra(EXTRA_GAME_ID, 0);
			final int partNum = intent.getIntExtra(EXTRA_PART_NUM, 0);
			deleteMiss(frameNum,gameID,partNum);
		}else if(action.equals(ACTION_DELETE_POCKET_POSS)){
			final int frameNum = intent.getIntExtra(EXTRA_FRAME_NUM, 0);
			final long gameID = intent.getLongExtra(EXTRA_GAME_ID, 0);
			final int partNum = intent.getIntExtra(EXTRA_PART_NUM, 0);
			deletePocket(frameNum,partNum,gameID);
		}else if(action.equals(ACTION_DELETE_NAME)){
			final long gameID = intent.getLongExtra(EXTRA_GAME_ID, 0);
			deleteName(gameID);
		}else if(action.equals(ACTION_ADD_NAME)){
			final long gameID = intent.getLongExtra(EXTRA_GAME_ID, 0);
			final long teamID = intent.getLongExtra(EXTRA_TEAM_ID, 0);
			final long tournamentID = intent.getLongExtra(EXTRA_TOURNAMENT_ID, 0);
			final long bowlerID = intent.getLongExtra(EXTRA_BOWLER_ID, 0);
			final String name = intent.getStringExtra(EXTRA_NAME);
			// Unlike the writers that read selected_season from preferences, the name row takes
			// its season from this extra, which is 0 when absent.
			final long season = intent.getLongExtra(EXTRA_SEASON, 0);
			
			addName(gameID,bowlerID,name,teamID,tournamentID,season);
		}else if(action.equals(ACTION_UPDATE_POCKET)){
			final int frameNum = intent.getIntExtra(EXTRA_FRAME_NUM, 0);
			final int partNum = intent.getIntExtra(EXTRA_PART_NUM, 0);
			final long gameID = intent.getLongExtra(EXTRA_GAME_ID, 0);
			final int pocket = intent.getIntExtra(EXTRA_POCKET_NUM, 0);
			updatePocket(gameID,frameNum,partNum,pocket);
		}
	}
	
	/**
	 * Rewrites one game's scores with update calls only. For frame i+1 it writes part1[i] to
	 * PART1, part2[i] to PART2 and totals[i] to TOTALS, so each array needs at least ten entries.
	 * Example: with game_id 7 and i = 0, part1[0] goes to rows where game_id=7 AND frame_number=1.
	 */
	private void updateScore(int[] part1, int[] part2, int part3, long game_id,int[] totals){
		
		ContentValues values = new ContentValues();
		// i runs from 0 to 9, so array index i maps to frame number i + 1, covering frames 1 to
		// 10.
		for (int i = 0; i < 10; i++) {
			//update P1
			values.put("frame_number", i + 1);
			values.put("game_id", game_id);
			values.put("part_number", part1[i]);
			getContentResolver().update(Games.PART1_URI, values, "game_id=" + game_id + " AND frame_number=" + (i + 1), null);
			// One ContentValues is reused across the three tables, so it is cleared after each
			// update. Without that, part_number from the PART2 step would also be sent with the
			// TOTALS update, which never puts that column itself.
			values.clear();

			//update P2
			values.put("frame_number", i + 1);
			values.put("game_id", game_id);
			values.put("part_number", part2[i]);
			getContentResolver().update(Games.PART2_URI, values, "game_id=" + game_id + " AND frame_number=" + (i + 1), null);
			values.clear();

			//update totals
			values.put("frame_number", i + 1);
			values.put("frame_total", totals[i]);
			values.put("game_id", game_id);
			getContentResolver().update(Games.TOTALS_URI, values, "game_id=" + game_id + " AND frame_number=" + (i + 1), null);
			values.clear();
		}

		//update part3
		values.clear();
		values.put("game_id", game_id);
		values.put("part_number", part3);
		// PART3 holds one value per game, so its row is matched by game_id alone, with no frame
		// number.
		getContentResolver().update(Games.PART3_URI, values, "game_id=" + game_id, null);
	}
	
	/**
	 * Matches the name row by frame, part and game. The same three values are written back, so the
	 * match keys stay unchanged, along with bowler, team, tournament and the preference season (1
	 * when selected_season is unset).
	 */
	@SuppressLint("NewApi")
	private void updateName(int frameNum, int partNum, long gameId, String name, long bowlerId, long teamId, long tournamentId){
		final ContentValues values = new ContentValues();
		values.put("frame_number", frameNum);
		values.put("game_id", gameId);
		values.put("name", name);
		values.put("part", partNum);
		values.put("bowler_id", bowlerId);
		values.put("team_id", teamId);
		values.put("tournament_id", tournamentId);
		values.put("season", pref.getLong("selected_season",1));
		
		
		getContentResolver().update(Games.NAMES_URI, 
				values, 
				"frame_number=? AND "
						+ "part=? AND "
						+ "game_id=?", 
						new String[]{
						String.valueOf(frameNum),String.valueOf(partNum),String.valueOf(gameId)});
	}
	
	/**
	 * Default shared preferences, reassigned at the start of each onHandleIntent. Only the key
	 * selected_season is read from it.
	 */
	SharedPreferences pref;
	
	@SuppressLint("NewApi")
	private void addPocketPossibility(long bowlerId, int frameNum, long gameId,long teamId, long tournamentId,int pocketPoss, int part){
		// Deleting any pocket row for the same frame, part and game before inserting keeps one row
		// per frame part. When reached through ACTION_ADD_NEW_POCKET_POSS, the new row takes the
		// intent's pocket number, 0 when it has none.
		deletePocket(frameNum,part,gameId);
		
		final ContentValues values = new ContentValues();

		values.clear();
		values.put("bowler_id", bowlerId);
		values.put("frame_number", frameNum);
		values.put("game_id", gameId);
		values.put("team_id", teamId);
		values.put("tournament_id", tournamentId);
		values.put("pocket_num", pocketPoss);
		values.put("part", part);
		values.put("season", pref.getLong("selected_season",1));
		
		// The row is stored under the part passed in. updatePocket looks up part 0 for frames 1 to
		// 9, so a later pocket update for those frames only reaches rows that were inserted with
		// part 0.
		getContentResolver().insert(Games.POCKETS_URI, values);
	}
	
	/**
	 * Matches on game, frame and part, with pocket_num as the only column written. Frames 1 to 9
	 * keep their one pocket row under part 0.
	 */
	private void updatePocket(long gameId, int frame, int part, int pocketNumber){
		final ContentValues values = new ContentValues();
		values.put("pocket_num", pocketNumber);
		
		getContentResolver().update(Games.POCKETS_URI, values, 
				"game_id=? AND frame_number=? AND part=?",
				new String[]{String.valueOf(gameId),String.valueOf(frame),String.valueOf(frame == 10 ? part : 0)});

	}
	
	/**
	 * Deletes every row matching game, frame, part and pin. The pins table names its part column
	 * frame_part, where the other tables here use part.
	 */
	private void deletePin(int pinNumber,long gameId,int frameNumber,int part){
		getContentResolver().delete(Games.PINS_URI, "game_id=? AND " 
				+ "frame_number=? AND " + "frame_part=? AND "
				+ "pin=?",
				new String[]{String.valueOf(gameId),String.valueOf(frameNumber),
													String.valueOf(part),String.valueOf(pinNumber)});
	}
	
	/**
	 * Inserts without deleting first, so adding the same pin twice sends a second insert. Whether
	 * a duplicate row is kept depends on the provider, and deletePin's match would remove every
	 * such row.
	 */
	private void addPin(int pinNumber, long bowlerId,long gameId,int frameNumber,int part,long teamId){
		final ContentValues values = new ContentValues();
		values.put("pin", pinNumber);
		values.put("bowler_id", bowlerId);
		values.put("game_id", gameId);
		values.put("frame_number", frameNumber);
		values.put("frame_part", part);
		values.put("team_id", teamId);
		
		
		getContentResolver().insert(Games.PINS_URI, values);
	}
	
	/**
	 * Replaces the strike for one frame part. deleteStrike removes any existing row for game,
	 * frame and part, then one row is inserted carrying the preference season (1 when unset).
	 */
	@SuppressLint("NewApi")
	private void addStrike(long gameId,int frameNumber,long bowlerId,long tournamentId,long teamId,int part){
		deleteStrike(gameId,frameNumber,part);
		
		final ContentValues values = new ContentValues();
		values.put("game_id", gameId);
		values.put("frame_number", frameNumber);
		values.put("bowler_id", bowlerId);
		values.put("tournament_id", tournamentId);
		values.put("part", part);
		values.put("team_id", teamId);
		values.put("season", pref.getLong("selected_season",1));
		
		getContentResolver().insert(Games.STRIKES_URI, values);
	}
	
	@SuppressLint("NewApi")
	@SuppressWarnings("unused")
	private void updateStrike(long gameId,int frameNumber,long bowlerId,long tournamentId,long teamId,int part){
		final ContentValues values = new ContentValues();
		values.put("bowler_id", bowlerId);
		values.put("tournament_id", tournamentId);
		values.put("team_id", teamId);
		values.put("season", pref.getLong("selected_season",1));
		getContentResolver().update(Games.STRIKES_URI, values, "game_id=? AND " + "frame_number=? AND " + "part=?",
				new String[]{String.valueOf(gameId),String.valueOf(frameNumber),String.valueOf(part)});
	}
	
	/**
	 * Shared by ACTION_DELETE_STRIKE and addStrike. It removes every strike row for the given
	 * game, frame and part.
	 */
	private void deleteStrike(long gameId,int frameNumber,int part){
		getContentResolver().delete(Games.STRIKES_URI, "game_id=? AND " + "frame_number=? AND " + "part=?",
				new String[]{String.valueOf(gameId),String.valueOf(frameNumber),String.valueOf(part)});
	}
	
	/**
	 * Same replace pattern as addStrike: deleteSpare clears the frame part, then one row with
	 * frame, game, bowler, tournament, team and part is inserted.
	 */
	@SuppressLint("NewApi")
	private void addSpare(int frame,long gameId,long bowlerId,long tournamentId,long teamId,int part){
		//remove any existing spare for this frame part first
		deleteSpare(gameId,frame,part);
		
		final ContentValues values = new ContentValues();
		values.put("frame_number", frame);
		values.put("game_id", gameId);
		values.put("bowler_id", bowlerId);
		values.put("tournament_id", tournamentId);
		values.put("team_id", teamId);
		values.put("part", part);
		
		getContentResolver().insert(Games.SPARES_URI, values);			
	}
	
	/**
	 * Removes every spare row matching game, frame and part. It is called both directly for
	 * ACTION_DELETE_SPARE and by addSpare before each insert.
	 */
	private void deleteSpare(long gameId,int frame,int part){
		getContentResolver().delete(Games.SPARES_URI, "game_id=? AND " + "frame_number=? AND " + "part=?",
				new String[]{String.valueOf(gameId),String.valueOf(frame),String.valueOf(part)});
	}
	
	/**
	 * Records a miss for one frame part. It deletes any existing miss row, then deletes pins 1 to
	 * 10 for that same frame part, then inserts the new miss row with bowler, foul, team and
	 * tournament.
	 */
	private void addMiss(long bowlerId,int foul,int frameNum,long gameId,int part,long teamId,long tournamentId){
		//remove any existing miss for this frame part first
		deleteMiss(frameNum,gameId,part);
		
		// Issues one deletePin per pin: i from 0 to 9 gives pins 1 to 10, each matched by game,
		// frame and frame_part.
		for(int i =0;i<10;i++){
			deletePin(i+1,gameId,frameNum,part);
		}
		
		final ContentValues values = new ContentValues();
		values.put("bowler_id", bowlerId);
		values.put("foul", foul);
		values.put("frame_number", frameNum);
		values.put("game_id", gameId);
		values.put("part", part);
		values.put("team_id", teamId);
		values.put("tournament_id", tournamentId);
		
		getContentResolver().insert(Games.MISS_URI, values);
	}
	
	
	/**
	 * The conditions are listed as game, part, frame, a different order from the other deletes,
	 * but they still match on the same three keys.
	 */
	private void deleteMiss(int frameNum,long gameId,int part){
		getContentResolver().delete(Games.MISS_URI, "game_id=? AND " + "part=? AND " + "frame_number=?",
				new String[]{String.valueOf(gameId),String.valueOf(part),String.valueOf(frameNum)});
	}
	
	/**
	 * Called for ACTION_DELETE_POCKET_POSS and by addPocketPossibility. It matches the literal
	 * part number, with no tenth-frame mapping like updatePocket's. For frames 1 to 9, a delete
	 * for part 1 therefore leaves a row stored under part 0.
	 */
	private void deletePocket(int frameNum,int part,long gameId){
		getContentResolver().delete(Games.POCKETS_URI, 
				"frame_number=? AND "+
									"part=? AND "+
									"game_id=?"
									,
									new String[]{String.valueOf(frameNum),String.valueOf(part),
															String.valueOf(gameId)});
	}
	
	/**
	 * Takes only the game id and removes just that game's row at frame 10, part 3, the single slot
	 * that addName writes.
	 */
	private void deleteName(long gameId){
		getContentResolver().delete(Games.NAMES_URI, 
				"frame_number=? AND " + "game_id=? AND " + "part=?", 
				new String[]{"10",String.valueOf(gameId),"3"});
	}
	
	/**
	 * Replaces the game's frame-10, part-3 name row. deleteName clears it, then a row is inserted
	 * with the fixed frame 10 and part 3. The bowler, team, tournament and season come from the
	 * request rather than from preferences.
	 */
	private void addName(long gameId,long bowlerId,String name,long teamId,long tournamentId,long season){
		
		deleteName(gameId);
		
		final ContentValues values = new ContentValues();
		values.put("bowler_id", bowlerId);
		values.put("frame_number", 10);
		values.put("game_id", gameId);
		values.put("name", name);
		values.put("part", 3);
		values.put("team_id", teamId);
		values.put("tournament_id", tournamentId);
		values.put("season", season);
		
		getContentResolver().insert(Games.NAMES_URI, values);
	}
}
