/*
 * Gives each subclass a ContentProvider over one SQLite table. The database file takes the table's
 * name and is created on first open with an autoincrement _id followed by the subclass's column
 * list. The constructor registers two URI patterns; where and args turn a row URI into an extra
 * _id condition for query, update and delete. Insert ignores its URI's shape. query marks its
 * cursor with the requested URI, and every write calls notifyChange, so loaders watching these
 * URIs can reload.
 */
package com.daldelor.bowling.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * A provider of one table kept in a database file of the same name. <Table> is the whole table,
 * <Table>/# one row; insert answers <Table>/<id>.
 */
abstract class TableProvider extends ContentProvider{

	/**
	 * SQLiteOpenHelper runs onCreate only for a new file; raising this number makes it call
	 * onUpgrade for existing files instead.
	 */
	private static final int DATABASE_VERSION = 1;

	private final String table;
	private final String columns;
	private final Uri tableUri;
	/**
	 * NO_MATCH is what match returns for unregistered URIs; the constructor adds code 1 for the
	 * table and code 2 for one row.
	 */
	private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	private SQLiteDatabase db;

	TableProvider(String authority, String table, String columns){
		this.table = table;
		this.columns = columns;
		// Built the same way as each subclass's CONTENT_URI; insert appends new row ids to it.
		tableUri = Uri.parse("content://"+authority+"/"+table);
		uriMatcher.addURI(authority, table, 1);
		// "#" matches only a numeric segment, so Table/abc is unmatched and where throws.
		uriMatcher.addURI(authority, table+"/#", 2);
	}

	private class DatabaseHelper extends SQLiteOpenHelper{

		DatabaseHelper(Context context){
			// The table name doubles as the database file name, so every subclass gets its own
			// file.
			super(context, table, null, DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			// For Manufacturers this runs CREATE TABLE Manufacturers(_id integer primary key
			// autoincrement, name TEXT);.
			db.execSQL("CREATE TABLE " + table + "(_id integer primary key autoincrement, " + columns + ");");
		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		// Opened once when the provider is created and kept for the provider's whole life.
		db = new DatabaseHelper(getContext()).getWritableDatabase();
		return db != null;
	}

	// A row URI ANDs the caller's selection with its id, bound last.
	private String where(Uri uri, String selection){
		int num = uriMatcher.match(uri);
		// A table URI passes the selection through unchanged, so a null selection means every row.
		// For a row URI ending in 5 with selection "bowler_id=?", the result is "(bowler_id=?) AND
		// _id=?" and args returns the caller's arguments followed by "5"; an empty selection gives
		// just "_id=?".
		if(num == 1)
			return selection;
		else if(num == 2)
			return (!TextUtils.isEmpty(selection)?"("+selection+") AND ":"")+"_id=?";
		// Any URI of another authority, table or path depth ends up here.
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	private String[] args(Uri uri, String[] selectionArgs){
		// appendSelectionArgs also copes with null selectionArgs, yielding just the id.
		if(uriMatcher.match(uri) == 2)
			return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
		return selectionArgs;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// No GROUP BY or HAVING is supported; both are always null.
		Cursor c = db.query(table, projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
		// A loader holding this cursor reloads when a later notifyChange reaches this URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	// "_id" lets a row with no values in (BallSync inserts one per item, whatever it holds).
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long row = db.insert(table, "_id", values);
		// SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
		// success.
		if(row > 0){
			// The answer is built from tableUri, not the incoming uri, since insert never consults
			// uriMatcher.
			Uri _uri = ContentUris.withAppendedId(tableUri, row);
			getContext().getContentResolver().notifyChange(_uri, null);
			return _uri;
		}
		// The unchecked android.database.SQLException reaches whoever called
		// ContentResolver.insert.
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Returns the number of rows changed; the notification below is sent even when that number
		// is 0.
		int count = db.update(table, values, where(uri, selection), args(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// On a table URI with no selection this removes every row.
		int count = db.delete(table, where(uri, selection), args(uri, selectionArgs));
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}
}
