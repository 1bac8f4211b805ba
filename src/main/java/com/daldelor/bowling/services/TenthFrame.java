/*
 * Records one tenth-frame ball on a background thread by writing strike, spare and accuracy rows
 * through content providers, and sets num to the mark for the ball: "X", "-" or "/". All input
 * comes through the constructor, and doInBackground branches on currentPart (1, 2, or anything
 * else for the third ball), then on the count and the mStrike and mSpare flags. In a Baker game
 * each branch first finds the bowler from the name row stored for frame 10 and the BowlersDB
 * table; elsewhere bowlerClickedID is used. Strike rows are updated when found and inserted
 * otherwise, while spare and accuracy rows are inserted only when checkSpare or checkAccuracy
 * finds none.
 */
package com.daldelor.bowling.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.daldelor.bowling.objects.Game;
import com.daldelor.bowling.providers.Accuracy;
import com.daldelor.bowling.providers.BowlersDB;
import com.daldelor.bowling.providers.Games;

/**
 * Takes no execute arguments and reports no progress, so every value the task needs is given to
 * the constructor. An AsyncTask instance can be executed only once, so each ball needs a new
 * instance.
 */
public class TenthFrame extends AsyncTask<Void, Void, Void> {
	private Context context;
	/**
	 * Row keys written into the strike, spare and accuracy rows. bowlerClickedID is used only
	 * outside Baker games, where the bowler is not looked up from a stored name.
	 */
	long bowlerClickedID, gameID, tournamentID, teamSelectedID;
	/**
	 * currentPart picks the ball: 1 and 2 are the first two balls, and any other value is handled
	 * as the third. currentCount is read only for the third ball and is copied into part3 there.
	 */
	int currentFrame, gameType, currentPart, currentCount, part3;
	/**
	 * Text of the ball as entered. It must be non-null when currentPart is 1 or 2, since equals is
	 * called on it there, and it is overwritten with "X", "-" or "/".
	 */
	String num;
	/**
	 * Default shared preferences, read for "selected_season" with a default of 1 each time a
	 * strike row is matched or written.
	 */
	SharedPreferences pref;
	/**
	 * Caller flags that lead to the strike or spare branch even when num or the stored counts
	 * would not.
	 */
	boolean mStrike, mSpare;
	/**
	 * First-ball counts per frame, of which only index 9, the tenth frame, is read. The
	 * constructor replaces this initial array with the caller's.
	 */
	int[] part1Array = new int[10];
	/**
	 * Second-ball counts per frame. Index 9 is read in the second-ball spare test and as the base
	 * of the third-ball sum.
	 */
	int[] part2Array = new int[10];


