/*
 * Shows a bundled HTML help page in a WebView, with a banner ad loaded only when the shared
 * App.sections list holds none of three resource strings.
 */
package com.daldelor.bowling;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.daldelor.bowling.adapters.App;

import java.util.ArrayList;

public class BowlersHelp extends Activity{
	
	@Override
	public void onCreate(Bundle state){
		super.onCreate(state);
		
		setContentView(R.layout.main_webview);
		
		boolean showAds = true;
		
		String arr = getResources().getString(R.string.ra);
		String pu = getResources().getString(R.string.pugd);
		String ms = getResources().getString(R.string.ms);
		
		
		// Creates the list when absent so the contains checks below cannot hit a null.
		if(App.sections == null){
			App.sections = new ArrayList<String>();
		}
		
		// Any one of the three strings in the list is enough to suppress the ad.
		if(App.sections.contains(arr) || App.sections.contains(pu) || App.sections.contains(ms)){
			showAds = false;
		}
		
		
		if(showAds){
			AdView ad = (AdView) findViewById(R.id.ad);
			AdRequest ar = new AdRequest.Builder().build();
			ad.loadAd(ar);
		}
		
		WebView wv = (WebView) findViewById(R.id.webView1);
		wv.loadUrl("file:///android_asset/about_bowlers.html");
	}
}
