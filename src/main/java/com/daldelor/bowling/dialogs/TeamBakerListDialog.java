/*
 * Lets the user pick five bowlers of one team in turn from a single list dialog, then hands their
 * ids to the host activity. onCreateDialog reads the team id from the arguments and builds the
 * list. populate then starts a loader whose cursor, filtered to that team and sorted by team
 * position, feeds an image adapter. Each tap reads bowler_id from the adapter's cursor, advances
 * the title counter and appends to the shared bowlers list, reporting once that list holds five.
 */
package com.daldelor.bowling.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.daldelor.bowling.R;
import com.daldelor.bowling.adapters.ImageAdapter;
import com.daldelor.bowling.providers.TeamBowlers;

import java.util.ArrayList;

public class TeamBakerListDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<Cursor>{

	OnTeamBakerBowlerClicked mBakerBowler;
	/**
	 * Picks are kept in tap order, and a bowler tapped twice is added twice.
	 */
	private ArrayList<Long> bowlers = new ArrayList<Long>();
	SimpleCursorAdapter mAdapter;
	long teamSelectedID;
	/**
	 * The 1-based number of the pick being asked for, shown in the dialog title.
	 */
	int count;
	Dialog d;
	ListView lv;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			mBakerBowler = (OnTeamBakerBowlerClicked)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString()
                    + " must implement OnTeamBakerBowlerClicked");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL,android.R.style.Theme_Holo_Light);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		// A "teamId" long argument is required, and it is stored before populate so that
		// onCreateLoader can filter by it.
		teamSelectedID = getArguments().getLong("teamId");

		Context context = getActivity();
		d = new Dialog(context);

		count = 1;
		d.setContentView(R.layout.dialog_layout);
		d.setTitle("Select Bowler " + String.valueOf(count));
		lv = (ListView)d.findViewById(R.id.dialog_list);
		populate();

		return d;
	}

	public void populate(){

		// The adapter starts with no cursor, and rows appear once onLoadFinished swaps in the
		// loaded one.
		mAdapter = new ImageAdapter(getActivity(), R.layout.row, null, new String[]{"_id", "substitute", "bowler_id"},
				new int[] { R.id.icon, R.id.bowler_txt,R.id.bowler_txt2});
		lv.setAdapter(mAdapter);

		lv.setOnItemClickListener(new BowlerClickListener());

		getLoaderManager().initLoader(0, null, this);
	}
	
	private class BowlerClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			final Cursor c = mAdapter.getCursor();
			// List positions match cursor rows, so moving there reads the columns of the tapped
			// bowler.
			c.moveToPosition(position);
			long bowlerId = c.getLong(c.getColumnIndex("bowler_id"));
			
			count++;
			// After the fifth tap, count goes from 5 to 6 and the dialog is dismissed. The add and
			// the callback below still run in the same handler, so bowlers reaches size 5 and is
			// reported.
			if(count < 6)
				d.setTitle("Select Bowler " + String.valueOf(count));
			else
				d.dismiss();	
			
			bowlers.add(bowlerId);

			if(bowlers.size() == 5){
				mBakerBowler.onBakerBowlersSelected(bowlers);
			}
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(),
				TeamBowlers.CONTENT_URI,new String[] { "_id", "substitute", "bowler_id", "captain" }, 
				"team_id=?", new String[] { String.valueOf(teamSelectedID)}, "team_pos ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		mAdapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The adapter drops its cursor when the loader resets, so it no longer reads rows the
		// loader has released.
		mAdapter.swapCursor(null);	
	}

	public interface OnTeamBakerBowlerClicked{
		public void onBakerBowlersSelected(ArrayList<Long> bowlers);
	}
}
