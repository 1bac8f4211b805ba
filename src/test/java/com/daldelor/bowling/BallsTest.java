package com.daldelor.bowling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.daldelor.bowling.providers.Balls;
import com.daldelor.bowling.providers.Manufacturers;
import com.daldelor.bowling.services.BallSync;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import simpledb.LocalSimpleDB;

@RunWith(BallsTest.Runner.class)
public class BallsTest {

	/** The host's part for the SimpleDB client: its Apache HTTP client, not the framework's older org.apache.http classes. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> c) throws InitializationError {
			super(c);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod m) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(m)).doNotAcquirePackage("org.apache.http").build();
		}
	}

	LocalSimpleDB sdb;
	Bowlers activity;

	@Before
	public void start() throws Exception {
		sdb = new LocalSimpleDB();
		System.setProperty("simpledb.endpoint", sdb.endpoint());
		Host.installStore();
		activity = Robolectric.buildActivity(Bowlers.class).setup().get();
	}

	@After
	public void stop() {
		System.clearProperty("simpledb.endpoint");
		sdb.stop();
	}

	/** Menu ball_sync, then the started BallSync run as its host would run it. */
	void sync() {
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.ball_sync));
		Intent i = shadowOf(activity).getNextStartedService();
		ReflectionHelpers.callInstanceMethod(Robolectric.buildIntentService(BallSync.class, i).get(),
				"onHandleIntent", ClassParameter.from(Intent.class, i));
		shadowOf(Looper.getMainLooper()).idle();
	}

	int count(Uri uri) {
		Cursor c = activity.getContentResolver().query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void syncFillsCatalogueThenBringsOnlyNewer() {
		sync();
		assertEquals("Sync complete", ShadowToast.getTextOfLatestToast());
		assertEquals(3, count(Manufacturers.CONTENT_URI));
		assertEquals(5, count(Balls.CONTENT_URI));
		sync();
		assertEquals(3, count(Manufacturers.CONTENT_URI));
		assertEquals(6, count(Balls.CONTENT_URI));
	}
}