	/**
	 * Keeps the given references as they are, so the arrays are shared with the caller rather than
	 * copied. No argument is checked here.
	 */
	public TenthFrame(Context context, long gameID, int currentFrame,
			int gameType, long tournamentID, long teamSelectedID,
			long bowlerClickedID, String num, boolean mStrike,
			int currentPart, boolean mSpare, int currentCount,
			int[] part1Array, int[] part2Array, int part3) {

		this.context = context;
		this.bowlerClickedID = bowlerClickedID;
		this.gameID = gameID;
		this.currentFrame = currentFrame;
		this.gameType = gameType;
		this.tournamentID = tournamentID;
		this.teamSelectedID = teamSelectedID;
		this.num = num;
		this.mStrike = mStrike;
		this.currentPart = currentPart;
		this.mSpare = mSpare;
		this.currentCount = currentCount;
		this.part1Array = part1Array;
		this.part2Array = part2Array;
		this.part3 = part3;

		// Read once at construction. getLong is then called on it for every season value.
		pref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Runs on AsyncTask's worker thread and always returns null. Its effects are the provider
	 * writes and the new value of num.
	 */
	@Override
	protected Void doInBackground(Void... params) {

		// First ball: a strike upserts the part-1 strike row and adds the part-2 accuracy row. Any
		// other count removes both rows.
		if (currentPart == 1) {
			// A typed "10" and the mStrike flag both count as a strike.
			if (num.equals("10") || mStrike) {
				num = "X";

				if (gameType == Game.BAKER_GAME) {
					// The bowler of a Baker tenth frame comes from the name row stored for this
					// game's frame 10 with part 0. If no such row exists, nothing is written for
					// this ball.
					Cursor c = context.getContentResolver().query(
							Games.NAMES_URI, new String[] { "name" },
							"game_id=? AND frame_number=? AND part=?",
							new String[] { gameID + "", "10", "0" }, null);
					if (c != null && c.moveToFirst()) {

						String name = c.getString(0);

						// Splits at the first space, so a three-word name gives the first word as
						// first and the other two, space kept, as last. The name must contain a
						// space: indexOf returns -1 otherwise, and substring(0, -1) throws.
						int space = name.indexOf(" ");

						String first = name.substring(0, space);
						String last = name.substring(space + 1, name.length());

						// Only the first matching bowler is used when several share the same first
						// and last name. With no match, nothing is written.
						Cursor idCursor = context.getContentResolver().query(
								BowlersDB.CONTENT_URI,
								new String[] { "_id" },
								"first=? AND last=?",
								new String[] { first, last }, null);

						if (idCursor != null && idCursor.moveToFirst()) {

							// Column 0 is the bowler _id that keys every row written below.
							long bowlerID = idCursor.getLong(0);

							// The lookup matches a strike row already stored with part 1. When one
							// is found, that same row is rewritten instead of a second row being
							// added. Otherwise a new part-1 row is inserted.
							Cursor c2 = context.getContentResolver().query(
									Games.STRIKES_URI,
									new String[] { "_id" },
									"game_id=? AND bowler_id=? AND frame_number=? AND part=? AND tournament_id=? AND team_id=? AND season=?",
									new String[] {
											gameID + "",
											bowlerID + "",
											currentFrame + "",
											"1",
											tournamentID + "",
											teamSelectedID + "",
											pref.getLong(
													"selected_season", 1)
													+ "" }, null);
							if (c2 != null && c2.moveToFirst()) {
								ContentValues values = new ContentValues();
								values.put("game_id", gameID);
								values.put("frame_number",
										currentFrame);
								values.put("bowler_id",
										bowlerID);
								values.put("tournament_id",
										tournamentID);
								values.put("part", 1);
								values.put("team_id",
										teamSelectedID);
								values.put("season",
										pref.getLong("selected_season", 1));
								context.getContentResolver().update(
										Games.STRIKES_URI, values, "_id=?",
										new String[] { c2.getString(0) });
							} else {
								ContentValues values = new ContentValues();
								values.put("game_id", gameID);
								values.put("frame_number",
										currentFrame);
								values.put("bowler_id",
										bowlerID);
								values.put("tournament_id",
										tournamentID);
								values.put("part", 1);
								values.put("team_id",
										teamSelectedID);
								values.put("season",
										pref.getLong("selected_season", 1));

								context.getContentResolver().insert(
										Games.STRIKES_URI, values);
							}

							// Like the strike row, the accuracy row is first looked up, so entering
							// the strike again adds no second one.
							ContentValues v = new ContentValues();
							// The accuracy row is keyed to the next ball, part 2, and starts with
							// is_accurate 0. Its frame is the literal 10 rather than currentFrame.
							v.put("frame", 10);
							v.put("bowler_id", bowlerID);
							v.put("team_id", teamSelectedID);
							v.put("tournament", tournamentID);
							v.put("game_id", gameID);
							v.put("is_accurate", 0);
							v.put("part", 2);

							if (!checkAccuracy(bowlerID, 2))
								context.getContentResolver().insert(
										Accuracy.CONTENT_URI, v);

						}

						idCursor.close();

					}
					c.close();
				} else {

					// Outside Baker games the clicked bowler is used directly. The steps match the
					// Baker branch above without the name lookup.
					Cursor c = context.getContentResolver().query(
							Games.STRIKES_URI, new String[] { "_id" },
							"game_id=? AND bowler_id=? AND frame_number=? AND part=? AND tournament_id=? AND team_id=? AND season=?",
							new String[] {
									gameID + "",
									bowlerClickedID + "",
									currentFrame + "",
									"1",
									tournamentID + "",
									teamSelectedID + "",
									pref.getLong("selected_season", 1)
											+ "" }, null);
					if (c != null && c.moveToFirst()) {
						ContentValues values = new ContentValues();
						values.put("game_id", gameID);
						values.put("frame_number", currentFrame);
						values.put("bowler_id", bowlerClickedID);
						values.put("tournament_id", tournamentID);
						values.put("part", 1);
						values.put("team_id", teamSelectedID);
						values.put("season",
								pref.getLong("selected_season", 1));
						context.getContentResolver().update(
								Games.STRIKES_URI, values, "_id=?",
								new String[] { c.getString(0) });
					} else {
						ContentValues values = new ContentValues();
						values.put("game_id", gameID);
						values.put("frame_number", currentFrame);
						values.put("bowler_id", bowlerClickedID);
						values.put("tournament_id", tournamentID);
						values.put("part", 1);
						values.put("team_id", teamSelectedID);
						values.put("season",
								pref.getLong("selected_season", 1));

						context.getContentResolver().insert(
								Games.STRIKES_URI, values);
					}

					// Adds the same part-2 accuracy row for the clicked bowler, behind the same
					// existence check.
					ContentValues v = new ContentValues();
					v.put("frame", 10);
					v.put("bowler_id", bowlerClickedID);
					v.put("team_id", teamSelectedID);
					v.put("tournament", tournamentID);
					v.put("game_id", gameID);
					v.put("is_accurate", 0);
					v.put("part", 2);

					if (!checkAccuracy(bowlerClickedID, 2))
						context.getContentResolver().insert(Accuracy.CONTENT_URI,
								v);
				}

			} else if (num.equals("0") && !mStrike) {
				// A typed "0" is shown as "-". The !mStrike test is always true here, since
				// mStrike already led to the branch above.
				num = "-";
				// Failures in the lookups or deletes are printed and swallowed, so the task still
				// finishes and returns null.
				try {

					if (gameType == Game.BAKER_GAME) {
						Cursor c = context.getContentResolver().query(
								Games.NAMES_URI, new String[] { "name" },
								"game_id=? AND frame_number=? AND part=?",
								new String[] { gameID + "", "10", "0" }, null);
						if (c != null && c.moveToFirst()) {

							String name = c.getString(0);

							int space = name.indexOf(" ");

							String first = name.substring(0, space);
							String last = name.substring(space + 1, name.length());

							Cursor idCursor = context.getContentResolver()
									.query(BowlersDB.CONTENT_URI,
											new String[] { "_id" },
											"first=? AND last=?",
											new String[] { first, last }, null);

							if (idCursor != null && idCursor.moveToFirst()) {

								long bowlerID = idCursor.getLong(0);

								// The delete matches bowler, frame, game and part only, so it
								// clears such a row whatever its tournament, team or season. A
								// ball changed from a strike to a zero therefore leaves no part-1
								// strike row.
								context.getContentResolver().delete(
										Games.STRIKES_URI,
										"bowler_id=? AND frame_number=? AND game_id=? AND part=?",
										new String[] { bowlerID + "",
												currentFrame + "",
												gameID + "", "1" });
								// The part-2 accuracy row that a strike adds is removed with it,
								// again matching frame by the literal 10.
								context.getContentResolver()
										.delete(Accuracy.CONTENT_URI,
												"bowler_id=? AND frame=? AND game_id=? AND part=?",
												new String[] {
														bowlerID + "",
														"10",
														gameID + "", "2" });
							}

							idCursor.close();

						}
						c.close();
					} else {

						// Same two deletes keyed on the clicked bowler.
						context.getContentResolver().delete(Games.STRIKES_URI,
								"bowler_id=? AND frame_number=? AND game_id=? AND part=?",
								new String[] { bowlerClickedID + "",
										currentFrame + "", gameID + "", "1" });
						context.getContentResolver().delete(
								Accuracy.CONTENT_URI,
								"bowler_id=? AND frame=? AND game_id=? AND part=?",
								new String[] { bowlerClickedID + "", "10", gameID + "",
										"2" });
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Any other first-ball count, such as "7", runs the same cleanup as a zero but
				// leaves num unchanged.
				try {

					if (gameType == Game.BAKER_GAME) {
						Cursor c = context.getContentResolver().query(
								Games.NAMES_URI, new String[] { "name" },
								"game_id=? AND frame_number=? AND part=?",
								new String[] { gameID + "", "10", "0" }, null);
						if (c != null && c.moveToFirst()) {

							String name = c.getString(0);

							int space = name.indexOf(" ");

							String first = name.substring(0, space);
							String last = name.substring(space + 1, name.length());

							Cursor idCursor = context.getContentResolver()
									.query(BowlersDB.CONTENT_URI,
											new String[] { "_id" },
											"first=? AND last=?",
											new String[] { first, last }, null);

							if (idCursor != null && idCursor.moveToFirst()) {

								long bowlerID = idCursor.getLong(0);

								context.getContentResolver().delete(
										Games.STRIKES_URI,
										"bowler_id=? AND frame_number=? AND game_id=? AND part=?",
										new String[] { bowlerID + "",
												currentFrame + "",
												gameID + "", "1" });
								context.getContentResolver()
										.delete(Accuracy.CONTENT_URI,
												"bowler_id=? AND frame=? AND game_id=? AND part=?",
												new String[] {
														bowlerID + "",
														"10",
														gameID + "", "2" });
							}

							idCursor.close();

						}
						c.close();
					} else {

						context.getContentResolver().delete(Games.STRIKES_URI,
								"bowler_id=? AND frame_number=? AND game_id=? AND part=?",
								new String[] { bowlerClickedID + "",
										currentFrame + "", gameID + "", "1" });
						context.getContentResolver().delete(
								Accuracy.CONTENT_URI,
								"bowler_id=? AND frame=? AND game_id=? AND part=?",
								new String[] { bowlerClickedID + "", "10", gameID + "",
										"2" });
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (currentPart == 2) {
			if (num.equals("10") || mStrike) {
				num = "X";

				if (gameType == Game.BAKER_GAME) {
					// Same Baker name lookup as for the first ball, still using the part-0 name
					// row of frame 10.
					Cursor c = context.getContentResolver().query(
							Games.NAMES_URI, new String[] { "name" },
							"game_id=? AND frame_number=? AND part=?",
							new String[] { gameID + "", "10", "0" }, null);
					if (c != null && c.moveToFirst()) {

						String name = c.getString(0);

						int space = name.indexOf(" ");

						String first = name.substring(0, space);
						String last = name.substring(space + 1, name.length());

						Cursor idCursor = context.getContentResolver().query(
								BowlersDB.CONTENT_URI,
								new String[] { "_id" },
								"first=? AND last=?",
								new String[] { first, last }, null);

						if (idCursor != null && idCursor.moveToFirst()) {

							long bowlerID = idCursor.getLong(0);

							// As with the first ball, the lookup matches the row already stored
							// with part 2, and the found row is rewritten.
							Cursor c2 = context.getContentResolver().query(
									Games.STRIKES_URI,
									new String[] { "_id" },
									"game_id=? AND bowler_id=? AND frame_number=? AND part=? AND tournament_id=? AND team_id=? AND season=?",
									new String[] {
											gameID + "",
											bowlerID + "",
											currentFrame + "",
											"2",
											tournamentID + "",
											teamSelectedID + "",
											pref.getLong(
													"selected_season", 1)
													+ "" }, null);
							if (c2 != null && c2.moveToFirst()) {
								ContentValues values = new ContentValues();
								values.put("game_id", gameID);
								values.put("frame_number",
										currentFrame);
								values.put("bowler_id",
										bowlerID);
								values.put("tournament_id",
										tournamentID);
								values.put("part", 2);
								values.put("team_id",
										teamSelectedID);
								values.put("season",
										pref.getLong("selected_season", 1));
								context.getContentResolver().update(
										Games.STRIKES_URI, values, "_id=?",
										new String[] { c2.getString(0) });
							} else {
								ContentValues values = new ContentValues();
								values.put("game_id", gameID);
								values.put("frame_number",
										currentFrame);
								values.put("bowler_id",
										bowlerID);
								values.put("tournament_id",
										tournamentID);
								values.put("part", 2);
								values.put("team_id",
										teamSelectedID);
								values.put("season",
										pref.getLong("selected_season", 1));

								context.getContentResolver().insert(
										Games.STRIKES_URI, values);
							}

							// A second-ball strike adds the accuracy row for part 3, the third
							// ball.
							ContentValues v = new ContentValues();
							v.put("frame", 10);
							v.put("bowler_id", bowlerID);
							v.put("team_id", teamSelectedID);
							v.put("tournament", tournamentID);
							v.put("game_id", gameID);
							v.put("is_accurate", 0);
							v.put("part", 3);

							if (!checkAccuracy(bowlerID, 3))
								context.getContentResolver().insert(
										Accuracy.CONTENT_URI, v);

						}

						idCursor.close();

					}
					c.close();
				} else {

					// Outside Baker games the lookup keys on bowlerClickedID. The season filter
					// uses the same preference value that is written into the row.
					Cursor c = context.getContentResolver().query(
							Games.STRIKES_URI, new String[] { "_id" },
							"game_id=? AND bowler_id=? AND frame_number=? AND part=? AND tournament_id=? AND team_id=? AND season=?",
							new String[] {
									gameID + "",
									bowlerClickedID + "",
									currentFrame + "",
									"2",
									tournamentID + "",
									teamSelectedID + "",
									pref.getLong("selected_season", 1)
											+ "" }, null);
					if (c != null && c.moveToFirst()) {
						ContentValues values = new ContentValues();
						values.put("game_id", gameID);
						values.put("frame_number", currentFrame);
						values.put("bowler_id", bowlerClickedID);
						values.put("tournament_id", tournamentID);
						values.put("part", 2);
						values.put("team_id", teamSelectedID);
						values.put("season",
								pref.getLong("selected_season", 1));
						context.getContentResolver().update(
								Games.STRIKES_URI, values, "_id=?",
								new String[] { c.getString(0) });
					} else {
						ContentValues values = new ContentValues();
						values.put("game_id", gameID);
						values.put("frame_number", currentFrame);
						values.put("bowler_id", bowlerClickedID);
						values.put("tournament_id", tournamentID);
						values.put("part", 2);
						values.put("team_id", teamSelectedID);
						values.put("season",
								pref.getLong("selected_season", 1));

						context.getContentResolver().insert(
								Games.STRIKES_URI, values);
					}

					ContentValues v = new ContentValues();
					v.put("frame", 10);
					v.put("bowler_id", bowlerClickedID);
					v.put("team_id", teamSelectedID);
					v.put("tournament", tournamentID);
					v.put("game_id", gameID);
					v.put("is_accurate", 0);
					v.put("part", 3);

					if (!checkAccuracy(bowlerClickedID, 3))
						context.getContentResolver().insert(Accuracy.CONTENT_URI,
								v);
				}

			} else if (num.equals("0") && !mStrike) {
				// A zero second ball clears the part-2 strike row and the part-3 accuracy row.
				num = "-";
				try {

					if (gameType == Game.BAKER_GAME) {
						Cursor c = context.getContentResolver().query(
								Games.NAMES_URI, new String[] { "name" },
								"game_id=? AND frame_number=? AND part=?",
								new String[] { gameID + "", "10", "0" }, null);
						if (c != null && c.moveToFirst()) {

							String name = c.getString(0);

							int space = name.indexOf(" ");

							String first = name.substring(0, space);
							String last = name.substring(space + 1, name.length());

							Cursor idCursor = context.getContentResolver()
									.query(BowlersDB.CONTENT_URI,
											new String[] { "_id" },
											"first=? AND last=?",
											new String[] { first, last }, null);

							if (idCursor != null && idCursor.moveToFirst()) {

								long bowlerID = idCursor.getLong(0);

								context.getContentResolver().delete(
										Games.STRIKES_URI,
										"bowler_id=? AND frame_number=? AND game_id=? AND part=?",
										new String[] { bowlerID + "",
												currentFrame + "",
												gameID + "", "2" });
								context.getContentResolver()
										.delete(Accuracy.CONTENT_URI,
												"bowler_id=? AND frame=? AND game_id=? AND part=?",
												new String[] {
														bowlerID + "",
														"10",
														gameID + "", "3" });
							}

							idCursor.close();

						}
						c.close();
					} else {

						context.getContentResolver().delete(Games.STRIKES_URI,
								"bowler_id=? AND frame_number=? AND game_id=? AND part=?",
								new String[] { bowlerClickedID + "",
										currentFrame + "", gameID + "", "2" });
						context.getContentResolver().delete(
								Accuracy.CONTENT_URI,
								"bowler_id=? AND frame=? AND game_id=? AND part=?",
								new String[] { bowlerClickedID + "", "10", gameID + "",
										"3" });
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Any other second-ball count clears only the part-2 strike row. Unlike the zero
				// case, a part-3 accuracy row is left in place.
				try {

					if (gameType == Game.BAKER_GAME) {
						Cursor c = context.getContentResolver().query(
								Games.NAMES_URI, new String[] { "name" },
								"game_id=? AND frame_number=? AND part=?",
								new String[] { gameID + "", "10", "0" }, null);
						if (c != null && c.moveToFirst()) {

							String name = c.getString(0);

							int space = name.indexOf(" ");

							String first = name.substring(0, space);
							String last = name.substring(space + 1, name.length());

							Cursor idCursor = context.getContentResolver()
									.query(BowlersDB.CONTENT_URI,
											new String[] { "_id" },
											"first=? AND last=?",
											new String[] { first, last }, null);

							if (idCursor != null && idCursor.moveToFirst()) {

								long bowlerID = idCursor.getLong(0);

								context.getContentResolver().delete(
										Games.STRIKES_URI,
										"bowler_id=? AND frame_number=? AND game_id=? AND part=?",
										new String[] { bowlerID + "",
												currentFrame + "",
												gameID + "", "2" });
							}

							idCursor.close();

						}
						c.close();
					} else {

						context.getContentResolver().delete(Games.STRIKES_URI,
								"bowler_id=? AND frame_number=? AND game_id=? AND part=?",
								new String[] { bowlerClickedID + "",
										currentFrame + "", gameID + "", "2" });
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Index 9 holds the tenth frame. These stored counts, not num, decide the spare, and
			// this test runs after whichever second-ball branch ran above.
			int p1 = part1Array[9];
			int p2 = part2Array[9];

			int doneScore = p1 + p2;

			// For example, 7 and 3 give 10, so the ball is a spare. A 0 followed by 10 also gives
			// 10, so num ends as "/" and replaces the "X" set above. A strike followed by 0 is no
			// spare.
			if (doneScore == 10 && p1 != 10 || mSpare) {
				// With 0 then 10, the strike branch above has already written a part-2 strike row.
				// The spare insert below adds a part-1 spare row, and both rows remain.
				num = "/";

				if (gameType == Game.BAKER_GAME) {
					Cursor c = context.getContentResolver().query(
							Games.NAMES_URI, new String[] { "name" },
							"game_id=? AND frame_number=? AND part=?",
							new String[] { gameID + "", "10", "0" }, null);
					if (c != null && c.moveToFirst()) {

						String name = c.getString(0);

						int space = name.indexOf(" ");

						String first = name.substring(0, space);
						String last = name.substring(space + 1, name.length());

						Cursor idCursor = context.getContentResolver().query(
								BowlersDB.CONTENT_URI,
								new String[] { "_id" },
								"first=? AND last=?",
								new String[] { first, last }, null);

						if (idCursor != null && idCursor.moveToFirst()) {

							long bowlerID = idCursor.getLong(0);

							// The spare row carries the part of the ball before the one that
							// closed it, 1 here. It has no season column.
							ContentValues values = new ContentValues();
							values.put("frame_number",
									currentFrame);
							values.put("game_id", gameID);
							values.put("bowler_id", bowlerID);
							values.put("tournament_id",
									tournamentID);
							values.put("team_id", teamSelectedID);
							values.put("part", 1);

							// checkSpare matches game, frame and part only, so a spare row by any
							// bowler in frame 10 of this game blocks the insert.
							if (!checkSpare(10, 1))
								context.getContentResolver().insert(
										Games.SPARES_URI, values);

						}

						idCursor.close();

					}
					c.close();
				} else {

					// Same spare row for the clicked bowler, behind the same guard.
					ContentValues values = new ContentValues();
					values.put("frame_number", currentFrame);
					values.put("game_id", gameID);
					values.put("bowler_id", bowlerClickedID);
					values.put("tournament_id", tournamentID);
					values.put("team_id", teamSelectedID);
					values.put("part", 1);

					if (!checkSpare(10, 1))
						context.getContentResolver().insert(Games.SPARES_URI, values);
				}
			} else {
				try {
					// Without a spare, every spare row for this game and currentFrame is removed,
					// of any part and any bowler, including a part-2 row from the third ball.
					// Changing 7, 3 to 7, 2 therefore drops the earlier spare. The selection is
					// built by concatenating the two numbers.
					context.getContentResolver().delete(
							Games.SPARES_URI,
							"game_id=" + gameID + " AND frame_number="
									+ currentFrame, null);
				} catch (Exception e) {
					// Failures are only logged under the "FullGame" tag.
					Log.d("FullGame", e.toString());
				}
			}

		} else {
			// Third ball: currentCount is kept in part3 and added to the second ball's count, so 4
			// then 6 sums to 10.
			part3 = currentCount;
			int p2 = part2Array[9];
			int doneScore = p2 + currentCount;

			// && binds tighter than ||, so mSpare alone forces a spare. Without it, the sum must
			// be 10, the second ball must not already be a spare (a part-1 spare row in frame 10),
			// and the ball must not be flagged a strike. For example, 6, 4, 6: the 4 already
			// closed a spare, so the third 6 is not one. A second ball of 10 leaves a fresh rack,
			// so X, X, 0 is no spare either.
			if (doneScore == 10 && p2 != 10 && !checkSpare(10, 1) && !mStrike || mSpare) {
				num = "/";

				// The part-3 strike row is removed before the spare is written, so a third ball
				// changed from a strike to a spare does not keep both rows.
				try {

					if (gameType == Game.BAKER_GAME) {
						// Unlike the first two balls, the Baker name row is looked up with part 3
						// here and in the other third-ball branches.
						Cursor c = context.getContentResolver().query(
								Games.NAMES_URI, new String[] { "name" },
								"game_id=? AND frame_number=? AND part=?",
								new String[] { gameID + "", "10", "3" }, null);
						if (c != null && c.moveToFirst()) {

							String name = c.getString(0);

							int space = name.indexOf(" ");

							String first = name.substring(0, space);
							String last = name.substring(space + 1, name.length());

							Cursor idCursor = context.getContentResolver()
									.query(BowlersDB.CONTENT_URI,
											new String[] { "_id" },
											"first=? AND last=?",
											new String[] { first, last }, null);

							if (idCursor != null && idCursor.moveToFirst()) {
								// The bowler id is passed as the cursor's string value rather than
								// read as a long.
								context.getContentResolver().delete(
										Games.STRIKES_URI,
										"bowler_id=? AND frame_number=? AND game_id=? AND part=?",
										new String[] {
												idCursor.getString(0),
												currentFrame + "",
												gameID + "", "3" });

							}

							idCursor.close();

						}
						c.close();
					} else {

						context.getContentResolver().delete(Games.STRIKES_URI,
								"bowler_id=? AND frame_number=? AND game_id=? AND part=?",
								new String[] { bowlerClickedID + "",
										currentFrame + "", gameID + "", "3" });
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// The third-ball spare is stored as part 2. It is inserted only when
				// checkSpare(10, 2) finds none for this game.
				if (gameType == Game.BAKER_GAME) {
					Cursor c = context.getContentResolver().query(
							Games.NAMES_URI, new String[] { "name" },
							"game_id=? AND frame_number=? AND part=?",
							new String[] { gameID + "", "10", "3" }, null);
					if (c != null && c.moveToFirst()) {

						String name = c.getString(0);

						int space = name.indexOf(" ");

						String first = name.substring(0, space);
						String last = name.substring(space + 1, name.length());

						Cursor idCursor = context.getContentResolver().query(
								BowlersDB.CONTENT_URI,
								new String[] { "_id" },
								"first=? AND last=?",
								new String[] { first, last }, null);

						if (idCursor != null && idCursor.moveToFirst()) {

							long bowlerID = idCursor.getLong(0);

							ContentValues values = new ContentValues();
							values.put("frame_number",
									currentFrame);
							values.put("game_id", gameID);
							values.put("bowler_id", bowlerID);
							values.put("tournament_id",
									tournamentID);
							values.put("team_id", teamSelectedID);
							values.put("part", 2);

							if (!checkSpare(10, 2))
								context.getContentResolver().insert(
										Games.SPARES_URI, values);

						}

						idCursor.close();

					}
					c.close();
				} else {

					// Same guarded part-2 spare insert for the clicked bowler.
					ContentValues values = new ContentValues();
					values.put("frame_number", currentFrame);
					values.put("game_id", gameID);
					values.put("bowler_id", bowlerClickedID);
					values.put("tournament_id", tournamentID);
					values.put("team_id", teamSelectedID);
					values.put("part", 2);

					if (!checkSpare(10, 2))
						context.getContentResolver().insert(Games.SPARES_URI, values);
				}

			} else if (currentCount < 10 && !mStrike) {
				// A zero, or a count from 1 to 9, on the third ball removes only the part-3 strike.
				// No accuracy row is touched. Only the zero is shown as "-".
				if (currentCount == 0)
					num = "-";

				try {

					if (gameType == Game.BAKER_GAME) {
						// Same part-3 name lookup. The delete below matches only bowler, frame,
						// game and part.
						Cursor c = context.getContentResolver().query(
								Games.NAMES_URI, new String[] { "name" },
								"game_id=? AND frame_number=? AND part=?",
								new String[] { gameID + "", "10", "3" }, null);
						if (c != null && c.moveToFirst()) {

							String name = c.getString(0);

							int space = name.indexOf(" ");

							String first = name.substring(0, space);
							String last = name.substring(space + 1, name.length());

							Cursor idCursor = context.getContentResolver()
									.query(BowlersDB.CONTENT_URI,
											new String[] { "_id" },
											"first=? AND last=?",
											new String[] { first, last }, null);

							if (idCursor != null && idCursor.moveToFirst()) {
								context.getContentResolver().delete(
										Games.STRIKES_URI,
										"bowler_id=? AND frame_number=? AND game_id=? AND part=?",
										new String[] {
												idCursor.getString(0),
												currentFrame + "",
												gameID + "", "3" });

							}

							idCursor.close();

						}
						c.close();
					} else {

						context.getContentResolver().delete(Games.STRIKES_URI,
								"bowler_id=? AND frame_number=? AND game_id=? AND part=?",
								new String[] { bowlerClickedID + "",
										currentFrame + "", gameID + "", "3" });
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (currentCount == 10 || mStrike) {
				num = "X";

				if (gameType == Game.BAKER_GAME) {
					Cursor c = context.getContentResolver().query(
							Games.NAMES_URI, new String[] { "name" },
							"game_id=? AND frame_number=? AND part=?",
							new String[] { gameID + "", "10", "3" }, null);
					if (c != null && c.moveToFirst()) {

						String name = c.getString(0);

						int space = name.indexOf(" ");

						String first = name.substring(0, space);
						String last = name.substring(space + 1, name.length());

						Cursor idCursor = context.getContentResolver().query(
								BowlersDB.CONTENT_URI,
								new String[] { "_id" },
								"first=? AND last=?",
								new String[] { first, last }, null);

						if (idCursor != null && idCursor.moveToFirst()) {

							// Column 0 of the bowler lookup keys the part-3 strike row.
							long bowlerID = idCursor.getLong(0);

							// As with balls 1 and 2, the lookup here matches a row already stored
							// with part 3. So repeated runs update that row instead of inserting
							// again.
							Cursor c2 = context.getContentResolver().query(
									Games.STRIKES_URI,
									new String[] { "_id" },
									"game_id=? AND bowler_id=? AND frame_number=? AND part=? AND tournament_id=? AND team_id=? AND season=?",
									new String[] {
											gameID + "",
											bowlerID + "",
											currentFrame + "",
											"3",
											tournamentID + "",
											teamSelectedID + "",
											pref.getLong(
													"selected_season", 1)
													+ "" }, null);
							if (c2 != null && c2.moveToFirst()) {
								ContentValues values = new ContentValues();
								values.put("game_id", gameID);
								values.put("frame_number",
										currentFrame);
								values.put("bowler_id",
										bowlerID);
								values.put("tournament_id",
										tournamentID);
								values.put("part", 3);
								values.put("team_id",
										teamSelectedID);
								values.put("season",
										pref.getLong("selected_season", 1));
								context.getContentResolver().update(
										Games.STRIKES_URI, values, "_id=?",
										new String[] { c2.getString(0) });
							} else {
								ContentValues values = new ContentValues();
								values.put("game_id", gameID);
								values.put("frame_number",
										currentFrame);
								values.put("bowler_id",
										bowlerID);
								values.put("tournament_id",
										tournamentID);
								values.put("part", 3);
								values.put("team_id",
										teamSelectedID);
								values.put("season",
										pref.getLong("selected_season", 1));

								context.getContentResolver().insert(
										Games.STRIKES_URI, values);
							}

						}

						idCursor.close();

					}
					c.close();
				} else {

					// Part-3 upsert for the clicked bowler outside Baker games, keyed on
					// tournament, team and the selected season as well.
					Cursor c = context.getContentResolver().query(
							Games.STRIKES_URI, new String[] { "_id" },
							"game_id=? AND bowler_id=? AND frame_number=? AND part=? AND tournament_id=? AND team_id=? AND season=?",
							new String[] {
									gameID + "",
									bowlerClickedID + "",
									currentFrame + "",
									"3",
									tournamentID + "",
									teamSelectedID + "",
									pref.getLong("selected_season", 1)
											+ "" }, null);
					if (c != null && c.moveToFirst()) {
						ContentValues values = new ContentValues();
						values.put("game_id", gameID);
						values.put("frame_number", currentFrame);
						values.put("bowler_id", bowlerClickedID);
						values.put("tournament_id", tournamentID);
						values.put("part", 3);
						values.put("team_id", teamSelectedID);
						values.put("season",
								pref.getLong("selected_season", 1));
						context.getContentResolver().update(
								Games.STRIKES_URI, values, "_id=?",
								new String[] { c.getString(0) });
					} else {
						ContentValues values = new ContentValues();
						values.put("game_id", gameID);
						values.put("frame_number", currentFrame);
						values.put("bowler_id", bowlerClickedID);
						values.put("tournament_id", tournamentID);
						values.put("part", 3);
						values.put("team_id", teamSelectedID);
						values.put("season",
								pref.getLong("selected_season", 1));

						context.getContentResolver().insert(
								Games.STRIKES_URI, values);
					}
				}

			}

		}
		// Always null. The outcome is seen only through the provider rows and num.
		return null;
	}

	/**
	 * Returns true when a spare row exists for this game with the given frame and part, for any
	 * bowler. Every call in this class passes 10 as frameNum rather than currentFrame.
	 */
	public boolean checkSpare(int frameNum, int part) {

		Cursor spare = null;
		boolean isSpare = false;
		// gameID and the two ints are concatenated into the selection, so no selection arguments
		// are passed.
		spare = context.getContentResolver().query(
				Games.SPARES_URI,
				new String[] { "_id" },
				"game_id=" + gameID + " AND frame_number=" + frameNum
						+ " AND part=" + part, null, null);
		// One matching row is enough, and moveToFirst returns false on an empty cursor.
		if (spare.moveToFirst() && spare != null) {
			isSpare = true;
		}

		// The cursor is closed before either result is returned.
		spare.close();
		return isSpare;
	}

	/**
	 * Returns true when the bowler already has an accuracy row for frame 10 of this game with
	 * the given part.
	 */
	private boolean checkAccuracy(long bowlerID, int part) {
		Cursor accuracy = context.getContentResolver().query(
				Accuracy.CONTENT_URI, new String[] { "_id" },
				"bowler_id=? AND frame=? AND game_id=? AND part=?",
				new String[] { bowlerID + "", "10", gameID + "", part + "" }, null);
		// A null cursor counts as not found, and the cursor is closed whether or not a row
		// matched.
		boolean found = accuracy != null && accuracy.moveToFirst();
		if (accuracy != null)
			accuracy.close();
		return found;
	}

}
