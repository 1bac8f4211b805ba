package com.daldelor.bowling;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.daldelor.bowling.adapters.VideoAdapter;
import com.daldelor.bowling.providers.VideoDatabase;

/**
 * Lists one bowler's videos through a CursorLoader. The bowler id comes from the fragment
 * arguments under "id".
 */
public class VideoList extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>{

	OnVideoClicked listener;
	SimpleCursorAdapter mAdapter;
	long bowlerId = 0;
	
	public interface OnVideoClicked{
		public void onVideoClicked(String uri);
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// The host activity must implement OnVideoClicked. Otherwise attaching fails with a
        	// ClassCastException that names the activity.
        	listener = (OnVideoClicked) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnVideoClicked");
        }
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		// This must be set before initLoader, since onCreateLoader builds its selection from
		// bowlerId. getLong gives 0 when "id" is absent.
		bowlerId = getArguments().getLong("id");
		
		ListView lv = getListView();
		lv.setBackgroundResource(R.drawable.list_background_holo);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	
		 // Create an empty adapter we will use to display the loaded data.
        mAdapter = new VideoAdapter(getActivity(), R.layout.video_row, null,
                new String[] { "video_uri", "video_name" }, new int[]{R.id.video_image,R.id.image_name},0);
       
        setListAdapter(mAdapter);
        
        //prepare the loader
        getLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id){
		
		Uri.Builder ub = VideoDatabase.CONTENT_ID_URI_BASE.buildUpon();
        ub.appendPath(String.valueOf(id));
        // Looks up the clicked row by the id the adapter reports for it, to read the stored video
        // uri.
        Cursor c = getActivity().getContentResolver().query(ub.build(), new String[]{"video_uri"}, null, null, null);
        
        // If no row has that id the cursor is empty, so no callback fires.
        if(c.moveToFirst())
        	listener.onVideoClicked(c.getString(c.getColumnIndex("video_uri")));
        c.close();
	}
	
	/**
	 * Loads only this bowler's rows, oldest date first. "_id" must be in the projection for the
	 * adapter and for the click ids.
	 */
	@Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // This is called when a new Loader needs to be created.  Only one
        // Loader is used here, so the ID is ignored.
        return new CursorLoader(getActivity(), VideoDatabase.CONTENT_URI, new String[]{"_id","video_uri", "video_name"}, "bowler_id=?", new String[]{String.valueOf(bowlerId)},"date COLLATE LOCALIZED ASC");
        
    }
	
	@Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Swap the new cursor in.  (The framework will take care of closing the
        // old cursor once we return.)
        mAdapter.swapCursor(data);
    }	

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        mAdapter.swapCursor(null);
    }
	
    @Override
    public void onDestroy(){
    	
    	super.onDestroy();
    	// Clears the host's reference to this fragment. The host is assumed to be Bowlers, and
    	// getActivity() is null once detached.
    	if(getActivity() != null){
    		((Bowlers) getActivity()).vl = null;
    	}
    }
	
}
