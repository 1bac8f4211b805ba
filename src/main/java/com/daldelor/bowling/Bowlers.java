/*
 * Hosts the bowler screens by swapping fragments into frameOne and, when the layout also has a
 * frameTwo container, into frameTwo as a side pane. Child lists and dialogs report back through
 * the callback methods, which record the current bowler, team, stat kind and menu choice in fields
 * (bowlerID, teamid, type, itemClicked) that later callbacks read. So a stat type or season answer
 * only makes sense after bowlerClicked, and after itemClicked or onInfoTeamClicked, has set them.
 * The activity also binds the in-app billing service in onCreate, merges owned product ids into
 * App.sections, starts purchases whose SHA-1 hex payload is checked in onActivityResult, and
 * unbinds in onDestroy. Nested tasks copy database files in from external storage, save a profile
 * picture, and run multi-select actions on the bowler list.
 */
package com.daldelor.bowling;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.QuickContactBadge;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.daldelor.bowling.activities.ScoreSheetActivity;
import com.daldelor.bowling.activities.TelemetryActivity;
import com.daldelor.bowling.adapters.App;
import com.daldelor.bowling.dialogs.DateDialogFragment;
import com.daldelor.bowling.dialogs.GameFilterDialog;
import com.daldelor.bowling.dialogs.SeasonsDialog;
import com.daldelor.bowling.dialogs.StatTypeDialog;
import com.daldelor.bowling.dialogs.TipDialog;
import com.daldelor.bowling.dialogs.UpgradeListDialog;
import com.daldelor.bowling.dialogs.VideoNameDialog;
import com.daldelor.bowling.providers.BowlersDB;
import com.daldelor.bowling.providers.Games;
import com.daldelor.bowling.providers.TeamsDB;
import com.daldelor.bowling.providers.Tournaments;
import com.daldelor.bowling.services.BallSync;
import com.daldelor.bowling.services.DatabaseExportService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements one listener interface per child fragment or dialog, so each child passes its
 * selection straight to this activity. Throughout, whether frame is null decides between phone
 * navigation, where everything stacks in frameOne, and tablet navigation, where details go into
 * frameTwo.
 */
