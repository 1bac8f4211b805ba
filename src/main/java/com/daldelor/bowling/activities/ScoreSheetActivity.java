/*
 * Runs the bowling score sheet screen. It puts FullGameFrag in the content area and swaps the left
 * drawer between a bowler list and a team list according to the mode spinner. Most dialog and
 * drawer callbacks land here: dialogs open with arguments taken from FullGameFrag's current frame,
 * game, bowler or team, and their answers are passed back into it. The activity also binds to the
 * in-app billing service, whose owned purchases are merged into the shared App.sections list that
 * unlocks the team and baker modes. The gameType field follows the spinner and decides which
 * checks the menu and selection callbacks apply.
 */
package com.daldelor.bowling.activities;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.daldelor.bowling.BowlersListFragment;
import com.daldelor.bowling.GameHelp;
import com.daldelor.bowling.R;
import com.daldelor.bowling.TeamsFragment;
import com.daldelor.bowling.TeamsFullFragment;
import com.daldelor.bowling.adapters.App;
import com.daldelor.bowling.dialogs.AccuracyDialog;
import com.daldelor.bowling.dialogs.FoulDialog;
import com.daldelor.bowling.dialogs.NewIndividualGameDialog;
import com.daldelor.bowling.dialogs.PocketDialog;
import com.daldelor.bowling.dialogs.SeasonType;
import com.daldelor.bowling.dialogs.SelectBowlerDialog;
import com.daldelor.bowling.dialogs.SplitDialog;
import com.daldelor.bowling.dialogs.TeamBakerListDialog;
import com.daldelor.bowling.dialogs.UpgradeDialog;
import com.daldelor.bowling.dialogs.UpgradeListDialog;
import com.daldelor.bowling.fragments.FullGameFrag;
import com.daldelor.bowling.objects.Bowler;
import com.daldelor.bowling.objects.Game;
import com.daldelor.bowling.views.Frame;

import java.util.ArrayList;
import java.util.List;

/**
 * Almost every implemented callback forwards its answer into mFullGameFrag; editBowler and
 * onAddToTeam have empty bodies.
 */
