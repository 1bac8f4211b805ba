/*
 * Loads one bowler's name, photo URI and handedness from the bowlers content provider by row id,
 * without blocking the caller. Until the background load finishes, the getters return the field
 * defaults ("" and 0). Nothing signals completion, so callers read whatever has been filled in at
 * that moment.
 */
package com.daldelor.bowling.objects;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import com.daldelor.bowling.providers.BowlersDB;

public class Bowler {

    private String mFirstName = "";
    private String mLastName = "";
    private String mPhoto = "";
    private int mHand = 0;
    private String mFullName = "";
    private long bowlerId;
    Context mContext;

    public Bowler(Context con, long bowlerId){
        this.bowlerId = bowlerId;
        mContext = con;

        // AsyncTask.execute is meant to be started from the main thread, so the load is posted
        // through a Handler on the main looper; this lets the constructor be called from any
        // thread.
        Handler h = new Handler(mContext.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                new LoadBowler().execute();
            }
        });
    }

    public long getBowlerId(){
        return bowlerId;
    }

    public String getFullName() {
        return mFullName;
    }

    public String getPhotoUri(){
        return mPhoto;
    }

    public int getHand(){
        return mHand;
    }

    private class LoadBowler extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... voids) {
            // Queries the single-row URI base/bowlerId; if no row matches, every field keeps its
            // default.
            Uri.Builder ub = BowlersDB.CONTENT_ID_URI_BASE.buildUpon();
            ub.appendPath(String.valueOf(bowlerId));
            Cursor c = mContext.getContentResolver().query(ub.build(),null,null,null,null);
            if(c!=null){
                if(c.moveToFirst()){
                    mFirstName = c.getString(c.getColumnIndex("first"));
                    mLastName = c.getString(c.getColumnIndex("last"));
                    mPhoto = c.getString(c.getColumnIndex("contact_uri"));
                    mHand = c.getInt(c.getColumnIndex("handed"));

                    mFullName = mFirstName + " " + mLastName;
                }
                c.close();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

}
