/*
 * Serves the Videos table through TableProvider: each row names a bowler_id, a date, a video_name
 * and a video_uri.
 */
package com.daldelor.bowling.providers;

import android.net.Uri;

public class VideoDatabase extends TableProvider{

	private static final String AUTHORITY = "com.daldelor.bowling.providers.VideoDatabase";

	private static final String TABLE = "Videos";

	public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+TABLE);
	/**
	 * The trailing slash means appending a row id gives the Videos/# form TableProvider treats as
	 * one row.
	 */
	public static final Uri CONTENT_ID_URI_BASE = Uri.parse("content://"+AUTHORITY+"/"+TABLE+"/");

	public VideoDatabase(){
		// date: milliseconds since the epoch.
		super(AUTHORITY, TABLE, "bowler_id INTEGER, date INTEGER, video_name TEXT, video_uri TEXT");
	}
}