public class ScoreSheetActivity extends ActionBarActivity implements PocketDialog.OnPocketClick, FullGameFrag.GameCallbacks, TeamBakerListDialog.OnTeamBakerBowlerClicked, BowlersListFragment.GameListClick, TeamsFragment.OnTeamSelected, FoulDialog.OnMissSelected, SplitDialog.OnSplitCheck, TeamsFullFragment.OnTeamBowlerSelected, SelectBowlerDialog.OnBowlerSelectedDialog, BowlersListFragment.EditBowler, NewIndividualGameDialog.OnStartNewIndividualGameClick, TeamsFragment.OnAddToTeam, AccuracyDialog.OnBoardSelected, UpgradeListDialog.OnUpgradeSelected {

	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Reassigned to a fresh transaction before each replace or dialog show, because a
	 * FragmentTransaction can be committed only once.
	 */
	FragmentTransaction ft;
	/**
	 * Created once in onCreate and never replaced, so every callback reads and changes game state
	 * through this one instance.
	 */
	FullGameFrag mFullGameFrag;
	/**
	 * Starts as individual and changes only when the spinner listener accepts a mode; a refused
	 * mode leaves it unchanged.
	 */
	int gameType = Game.INDIVIDUAL_GAME;
	/**
	 * Set by mServiceConn when billing connects and cleared when it disconnects.
	 */
	IInAppBillingService mService;
	/**
	 * Default preferences; onStartNewGameClick stores the chosen season id here.
	 */
	SharedPreferences pref;
	SharedPreferences.Editor edit;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_menu_layout);
		
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		edit = pref.edit();
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		// Binding is asynchronous: purchases arrive later in mServiceConn, so App.sections can
		// still lack them when the spinner first fires.
		bindService(getExplicitIapIntent(),
				mServiceConn, BIND_AUTO_CREATE);
		
		// Final so the listener can push the selection back to row 0 when a locked mode is picked.
		final Spinner mode = (Spinner) findViewById(R.id.modes);
					
		// Show the full game score sheet in the content area
		ft = getSupportFragmentManager().beginTransaction();
		mFullGameFrag = new FullGameFrag();
		ft.replace(R.id.content_frame, mFullGameFrag)
				.commit();

		// Initializing spinner selector
		ArrayAdapter<CharSequence> modesAdapter = ArrayAdapter
				.createFromResource(getApplicationContext(), R.array.action_bar_spinner,
						android.R.layout.simple_spinner_dropdown_item);

		// use default spinner item and add our custom resource for dropdown
		// items
		modesAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

		
		mode.setAdapter(modesAdapter);

		// With ArrayAdapter the row id equals its position, so id 0 is individual, 1 team and 2
		// baker. The last two are allowed only when App.sections holds either bu or pu.
		mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Either string in App.sections unlocks both the team and baker rows.
				String bu = getResources().getString(R.string.ms);
				String pu = getResources().getString(R.string.pugd);
				
				if (id == 0) {

					gameType = Game.INDIVIDUAL_GAME;

					// The fragment learns the new type first, then the drawer is replaced with a
					// bowler list.
					mFullGameFrag.onGameTypeChanged(Game.INDIVIDUAL_GAME);

					ft = getSupportFragmentManager().beginTransaction();

					BowlersListFragment blf = new BowlersListFragment();
					Bundle b = new Bundle();
					b.putBoolean("fromTeam", false);
					b.putBoolean("fromGame", true);

					blf.setArguments(b);

					ft.replace(R.id.left_drawer, blf)
							.commit();
					// Zero clears the team, just as the other branches clear the bowler with
					// onBowlerChanged(0).
					mFullGameFrag.onTeamChanged(0);

				} else if (id == 1 && (App.sections.contains(bu) || App.sections.contains(pu))) {

					// Team and baker modes set up the same TeamsFragment drawer; they differ only
					// in gameType, which onTeamSelected and the menu checks read.
					gameType = Game.TEAM_GAME;

					mFullGameFrag.onGameTypeChanged(Game.TEAM_GAME);
					mFullGameFrag.onBowlerChanged(0);

					ft = getSupportFragmentManager().beginTransaction();

					TeamsFragment tf = new TeamsFragment();
					Bundle b = new Bundle();
					b.putBoolean("game", true);

					tf.setArguments(b);

					ft.replace(R.id.left_drawer, tf)
							.commit();
				} else if (id == 2 && (App.sections.contains(bu) || App.sections.contains(pu))) {

					gameType = Game.BAKER_GAME;

					mFullGameFrag.onGameTypeChanged(Game.BAKER_GAME);
					mFullGameFrag.onBowlerChanged(0);

					ft = getSupportFragmentManager().beginTransaction();

					TeamsFragment tf = new TeamsFragment();
					Bundle b = new Bundle();
					b.putBoolean("game", true);

					tf.setArguments(b);

					ft.replace(R.id.left_drawer, tf)
							.commit();
				} else {
					// Reached for a locked row or any other id. It shows the upgrade dialog and
					// forces row 0, which runs the individual branch when the selection changes.
					ft = getSupportFragmentManager().beginTransaction();
					DialogFragment df = new UpgradeDialog();		
					df.show(ft, null);
					mode.setSelection(0, true);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Row 0 sets up the individual drawer at start; that branch never reads App.sections,
		// which may still be null here.
		mode.setSelection(0, true);

		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// Both drawer events blank the title, since the spinner shows the mode, and invalidate the
		// menu so onCreateOptionsMenu runs again.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,toolbar,
				R.string.drawer_open, R.string.drawer_close) {
			public void onDrawerClosed(View view) {
				getSupportActionBar().setTitle("");
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				getSupportActionBar().setTitle("");
				invalidateOptionsMenu();
			}
		};

		// Posted so the toggle icon is synced after the layout has restored the drawer's open or
		// closed state.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});

		mDrawerLayout.setDrawerListener(mDrawerToggle);
		
		// Makes sure the list exists before the team or baker checks call contains on it.
		if(App.sections == null)
			App.sections = new ArrayList<String>();
	}
	
	/**
	 * Resolves the billing bind action to the first service that answers it and returns an
	 * explicit intent for that component, because binding needs an explicit intent. It returns
	 * null when no service matches.
	 */
	private Intent getExplicitIapIntent(){
		
		Intent iapIntent = null;
		PackageManager pm = getPackageManager();
		Intent implicitIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		List<ResolveInfo> resolveInfos = pm.queryIntentServices(implicitIntent,0);
		if(resolveInfos == null || resolveInfos.size() == 0){
			return iapIntent;
		}
		ResolveInfo serviceInfo = resolveInfos.get(0);
		String packageName = serviceInfo.serviceInfo.packageName;
		String className = serviceInfo.serviceInfo.name;
		ComponentName component = new ComponentName(packageName, className);
		iapIntent = new Intent();
		iapIntent.setComponent(component);
		return iapIntent;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.full_game_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
			
		if(itemId == R.id.add_season){
			ft = getSupportFragmentManager().beginTransaction();
			DialogFragment df = new SeasonType();
			df.show(ft, null);
		}else if(itemId == R.id.new_name){
			// A new game needs its subject chosen first: a bowler in individual mode or a team in
			// team mode. Baker mode needs a team with at least one bowler and goes through the
			// baker list dialog, whose answer comes back in onBakerBowlersSelected.
			if(gameType == Game.INDIVIDUAL_GAME){
				if(mFullGameFrag.getCurrentBowler() != null)
					onShowNewGameDialog();
				else{
					Toast.makeText(this, "Please select a bowler first", Toast.LENGTH_SHORT).show();
				}
			}else if(gameType == Game.TEAM_GAME){
				if(mFullGameFrag.getCurrentTeam() != null)
					onShowNewGameDialog();
				else{
					Toast.makeText(this, "Please select a team first", Toast.LENGTH_SHORT).show();
				}
			}else if(gameType == Game.BAKER_GAME){
				if(mFullGameFrag.getCurrentTeam() != null){
					if(mFullGameFrag.getCurrentTeam().getTeamBowlers().size() > 0)
						onShowTeamBakerListDialog();
					else{
						Toast.makeText(this, "No bowlers in team", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "Select a team", Toast.LENGTH_SHORT).show();
				}
			}
		}else if(itemId == R.id.strike){
			// The strike is not scored here; the pocket dialog opens with buttonClick true, and
			// onPocketClick calls handleStrike when its strikeButtonClick flag is set.
			if(mFullGameFrag.isStrikeEnabled()){
				onShowPocketDialog(true);
			}
		}else if(itemId == R.id.spare){
			if(mFullGameFrag.isSpareEnabled()){
				mFullGameFrag.handleSpare();
			}
		}else if(itemId == R.id.miss){
			if(mFullGameFrag.isMissEnabled()){
				// The miss is recorded only when FoulDialog answers through onMissSelected.
				ft = getSupportFragmentManager().beginTransaction();
				DialogFragment foul = new FoulDialog();
				foul.show(ft, null);
			}
		}else if(itemId == R.id.split){
			if(mFullGameFrag.isSplitEnabled()){
				// A current game is needed, plus either a current bowler or, in baker mode, a
				// current team.
				if(mFullGameFrag.getCurrentBowler() != null && mFullGameFrag.getCurrentGame() != null){
					onShowSplitDialog();
				}else if(mFullGameFrag.getCurrentGame() != null && mFullGameFrag.getGameType() == Game.BAKER_GAME &&
						mFullGameFrag.getCurrentTeam() != null){
					onShowSplitDialog();
				}
			}
		}else if(itemId == R.id.help){
			Intent i = new Intent(this, GameHelp.class);
			startActivity(i);
		}else if(itemId == R.id.upgrade){
			ft = getSupportFragmentManager().beginTransaction();
			DialogFragment df = new UpgradeListDialog();
			df.show(ft, null);
		}
		else if (!mDrawerToggle.onOptionsItemSelected(item)) {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}	

	@Override
	public void onPocketClick(boolean result, int frame, int part, boolean strikeButtonClick) {

		// Taken before handleStrike runs, so the pocket colour goes on the frame that was current
		// when the dialog answered.
		Frame lastFrame = mFullGameFrag.getCurrentFrame();
		
		if(strikeButtonClick){
			mFullGameFrag.handleStrike();
		}
		
		// A pocket hit colours the given part; otherwise the background is reset to normal and
		// then marked selected again.
		if (result) {
			lastFrame.changeColorForPocket(part);
		} else {
			lastFrame.changeBackgroundNormal();
			lastFrame.changeBackgroundSelected();
		}		
	}

	@Override
	public void onShowBowlersDialog(int dialogType) {
	
		ft = getSupportFragmentManager().beginTransaction();
		
		DialogFragment bowlersDF = new SelectBowlerDialog();
		
		Bundle b = new Bundle();
		// Both values are read without null checks, so this needs a current game and a current
		// team.
		b.putInt("gameType", mFullGameFrag.getCurrentGame().getGameType());
		b.putLong("teamId", mFullGameFrag.getCurrentTeam().getTeamId());
		bowlersDF.setArguments(b);
		
		bowlersDF.show(ft, null);
	}
	
	@Override
	public void onShowAccuracyDialog(int board, int start, int end) {
		
		ft = getSupportFragmentManager().beginTransaction();
		DialogFragment df = new AccuracyDialog();
		Bundle b = new Bundle();
		b.putInt("board", board);
		b.putInt("begin", start);
		b.putInt("end", end);
		
		// Zero is sent for a missing bowler or team, so the dialog always receives both keys; the
		// frame and game must be set.
		if(mFullGameFrag.getCurrentBowler() != null){
			b.putLong("id", mFullGameFrag.getCurrentBowler().getBowlerId());
		}else{
			b.putLong("id", 0);
		}
		
		if(mFullGameFrag.getCurrentTeam() != null){
			b.putLong("teamId", mFullGameFrag.getCurrentTeam().getTeamId());
		}else{
			b.putLong("teamId", 0);
		}
		
		b.putInt("frame", mFullGameFrag.getCurrentFrame().getFrame());
		b.putLong("gameId", mFullGameFrag.getCurrentGame().getGameID());
		
		df.setArguments(b);
		// Not cancelable, so back presses and outside taps cannot dismiss it.
		df.setCancelable(false);
		df.show(ft, null);
	}

	public void onShowSplitDialog(){
		ft = getSupportFragmentManager().beginTransaction();
		
		DialogFragment splitDF = new SplitDialog();
		Bundle b = new Bundle();
		
		// The frame holds the pins knocked down; the dialog takes the pins left standing.
		ArrayList<Integer> pinsUp = new ArrayList<Integer>();
		// Example: if pins 1, 2 and 4 fell in the current part, pinsUp becomes 3, 5, 6, 7, 8, 9
		// and 10.
		for(int i = 1; i <= 10; i++)
			if(!mFullGameFrag.getCurrentFrame().getPinsForPart(mFullGameFrag.getCurrentFrame().getCurrentPart()).contains(i))
				pinsUp.add(i);
		b.putIntegerArrayList("pinsUp", pinsUp);
		b.putInt("frame", mFullGameFrag.getCurrentFrame().getFrame());
		splitDF.setArguments(b);
		
		splitDF.show(ft, null);
	}
	
	public void onShowNewGameDialog(){
		ft = getSupportFragmentManager().beginTransaction();
		DialogFragment df = new NewIndividualGameDialog();
		df.show(ft, null);
	}
	
	public void onShowTeamBakerListDialog(){
		// Checked again here because this can also be called directly, not only from the menu
		// check.
		if(mFullGameFrag.getCurrentTeam() != null){	
			ft = getSupportFragmentManager().beginTransaction();
			DialogFragment df = new TeamBakerListDialog();
			Bundle b = new Bundle();
			b.putLong("teamId", mFullGameFrag.getCurrentTeam().getTeamId());
			df.setArguments(b);
			df.show(ft, null);
		}else{
			Toast.makeText(this, "Select a team first", Toast.LENGTH_SHORT).show();
		}		
	}
	
	@Override
	public void onShowPocketDialog(boolean buttonClick) {
		
		ft = getSupportFragmentManager().beginTransaction();
		
		Bundle b = new Bundle();
		b.putInt("frame", mFullGameFrag.getCurrentFrame().getFrame());
		b.putInt("part", mFullGameFrag.getCurrentFrame().getCurrentPart());
		// onPocketClick later gets a strikeButtonClick flag, and that flag decides whether
		// handleStrike runs.
		b.putBoolean("button", buttonClick);
		b.putLong("gameId", mFullGameFrag.getCurrentGame().getGameID());
		
		DialogFragment df = new PocketDialog();
		
		df.setArguments(b);
		// Not cancelable, so the pocket choice cannot be skipped by tapping outside or pressing
		// back.
		df.setCancelable(false);
		df.show(ft, null);
		
	}
	
	@Override
	public void onBakerBowlersSelected(ArrayList<Long> ids) {
		// Stores the chosen baker bowler ids on the current team and then opens the new game
		// dialog. The team must still be current.
		mFullGameFrag.getCurrentTeam().setBakerBowlers(ids);
		onShowNewGameDialog();
	}

	@Override
	public void bowlerClicked(long id) {
		// The game in progress is saved before the switch; the team is cleared so the new
		// selection stands alone.
		mFullGameFrag.saveGame();
		mFullGameFrag.onTeamChanged(0);
		mFullGameFrag.onBowlerChanged(id);
		
	}

	
	
	@Override
	public void onTeamSelected(long id) {
		// Saves the game, clears the bowler and sets the team. Baker mode only tells the fragment
		// about the baker team. Other modes put the team's bowler list on the back stack, so back
		// returns to the team list.
		mFullGameFrag.saveGame();
		mFullGameFrag.onBowlerChanged(0);
		mFullGameFrag.onTeamChanged(id);
		if(gameType == Game.BAKER_GAME){
			mFullGameFrag.onBakerTeamChanged(id);
		}else{
			Fragment mTeamBowlersList = new TeamsFullFragment();
			
			Bundle b = new Bundle();
			b.putLong("teamId", id);
			b.putBoolean("fromGame", true);
			mTeamBowlersList.setArguments(b);
			
			ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.left_drawer, mTeamBowlersList)
			.addToBackStack(null).commit();
		}
	}
	
	@Override
	public void onMissSelected(boolean miss) {
		mFullGameFrag.handleMiss(miss);
	}

	@Override
	public void onSplitCheck(int frame) {
		mFullGameFrag.getCurrentFrame().setSplit();
	}
	
	@Override
	public void onTeamBowlerSelected(long id) {
		mFullGameFrag.onTeamBowlerChanged(id);
		
	}

	@Override
	public void onBowlerSelectedDialog(long id) {
		// Built from the id and then placed on frames according to the current mode.
		Bowler b = new Bowler(this, id);
		
		if(gameType == Game.TEAM_GAME){		
			// Frames are read by frame number. A team bowler picked at frame 4 takes frames 4
			// through 10.
			for(int i = mFullGameFrag.getCurrentFrame().getFrame(); i <= 10; i++){
				Frame frame = mFullGameFrag.getFrames().get(i);
				frame.setBowlerForFrame(b);
			}
		}else if(gameType == Game.BAKER_GAME){
			Frame frame = mFullGameFrag.getCurrentFrame();
			// Baker frames 1 to 5 pair with the frame five later (1 with 6, 5 with 10), so one
			// choice fills both. Frames 6 to 9 set only themselves.
			if(frame.getFrame() == 1){
				frame.setBowlerForFrame(b);
				mFullGameFrag.getFrames().get(6).setBowlerForFrame(b);
			}else if(frame.getFrame() == 2){
				frame.setBowlerForFrame(b);
				mFullGameFrag.getFrames().get(7).setBowlerForFrame(b);
			}else if(frame.getFrame() == 3){
				frame.setBowlerForFrame(b);
				mFullGameFrag.getFrames().get(8).setBowlerForFrame(b);
			}else if(frame.getFrame() == 4){
				frame.setBowlerForFrame(b);
				mFullGameFrag.getFrames().get(9).setBowlerForFrame(b);
			}else if(frame.getFrame() == 5){
				frame.setBowlerForFrame(b);
				mFullGameFrag.getFrames().get(10).setBowlerForFrame(b);
			}else if(frame.getFrame() == 10){
				// In frame 10 a tap on the extra name sets the extra bowler instead of the frame's
				// bowler.
				if(frame.wasExtraNameClicked()){
					frame.setExtraBowler(b);
				}else{
					frame.setBowlerForFrame(b);
				}
			}else{
				frame.setBowlerForFrame(b);
			}
		}		
	}

	@Override
	public void editBowler(long id) {
	
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Releases the billing binding made in onCreate.
		if(mServiceConn != null){
			unbindService(mServiceConn);
		}
	}
	
	/**
	 * On connect it queries owned subscriptions and owned one-time items, then adds each
	 * identifier not already in App.sections.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		   @Override
		   public void onServiceDisconnected(ComponentName name) {
		       mService = null;
		   }

		   @Override
		   public void onServiceConnected(ComponentName name, 
		      android.os.IBinder service) {
		       mService = IInAppBillingService.Stub.asInterface(service);
		       try {
		    	   
		    	   // Billing API version 3 with a null continuation token, so only the first page
		    	   // of each purchase type is read.
		    	   Bundle ownedItems = mService.getPurchases(3, getPackageName(), "subs", null);
		    	   Bundle ownedPurch = mService.getPurchases(3, getPackageName(), "inapp", null);
		    	   
		    	   // Zero is the billing success code. Any other code shows a toast and adds
		    	   // nothing from that query; the two queries are checked separately.
		    	   int response = ownedItems.getInt("RESPONSE_CODE");
		    	   if (response == 0) {
		    	       if(App.sections == null)
		    	    	   App.sections = new ArrayList<String>();
		    		   
		    	       ArrayList<String> subs = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");    
		    	       for (String sku : subs) {
		    			   if(!App.sections.contains(sku))
		    	                App.sections.add(sku);
		    	       }
		    	   } else{
		    		   Toast.makeText(ScoreSheetActivity.this, "Could not get purchases, some features might not work", Toast.LENGTH_SHORT).show();
		    	   }
		    	   
		    	   if (ownedPurch.getInt("RESPONSE_CODE") == 0){
		    	       if(App.sections == null)
		    	    	   App.sections = new ArrayList<String>();
	    		   
		    	       ArrayList<String> apps = ownedPurch.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
		    	       for (String sku : apps) {
		    	           if(!App.sections.contains(sku))
		    	                App.sections.add(sku);
		    	       }
		    	   }else{
		    		   Toast.makeText(ScoreSheetActivity.this, "Could not get purchases, some features might not work", Toast.LENGTH_SHORT).show();
		    	   }
		    	   
				} catch (RemoteException e) {
					Toast.makeText(ScoreSheetActivity.this, "Could not get purchases, some features might not work", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
		   }
		  
		};

		@Override
		public void onStartNewGameClick(long tournId, long seasId) {
			// commit writes the season synchronously before the fragment starts the tournament
			// game in the current mode.
			pref.edit().putLong("selected_season", seasId).commit();
			mFullGameFrag.onTournamentSelected(tournId, gameType);
		}

		@Override
		public void onAddToTeam(long id) {
			
		}

		@Override
		public void onBoardSelected(int beginBoard, int endBoard) {
			// Stores the chosen board range on the current frame.
			mFullGameFrag.getCurrentFrame().setIndices(beginBoard, endBoard);
		}

		@Override
		public void onUpgradeSelected(int pos) {
			// Rows follow R.array.ugdlist, bought as in Bowlers; the store may answer with no buy intent.
			String[] skus = {getString(R.string.pugd), getString(R.string.ms), getString(R.string.ra)};
			try {
				// Rows 0 and 1 are bought as subscriptions and row 2 as a one-time item. The
				// request code is 5 plus the row, so row 2 sends 7.
				PendingIntent pi = mService.getBuyIntent(3, getPackageName(), skus[pos], pos < 2 ? "subs" : "inapp", null).getParcelable("BUY_INTENT");
				if(pi != null)
					startIntentSenderForResult(pi.getIntentSender(), 5 + pos, new Intent(), 0, 0, 0);
				else
					Toast.makeText(this, "Purchase not available", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				// Any exception from the billing call or from starting the purchase is only
				// printed.
				e.printStackTrace();
			}
		}
	
}
