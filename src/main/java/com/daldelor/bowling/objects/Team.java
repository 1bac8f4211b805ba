/*
 * Loads a team's roster once, in the constructor, by querying TeamBowlers for the team id on the
 * calling thread and wrapping each row as a TeamBowler. It also carries a team game id and a list
 * of baker bowler ids, which stay unset until callers set them.
 */
package com.daldelor.bowling.objects;

import android.content.Context;
import android.database.Cursor;

import com.daldelor.bowling.providers.TeamBowlers;

import java.util.ArrayList;
import java.util.List;

/**
 * A team with its bowlers, read from TeamBowlers in team_pos order when it is built.
 */
public class Team {

	private long teamId;
	/**
	 * Zero until setLastTeamGameId is called.
	 */
	private long teamGameId;
	/**
	 * Null until setBakerBowlers is called; getBakerBowlers returns whatever list was set.
	 */
	private ArrayList<Long> bakerBowlers;
	private List<TeamBowler> teamBowlers = new ArrayList<TeamBowler>();

	public Team(Context con, long teamId){
		this.teamId = teamId;

		// Runs synchronously, and each TeamBowler builds a Bowler as well, so the cost grows with
		// roster size.
		Cursor c = con.getContentResolver().query(TeamBowlers.CONTENT_URI,
				new String[]{"bowler_id", "substitute"},
				"team_id=?", new String[]{String.valueOf(teamId)}, "team_pos ASC");
		// A null cursor leaves the roster empty rather than failing.
		if(c != null){
			while(c.moveToNext()){
				// Only a stored 1 marks a substitute; 0, null or any other value reads as false.
				teamBowlers.add(new TeamBowler(con, c.getLong(0), c.getInt(1) == 1));
			}
			c.close();
		}
	}

	public long getTeamId(){
		return teamId;
	}

	public long getTeamGameId(){
		return teamGameId;
	}

	public void setLastTeamGameId(long id){
		teamGameId = id;
	}

	public List<TeamBowler> getTeamBowlers(){
		return teamBowlers;
	}

	public void setBakerBowlers(ArrayList<Long> ids){
		bakerBowlers = ids;
	}

	public ArrayList<Long> getBakerBowlers(){
		return bakerBowlers;
	}
}
