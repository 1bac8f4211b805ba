/*
 * Lists the teams one bowler belongs to, read from the team bowlers table for the bowler id in the
 * fragment's arguments, and sorted by team name. The loader aliases team_id to _id, so the
 * adapter's row ids, and the id passed on a tap, are team ids. A tap moves the single check to the
 * tapped row and reports that team id to the host activity through OnInfoTeamClicked.
 */
package com.daldelor.bowling;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.daldelor.bowling.providers.TeamBowlers;

/**
 * The host activity must implement OnInfoTeamClicked, and the arguments must hold the bowler id
 * under "id".
 */
public class BowlersTeamsList extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	long id;//the ID of the bowler, passed in the arguments
	SimpleCursorAdapter mAdapter;
	OnInfoTeamClicked infoTeam;
	/**
	 * Holds the position to uncheck on the next tap; it starts at 0.
	 */
	int lastItemChecked;

	public interface OnInfoTeamClicked{
		public void onInfoTeamClicked(long id);
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);

		try{
			infoTeam = (OnInfoTeamClicked)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString()
					+ " must implement OnInfoTeamClicked");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ListView lv = getListView();

		Bundle b = getArguments();
		// getLong returns 0 when "id" is absent, and then the query matches no bowler.
		id = b.getLong("id");
		
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setBackgroundResource(R.drawable.list_background_holo);
		
		setEmptyText("No Teams");
		populateList();
	}

	private void populateList(){

		String[] fields = new String[]{"team_name"};

		mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.team_name_listview, null,fields,new int[]{R.id.bListTextView}, 0);

		setListAdapter(mAdapter);

		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The bowler id is joined into the selection string, and the row filter depends on it.
		CursorLoader loader = new CursorLoader(getActivity(),
				TeamBowlers.CONTENT_URI,
				new String[]{"team_id AS _id","team_name"},
				"bowler_id="+this.id, null, "team_name COLLATE LOCALIZED ASC");


		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		mAdapter.swapCursor(data);

		// The list should now be shown.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mAdapter.swapCursor(null);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// The previous row is unchecked first, so only the tapped row stays checked.
		l.setItemChecked(lastItemChecked, false);
		lastItemChecked = position;
		l.setItemChecked(position, true);
		infoTeam.onInfoTeamClicked(id);
	}
}
