/*
 * Serves the Balls table through TableProvider. Each row holds a ball's name, an integer
 * manufacturer_id and text for img_ur, description and info.
 */
package com.daldelor.bowling.providers;

import android.net.Uri;

public class Balls extends TableProvider{

	private static final String AUTHORITY = "com.daldelor.bowling.providers.Balls";

	private static final String TABLE = "Balls";

	public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+TABLE);

	public Balls(){
		super(AUTHORITY, TABLE, "ball TEXT, manufacturer_id INTEGER, img_ur TEXT, description TEXT, info TEXT");
	}
}
