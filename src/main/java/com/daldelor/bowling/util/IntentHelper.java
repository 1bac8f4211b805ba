package com.daldelor.bowling.util;

import android.content.Context;
import android.content.Intent;

import com.daldelor.bowling.services.ScoresService;

/**
 * Wraps each scoring change in an explicit Intent for ScoresService. The action and extra key
 * strings must match exactly what ScoresService reads, and a mismatch is not caught here.
 * startService returns at once, so the change is not yet stored when a method returns.
 */
public class IntentHelper {
	
	Context mContext;
	
	public IntentHelper(Context context){
		mContext = context;
	}
	
	/**
	 * passes data to the ScoreServices class to update the name of the bowler that
	 * bowled this frame part
	 * @see ScoresService
	 * @param frameNum
	 * @param part
	 * @param gameID
	 * @param name
	 * @param bowlerId
	 * @param teamSelectedID
	 * @param tournamentID
	 */
	public void updateName(int frameNum, int part, long gameID, String name,long bowlerId,long teamSelectedID,long tournamentID){
		// Sends frame, part, game, name, bowler, team and tournament. Unlike addName, it sends no
		// season.
		Intent i = new Intent(mContext,ScoresService.class);
		i.setAction("com.daldelor.bowling.services.ACTION_UPDATE_NAME");
		i.putExtra("com.daldelor.bowling.services.EXTRA_FRAME_NUM", frameNum);
		i.putExtra("com.daldelor.bowling.services.EXTRA_PART_NUM", part);
		i.putExtra("com.daldelor.bowling.services.EXTRA_GAME_ID", gameID);
		i.putExtra("com.daldelor.bowling.services.EXTRA_NAME", name);
		i.putExtra("com.daldelor.bowling.services.EXTRA_BOWLER_ID", bowlerId);
		i.putExtra("com.daldelor.bowling.services.EXTRA_TEAM_ID", teamSelectedID);
		i.putExtra("com.daldelor.bowling.services.EXTRA_TOURNAMENT_ID", tournamentID);
		
		mContext.startService(i);
	}
	
	/**
	 * passes intent to ScoreService to add a new pocket possibilty for a certain user
	 * @see ScoresService
	 * @param bowlerId
	 * @param frame
	 * @param gameId
	 * @param teamId
	 * @param tournamentID
	 * @param pocket
	 * @param part
	 */
	public void addPocketPossibility(long bowlerId,int frame,long gameId,long teamId,long tournamentID,int pocket,int part){
		Intent i = new Intent(mContext,ScoresService.class);
		i.setAction("com.daldelor.bowling.services.ACTION_ADD_NEW_POCKET_POSS");
		i.putExtra("com.daldelor.bowling.services.EXTRA_FRAME_NUM", frame);
		i.putExtra("com.daldelor.bowling.services.EXTRA_PART_NUM", part);
		i.putExtra("com.daldelor.bowling.services.EXTRA_GAME_ID", gameId);
		i.putExtra("com.daldelor.bowling.services.EXTRA_BOWLER_ID", bowlerId);
		i.putExtra("com.daldelor.bowling.services.EXTRA_TEAM_ID", teamId);
		i.putExtra("com.daldelor.bowling.services.EXTRA_TOURNAMENT_ID", tournamentID);
		i.putExtra("com.daldelor.bowling.services.EXTRA_POCKET_NUM", pocket);
		
		mContext.startService(i);
	}
	
	/**
	 * updates the current users pocket number for a certain part of frame
	 * @see ScoresService
	 * @param gameId
	 * @param frame
	 * @param part
	 * @param pocketNum
	 */
	public void updatePocket(long gameId,int frame,int part,int pocketNum){
		// Carries no bowler, team or tournament ID, so the service can only pick the row by game,
		// frame and part.
		Intent i = new Intent(mContext,ScoresService.class);
		i.setAction("com.daldelor.bowling.services.ACTION_UPDATE_POCKET");
		i.putExtra("com.daldelor.bowling.services.EXTRA_FRAME_NUM", frame);
		i.putExtra("com.daldelor.bowling.services.EXTRA_PART_NUM", part);
		i.putExtra("com.daldelor.bowling.services.EXTRA_GAME_ID", gameId);
		i.putExtra("com.daldelor.bowling.services.EXTRA_POCKET_NUM", pocketNum);
		
		mContext.startService(i);
	}
	
