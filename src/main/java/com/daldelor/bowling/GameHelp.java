/*
 * Shows the game help page from the app's bundled assets in a web view, and loads a banner ad only
 * when none of three section strings is in the shared App.sections list. A null list is first
 * replaced with an empty one, so the checks below never see null.
 */
package com.daldelor.bowling;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.daldelor.bowling.adapters.App;

import java.util.ArrayList;

public class GameHelp extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_webview);

		String ra = getResources().getString(R.string.ra);
		String pu = getResources().getString(R.string.pugd);
		String ms = getResources().getString(R.string.ms);

		if(App.sections == null)
			App.sections = new ArrayList<String>();
		
		if (!App.sections.contains(ra) && !App.sections.contains(pu) && !App.sections.contains(ms)) {
			AdView ad = (AdView) findViewById(R.id.ad);
			AdRequest adRequest = new AdRequest.Builder().build();
			ad.loadAd(adRequest);
		}

		WebView web = (WebView) findViewById(R.id.webView1);
		web.loadUrl("file:///android_asset/game_help.html");

	}

}
