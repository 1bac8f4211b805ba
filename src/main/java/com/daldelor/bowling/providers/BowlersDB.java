/*
 * Serves the Bowlers table through TableProvider. Its database file is also named Bowlers, one of
 * those DatabaseExportService copies out.
 */
package com.daldelor.bowling.providers;

import android.net.Uri;

public class BowlersDB extends TableProvider{

	private static final String AUTHORITY = "com.daldelor.bowling.providers.BowlersDB";

	private static final String TABLE = "Bowlers";

	public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+TABLE);
	/**
	 * The trailing slash means appending a row id gives the Bowlers/# form TableProvider treats as
	 * one row.
	 */
	public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://"+AUTHORITY+"/"+TABLE+"/");

	public BowlersDB(){
		// handed: 1 right, 2 left. contact_uri: the photo's file path, or "".
		super(AUTHORITY, TABLE, "first TEXT, last TEXT, handed INTEGER, team INTEGER, contact_uri TEXT");
	}
}
