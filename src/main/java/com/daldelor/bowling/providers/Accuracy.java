/*
 * Serves the Accuracy table through TableProvider. Its integer columns place each row by frame,
 * part, bowler, team, tournament, game and season alongside is_accurate, board, begin and end.
 */
package com.daldelor.bowling.providers;

import android.net.Uri;

public class Accuracy extends TableProvider{

	private static final String AUTHORITY = "com.daldelor.bowling.providers.Accuracy";

	private static final String TABLE = "Accuracy";

	public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+TABLE);

	public Accuracy(){
		super(AUTHORITY, TABLE, "frame INTEGER, part INTEGER, bowler_id INTEGER, team_id INTEGER, tournament INTEGER, game_id INTEGER, season INTEGER, is_accurate INTEGER, board INTEGER, begin INTEGER, end INTEGER");
	}
}
