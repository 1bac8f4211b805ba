/*
 * Shows a list of bowlers chosen by the "gameType" argument and hands the picked bowler's id to
 * the host activity through OnBowlerSelectedDialog, then closes. Type 3 lists every bowler row of
 * the team in "teamId", and type 2 lists only that team's rows with substitute "1". Any other type
 * lists all bowlers, ordered by last name. Every query yields a "bowler_id" column, which the
 * click handler reads at the tapped position.
 */
package com.daldelor.bowling.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.daldelor.bowling.R;
import com.daldelor.bowling.adapters.BowlersListAdapter;
import com.daldelor.bowling.adapters.TeamBowlerName;
import com.daldelor.bowling.providers.BowlersDB;
import com.daldelor.bowling.providers.TeamBowlers;

public class SelectBowlerDialog extends DialogFragment{

	OnBowlerSelectedDialog mBowler;
	long teamSelectedID;
	int  gameType;

	public interface OnBowlerSelectedDialog{
		public void onBowlerSelectedDialog(long bowlerID);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			mBowler = (OnBowlerSelectedDialog)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString()+" must implement OnBowlerSelectedDialog");
		}
	}


	public Dialog onCreateDialog(Bundle savedInstanceState){
		super.onCreateDialog(savedInstanceState);
		final Bundle b = getArguments();
		gameType = b.getInt("gameType");
		// The team id is only used by the type 2 and type 3 queries.
		teamSelectedID = b.getLong("teamId");


		final Dialog d = new Dialog(getActivity());
		d.setContentView(R.layout.dialog_layout);
		d.setTitle("Select Bowler");

		ListView lv = (ListView)d.findViewById(R.id.dialog_list);
		Cursor c = null;

		if(gameType == 3){
			c = getActivity().getContentResolver().query(
					TeamBowlers.CONTENT_URI,
					new String[]{"_id","bowler_id"},
					"team_id=?",
					new String[]{String.valueOf(teamSelectedID)},
					"team_name COLLATE LOCALIZED ASC");

		}else if(gameType == 2){
			c = getActivity().getContentResolver().query(
					TeamBowlers.CONTENT_URI,
					new String[]{"_id","bowler_id"},
					"team_id=? AND substitute=?",
					new String[]{String.valueOf(teamSelectedID),"1"},
					"team_name COLLATE LOCALIZED ASC");
		}else{
			// "_id AS bowler_id" gives the all-bowlers query the same bowler_id column as the team
			// queries, so one click handler serves all three cases.
			c = getActivity().getContentResolver().query(
					BowlersDB.CONTENT_URI,
					new String[]{"first","last","contact_uri","_id","_id AS bowler_id"},
					null,
					null,
					"last COLLATE LOCALIZED ASC");
		}

		// When the query has no rows, the dialog still opens, but with no adapter and no click
		// handler.
		if(c.moveToFirst() && c != null){
			final SimpleCursorAdapter bAdapter;

			// Team rows bind only bowler_id, while the all-bowlers rows bind first, last and
			// contact_uri to two text views.
			if(gameType == 3||gameType == 2){

				bAdapter = new TeamBowlerName(
						getActivity(),
						R.layout.team_name_listview,
						c,
						new String[]{"bowler_id"},
						new int[]{R.id.bListTextView},0);

			}else{

				bAdapter = new BowlersListAdapter(
						getActivity(),
						R.layout.names_listview,
						c,
						new String[]{"first","last","contact_uri"},
						new int[]{R.id.bListTextView,R.id.bListTextView2},0);
			}
			lv.setAdapter(bAdapter);
			lv.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View v,int position, long id) {

					Cursor cursor = bAdapter.getCursor();
					// The position indexes the adapter's cursor rows directly, so moving the
					// cursor there selects the tapped bowler.
					cursor.moveToPosition(position);

					long bowlerId = cursor.getLong(cursor.getColumnIndex("bowler_id"));

					mBowler.onBowlerSelectedDialog(bowlerId);
					// The dialog closes only after the callback has returned.
					dismiss();
				}
			});
		}

		return d;
	}

}
