/*
 * Lists every tournament by name and tells the host activity which one was tapped. onAttach
 * requires the host to implement OnTournamentSelected, so a wrong host fails at attach time rather
 * than on the first tap. onActivityCreated then sets up the list and starts loader 0, whose cursor
 * onLoadFinished swaps into the adapter and onLoaderReset removes.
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

import com.daldelor.bowling.providers.Tournaments;

/**
 * Lists all tournaments sorted by name and passes the tapped tournament's _id to the host activity.
 */
public class TournamentsList extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	SimpleCursorAdapter mAdapter;
	/**
	 * Set in onAttach; onListItemClick relies on it being non-null.
	 */
	OnTournamentSelected mTournament;

	public interface OnTournamentSelected{
		public void onTournamentSelected(long id);
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);

		// Rethrowing with a clear message means a host lacking the interface fails as soon as the
		// fragment attaches.
		try{
			mTournament = (OnTournamentSelected)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString()
					+ " must implement OnTournamentSelected");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getListView is only valid once the fragment's view exists, which onActivityCreated
		// guarantees.
		getListView().setBackgroundResource(R.drawable.list_background_holo);
		// Shown in place of the list whenever the loaded cursor has no rows.
		setEmptyText("No Tournaments");

		// The adapter starts without a cursor; rows appear once onLoadFinished supplies one.
		mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.stats_list_layout, null,
				new String[]{"tournaments_name"}, new int[]{R.id.sListTextView}, 0);
		setListAdapter(mAdapter);

		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// COLLATE LOCALIZED orders names by the device locale's rules rather than by raw character
		// codes.
		return new CursorLoader(getActivity(),
				Tournaments.CONTENT_URI,
				new String[]{"_id","tournaments_name"},
				null, null, "tournaments_name COLLATE LOCALIZED ASC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		mAdapter.swapCursor(data);

		// Animate the list in only when resumed; during first creation it is shown at once.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor so the adapter holds none the loader is about to release.
		mAdapter.swapCursor(null);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// id is the row's _id, because the cursor projects "_id".
		mTournament.onTournamentSelected(id);
	}
}
