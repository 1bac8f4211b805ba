/*
 * Copies manufacturer and ball records added since the last sync from Amazon SimpleDB into the
 * app's local content providers, running on the IntentService worker thread. Manufacturers are
 * fetched and inserted first, then balls, each through a select query read page by page with the
 * next token. Both queries filter on the shared "last_ball_sync" preference, which is overwritten
 * with the current time only after both loops finish. A toast then reports completion on the main
 * thread.
 */
package com.daldelor.bowling.services;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.simpledb.AmazonSimpleDBClient;
import com.amazonaws.services.simpledb.model.Attribute;
import com.amazonaws.services.simpledb.model.Item;
import com.amazonaws.services.simpledb.model.SelectRequest;
import com.amazonaws.services.simpledb.model.SelectResult;
import com.daldelor.bowling.R;
import com.daldelor.bowling.providers.Balls;
import com.daldelor.bowling.providers.Manufacturers;

import java.util.ArrayList;
import java.util.List;

public class BallSync extends IntentService{

	/**
	 * IntentService needs a name for its worker thread, so the constructor passes "BallSync".
	 */
	public BallSync(){
		super("BallSync");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = pref.edit();
		// onHandleIntent runs off the main thread, so the handler is bound to the main looper for
		// showing the Toast later.
		final Handler handler = new Handler(getMainLooper());
		
		try{
			String nextToken = null;
			AWSCredentials credentials = new BasicAWSCredentials(getResources().getString(R.string.k6), getResources().getString(R.string.k7));   //access key and secret key
			AmazonSimpleDBClient sdbClient = new AmazonSimpleDBClient(credentials);
			// With no sync stored yet the filter compares against "0".
			SelectRequest selectRequest = new SelectRequest("select manufacturer from Manufacturers where date_added >= '"+pref.getString("last_ball_sync", "0")+"'");
			selectRequest.setConsistentRead(true);
			// A null token fetches the first page, and the loop stops once a result carries no
			// next token.
			do{
				selectRequest.setNextToken(nextToken);
				SelectResult result = sdbClient.select(selectRequest);
				nextToken = result.getNextToken();
				
				List<Item> items = result.getItems(); //Get All Items
				for(int i=0;i<items.size();i++){
					
					ContentValues vals = new ContentValues();
					
					List<Attribute> attr = items.get(i).getAttributes(); //Get Item Specific Attributes
					for(Attribute a:attr){
						// Only the manufacturer attribute is read, and each match is inserted at
						// once as a row with its "name" column set.
						if(a.getName().equals("manufacturer")){
							vals.put("name", a.getValue());
							getContentResolver().insert(Manufacturers.CONTENT_URI, vals);
						}
					} 

				}
				
			}while(nextToken!=null);
			
			//add all balls to database
			nextToken = null;
			// The token was reset to null just above, so paging starts from the ball query's first
			// page.
			selectRequest = new SelectRequest("select manufacturer_id, name, image_url, description, info from Balls where date_added >= '"+pref.getString("last_ball_sync", "0")+"'");
			selectRequest.setConsistentRead(true);
			do{
				selectRequest.setNextToken(nextToken);
				SelectResult result = sdbClient.select(selectRequest);
				nextToken = result.getNextToken();
				
				List<Item> items = result.getItems(); //Get All Items
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				for(int i=0;i<items.size();i++){
					
					ContentValues vals = new ContentValues();
					
					List<Attribute> attr = items.get(i).getAttributes(); //Get Item Specific Attributes
					// SimpleDB names map to provider columns, for example name becomes "ball" and
					// image_url becomes "img_ur"; other attributes are ignored, and a missing one
					// leaves its column unset.
					for(Attribute a:attr){
						if(a.getName().equals("name")){
							vals.put("ball", a.getValue());
						}else if(a.getName().equals("manufacturer_id")){
							vals.put("manufacturer_id", a.getValue());
						}else if(a.getName().equals("image_url")){
							vals.put("img_ur", a.getValue());
						}else if(a.getName().equals("description")){
							vals.put("description", a.getValue());
						}else if(a.getName().equals("info")){
							vals.put("info", a.getValue());
						}
					} 
					ops.add(ContentProviderOperation.newInsert(Balls.CONTENT_URI).withValues(vals).build());
					// Each ball row is inserted through the resolver one at a time.
					getContentResolver().insert(Balls.CONTENT_URI,vals);
						
				}
				
			}while(nextToken!=null);
			
			
			// Reached only when both loops succeed, so after any exception the next run repeats
			// the same date range.
			edit.putString("last_ball_sync", String.valueOf(System.currentTimeMillis())).commit();
			
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(BallSync.this, "Sync complete", Toast.LENGTH_SHORT).show();
					
				}
			});
			
		}catch(Exception ex){
			// Failures are only printed, and no toast is shown.
			ex.printStackTrace();
		}
	}

	

}
