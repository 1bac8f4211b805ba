/*
 * Lists one bowler's games played on one day and lets the user open or delete them. The host
 * activity passes a bowler id and a time in milliseconds as arguments; the time becomes a date
 * string that, with the id, filters a cursor loader over the games table, and the loaded cursor is
 * fed to a GameRowAdapter. A click reports the game's row id to the host through OnGameSelected. A
 * long press starts a multi-select action mode (ModeCallBack) that collects checked ids; after a
 * confirmation dialog, DeleteGame removes each game and its dependent rows off the main thread.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class BowlersGamesInfoDateList extends ListFragment
	implements LoaderManager.LoaderCallbacks<Cursor>{

	
	
	ListView lv;
	long id;
	OnGameSelected mGameSelected;
	SimpleCursorAdapter mAdapter;
	long bowlerID;
	/**
	 * Date of the games as text, in the same pattern the query compares against the timestamp
	 * column.
	 */
	String dt;
	Calendar mDate = null;
	
	public interface OnGameSelected{
		public void onGameSelected(long gameID);
	}
	
	/**
	 * The host activity must implement OnGameSelected; otherwise the cast fails and attaching
	 * throws.
	 */
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		
		try{
			mGameSelected = (OnGameSelected) activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString()
					+ " must implement OnTeamSelected");
		}
	}
	
	@Override
	public void onActivityCreated(Bundle state){
		super.onActivityCreated(state);
		
		lv = getListView();
		
		final Bundle b = getArguments();
		// The fragment must be created with an arguments bundle holding "id" and "date"; without
		// one, b is null and this line throws.
		bowlerID = b.getLong("id");
				
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(b.getLong("date"));
		mDate = cal;
		
		Date d =  new Date(cal.getTimeInMillis());
		// Two-digit month and day with a four-digit year, so only rows whose timestamp text
		// matches this exact form are found.
		DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		dt = df.format(d);
		
		// Modal multi-choice: a long press starts an action mode, and further taps toggle rows
		// instead of opening them.
		lv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
		lv.setMultiChoiceModeListener(new ModeCallBack());
		lv.setItemsCanFocus(false);
		lv.setDrawSelectorOnTop(true);
		lv.setBackgroundResource(R.drawable.list_background_holo);
		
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
		// Loader id 0 is reused if it already exists, so after a configuration change the last
		// cursor is delivered again rather than queried anew.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Matches on the date string and bowler id together; both are bound as arguments rather
		// than joined into the SQL.
		String selection = "timestamp=? AND bowler_id=?";
		return new CursorLoader(getActivity(), Games.GAMES_URI, new String[]{"_id"}, selection, new String[]{dt,String.valueOf(bowlerID)}, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		mAdapter.swapCursor(c);
		
		// Shows the list with animation only when the fragment is on screen; before it resumes,
		// the list appears directly.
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
		// The adapter is cursor-backed with an _id column, so id is the game's row id.
		mGameSelected.onGameSelected(id);
	}
	
	/**
	 * Deletes every game id in the first argument list, then toasts whether any game row went
	 * away.
	 */
	public class DeleteGame extends AsyncTask<ArrayList<Long>, Void, Boolean>{

		// Taken when the task is made, so the deletes and the toast still work once the
		// fragment is detached (rotation, or the screen left) while the task runs.
		final Context context = getActivity().getApplicationContext();
		
		
		@Override
		protected Boolean doInBackground(ArrayList<Long>... gameIds) {
			int num;
			boolean result = false;
			// Only the first list passed to execute is read; an empty list skips the loop and
			// reports failure.
			for(int i=0;i<gameIds[0].size();i++){
				long id = gameIds[0].get(i);
				
				
				// Rows in the dependent tables keyed by game_id go first, so none is left pointing
				// at a removed game.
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
				
				
				// The game row itself is removed last; num ends holding this count, so earlier
				// deletes do not affect the result.
				num = context.getContentResolver().delete(Games.GAMES_URI,"_id=?",new String[]{String.valueOf(id)});
				
				
				// One removed game row is enough for true, e.g. three ids where only one still
				// exists still report success.
				if(num > 0){
					result = true;
				}
			}
			
			return result;
		}
		
		@Override
		public void onPostExecute(Boolean result){
			// Runs on the main thread once the background deletes return.
			if(result){
				Toast.makeText(context, "Games/s deleted", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, "Games/s were not deleted", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	/**
	 * Tracks checked game ids for the current action mode and offers the delete action with a
	 * running count in the mode bar.
	 */
	public class ModeCallBack implements ListView.MultiChoiceModeListener{

		View mSelectView;
		TextView mSelectedCount;
		ArrayList<Long> mCheckedItems;
		
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			
			if(item.getItemId() == R.id.game_delete){
				final ArrayList<Long> deleteGames = new ArrayList<Long>();
				// Copied because mode.finish() below runs onDestroyActionMode, which nulls
				// mCheckedItems before the dialog is answered.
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
			
			// Ends the mode whatever item was chosen; the dialog stays up on its own.
			mode.finish();
			
			return true;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			
			getActivity().getMenuInflater().inflate(R.menu.games_list_menu, menu);
			
			// The count view is inflated once and reused for later action modes.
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
			// Dropped so the next action mode begins with an empty list.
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
			
			// Taken from the ListView, so the shown number follows the list's own checked state.
			final int count = lv.getCheckedItemCount();

			mSelectedCount.setText(String.valueOf(count));
			
			if(checked){
				mCheckedItems.add(id);
			}else{
				// The long is boxed, so this removes the matching id by value rather than the
				// element at that index.
				mCheckedItems.remove(id);
			}
			
		}
		
	}
}
