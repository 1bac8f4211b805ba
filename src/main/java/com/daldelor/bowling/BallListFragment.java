/*
 * Lists the balls of one manufacturer and lets the user check several of them to attach to the
 * bowler id stored in preferences. onActivityCreated reads the manufacturer id from the arguments,
 * turns on multi-choice modal selection and starts a CursorLoader whose cursor is swapped into the
 * adapter. A single tap reports the row id to the host activity through OnBallClick. ModeCallBack
 * tracks the checked ids in mCheckedItems and, on the add action, inserts one PlayersBall row per
 * id and pops the back stack.
 */
package com.daldelor.bowling;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.daldelor.bowling.providers.Balls;
import com.daldelor.bowling.providers.PlayersBall;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class BallListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>{
	
	/**
	 * Set in onAttach; the host activity must implement OnBallClick or attaching fails.
	 */
	OnBallClick mBallClick;
	SimpleCursorAdapter mAdapter;
	FragmentTransaction ft;
	//allows ListFragment to communicate back to the Bowling Activity
	public interface OnBallClick{
		public void onBallClick(long id);
	}
	
	public BallListFragment(){
		//required empty constructor
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try{
			mBallClick = (OnBallClick)activity;
		}catch(ClassCastException e){
			// Rethrown with a message naming the activity, so the missing interface is obvious in
			// the crash.
			throw new ClassCastException(activity.toString() + " must implement OnBallClick");
		}
		
	}
	
	long manufacturer_id;
	/**
	 * Ids of the checked rows in the order they were checked; set to null when an action mode ends
	 * and recreated when the next one starts.
	 */
	ArrayList<Long> mCheckedItems = new ArrayList<Long>();
	Fragment wv;
	FrameLayout frame = null;
	
	@Override
	public void onActivityCreated(Bundle state){
		super.onActivityCreated(state);
		// Must be read before populateList starts the loader, because onCreateLoader builds its
		// selection from this value.
		manufacturer_id = getArguments().getLong("id");

		frame = (FrameLayout)getActivity().findViewById(R.id.frameTwo);
		
		
		ListView lv = getListView();
		lv.setBackgroundResource(R.drawable.list_background_holo);
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		lv.setMultiChoiceModeListener(new ModeCallBack());
		lv.setItemsCanFocus(false);//needs to be set to false in order for the check box to be checked
		populateList();
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id){
		//perform the tasks when a ball is clicked
		mBallClick.onBallClick(id);
	}
	
	//bind the data to the list
	public void populateList(){
		String[] fields = {"ball"};
		// Starts with no cursor; onLoadFinished swaps the loaded one in, binding the ball column
		// to the row's text view.
		mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.ball_row_layout,
				null, fields, new int[]{R.id.bListTextView}, 0);
		
		setListAdapter(mAdapter);
		// Loader id 0; if a loader with that id already exists, its existing data is delivered
		// instead of a new query.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The _id column gives the adapter its row ids. For example, manufacturer 3 selects rows
		// where manufacturer_id=3.
		return new CursorLoader(getActivity(), Balls.CONTENT_URI, new String[]{"_id","ball"}, 
				"manufacturer_id=" + manufacturer_id, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mAdapter.swapCursor(cursor);
		// Animates the list into view only while the fragment is resumed; otherwise it appears at
		// once.
		if(isResumed()){
			setListShown(true);
		}else{
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Releases the adapter's hold on the old cursor once the loader resets it.
		mAdapter.swapCursor(null);
	}
	
	//------------MULTIPLE SELECTION CONTEXT ACTION BAR-----------
	public class ModeCallBack implements AbsListView.MultiChoiceModeListener{
		TextView mSelectedCount;
		View mSelectView;

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
			//the user selected the add ball action button
			if(item.getItemId() == R.id.add_ball){
				//insert a record into the database for every ball that was selected
				ContentValues values = new ContentValues();
				// One ContentValues is reused, but both keys are overwritten on each pass, so
				// three checked balls give three inserts sharing the same bowler id.
				for(int i = 0; i < mCheckedItems.size(); i++){
					long id = mCheckedItems.get(i);
					//insert the bowler and ball id into the database
					values.put("bowler_id", pref.getLong("bowler selected for ball", 0));
					values.put("ball", id);
					getActivity().getContentResolver().insert(PlayersBall.CONTENT_URI, values);
				}
				//return to the previous fragment
				FragmentManager fm = getFragmentManager();
				fm.popBackStack();
			}
			// Every action item ends the mode, which in turn clears mCheckedItems in
			// onDestroyActionMode.
			mode.finish();
			return true;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			getActivity().getMenuInflater().inflate(R.menu.ball_extra_action_menu, menu);

			// The count view is inflated once and reused by later action modes.
			if (mSelectView == null) {
				mSelectView = LayoutInflater.from(getActivity()).inflate(
						R.layout.select_count_layout, null);
				mSelectedCount = (TextView) mSelectView.findViewById(R.id.count_tv);
			}

			// 初始化mCheckedItems
			if (mCheckedItems == null) {
				mCheckedItems = new ArrayList<Long>();
			}

			// The custom view shows the selected count that onItemCheckedStateChanged keeps
			// updated.
			mode.setCustomView(mSelectView);
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Cleared so the next mode starts empty; the create and prepare callbacks rebuild the
			// list.
			mCheckedItems = null;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

			// 初始化勾选view
			if (mSelectView == null) {
				mSelectView = LayoutInflater.from(getActivity()).inflate(
						R.layout.select_count_layout, null);
				mSelectedCount = (TextView) mSelectView.findViewById(R.id.count_tv);
			}

			// 初始化mCheckedItems
			if (mCheckedItems == null) {
				mCheckedItems = new ArrayList<Long>();
			}
			return true;
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position,
				long id, boolean checked) {

			ListView lv = getListView();

			// The count comes from the ListView itself rather than from mCheckedItems.
			int count = lv.getCheckedItemCount();
			mSelectedCount.setText(String.valueOf(count));
			if (checked) {
				mCheckedItems.add(id);
			} else {
				// The long id is boxed to Long, so remove(Object) drops that id rather than
				// treating it as a list index.
				mCheckedItems.remove(id);
			}
		}
	}
}
