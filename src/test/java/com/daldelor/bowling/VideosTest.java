/*
 * Robolectric tests of the video feature reached from a bowler's information list in Bowlers. A
 * bowler is inserted through the content provider and list rows are tapped after a forced layout.
 * The camera's result is faked, and drawing on the paint view is checked by rendering it into a
 * bitmap; an unpaid store gives no videos row.
 */
package com.daldelor.bowling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldelor.bowling.providers.BowlersDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaStore;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideosTest {

	/** Starts Bowlers with one bowler and opens the bowler's information list. */
	static Bowlers bowlerInfo() {
		ContentValues v = new ContentValues();
		v.put("first", "Ann");
		v.put("last", "Lane");
		// Inserted before Bowlers is built, so its list has this one row at position 0 for tap to
		// click.
		RuntimeEnvironment.getApplication().getContentResolver().insert(BowlersDB.CONTENT_URI, v);
		Bowlers a = Robolectric.buildActivity(Bowlers.class).setup().get();
		tap(a, 0);
		return a;
	}

	static ListView list(Bowlers a) {
		ListView lv = ((ListFragment) a.getSupportFragmentManager().findFragmentById(R.id.frameOne)).getListView();
		lv.measure(0, 0);
		// Measuring and a fixed 480 by 2000 layout make the ListView create child views for its
		// rows; without them getChildAt returns null.
		lv.layout(0, 0, 480, 2000);
		return lv;
	}

	static void tap(Bowlers a, int pos) {
		ListView lv = list(a);
		lv.performItemClick(lv.getChildAt(pos), pos, lv.getItemIdAtPosition(pos));
		Host.idle();
	}

	static void drag(View v, float x0, float y0, float x1, float y1) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Red pixels the paint view draws at (x, y) and in all. */
	static String red(View v, int x, int y) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		int n = 0;
		for (int i = 0; i < b.getWidth(); i++)
			for (int j = 0; j < b.getHeight(); j++)
				if (b.getPixel(i, j) == Color.RED) n++;
		// Exact match with opaque red: first whether (x, y) is red, then whether any pixel is,
		// e.g. "false true" when only another shape remains.
		return (b.getPixel(x, y) == Color.RED) + " " + (n > 0);
	}

	@Test
	public void recordTwoVideosListThemPlayOneAndDraw() {
		Host.installPaidStore("subscription_unlock");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Bitmap thumb = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ShadowMediaStore.setStubBitmapForThumbnails(thumb);
		Bowlers a = bowlerInfo();
		// Row 5 is the videos row: the unpaid list has only five rows, positions 0 to 4.
		tap(a, 5);
		assertNotNull(a.mToolbar.getMenu().findItem(R.id.action_video));

		for (int i = 1; i <= 2; i++) {
			a.onOptionsItemSelected(new RoboMenuItem(R.id.action_video));
			Intent cam = shadowOf(a).getNextStartedActivityForResult().intent;
			assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, cam.getAction());
			// No camera runs; its result is delivered directly, with a content URI ending in the
			// take number.
			shadowOf(a).receiveResult(cam, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/" + i)));
			Host.idle();
			AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			((TextView) d.findViewById(R.id.editText1)).setText("Take " + i);
			d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Host.idle();
		}
		ListView lv = list(a);
		// Rows keep recording order, so Take 1 is row 0, and each row shows the one stubbed
		// thumbnail bitmap.
		assertEquals(2, lv.getChildCount());
		for (int i = 0; i < 2; i++) {
			View row = lv.getChildAt(i);
			assertEquals("Take " + (i + 1), ((TextView) row.findViewById(R.id.image_name)).getText().toString());
			assertEquals(thumb, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.video_image)).getDrawable()).getBitmap());
		}

		tap(a, 1);
		VideoFragment vf = (VideoFragment) a.getSupportFragmentManager().findFragmentById(R.id.frameOne);
		// Tapping row 1 plays the second recording.
		assertEquals("content://media/external/video/media/2", shadowOf(vf.video).getVideoPath());
		View pv = vf.getView().findViewById(R.id.paint);
		vf.getView().findViewById(R.id.line).performClick();
		drag(pv, 10, 10, 100, 100);
		// The line from (10,10) to (100,100) passes through its midpoint (55,55).
		assertEquals("true true", red(pv, 55, 55));
		vf.getView().findViewById(R.id.circle).performClick();
		drag(pv, 150, 150, 190, 150);
		assertEquals("false true", red(pv, 55, 55));
		// After the circle the line's midpoint is no longer red; (150,190) lies 40 below the
		// start, the length of the drag.
		assertEquals("true true", red(pv, 150, 190));
		vf.getView().findViewById(R.id.clear).performClick();
		assertEquals("false false", red(pv, 150, 190));
	}

	@Test
	public void unpaidBowlerInfoHasNoVideosRow() {
		Host.installStore();
		assertEquals(5, list(bowlerInfo()).getCount());
	}
}
