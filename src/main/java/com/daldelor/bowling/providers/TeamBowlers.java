package com.daldelor.bowling.providers;

import android.net.Uri;

public class TeamBowlers extends TableProvider{

	private static final String AUTHORITY = "com.daldelor.bowling.providers.TeamBowlers";

	private static final String TABLE = "Team_Bowlers";

	public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+TABLE);

	public TeamBowlers(){
		// substitute and captain: 0 or 1. Rosters sort by team_pos, which nothing writes.
		super(AUTHORITY, TABLE, "bowler_id INTEGER, team_id INTEGER, team_name TEXT, substitute INTEGER, captain INTEGER, team_pos INTEGER");
	}
}
