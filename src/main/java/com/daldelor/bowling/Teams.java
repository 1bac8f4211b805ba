/*
 * Runs the team screen in a one-pane or two-pane layout, told apart by whether frameTwo exists.
 * The team list sits in frameOne. Choosing a team opens its bowlers, and on tablets its statistics
 * too. Choosing a bowler looks up the name and shows a statistics-type dialog, whose answer either
 * opens team statistics directly or goes through a season dialog first. Fields carry state between
 * these callbacks, and the visible flag decides whether the one-pane menu shows add_team.
 */
package com.daldelor.bowling;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.daldelor.bowling.activities.ScoreSheetActivity;
import com.daldelor.bowling.activities.TelemetryActivity;
import com.daldelor.bowling.dialogs.SeasonsDialog;
import com.daldelor.bowling.dialogs.StatTypeDialog;
import com.daldelor.bowling.providers.BowlersDB;
import com.daldelor.bowling.providers.Games;
import com.daldelor.bowling.providers.TeamsDB;

public class Teams extends ActionBarActivity implements TeamsFragment.OnTeamSelected,
TeamsFragment.OnAddToTeam, BowlersListFragment.GameListClick,
TeamsFullFragment.OnTeamBowlerSelected, StatTypeDialog.OnTypeSelected,
SeasonsDialog.OnSeasonSelected, BowlersListFragment.EditBowler, View.OnClickListener{

	/**
	 * Whether add_team shows in the one-pane menu. It is cleared when another fragment covers the
	 * team list, and set again when a new team is saved or the back stack empties.
	 */
	boolean visible;

	/**
	 * A single entry form instance. On tablets it sits in frameTwo; on phones it is pushed into
	 * frameOne. Team and bowler transactions remove it.
	 */
	Fragment teamEntryFrag = new TeamEntryFragment();
	ListFragment teamsListFragment;
	Fragment teamInfo;
	Fragment infoFrag;
	FrameLayout frameTwo = null;
	Button mBowler;
	Button mTeams;
	Button mScoreSheet;
	Button mTelemetry;
	FragmentTransaction ft;
	/**
	 * teamID, bowlerID and bowlerName are set by onTeamSelected and onTeamBowlerSelected and later
	 * read by onTypeSelected and onSeasonSelected. Those two therefore rely on a team and a bowler
	 * having been chosen first.
	 */
	long teamID, fullTeamId, bowlerID, teamSelected, teamEdited,bowlerInfoId;
	String bowlerName;
	Fragment individual;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.team_layout);
		
		Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        
		teamsListFragment = new TeamsFragment();

		Bundle b = new Bundle();
		b.putBoolean("game", false);
		teamsListFragment.setArguments(b);

		mBowler = (Button)findViewById(R.id.bowlers_btn);
		mTeams = (Button)findViewById(R.id.teams_btn);
		mScoreSheet = (Button)findViewById(R.id.sheet_btn);
		mTelemetry = (Button)findViewById(R.id.tel_btn);

		mBowler.setOnClickListener(this);
		mTeams.setOnClickListener(this);
		mScoreSheet.setOnClickListener(this);
		mTelemetry.setOnClickListener(this);

		mTeams.setActivated(true);

		// frameTwo only exists in the two-pane (tablet) layout
		frameTwo = (FrameLayout)findViewById(R.id.frameTwo);
		// Both panes are set in one transaction without a back stack entry, so Back from this
		// first state leaves the activity.
		ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frameOne, teamsListFragment);
		if(frameTwo != null){
			
			visible = false;
			ft.replace(R.id.frameTwo, teamEntryFrag);
		}else
			visible = true;
		ft.commit();

		// One-pane: once Back (or a pop) brings the team list back, add_team shows again.
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				if(frameTwo == null && getSupportFragmentManager().getBackStackEntryCount() == 0){
					visible = true;
					invalidateOptionsMenu();
				}
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean ret = true;
		switch (item.getItemId()) {
		// Home is consumed with no action.
		case android.R.id.home:
			break;
		case R.id.add_team:
			// On tablets the form already sits in frameTwo, so only the one-pane layout pushes it.
			if(frameTwo == null){
				ft = getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.frameOne, teamEntryFrag);
				// Adding it to the back stack lets Back return to the list, and the listener in
				// onCreate then shows add_team again.
				ft.addToBackStack(null).commit();
				visible = false;
				invalidateOptionsMenu();
			}
			break;
		case R.id.team_help:
			Intent i = new Intent(this, TeamHelp.class);
			startActivity(i);
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if(frameTwo == null){
			getMenuInflater().inflate(R.menu.team_menu, menu);

			MenuItem item = menu.findItem(R.id.add_team);

			// onCreateOptionsMenu runs again after each invalidateOptionsMenu call, so this keeps
			// the item in step with the visible flag.
			if(visible)
				item.setVisible(true);
			else
				item.setVisible(false);
		}else
			getMenuInflater().inflate(R.menu.team_tablet_menu, menu);

		return true;
	}

	@Override
	public void onResume(){
		super.onResume();
		// Resets the tab buttons whenever the activity returns, because onClick activates another
		// tab just before leaving.
		mBowler.setActivated(false);
		mTeams.setActivated(true);
		mScoreSheet.setActivated(false);
		mTelemetry.setActivated(false);
	}

	/**
	 * Saves the typed text as a new team through the content provider, as it is, even when empty,
	 * and clears the field. On phones it then pops the form to go back to the list.
	 */
	public void onTeamDone(View v){

		EditText et = (EditText) findViewById(R.id.teamET);

		ContentValues contentValues = new ContentValues();
		contentValues.put("name", et.getText().toString());
		et.setText("");
		getContentResolver().insert(TeamsDB.TEAMS_CONTENT_URI, contentValues);

		if (frameTwo == null) {
			getSupportFragmentManager().popBackStack();
			visible = true;
			invalidateOptionsMenu();
		}
	}

	@Override
	public void onTeamSelected(long id) {

		teamID = id;
		ft = getSupportFragmentManager().beginTransaction();

		ListFragment teamFullListFragment = new TeamsFullFragment();

		Bundle b = new Bundle();
		b.putLong("teamId", id);
		b.putBoolean("fromGame", false);
		teamFullListFragment.setArguments(b);

		// Removing the entry form keeps it from staying beside the team; on tablets frameTwo then
		// gets this team's statistics.
		ft.remove(teamEntryFrag);

		ft.replace(R.id.frameOne, teamFullListFragment);
		if(frameTwo != null){
			Fragment teamStatistics = new TeamStatisticsFragment();
			Bundle statsArgs = new Bundle();
			statsArgs.putLong("id", id);
			teamStatistics.setArguments(statsArgs);
			ft.replace(R.id.frameTwo, teamStatistics);
		}
		// One back stack entry covers both panes, so a single Back restores the list and the entry
		// form together.
		ft.addToBackStack(null).commit();

		// add_team stays hidden while a team is open. The back stack listener set in onCreate
		// shows it again once the team list is back.
		visible = false;
		invalidateOptionsMenu();
	}

	@Override
	public void onAddToTeam(long id) {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// The team id is stored under TEAM_SELECTED before the bowler list opens with fromTeam
		// true; commit writes it at once.
		pref.edit().putLong(Preferences.TEAM_SELECTED, id).commit();

		ft = getSupportFragmentManager().beginTransaction();
		ListFragment bowlersList = new BowlersListFragment();
		Bundle b = new Bundle();
		b.putBoolean("fromGame", false);
		b.putBoolean("fromTeam", true);
		bowlersList.setArguments(b);

		ft.replace(R.id.frameOne, bowlersList);

		ft.remove(teamEntryFrag).addToBackStack(null).commit();

		visible = false;
		invalidateOptionsMenu();
	}

	@Override
	public void bowlerClicked(long id) {

		ft = getSupportFragmentManager().beginTransaction();

		// On tablets, while the last statistics fragment is still attached, the new one replaces
		// it without a back stack entry, so repeated taps add no extra Back steps; otherwise the
		// first one is pushed. On phones each bowler's statistics cover the list, and Back returns
		// to it.
		if(frameTwo != null){
			if(individual == null || !individual.isAdded()){
				individual = new BowlerStatisticsFragment();
				Bundle b = new Bundle();
				b.putLong("id", id);
				b.putLong("type", 0);
				b.putString("title", "Individual Statistics");
				individual.setArguments(b);
				ft.replace(R.id.frameTwo, individual);
				ft.addToBackStack(null).commit();
			}else
			{
				individual = new BowlerStatisticsFragment();
				Bundle b = new Bundle();
				b.putLong("id", id);
				b.putLong("type", 0);
				b.putString("title", "Individual Statistics");
				individual.setArguments(b);
				ft.replace(R.id.frameTwo, individual);
				ft.commit();
			}
		}else
		{
			individual = new BowlerStatisticsFragment();
			Bundle b = new Bundle();
			b.putLong("id", id);
			b.putLong("type", 0);
			b.putString("title", "Individual Statistics");
			individual.setArguments(b);
			ft.replace(R.id.frameOne, individual);
			ft.addToBackStack(null).commit();

		}
	}

	@Override
	public void onTeamBowlerSelected(long id) {

		bowlerID = id;
		// The selection is built from the numeric id, and the name is first and last joined by a
		// space. If no row matches, bowlerName keeps its previous value.
		Cursor c = getContentResolver().query(BowlersDB.CONTENT_URI, new String[]{"first", "last"}, "_id="+id, null, null);
		if(c != null && c.moveToFirst()){
			bowlerName = c.getString(0)+" "+c.getString(1);
		}
		c.close();
		ft = getSupportFragmentManager().beginTransaction();
		// The chosen type comes back through onTypeSelected.
		DialogFragment d = new StatTypeDialog();

		d.show(ft, null);
	}

	@Override
	public void onTypeSelected(int id) {

		ft = getSupportFragmentManager().beginTransaction();

		// Type 0 shows team statistics at once. Any other value asks for a season when the seasons
		// table has a row, and otherwise shows a toast.
		if(id == 0){
			Cursor c = getContentResolver().query(TeamsDB.TEAMS_CONTENT_URI, new String[]{"name"}, "_id="+teamID, null, null);
			if(c != null && c.moveToFirst()){
				// If team statistics are already showing, the new fragment replaces them with no
				// back stack entry; the first one is pushed so Back closes it. For bowlerName "A
				// B" and team "T" the title is "A B's T Statistics".
				if(teamInfo != null && teamInfo.isAdded()){
					teamInfo = new TeamBowlerInfo();
					Bundle b = new Bundle();
					b.putLong("id", bowlerID);
					b.putLong("team", teamID);
					b.putLong("type", id);
					b.putString("title", bowlerName+"'s "+c.getString(0)+" Statistics");
					teamInfo.setArguments(b);

					if(frameTwo != null)
						ft.replace(R.id.frameTwo, teamInfo).commit();
					else
						ft.replace(R.id.frameOne, teamInfo).commit();

				}else{
					teamInfo = new TeamBowlerInfo();
					Bundle b = new Bundle();
					b.putLong("id", bowlerID);
					b.putLong("team", teamID);
					b.putLong("type", id);
					b.putString("title", bowlerName+"'s "+c.getString(0)+" Statistics");
					teamInfo.setArguments(b);

					if(frameTwo != null)
						ft.replace(R.id.frameTwo, teamInfo).addToBackStack(null).commit();
					else
						ft.replace(R.id.frameOne, teamInfo).addToBackStack(null).commit();

				}
			}
			c.close();
		}else{
			Cursor c = getContentResolver().query(Games.SEASONS_URI, new String[]{"_id", "season"}, null, null, "season COLLATE LOCALIZED ASC");
			if(c != null && c.moveToFirst()){
				// The chosen season arrives in onSeasonSelected.
				DialogFragment df = new SeasonsDialog(false);
				df.show(ft, null);
			}else{
				Toast.makeText(this, "No seasons", Toast.LENGTH_SHORT).show();
			}
			c.close();
		}
	}

	@Override
	public void onSeasonSelected(long id) {

		// The season id is passed as the type argument, and each season view is pushed onto the
		// back stack. The local teamInfo shadows the field, so the field is not updated here.
		Cursor c = getContentResolver().query(TeamsDB.TEAMS_CONTENT_URI, new String[]{"name"}, "_id="+teamID, null, null);
		if(c != null && c.moveToFirst()){

			ft = getSupportFragmentManager().beginTransaction();
			Fragment teamInfo = new TeamBowlerInfo();
			Bundle b = new Bundle();
			b.putLong("id", bowlerID);
			b.putLong("team", teamID);
			b.putLong("type", id);
			b.putString("title", bowlerName+"'s "+c.getString(0)+" Statistics");
			teamInfo.setArguments(b);

			if(frameTwo != null)
				ft.replace(R.id.frameTwo, teamInfo).addToBackStack(null).commit();
			else
				ft.replace(R.id.frameOne, teamInfo).addToBackStack(null).commit();

		}
		c.close();
	}

	@Override
	public void editBowler(long id) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Super handles every key; its answer is kept so unhandled keys (volume and the like) get
		// their default handling. MENU also opens the options menu and counts as handled.
		boolean handled = super.onKeyDown(keyCode, event);

		if(keyCode == KeyEvent.KEYCODE_MENU){
			openOptionsMenu();
		}

		return handled || keyCode == KeyEvent.KEYCODE_MENU;

	}

	@Override
	public void onClick(View v) {
		// Each tab button marks itself active and brings its activity forward with CLEAR_TOP and
		// REORDER_TO_FRONT. The Teams button does nothing, since this screen is that tab.
		switch (v.getId()) {
		case R.id.bowlers_btn:
			mBowler.setActivated(true);
			mTeams.setActivated(false);
			mScoreSheet.setActivated(false);
			mTelemetry.setActivated(false);
			Intent i = new Intent(this, Bowlers.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(i);
			break;
		case R.id.teams_btn:

			break;
		case R.id.sheet_btn:

			mBowler.setActivated(false);
			mTeams.setActivated(false);
			mTelemetry.setActivated(false);
			mScoreSheet.setActivated(true);

			Intent sheetIntent = new Intent(this,ScoreSheetActivity.class);
			sheetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			sheetIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(sheetIntent);

			break;
		case R.id.tel_btn:

			mBowler.setActivated(false);
			mTeams.setActivated(false);
			mTelemetry.setActivated(true);
			mScoreSheet.setActivated(false);

			Intent telemetryIntent = new Intent(this,TelemetryActivity.class);
			telemetryIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			telemetryIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(telemetryIntent);

			break;

		default:
			break;
		}
	}
}
