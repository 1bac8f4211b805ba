package com.daldelor.bowling;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.android.vending.billing.BillingStandInService;
import com.daldelor.bowling.adapters.App;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The host's part for the start and the tests: the billing service an installed store would offer. */
public class Host {

	/** Registers the billing stand-in (unpaid) for the billing bind intent. */
	public static void installStore() {
		installStore(new BillingStandInService().onBind(null));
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
}
