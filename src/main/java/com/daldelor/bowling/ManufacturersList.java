/*
 * Shows every manufacturer's name in a list filled by a CursorLoader over the Manufacturers
 * provider. onActivityCreated builds an adapter with no cursor and starts loader 0; onCreateLoader
 * describes the query; onLoadFinished swaps the result into the adapter and reveals the list;
 * onLoaderReset takes the cursor away again. A tap pushes a new fragment onto the back stack.
 */
package com.daldelor.bowling;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.daldelor.bowling.providers.Manufacturers;

/**
 * Lists the ball manufacturers. A tap replaces this list in frameOne with the manufacturer's
 * balls, BallListFragment with the manufacturer's _id under "id".
 */
public class ManufacturersList extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	SimpleCursorAdapter mAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// SimpleCursorAdapter needs an "_id" column in whatever cursor it later gets, which is why
		// onCreateLoader projects "_id" along with "name".
		mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.ball_row_layout, null,
				new String[]{"name"}, new int[]{R.id.bListTextView}, 0);
		setListAdapter(mAdapter);

		// initLoader reuses a loader with id 0 if one already exists for this fragment and only
		// otherwise calls onCreateLoader.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// With no selection and no sort order, every manufacturer row comes back in the order
		// SQLite returns it.
		return new CursorLoader(getActivity(), Manufacturers.CONTENT_URI,
				new String[]{"_id","name"}, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		mAdapter.swapCursor(data);

		// The list animates in only when the fragment is already resumed; during startup it
		// appears without animation.
		if (isResumed()) {
			setListShown(true);
		} else {
			setListShownNoAnimation(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Clears the adapter's cursor so the list keeps no reference to one the loader is about to
		// release.
		mAdapter.swapCursor(null);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		ListFragment balls = new BallListFragment();
		Bundle b = new Bundle();
		// id is the tapped row's _id, taken from the adapter's "_id" column.
		b.putLong("id", id);
		balls.setArguments(b);
		// addToBackStack lets Back bring this list back after the ball list replaces it.
		getFragmentManager().beginTransaction().replace(R.id.frameOne, balls)
				.addToBackStack(null).commit();
	}
}
