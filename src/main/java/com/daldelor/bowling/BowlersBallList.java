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

import com.daldelor.bowling.adapters.BallCursorAdapter;
import com.daldelor.bowling.providers.PlayersBall;

/**
 * Lists the balls, from PlayersBall, of the bowler given in the "id" argument. A tap passes the
 * ball's Balls _id (column ball), not the PlayersBall row id, to the host activity.
 */
public class BowlersBallList extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {

	long id;//the ID of the bowler, passed in the arguments
	BallCursorAdapter mAdapter;
	OnBowlerBallClick ballClick;

	public interface OnBowlerBallClick{
		public void onBowlerBallClick(long id);
	}

	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);

		try{
			ballClick = (OnBowlerBallClick)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString()
					+ " must implement OnBowlerBallClick");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		id = getArguments().getLong("id");

		// BallCursorAdapter reads the ball's _id from column 1 and looks its name up in Balls.
		mAdapter = new BallCursorAdapter(getActivity(), R.layout.ball_row_layout, null,
				new String[]{"ball"}, new int[]{R.id.bListTextView});
		setListAdapter(mAdapter);

		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(), PlayersBall.CONTENT_URI,
				new String[]{"_id","ball"}, "bowler_id=?", new String[]{String.valueOf(this.id)}, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		mAdapter.swapCursor(data);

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
		Cursor c = (Cursor)l.getItemAtPosition(position);
		ballClick.onBowlerBallClick(c.getLong(1));
	}
}
