package com.daldelor.bowling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldelor.bowling.activities.ScoreSheetActivity;
import com.daldelor.bowling.providers.BowlersDB;
import com.daldelor.bowling.services.ScoresService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScoreSheetTest {

	ActivityController<ScoreSheetActivity> ctl;
	ScoreSheetActivity a;

	@Before
	public void start() {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		ContentValues v = new ContentValues();
		v.put("first", "Ann");
		v.put("last", "Lane");
		v.put("handed", 1);
		RuntimeEnvironment.getApplication().getContentResolver().insert(BowlersDB.CONTENT_URI, v);
		Host.installStore();
		Bowlers b = Robolectric.buildActivity(Bowlers.class).setup().get();
		b.findViewById(R.id.sheet_btn).performClick();
		ctl = Robolectric.buildActivity(ScoreSheetActivity.class, shadowOf(b).getNextStartedActivity()).setup();
		a = ctl.get();
		pickBowler();
	}

	/** Runs the service intents the app sent, as the host would, and the main looper. */
	static void pump() {
		try {
			Method m = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
			m.setAccessible(true);
			Intent i;
			do {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
				while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
					if (i.getAction() != null && i.getAction().startsWith("com.daldelor.bowling.services.ACTION"))
						m.invoke(Robolectric.buildIntentService(ScoresService.class, i).get(), i);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			} while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	void pickBowler() {
		ListView list = null;
		for (int t = 0; t < 200 && (list == null || list.getCount() == 0); t++) {
			pump();
			list = (ListView) a.findViewById(R.id.left_drawer).findViewById(android.R.id.list);
			try { Thread.sleep(10); } catch (InterruptedException e) { }
		}
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		pump();
	}

	void menu(int id) {
		a.onOptionsItemSelected(new RoboMenuItem(id));
		pump();
	}

	AlertDialog dialog() {
		List<Fragment> fs = a.getSupportFragmentManager().getFragments();
		for (int i = fs.size() - 1; i >= 0; i--)
			if (fs.get(i) instanceof DialogFragment && ((DialogFragment) fs.get(i)).getDialog() instanceof AlertDialog)
				return (AlertDialog) ((DialogFragment) fs.get(i)).getDialog();
		return null;
	}

	void answer(int button) {
		dialog().getButton(button).performClick();
		pump();
	}

	void newGame() {
		menu(R.id.new_name);
		AlertDialog d = dialog();
		d.findViewById(R.id.add_season).performClick();
		((EditText) d.findViewById(R.id.new_season)).setText("Winter");
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	View frame(int n) {
		int[] ids = {R.id.frame_one, R.id.frame_two, R.id.frame_three, R.id.frame_four, R.id.frame_five,
				R.id.frame_six, R.id.frame_seven, R.id.frame_eight, R.id.frame_nine, R.id.frame_ten};
		return a.findViewById(ids[n - 1]);
	}

	void tap(int frame, int box) {
		frame(frame).findViewById(box).performClick();
		pump();
	}

	void strike() {
		menu(R.id.strike);
		answer(DialogInterface.BUTTON_POSITIVE);
	}

	String text(int frame, int id) {
		return ((TextView) frame(frame).findViewById(id)).getText().toString();
	}

	@Test
	public void perfectGameScores300() {
		newGame();
		for (int f = 1; f <= 10; f++) {
			tap(f, R.id.frame_pt1);
			strike();
		}
		tap(10, R.id.frame_pt2);
		strike();
		tap(10, R.id.frame_pt3);
		strike();
		assertEquals("X X X 300", text(10, R.id.frame_pt1) + " " + text(10, R.id.frame_pt2) + " "
				+ text(10, R.id.frame_pt3) + " " + text(10, R.id.frame_total));
		assertEquals("30", text(1, R.id.frame_total));
	}
}
