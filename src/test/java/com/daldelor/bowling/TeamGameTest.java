/*
 * Drives ScoreSheetActivity through team and baker play under Robolectric, checking the rows the
 * providers hold and the text shown in frames. Each test first calls a Host store setup, then open
 * builds Bowlers, follows the intent sheet_btn starts into ScoreSheetActivity and picks a mode on
 * the modes spinner; the tests use 1 for team and 2 for baker games. AsyncTasks run inline, and
 * every helper that clicks calls settle afterwards, so the database and the views have caught up
 * before any assertion. team and insert write fixtures straight through the ContentResolver.
 */
package com.daldelor.bowling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldelor.bowling.activities.ScoreSheetActivity;
import com.daldelor.bowling.dialogs.LoadingDialog;
import com.daldelor.bowling.dialogs.SelectBowlerDialog;
import com.daldelor.bowling.dialogs.TeamBakerListDialog;
import com.daldelor.bowling.dialogs.UpgradeDialog;
import com.daldelor.bowling.dialogs.UpgradeListDialog;
import com.daldelor.bowling.providers.BowlersDB;
import com.daldelor.bowling.providers.Games;
import com.daldelor.bowling.providers.TeamBowlers;
import com.daldelor.bowling.providers.TeamsDB;
import com.daldelor.bowling.services.ScoresService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TeamGameTest {

	/**
	 * Set by open; every helper reads it, so open has to run before any of them.
	 */
	ScoreSheetActivity a;
	/**
	 * The Robolectric application's resolver, so fixtures inserted here are the rows the
	 * activity's own queries see.
	 */
	ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	/** Bowlers -> sheet_btn -> ScoreSheetActivity, then the mode spinner to the given mode. */
	void open(int mode) {
		// Runs each paused AsyncTask synchronously on the calling thread instead of on a pool.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Bowlers b = Robolectric.buildActivity(Bowlers.class).setup().get();
		b.findViewById(R.id.sheet_btn).performClick();
		// Replays the intent the click started, so ScoreSheetActivity gets whatever extras Bowlers
		// put in it.
		a = Robolectric.buildActivity(ScoreSheetActivity.class, shadowOf(b).getNextStartedActivity()).setup().get();
		// Loaders finish before the spinner changes mode, so the mode switch acts on a loaded
		// sheet.
		settle();
		((Spinner) a.findViewById(R.id.modes)).setSelection(mode);
		settle();
	}

	/** Runs the main looper, the loaders' threads and the started ScoresService intents, as the host would. */
	void settle() {
		// Fifteen rounds advance the main looper's clock by 750 ms in all; the short real sleep
		// lets work on other threads post its results before the next round.
		for (int n = 0; n < 15; n++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Host.runScoresServices();
			try { Thread.sleep(5); } catch (InterruptedException e) { }
		}
	}

	/**
	 * kv alternates column and value, and each value is stored as its String.valueOf text, so 1
	 * becomes "1"; an odd-length kv throws on kv[i + 1]. The id is parsed from the last path
	 * segment of the returned Uri.
	 */
	long insert(android.net.Uri uri, Object... kv) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < kv.length; i += 2)
			v.put((String) kv[i], String.valueOf(kv[i + 1]));
		return ContentUris.parseId(cr.insert(uri, v));
	}

	/** A team with the given bowlers (last names); those named in subs are substitutes. Returns the team id. */
	long team(String subs, String... names) {
		// Every team is named Pins, which is why the TeamBowlers rows below can carry the fixed
		// team_name "Pins".
		long t = insert(TeamsDB.TEAMS_CONTENT_URI, "name", "Pins");
		for (String n : names) {
			long b = insert(BowlersDB.CONTENT_URI, "first", "Al", "last", n, "handed", 1, "team", 0, "contact_uri", "");
			// A member is a substitute when subs contains the name as a substring; an empty subs
			// makes nobody a substitute.
			insert(TeamBowlers.CONTENT_URI, "bowler_id", b, "team_name", "Pins", "substitute", subs.contains(n) ? 1 : 0, "team_id", t);
		}
		return t;
	}

	ListView drawerList() {
		// The fragment in left_drawer changes with the mode; in mode 0 the first test expects a
		// BowlersListFragment there.
		return ((ListFragment) a.getSupportFragmentManager().findFragmentById(R.id.left_drawer)).getListView();
	}

	void tapRow(ListView lv, int pos) {
		// Builds a fresh row view through the adapter rather than taking a laid-out child, so the
		// row need not be on screen.
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
		settle();
	}

	void startGame() {
		a.onOptionsItemSelected(new RoboMenuItem(R.id.new_name));
		settle();
		// Stands in for confirming the new-game dialog that the new_name menu item opened.
		a.onStartNewGameClick(0, 1);
		settle();
	}

	void tap(int frameId, int viewId) {
		a.findViewById(frameId).findViewById(viewId).performClick();
		settle();
	}

	void pins(int... ids) {
		for (int id : ids) {
			a.findViewById(id).performClick();
			settle();
		}
	}

	String text(int frameId, int viewId) {
		return ((TextView) a.findViewById(frameId).findViewById(viewId)).getText().toString();
	}

	/** The first value of col in the game's row for the frame (Totals: frame_total, Names: bowler_id). */
	long row(android.net.Uri uri, String col, long game, int frame) {
		// moveToFirst is not checked, so a missing game and frame row makes getLong fail rather
		// than return a value.
		Cursor c = cr.query(uri, new String[]{col}, "game_id=? AND frame_number=?", new String[]{"" + game, "" + frame}, null);
		c.moveToFirst();
		long v = c.getLong(0);
		c.close();
		return v;
	}

	<T> T find(Class<T> cls) {
		// Returns the first fragment of the class, or null when none is attached; assertNull
		// relies on that null.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (cls.isInstance(f)) return cls.cast(f);
		return null;
	}

	ListView dialogList(Class<? extends DialogFragment> cls, int id) {
		// The dialog fragment has to be attached and showing, or find returns null and this
		// throws.
		return (ListView) find(cls).getDialog().findViewById(id);
	}

	@Test
	public void teamAndBakerStopAtThePurchaseCheckWhenUnpaid() {
		Host.installStore();
		open(0);
		// Without a purchase, selecting mode 1 or 2 brings up UpgradeDialog; dismissing it has to
		// return the spinner to 0 with the bowlers list back in the drawer.
		for (int mode = 1; mode <= 2; mode++) {
			((Spinner) a.findViewById(R.id.modes)).setSelection(mode);
			settle();
			find(UpgradeDialog.class).dismiss();
			settle();
			assertEquals(0, ((Spinner) a.findViewById(R.id.modes)).getSelectedItemPosition());
			assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.left_drawer) instanceof BowlersListFragment);
		}
	}

	@Test
	public void teamGameIsOneGamePerRegularMemberWithRightTotals() {
		Host.installPaidStore("subscription_unlock");
		// Three members, one a substitute, so starting the game has to make exactly two team games
		// (game_type 2).
		long t = team("Sub", "Ann", "Bob", "Sub");
		open(1);
		tapRow(drawerList(), 0);
		startGame();
		// Ordered by _id, so the rows come in creation order; the test reads them as Ann's game,
		// then Bob's.
		Cursor c = cr.query(Games.GAMES_URI, new String[]{"_id", "bowler_id"}, "team_id=? AND game_type=2", new String[]{String.valueOf(t)}, "_id");
		assertEquals(2, c.getCount());
		c.moveToFirst();
		long annGame = c.getLong(0);
		c.moveToNext();
		long bobGame = c.getLong(0);
		c.close();

		tapRow(drawerList(), 0);
		assertEquals("Al Ann", text(R.id.frame_one, R.id.frame_name));
		tap(R.id.frame_one, R.id.frame_pt1);
		// Nine pins tapped for the first ball show 9; the spare menu closes the frame. Frame one
		// is 10 plus the next ball's 3 pins = 13, and frame two reaches 13 + 3 = 16, hence "9/ 13
		// 16".
		pins(R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.ten);
		tap(R.id.frame_one, R.id.frame_pt2);
		a.onOptionsItemSelected(new RoboMenuItem(R.id.spare));
		settle();
		tap(R.id.frame_two, R.id.frame_pt1);
		pins(R.id.two, R.id.three, R.id.four);
		assertEquals("9/ 13 16", text(R.id.frame_one, R.id.frame_pt1) + text(R.id.frame_one, R.id.frame_pt2) + " "
				+ text(R.id.frame_one, R.id.frame_total) + " " + text(R.id.frame_two, R.id.frame_total));

		tapRow(drawerList(), 1);
		assertEquals("Al Bob", text(R.id.frame_one, R.id.frame_name));
		tap(R.id.frame_one, R.id.frame_pt1);
		// Four pins on Bob's first ball give 4, independent of Ann's totals, which the rows below
		// show were saved per game.
		pins(R.id.two, R.id.three, R.id.four, R.id.five);
		assertEquals("4", text(R.id.frame_one, R.id.frame_total));
		assertEquals(13, row(Games.TOTALS_URI, "frame_total", annGame, 1));
		assertEquals(16, row(Games.TOTALS_URI, "frame_total", annGame, 2));
		assertEquals(4, row(Games.TOTALS_URI, "frame_total", bobGame, 1));
	}

	/**
	 * The Games row with the highest _id, that is, the game made last.
	 */
	long lastGame() {
		Cursor c = cr.query(Games.GAMES_URI, new String[]{"_id"}, null, null, "_id");
		c.moveToLast();
		long g = c.getLong(0);
		c.close();
		return g;
	}

	@Test
	public void bakerGameGivesEachPickedBowlerFramesJPlus1AndJPlus6() {
		Host.installPaidStore("subscription_unlock");
		// Five bowlers added to an empty database, so A to E get bowler ids 1 to 5, which the loop
		// below relies on.
		team("", "A", "B", "C", "D", "E");
		open(2);
		tapRow(drawerList(), 0);
		a.onOptionsItemSelected(new RoboMenuItem(R.id.new_name));
		settle();
		ListView lv = dialogList(TeamBakerListDialog.class, R.id.dialog_list);
		// Picking rows from the last up puts E first, so frames 1 and 6 go to id 5, and frames 5
		// and 10 go to id 1 (A).
		for (int p = 4; p >= 0; p--)
			tapRow(lv, p);
		a.onStartNewGameClick(0, 1);
		settle();
		long g = lastGame();
		for (int j = 0; j < 5; j++) {
			assertEquals(5 - j, row(Games.NAMES_URI, "bowler_id", g, j + 1));
			assertEquals(5 - j, row(Games.NAMES_URI, "bowler_id", g, j + 6));
		}
		assertEquals("Al E", text(R.id.frame_one, R.id.frame_name));
		assertEquals("Al A", text(R.id.frame_ten, R.id.frame_name));
		tap(R.id.frame_one, R.id.frame_pt1);
		// Two pins, then one on the second ball, so the frame's total is 2 + 1 = 3, shown and
		// stored alike.
		pins(R.id.two, R.id.three);
		tap(R.id.frame_one, R.id.frame_pt2);
		pins(R.id.four);
		assertEquals("3", text(R.id.frame_one, R.id.frame_total));
		assertEquals(3, row(Games.TOTALS_URI, "frame_total", g, 1));
	}

	@Test
	public void substituteTakesTheTappedFrame() {
		Host.installPaidStore("subscription_unlock");
		team("Sub", "Ann", "Sub");
		open(1);
		tapRow(drawerList(), 0);
		startGame();
		tapRow(drawerList(), 0);
		long g = lastGame();
		// Tapping a frame's name opens SelectBowlerDialog; its row 0 is the substitute, bowler id
		// 2.
		tap(R.id.frame_three, R.id.frame_name);
		ListView lv = dialogList(SelectBowlerDialog.class, R.id.dialog_list);
		tapRow(lv, 0);
		// The substitute bowls the tapped frame and every later one.
		assertEquals(1, row(Games.NAMES_URI, "bowler_id", g, 2));
		assertEquals(2, row(Games.NAMES_URI, "bowler_id", g, 3));
		assertEquals(2, row(Games.NAMES_URI, "bowler_id", g, 4));
		assertEquals(2, row(Games.NAMES_URI, "bowler_id", g, 10));
		assertEquals("Al Sub", text(R.id.frame_three, R.id.frame_name));
	}

	@Test
	public void teamWithOnlySubstitutesLeavesNoLoadingDialog() {
		Host.installPaidStore("subscription_unlock");
		// The only member is a substitute, so there is no regular member to make a game for; the
		// loading dialog still has to be gone.
		team("Sub", "Sub");
		open(1);
		tapRow(drawerList(), 0);
		startGame();
		assertNull(find(LoadingDialog.class));
	}

	@Test
	public void upgradeMenuOpensTheListAndTheStandInSellsNothing() {
		// Without a purchase, the first upgrade row starts no activity and only shows a toast.
		Host.installStore();
		open(0);
		a.onOptionsItemSelected(new RoboMenuItem(R.id.upgrade));
		settle();
		ListView lv = dialogList(UpgradeListDialog.class, R.id.ugdList);
		tapRow(lv, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("Purchase not available", ShadowToast.getTextOfLatestToast());
	}
}
