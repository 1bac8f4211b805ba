/*
 * Lists teams from the teams content provider through a cursor loader, and lets the user either
 * pick one team or select several, depending on the "game" argument. When picking, a row click
 * sends the row's id to the host activity through OnTeamSelected. When selecting, ModeCallBack
 * tracks the checked row ids. Its delete action asks for confirmation and passes a copy of those
 * ids to DeleteTeam. DeleteTeam removes each team on a background thread, along with the data tied
 * to it. Its add action sends one team id through OnAddToTeam.
 */
package com.daldelor.bowling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelor.bowling.providers.Games;
import com.daldelor.bowling.providers.TeamBowlers;
import com.daldelor.bowling.providers.TeamsDB;

import java.util.ArrayList;

public class TeamsFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>{

	//tells activity what team was slected
	OnTeamSelected mSelectedTeam;
	
	//add bowlers to team using action bar
	OnAddToTeam mAddToTeam;

	Context context;
	boolean game;
	ListView lv;
	
	SimpleCursorAdapter mAdapter;
	
	public interface OnTeamSelected{
		void onTeamSelected(long teamId);
	}

	public interface OnAddToTeam{
		void onAddToTeam(long teamId);
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Both casts fail fast at attach time, so the click and action handlers can call the host
		// without further checks.
		try{
			mSelectedTeam = (OnTeamSelected)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement OnTeamSelected");
		}
		
		try{
			mAddToTeam = (OnAddToTeam)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement OnAddToTeam");
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		
		// Requires an arguments bundle; a missing "game" key reads as false, which gives the
		// multi-select mode.
		game = getArguments().getBoolean("game");

		lv = getListView();
		lv.setBackgroundResource(R.drawable.list_background_holo);

		// Outside a game the list uses the contextual action bar for bulk actions; in a game only
		// single picks via onListItemClick are possible.
		if(!game){
			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
			lv.setMultiChoiceModeListener(new ModeCallBack());
			lv.setItemsCanFocus(false);
		}else
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		setEmptyText("No Teams");
		populateList();
	}

	public void populateList()
	{
		String[] from = new String[] {"name"};
		int[] to = new int[] { R.id.bListTextView };
		// The adapter starts with no cursor; onLoadFinished supplies one, and only the "name"
		// column is bound to the row text.
		mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.team_name_listview,null, from, to,0);

		setListAdapter(mAdapter);

		//Prepare the loader. Either re-connect with an existing one,or start a new one.
		getLoaderManager().initLoader(0, null, this);

	}
	
	
	@Override
	public void onPause()
	{
		super.onPause();
		
	}
	
	
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// The id is the row's "_id" value, which the adapter takes from the cursor because the
		// projection includes "_id".
		mSelectedTeam.onTeamSelected(id);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		//This is called when a new Loader needs to be created. This
		//sample only has one Loader with no arguments, so it is simple.
		String[] projection = new String[]{"_id","name"};	
		return new CursorLoader(getActivity(),TeamsDB.TEAMS_CONTENT_URI,projection,null,null,null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		//Swap the new cursor in. (The framework will take care of closing the
		//old cursor once we return.)
		mAdapter.swapCursor(cursor);

		//The list should now be shown.
		if(isResumed()){
			setListShown(true);
		}else{
			setListShownNoAnimation(true);
		}

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// This is called when the last Cursor provided to onLoadFinished()
		//is about to be closed.
		mAdapter.swapCursor(null);

	}

