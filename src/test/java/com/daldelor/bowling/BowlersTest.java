package com.daldelor.bowling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.daldelor.bowling.providers.BowlersDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class BowlersTest {

	@Test
	public void addBowlerFromMenuStoresIt() {
		Host.installStore();
		Bowlers activity = Robolectric.buildActivity(Bowlers.class).setup().get();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.add_single_bowler));
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) activity.findViewById(R.id.editText1)).setText("Ann");
		((EditText) activity.findViewById(R.id.editText2)).setText("Lane");
		((RadioButton) activity.findViewById(R.id.radioButton2)).setChecked(true);
		activity.findViewById(R.id.done).performClick();

		Cursor c = activity.getContentResolver().query(BowlersDB.CONTENT_URI,
				new String[]{"first", "last", "handed"}, null, null, null);
		c.moveToFirst();
		assertEquals(1, c.getCount());
		assertEquals("Ann Lane 2", c.getString(0) + " " + c.getString(1) + " " + c.getInt(2));
		c.close();
	}
}