	/**
	 * adds a new pin to the current bowler in a certain game frame and part of frame
	 * @see ScoresService
	 * @param pin
	 * @param bowlerId
	 * @param gameId
	 * @param frame
	 * @param part
	 * @param teamId
	 */
	public void addPin(int pin,long bowlerId,long gameId,int frame,int part,long teamId){
		// Sends pin, game, frame, part, bowler and team. Unlike addStrike and addSpare, it sends
		// no tournament ID.
		Intent i = new Intent(mContext,ScoresService.class);
		i.setAction("com.daldelor.bowling.services.ACTION_ADD_PIN");
		i.putExtra("com.daldelor.bowling.services.EXTRA_PIN_NUM", pin);
		i.putExtra("com.daldelor.bowling.services.EXTRA_GAME_ID", gameId);
		i.putExtra("com.daldelor.bowling.services.EXTRA_FRAME_NUM", frame);
		i.putExtra("com.daldelor.bowling.services.EXTRA_PART_NUM", part);
		i.putExtra("com.daldelor.bowling.services.EXTRA_BOWLER_ID", bowlerId);
		i.putExtra("com.daldelor.bowling.services.EXTRA_TEAM_ID", teamId);
		
		mContext.startService(i);
	}
	
	/**
	 * deletes a pin in a certain game frame and part of frame
	 * @see ScoresService
	 * @param pin
	 * @param gameId
	 * @param frame
	 * @param part
	 */
	public void deletePin(int pin,long gameId,int frame,int part){
		// Delete actions send only game, frame and part, plus the pin here. The row to remove is
		// chosen without a bowler ID.
		Intent i = new Intent(mContext,ScoresService.class);
		i.setAction("com.daldelor.bowling.services.ACTION_DELETE_PIN");
		i.putExtra("com.daldelor.bowling.services.EXTRA_PIN_NUM", pin);
		i.putExtra("com.daldelor.bowling.services.EXTRA_GAME_ID", gameId);
		i.putExtra("com.daldelor.bowling.services.EXTRA_FRAME_NUM", frame);
		i.putExtra("com.daldelor.bowling.services.EXTRA_PART_NUM", part);
		
		mContext.startService(i);
	}
	
	/**
	 * sends data to ScoreServices to save this game
	 * @see ScoresService
	 * @param part1
	 * @param part2
	 * @param part3
	 * @param gameId
	 * @param totals
	 */
	public void saveGame(int[] part1, int[] part2,int part3,long gameId, int[] totals) {
		// part3 is a single int, while parts 1 and 2 and the total are int arrays. putExtra
		// picks its overload by type, so the service must read EXTRA_PART3 with getIntExtra and
		// the others with getIntArrayExtra.
		Intent i = new Intent(mContext,ScoresService.class);
		i.setAction("com.daldelor.bowling.services.ACTION_UPDATE_SCORE");
		
		i.putExtra("com.daldelor.bowling.services.EXTRA_PART1", part1);
		i.putExtra("com.daldelor.bowling.services.EXTRA_PART2", part2);
		i.putExtra("com.daldelor.bowling.services.EXTRA_PART3", part3);
		i.putExtra("com.daldelor.bowling.services.EXTRA_GAME_ID", gameId);
		i.putExtra("com.daldelor.bowling.services.EXTRA_TOTAL", totals);
		
		mContext.startService(i);
		
	}
	
