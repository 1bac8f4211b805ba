/*
 * Serves the Teams table of team names through TableProvider. Its URI constant is
 * TEAMS_CONTENT_URI, and the Teams file is one DatabaseExportService copies.
 */
package com.daldelor.bowling.providers;

import android.net.Uri;

public class TeamsDB extends TableProvider{

	private static final String AUTHORITY = "com.daldelor.bowling.providers.TeamsDB";

	private static final String TABLE = "Teams";

	public static final Uri TEAMS_CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+TABLE);

	public TeamsDB(){
		super(AUTHORITY, TABLE, "name TEXT");
	}
}
