/*
 * Robolectric tests of the bowling-ball features. BallSync fills Manufacturers and Balls from a
 * LocalSimpleDB server whose endpoint goes into the simpledb.endpoint property. The tests then add
 * catalogue balls to a bowler, show a bowler's balls, and browse manufacturers in BowlingBalls
 * across a rotation. Each test gets a fresh server and a fresh Bowlers activity. Every helper that
 * acts on the UI finishes with idle(), so loaders, fragment transactions and toasts have settled
 * before anything is asserted.
 */
package com.daldelor.bowling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.ActionMode;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldelor.bowling.providers.Balls;
import com.daldelor.bowling.providers.BowlersDB;
import com.daldelor.bowling.providers.Manufacturers;
import com.daldelor.bowling.providers.PlayersBall;
import com.daldelor.bowling.services.BallSync;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import simpledb.LocalSimpleDB;

@RunWith(BallsTest.Runner.class)
public class BallsTest {

	/** The host's part for the SimpleDB client: its Apache HTTP client, not the framework's older org.apache.http classes.
	 *  The class named too gives it a sandbox of its own: Robolectric reuses one whose configuration is equal, and equals skips packages. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> c) throws InitializationError {
			super(c);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod m) {
			// Builds on the default configuration and only adds the package and class exclusions.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(m)).doNotAcquirePackage("org.apache.http")
					.doNotAcquireClass("org.apache.http.conn.ssl.SSLConnectionSocketFactory").build();
		}
	}

	LocalSimpleDB sdb;
	AppCompatActivity activity;

	@Before
	public void start() throws Exception {
		sdb = new LocalSimpleDB();
		// Set before the activity starts so every part of the test uses this test's server; stop()
		// clears it again.
		System.setProperty("simpledb.endpoint", sdb.endpoint());
		Host.installStore();
		// setup() takes the activity through create, start and resume, so its first fragment is
		// already in frameOne.
		activity = Robolectric.buildActivity(Bowlers.class).setup().get();
	}

	@After
	public void stop() {
		// Clearing the property keeps the next test from inheriting an endpoint whose server has
		// been stopped.
		System.clearProperty("simpledb.endpoint");
		sdb.stop();
	}

	/** Menu ball_sync, then the started BallSync run as its host would run it. */
	void sync() throws Exception {
		// The menu item only starts the service; Robolectric records the intent instead of running
		// it, so it is fetched and handled inline below.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.ball_sync));
		Intent i = shadowOf(activity).getNextStartedService();
		Robolectric.buildIntentService(BallSync.class, i).create().handleIntent();
		// Lets the sync's results reach the UI before assertions, including the toast that the
		// main looper shows.
		idle();
	}

