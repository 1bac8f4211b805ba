/*
 * Asks which board the ball crossed in one frame and writes the answer to the Accuracy row for
 * that frame and game. onCreateDialog reads the bowler, frame, game and target range from the
 * arguments. It then looks up the bowler's handedness and sets up a 1 to 39 picker. On Done it
 * decides whether the picked board lies inside the range, passes the range to the host, then
 * updates the row.
 */
package com.daldelor.bowling.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.daldelor.bowling.R;
import com.daldelor.bowling.providers.Accuracy;
import com.daldelor.bowling.providers.BowlersDB;

public class AccuracyDialog extends DialogFragment {
	
	public interface OnBoardSelected{
	       void onBoardSelected(int beginBoard, int endBoard);
	}
	
	OnBoardSelected listener;
	Context context;
	/**
	 * board, beginBoard and endBoard start as the argument values. For right-handed bowlers they
	 * become 40 minus each value, and the Done handler compares them in that form.
	 */
	int board;
	int beginBoard;
	int endBoard;
	boolean isRightHanded = false;
	
	@Override
	public void onAttach(Activity activity){
	   super.onAttach(activity);
	   // Verify that the host activity implements the callback interface
	   try {
	       // Keep the host as the OnBoardSelected listener so we can send events to it
	       listener = (OnBoardSelected)activity;
	       
	   } catch (ClassCastException e) {
	       // The activity doesn't implement the interface, throw exception
	       throw new ClassCastException(activity.toString()
	               + " must implement OnBoardSelected");
	   }
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		Bundle b = getArguments();
		context = getActivity();
		board = b.getInt("board");
		beginBoard = b.getInt("begin");
		endBoard = b.getInt("end");
		final long bowlerId = b.getLong("id");
		final long teamId = b.getLong("teamId", 0);
		final int frame = b.getInt("frame");
		final long gameId = b.getLong("gameId");
		LayoutInflater li = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = li.inflate(R.layout.board_dialog, null);
		
		final Uri.Builder ub = BowlersDB.CONTENT_ID_URI_BASE.buildUpon();
		ub.appendPath(String.valueOf(bowlerId));
		// Reads only the handed column of this bowler's row, where 1 means right-handed. With no
		// row, nothing is mirrored and isRightHanded stays false.
		final Cursor c = context.getContentResolver().query(ub.build(), new String[]{"handed"}, null, null, null);
		if(c.moveToFirst()){
			if(c.getInt(0) == 1){
				isRightHanded = true;
				//needs to switch if RIGHT handed
				board = 40-board;
				beginBoard = 40-beginBoard;
				endBoard = 40-endBoard;
			}else{
				isRightHanded = false;
			}
		}
		c.close();
		
		final NumberPicker np = (NumberPicker)v.findViewById(R.id.numberPicker1);
		np.setMinValue(1);
		np.setMaxValue(39);
		np.setValue(board);
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setView(v)
	    .setTitle("Board hit")
		.setMessage("What board did the bowler hit?")
		.setPositiveButton("Done", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				
				board = np.getValue();
				ContentValues values = new ContentValues();
				values.put("bowler_id", bowlerId);
				values.put("team_id", teamId);
				values.put("board", board);
				if(isRightHanded){
					// Mirrored ranges run downward. For begin 10 and end 15, mirrored to 30 and
					// 25, a pick of 27 passes because 27 <= 30 and 27 >= 25.
					if((board <= beginBoard && board >= endBoard))
						values.put("is_accurate", 1);
					else
						values.put("is_accurate", 0);
					// These are stored as 40 minus the mirrored value, the boards as passed in. For
					// example, a begin of 10 was mirrored to 30 and is stored as 10.
					values.put("begin", 40-beginBoard);
					values.put("end", 40-endBoard);
				}else{
					// Unmirrored ranges run upward. With begin 10 and end 15, a pick of 12 gives
					// is_accurate 1 and a pick of 16 gives 0.
					if((board >= beginBoard && board <= endBoard))
						values.put("is_accurate", 1);
					else
						values.put("is_accurate", 0);
					values.put("begin", beginBoard);
					values.put("end", endBoard);
				}
				// The host gets the range in the mirrored form used above, before the update runs.
				listener.onBoardSelected(beginBoard, endBoard);
				
				// This is an update, so an Accuracy row must already match this frame and game_id
				// for anything to be written.
				context.getContentResolver()
				.update(Accuracy.CONTENT_URI, values, "frame=? AND game_id=?", new String[]{String.valueOf(frame), String.valueOf(gameId)});
			}
		});
		
		return builder.create();
	}

}
