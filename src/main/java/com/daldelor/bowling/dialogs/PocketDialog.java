/*
 * Asks whether a ball was a pocket hit and writes the answer as pocket_num 1 or 0, with the
 * bowler's id, into the pockets table. onCreateDialog reads frame, part, game id and the "button"
 * flag from the arguments. Each button starts a background thread that finds the bowler name
 * stored for the frame, turns that name into a bowler id, updates the pocket rows and then posts
 * onPocketClick to the UI thread. The host activity must implement OnPocketClick, and the dialog
 * can only be closed through its two buttons.
 */
package com.daldelor.bowling.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.daldelor.bowling.providers.BowlersDB;
import com.daldelor.bowling.providers.Games;

public class PocketDialog extends DialogFragment{

	/**
	 * Host activity, cast in onAttach; it is only called from runOnUiThread.
	 */
	OnPocketClick mPocket;
	/**
	 * Frame, part and game id are read from the arguments in onCreateDialog and read again by the
	 * worker threads.
	 */
	int frame;
	int part;
	long gameID;

	/**
	 * Called at most once per answer, and only when both the name row and the bowler row were
	 * found.
	 */
	public interface OnPocketClick{
		/**
		 * pocketHit is the user's answer. strikeButton is the "button" argument, passed back unchanged.
		 */
		public void onPocketClick(boolean pocketHit,int frame, int part,boolean strikeButton);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			mPocket = (OnPocketClick)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement OnPocketClick");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		Bundle b = getArguments();
		frame = b.getInt("frame");
		part = b.getInt("part");
		gameID = b.getLong("gameId");
		// A missing "button" argument reads as false.
		final boolean strikeButton = b.getBoolean("button",false);
		// Kept for the threads below, since the dismissed dialog's getActivity() may be null by then.
		final Activity activity = getActivity();

		return new AlertDialog.Builder(getActivity())
		.setTitle("Pocket Hit")
		.setMessage("Was this a pocket hit?")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The lookups and the update run off the UI thread; the result comes back through
				// runOnUiThread.
				new Thread(new Runnable(){
					@Override
					public void run() {
						// The name row is looked up as part 0 except for tenth-frame parts other
						// than 1 and 2. For example, frame 10 part 3 queries part 3, while frame
						// 10 part 2 and frame 4 part 2 both query part 0.
						int namePart = 0;

						if(frame == 10 && (part != 1 && part !=2))
							namePart = part;

						Cursor name = activity.getContentResolver().query(Games.NAMES_URI,
								new String[]{"name"}, 
								"game_id=? AND frame_number=? AND part=?",
								new String[]{String.valueOf(gameID),String.valueOf(frame),String.valueOf(namePart)},
								null);

						// With no name row, nothing is written and no callback fires.
						if(name!=null&&name.moveToFirst()){
							String bowlerName = name.getString(0);

							// The bowler id comes from an exact match of the stored name on first
							// and last name joined by a space. Only the first matching row is used.
							Cursor bowlerCursor = activity.getContentResolver().query(BowlersDB.CONTENT_URI,
									new String[]{"_id"},"first||' '||last=?",new String[]{bowlerName},null);

							if(bowlerCursor!=null&&bowlerCursor.moveToFirst()){
								ContentValues values = new ContentValues();

								values.put("pocket_num", 1);
								values.put("bowler_id", bowlerCursor.getInt(0));

								// In the tenth frame only the row for the current part (1, 2 or 3)
								// is updated, and any other part updates nothing. In other frames
								// every pocket row of that frame and game is updated, whatever its
								// part.
								if(frame == 10){
									if(part == 1){
										activity.getContentResolver().update(Games.POCKETS_URI,
												values,
												"frame_number="+frame+" AND game_id="+gameID+" AND part=1",
												null);
									}else if (part == 2){
										activity.getContentResolver().update(Games.POCKETS_URI,
												values,
												"frame_number="+frame+" AND game_id="+gameID+" AND part=2",
												null);
									}else if(part == 3){
										activity.getContentResolver().update(Games.POCKETS_URI,
												values,
												"frame_number="+frame+" AND game_id="+gameID+" AND part=3",
												null);
									}
								}else{
									activity.getContentResolver().update(Games.POCKETS_URI,
											values, 
											"frame_number="+frame+" AND game_id="+gameID,
											null);
								}

								activity.runOnUiThread(new Runnable(){
									@Override
									public void run() {
										// A Yes answer reports the real frame and part, unlike No.
										mPocket.onPocketClick(true,frame,part,strikeButton);
									}
								});	
							}
							bowlerCursor.close();
						}
						name.close();
					}
				}).start();

			}
		})
		.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {	

				new Thread(new Runnable(){
					@Override
					public void run() {
						// The No lookup filters only on game and frame, so the first name row
						// returned for the frame is used, whatever its part.
						Cursor name = activity.getContentResolver().query(Games.NAMES_URI,
								new String[]{"name"}, 
								"game_id=? AND frame_number=?",
								new String[]{String.valueOf(gameID),String.valueOf(frame)},
								null);

						if(name!=null&&name.moveToFirst()){
							String bowlerName = name.getString(0);

							Cursor bowlerCursor = activity.getContentResolver().query(BowlersDB.CONTENT_URI,
									new String[]{"_id"},"first||' '||last=?",new String[]{bowlerName},null);

							if(bowlerCursor!=null&&bowlerCursor.moveToFirst()){
								long id = bowlerCursor.getLong(0);
								ContentValues values = new ContentValues();

								values.put("pocket_num", 0);
								values.put("bowler_id", id);

								// In the tenth frame only the current part's row is updated; in
								// other frames every row of the frame is updated.
								if(frame == 10){
									activity.getContentResolver().update(Games.POCKETS_URI,
											values,
											"frame_number="+frame+" AND game_id="+gameID+" AND part="+part,
											null);
								}else{
									activity.getContentResolver().update(Games.POCKETS_URI,
											values, 
											"frame_number="+frame+" AND game_id="+gameID,
											null);
								}
								
								// A No answer always reports frame 0 and part 0, not the current
								// ones. The callback is posted to the UI thread.
								activity.runOnUiThread(new Runnable(){
									@Override
									public void run() {
										mPocket.onPocketClick(false, 0, 0,strikeButton);
									}
								});
							}
							bowlerCursor.close();
						}
						name.close();
					}
				}).start();
				// The dialog closes at once, without waiting for the thread to finish.
				dialog.cancel();
			}
		})
		.setCancelable(false)
		.create();

	}
}
