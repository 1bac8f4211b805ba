/*
 * Serves a bowling score database through an Android content provider. The nested helper creates
 * fourteen SQLite tables and upgrades old databases. The static block registers two URI patterns
 * per table with the UriMatcher and fills one projection map that all tables share. onCreate opens
 * a single writable database held in a field that query, insert, update and delete all use, so it
 * has to run before any of them. Each operation matches the URI to a code, picks that code's table
 * and runs the SQL, and the three write operations then notify the content resolver so that
 * cursors returned by query can reload.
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
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class Games extends ContentProvider{

	/**
	 * Authority that every public URI below and every UriMatcher pattern in the static block is
	 * built from; a URI with any other authority matches no code, so query, update and the other
	 * methods treat it as unknown.
	 */
	private static final String AUTHORITY = "com.daldelor.bowling.providers.Games";

	/**
	 * Table name, also used as the path segment of the table's URIs and matcher patterns and,
	 * through DATABASE_NAME, as the database file name; the column names that follow are the ones
	 * createTables declares and mMap lists.
	 */
	private static final String GAMES_TABLE="Games";
	public static final String GAMES_ID="_id";
	public static final String GAMES_BOWLER_ID="bowler_id";
	public static final String GAMES_TEAM_ID="team_id";
	public static final String GAMES_TOURNAMENT_ID="tournament_id";
	public static final String GAMES_DATE="timestamp";
	public static final String GAME_TEAM_GAME_ID="team_game";
	public static final String GAME_TYPE = "game_type";
	public static final String GAME_SEASON = "season";

	/**
	 * Pins columns; createTables declares each one other than _id as INTEGER, and several names
	 * here (_id, game_id, bowler_id, team_id, frame_number) are the same strings other tables use.
	 */
	private static final String PINS_TABLE="Pins";
	public static final String PINS_ID="_id";
	public static final String PINS_PART="frame_part";
	public static final String PINS_BOWLER_ID = "bowler_id";
	public static final String PINS_GAME_ID = "game_id";
	public static final String PINS_TEAM_ID = "team_id";
	public static final String PINS_FRAME_NUM="frame_number";
	public static final String PIN = "pin";

	/**
	 * Part1s columns; Part1s and Part2s share the same four column names.
	 */
	private static final String PART1_TABLE="Part1s";
	public static final String PART1_ID="_id";
	public static final String PART1_FRAME_NUM="frame_number";
	public static final String PART1_GAME_ID="game_id";
	public static final String PART1_NUM="part_number";

	private static final String PART2_TABLE="Part2s";
	public static final String PART2_ID="_id";
	public static final String PART2_FRAME_NUM="frame_number";
	public static final String PART2_GAME_ID="game_id";
	public static final String PART2_NUM="part_number";

	/**
	 * Part3s has no frame_number column, unlike Part1s and Part2s, so a selection on frame_number
	 * against this table fails in SQLite.
	 */
	private static final String PART3_TABLE="Part3s";
	public static final String PART3_ID="_id";
	public static final String PART3_GAME_ID="game_id";
	public static final String PART3_NUM = "part_number";


	/**
	 * Strikes columns; insert reads tournament_id from the ContentValues before it writes a
	 * Strikes row.
	 */
	private static final String STRIKES_TABLE="Strikes";
	public static final String STRIKES_ID="_id";
	public static final String STRIKES_BOWLER_ID="bowler_id";
	public static final String STRIKES_FRAME_NUM="frame_number";
	public static final String STRIKES_GAME_ID="game_id";
	public static final String STRIKES_PART = "part";
	public static final String STRIKES_SEASON = "season";
	public static final String STRIKES_TOURNAMENT_ID = "tournament_id";
	public static final String STRIKES_TEAM_ID = "team_id";

	/**
	 * Spares columns; tournament_id is held under a constant with a plural name, but its value is
	 * the same column name the other tables use.
	 */
	private static final String SPARES_TABLE="Spares";
	public static final String SPARES_ID="_id";
	public static final String SPARES_BOWLER_ID="bowler_id";
	public static final String SPARES_FRAME_NUM="frame_number";
	public static final String SPARES_GAME_ID="game_id";
	public static final String SPARES_PART="part";
	public static final String SPARES_TOURNAMENTS_ID="tournament_id";
	public static final String SPARES_TEAM_ID="team_id";

	/**
	 * Totals columns; frame_total is a per-frame INTEGER stored next to game_id and frame_number.
	 */
	private static final String TOTALS_TABLE="Totals";
	public static final String TOTALS_ID="_id";
	public static final String TOTALS_FRAME_NUM="frame_number";
	public static final String TOTALS_FRAME_TOTAL="frame_total";
	public static final String TOTALS_GAME_ID="game_id";

	/**
	 * Names columns; name is the only TEXT column apart from the Games timestamp and the Seasons
	 * season.
	 */
	private static final String NAMES_TABLE = "Names";
	public static final String NAMES_ID = "_id";
	public static final String NAMES_NAME = "name";
	public static final String NAMES_GAME_ID="game_id";
	public static final String NAMES_FRAME_NUM="frame_number";
	public static final String NAMES_PART="part";
	public static final String NAMES_BOWLER_ID = "bowler_id";
	public static final String NAMES_SEASON_ID = "season";
	public static final String NAMES_TEAM_ID="team_id";
	public static final String NAMES_TOURNAMENT_ID="tournament_id";

	/**
	 * Pockets columns; pocket_num is INTEGER like the rest.
	 */
	private static final String POCKETS_TABLE = "Pockets";
	public static final String POCKETS_ID = "_id";
	public static final String POCKETS_GAME_ID = "game_id";
	public static final String POCKETS_FRAME_NUM = "frame_number";
	public static final String POCKETS_BOWLER_ID = "bowler_id";
	public static final String POCKETS_TEAM_ID = "team_id";
	public static final String POCKETS_TOURNAMENT_ID = "tournament_id";
	public static final String POCKETS_SEASON = "season";
	public static final String POCKETS_NUM = "pocket_num";
	public static final String POCKETS_PART = "part";

	/**
	 * Splits columns; createTables and the static block write the ten pin column names as literal
	 * strings equal to these constants, so a rename must change all three places.
	 */
	private static final String SPLITS_TABLE = "Splits";
	public static final String SPLIT_ID = "_id";
	public static final String PIN_ONE = "pin_one";
	public static final String PIN_TWO = "pin_two";
	public static final String PIN_THREE = "pin_three";
	public static final String PIN_FOUR = "pin_four";
	public static final String PIN_FIVE = "pin_five";
	public static final String PIN_SIX = "pin_six";
	public static final String PIN_SEVEN = "pin_seven";
	public static final String PIN_EIGHT = "pin_eight";
	public static final String PIN_NINE = "pin_nine";
	public static final String PIN_TEN = "pin_ten";

	/**
	 * Misses columns; tournament_id was added in schema version 2, and onUpgrade adds it to
	 * databases created at version 1.
	 */
	private static final String MISS_TABLE = "Misses";
	public static final String MISS_ID = "_id";
	public static final String MISS_FRAME_NUM = "frame_number";
	public static final String MISS_GAME_ID = "game_id";
	public static final String MISS_BOWLER_ID = "bowler_id";
	public static final String MISS_TEAM_ID = "team_id";
	public static final String MISS_TOURNAMENT_ID = "tournament_id";
	public static final String MISS_PART = "part";
	public static final String MISS_FOUL = "foul";

	/**
	 * Seasons holds only _id and a TEXT season, while the season columns in Games, Strikes, Names
	 * and Pockets are INTEGER.
	 */
	private static final String SEASONS_TABLE = "Seasons";
	public static final String SEASON_ID = "_id";
	public static final String SEASON = "season";

	/**
	 * TeamGames columns; insert returns its new row URIs from TEAM_GAMES_URI_BASE.
	 */
	private static final String TEAM_GAMES_TABLE = "TeamGames";
	public static final String TEAM_GAMES_ID = "_id";
	public static final String TEAM_GAMES_TEAM_ID = "team_id";
	public static final String TEAM_GAMES_TOURNAMENT_ID = "tournament_id";


	public static final Uri SEASONS_URI = Uri.parse("content://"+AUTHORITY+"/"+SEASONS_TABLE);
	public static final Uri SEASONS_URI_BASE = Uri.parse("content://"+AUTHORITY+"/"+SEASONS_TABLE.substring(0, SEASONS_TABLE.length()-1)+"/");
	
	/**
	 * GAMES_URI matches code 1; insert appends the new row id to GAMES_ID_URI_BASE, whose path
	 * already ends in a slash, so row 5 gives the path /Games/5, which matches code 2.
	 */
	public static final Uri GAMES_URI = Uri.parse("content://"+AUTHORITY+"/"+GAMES_TABLE);
	public static final Uri GAMES_ID_URI_BASE = Uri.parse("content://"+AUTHORITY+"/"+GAMES_TABLE+"/");

	/**
	 * TEAM_GAMES_URI matches code 27, and insert builds new row URIs from TEAM_GAMES_URI_BASE in
	 * the same way as for Games.
	 */
	public static final Uri TEAM_GAMES_URI = Uri.parse("content://"+AUTHORITY+"/"+TEAM_GAMES_TABLE);
	public static final Uri TEAM_GAMES_URI_BASE = Uri.parse("content://"+AUTHORITY+"/"+TEAM_GAMES_TABLE+"/");

	/**
	 * PINS_URI matches code 3; insert appends the new row id to PINS_ID_URI_BASE.
	 */
	public static final Uri PINS_URI = Uri.parse("content://"+AUTHORITY+"/"+PINS_TABLE);
	public static final Uri PINS_ID_URI_BASE = Uri.parse("content://"+AUTHORITY+"/"+PINS_TABLE+"/");

	/**
	 * For Part1s and the tables after it, insert builds the returned row URI from the incoming
	 * collection URI, not from these base constants.
	 */
	public static final Uri PART1_URI = Uri.parse("content://"+AUTHORITY+"/"+PART1_TABLE);
	public static final Uri PART1_ID_URI_BASE = Uri.parse("content://"+AUTHORITY+"/"+PART1_TABLE.substring(0, PART1_TABLE.length()-1)+"/");

	public static final Uri PART2_URI = Uri.parse("content://"+AUTHORITY+"/"+PART2_TABLE);
	public static final Uri PART2_ID_URI_BASE = Uri.parse("content://"+AUTHORITY+"/"+PART2_TABLE.substring(0, PART2_TABLE.length()-1)+"/");

	public static final Uri PART3_URI = Uri.parse("content://"+AUTHORITY+"/"+PART3_TABLE);
	public static final Uri PART3_ID_URI_BASE = Uri.parse("content://"+AUTHORITY+"/"+PART3_TABLE.substring(0, PART3_TABLE.length()-1)+"/");

	public static final Uri TOTALS_URI = Uri.parse("content://"+AUTHORITY+"/"+TOTALS_TABLE);
	public static final Uri TOTALS_ID_URI_BASE = Uri.parse("content://"+AUTHORITY+"/"+TOTALS_TABLE.substring(0, TOTALS_TABLE.length()-1)+"/");

	public static final Uri STRIKES_URI = Uri.parse("content://"+AUTHORITY+"/"+STRIKES_TABLE);
	public static final Uri STRIKES_ID_URI_BASE = Uri.parse("content://"+AUTHORITY+"/"+STRIKES_TABLE.substring(0, STRIKES_TABLE.length()-1)+"/");

	public static final Uri SPARES_URI = Uri.parse("content://"+AUTHORITY+"/"+SPARES_TABLE);
	public static final Uri SPARES_ID_URI_BASE = Uri.parse("content://"+AUTHORITY+"/"+SPARES_TABLE.substring(0, SPARES_TABLE.length()-1)+"/");

	public static final Uri NAMES_URI = Uri.parse("content://"+AUTHORITY+"/"+NAMES_TABLE);
	public static final Uri NAMES_ID_URI_BASE = Uri.parse("content://"+AUTHORITY+"/"+NAMES_TABLE.substring(0, NAMES_TABLE.length()-1)+"/");

	public static final Uri POCKETS_URI = Uri.parse("content://"+AUTHORITY+"/"+POCKETS_TABLE);
	public static final Uri POCKETS_ID_URI_BASE = Uri.parse("content://"+AUTHORITY+"/"+POCKETS_TABLE.substring(0, POCKETS_TABLE.length()-1));

	public static final Uri SPLITS_URI = Uri.parse("content://"+AUTHORITY+"/"+SPLITS_TABLE);
	public static final Uri SPLITS_ID_URI_BASE = Uri.parse("content://"+AUTHORITY+"/"+SPLITS_TABLE.substring(0, SPLITS_TABLE.length()-1));

	public static final Uri MISS_URI = Uri.parse("content://"+AUTHORITY+"/"+MISS_TABLE);
	public static final Uri MISS_ID_BASE_URI = Uri.parse("content://"+AUTHORITY+"/"+MISS_TABLE.substring(0, MISS_TABLE.length()-2));


	/**
	 * Schema version handed to SQLiteOpenHelper; raising it makes the helper call onUpgrade on
	 * existing databases, and the switch there needs a case for the new value or nothing changes.
	 */
	private static final int DATABASE_VERSION = 2;
	/**
	 * The database file takes the Games table name.
	 */
	private static final String DATABASE_NAME =  GAMES_TABLE;

	/**
	 * Created in onCreate; its getWritableDatabase call is what triggers table creation or
	 * upgrade.
	 */
	private DatabaseHelper DBHelper;

	/**
	 * Single writable connection opened in onCreate and shared by query, insert, update and
	 * delete.
	 */
	private SQLiteDatabase db;

	/**
	 * Built once in the static block; match returns the registered code or UriMatcher.NO_MATCH
	 * (-1), and every method compares only against codes 1 to 28.
	 */
	private static final UriMatcher uriMatcher;

	/**
	 * Projection map given to every SQLiteQueryBuilder in query; the builder looks up each
	 * requested column here and uses the mapped value in the SQL it generates.
	 */
	private static final HashMap<String, String> mMap;

	/**
	 * Opens the database file and creates or upgrades its schema; getWritableDatabase calls
	 * onCreate here when the file is new and onUpgrade when the stored version is lower than
	 * DATABASE_VERSION.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper{

		DatabaseHelper(Context context){
			// The null argument selects the default cursor factory.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Creates all fourteen tables in one pass; this runs only for a new database file,
			// which gets the current version 2 schema directly.
			createTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
			// Switches on the target version, not the stored one. A database stored at version 1
			// and opened with version 2 gets oldVersion 1 and newVersion 2, so case 2 runs the
			// ALTER that adds Misses.tournament_id.
			switch(newVersion){
			case 2:
				db.execSQL("ALTER TABLE Misses ADD COLUMN tournament_id INTEGER");
				break;
			}

		}

		/**
		 * Every table gets an autoincrement integer _id as its primary key, so new row ids start
		 * at 1; insert counts on this when it treats any row id above 0 as success.
		 */
		private void createTables(SQLiteDatabase db){

			// Games stores the date column, named timestamp, as TEXT, and every other column apart
			// from _id as INTEGER.
			db.execSQL("CREATE TABLE " + GAMES_TABLE + "(" +
					GAMES_ID + " integer primary key autoincrement, " +
					GAMES_BOWLER_ID + " INTEGER, " +
					GAMES_TEAM_ID + " INTEGER, " +
					GAME_SEASON + " INTEGER, " +
					GAMES_TOURNAMENT_ID + " INTEGER, " +
					GAME_TEAM_GAME_ID + " INTEGER, " +
					GAME_TYPE + " INTEGER, " +
					GAMES_DATE + " TEXT);");

			db.execSQL("CREATE TABLE " + PINS_TABLE + "(" +
					PINS_ID + " integer primary key autoincrement, " +
					PINS_GAME_ID + " INTEGER, " +
					PINS_FRAME_NUM + " INTEGER, " +
					PINS_PART + " INTEGER, " +
					PINS_BOWLER_ID + " INTEGER, " +
					PINS_TEAM_ID + " INTEGER, " +
					PIN + " INTEGER);");

			db.execSQL("CREATE TABLE " + PART1_TABLE + "(" +
					PART1_ID + " integer primary key autoincrement, " +
					PART1_GAME_ID + " INTEGER, " +
					PART1_FRAME_NUM + " INTEGER, " +
					PART1_NUM + " INTEGER);");

			db.execSQL("CREATE TABLE " + PART2_TABLE + "(" +
					PART2_ID + " integer primary key autoincrement, " +
					PART2_GAME_ID + " INTEGER, " +
					PART2_FRAME_NUM + " INTEGER, " +
					PART2_NUM + " INTEGER);");

			// Part3s is created with only game_id and part_number besides _id.
			db.execSQL("CREATE TABLE " + PART3_TABLE + "(" +
					PART3_ID + " integer primary key autoincrement, " +
					PART3_GAME_ID + " INTEGER, " +
					PART3_NUM +" INTEGER);");

			db.execSQL("CREATE TABLE " + STRIKES_TABLE + "(" +
					STRIKES_ID + " integer primary key autoincrement, " +
					STRIKES_FRAME_NUM + " INTEGER, " +
					STRIKES_BOWLER_ID + " INTEGER, " +
					STRIKES_TEAM_ID + " INTEGER, " +
					STRIKES_TOURNAMENT_ID + " INTEGER, " +
					STRIKES_GAME_ID + " INTEGER, " + 
					STRIKES_SEASON + " INTEGER, " +
					STRIKES_PART + " INTEGER);");

			db.execSQL("CREATE TABLE " + SPARES_TABLE + "(" +
					SPARES_ID + " integer primary key autoincrement, " +
					SPARES_FRAME_NUM + " INTEGER, " +
					SPARES_BOWLER_ID + " INTEGER, " +
					SPARES_TEAM_ID + " INTEGER, " +
					SPARES_TOURNAMENTS_ID + " INTEGER, " +
					SPARES_GAME_ID + " INTEGER, " +
					SPARES_PART + " INTEGER);");

			db.execSQL("CREATE TABLE " + TOTALS_TABLE + "(" +
					TOTALS_ID + " integer primary key autoincrement, " +
					TOTALS_GAME_ID + " INTEGER, " +
					TOTALS_FRAME_NUM + " INTEGER, " +
					TOTALS_FRAME_TOTAL + " INTEGER);");

			db.execSQL("CREATE TABLE " + NAMES_TABLE + "(" +
					NAMES_ID + " integer primary key autoincrement, " +
					NAMES_GAME_ID + " INTEGER, " +
					NAMES_FRAME_NUM + " INTEGER, " +
					NAMES_SEASON_ID + " INTEGER, " +
					NAMES_TEAM_ID + " INTEGER, " +
					NAMES_BOWLER_ID + " INTEGER, " +
					NAMES_PART + " INTEGER, " +
					NAMES_TOURNAMENT_ID + " INTEGER, " +
					NAMES_NAME + " TEXT);");

			db.execSQL("CREATE TABLE " + POCKETS_TABLE + "(" +
					POCKETS_ID + " integer primary key autoincrement, " +
					POCKETS_GAME_ID + " INTEGER, " +
					POCKETS_FRAME_NUM + " INTEGER, " +
					POCKETS_BOWLER_ID + " INTEGER, " +
					POCKETS_TEAM_ID + " INTEGER, " +
					POCKETS_TOURNAMENT_ID + " INTEGER, " +
					POCKETS_SEASON + " INTEGER, " +
					POCKETS_NUM + " INTEGER, " +
					POCKETS_PART + " INTEGER);");

			// Split pin columns are spelled out as literals instead of using the PIN_ONE through
			// PIN_TEN constants.
			db.execSQL("CREATE TABLE " + SPLITS_TABLE + "(" +
					SPLIT_ID + " integer primary key autoincrement, " +
					"pin_one INTEGER, " +
					"pin_two INTEGER, " +
					"pin_three INTEGER, " +
					"pin_four INTEGER, " +
					"pin_five INTEGER, " +
					"pin_six INTEGER, " +
					"pin_seven INTEGER, " +
					"pin_eight INTEGER, " +
					"pin_nine INTEGER, " +
					"pin_ten INTEGER);");

			// Misses gets tournament_id here through the Games constant, which holds the same
			// column name, so a new version 2 database already has the column that onUpgrade adds
			// to older ones.
			db.execSQL("CREATE TABLE " + MISS_TABLE + "(" +
					MISS_ID + " integer primary key autoincrement, " +
					MISS_GAME_ID + " INTEGER, " +
					MISS_FRAME_NUM + " INTEGER, " +
					MISS_BOWLER_ID + " INTEGER, " +
					MISS_PART + " INTEGER, " +
					MISS_FOUL + " INTEGER, " +
					GAMES_TOURNAMENT_ID + " INTEGER, " +
					MISS_TEAM_ID + " INTEGER);");

			db.execSQL("CREATE TABLE " + SEASONS_TABLE + "(" +
					SEASON_ID + " integer primary key autoincrement, " +
					SEASON + " TEXT);");
			
			// TeamGames is the last table; a new table needs a statement here, an ALTER or CREATE
			// case in onUpgrade with a version bump, matcher codes, and branches in each CRUD
			// method.
			db.execSQL("CREATE TABLE " + TEAM_GAMES_TABLE + "(" +
					TEAM_GAMES_ID + " integer primary key autoincrement, " +
					TEAM_GAMES_TEAM_ID + " INTEGER, " +
					TEAM_GAMES_TOURNAMENT_ID + " INTEGER);");
		}
	}

	/**
	 * Deletes rows from the table the URI names and returns how many were removed. For a
	 * collection code, selection goes straight to SQLiteDatabase.delete, so a null selection
	 * removes every row of that table. For a row code, an _id condition is put in front of the
	 * caller's selection.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		// Stays 0 when the URI matches no code, since no branch below runs in that case.
		int count = 0;

		int num = uriMatcher.match(uri);


		if(num == 1){
			// Whole-table delete for Games; selection and selectionArgs pass through unchanged.
			count = db.delete(GAMES_TABLE, selection, selectionArgs);
		}else if(num ==2){
			// For a row URI whose path is /Games/7, the path segments are [Games, 7], so the id is
			// "7". The where clause becomes "_id = 7", or "_id = 7 AND (selection)" when the
			// caller gives one, and selectionArgs bind only the caller's placeholders.
			String id = uri.getPathSegments().get(1);
			count = db.delete(GAMES_TABLE, GAMES_ID +" = "+id+
					(!TextUtils.isEmpty(selection)?" AND ("+selection+')':""), selectionArgs);
		}else if(num == 3){
			// The remaining branches repeat the same two shapes for each table: odd codes delete
			// by the caller's selection, and even codes add that table's _id equal to the second
			// path segment.
			count = db.delete(PINS_TABLE, selection, selectionArgs);
		}else if(num == 4){
			String id = uri.getPathSegments().get(1);
			count = db.delete(PINS_TABLE, PINS_ID +" = "+id+
					(!TextUtils.isEmpty(selection)?" AND ("+selection+')':""), selectionArgs);
		}else if(num == 5){
			count = db.delete(PART1_TABLE, selection, selectionArgs);
		}else if(num == 6){
			String id = uri.getPathSegments().get(1);
			count = db.delete(PART1_TABLE, PART1_ID +" = "+id+
					(!TextUtils.isEmpty(selection)?" AND ("+selection+')':""), selectionArgs);
		}else if(num == 7){
			count = db.delete(PART2_TABLE, selection, selectionArgs);
		}else if(num == 8){
			String id = uri.getPathSegments().get(1);
			count = db.delete(PART2_TABLE, PART2_ID +" = "+id+
					(!TextUtils.isEmpty(selection)?" AND ("+selection+')':""), selectionArgs);
		}else if(num == 9){
			count = db.delete(PART3_TABLE, selection, selectionArgs);
		}else if(num == 10){
			String id = uri.getPathSegments().get(1);
			count = db.delete(PART3_TABLE, PART3_ID +" = "+id+
					(!TextUtils.isEmpty(selection)?" AND ("+selection+')':""), selectionArgs);
		}else if(num == 11){
			count = db.delete(STRIKES_TABLE, selection, selectionArgs);
		}else if(num == 12){
			String id = uri.getPathSegments().get(1);
			count = db.delete(STRIKES_TABLE, STRIKES_ID +" = "+id+
					(!TextUtils.isEmpty(selection)?" AND ("+selection+')':""), selectionArgs);
		}else if(num == 13){
			count = db.delete(SPARES_TABLE, selection, selectionArgs);
		}else if(num == 14){
			String id = uri.getPathSegments().get(1);
			count = db.delete(SPARES_TABLE, SPARES_ID +" = "+id+
					(!TextUtils.isEmpty(selection)?" AND ("+selection+')':""), selectionArgs);
		}else if(num == 15){
			count = db.delete(TOTALS_TABLE, selection, selectionArgs);
		}else if(num == 16){
			String id = uri.getPathSegments().get(1);
			count = db.delete(TOTALS_TABLE, TOTALS_ID +" = "+id+
					(!TextUtils.isEmpty(selection)?" AND ("+selection+')':""), selectionArgs);
		}else if(num == 17){
			count = db.delete(NAMES_TABLE, selection, selectionArgs);
		}else if(num == 18){
			String id = uri.getPathSegments().get(1);
			count = db.delete(NAMES_TABLE, NAMES_ID +" = "+id+
					(!TextUtils.isEmpty(selection)?" AND ("+selection+')':""), selectionArgs);
		}else if(num == 19){
			count = db.delete(POCKETS_TABLE, selection, selectionArgs);
		}else if(num == 20){
			String id = uri.getPathSegments().get(1);
			count = db.delete(POCKETS_TABLE, POCKETS_ID +" = "+id+
					(!TextUtils.isEmpty(selection)?" AND ("+selection+')':""), selectionArgs);
		}else if(num == 21){
			count = db.delete(SPLITS_TABLE, selection, selectionArgs);
		}else if(num == 22){
			String id = uri.getPathSegments().get(1);
			count = db.delete(SPLITS_TABLE, SPLIT_ID +" = "+id+
					(!TextUtils.isEmpty(selection)?" AND ("+selection+')':""), selectionArgs);
		}else if(num == 23){
			count = db.delete(MISS_TABLE, selection, selectionArgs);
		}else if(num == 24){
			String id = uri.getPathSegments().get(1);
			// The "#" pattern in the matcher means this id is always digits when code 24 is
			// reached.
			count = db.delete(MISS_TABLE, MISS_ID +" = "+id+
					(!TextUtils.isEmpty(selection)?" AND ("+selection+')':""), selectionArgs);
		}else if(num == 25){
			count = db.delete(SEASONS_TABLE, selection, selectionArgs);
		}else if(num == 26){
			String id = uri.getPathSegments().get(1);
			count = db.delete(SEASONS_TABLE, SEASON_ID +" = "+id+
					(!TextUtils.isEmpty(selection)?" AND ("+selection+')':""), selectionArgs);
		}else if(num == 27){
			count = db.delete(TEAM_GAMES_TABLE, selection, selectionArgs);
		}else if(num == 28){
			String id = uri.getPathSegments().get(1);
			count = db.delete(TEAM_GAMES_TABLE, TEAM_GAMES_ID +" = "+id+
					(!TextUtils.isEmpty(selection)?" AND ("+selection+')':""), selectionArgs);
		}	

		// Notification goes out even when count is 0 or no code matched, so observers of this URI,
		// including cursors from query, are asked to reload.
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	/**
	 * Maps a URI to its MIME type for codes 1 to 8 and 15 to 20; any other code, matched or not,
	 * reaches the final else and throws IllegalArgumentException.
	 */
	@Override
	public String getType(Uri uri) {

		String t;

		// Each branch calls match again; the same URI always yields the same code, so only the
		// first matching branch runs.
		if(uriMatcher.match(uri) == 1){
			t = "vnd.android.cursor.dir/vnd.daldelor.bowling.providers.games";
		}else if(uriMatcher.match(uri) == 2){
			t = "vdn.android.cursor.item/vnd.daldelor.bowling.providers.game";
		}else if(uriMatcher.match(uri) == 3){
			t = "vnd.android.cursor.item/vnd.daldelor.bowling.providers.pins";
		}else if(uriMatcher.match(uri) == 4){
			t = "vnd.android.cursor.item/vnd.daldelor.bowling.providers.pin";
		}else if(uriMatcher.match(uri) == 5){
			t = "vnd.android.cursor.item/vnd.daldelor.bowling.providers.frames";
		}else if(uriMatcher.match(uri) == 6){
			t = "vnd.android.cursor.item/vnd.daldelor.bowling.providers.frame";
		}else if(uriMatcher.match(uri) == 7){
			t = "vnd.android.cursor.item/vnd.daldelor.bowling.providers.markes";
		}else if(uriMatcher.match(uri) == 8){
			t = "vnd.android.cursor.item/vnd.daldelor.bowling.providers.mark";
		}else if(uriMatcher.match(uri) == 15){
			t = "vnd.android.cursor.item/vnd.daldelor.bowling.providers.totals";
		}else if(uriMatcher.match(uri) == 16){
			t = "vnd.android.cursor.item/vnd.daldelor.bowling.providers.total";
		}else if(uriMatcher.match(uri) == 17){
			t = "vnd.android.cursor.item/vnd.daldelor.bowling.providers.names";
		}else if(uriMatcher.match(uri) == 18){
			t = "vnd.android.cursor.item/vnd.daldelor.bowling.providers.name";
		}else if(uriMatcher.match(uri) == 19){
			t = "vnd.android.crsor.item/vnd.daldelor.bowling.providers.pockets";
		}else if(uriMatcher.match(uri) == 20){
			t = "vnd.android.cursor.item/vnd.daldelor.bowling.providers.pocket";
		}else{
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

		return t;
	}

	/**
	 * Inserts one row into the table of a collection URI and returns the new row's URI. Only odd
	 * collection codes have a branch, so a row URI or an unmatched URI inserts nothing and returns
	 * null. Each branch either notifies on the new row URI or throws SQLException.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {

		Uri _uri = null;

		int num = uriMatcher.match(uri);

		if(num == 1){
			// SQLiteDatabase.insert returns -1 on failure, and autoincrement ids start at 1, so
			// any positive value is the new row id.
			long row = db.insert(GAMES_TABLE, null, values);
			if(row > 0){
				// Notifying the new row URI also reaches a cursor queried on the Games collection,
				// because query registers its cursors for changes to descendant URIs.
				_uri = ContentUris.withAppendedId(GAMES_ID_URI_BASE, row);
				getContext().getContentResolver().notifyChange(_uri, null);
			}else
				throw  new SQLException("Failed to insert row into " + uri);
		}else if(num == 3){
			long row = db.insert(PINS_TABLE, null, values);
			if(row > 0){
				_uri = ContentUris.withAppendedId(PINS_ID_URI_BASE, row);
				getContext().getContentResolver().notifyChange(_uri, null);
			}else
				throw  new SQLException("Failed to insert row into " + uri);
		}else if(num == 5){
			long row = db.insert(PART1_TABLE, null, values);
			if(row > 0){
				// Builds the row URI from the incoming collection URI; for example, Part1s plus
				// row 3 gives the path /Part1s/3, which matches code 6.
				_uri = ContentUris.withAppendedId(uri, row);
				getContext().getContentResolver().notifyChange(_uri, null);
			}else
				throw new SQLException("Failed to insert row into " + uri);
		}else if(num == 7){
			long row = db.insert(PART2_TABLE, null, values);
			if(row > 0){
				_uri = ContentUris.withAppendedId(uri, row);
				getContext().getContentResolver().notifyChange(_uri, null);
			}else
				throw new SQLException("Failed to insert row into " + uri);
		}else if(num == 9){
			long row = db.insert(PART3_TABLE, null, values);
			if(row > 0){
				_uri = ContentUris.withAppendedId(uri, row);
				getContext().getContentResolver().notifyChange(_uri, null);
			}else
				throw new SQLException("Failed to insert row into " + uri);
		}else if(num == 11){
			String tourn = String.valueOf((Long) values.get(STRIKES_TOURNAMENT_ID));
			if(tourn !="" || tourn != null){
				long row = db.insert(STRIKES_TABLE, null, values);
				if(row > 0){
					_uri = ContentUris.withAppendedId(uri, row);
					getContext().getContentResolver().notifyChange(_uri, null);
				}else
					throw new SQLException("Failed to insert row into " + uri);
			}
		}else if(num == 13){
			long row = db.insert(SPARES_TABLE, null, values);
			if(row > 0){
				_uri = ContentUris.withAppendedId(uri, row);
				getContext().getContentResolver().notifyChange(_uri, null);
			}else
				throw new SQLException("Failed to insert row into " + uri);
		}else if(num == 15){
			long row = db.insert(TOTALS_TABLE, null, values);
			if(row > 0){
				_uri = ContentUris.withAppendedId(uri, row);
				getContext().getContentResolver().notifyChange(_uri, null);
			}else
				throw new SQLException("Failed to insert row into " + uri);
		}else if(num == 17){
			long row = db.insert(NAMES_TABLE, null, values);
			if(row > 0){
				_uri = ContentUris.withAppendedId(uri, row);
				getContext().getContentResolver().notifyChange(_uri, null);
			}else
				throw new SQLException("Failed to insert row into " + uri);
		}else if(num == 19){
			long row = db.insert(POCKETS_TABLE, null, values);
			if(row > 0){
				_uri = ContentUris.withAppendedId(uri, row);
				getContext().getContentResolver().notifyChange(_uri, null);
			}else
				throw new SQLException("Failed to insert row into " + uri);
		}else if(num == 21){
			long row = db.insert(SPLITS_TABLE, null, values);
			if(row > 0){
				_uri = ContentUris.withAppendedId(uri, row);
				getContext().getContentResolver().notifyChange(_uri, null);
			}else
				throw new SQLException("Failed to insert row into " + uri);
		}else if(num == 23){
			long row = db.insert(MISS_TABLE, null, values);
			if(row > 0){
				_uri = ContentUris.withAppendedId(uri, row);
				getContext().getContentResolver().notifyChange(_uri, null);
			}else
				throw new SQLException("Failed to insert row into " + uri);
		}else if(num == 25){
			long row = db.insert(SEASONS_TABLE, null, values);
			if(row > 0){
				_uri = ContentUris.withAppendedId(uri, row);
				getContext().getContentResolver().notifyChange(_uri, null);
			}else
				throw new SQLException("Failed to insert row into " + uri);
		}else if(num == 27){
			long row = db.insert(TEAM_GAMES_TABLE, null, values);
			if(row > 0){
				// TeamGames builds its row URI from TEAM_GAMES_URI_BASE, so row 4 gives the path
				// /TeamGames/4, matching code 28.
				_uri = ContentUris.withAppendedId(TEAM_GAMES_URI_BASE, row);
				getContext().getContentResolver().notifyChange(_uri, null);
			}else
				throw new SQLException("Failed to insert row into " + uri);
		}

		// Null only when no branch matched, because every branch that ran either set _uri or
		// threw.
		return _uri;
	}

	/**
	 * Opens the writable database when the provider is created, which runs table creation or
	 * upgrade at that point. The return value tells the platform whether the provider loaded.
	 */
	@Override
	public boolean onCreate() {

		Context context = getContext();

		DBHelper = new DatabaseHelper(context);

		// Opening here means db is set before the platform dispatches query, insert, update or
		// delete to this provider.
		db = DBHelper.getWritableDatabase();

		return db != null;
	}

	/**
	 * Sets up an SQLiteQueryBuilder for the URI's table with the shared projection map and runs
	 * the query. Row URIs also filter on _id, with the id bound as a parameter.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();

		// Whole Games table; the caller's selection, args and sort are applied below, where all
		// branches meet.
		if(uriMatcher.match(uri) == 1){ 
			sqlBuilder.setTables(GAMES_TABLE);
			sqlBuilder.setProjectionMap(mMap);
		}else if(uriMatcher.match(uri) == 2){
			sqlBuilder.setTables(GAMES_TABLE);
			sqlBuilder.setProjectionMap(mMap);
			// appendWhere puts "_id=?" ahead of the caller's selection in the generated WHERE.
			// appendSelectionArgs places the URI's last segment after the caller's args, so for
			// the path /Pins/4 the extra bound value is "4".
			sqlBuilder.appendWhere("_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {
					uri.getLastPathSegment()
			});
		}else if(uriMatcher.match(uri) == 3){
			// The remaining pairs repeat this layout per table: odd codes set only the table and
			// map, and even codes add the bound _id filter.
			sqlBuilder.setTables(PINS_TABLE);
			sqlBuilder.setProjectionMap(mMap);
		}else if(uriMatcher.match(uri) == 4){
			sqlBuilder.setTables(PINS_TABLE);
			sqlBuilder.setProjectionMap(mMap);
			sqlBuilder.appendWhere("_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {
					uri.getLastPathSegment()
			});
		}else if(uriMatcher.match(uri) == 5){
			sqlBuilder.setTables(PART1_TABLE);
			sqlBuilder.setProjectionMap(mMap);
		}else if(uriMatcher.match(uri) == 6){
			sqlBuilder.setTables(PART1_TABLE);
			sqlBuilder.setProjectionMap(mMap);
			sqlBuilder.appendWhere("_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {
					uri.getLastPathSegment()
			});
		}else if(uriMatcher.match(uri) == 7){
			sqlBuilder.setTables(PART2_TABLE);
			sqlBuilder.setProjectionMap(mMap);
		}else if(uriMatcher.match(uri) == 8){
			sqlBuilder.setTables(PART2_TABLE);
			sqlBuilder.setProjectionMap(mMap);
			sqlBuilder.appendWhere("_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {
					uri.getLastPathSegment()
			});
		}else if(uriMatcher.match(uri) == 9){
			sqlBuilder.setTables(PART3_TABLE);
			sqlBuilder.setProjectionMap(mMap);
		}else if(uriMatcher.match(uri) == 10){
			sqlBuilder.setTables(PART3_TABLE);
			sqlBuilder.setProjectionMap(mMap);
			sqlBuilder.appendWhere("_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {
					uri.getLastPathSegment()
			});
		}else if(uriMatcher.match(uri) == 11){
			sqlBuilder.setTables(STRIKES_TABLE);
			sqlBuilder.setProjectionMap(mMap);
		}else if(uriMatcher.match(uri) == 12){
			sqlBuilder.setTables(STRIKES_TABLE);
			sqlBuilder.setProjectionMap(mMap);
			sqlBuilder.appendWhere("_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {
					uri.getLastPathSegment()
			});
		}else if(uriMatcher.match(uri) == 13){
			sqlBuilder.setTables(SPARES_TABLE);
			sqlBuilder.setProjectionMap(mMap);
		}else if(uriMatcher.match(uri) == 14){
			sqlBuilder.setTables(SPARES_TABLE);
			sqlBuilder.setProjectionMap(mMap);
			sqlBuilder.appendWhere("_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {
					uri.getLastPathSegment()
			});
		}else if(uriMatcher.match(uri) == 15){
			sqlBuilder.setTables(TOTALS_TABLE);
			sqlBuilder.setProjectionMap(mMap);
		}else if(uriMatcher.match(uri) == 16){
			sqlBuilder.setTables(TOTALS_TABLE);
			sqlBuilder.setProjectionMap(mMap);
			sqlBuilder.appendWhere("_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {
					uri.getLastPathSegment()
			});
		}else if(uriMatcher.match(uri) == 17){
			sqlBuilder.setTables(NAMES_TABLE);
			sqlBuilder.setProjectionMap(mMap);
		}else if(uriMatcher.match(uri) == 18){
			sqlBuilder.setTables(NAMES_TABLE);
			sqlBuilder.setProjectionMap(mMap);
			sqlBuilder.appendWhere("_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {
					uri.getLastPathSegment()
			});
		}else if(uriMatcher.match(uri) == 19){
			sqlBuilder.setTables(POCKETS_TABLE);
			sqlBuilder.setProjectionMap(mMap);
		}else if(uriMatcher.match(uri) == 20){
			sqlBuilder.setTables(POCKETS_TABLE);
			sqlBuilder.setProjectionMap(mMap);
			sqlBuilder.appendWhere("_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {
					uri.getLastPathSegment()
			});
		}else if(uriMatcher.match(uri) == 21){
			sqlBuilder.setTables(SPLITS_TABLE);
			sqlBuilder.setProjectionMap(mMap);
		}else if(uriMatcher.match(uri) == 22){
			sqlBuilder.setTables(SPLITS_TABLE);
			sqlBuilder.setProjectionMap(mMap);
			sqlBuilder.appendWhere("_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {
					uri.getLastPathSegment()
			});
		}else if(uriMatcher.match(uri) == 23){
			sqlBuilder.setTables(MISS_TABLE);
			sqlBuilder.setProjectionMap(mMap);
		}else if(uriMatcher.match(uri) == 24){
			sqlBuilder.setTables(MISS_TABLE);
			sqlBuilder.setProjectionMap(mMap);
			sqlBuilder.appendWhere("_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {
					uri.getLastPathSegment()
			});
		}else if(uriMatcher.match(uri) == 25){ 
			sqlBuilder.setTables(SEASONS_TABLE);
			sqlBuilder.setProjectionMap(mMap);
		}else if(uriMatcher.match(uri) == 26){
			sqlBuilder.setTables(SEASONS_TABLE);
			sqlBuilder.setProjectionMap(mMap);
			sqlBuilder.appendWhere("_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {
					uri.getLastPathSegment()
			});
		}else if(uriMatcher.match(uri) == 27){
			sqlBuilder.setTables(TEAM_GAMES_TABLE);
			sqlBuilder.setProjectionMap(mMap);
		}else if(uriMatcher.match(uri) == 28){
			sqlBuilder.setTables(TEAM_GAMES_TABLE);
			sqlBuilder.setProjectionMap(mMap);
			sqlBuilder.appendWhere("_id=?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {
					uri.getLastPathSegment()
			});
		}

		// groupBy and having are null; sortOrder is passed as given, so a null sortOrder leaves
		// the row order to SQLite.
		Cursor c = sqlBuilder.query(
				db,
				projection,
				selection,
				selectionArgs,
				null,
				null,
				sortOrder);

		// Registers the cursor for changes to this URI and its descendants, so when insert
		// notifies the path /Strikes/12, a cursor queried on /Strikes hears of it.
		c.setNotificationUri(getContext().getContentResolver(), uri);

		return c;
	}

	/**
	 * Updates rows in the URI's table and returns the count. Collection codes use the caller's
	 * selection as is, row codes add an _id condition, and an unmatched URI throws
	 * IllegalArgumentException before any notification.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count = 0;
		int num = uriMatcher.match(uri);

		if (num == 1) {
			// A null selection here updates every row of the Games table.
			count = db.update(GAMES_TABLE, values, selection,
					selectionArgs);
		} else if (num == 2) {
			// The id from the second path segment goes into the clause, so the path /Games/9 with
			// selection "season = ?" gives "_id = 9 AND (season = ?)", and selectionArgs still
			// bind only the caller's placeholders.
			count = db.update(
					GAMES_TABLE,
					values,
					GAMES_ID
					+ " = "
					+ uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND ("
							+ selection + ')' : ""), selectionArgs);
		} else if (num == 3) {
			// The remaining branches repeat the Games pair for each table in code order.
			count = db.update(PINS_TABLE, values, selection,
					selectionArgs);
		} else if (num == 4) {
			count = db.update(
					PINS_TABLE,
					values,
					PINS_ID
					+ " = "
					+ uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND ("
							+ selection + ')' : ""), selectionArgs);
		} else if (num == 5) {
			count = db.update(PART1_TABLE, values, selection,
					selectionArgs);
		} else if (num == 6) {
			count = db.update(
					PART1_TABLE,
					values,
					PART1_ID
					+ " = "
					+ uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND ("
							+ selection + ')' : ""), selectionArgs);
		} else if (num == 7) {
			count = db.update(PART2_TABLE, values, selection,
					selectionArgs);
		} else if (num == 8) {
			count = db.update(
					PART2_TABLE,
					values,
					PART2_ID
					+ " = "
					+ uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND ("
							+ selection + ')' : ""), selectionArgs);
		}else if (num == 9) {
			count = db.update(PART3_TABLE, values, selection,
					selectionArgs);
		} else if (num == 10) {
			count = db.update(
					PART3_TABLE,
					values,
					PART3_ID
					+ " = "
					+ uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND ("
							+ selection + ')' : ""), selectionArgs);
		}else if (num == 11) {
			count = db.update(STRIKES_TABLE, values, selection,
					selectionArgs);
		} else if (num == 12) {
			count = db.update(
					STRIKES_TABLE,
					values,
					STRIKES_ID
					+ " = "
					+ uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND ("
							+ selection + ')' : ""), selectionArgs);
		}else if (num == 13) {
			count = db.update(SPARES_TABLE, values, selection,
					selectionArgs);
		} else if (num == 14) {
			count = db.update(
					SPARES_TABLE,
					values,
					SPARES_ID
					+ " = "
					+ uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND ("
							+ selection + ')' : ""), selectionArgs);
		}else if (num == 15) {
			count = db.update(TOTALS_TABLE, values, selection,
					selectionArgs);
		} else if (num == 16) {
			count = db.update(
					TOTALS_TABLE,
					values,
					TOTALS_ID
					+ " = "
					+ uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND ("
							+ selection + ')' : ""), selectionArgs);
		}else if (num == 17) {
			count = db.update(NAMES_TABLE, values, selection,
					selectionArgs);
		} else if (num == 18) {
			count = db.update(
					NAMES_TABLE,
					values,
					NAMES_ID
					+ " = "
					+ uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND ("
							+ selection + ')' : ""), selectionArgs);
		}else if (num == 19) {
			count = db.update(POCKETS_TABLE, values, selection,
					selectionArgs);
		} else if (num == 20) {
			count = db.update(
					POCKETS_TABLE,
					values,
					POCKETS_ID
					+ " = "
					+ uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND ("
							+ selection + ')' : ""), selectionArgs);
		}else if (num == 21) {
			count = db.update(SPLITS_TABLE, values, selection,
					selectionArgs);
		} else if (num == 22) {
			count = db.update(
					SPLITS_TABLE,
					values,
					SPLIT_ID
					+ " = "
					+ uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND ("
							+ selection + ')' : ""), selectionArgs);
		}else if (num == 23) {
			count = db.update(MISS_TABLE, values, selection,
					selectionArgs);
		} else if (num == 24) {
			count = db.update(
					MISS_TABLE,
					values,
					MISS_ID
					+ " = "
					+ uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND ("
							+ selection + ')' : ""), selectionArgs);
		}else if (num == 25) {
			count = db.update(SEASONS_TABLE, values, selection,
					selectionArgs);
		} else if (num == 26) {
			count = db.update(
					SEASONS_TABLE,
					values,
					SEASON_ID
					+ " = "
					+ uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND ("
							+ selection + ')' : ""), selectionArgs);
		}else if (num == 27) {
			count = db.update(TEAM_GAMES_TABLE, values, selection,
					selectionArgs);
		} else if (num == 28) {
			count = db.update(
					TEAM_GAMES_TABLE,
					values,
					TEAM_GAMES_ID
					+ " = "
					+ uri.getPathSegments().get(1)
					+ (!TextUtils.isEmpty(selection) ? " AND ("
							+ selection + ')' : ""), selectionArgs);
		}else {
			// Only the update path rejects unknown URIs this way, so callers of update see an
			// exception where delete would return 0.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Sent after any matched update, even one that changed no rows.
		getContext().getContentResolver().notifyChange(uri, null);

		return count;
	}

	static{

		// Patterns use table names as path segments; "#" matches one numeric segment, so the path
		// /Games/abc matches no code.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		// Code 1 is the whole Games table and code 2 is one Games row. Each later table follows
		// the same odd and even layout that delete, insert, query, update and getType test
		// against, so changing a code means changing it in all five methods.
		uriMatcher.addURI(AUTHORITY, GAMES_TABLE, 1);
		uriMatcher.addURI(AUTHORITY, GAMES_TABLE+"/#", 2);

		uriMatcher.addURI(AUTHORITY, PINS_TABLE, 3);
		uriMatcher.addURI(AUTHORITY, PINS_TABLE+"/#", 4);

		uriMatcher.addURI(AUTHORITY, PART1_TABLE, 5);
		uriMatcher.addURI(AUTHORITY, PART1_TABLE+"/#", 6);

		uriMatcher.addURI(AUTHORITY, PART2_TABLE, 7);
		uriMatcher.addURI(AUTHORITY, PART2_TABLE+"/#", 8);

		uriMatcher.addURI(AUTHORITY, PART3_TABLE, 9);
		uriMatcher.addURI(AUTHORITY, PART3_TABLE+"/#", 10);

		uriMatcher.addURI(AUTHORITY, STRIKES_TABLE, 11);
		uriMatcher.addURI(AUTHORITY, STRIKES_TABLE+"/#", 12);

		uriMatcher.addURI(AUTHORITY, SPARES_TABLE, 13);
		uriMatcher.addURI(AUTHORITY, SPARES_TABLE+"/#", 14);

		uriMatcher.addURI(AUTHORITY, TOTALS_TABLE, 15);
		uriMatcher.addURI(AUTHORITY, TOTALS_TABLE+"/#", 16);

		uriMatcher.addURI(AUTHORITY, NAMES_TABLE, 17);
		uriMatcher.addURI(AUTHORITY, NAMES_TABLE+"/#", 18);

		uriMatcher.addURI(AUTHORITY, POCKETS_TABLE, 19);
		uriMatcher.addURI(AUTHORITY, POCKETS_TABLE+"/#", 20);

		uriMatcher.addURI(AUTHORITY, SPLITS_TABLE, 21);
		uriMatcher.addURI(AUTHORITY, SPLITS_TABLE+"/#", 22);

		uriMatcher.addURI(AUTHORITY, MISS_TABLE, 23);
		uriMatcher.addURI(AUTHORITY, MISS_TABLE+"/#", 24);

		uriMatcher.addURI(AUTHORITY, SEASONS_TABLE, 25);
		uriMatcher.addURI(AUTHORITY, SEASONS_TABLE+"/#", 26);
		
		uriMatcher.addURI(AUTHORITY, TEAM_GAMES_TABLE, 27);
		uriMatcher.addURI(AUTHORITY, TEAM_GAMES_TABLE+"/#", 28);

		// One map covers all tables. Its keys are bare column names, so a name used by several
		// tables, such as _id, game_id or frame_number, is a single key, and query can hand the
		// same map to every table's builder.
		mMap = new HashMap<String, String>();

		mMap.put(GAMES_ID,GAMES_ID);
		mMap.put(GAMES_BOWLER_ID, GAMES_BOWLER_ID);
		mMap.put(GAMES_BOWLER_ID, GAMES_TEAM_ID);
		mMap.put(GAMES_DATE, GAMES_DATE);
		mMap.put(GAMES_TOURNAMENT_ID, GAMES_TOURNAMENT_ID);
		mMap.put(GAME_SEASON, GAME_SEASON);
		mMap.put(GAME_TEAM_GAME_ID, GAME_TEAM_GAME_ID);
		mMap.put(GAME_TYPE, GAME_TYPE);

		// Pins entries map each column to itself; the _id and game_id keys already exist from the
		// Games entries.
		mMap.put(PINS_ID, PINS_ID);
		mMap.put(PINS_BOWLER_ID, PINS_BOWLER_ID);
		mMap.put(PINS_GAME_ID, PINS_GAME_ID);
		mMap.put(PINS_TEAM_ID, PINS_TEAM_ID);
		mMap.put(PINS_FRAME_NUM, PINS_FRAME_NUM);
		mMap.put(PINS_PART, PINS_PART);
		mMap.put(PIN, PIN);

		mMap.put(PART1_ID, PART1_ID);
		mMap.put(PART1_FRAME_NUM, PART1_FRAME_NUM);
		mMap.put(PART1_GAME_ID, PART1_GAME_ID);
		mMap.put(PART1_NUM, PART1_NUM);

		mMap.put(PART2_ID, PART2_ID);
		mMap.put(PART2_FRAME_NUM, PART2_FRAME_NUM);
		mMap.put(PART2_GAME_ID, PART2_GAME_ID);
		mMap.put(PART2_NUM, PART2_NUM);

		mMap.put(PART3_ID, PART3_ID);
		mMap.put(PART3_GAME_ID, PART3_GAME_ID);
		mMap.put(PART3_NUM, PART3_NUM);

		// Strikes entries include season and tournament_id, which Spares does not add for season.
		mMap.put(STRIKES_ID, STRIKES_ID);
		mMap.put(STRIKES_BOWLER_ID, STRIKES_BOWLER_ID);
		mMap.put(STRIKES_FRAME_NUM, STRIKES_FRAME_NUM);
		mMap.put(STRIKES_GAME_ID, STRIKES_GAME_ID);
		mMap.put(STRIKES_TEAM_ID, STRIKES_TEAM_ID);
		mMap.put(STRIKES_PART, STRIKES_PART);
		mMap.put(STRIKES_TOURNAMENT_ID, STRIKES_TOURNAMENT_ID);
		mMap.put(STRIKES_SEASON, STRIKES_SEASON);

		mMap.put(SPARES_ID, SPARES_ID);
		mMap.put(SPARES_BOWLER_ID, SPARES_BOWLER_ID);
		mMap.put(SPARES_TEAM_ID, SPARES_TEAM_ID);
		mMap.put(SPARES_PART, SPARES_PART);
		mMap.put(SPARES_TOURNAMENTS_ID, SPARES_TOURNAMENTS_ID);
		mMap.put(SPARES_FRAME_NUM, SPARES_FRAME_NUM);
		mMap.put(SPARES_GAME_ID, SPARES_GAME_ID);

		mMap.put(TOTALS_ID, TOTALS_ID);
		mMap.put(TOTALS_FRAME_NUM, TOTALS_FRAME_NUM);
		mMap.put(TOTALS_FRAME_TOTAL, TOTALS_FRAME_TOTAL);
		mMap.put(TOTALS_GAME_ID, TOTALS_GAME_ID);

		mMap.put(NAMES_ID, NAMES_ID);
		mMap.put(NAMES_FRAME_NUM, NAMES_FRAME_NUM);
		mMap.put(NAMES_GAME_ID, NAMES_GAME_ID);
		mMap.put(NAMES_NAME, NAMES_NAME);
		mMap.put(NAMES_SEASON_ID, NAMES_SEASON_ID);
		mMap.put(NAMES_BOWLER_ID, NAMES_BOWLER_ID);
		mMap.put(NAMES_TEAM_ID, NAMES_TEAM_ID);
		mMap.put(NAMES_PART, NAMES_PART);
		mMap.put(NAMES_TOURNAMENT_ID, NAMES_TOURNAMENT_ID);

		mMap.put(POCKETS_ID, POCKETS_ID);
		mMap.put(POCKETS_BOWLER_ID, POCKETS_BOWLER_ID);
		mMap.put(POCKETS_FRAME_NUM, POCKETS_FRAME_NUM);
		mMap.put(POCKETS_GAME_ID, POCKETS_GAME_ID);
		mMap.put(POCKETS_TEAM_ID, POCKETS_TEAM_ID);
		mMap.put(POCKETS_NUM, POCKETS_NUM);
		mMap.put(POCKETS_TOURNAMENT_ID, POCKETS_TOURNAMENT_ID);
		mMap.put(POCKETS_SEASON, POCKETS_SEASON);
		mMap.put(POCKETS_PART, POCKETS_PART);

		// Split pin keys are literal strings equal to PIN_ONE through PIN_TEN.
		mMap.put(SPLIT_ID, SPLIT_ID);
		mMap.put("pin_one", "pin_one");
		mMap.put("pin_two", "pin_two");
		mMap.put("pin_three", "pin_three");
		mMap.put("pin_four", "pin_four");
		mMap.put("pin_five", "pin_five");
		mMap.put("pin_six", "pin_six");
		mMap.put("pin_seven", "pin_seven");
		mMap.put("pin_eight", "pin_eight");
		mMap.put("pin_nine", "pin_nine");
		mMap.put("pin_ten", "pin_ten");

		// Misses entries include tournament_id, the column onUpgrade adds at version 2.
		mMap.put(MISS_BOWLER_ID, MISS_BOWLER_ID);
		mMap.put(MISS_FRAME_NUM, MISS_FRAME_NUM);
		mMap.put(MISS_GAME_ID, MISS_GAME_ID);
		mMap.put(MISS_ID, MISS_ID);
		mMap.put(MISS_PART, MISS_PART);
		mMap.put(MISS_TEAM_ID, MISS_TEAM_ID);
		mMap.put(MISS_FOUL, MISS_FOUL);
		mMap.put(MISS_TOURNAMENT_ID, MISS_TOURNAMENT_ID);

		// Seasons entries; season is the same key the Games season column already uses.
		mMap.put(SEASON_ID, SEASON_ID);
		mMap.put(SEASON, SEASON);
		
		// TeamGames entries come last; a new table's columns must be added here before query can
		// return them.
		mMap.put(TEAM_GAMES_ID, TEAM_GAMES_ID);
		mMap.put(TEAM_GAMES_TEAM_ID, TEAM_GAMES_TEAM_ID);
		mMap.put(TEAM_GAMES_TOURNAMENT_ID, TEAM_GAMES_TOURNAMENT_ID);
	}
}
