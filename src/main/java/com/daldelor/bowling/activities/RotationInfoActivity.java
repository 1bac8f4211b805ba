/*
 * Shows the bundled rotation page from app assets in a web view with the action bar hidden,
 * loading a banner ad first unless the shared section list holds any of three section strings read
 * from resources.
 */
package com.daldelor.bowling.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.daldelor.bowling.R;
import com.daldelor.bowling.adapters.App;

import java.util.ArrayList;

public class RotationInfoActivity extends Activity{
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState){
		 super.onCreate(savedInstanceState);
		 
		 setContentView(R.layout.main_webview);
		 getActionBar().hide();
		 
		String ra = getResources().getString(R.string.ra);
		String pu = getResources().getString(R.string.pugd);
		String ms = getResources().getString(R.string.ms);
		 
		 // The shared list is created when absent so the contains checks below never run on null.
		 if(App.sections == null)
		 	App.sections = new ArrayList<String>();
		 
		if(!App.sections.contains(ra) && !App.sections.contains(pu) && !App.sections.contains(ms)){
			AdView ad = (AdView)findViewById(R.id.ad);
			AdRequest adRequest;
			adRequest = new AdRequest.Builder().build();
			ad.loadAd(adRequest);
		}
		
		 WebView webView = (WebView)findViewById(R.id.webView1);
		 webView.loadUrl("file:///android_asset/rotation");
	 }
}