public class Bowlers extends ActionBarActivity implements BowlersListFragment.GameListClick, StatisticsSelectionList.InfoItemClicked,
BowlersTeamsList.OnInfoTeamClicked, BowlersBallList.OnBowlerBallClick, DateDialogFragment.OnDateSetListener, StatTypeDialog.OnTypeSelected, 
SeasonsDialog.OnSeasonSelected, BowlersGamesInfoTournamentList.OnTournamentGameSelected, BowlersGamesInfoDateList.OnGameSelected, 
TournamentsList.OnTournamentSelected, BowlersListFragment.EditBowler, UpgradeListDialog.OnUpgradeSelected, BallListFragment.OnBallClick,
VideoList.OnVideoClicked, View.OnClickListener{
	
	/**
	 * Bowler list placed in frameOne by onCreate, with both fromGame and fromTeam set to false.
	 */
	ListFragment newListFragment;
	Fragment team;
	Fragment ballList;
	Fragment statFrag;
	/**
	 * Bowler entry form; editBowler checks isAdded() on it to decide whether to fill the form in
	 * place or build a new one.
	 */
	Fragment newFragment;
	Fragment individual;
	Fragment ballInfo;
	public VideoList vl;
	/**
	 * Null when the layout has no frameTwo view; each navigation method branches on this null
	 * check.
	 */
	FrameLayout frame = null;
	/**
	 * Shared transaction field; every method begins a new transaction before using it, because a
	 * committed transaction cannot be reused.
	 */
	FragmentTransaction ft;
	ListView listView;
	Button mBowler;
	Button mTeams;
	Button mScoreSheet;
	Button mTelemetry;
	Context context;
	Toolbar mToolbar;
	IInAppBillingService mService;
	/**
	 * One StatisticsSelectionList instance, reused by every bowlerClicked.
	 */
	ListFragment infoLf = new StatisticsSelectionList();
	/**
	 * Team chosen in onInfoTeamClicked; read by onTypeSelected and onSeasonSelected when type is
	 * 1.
	 */
	long teamid;
	long bowlerID;
	long tournamentID;
	/**
	 * 0 for individual statistics (set in itemClicked case 0), 1 for team statistics (set in
	 * onInfoTeamClicked). This is separate from the parameter of the same name in onTypeSelected.
	 */
	int type;
	/**
	 * Row id of the bowler being edited; 0 makes onDoneClick insert a new row instead of updating.
	 */
	long bowlerEditingId;
	boolean editing = true;
	/**
	 * Payload of the most recent purchase started here; onActivityResult only accepts a purchase
	 * whose developerPayload equals it.
	 */
	String hex;
	/**
	 * On phones, whether the add-bowler menu item is shown; onCreateOptionsMenu reads it.
	 */
	boolean visible;
	boolean billingServiceConnected = false;
	/**
	 * When true, onCreateOptionsMenu inflates the video menu ahead of the other menus.
	 */
	boolean isVideoUp = false;
	/**
	 * Picture reference supplied by the form through setPhotoUri; written to contact_uri on the
	 * next done, then cleared.
	 */
	String photoUri = null;
	/**
	 * Row whose profile picture SaveImage stores; SaveImage resets it to 0 after a non-empty uri.
	 */
	long bowlerCreatedId;
	/**
	 * Last position chosen in the statistics list; onKeyDown tests it for 3 and 5, then resets it
	 * to -1.
	 */
	int itemClicked;
	
	/**
	 * Builds the tab buttons and toolbar, places the starting fragments, shows the tip dialog on
	 * first run and binds the billing service.
	 */
	@Override
	public void onCreate(Bundle saved){
		super.onCreate(saved);
		setContentView(R.layout.bowlers_layout);
		frame = (FrameLayout)findViewById(R.id.frameTwo);
		mBowler = (Button)findViewById(R.id.bowlers_btn);
		mTeams = (Button)findViewById(R.id.teams_btn);
		mScoreSheet = (Button)findViewById(R.id.sheet_btn);
		mTelemetry = (Button)findViewById(R.id.tel_btn);
		mBowler.setOnClickListener(this);
		mTeams.setOnClickListener(this);
		mScoreSheet.setOnClickListener(this);
		mTelemetry.setOnClickListener(this);
		mBowler.setActivated(true);
		context = this;
		bowlerEditingId = 0;
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle("");
		visible = true;
		
		// One transaction puts the list in frameOne and, on tablets, the entry form in frameTwo.
		// It is not added to the back stack, so back from this state leaves the activity.
		ft = getSupportFragmentManager().beginTransaction();
		
		newListFragment = new BowlersListFragment();
		Bundle b = new Bundle();
		b.putBoolean("fromGame", false);
		b.putBoolean("fromTeam", false);
		newListFragment.setArguments(b);
		newFragment = new BowlerEntryFrag();
	
		ft.replace(R.id.frameOne, newListFragment);
		visible = true;
	
		if(frame != null){
			ft.replace(R.id.frameTwo, newFragment);
		}
		ft.commit();
		
		final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// first_run defaults to true and is written false before the tip is shown, so the tip
		// appears only once per install. Because setCancelable(false) is used, back and outside
		// touches do not close it.
		if(pref.getBoolean("first_run", true)){
			pref.edit().putBoolean("first_run", false).commit();
			ft = getSupportFragmentManager().beginTransaction();
			DialogFragment df = new TipDialog();
			df.setCancelable(false);
			df.show(ft, null);
		}
		
		// Binding needs an explicit intent, because Android 5.0 and later reject implicit service
		// intents; getExplicitIapIntent builds it.
		bindService(getExplicitIapIntent(), mServiceConn, Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Once connected, the billing service is asked for owned subscriptions and one-time products
	 * using API version 3, and each owned SKU is added to App.sections once.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
	    @Override
	    public void onServiceDisconnected(ComponentName name) {
	        // Clearing mService on disconnect makes the flag and the reference agree until the
	        // next onServiceConnected.
	        mService = null;
	        billingServiceConnected = false;
	    }

	    @Override
	    public void onServiceConnected(ComponentName name, 
	    		IBinder service) {
	    	mService = IInAppBillingService.Stub.asInterface(service);
	    	billingServiceConnected = true;

	    	try {
	    		// Passing null as the continuation token fetches the first page of results. Both
	    		// queries run before either response is checked.
	    		Bundle ownedItems = mService.getPurchases(3, getPackageName(), "subs", null);
	    		Bundle ownedPurch = mService.getPurchases(3, getPackageName(), "inapp", null);

	    		// RESPONSE_CODE 0 is the billing API's OK result; any other code leaves
	    		// App.sections unchanged for that list and shows the toast.
	    		int response = ownedItems.getInt("RESPONSE_CODE");
	    		if (response == 0) {
	    			if(App.sections == null)
	    				App.sections = new ArrayList<String>();

	    			ArrayList<String> subs =
	    					ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
	    			// The contains check keeps App.sections free of duplicates when the service
	    			// reconnects or a SKU was already recorded by onActivityResult.
	    			for (String sku : subs) {
	    				if(!App.sections.contains(sku))
	    					App.sections.add(sku);
	    			}
	    		}else{
	    			Toast.makeText(Bowlers.this, "Could not get purchases, some features might not work", Toast.LENGTH_SHORT)
	    			.show();	    			
	    		}

	    		// The one-time product list is handled independently, so a failed subscription
	    		// query still lets owned products through.
	    		response = ownedPurch.getInt("RESPONSE_CODE");
	    		if (response == 0) {
	    			if(App.sections == null)
	    				App.sections = new ArrayList<String>();

	    			ArrayList<String> apps =
	    					ownedPurch.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
	    			for (String sku : apps) {
	    				if(!App.sections.contains(sku))
	    					App.sections.add(sku);
	    			}
	    		}else{
	    			Toast.makeText(Bowlers.this, "Could not get purchases, some features might not work", Toast.LENGTH_SHORT)
	    			.show();	    			
	    		}

	    	} catch (RemoteException e) {
	    		Toast.makeText(Bowlers.this, "Could not get purchases, some features might not work", Toast.LENGTH_SHORT)
    			.show();
	    		// A RemoteException from either getPurchases call skips all of the merging below
	    		// it.
	    		e.printStackTrace();
	    	}
	    }
	};
	
	/**
	 * Resolves the billing bind action against installed services and turns the first match into
	 * an explicit intent by setting its component. Returns null when nothing matches.
	 */
	private Intent getExplicitIapIntent(){
		PackageManager pm = getPackageManager();
		Intent implicitIntent = new Intent(
				"com.android.vending.billing.InAppBillingService.BIND");

		// create an explicit intent from the implicit intent
		List<ResolveInfo> resolveInfos = pm.queryIntentServices(
				implicitIntent, 0);
		Intent iapIntent = null;

		if(resolveInfos != null && resolveInfos.size() != 0){
			// create an explicit intent
			ResolveInfo serviceInfo = resolveInfos.get(0);
			String packageName = serviceInfo.serviceInfo.packageName;
			String className = serviceInfo.serviceInfo.name;
			ComponentName component = new ComponentName(packageName,
					className);

			iapIntent = new Intent();
			iapIntent.setComponent(component);
		}

		return iapIntent;
	}
	
	/**
	 * Copies five database files from the BCAData folder on external storage over the app's own
	 * databases. Every copy is attempted before the results are combined. For example, if Teams.db
	 * is missing, the other four files are still replaced, the result is false and the error toast
	 * is shown.
	 */
	public class ImportData extends AsyncTask<Void, Void, Boolean>{
		
		@Override
		protected Boolean doInBackground(Void...params){
			boolean games = importGames();
			boolean teams = importTeams();
			boolean bowlers = importBowlers();
			boolean teamBowlers = importTeamBowlers();
			boolean tournaments = importTournaments();
			
			if(games && bowlers && teamBowlers && teams && tournaments)
				return true;
			else
				return false;
		}
		
		@Override
		public void onPostExecute(Boolean result){
			// Nothing here reopens the databases, which is why the message asks the user to
			// restart.
			if(result){
				Toast.makeText(getApplicationContext(), "Import complete, Please restart the program", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(), "Error importing data", Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * Copies Games.db over the app's Games database with one channel transfer. Returns false
		 * if the source is absent or any exception occurs. The FileOutputStream truncates the
		 * destination first.
		 */
		public boolean importGames(){
			final File newDB = new File(Environment.getExternalStorageDirectory()+"/BCAData/"+"Games.db");
			final File oldDB = getDatabasePath("Games");
			boolean copied = false;

			if(newDB.exists()){
				try{

					FileChannel src = new FileInputStream(newDB).getChannel();
					FileChannel dst = new FileOutputStream(oldDB).getChannel();
					src.transferTo(0, src.size(), dst);
					if (src != null) {
						src.close();
					}
					if (dst != null) {
						dst.close();
					}
					copied = true;

				}catch (final Exception e) {     
					e.printStackTrace();
				}
			}

			return copied;
		}
		
		/**
		 * Same copy pattern for Teams.db into the Teams database.
		 */
		public boolean importTeams(){
			final File newDB = new File(Environment.getExternalStorageDirectory()+"/BCAData/"+"Teams.db");
			final File oldDB = getDatabasePath("Teams");
			boolean copied = false;

			if(newDB.exists()){
				try{

					FileChannel src = new FileInputStream(newDB).getChannel();
	    			FileChannel dst = new FileOutputStream(oldDB).getChannel();
	    			src.transferTo(0, src.size(), dst);
					if (src != null) {
						src.close();
					}
					if (dst != null) {
						dst.close();
					}
					copied = true;

				}catch (final Exception e) {     
					e.printStackTrace();
				}
			}

			return copied;
		}
		
		/**
		 * Same copy pattern for Bowlers.db into the Bowlers database.
		 */
		public boolean importBowlers(){
			final File newDB = new File(Environment.getExternalStorageDirectory()+"/BCAData/"+"Bowlers.db");
			final File oldDB = getDatabasePath("Bowlers");
			boolean copied = false;

			if(newDB.exists()){
				try{

					FileChannel src = new FileInputStream(newDB).getChannel();
	    			FileChannel dst = new FileOutputStream(oldDB).getChannel();
	    			src.transferTo(0, src.size(), dst);
					if (src != null) {
						src.close();
					}
					if (dst != null) {
						dst.close();
					}
					copied = true;

				}catch (final Exception e) {     
					e.printStackTrace();
				}
			}

			return copied;
		}
		
		/**
		 * Same copy pattern for Team_Bowlers.db into the Team_Bowlers database.
		 */
		public boolean importTeamBowlers(){
			final File newDB = new File(Environment.getExternalStorageDirectory()+"/BCAData/"+"Team_Bowlers.db");
			final File oldDB = getDatabasePath("Team_Bowlers");
			boolean copied = false;

			if(newDB.exists()){
				try{

					FileChannel src = new FileInputStream(newDB).getChannel();
	    			FileChannel dst = new FileOutputStream(oldDB).getChannel();
	    			src.transferTo(0, src.size(), dst);
					if (src != null) {
						src.close();
					}
					if (dst != null) {
						dst.close();
					}
					copied = true;

				}catch (final Exception e) {     
					e.printStackTrace();
				}
			}

			return copied;
		}
		
		/**
		 * Same copy pattern for Tournaments.db into the Tournaments database.
		 */
		public boolean importTournaments(){
			final File newDB = new File(Environment.getExternalStorageDirectory()+"/BCAData/"+"Tournaments.db");
			final File oldDB = getDatabasePath("Tournaments");
			boolean copied = false;

			if(newDB.exists()){
				try{

					FileChannel src = new FileInputStream(newDB).getChannel();
	    			FileChannel dst = new FileOutputStream(oldDB).getChannel();
	    			src.transferTo(0, src.size(), dst);
					if (src != null) {
						src.close();
					}
					if (dst != null) {
						dst.close();
					}
					copied = true;

				}catch (final Exception e) {     
					e.printStackTrace();
				}
			}

			return copied;
		}
	}

	/**
	 * Handles the form's done button by reading the form views directly from the activity. It
	 * updates the row when editing with a positive id, and inserts a new row otherwise. Handedness
	 * is stored as "2" for left and "1" for right, and team is stored as "0". Both paths clear the
	 * name fields. On phones both paths pop the form off the back stack. Afterwards the picture
	 * badge and photoUri are reset.
	 */
	public void onDoneClick(View v){
		EditText firstName = (EditText)findViewById(R.id.editText1);
		EditText lastName = (EditText)findViewById(R.id.editText2);
		RadioButton leftHand = (RadioButton)findViewById(R.id.radioButton2);
		QuickContactBadge profile = (QuickContactBadge)findViewById(R.id.quickContactBadge1);
		
		ContentValues values = new ContentValues();
		
		if(editing && bowlerEditingId > 0){
			
			values.put("first", firstName.getText().toString());
			if(leftHand.isChecked())
				values.put("handed", "2");
			else
				values.put("handed", "1");
			values.put("team", "0");
			values.put("last", lastName.getText().toString());
			
			firstName.setText("");
			lastName.setText("");
			
			if(photoUri != null){
				values.put("contact_uri", photoUri);
			}
			
			// The id is bound through the ? placeholder rather than joined into the selection
			// string.
			context.getContentResolver().update(BowlersDB.CONTENT_URI, values, "_id=?" , 
					new String[]{String.valueOf(bowlerEditingId)});
			
			if(frame == null)
				getSupportFragmentManager().popBackStack();
			
			// Resetting both fields makes the next done an insert unless editBowler is called
			// again.
			bowlerEditingId = 0;
			editing = false;
		}
		else{
			values.put("first", firstName.getText().toString());
			if(leftHand.isChecked())
				values.put("handed", "2");
			else
				values.put("handed", "1");
			values.put("team", "0");
			values.put("last", lastName.getText().toString());
			
			firstName.setText("");
			lastName.setText("");
			
			// Without a chosen picture, contact_uri is left out of the insert entirely.
			if(photoUri != null){
				values.put("contact_uri", photoUri);
			}
			
			context.getContentResolver().insert(BowlersDB.CONTENT_URI, values);
			if(frame == null)
				getSupportFragmentManager().popBackStack();
		}
		
		profile.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_contact_picture));
		photoUri = null;
	}

	public void setPhotoUri(String uri){
		photoUri = uri;
	}

	/**
	 * home is consumed without any action. add_single_bowler only pushes a form on phones, because
	 * tablets already show one in frameTwo. The upgrade dialog opens only when the SKU named by
	 * R.string.pugd is not yet owned. Import runs on a background task, and export and ball sync
	 * are started as services.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
		case android.R.id.home:
			return true;
		case R.id.add_single_bowler:
			if(frame == null){
				ft = getSupportFragmentManager().beginTransaction();
				newFragment = new BowlerEntryFrag();
				ft.replace(R.id.frameOne, newFragment);
				ft.addToBackStack(null);
				ft.commit();
			}
			return true;
		case R.id.bowlers_help:
			Intent i = new Intent(this, BowlersHelp.class);
			startActivity(i);
			return true;
		case R.id.export_db:
			Intent exportIntent = new Intent(this, DatabaseExportService.class);
			startService(exportIntent);
			return true;
		case R.id.import_db:
			new ImportData().execute();
		    return true;
		case R.id.ball_sync:
			Intent intent = new Intent(this, BallSync.class);
			startService(intent);
			return true;
		case R.id.upgrade:
			if(!App.sections.contains(getResources().getString(R.string.pugd))){
				ft = getSupportFragmentManager().beginTransaction();
				final DialogFragment df = new UpgradeListDialog();
				df.show(ft, null);
			}
			return true;
		case R.id.action_video:
			launchVideo();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Request code for video capture; onActivityResult matches it with the literal case 9874, so
	 * the two must stay equal.
	 */
	private static int VIDEO_REQUEST = 9874;
	
	/**
	 * FEATURE_CAMERA refers to the rear camera. EXTRA_VIDEO_QUALITY 1 asks for high quality. The
	 * recorded clip returns through onActivityResult under VIDEO_REQUEST.
	 */
	private void launchVideo(){
		
		PackageManager pm = getPackageManager();
        if(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)){
		
        Intent video = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        video.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(video, VIDEO_REQUEST);
        
        }else{
        	Toast.makeText(this, "This device does not have a rear facing camera", Toast.LENGTH_SHORT).show();
        }
	}

	/**
	 * Picks one of three menus: the video menu while isVideoUp is set, the phone menu with the add
	 * item following visible, or the tablet menu. Callers change these flags and call
	 * invalidateOptionsMenu to rebuild it.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		final MenuInflater inflater = getMenuInflater();

		if(isVideoUp){
			inflater.inflate(R.menu.video_menu, menu);
		}else if(frame == null){
			inflater.inflate(R.menu.bowler_bar, menu);
			MenuItem item = menu.findItem(R.id.add_single_bowler);
			if(visible)
				item.setVisible(true);
			else
				item.setVisible(false);
		}
		else
			inflater.inflate(R.menu.bowlers_tablet_menu, menu);

		return true;
	}

	/**
	 * Tab bar handler. It highlights the tapped tab and opens its activity with CLEAR_TOP and
	 * REORDER_TO_FRONT, so an existing instance is reused. The bowlers tab has no case because
	 * this activity is that tab; onResume moves the highlight back here on return.
	 */
	@Override
	public void onClick(View v) {

		switch(v.getId()){

		case R.id.teams_btn:
			mBowler.setActivated(false);
			mTeams.setActivated(true);
			mScoreSheet.setActivated(false);
			mTelemetry.setActivated(false);
			Intent teamsIntent = new Intent(this, Teams.class);
			teamsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			teamsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(teamsIntent);
			break;
		case R.id.sheet_btn:
			mBowler.setActivated(false);
			mTeams.setActivated(false);
			mTelemetry.setActivated(false);
			mScoreSheet.setActivated(true);
			Intent sheetIntent = new Intent(this, ScoreSheetActivity.class);
			sheetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			sheetIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(sheetIntent);
			break;
		case R.id.tel_btn:
			mBowler.setActivated(false);
			mTeams.setActivated(false);
			mTelemetry.setActivated(true);
			mScoreSheet.setActivated(false);
			Intent telemetryIntent = new Intent(this, TelemetryActivity.class);
			telemetryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			telemetryIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(telemetryIntent);
			break;

		}
	}    

	/**
	 * Stores the bowler every later statistics callback reads, hides the add item on phones, and
	 * pushes the statistics selection list onto frameOne.
	 */
	@Override
	public void bowlerClicked(long id) {
		
		if(frame == null){
			visible = false;
			invalidateOptionsMenu();
		}
		
		bowlerID = id;

		ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frameOne, infoLf);				
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Maps a statistics list position to a screen: 0 asks for a stat type, 1 teams, 2 tournaments,
	 * 3 balls, 4 game filter, 5 videos, 6 telemetry. The transaction is begun first; the dialog
	 * cases hand it to show(), which commits it.
	 */
	@Override
	public void itemClicked(int id) {
		
		ft = getSupportFragmentManager().beginTransaction();
		itemClicked = id;
		switch(id){
		case 0:
			// Marks the stat as individual so onTypeSelected and onSeasonSelected take the bowler
			// branch.
			type = 0;
			DialogFragment dialog = new StatTypeDialog();
			dialog.show(ft, null);
			break;
		case 1:
			team = new BowlersTeamsList();
			final Bundle b = new Bundle();
			b.putLong("id",bowlerID);
			team.setArguments(b);
			ft.replace(R.id.frameOne, team);
			ft.addToBackStack(null);
			ft.commit();
			break;
		case 2:
			ListFragment mTournamentList = new TournamentsList();
			ft.replace(R.id.frameOne, mTournamentList);
			ft.addToBackStack(null);
			ft.commit();
			break;
		case 3:
			ListFragment mBowlersBall = new BowlersBallList();
			final Bundle args = new Bundle();
			args.putLong("id", bowlerID);
			mBowlersBall.setArguments(args);
			ft.replace(R.id.frameOne, mBowlersBall);
			ft.addToBackStack(null);
			ft.commit();
			break;
		case 4:
			DialogFragment df = new GameFilterDialog();
			df.show(ft, null);
			break;
		case 5:
			Fragment videoListFragment = new VideoList();
			// Kept in a public field so the video list instance stays reachable from outside the
			// callback.
			vl = (VideoList) videoListFragment;
			final Bundle ab = new Bundle();
			ab.putLong("id", bowlerID);
			videoListFragment.setArguments(ab);
			ft.replace(R.id.frameOne, videoListFragment);
			
			// On tablets the player goes into frameTwo in the same transaction, so one back press
			// removes both panes. onVideoClicked reuses this vf.
			if(frame != null){
				Fragment videoFragment = new VideoFragment();
				vf = (VideoFragment) videoFragment;
				ft.replace(R.id.frameTwo, videoFragment);
			}
			
			ft.addToBackStack(null);
			ft.commit();
			// Switches the toolbar to the video menu until onKeyDown clears the flag.
			isVideoUp = true;
			invalidateOptionsMenu();
			break;
		case 6:
			Intent i = new Intent(this, TelemetryActivity.class);
			i.putExtra("bowlerId", bowlerID);
			startActivity(i);
			break;
		}
	}
	
	//Asks for the stat type of the selected team
	@Override
	public void onInfoTeamClicked(long id){
		// The fields are set after show() but before the dialog's choice can arrive, since that
		// choice comes back later through onTypeSelected.
		ft = getSupportFragmentManager().beginTransaction();
		DialogFragment d = new StatTypeDialog();
		d.show(ft, null);
		type = 1;
		teamid = id;
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		mBowler.setActivated(true);
		mTeams.setActivated(false);
		mScoreSheet.setActivated(false);
		mTelemetry.setActivated(false);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			super.onKeyDown(keyCode, event);
			
			Log.d("Count", String.valueOf(getSupportFragmentManager().getBackStackEntryCount()));
			
			if(getSupportFragmentManager().getBackStackEntryCount() == 1){
				visible = true;		
				invalidateOptionsMenu();				
			}
			else if(getSupportFragmentManager().getBackStackEntryCount() == 2 && frame == null && itemClicked == 3){
				visible = false;
				itemClicked = -1;
				invalidateOptionsMenu();
			}else if(getSupportFragmentManager().getBackStackEntryCount() == 2 && itemClicked == 5 && frame == null){
				isVideoUp = false;
				visible = false;
				itemClicked = -1;
				invalidateOptionsMenu();
			}else if(isVideoUp){
				isVideoUp = false;
				invalidateOptionsMenu();
			}
			
		}else if(keyCode == KeyEvent.KEYCODE_MENU)
			openOptionsMenu();
		else
			// Keys not handled here (volume and the like) keep their default handling.
			return super.onKeyDown(keyCode, event);
		return true;
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		if(mServiceConn != null) {
			unbindService(mServiceConn);
			billingServiceConnected = false;
		}
	}

	@Override
	public void editBowler(long id) {
		
		editing = true;
		bowlerEditingId = id;

		EditText first = (EditText)findViewById(R.id.editText1);
		EditText last = (EditText)findViewById(R.id.editText2);
		RadioButton left = (RadioButton)findViewById(R.id.radioButton2);
		RadioButton right = (RadioButton)findViewById(R.id.radioButton1);
		Cursor cursor = getContentResolver().query(BowlersDB.CONTENT_URI, 
				new String[]{"first",
				"last", "handed"}, "_id=?", new String[]{String.valueOf(id)}, null);
		if(cursor != null && cursor.moveToFirst()){
			if(newFragment != null && newFragment.isAdded()){
				first.setText(cursor.getString(0));
				last.setText(cursor.getString(1));
				if(cursor.getInt(2) == 1){
					left.setChecked(false);
					right.setChecked(true);
				}else if(cursor.getInt(2) == 2){
					right.setChecked(false);
					left.setChecked(true);
				}
			}else{
				ft = getSupportFragmentManager().beginTransaction();
				getSupportFragmentManager().getBackStackEntryCount(); 
				newFragment = new BowlerEntryFrag(cursor.getString(0), cursor.getString(1), cursor.getInt(2));
				if(frame != null)
					ft.replace(R.id.frameTwo, newFragment).commit();
				else
					ft.replace(R.id.frameOne, newFragment).addToBackStack(null).commit();
			}
		}
		cursor.close();
	}

	@Override
	public void onBowlerBallClick(long id) {
		ft = getSupportFragmentManager().beginTransaction();
		
		if(ballInfo != null && ballInfo.isAdded())
			getSupportFragmentManager().popBackStack();

		ballInfo = new BallInfoFragment();
		final Bundle b = new Bundle();
		b.putLong("id", id);
		ballInfo.setArguments(b);

		if(frame != null){
			ft.replace(R.id.frameTwo, ballInfo);
			ft.addToBackStack(null);
			ft.commit();
		}else{
			ft.replace(R.id.frameOne, ballInfo);				
			ft.addToBackStack(null);
			ft.commit();
		}
	}
	
	@Override
	public void dateDialogFragmentDateSet(Calendar date){
		ft = getSupportFragmentManager().beginTransaction();
		ListFragment mBowlersGames = new BowlersGamesInfoDateList();
		final Bundle args = new Bundle();
		args.putLong("date", date.getTimeInMillis());
		args.putLong("id", bowlerID);
		mBowlersGames.setArguments(args);
		ft.replace(R.id.frameOne, mBowlersGames);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	//type of stat chosen, either individual or team
	//opens the statistics directly or asks for a season first
	@Override
	public void onTypeSelected(int type){
		// A parameter of 0 opens the statistics straight away with 0 in the "type" argument; any
		// other value asks for a season. For example, this.type 1 with a parameter of 0 opens
		// TeamBowlerInfo with the team, type 0 and the title "<team name> Statistics".
		ft = getSupportFragmentManager().beginTransaction();

		if(type == 0){
			if(this.type == 0){
				individual = new BowlerStatisticsFragment();
				Bundle b = new Bundle();
				b.putLong("id", bowlerID);
				b.putLong("type", 0);
				b.putString("title", "Individual Statistics");
				individual.setArguments(b);
				if(frame != null){
					ft.replace(R.id.frameTwo, individual);		
					ft.addToBackStack(null);
					ft.commit();
				}else{
					ft.replace(R.id.frameOne, individual);
					ft.addToBackStack(null);
					ft.commit();
				}
			}

			else if(this.type == 1){
				// teamid is a long, so the concatenated selection contains only digits.
				Cursor cursor = context.getContentResolver().query(TeamsDB.TEAMS_CONTENT_URI, 
						new String[]{"name"}, "_id="+teamid, null, null);
				if(cursor != null && cursor.moveToFirst()){

					Fragment next = new TeamBowlerInfo();
					ft = getSupportFragmentManager().beginTransaction();
					Bundle b = new Bundle();
					b.putLong("id", bowlerID);
					b.putLong("team", teamid);
					b.putLong("type", type);
					b.putString("title", cursor.getString(0)+" Statistics");
					next.setArguments(b);

					if(frame != null){
						ft.replace(R.id.frameTwo, next);		
						ft.addToBackStack(null);
						ft.commit();
					}else{
						ft.replace(R.id.frameOne, next);
						ft.addToBackStack(null);
						ft.commit();
					}
				}
				cursor.close();
			}

		}

		else{
			// The seasons query only checks that at least one season exists before the dialog is
			// shown; with none, a toast appears instead.
			Cursor c = context.getContentResolver().query(Games.SEASONS_URI, new String[]{"_id", "season"}, 
					null, null, "season COLLATE LOCALIZED ASC");
			if(c != null && c.moveToFirst()){
				DialogFragment dialog = new SeasonsDialog(false);
				dialog.show(ft, null);
			}else
				Toast.makeText(context, "No seasons", Toast.LENGTH_SHORT).show();
			c.close();
		}
	}

	@Override
	public void onSeasonSelected(long s){
		if(type == 0){
			ft = getSupportFragmentManager().beginTransaction();
			individual = new BowlerStatisticsFragment();
			Bundle b = new Bundle();
			b.putLong("id", bowlerID);
			b.putLong("type", s);
			b.putString("title", "Individual Statistics");
			individual.setArguments(b);
			if(frame != null){
				ft.replace(R.id.frameTwo, individual);		
				ft.addToBackStack(null);
				ft.commit();
			}else{
				ft.replace(R.id.frameOne, individual);
				ft.addToBackStack(null);
				ft.commit();
			}
		}else if(type == 1){
			Cursor cursor = context.getContentResolver().query(TeamsDB.TEAMS_CONTENT_URI, 
					new String[]{"name"}, "_id="+teamid, null, null);
			if(cursor != null && cursor.moveToFirst()){

				Fragment next = new TeamBowlerInfo();
				ft = getSupportFragmentManager().beginTransaction();
				Bundle b = new Bundle();
				b.putLong("id", bowlerID);
				b.putLong("team", teamid);
				b.putLong("type", s);
				b.putString("title", cursor.getString(0)+" Statistics");
				next.setArguments(b);
				if(frame != null){
					ft.replace(R.id.frameTwo, next);		
					ft.addToBackStack(null);
					ft.commit();
				}else{
					ft.replace(R.id.frameOne, next);
					ft.addToBackStack(null);
					ft.commit();
				}
			}
			cursor.close();
		}
	}

	@Override
	public void onTournamentSelected(long id){
		Cursor cursor = getContentResolver().query(Tournaments.CONTENT_URI, 
				new String[]{"tournaments_name"}, 
				"_id="+id, null, null);

		if(cursor != null && cursor.moveToFirst()){
			ft = getSupportFragmentManager().beginTransaction();
			ListFragment mBowlersTournamentGames = new BowlersGamesInfoTournamentList();
			final Bundle args = new Bundle();
			args.putLong("id", id);
			args.putLong("bowlerId", bowlerID);
			mBowlersTournamentGames.setArguments(args);

			Fragment mBowlerTournamentInfo = new BowlersTournamentInfo();
			final Bundle b = new Bundle();
			b.putLong("id", bowlerID);
			b.putLong("tourn", id);
			b.putString("title", cursor.getString(0)+" Statistics");
			mBowlerTournamentInfo.setArguments(b);

			if(frame != null){
				ft.replace(R.id.frameOne, mBowlersTournamentGames);	
				ft.replace(R.id.frameTwo, mBowlerTournamentInfo);
			}else
				ft.replace(R.id.frameOne, mBowlersTournamentGames);
			ft.addToBackStack(null);
			ft.commit();
		}
		cursor.close();
	}

	@Override
	public void onTournamentGameSelected(long id){
		ft = getSupportFragmentManager().beginTransaction();
		Fragment game = new Game();
		final Bundle args = new Bundle();
		args.putLong("id", id);
		game.setArguments(args);
		if(frame != null){
			ft.replace(R.id.frameTwo, game);
			ft.addToBackStack(null);
			ft.commit();
		}else{
			ft.replace(R.id.frameOne, game);
			ft.addToBackStack(null);
			ft.commit();
		}
	}

	@Override
	public void onGameSelected(long id){
		ft = getSupportFragmentManager().beginTransaction();
		Fragment game = new Game();
		final Bundle args = new Bundle();
		args.putLong("id", id);
		game.setArguments(args);
		if(frame != null){
			ft.replace(R.id.frameTwo, game);
			ft.addToBackStack(null);
			ft.commit();
		}else{
			ft.replace(R.id.frameOne, game);
			ft.addToBackStack(null);
			ft.commit();
		}
	}
	
	@Override
	public void onUpgradeSelected(int pos){
		SecureRandom rand;
		try {
			rand = SecureRandom.getInstance("SHA1PRNG");
			String s = Integer.valueOf(rand.nextInt()).toString();

			// hashed random value used as the purchase payload
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			byte[] result =  sha.digest(s.getBytes());
			 hex = hexEncode(result);

			switch(pos){
			case 0:
				if(!App.sections.contains(getResources().getString(R.string.pugd))){
					try {
						Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
								"subscription_unlock", "subs", hex);
						PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
						// The purchase flow starts only on response code 0. Its result comes back
						// to onActivityResult under the matching request code.
						if(buyIntentBundle.getInt("RESPONSE_CODE") == 0)
							startIntentSenderForResult(pendingIntent.getIntentSender(),
									5, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
									Integer.valueOf(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(this, "Already purchased", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				if(!App.sections.contains(getResources().getString(R.string.ms))){
					try {
						Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
								"monthly_sub", "subs", hex);
						PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
						if(buyIntentBundle.getInt("RESPONSE_CODE") == 0)
							startIntentSenderForResult(pendingIntent.getIntentSender(),
									6, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
									Integer.valueOf(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(this, "Already purchased", Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				if(!App.sections.contains(getResources().getString(R.string.ra))){
					try {
						Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(),
								"remove_ads", "inapp", hex);
						PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
						if(buyIntentBundle.getInt("RESPONSE_CODE") == 0)
							startIntentSenderForResult(pendingIntent.getIntentSender(),
									7, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
									Integer.valueOf(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					Toast.makeText(this, "Already purchased", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode){
		case 5:
		case 6:
		case 7:
			data.getIntExtra("RESPONSE_CODE", 0);
			String data1 = data.getStringExtra("INAPP_PURCHASE_DATA");
			data.getStringExtra("INAPP_DATA_SIGNATURE");

			if (resultCode == RESULT_OK && data1 != null) {
				try {
					final JSONObject jo = new JSONObject(data1);

					final String sku = jo.getString("productId");
					final String payload = jo.getString("developerPayload");

					// A payload that does not match leaves App.sections unchanged and shows no
					// message.
					if(hex.equals(payload)){
						if(App.sections == null)
							App.sections = new ArrayList<String>();

						if(!App.sections.contains(sku)){
							App.sections.add(sku);
						}
					}

				}
				catch (JSONException e) {

					Toast.makeText(this, "Error reading purchase", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}
			break;
			
		case 9874:
			if(resultCode == RESULT_OK){
				ft = getSupportFragmentManager().beginTransaction();
				DialogFragment df = new VideoNameDialog();
				Bundle b = new Bundle();
				b.putLong("id", bowlerID);
				b.putString("uri", data.getData().toString());
				df.setArguments(b);
				df.show(ft, null);
			}
			break;

		}
	}
	
	 /**
	  * Writes each byte as two lowercase hex digits, high nibble first. For byte 0xA7 (-89 as a
	  * Java byte), b & 0xf0 gives 0xA0, and shifting it right by 4 gives 10, which is 'a'; b &
	  * 0x0f gives 7. The output is "a7". Masking before the shift keeps the sign bits out of the
	  * index.
	  */
	 private static String hexEncode(byte[] aInput) {
		    StringBuilder result = new StringBuilder();
		    char[] digits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
		        'a', 'b', 'c', 'd', 'e', 'f' };
		    
		    for (int idx = 0; idx < aInput.length; ++idx) {
		    	byte b = aInput[idx];
		    	
		        result.append(digits[(b & 0xf0) >> 4]);
		        result.append(digits[b & 0x0f]);
		    }
		    return result.toString();
		  }

	@Override
	public void onBallClick(long id) {
		ft = getSupportFragmentManager().beginTransaction();

		if(frame != null){
			
			if(ballList != null && ballList.isAdded())
				getSupportFragmentManager().popBackStack();
			
			ballList = new BallInfoFragment();
			Bundle b = new Bundle();
			b.putLong("id", id);
			ballList.setArguments(b);
			ft.replace(R.id.frameTwo, ballList);			
			ft.addToBackStack(null);
			ft.commit();
		}else{
			ballList = new BallInfoFragment();
			Bundle b = new Bundle();
			b.putLong("id", id);
			ballList.setArguments(b);
			ft.replace(R.id.frameOne, ballList);				
			ft.addToBackStack(null);
			ft.commit();
		}		
	}
	
	@Override
	public void onVideoClicked(String uri){
		if(frame != null){
			if(vf != null){
				vf.changeVideo(uri);
			}
		}else{
			ft = getSupportFragmentManager().beginTransaction();
			Fragment videoFragment = new VideoFragment();
			Bundle b = new Bundle();
			b.putString("uri", uri);
			vf = (VideoFragment)videoFragment;
			videoFragment.setArguments(b);
			ft.replace(R.id.frameOne, videoFragment);
			ft.addToBackStack(null);
			ft.commit();
		}
	}
	
	public VideoFragment vf;
	
	/**
	 * Multi-choice action mode for listView. It tracks the checked row ids in mCheckedItems from
	 * creation until the mode is destroyed, and shows the checked count in a custom title view.
	 */
	public class ModeCallBack implements AbsListView.MultiChoiceModeListener{
		
		ArrayList<Long> mCheckedItems;
		View mSelectView;
		TextView mSelectedCount;

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Delete removes every checked bowler by id. Add ball with more than one selection
			// only shows a toast. Otherwise it stores the single id under a shared preference so
			// it outlives this callback, drops the entry form and pushes the manufacturers list.
			// The mode is finished in every case.
			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			final SharedPreferences.Editor edit = pref.edit();
			
			if(item.getItemId() == R.id.bowler_delete){
				for(int i = 0; i < mCheckedItems.size(); i++){
					long id = mCheckedItems.get(i);
					context.getContentResolver().delete(BowlersDB.CONTENT_URI, "_id="+id, null);
				}
				
			}else if(item.getItemId() == R.id.bowler_add_ball){
				
				if(mCheckedItems.size() > 1)
					Toast.makeText(context, "Can only add bowling balls to one bowler at a time", Toast.LENGTH_SHORT).show();
				else{
					edit.putLong("bowler selected for ball", mCheckedItems.get(0)).commit();
					ListFragment lf = new ManufacturersList();
					ft = getSupportFragmentManager().beginTransaction();
					// Removing newFragment in the same transaction clears the form out of the
					// layout when the list replaces frameOne.
					ft.remove(newFragment);
					ft.replace(R.id.frameOne, lf);
					ft.addToBackStack(null);
					ft.commit();
				}
			}

			mode.finish();
			return true;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			getMenuInflater().inflate(R.menu.bowler_action_menu, menu);
			if(mSelectView == null){
				mSelectView = (ViewGroup)LayoutInflater.from(Bowlers.this).inflate(R.layout.select_count_layout, null);
				mSelectedCount = (TextView)mSelectView.findViewById(R.id.count_tv);
			}
			
			if(mCheckedItems == null)
				mCheckedItems = new ArrayList<Long>();
			
			mode.setCustomView(mSelectView);
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Dropping the list makes the next mode start with no ids left over from this one.
			mCheckedItems = null;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			
			if(mSelectView == null){
				mSelectView = (ViewGroup)LayoutInflater.from(Bowlers.this).inflate(R.layout.select_count_layout, null);
				mSelectedCount = (TextView)mSelectView.findViewById(R.id.count_tv);
			}
			
			if(mCheckedItems == null)
				mCheckedItems = new ArrayList<Long>();
			
			return true;
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position,
				long id, boolean checked) {
			
			// The displayed count comes from the ListView's checked count, not from the size of
			// mCheckedItems.
			int count = listView.getCheckedItemCount();
			mSelectedCount.setText(String.valueOf(count));
			
			if(checked){
				mCheckedItems.add(id);
			}else{
				// Boxing to Long selects remove(Object), which removes by value; a plain long
				// argument would be narrowed to remove(int) and remove by position.
				mCheckedItems.remove(Long.valueOf(id));
			}
		}
		
	}
	
	/**
	 * Takes a content uri in params[0], decodes it into a bitmap and writes it to the app-private
	 * imageDir as "<id>profile.jpg". For id 12 that is "12profile.jpg". The data is compressed as
	 * PNG, where the quality value 100 has no effect. Only on successful compression is the file's
	 * absolute path stored in contact_uri for that row. A null or empty uri does nothing and
	 * leaves bowlerCreatedId unchanged.
	 */
	public class SaveImage extends AsyncTask<String, Void, Void>{
		
		@Override
		protected Void doInBackground(String...params){
			String uri = params[0];
			
			if(uri != null && !uri.equals("")){
				ContextWrapper cw = new ContextWrapper(Bowlers.this);
				File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
				File mypath = new File(directory, String.valueOf(bowlerCreatedId)+"profile.jpg");
				
				try {
					FileOutputStream fos = new FileOutputStream(mypath);
					final InputStream in = getContentResolver().openInputStream(Uri.parse(uri));
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					if(bitmap != null){
						if(bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)){
							ContentValues values = new ContentValues();
							values.put("contact_uri", mypath.getAbsolutePath());
					    	getContentResolver().update(BowlersDB.CONTENT_URI, values, 
					    			"_id="+bowlerCreatedId, null);
						}
					}
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Reset after each attempt with a non-empty uri, including failed ones, so a later
				// run does not reuse the old row id.
				bowlerCreatedId = 0;
			}

			return null;
		}
	}

}