	public class ModeCallBack implements AbsListView.MultiChoiceModeListener
	{
		ArrayList<Long> mCheckedItems;
		TextView mSelectedCount;
		View mSelectView;
		
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			if(item.getItemId() == R.id.team_delete){
				
				// The ids are copied because mode.finish() below runs as soon as the dialog is
				// shown, and onDestroyActionMode then sets mCheckedItems to null before the user
				// answers.
				final ArrayList<Long> deleteTeams = new ArrayList<Long>();
				deleteTeams.addAll(mCheckedItems);
				
				new AlertDialog.Builder(getActivity())
				.setTitle("Warning!")
				.setMessage("Are you sure you want to delete this team and all of its data?")
				.setPositiveButton("Delete Team",new DialogInterface.OnClickListener() {
					
					@SuppressWarnings("unchecked")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new DeleteTeam().execute(deleteTeams);
						dialog.dismiss();
					}
				})
				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						 //the action mode may already be finished and the list released
						 if(mCheckedItems != null)
							 mCheckedItems.clear();
						 dialog.dismiss();
					}
				})
				.show();
				
			}else if(item.getItemId() == R.id.add_bowler_to_team){
				
				// With two or more checked teams only a toast is shown; with exactly one, its row
				// id goes to the host.
				if(mCheckedItems.size() > 1){
					
					Toast.makeText(context, "Can only add bowlers to one team at a time", Toast.LENGTH_SHORT).show();
					
				}else{

					mAddToTeam.onAddToTeam(mCheckedItems.get(0));
				}
				
			}
			
			// Every action, including delete, closes the bar here; the delete itself waits for the
			// dialog's positive button.
			mode.finish(); // Action picked, so close the CAB
			return true;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			//Inflate the menu for the CAB
			getActivity().getMenuInflater().inflate(R.menu.team_action_menu, menu);
			
			//set the count of how many items were selected
			if(mSelectView == null){
				// The count view is inflated once and kept across action modes, because this
				// ModeCallBack instance is reused by the list.
				mSelectView =  LayoutInflater.from(getActivity()).inflate(R.layout.select_count_layout, null);
				mSelectedCount = (TextView)mSelectView.findViewById(R.id.count_tv);
			}
			
			// The list is recreated for each new action mode, because onDestroyActionMode sets it
			// to null.
			if(mCheckedItems == null)
				mCheckedItems = new ArrayList<Long>();

			mode.setCustomView(mSelectView);
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			mCheckedItems = null;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			if(mSelectView == null){
				mSelectView =  LayoutInflater.from(getActivity()).inflate(R.layout.select_count_layout, null);
				mSelectedCount = (TextView)mSelectView.findViewById(R.id.count_tv);

			}

			if(mCheckedItems == null)
				mCheckedItems = new ArrayList<Long>();
			
			return true;
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position,
				long id, boolean checked) {
			// The shown count comes from the ListView, not from mCheckedItems.
			int count = lv.getCheckedItemCount();
			
			mSelectedCount.setText(String.valueOf(count));
			
			if(checked){
				mCheckedItems.add(id);
			}else{
				// The long id is boxed to Long, so this removes by value through remove(Object),
				// not by index.
				mCheckedItems.remove(id);
			}
		}

	}//END class ModeCallBack
	
	public class DeleteTeam extends AsyncTask<ArrayList<Long>,Void,Boolean>
	{
		// Taken when the task is made, so the deletes and the toast still work once the
		// fragment is detached (rotation, or the screen left) while the task runs.
		final Context appContext = getActivity().getApplicationContext();

		@Override
		protected Boolean doInBackground(ArrayList<Long>... params) {
			int num = 0;
			for(int i = 0; i < params[0].size();i++){
				long id = params[0].get(i);
				// Only the team-row deletes add to num, so the related deletes below do not affect
				// the result.
				num += appContext.getContentResolver().delete(TeamsDB.TEAMS_CONTENT_URI, "_id="+String.valueOf(id), null);
				
				//delete related bowlers with team
				final Cursor c = appContext.getContentResolver().query(
						TeamBowlers.CONTENT_URI,
						new String[]{"_id"},
						"team_id="+id,
						null,null);
				if(c != null)
				{
					if(c.moveToFirst())
					{
						do{
							appContext.getContentResolver().delete(
									TeamBowlers.CONTENT_URI, 
									"_id="+c.getString(0),
									null);
						}while(c.moveToNext());
					}
				}
				c.close();
				
				//delete related games with team
				final Cursor games = appContext.getContentResolver().query(
						Games.GAMES_URI,
						new String[]{"_id"},
						"team_id=?",
						new String[]{String.valueOf(id)},null);
				
				if(games != null)
				{
					if(games.moveToFirst())
					{
						do{
							 int gameID = games.getInt(0);
							  
							  //delete all statistics with game id
							 appContext.getContentResolver().delete(Games.GAMES_URI, "_id=?",new String[]{String.valueOf(gameID)});
							 appContext.getContentResolver().delete(Games.PART1_URI,"game_id=?",new String[]{String.valueOf(gameID)});
							  appContext.getContentResolver().delete(Games.PART2_URI,"game_id=?",new String[]{String.valueOf(gameID)});
							  appContext.getContentResolver().delete(Games.PART3_URI,"game_id=?",new String[]{String.valueOf(gameID)});
							  appContext.getContentResolver().delete(Games.TOTALS_URI,"game_id=?",new String[]{String.valueOf(gameID)});
						}while(games.moveToNext());
					}
				}
				games.close();
				
				//team has been deleted 
				//delete team statistics
				appContext.getContentResolver().delete(Games.NAMES_URI, "team_id=?", new String[]{String.valueOf(id)});
				appContext.getContentResolver().delete(Games.PINS_URI, "team_id=?", new String[]{String.valueOf(id)});
				appContext.getContentResolver().delete(Games.POCKETS_URI, "team_id=?", new String[]{String.valueOf(id)});
				appContext.getContentResolver().delete(Games.MISS_URI, "team_id=?", new String[]{String.valueOf(id)});
				appContext.getContentResolver().delete(Games.STRIKES_URI, "team_id=?", new String[]{String.valueOf(id)});
				appContext.getContentResolver().delete(Games.SPARES_URI, "team_id=?", new String[]{String.valueOf(id)});

				 

			}
			
			// True when at least one team row was removed, e.g. ids {4, 9} removing 1 and 0 rows
			// gives num 1 and true.
			return (num > 0)?true:false;
		}
		
		@Override
		public void onPostExecute(Boolean result){
			if(result)
				Toast.makeText(appContext, "Team/s deleted", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(appContext, "Team/s were not deleted", Toast.LENGTH_SHORT).show();
		}
		
	}
	
}
