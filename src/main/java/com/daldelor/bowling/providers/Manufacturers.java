/*
 * Serves the Manufacturers table through TableProvider; each row is a name, which
 * ManufacturersList shows alongside its _id.
 */
package com.daldelor.bowling.providers;

import android.net.Uri;

public class Manufacturers extends TableProvider{

	private static final String AUTHORITY = "com.daldelor.bowling.providers.Manufacturers";

	private static final String TABLE = "Manufacturers";

	public static final Uri CONTENT_URI = Uri.parse("content://"+AUTHORITY+"/"+TABLE);

	public Manufacturers(){
		super(AUTHORITY, TABLE, "name TEXT");
	}
}