	/**
	 * sets this current bowler to have got a strike
	 * @see ScoresService
	 * @param gameID
	 * @param currentFrame
	 * @param bowlerClickedID
	 * @param tournamentID
	 * @param teamSelectedID
	 * @param part
	 */
	public void addStrike(long gameID,int currentFrame,long bowlerClickedID,long tournamentID,long teamSelectedID,int part){
		// Sends the same extras as addSpare: frame, part, game, bowler, team and tournament. No
		// season is sent, whereas SetFrameStrike writes the season itself.
		Intent i = new Intent(mContext,ScoresService.class);
		i.setAction("com.daldelor.bowling.services.ACTION_ADD_STRIKE");
		i.putExtra("com.daldelor.bowling.services.EXTRA_FRAME_NUM", currentFrame);
		i.putExtra("com.daldelor.bowling.services.EXTRA_PART_NUM", part);
		i.putExtra("com.daldelor.bowling.services.EXTRA_GAME_ID", gameID);
		i.putExtra("com.daldelor.bowling.services.EXTRA_BOWLER_ID", bowlerClickedID);
		i.putExtra("com.daldelor.bowling.services.EXTRA_TEAM_ID", teamSelectedID);
		i.putExtra("com.daldelor.bowling.services.EXTRA_TOURNAMENT_ID", tournamentID);
		
		mContext.startService(i);
	}
	
	/**
	 * removes the stirke from the current bowler in a certain frame and game
	 * @see ScoresService
	 * @param gameId
	 * @param frame
	 * @param part
	 */
	public void deleteStrike(long gameId,int frame,int part){
		Intent i = new Intent(mContext,ScoresService.class);
		i.setAction("com.daldelor.bowling.services.ACTION_DELETE_STRIKE");
		i.putExtra("com.daldelor.bowling.services.EXTRA_FRAME_NUM", frame);
		i.putExtra("com.daldelor.bowling.services.EXTRA_PART_NUM", part);
		i.putExtra("com.daldelor.bowling.services.EXTRA_GAME_ID", gameId);
		
		mContext.startService(i);
	}
	
	/**
	 * add a spare to the current bowler for this certain game
	 * @see ScoresService
	 * @param currentFrame
	 * @param gameID
	 * @param bowlerClickedID
	 * @param tournamentID
	 * @param teamSelectedID
	 * @param part 
	 */
	public void addSpare(int currentFrame,long gameID,long bowlerClickedID,long tournamentID,long teamSelectedID,int part){
		Intent i = new Intent(mContext,ScoresService.class);
		i.setAction("com.daldelor.bowling.services.ACTION_ADD_SPARE");
		i.putExtra("com.daldelor.bowling.services.EXTRA_FRAME_NUM", currentFrame);
		i.putExtra("com.daldelor.bowling.services.EXTRA_PART_NUM", part);
		i.putExtra("com.daldelor.bowling.services.EXTRA_GAME_ID", gameID);
		i.putExtra("com.daldelor.bowling.services.EXTRA_BOWLER_ID", bowlerClickedID);
		i.putExtra("com.daldelor.bowling.services.EXTRA_TEAM_ID", teamSelectedID);
		i.putExtra("com.daldelor.bowling.services.EXTRA_TOURNAMENT_ID", tournamentID);
		
		mContext.startService(i);
	}
	
	/**
	 * removes a spare from the current bowler in this game
	 * @see ScoresService
	 * @param gameId
	 * @param frame
	 * @param part
	 */
	public void deleteSpare(long gameId,int frame, int part){
		Intent i = new Intent(mContext,ScoresService.class);
		i.setAction("com.daldelor.bowling.services.ACTION_DELETE_SPARE");
		i.putExtra("com.daldelor.bowling.services.EXTRA_FRAME_NUM", frame);
		i.putExtra("com.daldelor.bowling.services.EXTRA_PART_NUM", part);
		i.putExtra("com.daldelor.bowling.services.EXTRA_GAME_ID", gameId);
		
		mContext.startService(i);
	}
	
