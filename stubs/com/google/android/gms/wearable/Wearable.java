// Stand-in for Play Services wearable (Wearable): the entry points to one stand-in watch; no real device.
package com.google.android.gms.wearable;

public final class Wearable {

	public static final Object API = new Object();
	public static final NodeApi NodeApi = new NodeApi();
	public static final MessageApi MessageApi = new MessageApi();

	private Wearable() {
	}
}
