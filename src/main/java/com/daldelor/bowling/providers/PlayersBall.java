/*
 * Serves the PlayersBall table through TableProvider. Each row pairs a bowler_id with a ball, and
 * BowlersBallList selects rows by bowler_id.
 */
package com.daldelor.bowling.providers;

import android.net.Uri;

public class PlayersBall extends TableProvider{

	private static final String AUTHORITY = "com.daldelor.bowling.providers.PlayersBall";

	private static final String TABLE = "PlayersBall";

	public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+TABLE);

	public PlayersBall(){
		// ball is the Balls _id.
		super(AUTHORITY, TABLE, "bowler_id INTEGER, ball INTEGER");
	}
}
