/*
 * Serves the Tournaments table through TableProvider. TournamentsList shows tournaments_name
 * sorted, and the Tournaments file is among those exported.
 */
package com.daldelor.bowling.providers;

import android.net.Uri;

public class Tournaments extends TableProvider{

	private static final String AUTHORITY = "com.daldelor.bowling.providers.Tournaments";

	private static final String TABLE = "Tournaments";

	public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+TABLE);

	public Tournaments(){
		super(AUTHORITY, TABLE, "tournaments_name TEXT");
	}
}
