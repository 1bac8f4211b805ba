/*
 * Lists one bowler's games in one tournament and lets the user open or delete them. Arguments give
 * a tournament id and a bowler id, which filter a cursor loader over the games table whose rows a
 * GameRowAdapter shows. A click hands the game's row id to the host through
 * OnTournamentGameSelected. A long press starts a multi-select action mode (ModeCallBack) whose
 * checked ids, after confirmation, go to DeleteGame to be removed with their dependent rows in the
 * background.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.daldelor.bowling.adapters.GameRowAdapter;
import com.daldelor.bowling.providers.Games;

import java.util.ArrayList;

public class BowlersGamesInfoTournamentList extends ListFragment 
	implements LoaderManager.LoaderCallbacks<Cursor>{

	
	long id;
	ListView lv;
	
	
	OnTournamentGameSelected mGame;
	SimpleCursorAdapter mAdapter;
	long bowlerID;
	int lastItemChecked;
	
	public interface OnTournamentGameSelected{
		public void onTournamentGameSelected(long gameID);
	}
	
	/**
	 * Attaching to an activity that lacks OnTournamentGameSelected throws with a message naming
	 * the interface.
	 */
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		
		try{
			mGame = (OnTournamentGameSelected) activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString()
					+ " must implement OnTournamentGameSelected");
		}
	}
	
	@Override
	public void onActivityCreated(Bundle state){
		super.onActivityCreated(state);
		
		final Bundle b = getArguments();
		
		// Requires an arguments bundle; "id" is the tournament and "bowlerId" the bowler, and
		// missing keys read as 0.
		id = b.getLong("id");
		bowlerID = b.getLong("bowlerId");
		
		lv = getListView();
		
		// A long press enters an action mode in which taps check rows instead of opening a game.
		lv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		lv.setMultiChoiceModeListener(new ModeCallBack());
		lv.setItemsCanFocus(false);
		lv.setDrawSelectorOnTop(true);
		
		setEmptyText("No Games");
		
		populateList();
		
	}
	
	public void populateList(){
		final String[] fields = {
				"_id",	
		};
		
		final int[]viewIds = {
				R.id.row_total_tv
		};
		
		mAdapter = new GameRowAdapter(getActivity(), R.layout.game_info_list_row, null, fields, viewIds);
		setListAdapter(mAdapter);
		// An existing loader 0 is kept across configuration changes and its cursor redelivered.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Both ids are longs joined straight into the selection, so no selection arguments are
		// needed.
		return new CursorLoader(getActivity(), Games.GAMES_URI, new String[]{"_id"},
				"tournament_id="+this.id+" AND bowler_id="+ bowlerID, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		mAdapter.swapCursor(c);
		
		// Animates the list in only once the fragment is resumed.
		if(isResumed()){
			setListShown(true);
		}else{
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapCursor(null);
	}
	
	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		// id comes from the cursor's _id column, so it is the game's row id.
		mGame.onTournamentGameSelected(id);
	}
	
/**
 * Collects the checked game ids for one action mode and handles its delete item.
 */
public class ModeCallBack implements ListView.MultiChoiceModeListener{

		View mSelectView;
		TextView mSelectedCount;
		ArrayList<Long> mCheckedItems;
		
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			
			if(item.getItemId() == R.id.game_delete){
				final ArrayList<Long> deleteGames = new ArrayList<Long>();
				// Copied before mode.finish() runs onDestroyActionMode, which clears mCheckedItems
				// while the dialog is still open.
				deleteGames.addAll(mCheckedItems);
				
				new AlertDialog.Builder(getActivity())
					.setTitle("Warning!")
					.setMessage("Are you sure you want to delete this game/s?")
					.setPositiveButton("Delete Games", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new DeleteGame().execute(deleteGames);
							dialog.dismiss();
						}
					})
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteGames.clear();
							dialog.dismiss();
						}
					}).show();
			}
			
			// Closes the mode for any item; the confirmation dialog remains independent of it.
			mode.finish();
			
			return true;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			
			getActivity().getMenuInflater().inflate(R.menu.games_list_menu, menu);
			
			// Inflated on first use and kept for later modes.
			if(mSelectView == null){
				mSelectView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.select_count_layout, null);
				mSelectedCount = (TextView) mSelectView.findViewById(R.id.count_tv);
			}
			
			if(mCheckedItems == null){
				mCheckedItems = new ArrayList<Long>();
			}
			
			mode.setCustomView(mSelectView);
			
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Nulled so each new mode collects ids afresh.
			mCheckedItems = null;
			
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			if(mSelectView == null){
				mSelectView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.select_count_layout, null);
				mSelectedCount = (TextView) mSelectView.findViewById(R.id.count_tv);
			}
			
			if(mCheckedItems == null){
				mCheckedItems = new ArrayList<Long>();
			}
			
			return true;
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position,
				long id, boolean checked) {
			
			// The number shown comes from the ListView's checked items.
			final int count = lv.getCheckedItemCount();

			mSelectedCount.setText(String.valueOf(count));
			
			if(checked){
				mCheckedItems.add(id);
			}else{
				// The id is boxed to a Long, so removal is by value, not by position.
				mCheckedItems.remove(id);
			}
			
		}
		
	}
	
	/**
	 * Removes each game in the given list with its dependent rows, then shows a toast with the
	 * outcome.
	 */
	public class DeleteGame extends AsyncTask<ArrayList<Long>, Void, Boolean>{

		// Taken when the task is made, so the deletes and the toast still work once the
		// fragment is detached (rotation, or the screen left) while the task runs.
		final Context context = getActivity().getApplicationContext();
		
		
		@Override
		protected Boolean doInBackground(ArrayList<Long>... gameIds) {
			int num;
			boolean result = false;
			// Reads only the first list given to execute; with no ids the result stays false.
			for(int i=0;i<gameIds[0].size();i++){
				long id = gameIds[0].get(i);
				
				
				// Dependent rows are cleared by game_id before the game itself.
				num = context.getContentResolver().delete(Games.PART1_URI, "game_id="+id, null);
				num = context.getContentResolver().delete(Games.PART2_URI, "game_id="+id, null);
				num = context.getContentResolver().delete(Games.PART3_URI, "game_id="+id, null);
				num = context.getContentResolver().delete(Games.TOTALS_URI, "game_id="+id, null);
				num = context.getContentResolver().delete(Games.NAMES_URI, "game_id="+id, null);
				
				
				num = context.getContentResolver().delete(Games.POCKETS_URI,"game_id=?",new String[]{String.valueOf(id)});
				num = context.getContentResolver().delete(Games.SPARES_URI,"game_id=?",new String[]{String.valueOf(id)});
				num = context.getContentResolver().delete(Games.STRIKES_URI,"game_id=?",new String[]{String.valueOf(id)});
				num = context.getContentResolver().delete(Games.MISS_URI,"game_id=?",new String[]{String.valueOf(id)});
				num = context.getContentResolver().delete(Games.PINS_URI,"game_id=?",new String[]{String.valueOf(id)});
				
				
				// Deletes the game row by _id; num keeps only this last count.
				num = context.getContentResolver().delete(Games.GAMES_URI,"_id=?",new String[]{String.valueOf(id)});
				
				
				// True if at least one game row was deleted over the whole list.
				if(num > 0){
					result = true;
				}
			}
			
			return result;
		}
		
		@Override
		public void onPostExecute(Boolean result){
			// Called on the main thread after doInBackground.
			if(result){
				Toast.makeText(context, "Games/s deleted", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, "Games/s were not deleted", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
}
