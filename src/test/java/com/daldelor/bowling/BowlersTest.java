/*
 * Drives the Bowlers activity under Robolectric through its menu, list, action modes, dialogs and
 * tabs, then checks what ended up in the content providers, toasts, started intents and views.
 * Each test begins with start(), which registers a billing service through Host, makes framework
 * AsyncTasks run on the calling thread, builds the activity and drains pending work. Helpers read
 * provider columns back as joined strings and reach list rows and the action-mode menu. Nearly
 * every UI step is followed by idle(), so loaders, tasks and the main looper settle before the
 * next assertion. Media answers the photo pick with a fixed cursor.
 */
package com.daldelor.bowling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.ActionMenuView;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daldelor.bowling.activities.ScoreSheetActivity;
import com.daldelor.bowling.activities.TelemetryActivity;
import com.daldelor.bowling.adapters.App;
import com.daldelor.bowling.adapters.BowlersListAdapter;
import com.daldelor.bowling.adapters.ImageAdapter;
import com.daldelor.bowling.adapters.TeamBowlerName;
import com.daldelor.bowling.dialogs.TipDialog;
import com.daldelor.bowling.dialogs.UpgradeListDialog;
import com.daldelor.bowling.providers.BowlersDB;
import com.daldelor.bowling.providers.Games;
import com.daldelor.bowling.providers.PlayersBall;
import com.daldelor.bowling.providers.TeamBowlers;
import com.daldelor.bowling.providers.TeamsDB;
import com.daldelor.bowling.providers.Tournaments;
import com.daldelor.bowling.services.DatabaseExportService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class BowlersTest {

	/**
	 * Adds one bowler through the form with a name, the hand from radioButton2 and a photo picked
	 * from a media row, then checks the stored row.
	 */
	@Test
	public void addBowlerWithHandAndPhoto() throws Exception {
		Bowlers a = start();
		a.onOptionsItemSelected(new RoboMenuItem(R.id.add_single_bowler));
		// The menu item opens the form asynchronously, so its fields exist only after idle().
		idle();
		((EditText) a.findViewById(R.id.editText1)).setText("Ann");
		((EditText) a.findViewById(R.id.editText2)).setText("Lane");
		((RadioButton) a.findViewById(R.id.radioButton2)).setChecked(true);
		// The photo picker answers with a media row whose DATA column is a picture file.
		File picture = new File(a.getFilesDir(), "picked.png");
		// A real 400x300 PNG is written so that the app's decoding of the picked file succeeds.
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		MatrixCursor media = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
		media.addRow(new Object[]{picture.getPath()});
		Robolectric.setupContentProvider(Media.class, "media");
		Media.row = media;
		a.findViewById(R.id.quickContactBadge1).performClick();
		// The badge click starts a pick for result, and receiveResult hands the app a URI under
		// the "media" authority, which it then queries for the DATA path.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/5")));
		idle();
		a.findViewById(R.id.done).performClick();
		idle();
		// values joins every row of a column, so with the single bowler this reads "Ann" + "Lane"
		// + "2": checking radioButton2 stores handed as 2.
		assertEquals("AnnLane2", values(a, BowlersDB.CONTENT_URI, "first") + values(a, BowlersDB.CONTENT_URI, "last")
				+ values(a, BowlersDB.CONTENT_URI, "handed"));
		// contact_uri holds a path in the app's cache directory rather than the picked file's
		// path. A nonzero length shows the image was written there.
		File saved = new File(values(a, BowlersDB.CONTENT_URI, "contact_uri"));
		assertEquals(a.getCacheDir(), saved.getParentFile());
		assertTrue(saved.length() > 0);
	}

	/** The media store's answer to the picker's row. */
	public static class Media extends ContentProvider {
		/**
		 * Static so the test can set it after Robolectric creates the provider. It keeps its value
		 * between tests in the same JVM.
		 */
		static Cursor row;
		public boolean onCreate() { return true; }
		/**
		 * Ignores the URI, projection, selection and order, returning the same cursor on each
		 * call, or null while row is unset.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return row; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * The tip dialog shows on the first start and not after it is dismissed. Bowlers list by last
	 * name, whatever the insert order.
	 */
	@Test
	public void startShowsTipOnceAndListsBowlersByLastName() throws Exception {
		Bowlers a = start();
		DialogFragment tip = find(a, TipDialog.class);
		((AlertDialog) tip.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(find(a, TipDialog.class));
		add(a, "Amy", "Young");
		add(a, "Zed", "Brown");
		// Young was added before Brown, yet Brown is row 0, so the list is ordered by last name.
		assertEquals("Brown Young", rowText(a, 0, R.id.bListTextView2) + " " + rowText(a, 1, R.id.bListTextView2));
		// A second activity in the same test shares the app's stored data, and the dismissed tip
		// is not shown again.
		assertNull(find(start(), TipDialog.class));
	}

	@Test
	public void editBowlerFromActionMode() throws Exception {
		Bowlers a = start();
		add(a, "Ann", "Lane");
		// The edit form opened from the action mode is prefilled with the row's first name, and
		// saving updates the list's first-name view.
		action(a, 0, R.id.bowler_edit);
		EditText first = (EditText) a.findViewById(R.id.editText1);
		assertEquals("Ann", first.getText().toString());
		first.setText("Anna");
		a.findViewById(R.id.done).performClick();
		idle();
		assertEquals("Anna", rowText(a, 0, R.id.bListTextView));
	}

	@Test
	public void deleteSelectedBowlerAndTheirRows() throws Exception {
		Bowlers a = start();
		add(a, "Ann", "Lane");
		// Read while Ann is the only bowler, so the joined column is just her id.
		long id = Long.parseLong(values(a, BowlersDB.CONTENT_URI, "_id"));
		add(a, "Bob", "Moss");
		// Each dependent table gets a row for Ann. The totals row is tied to the game through the
		// id in the inserted URI's last segment.
		Uri game = a.getContentResolver().insert(Games.GAMES_URI, row("bowler_id", id));
		a.getContentResolver().insert(Games.TOTALS_URI, row("game_id", Long.parseLong(game.getLastPathSegment())));
		a.getContentResolver().insert(PlayersBall.CONTENT_URI, row("bowler_id", id));
		a.getContentResolver().insert(TeamBowlers.CONTENT_URI, row("bowler_id", id));
		action(a, 0, R.id.bowler_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Bob", values(a, BowlersDB.CONTENT_URI, "first"));
		// All four tables read back empty, joining to "", so deleting the bowler also removed
		// their games, totals, ball and team rows.
		assertEquals("", values(a, Games.GAMES_URI, "_id") + values(a, Games.TOTALS_URI, "_id")
				+ values(a, PlayersBall.CONTENT_URI, "_id") + values(a, TeamBowlers.CONTENT_URI, "_id"));
		assertEquals("Bowler/s deleted", ShadowToast.getTextOfLatestToast());
		// The second delete (Bob) runs its task only after the activity is recreated, and the
		// bowler must still be gone.
		action(a, 0, R.id.bowler_delete);
		Host.confirmAcrossRotation(a);
		assertEquals("", values(a, BowlersDB.CONTENT_URI, "first"));
	}

	/**
	 * Pass 0 reaches the game list through a tournament and pass 1 through a date, and each then
	 * deletes the game across a rotation. On pass 1 the bowler from pass 0 is still stored, so it
	 * is not added again, and bowler_id 1 names it.
	 */
	@Test
	public void gamesDeletedFromTheirListsAcrossARotation() throws Exception {
		for (int list = 0; list < 2; list++) {
			Bowlers a = start();
			if (list == 0)
				add(a, "Ann", "Lane");
			ContentValues game = row("bowler_id", 1), league = new ContentValues();
			league.put("tournaments_name", "League");
			game.put("tournament_id", Long.parseLong(a.getContentResolver().insert(Tournaments.CONTENT_URI, league).getLastPathSegment()));
			game.put("timestamp", "01/02/2020");
			a.getContentResolver().insert(Games.GAMES_URI, game);
			// Clicking row 0 (id 1) of the bowlers list opens that bowler's games.
			list(a).performItemClick(null, 0, 1);
			idle();
			// Calendar months start at 0, so this is 2 January 2020, the day the timestamp
			// "01/02/2020" is written to match.
			Calendar day = Calendar.getInstance();
			day.set(2020, 0, 2);
			if (list == 0) a.onTournamentSelected(game.getAsLong("tournament_id"));
			else a.dateDialogFragmentDateSet(day);
			idle();
			list(a).setItemChecked(0, true);
			((ActionMode) ReflectionHelpers.getField(list(a), "mChoiceActionMode")).getMenu().performIdentifierAction(R.id.game_delete, 0);
			idle();
			Host.confirmAcrossRotation(a);
			assertEquals("", values(a, Games.GAMES_URI, "_id"));
			assertEquals("Games/s deleted", ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Checks that each of four adapters keeps the picture a reused view shows for its current row.
	 */
	@Test
	public void aReboundRowKeepsItsOwnPicture() throws Exception {
		Bowlers a = start();
		String photo = new File(a.getFilesDir(), "ann.png").getPath(), junk = new File(a.getFilesDir(), "junk.png").getPath();
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Files.write(new File(junk).toPath(), new byte[]{1, 2, 3});
		// as on a device, bytes that are no picture decode to null
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Three bowlers, sorted Lane, Moss, Pike, where only Lane has a photo path, so list row 0
		// has a picture and rows 1 and 2 have none.
		for (String last : new String[]{"Lane", "Moss", "Pike"}) {
			ContentValues bowler = new ContentValues();
			bowler.put("last", last);
			bowler.put("contact_uri", last.equals("Lane") ? photo : null);
			a.getContentResolver().insert(BowlersDB.CONTENT_URI, bowler);
		}
		idle();
		// Lane's row, with a photo, is bound to Moss before the photo is loaded; the adapters' cursors name them by id.
		MatrixCursor ids = new MatrixCursor(new String[]{"_id", "bowler_id", "bowler", "captain"});
		MatrixCursor names = new MatrixCursor(new String[]{"first", "last", "contact_uri", "_id"});
		for (int i = 1; i <= 3; i++) {
			ids.addRow(new Object[]{i, i, i, 0});
			names.addRow(new Object[]{"", "", i == 1 ? "file://" + photo : i == 3 ? "file://" + junk : null, i});
		}
		assertReboundKeepsItsPicture(list(a).getAdapter(), R.id.profile);
		// The other three adapters are given these cursors directly rather than provider rows.
		assertReboundKeepsItsPicture(new BowlersListAdapter(a, 0, names, new String[0], new int[0], 0), R.id.quickContactBadge1);
		assertReboundKeepsItsPicture(new ImageAdapter(a, 0, ids, new String[0], new int[0]), R.id.profile);
		assertReboundKeepsItsPicture(new TeamBowlerName(a, 0, ids, new String[0], new int[0], 0), R.id.quickContactBadge1);
	}

	@Test
	public void unhandledKeysKeepTheirDefault() throws Exception {
		// A volume key is not consumed by either Bowlers or Teams, so dispatchKeyEvent returns
		// false and the system keeps its default handling.
		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertFalse(start().dispatchKeyEvent(volume));
		assertFalse(Robolectric.buildActivity(Teams.class).setup().get().dispatchKeyEvent(volume));
	}

	/**
	 * Exports the five databases, changes one, imports, and checks each live file equals its
	 * exported copy byte for byte.
	 */
	@Test
	public void exportThenImportCopiesTheFiveDatabases() throws Exception {
		Bowlers a = start();
		add(a, "Ann", "Lane");
		// A device creates every provider, and so its database file, at start; Robolectric on first use.
		for (Uri u : new Uri[]{Games.GAMES_URI, TeamsDB.TEAMS_CONTENT_URI, TeamBowlers.CONTENT_URI, Tournaments.CONTENT_URI})
			a.getContentResolver().query(u, new String[]{"_id"}, null, null, null).close();
		// The menu item only starts the export service. Robolectric does not run started services,
		// so the test builds it from that intent and calls handleIntent itself.
		a.onOptionsItemSelected(new RoboMenuItem(R.id.export_db));
		Robolectric.buildIntentService(DatabaseExportService.class, shadowOf(a).getNextStartedService()).create().handleIntent();
		idle();
		assertEquals("Export complete", ShadowToast.getTextOfLatestToast());
		// The export directory under external storage that the comparison below reads from.
		File dir = new File(Environment.getExternalStorageDirectory(), "BCAData");
		// Adding Bob after the export makes the live Bowlers database differ, so equality below
		// shows the import overwrote it.
		add(a, "Bob", "Moss");
		a.onOptionsItemSelected(new RoboMenuItem(R.id.import_db));
		idle();
		assertEquals("Import complete, Please restart the program", ShadowToast.getTextOfLatestToast());
		for (String name : new String[]{"Games", "Teams", "Bowlers", "Team_Bowlers", "Tournaments"})
			assertTrue(name, Arrays.equals(Files.readAllBytes(new File(dir, name + ".db").toPath()),
					Files.readAllBytes(a.getDatabasePath(name).toPath())));
	}

	@Test
	public void importWithoutExportReportsError() throws Exception {
		// Nothing has been exported in this test, so the import finds no files and reports an
		// error.
		start().onOptionsItemSelected(new RoboMenuItem(R.id.import_db));
		idle();
		assertEquals("Error importing data", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Against the unpaid store, the upgrade dialog lists three items, and clicking each unlocks
	 * nothing.
	 */
	@Test
	public void upgradeListAnswersUnpaid() throws Exception {
		Bowlers a = start();
		a.onOptionsItemSelected(new RoboMenuItem(R.id.upgrade));
		idle();
		ListView lv = (ListView) find(a, UpgradeListDialog.class).getDialog().findViewById(R.id.ugdList);
		assertEquals(3, lv.getCount());
		for (int i = 0; i < 3; i++)
			lv.performItemClick(null, i, i);
		idle();
		// Host.installStore set App.sections to null, and after the flow it holds zero entries,
		// since the store reports no purchase.
		assertEquals(0, App.sections.size());
	}

	@Test
	public void upgradeOwnedOpensNoList() throws Exception {
		// The paid store reports "subscription_unlock" as owned, so the upgrade item opens no list
		// dialog.
		Bowlers a = start("subscription_unlock");
		a.onOptionsItemSelected(new RoboMenuItem(R.id.upgrade));
		idle();
		assertNull(find(a, UpgradeListDialog.class));
	}

	@Test
	public void helpShowsAboutBowlers() throws Exception {
		Bowlers a = start();
		a.onOptionsItemSelected(new RoboMenuItem(R.id.bowlers_help));
		// The help activity is built from the intent Bowlers started, and its WebView is checked
		// for the bundled asset page.
		BowlersHelp help = Robolectric.buildActivity(BowlersHelp.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("file:///android_asset/about_bowlers.html",
				shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void tabsStartTheirActivities() throws Exception {
		Bowlers a = start();
		// The arrays pair by index: each tab button must start the activity class at the same
		// position.
		int[] tabs = {R.id.teams_btn, R.id.sheet_btn, R.id.tel_btn};
		Class<?>[] started = {Teams.class, ScoreSheetActivity.class, TelemetryActivity.class};
		for (int i = 0; i < 3; i++) {
			a.findViewById(tabs[i]).performClick();
			assertEquals(started[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/**
	 * With no owned ids an unpaid store is installed, otherwise a store reporting those ids as
	 * purchased. Each call also resets App.sections.
	 */
	private static Bowlers start(String... owned) throws Exception {
		if (owned.length == 0) Host.installStore();
		else Host.installPaidStore(owned);
		// Runs each AsyncTask on the calling thread, so its work is done before execute returns.
		// It is set on each start because Host.confirmAcrossRotation swaps the executor.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable r) { r.run(); }
		});
		Bowlers a = Robolectric.buildActivity(Bowlers.class).setup().get();
		idle();
		return a;
	}

	/** Binds row 0 (a photo) into a view, then row 1 (none) into the same view, then row 2 (a photo that won't decode). */
	private static void assertReboundKeepsItsPicture(ListAdapter adapter, int image) throws Exception {
		// Binds row 0, which has a photo, into a fresh view, so its picture load begins.
		View v = adapter.getView(0, null, null);
		// Rebinds the same view to row 1 before row 0's load can finish, as a scrolling list
		// reuses views.
		adapter.getView(1, v, null);
		Drawable second = ((ImageView) v.findViewById(image)).getDrawable();
		// Row 2 goes into a different view, and its file must not touch v.
		adapter.getView(2, null, null);
		idle();
		// assertSame compares object identity, so neither the late row-0 load nor row 2's failed
		// decode may have replaced row 1's drawable.
		assertSame(second, ((ImageView) v.findViewById(image)).getDrawable());
	}

	private static void idle() throws Exception {
		Host.idle();
	}

	/**
	 * Fills only the two name fields, so the hand and photo keep their defaults.
	 */
	private static void add(Bowlers a, String first, String last) throws Exception {
		a.onOptionsItemSelected(new RoboMenuItem(R.id.add_single_bowler));
		idle();
		((EditText) a.findViewById(R.id.editText1)).setText(first);
		((EditText) a.findViewById(R.id.editText2)).setText(last);
		a.findViewById(R.id.done).performClick();
		idle();
	}

	/**
	 * Returns the first fragment of that class, or null. The match is cast, so callers pass only
	 * DialogFragment subclasses.
	 */
	private static DialogFragment find(Bowlers a, Class<?> cls) {
		for (Object f : a.getSupportFragmentManager().getFragments())
			if (cls.isInstance(f)) return (DialogFragment) f;
		return null;
	}

	private static ListView list(Bowlers a) {
		// The bowlers list lives in the ListFragment held in frameOne.
		return ((ListFragment) a.getSupportFragmentManager().findFragmentById(R.id.frameOne)).getListView();
	}

	private static String rowText(Bowlers a, int pos, int id) {
		ListView lv = list(a);
		// Builds a fresh row view through the adapter rather than reading laid-out children, so it
		// works without a layout pass.
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	/** Long-presses row pos into the action mode and taps the action item. */
	private static void action(Bowlers a, int pos, int item) throws Exception {
		// Checking an item in the list starts its multi-choice action mode, as a long press would.
		list(a).setItemChecked(pos, true);
		idle();
		menuView(a.getWindow().getDecorView()).getMenu().performIdentifierAction(item, 0);
		idle();
	}

	private static ActionMenuView menuView(View v) {
		// Depth-first search for a shown ActionMenuView whose menu has bowler_edit, which tells
		// the bowler action bar apart from other menus. Returns null if none is found.
		if (v instanceof ActionMenuView && v.isShown() && ((ActionMenuView) v).getMenu().findItem(R.id.bowler_edit) != null)
			return (ActionMenuView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ActionMenuView m = menuView(((ViewGroup) v).getChildAt(i));
				if (m != null) return m;
			}
		return null;
	}

	/**
	 * A one-entry ContentValues used to insert the linked rows.
	 */
	private static ContentValues row(String key, long value) {
		ContentValues v = new ContentValues();
		v.put(key, value);
		return v;
	}

	/** The column's values of all rows, joined. */
	private static String values(Bowlers a, Uri uri, String column) {
		Cursor c = a.getContentResolver().query(uri, new String[]{column}, null, null, null);
		String s = "";
		while (c.moveToNext()) s += c.getString(0);
		c.close();
		return s;
	}
}
