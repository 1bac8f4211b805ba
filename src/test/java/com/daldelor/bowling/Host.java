package com.daldelor.bowling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.BillingStandInService;
import com.android.vending.billing.IInAppBillingService;
import com.daldelor.bowling.adapters.App;
import com.daldelor.bowling.services.ScoresService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** The host's part for the start and the tests: the billing service an installed store would offer. */
public class Host {

	/** Runs the main looper until it and the background tasks' threads (framework and support) have delivered everything. */
	public static void idle() {
		ThreadPoolExecutor loads = ReflectionHelpers.getStaticField(
				ReflectionHelpers.loadClass(Host.class.getClassLoader(), "android.support.v4.content.ModernAsyncTask"), "THREAD_POOL_EXECUTOR");
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(10); } catch (InterruptedException e) { }
		} while (loads.getTaskCount() > loads.getCompletedTaskCount() || tasks.getTaskCount() > tasks.getCompletedTaskCount()
				|| !shadowOf(Looper.getMainLooper()).isIdle() || workerRunning());
	}

	/** A pool thread that took a task off its queue is running before the pool counts it. */
	static boolean workerRunning() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().contains("AsyncTask #") && t.getState() == Thread.State.RUNNABLE)
				return true;
		return false;
	}

	/** Runs the ScoresService intents the app started, as the host would; other started services are dropped. */
	public static void runScoresServices() {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (ScoresService.class.getName().equals(i.getComponent().getClassName()))
				Robolectric.buildIntentService(ScoresService.class, i).create().handleIntent();
	}

	/** Registers the billing stand-in (unpaid) for the billing bind intent. */
	public static void installStore() {
		installStore(new BillingStandInService().onBind(null));
	}

	/** Registers a test-only billing service that reports the given product ids as owned (paid). */
	public static void installPaidStore(final String... owned) {
		installStore(new IInAppBillingService.Stub() {
			public int isBillingSupported(int v, String p, String t) { return 0; }
			public Bundle getSkuDetails(int v, String p, String t, Bundle skus) { return new Bundle(); }
			public Bundle getBuyIntent(int v, String p, String sku, String t, String payload) { return new Bundle(); }
			public int consumePurchase(int v, String p, String token) { return 0; }
			public Bundle getPurchases(int v, String p, String t, String token) {
				Bundle b = new Bundle();
				b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(Arrays.asList(owned)));
				return b;
			}
		});
	}

	/** Registers the given billing binder for the billing bind intent; owned items are forgotten. */
	public static void installStore(IBinder billing) {
		App.sections = null;
		Application app = RuntimeEnvironment.getApplication();
		ComponentName store = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		pm.addServiceIfNotPresent(store);
		pm.addIntentFilterForService(store, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(store), store, billing);
	}

	/** Confirms the delete in the dialog on screen; its task runs only once a rotation has re-created the activity. */
	public static void confirmAcrossRotation(Activity a) {
		final List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		a.recreate();
		idle();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		for (Runnable r : held)
			r.run();
		idle();
	}
}
