// Stand-in for Google Play Services ads (AdView): an empty view that takes its layout place; no ads are shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ad network here, so no ad is loaded and the view stays empty. */
	public void loadAd(AdRequest request) {
	}
}