	int count(Uri uri) {
		// With no projection or selection this counts every row behind the URI.
		Cursor c = activity.getContentResolver().query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	void idle() throws Exception {
		Host.idle();
	}

	ListView list() {
		// Looks up whichever ListFragment is in frameOne at call time, so calling it again after a
		// tap finds the replacement list.
		return ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frameOne)).getListView();
	}

	void tap(ListView lv, int position) throws Exception {
		// Passes the adapter's own row id, as a real tap would, so onListItemClick receives the
		// row's _id.
		lv.performItemClick(null, position, lv.getAdapter().getItemId(position));
		idle();
	}

	/** Checks the rows (the long press), then taps the action item of the list's action mode. */
	void act(ListView lv, int item, int... rows) throws Exception {
		// Checking rows of a multiple-choice list starts the same action mode a long press would.
		for(int r : rows)
			lv.setItemChecked(r, true);
		// mChoiceActionMode is ListView's private field, so it is read through reflection.
		ActionMode mode = ReflectionHelpers.getField(lv, "mChoiceActionMode");
		mode.getMenu().performIdentifierAction(item, 0);
		idle();
	}

	long bowler(String first) throws Exception {
		ContentValues v = new ContentValues();
		v.put("first", first);
		v.put("last", "Lane");
		v.put("handed", 1);
		v.put("contact_uri", "");
		// The provider answers with Table/<id>, so parseId returns the new bowler's _id.
		long id = ContentUris.parseId(activity.getContentResolver().insert(BowlersDB.CONTENT_URI, v));
		idle();
		return id;
	}

	@Test
	public void syncFillsCatalogueThenBringsOnlyNewer() throws Exception {
		// The first sync expects 3 manufacturers and 5 balls; the second expects one more ball and
		// no duplicate manufacturers.
		sync();
		assertEquals("Sync complete", ShadowToast.getTextOfLatestToast());
		assertEquals(3, count(Manufacturers.CONTENT_URI));
		assertEquals(5, count(Balls.CONTENT_URI));
		sync();
		assertEquals(3, count(Manufacturers.CONTENT_URI));
		assertEquals(6, count(Balls.CONTENT_URI));
	}

	@Test
	public void failedSyncKeepsCutoffAndShowsNoToast() throws Exception {
		// With the server already stopped, the sync is expected to show no toast at all and to
		// leave last_ball_sync unwritten.
		sdb.stop();
		sync();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("last_ball_sync"));
	}

	@Test
	public void addBallTakesOneBowlerOnly() throws Exception {
		bowler("Ann");
		bowler("Bea");
		// With two bowlers checked, add-ball must refuse with a toast and leave the bowlers list
		// in frameOne.
		act(list(), R.id.bowler_add_ball, 0, 1);
		assertEquals("Can only add bowling balls to one bowler at a time", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frameOne) instanceof BowlersListFragment);
	}

	@Test
	public void addsCatalogueBallsToBowler() throws Exception {
		sync();
		long bowler = bowler("Ann");
		// Add-ball on Ann replaces frameOne with a list; tapping its row 0 opens another, and
		// add_ball on that list's rows 0 and 1 stores two PlayersBall rows.
		act(list(), R.id.bowler_add_ball, 0);
		tap(list(), 0);
		act(list(), R.id.add_ball, 0, 1);
		Cursor c = activity.getContentResolver().query(PlayersBall.CONTENT_URI, new String[]{"ball"}, "bowler_id=?", new String[]{String.valueOf(bowler)}, null);
		String names = "";
		while(c.moveToNext())
			names += ball(c.getLong(0)) + ";";
		c.close();
		assertEquals("Comet;Drift;", names);
	}

	String ball(long id) {
		Cursor c = activity.getContentResolver().query(Balls.CONTENT_URI, new String[]{"ball"}, "_id=?", new String[]{String.valueOf(id)}, null);
		// Assumes the ball exists: on an empty cursor moveToFirst fails and getString throws.
		c.moveToFirst();
		String name = c.getString(0);
		c.close();
		return name;
	}

	@Test
	public void bowlersBallsShowTheirDetails() throws Exception {
		sync();
		long bowler = bowler("Ann");
		// Balls _ids 3 and 1 come from the first sync; the list is expected to show them in this
		// insertion order, as "Spare Shot" then "Comet".
		for(long ball : new long[]{3, 1}){
			ContentValues v = new ContentValues();
			v.put("bowler_id", bowler);
			v.put("ball", ball);
			activity.getContentResolver().insert(PlayersBall.CONTENT_URI, v);
		}
		tap(list(), 0);
		tap(list(), 3);
		ListView balls = list();
		// Without measure and layout the ListView creates no children, and getChildAt would return
		// null.
		balls.measure(0, 0);
		balls.layout(0, 0, 480, 800);
		assertEquals("Spare Shot", ((TextView) balls.getChildAt(0)).getText().toString());
		assertEquals("Comet", ((TextView) balls.getChildAt(1)).getText().toString());
		// Runs AsyncTask work on the calling thread, so the ball's details and image are loaded
		// before the asserts that follow the tap.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		tap(balls, 1);
		assertEquals("Comet", text(R.id.ball_name));
		assertEquals("Reactive resin cover.\nStrong backend.", text(R.id.ball_desc));
		assertEquals("Core: symmetric", text(R.id.ball_info));
		assertNotNull(((ImageView) activity.findViewById(R.id.ball_image)).getDrawable());
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void bowlingBallsShowsAManufacturersBall() throws Exception {
		sync();
		// The controller is kept so the activity can be recreated later in the test.
		ActivityController<BowlingBalls> c = Robolectric.buildActivity(BowlingBalls.class).setup();
		activity = c.get();
		idle();
		// The three manufacturers loaded by the sync.
		assertEquals(3, list().getCount());
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		// First manufacturer, then that manufacturer's first ball.
		tap(list(), 0);
		tap(list(), 0);
		assertEquals("Comet", text(R.id.ball_name));
		// Turned, the screen keeps the ball and its three Back steps.
		activity = c.recreate().get();
		// Lets the recreated activity's loaders finish before its views are read.
		idle();
		assertEquals("Comet", text(R.id.ball_name));
		// Three back-stack entries are expected to survive recreation.
		assertEquals(3, activity.getSupportFragmentManager().getBackStackEntryCount());
	}
}
