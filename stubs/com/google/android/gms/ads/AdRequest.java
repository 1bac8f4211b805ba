// Stand-in for Google Play Services ads (AdRequest): an empty request that AdView.loadAd accepts; no ads are shown.
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
