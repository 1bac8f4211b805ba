package com.daldelor.bowling.objects;

import android.content.Context;

/**
 * One bowler of a team: the bowler and whether they are a substitute.
 */
public class TeamBowler {

	private Bowler bowler;
	private boolean sub;

	public TeamBowler(Context con, long bowlerId, boolean sub){
		bowler = new Bowler(con, bowlerId);
		this.sub = sub;
	}

	public boolean isSub(){
		return sub;
	}

	public Bowler getBowlerInfo(){
		return bowler;
	}
}
