package com.daldelor.bowling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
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

import com.daldelor.bowling.adapters.ImageAdapter;
import com.daldelor.bowling.providers.TeamBowlers;

import java.util.ArrayList;

/**
 * Lists the bowlers of the team given by the "teamId" argument, ordered by team_pos. Outside a
 * game, checked rows can be deleted, toggled as substitute, or made captain. The host must
 * implement OnTeamBowlerSelected.
 */
public class TeamsFullFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>{

	SimpleCursorAdapter mAdapter;

	ListView lv;
	boolean game;
	
	long teamId;
	String[] team,names;
	
	OnTeamBowlerSelected mBowlerSelected;

	/**
	 * Receives the bowler's own id, not the team bowler row id.
	 */
	public interface OnTeamBowlerSelected{
		void onTeamBowlerSelected(long bowlerId);
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try{
			mBowlerSelected = (OnTeamBowlerSelected)activity;

		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement OnTeamBowlerSelected");
		}
	}
	
	@Override
	public void onListItemClick(final ListView l, View v, int position, final long id)
	{
		//the list id is the team bowler row, query it to get the bowler id
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The list id is the team bowler _id, so bowler_id is looked up to hand the
				// callback the bowler itself.
				final Cursor c = getActivity().getContentResolver().query(TeamBowlers.CONTENT_URI,
						new String[]{"bowler_id"},
						"_id="+id,
						null,
						null);
				if(c != null)
				{
					if(c.moveToFirst())
					{
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								mBowlerSelected.onTeamBowlerSelected(c.getLong(0));
							}
						});

					}
				}
				c.close();
				
			}
		});
		// run() is called instead of start(), so this executes on the calling UI thread.
		// runOnUiThread then runs the callback at once, and the cursor is read before c.close().
		t.run();



	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		setEmptyText("Empty Team");
		
		Bundle b = getArguments();
		// "teamId" filters the loader. "fromGame" chooses single choice or multi-select.
		teamId = b.getLong("teamId");
		game = b.getBoolean("fromGame");
		
		lv = getListView();
		
		if(game)
		{
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			lv.setBackgroundResource(R.drawable.list_background_holo);

		}else{
			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
			lv.setMultiChoiceModeListener(new ModeCallBack());
			lv.setBackgroundResource(R.drawable.list_background_holo);
			lv.setItemsCanFocus(false);		
		}
		 
		 // The columns bind in order to icon, bowler_txt and bowler_txt2. All three must be in the
		 // loader projection.
		 mAdapter = new ImageAdapter(
	                getActivity(), R.layout.row, null,
	                new String[] {"_id","substitute","bowler_id"},
	                new int[] {R.id.icon, R.id.bowler_txt,R.id.bowler_txt2});

		
		
		setListAdapter(mAdapter);

		//Prepare the loader. Either re-connect with an existing one,or start a new one.
		getLoaderManager().initLoader(0, null, this);

	}


	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		//This is called when a new Loader needs to be created. This
		//sample only has one Loader with no arguments, so it is simple.
		String[] projection = new String[]{ "_id",
				"substitute","bowler_id","captain"};
		
		// Rows are limited to the selected team and sorted by team_pos. "captain" is loaded but
		// not bound to a view.
		return new CursorLoader(getActivity(),
				TeamBowlers.CONTENT_URI,
				projection,
				"team_id="+teamId,
				null,
				"team_pos ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		//Swap the new cursor in. (The framework will take care of closing the
		//old cursor once we return.)
		mAdapter.swapCursor(cursor);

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
			if(item.getItemId() == R.id.team_full_delete){
				
				// Copies the ids because mode.finish() nulls mCheckedItems before the dialog is
				// answered.
				final ArrayList<Long> deleteBowlers = new ArrayList<Long>();
				deleteBowlers.addAll(mCheckedItems);
				
				new AlertDialog.Builder(getActivity())
				.setTitle("Warning!")
				.setMessage("Deleting bowlers will result in all their games and statistics to be deleted for this team")
				.setPositiveButton("Delete Bowlers",new DialogInterface.OnClickListener() {
					
					@SuppressWarnings("unchecked")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new DeleteTeamBowler().execute(deleteBowlers);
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
				
			}else if(item.getItemId() == R.id.team_full_sub){
				// Toggles each checked row: substitute 1 becomes 0, and any other value becomes 1.
				for(int i = 0; i < mCheckedItems.size();i++)
				{
					//gets the current team bowler id in order to correctly update 
					//the bowler if he is a sub or not
					final long currentId = mCheckedItems.get(i);
					
					final Cursor c = getActivity().getContentResolver().query(TeamBowlers.CONTENT_URI,
							new String[]{"substitute"},
							"_id="+currentId,
							null,
							null);
					if(c != null)
					{
						if(c.moveToFirst())
						{
							ContentValues values = new ContentValues();
							if(c.getInt(0) == 1){
								//bowler is already a sub
								//set to be regular team member
								values.put("substitute", 0);
								//update
								getActivity().getContentResolver().update(TeamBowlers.CONTENT_URI, values, "_id="+currentId,null);
								
							}else{
								//bowler is not a sub
								//set to be sub
								values.put("substitute", 1);
								//update
								getActivity().getContentResolver().update(TeamBowlers.CONTENT_URI, values, "_id="+currentId,null);
								
							}
							
						}
					}
					c.close();
				}
				
			}
			else if(item.getItemId() == R.id.team_captain){
			
				// Clears captain on every row of this team before setting the one checked row.
				// This order keeps at most one captain per team.
				if(mCheckedItems.size() == 1){
					
					//remove any current captains
					ContentValues values = new ContentValues();
					values.put("captain", 0);
					getActivity().getContentResolver().update(TeamBowlers.CONTENT_URI, values, "team_id=?",new String[]{String.valueOf(teamId)});
					
					//add new captain
					final long id = mCheckedItems.get(0);
					// Clearing the values removes the earlier entry, so only the new captain flag
					// is written.
					values.clear();
					values.put("captain", 1);
					getActivity().getContentResolver().update(TeamBowlers.CONTENT_URI, values,"_id=?", new String[]{String.valueOf(id)});
				}else{
					Toast.makeText(getActivity(), "There can only be one captain per team", Toast.LENGTH_SHORT).show();
				}
				
				
			}
			mode.finish(); // Action picked, so close the CAB
			return true;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			//Inflate the menu for the CAB
			getActivity().getMenuInflater().inflate(R.menu.team_full_action_menu, menu);
			
			//set the count of how many items were selected
			if(mSelectView == null){
				mSelectView =  LayoutInflater.from(getActivity()).inflate(R.layout.select_count_layout, null);
				mSelectedCount = (TextView)mSelectView.findViewById(R.id.count_tv);
			}
			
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
			int count = lv.getCheckedItemCount();
			
			mSelectedCount.setText(String.valueOf(count));
			
			if(checked){
				mCheckedItems.add(id);
			}else{
				// The long id boxes to Long, so the value is removed, not an index.
				mCheckedItems.remove(id);
			}
		}

	}

	/**
	 * Deletes only the team bowler rows by _id. Returns true if at least one row was removed.
	 */
	public class DeleteTeamBowler extends AsyncTask<ArrayList<Long>,Void,Boolean>
	{
		@Override
		protected Boolean doInBackground(ArrayList<Long>... params) {
			
			//delete the selected team bowler rows
			int num = 0;
			for(int i = 0; i < params[0].size();i++){
				long tbId = params[0].get(i);
				num +=getActivity().getContentResolver().delete(TeamBowlers.CONTENT_URI, "_id="+tbId, null);
			}
			return (num > 0)? true:false;
		}
		
		@Override
		public void onPostExecute(Boolean result){
			if(result)
				Toast.makeText(getActivity(), "Bowler/s deleted", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getActivity(), "Bowler/s were not deleted", Toast.LENGTH_SHORT).show();
		}
	}
}
