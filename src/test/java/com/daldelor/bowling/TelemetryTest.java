/*
 * Robolectric tests of the telemetry screen and its link to the watch. Helpers open the screen
 * from Bowlers, connect through the menu and its warning dialog, and push readings through
 * RemoteSensorManager. The tests then read the graphs back, either by rendering them and counting
 * coloured rows or by reflecting into the GraphView series for exact points. The stub
 * GoogleApiClient and PendingResult post their callbacks to the main looper, so each connect,
 * disconnect or send is followed by idling that looper before anything is asserted.
 */
package com.daldelor.bowling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.daldelor.bowling.activities.RotationInfoActivity;
import com.daldelor.bowling.activities.TelemetryActivity;
import com.daldelor.bowling.util.RemoteSensorManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewDataInterface;
import com.jjoe64.graphview.GraphViewSeries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TelemetryTest {

	/**
	 * Container ids of the three graphs; each holds its GraphView as child 0, which seriesRows and
	 * points both read.
	 */
	static final int[] GRAPHS = {R.id.speed_graph, R.id.acc_graph, R.id.rotation_graph};

	static void idle() {
		// Runs every task posted to the main looper; the stub client's onConnected and each
		// PendingResult callback are posted there, so without this they never run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Bowlers -> Telemetry tab; the wearable client connects once the main looper idles. */
	static TelemetryActivity start() {
		Host.installStore();
		Bowlers b = Robolectric.buildActivity(Bowlers.class).setup().get();
		b.findViewById(R.id.tel_btn).performClick();
		// The click only records the intent and Robolectric starts nothing, so the next started
		// intent is taken and TelemetryActivity is built from it.
		TelemetryActivity t = Robolectric.buildActivity(TelemetryActivity.class, shadowOf(b).getNextStartedActivity()).setup().get();
		idle();
		return t;
	}

	/** Connect -> warning -> Yes. */
	static TelemetryActivity connect() {
		TelemetryActivity t = start();
		t.onOptionsItemSelected(new RoboMenuItem(R.id.add_wearable));
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return t;
	}

	/** The watch sends six linear accelerations, then six rotation vectors. */
	static void watchReadings() throws InterruptedException {
		for (int type : new int[]{Sensor.TYPE_LINEAR_ACCELERATION, Sensor.TYPE_ROTATION_VECTOR})
			for (int k = 0; k < 6; k++) {
				// For k = 0..5 the first value runs -0.5, -0.3 ... 0.5 and the third 0, 3 ... 15,
				// so every series has a spread to draw.
				RemoteSensorManager.getInstance().sendSensorData(type, 3, k, new float[]{-0.5f + 0.2f * k, 2, 3 * k});
				idle();
				Thread.sleep(20);
			}
	}

	/** Pixel rows of the graph in which the series colour (dark blue) is drawn. */
	static int seriesRows(TelemetryActivity t, int id) {
		View g = ((ViewGroup) t.findViewById(id)).getChildAt(0);
		Bitmap b = Bitmap.createBitmap(g.getWidth(), g.getHeight(), Bitmap.Config.ARGB_8888);
		g.draw(new Canvas(b));
		int rows = 0;
		for (int y = 0; y < b.getHeight(); y++)
			for (int x = 0; x < b.getWidth(); x++) {
				int p = b.getPixel(x, y);
				// Blue beating red by more than 40 picks out the series colour: the stub GraphView
				// draws title, labels and grid in DKGRAY and LTGRAY, whose channels are equal, so
				// they never count.
				if (Color.alpha(p) > 0 && Color.blue(p) - Color.red(p) > 40) {
					rows++;
					break;
				}
			}
		// Rows, not pixels, are counted, so a flat series covers few rows while one rising from
		// its lowest to its highest reading covers most of the plot.
		return rows;
	}

	@Test
	public void connectsAndDisconnectsTheWatch() throws Exception {
		TelemetryActivity t = connect();
		assertEquals("Connected to wearable device", ShadowToast.getTextOfLatestToast());
		Menu menu = ((Toolbar) t.findViewById(R.id.toolbar)).getMenu();
		assertTrue(menu.findItem(R.id.disconnect_wearable).isVisible());

		t.onOptionsItemSelected(new RoboMenuItem(R.id.disconnect_wearable));
		idle();
		assertEquals("Disconnected from wearable device", ShadowToast.getTextOfLatestToast());
		assertTrue(menu.findItem(R.id.add_wearable).isVisible());
		watchReadings();
		// Readings sent after disconnecting draw nothing in the acceleration graph.
		assertEquals(0, seriesRows(t, R.id.acc_graph));
	}

	@Test
	public void watchReadingsShowInTheThreeGraphs() throws Exception {
		TelemetryActivity t = connect();
		for (int id : GRAPHS)
			assertEquals(0, seriesRows(t, id));
		watchReadings();
		// Each series rises from its lowest to its highest reading: drawn over most of the graph's height.
		for (int id : GRAPHS)
			assertTrue(seriesRows(t, id) > t.findViewById(id).getHeight() / 2);
	}

	@Test
	public void infoIconsOpenGraphHelp() {
		TelemetryActivity t = start();
		t.findViewById(R.id.speed_information).performClick();
		idle();
		assertEquals(t.getString(R.string.swing_speed_desc), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		t.findViewById(R.id.acc_information).performClick();
		idle();
		assertEquals(t.getString(R.string.swing_acc_desc), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		t.findViewById(R.id.rotation_information).performClick();
		// Rotation help is not a dialog but a separate activity, built from the started intent,
		// whose WebView loads the bundled rotation asset.
		Intent i = shadowOf(t).getNextStartedActivity();
		RotationInfoActivity r = Robolectric.buildActivity(RotationInfoActivity.class, i).setup().get();
		assertEquals("file:///android_asset/rotation", shadowOf((WebView) r.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	/** One reading from the watch, then 150 ms on Robolectric's clock. */
	static void reading(int type, float... values) {
		RemoteSensorManager.getInstance().sendSensorData(type, 3, 0, values);
		// idleFor moves Robolectric's clock on 150 ms and runs what falls due, which spaces the
		// instrumented test's points 0.15 apart on x.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
	}

	/** A graph's plotted points as "x,y" rounded to hundredths, read from its series. */
	@SuppressWarnings("unchecked")
	static String points(TelemetryActivity t, int id) throws Exception {
		Field series = GraphView.class.getDeclaredField("series");
		Field values = GraphViewSeries.class.getDeclaredField("values");
		series.setAccessible(true);
		values.setAccessible(true);
		// Only the first series of the graph is read; with no points the result is an empty
		// string.
		GraphView g = (GraphView) ((ViewGroup) t.findViewById(id)).getChildAt(0);
		String s = "";
		for (GraphViewDataInterface p : (List<GraphViewDataInterface>) values.get(((List<?>) series.get(g)).get(0)))
			s += String.format(Locale.ROOT, " %.2f,%.2f", p.getX(), p.getY());
		return s.trim();
	}

	// Instrumented, the fragment reads System.currentTimeMillis() from Robolectric's clock.
	@Test
	@Config(instrumentedPackages = "com.daldelor.bowling.fragments")
	public void eachGraphKeepsItsOwnTimeAxis() throws Exception {
		TelemetryActivity t = connect();
		// A rotation reading before the reconnect; the acceleration and speed points below still
		// start at 0.00, so it does not shift their time axes.
		reading(Sensor.TYPE_ROTATION_VECTOR, 0.5f, 0, 0);
		t.onOptionsItemSelected(new RoboMenuItem(R.id.disconnect_wearable));
		idle();
		t.onOptionsItemSelected(new RoboMenuItem(R.id.add_wearable));
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		reading(Sensor.TYPE_LINEAR_ACCELERATION, 1, 1, 1);
		reading(Sensor.TYPE_LINEAR_ACCELERATION, 1, 1, 2);
		reading(Sensor.TYPE_LINEAR_ACCELERATION, -1, -1, -3);
		// Speeds follow from these: the third reading gives 0.15 × sqrt(1 + 1 + 9) ≈ 0.50 m/s ≈
		// 1.11 mph, this fourth 0.15 × sqrt(1 + 1 + 16) ≈ 0.64 m/s ≈ 1.42 mph.
		reading(Sensor.TYPE_LINEAR_ACCELERATION, 1, 1, 4);
		// The first reading plots at 0.00,0.00; each later one plots its third value, 2, -3 and 4,
		// 0.15 s apart.
		assertEquals("0.00,0.00 0.15,2.00 0.30,-3.00 0.45,4.00", points(t, R.id.acc_graph));
		// Each speed is taken over the 0.15 s since the last one: 0.15 * sqrt(1 + 1 + 4) m/s, 0.82 mph, and so on.
		assertEquals("0.00,0.00 0.15,0.82 0.30,1.11 0.45,1.42", points(t, R.id.speed_graph));
		// Wrist x rises from 0.5 to 0.9, falls to 0.8, stays, turns negative and back: a positive x plots at 2 - x.
		for (float x : new float[]{0.5f, 0.9f, 0.8f, 0.8f, -0.3f, 0.4f})
			reading(Sensor.TYPE_ROTATION_VECTOR, x, 0, 0);
		// After the 0.00 start: 2 - 0.9 = 1.10, 2 - 0.8 = 1.20 twice, 0.30 for -0.3, then 2 - 0.4
		// = 1.60.
		assertEquals("0.00,0.00 0.15,1.10 0.30,1.20 0.45,1.20 0.60,0.30 0.75,1.60", points(t, R.id.rotation_graph));
	}

	/** Yes comes before the client connects, so the start finds no watch; Disconnect's own lookup finds it. */
	@Test
	public void disconnectsAWatchTheStartDidNotFind() {
		Host.installStore();
		ActivityController<TelemetryActivity> c = Robolectric.buildActivity(TelemetryActivity.class).create().start();
		TelemetryActivity t = c.get();
		// Yes comes before resume and before any idle, so the stub client's posted onConnected has
		// not run yet.
		t.onWarningClickResult(true);
		c.resume().visible();
		idle();
		t.onOptionsItemSelected(new RoboMenuItem(R.id.disconnect_wearable));
		idle();
		assertEquals("Disconnected from wearable device", ShadowToast.getTextOfLatestToast());
		GoogleApiClient client = ReflectionHelpers.getField(t, "mGoogleApiClient");
		c.pause().stop().destroy();
		// The stub client reports false only after disconnect() is called, so this shows it was
		// disconnected by the time the activity was destroyed.
		assertFalse(client.isConnected());
	}
}
