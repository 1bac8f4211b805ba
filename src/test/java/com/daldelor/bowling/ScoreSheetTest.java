/*
 * Plays bowling games on the score sheet through taps on frame boxes, pin views, menu items and
 * dialog buttons, then checks the shown marks, totals and colours and the rows stored in the
 * Games, Accuracy and Bowlers providers, often again after recreating the activity. open() inserts
 * one bowler, reaches ScoreSheetActivity from the Bowlers sheet tab and picks that bowler in the
 * drawer. Most helpers end with pump(), which advances the main looper and runs the ScoresService
 * intents the app started until none remain. That way each service write is visible before the
 * next step.
 */
package com.daldelor.bowling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daldelor.bowling.activities.ScoreSheetActivity;
import com.daldelor.bowling.providers.Accuracy;
import com.daldelor.bowling.providers.BowlersDB;
import com.daldelor.bowling.providers.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScoreSheetTest {

	/**
	 * Kept so reload() can recreate the same activity. The field a is replaced after each
	 * recreation.
	 */
	ActivityController<ScoreSheetActivity> ctl;
	ScoreSheetActivity a;

	/** From the start: Bowlers, the score sheet tab, a bowler picked in the drawer. */
	@Before
	public void open() {
		// Runs AsyncTasks inline on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		ContentValues v = new ContentValues();
		// A two-word first name: the pocket dialog (the only way to a strike) must still find the bowler.
		v.put("first", "Mary Ann");
		v.put("last", "Lane");
		v.put("handed", 1);
		RuntimeEnvironment.getApplication().getContentResolver().insert(BowlersDB.CONTENT_URI, v);
		Host.installStore();
		Bowlers b = Robolectric.buildActivity(Bowlers.class).setup().get();
		b.findViewById(R.id.sheet_btn).performClick();
		// Built from the very intent the sheet tab started, so the score sheet gets the extras
		// Bowlers sends.
		ctl = Robolectric.buildActivity(ScoreSheetActivity.class, shadowOf(b).getNextStartedActivity()).setup();
		a = ctl.get();
		pickBowler();
	}

	/** Runs the service intents the app sent, as the host would, and the main looper. */
	static void pump() {
		do {
			// Advancing the clock 600 ms on each side lets delayed posts fire, both before the
			// services run and for posts they cause. The loop repeats while another started
			// service is queued.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			Host.runScoresServices();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		} while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
	}

	void pickBowler() {
		pickBowler(0);
	}

	/** Clicks the drawer's row once the list has it. */
	void pickBowler(int position) {
		ListView list = null;
		// Retries up to 200 times, with 10 ms sleeps, until the drawer list exists and has a row
		// at position, since it fills from a loader.
		for (int t = 0; t < 200 && (list == null || list.getCount() <= position); t++) {
			pump();
			list = (ListView) a.findViewById(R.id.left_drawer).findViewById(android.R.id.list);
			try { Thread.sleep(10); } catch (InterruptedException e) { }
		}
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		pump();
	}

	void menu(int id) {
		a.onOptionsItemSelected(new RoboMenuItem(id));
		pump();
	}

	/** Clicks the button and waits for the threads the click started (the pocket dialog stores its answer on one). */
	void answer(int button) {
		// Threads alive before the click. After it, each new thread with a default "Thread-" name
		// is joined for up to 5 seconds, so its write is done before pump().
		java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().startsWith("Thread-"))
				try { t.join(5000); } catch (InterruptedException e) { }
		pump();
	}

	void yes() {
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	void no() {
		answer(DialogInterface.BUTTON_NEGATIVE);
	}

	void reload() {
		// The recreated activity starts with no bowler chosen, so the drawer pick is repeated
		// before the sheet is read.
		ctl.recreate();
		a = ctl.get();
		pickBowler();
	}

	/** Clicks a row of the latest list dialog. */
	void pick(int position) {
		ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		lv.performItemClick(null, position, lv.getItemIdAtPosition(position));
		pump();
	}

	/**
	 * Always adds the season "Winter". With a tournament name it also adds that tournament and
	 * unchecks no_tournament, and null leaves the game without one.
	 */
	void newGame(String tournament) {
		menu(R.id.new_name);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.add_season).performClick();
		((EditText) d.findViewById(R.id.new_season)).setText("Winter");
		if (tournament != null) {
			d.findViewById(R.id.add_tournament).performClick();
			((EditText) d.findViewById(R.id.new_tourn)).setText(tournament);
			((CheckBox) d.findViewById(R.id.no_tournament)).setChecked(false);
		}
		yes();
	}

	/**
	 * Index n-1 holds the word for n, so N[0] is "one" and N[9] is "ten".
	 */
	static final String[] N = {"one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten"};

	/** Frame n (frame_one ... frame_ten) or, with no prefix, pin n (one ... ten). */
	View view(String prefix, int n) {
		// Builds a resource id name, e.g. view("frame_", 3) looks up "frame_three" and view("", 7)
		// looks up "seven".
		return a.findViewById(a.getResources().getIdentifier(prefix + N[n - 1], "id", a.getPackageName()));
	}

	View frame(int n) {
		return view("frame_", n);
	}

	/** Boxes of a frame: 0 total, 1 to 3 the balls. */
	static final int[] B = {R.id.frame_total, R.id.frame_pt1, R.id.frame_pt2, R.id.frame_pt3};

	/**
	 * Selects a box of a frame by its index into B, so tap(10, 3) selects the tenth frame's third
	 * ball.
	 */
	void tap(int frame, int box) {
		frame(frame).findViewById(B[box]).performClick();
		pump();
	}

	void strike() {
		// The strike item raises the pocket dialog, which is answered yes.
		menu(R.id.strike);
		yes();
	}

	void pins(int... ns) {
		for (int n : ns) {
			view("", n).performClick();
			pump();
		}
	}

	String sheet() {
		String s = "";
		for (int f = 1; f <= 10; f++)
			s += text(f, 1) + text(f, 2) + (f == 10 ? text(f, 3) : "") + " " + text(f, 0) + "|";
		return s;
	}

	String text(int frame, int box) {
		return ((TextView) frame(frame).findViewById(B[box])).getText().toString();
	}

	/**
	 * Twelve strikes: one in each frame, then the tenth's second and third boxes.
	 */
	@Test
	public void perfectGameScores300() {
		newGame(null);
		for (int f = 1; f <= 10; f++) {
			tap(f, 1);
			strike();
		}
		tap(10, 2);
		strike();
		tap(10, 3);
		strike();
		assertEquals("X X X 300", text(10, 1) + " " + text(10, 2) + " "
				+ text(10, 3) + " " + text(10, 0));
		// Frame 1 totals 10 plus the next two strikes, 30.
		assertEquals("30", text(1, 0));
		// The tenth frame's three strikes were each answered yes, so it stores three pocket rows
		// of 1.
		assertEquals("1 1 1", rows(Games.POCKETS_URI, "frame_number=10", "pocket_num"));
	}

	@Test
	public void mixedGameMatchesHandCountAndReloads() {
		newGame(null);
		tap(1, 1);
		// Pin 1 brings up the pocket dialog, answered no here. The six further pins make seven
		// down, the 7 of the first frame.
		pins(1);
		no();
		pins(2, 3, 4, 5, 6, 7);
		tap(1, 2);
		menu(R.id.spare);
		tap(2, 1);
		strike();
		tap(3, 1);
		pins(1);
		yes();
		pins(2, 3, 4, 5, 6, 8, 9); // the 7-10 split
		menu(R.id.split);
		yes();
		tap(3, 2);
		menu(R.id.miss);
		yes();
		tap(4, 1);
		menu(R.id.miss);
		no();
		tap(4, 2);
		pins(2, 3, 4, 5, 6, 7, 8, 9, 10);
		tap(5, 1);
		strike();
		tap(6, 1);
		pins(1);
		no();
		pins(2, 3, 4, 5, 6, 7, 8, 9);
		tap(6, 2);
		pins(10);
		for (int f = 7; f <= 9; f++) {
			tap(f, 1);
			strike();
		}
		tap(10, 1);
		pins(1);
		no();
		pins(2, 3, 4, 5, 6, 7);
		tap(10, 2);
		menu(R.id.spare);
		tap(10, 3);
		strike();
		// By hand: 7/+X 20, X+8+0 18, 8F 8, -9 9, X+9+1 20, 9/+X 20, XXX 30, XX+7 27, X+7+3 20, 7/X 20.
		String want = "7/ 20|X 38|8F 46|-9 55|X 75|9/ 95|X 125|X 152|X 172|7/X 192|";
		assertEquals(want, sheet());
		// Frame 3's first box turns red because the split was marked.
		assertEquals(Color.RED, ((TextView) frame(3).findViewById(R.id.frame_pt1)).getCurrentTextColor());
		// Pocket rows in insert order for frames 1 to 3: frame 1 answered no, frames 2 and 3 yes.
		assertEquals("0 1 1", rows(Games.POCKETS_URI, "frame_number<4", "pocket_num"));
		// Strikes were entered in frames 2, 5, 7, 8 and 9 and the tenth's third ball.
		assertEquals("2 5 7 8 9 10", rows(Games.STRIKES_URI, null, "frame_number"));
		// The split is stored as the pins left standing (7 and 10), as the saved-game view and statistics read it.
		assertEquals("0,0,0,0,0,0,1,0,0,1", rows(Games.SPLITS_URI, null, "pin_one", "pin_two", "pin_three",
				"pin_four", "pin_five", "pin_six", "pin_seven", "pin_eight", "pin_nine", "pin_ten"));
		reload();
		assertEquals(want, sheet());
		assertEquals(Color.RED, ((TextView) frame(3).findViewById(R.id.frame_pt1)).getCurrentTextColor());
		// Switching to another bowler saves the reopened game; its stored totals must stay.
		ContentValues v = new ContentValues();
		v.put("first", "Bob");
		v.put("last", "Ray");
		a.getContentResolver().insert(BowlersDB.CONTENT_URI, v);
		// Bob sorts after Lane, so he is drawer row 1, and switching to him saves the reloaded
		// game.
		pickBowler(1);
		// The stored totals are the running sums shown on the sheet, unchanged by the reload and
		// save.
		assertEquals("20 38 46 55 75 95 125 152 172 192", rows(Games.TOTALS_URI, null, "frame_total"));
	}

	@Test
	public void missesReloadAsEntered() {
		newGame(null);
		// Pins 2 and 3 are marked, then the same box is reopened and set to a miss. The miss
		// replaces those pins, and frame 1 reads "--" with total 0.
		tap(1, 1);
		pins(2, 3);
		tap(1, 1);
		menu(R.id.miss);
		no();
		tap(10, 1);
		strike();
		tap(10, 2);
		menu(R.id.miss);
		no();
		assertEquals("-- 0|X- 10", misses());
		reload();
		assertEquals("-- 0|X- 10", misses());
		// Reopening frame 1's first box shows pin 3 unselected, so the pins from before the miss
		// are not restored.
		tap(1, 1);
		assertEquals(false, view("", 3).isSelected());
	}

	String misses() {
		return text(1, 1) + text(1, 2) + " " + text(1, 0) + "|"
				+ text(10, 1) + text(10, 2) + " " + text(10, 0);
	}

	/** The rows' values, columns joined by commas, rows by spaces. */
	String rows(android.net.Uri uri, String sel, String... cols) {
		// Ordered by _id. With cols a,b and rows (1,2),(3,4) the result is "1,2 3,4", and trim
		// drops the trailing space.
		Cursor c = a.getContentResolver().query(uri, cols, sel, null, "_id");
		String s = "";
		while (c.moveToNext())
			for (int i = 0; i < cols.length; i++)
				s += c.getString(i) + (i < cols.length - 1 ? "," : " ");
		c.close();
		return s.trim();
	}

	/**
	 * Two games, the second with tournament "Open", each keep their own frame 1 total: 10 for the
	 * lone strike and 2 for two pins.
	 */
	@Test
	public void eachGameKeepsItsOwnTotals() throws Exception {
		newGame(null);
		tap(1, 1);
		strike();
		newGame("Open");
		tap(1, 1);
		pins(2, 3);
		// The first game has no tournament (0) and the second gets id 1.
		assertEquals("0 1", rows(Games.GAMES_URI, null, "tournament_id"));
		// Scores writes totals on threads of its own.
		for (int t = 0; t < 150 && !"10 2".equals(rows(Games.TOTALS_URI, "frame_number=1", "frame_total")); t++)
			Thread.sleep(20);
		assertEquals("10 2", rows(Games.TOTALS_URI, "frame_number=1", "frame_total"));
	}

	@Test
	public void headPinTakenBackClearsThePocket() {
		// Head pin, pocket answered yes, then head pin tapped again: the pocket row for frame 1
		// goes back to 0.
		newGame(null);
		tap(1, 1);
		pins(1);
		yes();
		pins(1);
		assertEquals("0", rows(Games.POCKETS_URI, "frame_number=1", "pocket_num"));
	}

	@Test
	public void boardSpinnersRecordAccuracy() {
		newGame(null);
		tap(1, 1);
		((Spinner) a.findViewById(R.id.begin)).setSelection(19);
		((Spinner) a.findViewById(R.id.end)).setSelection(9);
		((Spinner) a.findViewById(R.id.hit)).setSelection(14);
		pump();
		assertEquals("15,20,10,1", rows(Accuracy.CONTENT_URI, "frame=1", "board", "begin", "end", "is_accurate"));
	}

	@Test
	public void seasonIsAddedThenChosen() {
		addSeason("Spring");
		addSeason("Autumn");
		// Adding the second season selects it, so selected_season is 2.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(a).getLong("selected_season", 0));
		menu(R.id.add_season);
		// Choosing through the same dialog sets selected_season back to 1 and adds no third season
		// row.
		pick(0);
		pick(1);
		yes();
		assertEquals("Spring Autumn", rows(Games.SEASONS_URI, null, "season"));
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(a).getLong("selected_season", 0));
	}

	void addSeason(String name) {
		menu(R.id.add_season);
		pick(1);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText1)).setText(name);
		yes();
		yes();
	}

	@Test
	public void helpShowsGameHelp() {
		menu(R.id.help);
		// The help activity is built from the started intent and must load the bundled game help
		// page.
		GameHelp help = Robolectric.buildActivity(GameHelp.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("file:///android_asset/game_help.html", shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void pocketAnswerIsStoredOffTheMainThread() {
		newGame(null);
		tap(1, 1);
		pins(1);
		final boolean[] offMain = {false};
		// The observer has no handler, so onChange runs on the notifying thread, and offMain
		// records whether any pocket change came from a thread other than main.
		a.getContentResolver().registerContentObserver(Games.POCKETS_URI, false, new ContentObserver(null) {
			@Override
			public void onChange(boolean self) {
				offMain[0] |= Looper.myLooper() != Looper.getMainLooper();
			}
		});
		// yes() joins the thread that stores the answer, so the flag and row are read after the
		// write.
		yes();
		assertEquals(true, offMain[0]);
		assertEquals("1", rows(Games.POCKETS_URI, "frame_number=1", "pocket_num"));
	}

	@Test
	public void splitRowsDeleteByRowAndByTable() {
		ContentValues v = new ContentValues();
		v.put("pin_seven", 1);
		// Two identical rows. Deleting by the first row's URI removes just it, and deleting by the
		// table URI removes the one left.
		android.net.Uri row = a.getContentResolver().insert(Games.SPLITS_URI, v);
		a.getContentResolver().insert(Games.SPLITS_URI, v);
		assertEquals(1, a.getContentResolver().delete(row, null, null));
		assertEquals(1, a.getContentResolver().delete(Games.SPLITS_URI, null, null));
	}

	@Test
	public void gameViewStartsTheScoreSheet() {
		// Starting GameView immediately starts ScoreSheetActivity.
		GameView v = Robolectric.buildActivity(GameView.class).setup().get();
		assertEquals(ScoreSheetActivity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tenthFrameRollsMarkTheirOwnBoxes() {
		newGame(null);
		// The 7-10 split after eight pins in the tenth's first box turns that box red.
		tap(10, 1);
		pins(1);
		no();
		pins(2, 3, 4, 5, 6, 8, 9); // the 7-10 split
		menu(R.id.split);
		yes();
		tap(10, 2);
		pins(7);
		// A spare then open again within half a second: the third ball's bowler is gone by then.
		view("", 10).performClick();
		view("", 10).performClick();
		pump();
		pins(10);
		tap(10, 3);
		// Tapping pin 2 twice leaves it unmarked again, so the third box reads "-".
		pins(2, 2);
		assertEquals("8/-", text(10, 1) + text(10, 2) + text(10, 3));
		reload();
		// After the reload the marks and the red split colour come back from storage.
		assertEquals("8/- " + Color.RED, text(10, 1) + text(10, 2) + text(10, 3) + " " + color(1));
		tap(10, 1);
		strike();
		tap(10, 2);
		pins(7, 10, 1);
		no();
		pins(2, 3, 4, 5, 6, 8, 9); // the 7-10 split after a strike
		// After a strike, the split marked in the second box colours that box red, and the colour
		// survives the reload.
		assertEquals(Color.RED, color(2));
		reload();
		assertEquals("X8- " + Color.RED, text(10, 1) + text(10, 2) + text(10, 3) + " " + color(2));
	}

	/**
	 * Text colour of the tenth frame's box, as the split check reads it.
	 */
	int color(int box) {
		return ((TextView) frame(10).findViewById(B[box])).getCurrentTextColor();
	}
}