	/**
	 * adds a miss to the currrent bowler in this game
	 * @see ScoresService
	 * @param currentFrame
	 * @param partOfFrame
	 * @param gameID
	 * @param bowlerClickedID
	 * @param teamSelectedID
	 * @param tournamentID
	 * @param foul
	 */
	public void addMiss(int currentFrame,int partOfFrame, long gameID, long bowlerClickedID, long teamSelectedID,long tournamentID,int foul){
		// The foul flag travels as an int extra alongside the miss.
		Intent i = new Intent(mContext,ScoresService.class);
		i.setAction("com.daldelor.bowling.services.ACTION_ADD_MISS");
		i.putExtra("com.daldelor.bowling.services.EXTRA_FRAME_NUM", currentFrame);
		i.putExtra("com.daldelor.bowling.services.EXTRA_PART_NUM", partOfFrame);
		i.putExtra("com.daldelor.bowling.services.EXTRA_GAME_ID", gameID);
		i.putExtra("com.daldelor.bowling.services.EXTRA_BOWLER_ID", bowlerClickedID);
		i.putExtra("com.daldelor.bowling.services.EXTRA_TEAM_ID", teamSelectedID);
		i.putExtra("com.daldelor.bowling.services.EXTRA_TOURNAMENT_ID", tournamentID);
		i.putExtra("com.daldelor.bowling.services.EXTRA_FOUL", foul);
		
		mContext.startService(i);
	}
	
	/**
	 * remove the miss for this bowler in this game
	 * @see ScoresService
	 * @param currentFrame
	 * @param partOfFrame
	 * @param gameId
	 */
	public void deleteMiss(int currentFrame,int partOfFrame,long gameId){
		Intent i = new Intent(mContext,ScoresService.class);
		i.setAction("com.daldelor.bowling.services.ACTION_DELETE_MISS");
		i.putExtra("com.daldelor.bowling.services.EXTRA_FRAME_NUM", currentFrame);
		i.putExtra("com.daldelor.bowling.services.EXTRA_PART_NUM", partOfFrame);
		i.putExtra("com.daldelor.bowling.services.EXTRA_GAME_ID", gameId);		

		mContext.startService(i);
	}
	
	/**
	 * removes the possible pocket for a certain user
	 * @param currentFrame
	 * @param gameId
	 * @param partOfFrame
	 */
	public void deletePocketPossibility(int currentFrame,long gameId,int partOfFrame){
		Intent i = new Intent(mContext,ScoresService.class);
		i.setAction("com.daldelor.bowling.services.ACTION_DELETE_POCKET_POSS");
		i.putExtra("com.daldelor.bowling.services.EXTRA_FRAME_NUM", currentFrame);
		i.putExtra("com.daldelor.bowling.services.EXTRA_PART_NUM", partOfFrame);
		i.putExtra("com.daldelor.bowling.services.EXTRA_GAME_ID", gameId);		

		mContext.startService(i);
	}
	
	/**
	 * removes the name for this game
	 * @param gameId
	 */
	public void deleteName(long gameId){
		// Only the game ID is sent; no frame, part or bowler narrows the request.
		Intent i = new Intent(mContext,ScoresService.class);
		i.setAction("com.daldelor.bowling.services.ACTION_DELETE_NAME");
		i.putExtra("com.daldelor.bowling.services.EXTRA_GAME_ID", gameId);		

		mContext.startService(i);
	}
	
	/**
	 * adds a name to the game for a certain bowler
	 * @param gameId
	 * @param bowlerId
	 * @param name
	 * @param teamSelectedID
	 * @param tournamentID
	 * @param season
	 */
	public void addName(long gameId,long bowlerId,String name,long teamSelectedID,long tournamentID,long season){
		// This is the only request here that sends EXTRA_SEASON.
		Intent i = new Intent(mContext,ScoresService.class);
		i.setAction("com.daldelor.bowling.services.ACTION_ADD_NAME");
		i.putExtra("com.daldelor.bowling.services.EXTRA_GAME_ID", gameId);
		i.putExtra("com.daldelor.bowling.services.EXTRA_BOWLER_ID", bowlerId);
		i.putExtra("com.daldelor.bowling.services.EXTRA_NAME", name);
		i.putExtra("com.daldelor.bowling.services.EXTRA_TEAM_ID", teamSelectedID);
		i.putExtra("com.daldelor.bowling.services.EXTRA_TOURNAMENT_ID", tournamentID);
		i.putExtra("com.daldelor.bowling.services.EXTRA_SEASON", season);
		
		mContext.startService(i);
	}
	
}
