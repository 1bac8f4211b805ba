// Stand-in for the store's in-app billing service: answers as for a user who has bought nothing and
// cannot buy (no owned items, no buy intent). Only tests may bind their own paid Stub instead.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

public class BillingStandInService extends Service {

	private static final int RESULT_OK = 0;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;
	private static final int RESULT_ITEM_NOT_OWNED = 8;

	@Override
	public IBinder onBind(Intent intent) {
		return new IInAppBillingService.Stub() {
			@Override
			public int isBillingSupported(int apiVersion, String packageName, String type) {
				// Always OK here for any apiVersion and type, while the store's service reports
				// billing unavailable for versions it does not support.
				return RESULT_OK;
			}

			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
				Bundle b = new Bundle();
				b.putInt("RESPONSE_CODE", RESULT_OK);
				b.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
				return b;
			}

			@Override
			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
				Bundle b = new Bundle();
				b.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
				return b;
			}

			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				Bundle b = new Bundle();
				b.putInt("RESPONSE_CODE", RESULT_OK);
				b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
				b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
				b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
				return b;
			}

			@Override
			public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
				return RESULT_ITEM_NOT_OWNED;
			}
		};
	}
}
