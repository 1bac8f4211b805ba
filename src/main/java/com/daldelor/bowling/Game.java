/*
 * Displays one stored bowling game, chosen by the "id" fragment argument, by querying the Games
 * content provider and filling a prebuilt ten-frame layout. onCreateView sends each of frames 1 to
 * 9 to loadPins and frame 10 to loadLastFramePins, then writes frame 10's three ball marks itself.
 * Every worker wraps its work in a Thread but calls run() on it, so all queries execute on the
 * calling thread before the view is returned. Both pin loaders turn stored pin numbers into
 * enabled or disabled pin views, a pocket-hit line and a split lookup. The gameID field must be
 * set before any helper runs, because every query filters on it.
 */
package com.daldelor.bowling;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.daldelor.bowling.adapters.App;
import com.daldelor.bowling.adapters.RobotoThinTextView;
import com.daldelor.bowling.providers.Games;

import java.util.ArrayList;

public class Game extends Fragment{

	/**
	 * Row id of the game being shown, read from the arguments in onCreateView; loadPins and
	 * loadLastFramePins build their selection strings from it.
	 */
	long gameID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.full_game_frame_layout, container, false);
		// Assigned before any loader is called, since each query string concatenates this value.
		gameID = getArguments().getLong("id");

		final LinearLayout ll = (LinearLayout) v.findViewById(R.id.game_frame_parent);

		//frame 1
		final LinearLayout fll1 = (LinearLayout) ll.findViewById(R.id.game_frame1);
		loadPins(fll1,1);
		//frame 2
		final LinearLayout fll2 = (LinearLayout) ll.findViewById(R.id.game_frame2);
		loadPins(fll2,2);
		//frame 3
		final LinearLayout fll3 = (LinearLayout) ll.findViewById(R.id.game_frame3);
		loadPins(fll3,3);
		//frame 4
		final LinearLayout fll4 = (LinearLayout) ll.findViewById(R.id.game_frame4);
		loadPins(fll4,4);
		//frame 5
		final LinearLayout fll5 = (LinearLayout) ll.findViewById(R.id.game_frame5);
		loadPins(fll5,5);
		//frame 6
		final LinearLayout fll6 = (LinearLayout) ll.findViewById(R.id.game_frame6);
		loadPins(fll6,6);
		//frame 7
		final LinearLayout fll7 = (LinearLayout) ll.findViewById(R.id.game_frame7);
		loadPins(fll7,7);
		//frame 8
		final LinearLayout fll8 = (LinearLayout) ll.findViewById(R.id.game_frame8);
		loadPins(fll8,8);
		//frame 9
		final LinearLayout fll9 = (LinearLayout) ll.findViewById(R.id.game_frame9);
		loadPins(fll9,9);

		//frame 10
		final LinearLayout fll10 = (LinearLayout) ll.findViewById(R.id.game_frame10);
		// Frame 10 starts out showing the pins recorded for its first ball; the three ball labels
		// below can switch the display to another ball.
		loadLastFramePins(fll10, 1);

		final RobotoThinTextView p1 = (RobotoThinTextView) fll10.findViewById(R.id.game_last_frame_p1_tv);
		// Each of the three ball labels reloads the frame 10 pin display for its own ball number,
		// so tapping the second ball shows the pins stored with frame_part=2.
		p1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				loadLastFramePins(fll10, 1);
			}

		});

		final RobotoThinTextView p2 = (RobotoThinTextView) fll10.findViewById(R.id.game_last_frame_p2_tv);
		p2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				loadLastFramePins(fll10, 2);
			}

		});

		final RobotoThinTextView p3 = (RobotoThinTextView) fll10.findViewById(R.id.game_last_frame_p3_tv);
		p3.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				loadLastFramePins(fll10, 3);
			}

		});

		// Reads the three stored ball counts for frame 10 and turns them into scorecard marks;
		// run() executes this on the current thread, so the setText calls below happen on the
		// thread that called onCreateView.
		new Thread(new Runnable(){

			@Override
			public void run() {

				Cursor cp1 = getActivity().getContentResolver().
						query(Games.PART1_URI, new String[]{"part_number"}, 
								"game_id=" + gameID + " AND frame_number=10", null, null);
				final Cursor cp2 = getActivity().getContentResolver().
						query(Games.PART2_URI, new String[]{"part_number"}, 
								"game_id=" + gameID + " AND frame_number=10", null, null);
				// The third-ball query filters by game only, not by frame, and its first row is
				// the one used.
				final Cursor cp3 = getActivity().getContentResolver().
						query(Games.PART3_URI, new String[]{"part_number"}, 
								"game_id=" + gameID, null, null);

				// The second and third cursors are positioned on their first row only after the
				// first ball has a row; the marks below read column 0 of all three.
				if(cp1 != null){
					if(cp1.moveToFirst()){
						cp2.moveToFirst();
						cp3.moveToFirst();

						// First ball: 10 shows "X", 0 shows "-", any other count shows its digit.
						if(cp1.getInt(0) == 10)
							p1.setText("X");
						else if(cp1.getInt(0) == 0)
							p1.setText("-");
						else
							p1.setText(cp1.getString(0));

						// Two strikes show "X X". A 0 followed by 10, or any two balls totalling
						// 10 (for example 7 then 3), shows a spare "/"; a strike then 0 shows "-".
						if(cp2.getInt(0) == 10 && cp1.getInt(0) == 10)
							p2.setText("X");
						else if(cp1.getInt(0) < 10 && cp1.getInt(0) + cp2.getInt(0) == 10)
							p2.setText("/");
						else if(cp2.getInt(0) == 0)
							p2.setText("-");
						else p2.setText(cp2.getString(0));

						// A third ball is shown only when the first two balls total at least 10;
						// for example 3 then 4 totals 7 and leaves the third mark blank.
						if(cp1.getInt(0) + cp2.getInt(0) >= 10){
							// After a strike on the second ball or a spare (for example 7 then 3),
							// the third ball is marked on its own: 10 as "X", 0 as "-", otherwise
							// its count.
							if(cp2.getInt(0) == 10 || (cp1.getInt(0) < 10 && cp1.getInt(0) + cp2.getInt(0) == 10)){
								if(cp3.getInt(0) == 10){
									p3.setText("X");
								}else if(cp3.getInt(0) == 0)
									p3.setText("-");
								else
									p3.setText(cp3.getString(0));
							}else if(cp1.getInt(0) == 10){
								// Strike then a non-strike second ball: the last two balls are
								// judged together, so 10, 4, 6 gives 4 + 6 = 10 and the third mark
								// becomes "/".
								if(cp2.getInt(0) + cp3.getInt(0) == 10)
									p3.setText("/");
								else if(cp3.getInt(0) == 0)
									p3.setText("-");
								else
									p3.setText(cp3.getString(0));
							}
						}else p3.setText("");

					}
				}
				cp1.close();
				cp2.close();
				cp3.close();

			}

		}).run();

        // These three resource strings are matched against App.sections to decide whether the
        // banner ad is loaded.
        String ra = getResources().getString(R.string.ra);
        String pu = getResources().getString(R.string.pugd);
        String ms = getResources().getString(R.string.ms);

        // Creating an empty list when none exists lets the contains checks below run without a
        // null list.
        if(App.sections == null){
            App.sections = new ArrayList<String>();
        }
        // If App.sections holds any one of the three strings, nothing is requested and the ad view
        // stays empty; otherwise one AdRequest is built and loaded.
        if(App.sections.contains(ra) || App.sections.contains(pu) || App.sections.contains(ms)){
        }else{
            AdView ad1 = (AdView) v.findViewById(R.id.ad);
            AdRequest adRequest1 = new AdRequest.Builder().build();
            ad1.loadAd(adRequest1);
        }


		return v;
	}

	/**
	 * Fills one of frames 1 to 9: the pin views, both ball marks, pocket and split lines, and the
	 * remaining-pin list. Frames with no first-ball pin rows instead go through the miss branch.
	 * Because the Runnable is invoked with run(), each runOnUiThread call inside executes
	 * immediately when loadPins is called from onCreateView.
	 */
	private void loadPins(final LinearLayout ll, final int frame){
		final RobotoThinTextView frameTV = (RobotoThinTextView) ll.findViewById(R.id.textView3);
		frameTV.setText("Frame " + String.valueOf(frame));
		new Thread(new Runnable(){

			@Override
			public void run() {

				final ArrayList<String> mPins = new ArrayList<String>();
				final Cursor c = getActivity().getContentResolver()
						.query(Games.PINS_URI, new String[]{"pin"}, 
								"frame_number=" + frame + " AND game_id=" + gameID + " AND frame_part=1", null, null);
				// Rows for frame_part=1 are the pins recorded on the first ball; when there are
				// none, the else branch further down looks for a recorded miss instead.
				if(c != null && c.moveToFirst()){
					do{
						mPins.add(c.getString(0));
					}while(c.moveToNext());

					// A pin view is disabled when its number appears among the first-ball rows and
					// enabled otherwise; for example rows "1" and "3" disable only the one and
					// three views.
					getActivity().runOnUiThread(new Runnable(){

						@Override
						public void run() {

							View one = ll.findViewById(R.id.game_one_pin); 
							View two = ll.findViewById(R.id.game_two_pin); 
							View three = ll.findViewById(R.id.game_three_pin); 
							View four = ll.findViewById(R.id.game_four_pin); 
							View five = ll.findViewById(R.id.game_five_pin); 
							View six = ll.findViewById(R.id.game_six_pin); 
							View seven = ll.findViewById(R.id.game_seven_pin);
							View eight = ll.findViewById(R.id.game_eight_pin); 
							View nine = ll.findViewById(R.id.game_nine_pin); 
							View ten = ll.findViewById(R.id.game_ten_pin);

							if(mPins.contains("1")){
								one.setEnabled(false);
							}else{
								one.setEnabled(true);
							}
							if(mPins.contains("2")){
								two.setEnabled(false);
							}else{
								two.setEnabled(true);
							}
							if(mPins.contains("3")){
								three.setEnabled(false);
							}else{
								three.setEnabled(true);
							}
							if(mPins.contains("4")){
								four.setEnabled(false);
							}else{
								four.setEnabled(true);
							}
							if(mPins.contains("5")){
								five.setEnabled(false);
							}else{
								five.setEnabled(true);
							}
							if(mPins.contains("6")){
								six.setEnabled(false);
							}else{
								six.setEnabled(true);
							}
							if(mPins.contains("7")){
								seven.setEnabled(false);
							}else{
								seven.setEnabled(true);
							}
							if(mPins.contains("8")){
								eight.setEnabled(false);
							}else{
								eight.setEnabled(true);
							}
							if(mPins.contains("9")){
								nine.setEnabled(false);
							}else{
								nine.setEnabled(true);
							}
							if(mPins.contains("10")){
								ten.setEnabled(false);
							}else{
								ten.setEnabled(true);
							}

						}

					});

					// Ball counts for this frame are read from the first-ball and second-ball
					// tables and drawn into the frame's two mark views.
					final Cursor p1 = 
							getActivity().getContentResolver().
							query(Games.PART1_URI, new String[]{"part_number"}, 
									"game_id=" + gameID + " AND frame_number=" + frame, null, null);
					final Cursor p2 = 
							getActivity().getContentResolver().
							query(Games.PART2_URI, new String[]{"part_number"}, 
									"game_id=" + gameID + " AND frame_number=" + frame, null, null);

					if(p1 != null){
						if(p1.moveToFirst()){

							getActivity().runOnUiThread(new Runnable(){

								@Override
								public void run() {

									// This block runs before the close calls below only because
									// runOnUiThread executes at once when already on the UI
									// thread.
									p2.moveToFirst();

									final RobotoThinTextView p1TV = (RobotoThinTextView) ll.findViewById(R.id.game_frame_p1_tv);
									if(p1.getInt(0) == 10)
										p1TV.setText("X");
									else if(p1.getInt(0) == 0)
										p1TV.setText("-");
									else
										p1TV.setText(p1.getString(0));

									final RobotoThinTextView p2TV = (RobotoThinTextView) ll.findViewById(R.id.game_frame_p2_tv);

									// Second mark: 6 then 4 gives "/", 5 then 0 gives "-", and
									// after a first-ball strike the mark is left blank, for
									// example 10 then 0 shows "".
									if(p1.getInt(0) + p2.getInt(0) == 10 && p1.getInt(0) != 10)
										p2TV.setText("/");
									else if(p2.getInt(0) == 0 && p1.getInt(0) != 10)
										p2TV.setText("-");
									else if(p1.getInt(0) == 10)
										p2TV.setText("");
									else
										p2TV.setText(p2.getString(0));

								}

							});

						}
					}

					p1.close();
					p2.close();

					// A pocket_num of 1 shows "Pocket Hit: Yes"; any other stored value shows
					// "No". With no row the label keeps its layout text.
					final Cursor pocket = getActivity().getContentResolver().
							query(Games.POCKETS_URI, new String[]{"pocket_num"},
									"frame_number=" + frame + " AND game_id=" + gameID, null, null);
					if(pocket != null){
						if(pocket.moveToFirst()){
							getActivity().runOnUiThread(new Runnable(){

								@Override
								public void run() {
									final RobotoThinTextView p = (RobotoThinTextView) ll.findViewById(R.id.game_frame_pocket_tv);
									if(pocket.getInt(0) == 1)
										p.setText("Pocket Hit: Yes");
									else
										p.setText("Pocket Hit: No");
								}

							});
						}
					}

					pocket.close();

					// 1 = pin still standing after the first ball, 0 = knocked down
					int onePin;
					if(mPins.contains("1"))
						onePin = 0;
					else
						onePin = 1;
					int twoPin;
					if(mPins.contains("2"))
						twoPin = 0;
					else
						twoPin = 1;
					int threePin;
					if(mPins.contains("3"))
						threePin = 0;
					else
						threePin = 1;
					int fourPin;
					if(mPins.contains("4"))
						fourPin = 0;
					else
						fourPin = 1;
					int fivePin;
					if(mPins.contains("5"))
						fivePin = 0;
					else
						fivePin = 1;
					int sixPin;
					if(mPins.contains("6"))
						sixPin = 0;
					else
						sixPin = 1;
					int sevenPin;
					if(mPins.contains("7"))
						sevenPin = 0;
					else
						sevenPin = 1;
					int eightPin;
					if(mPins.contains("8"))
						eightPin = 0;
					else
						eightPin = 1;
					int ninePin;
					if(mPins.contains("9"))
						ninePin = 0;
					else
						ninePin = 1;
					int tenPin;
					if(mPins.contains("10"))
						tenPin = 0;
					else
						tenPin = 1;

					// Looks for a row in the splits table whose ten pin columns match the standing
					// pattern exactly; for example if only pins 7 and 10 were not recorded,
					// pin_seven=1 and pin_ten=1 and all others are 0. Any matching row means the
					// leave is a split.
					final Cursor split = getActivity().getContentResolver().query(Games.SPLITS_URI, new String[]{"_id"},
							"pin_one=" + onePin + " AND " +
									"pin_two=" + twoPin + " AND " +
									"pin_three=" + threePin + " AND " +
									"pin_four=" + fourPin + " AND " +
									"pin_five=" + fivePin + " AND " +
									"pin_six=" + sixPin + " AND " +
									"pin_seven=" + sevenPin + " AND " +
									"pin_eight=" + eightPin + " AND " +
									"pin_nine=" + ninePin + " AND " +
									"pin_ten=" + tenPin, null, null);
					final RobotoThinTextView splitTV = (RobotoThinTextView) ll.findViewById(R.id.game_frame_split_tv);
					// Any matching row shows "Split: Yes"; no match shows "Split: No".
					if(split.moveToFirst() && split != null){

						getActivity().runOnUiThread(new Runnable(){

							@Override
							public void run() {
								splitTV.setText("Split: Yes");
							}

						});

					}else{

						getActivity().runOnUiThread(new Runnable(){

							@Override
							public void run() {
								splitTV.setText("Split: No");
							}

						});

					}

					split.close();

					// Unlike the first query, this one omits frame_part, so pins from every ball
					// of the frame are combined before computing what is left standing.
					final Cursor rPins = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
							"frame_number=" + frame + " AND game_id=" + gameID, null, null);
					if(rPins != null)
						if(rPins.moveToFirst()){
							final ArrayList<String> pins = new ArrayList<String>();
							do{
								pins.add(rPins.getString(0));
							}while(rPins.moveToNext());
							// For example, combined rows 1 through 9 give "10", and all ten pins
							// give "0".
							final String p = pinsRemaining(pins);
							getActivity().runOnUiThread(new Runnable(){

								@Override
								public void run() {
									RobotoThinTextView rem = (RobotoThinTextView) ll.findViewById(R.id.game_frame_pins_remaining_tv);
									rem.setText("Pins Remaining: " + p);
								}

							});
						}
					rPins.close();

				}else{

					// Reached when no first-ball pins were stored; a row in the miss table for
					// this frame marks the first ball as "-".
					Cursor miss = getActivity().getContentResolver().
							query(Games.MISS_URI, new String[]{"_id"},
									"game_id=" + gameID + " AND frame_number=" + frame, null, null);
					if(miss != null){
						if(miss.moveToFirst()){

							// Text is set directly here without runOnUiThread, which works because
							// this code is running on the thread that called loadPins.
							final RobotoThinTextView p1TV = (RobotoThinTextView) ll.findViewById(R.id.game_frame_p1_tv);
							p1TV.setText("-");

							final Cursor p2 = getActivity().getContentResolver().
									query(Games.PART2_URI, new String[]{"part_number"}, 
											"game_id=" + gameID + " AND frame_number=" + frame, null, null);
							if(p2 != null){
								if(p2.moveToFirst()){

									// A missed first ball leaves all ten pins, so split and pocket
									// are written as "No" without querying those tables.
									RobotoThinTextView splitTV = (RobotoThinTextView) ll.findViewById(R.id.game_frame_split_tv);
									splitTV.setText("Split: No");
									RobotoThinTextView po = (RobotoThinTextView) ll.findViewById(R.id.game_frame_pocket_tv);
									po.setText("Pocket Hit: No");

									RobotoThinTextView p2TV = (RobotoThinTextView) ll.findViewById(R.id.game_frame_p2_tv);
									// Second ball after a miss: knocking all 10 is marked "/" as a
									// spare, 0 as "-", anything else as its count.
									if(p2.getInt(0) == 10)
										p2TV.setText("/");
									else if(p2.getInt(0) == 0)
										p2TV.setText("-");
									else
										p2TV.setText(p2.getString(0));

									final Cursor rPins = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
											"frame_number=" + frame + " AND game_id=" + gameID, null, null);
									if(rPins != null)
										if(rPins.moveToFirst()){
											final ArrayList<String> pins = new ArrayList<String>();
											do{
												pins.add(rPins.getString(0));
											}while(rPins.moveToNext());
											final String p = pinsRemaining(pins);
											getActivity().runOnUiThread(new Runnable(){

												@Override
												public void run() {
													RobotoThinTextView rem = (RobotoThinTextView) ll.findViewById(R.id.game_frame_pins_remaining_tv);
													rem.setText("Pins Remaining: " + p);
												}

											});
										}
									rPins.close();

								}
							}
						}
					}
					miss.close();

				}
				c.close();
			}

		}).run();

	}
	/**
	 * Builds the display list of pins not present in the given list, for example pins "1", "2",
	 * "4" give "3, 5, 6, 7, 8, 9, 10".
	 */
	private String pinsRemaining(ArrayList<String> pins){
		String rPins = new String();

		// A list of exactly ten entries short-circuits to "0" without checking which pins it
		// holds.
		if(pins.size() == 10){
			rPins = "0";
		}else{	
			ArrayList<String> mpins = new ArrayList<String>();
			// Starts from all ten pin numbers as strings "1" to "10" so they can be compared with
			// the stored pin values.
			for(int i = 0; i < 10; i++){
				mpins.add(String.valueOf(i + 1));
			}
			if(pins.contains("1"))
				mpins.remove("1");
			if(pins.contains("2"))
				mpins.remove("2");
			if(pins.contains("3"))
				mpins.remove("3");
			if(pins.contains("4"))
				mpins.remove("4");
			if(pins.contains("5"))
				mpins.remove("5");
			if(pins.contains("6"))
				mpins.remove("6");
			if(pins.contains("7"))
				mpins.remove("7");
			if(pins.contains("8"))
				mpins.remove("8");
			if(pins.contains("9"))
				mpins.remove("9");
			if(pins.contains("10"))
				mpins.remove("10");

			// Joins the remaining numbers with ", " and skips the separator after the last one, so
			// two pins give "7, 10".
			for(int j = 0; j < mpins.size(); j++){
				if(j == mpins.size() - 1)
					rPins += mpins.get(j);
				else
					rPins += mpins.get(j) + ", ";
			}
		}
		return rPins;
	}

	/**
	 * Shows one ball of frame 10: pin enable states, pocket line and split line for the given
	 * part, 1 to 3. If that ball has no stored pins, nothing in the frame is changed, so the
	 * previous ball's display stays visible. The screen updates are posted to the main looper and
	 * run after this call returns.
	 */
	public void loadLastFramePins(final LinearLayout ll, final int part){
		// Filled on the worker and read later by the posted Runnable; a new list is created on
		// every call, so switching balls never mixes pins from two parts.
		final ArrayList<String> mPins = new ArrayList<String>();
		// The activity is captured up front so both the query and the Handler use the same
		// Context.
		final Context context = getActivity();

		new Thread(new Runnable(){

			@Override
			public void run() {

				// Selects only the pins recorded for this ball of frame 10, using the frame_part
				// column.
				final Cursor c = context.getContentResolver()
						.query(Games.PINS_URI, new String[]{"pin"}, 
								"frame_number=10 AND frame_part=" + part + " AND game_id=" + gameID, null, null);

				if(c != null)
					if(c.moveToFirst()){
						do{
							mPins.add(c.getString(0));
						}while(c.moveToNext());

						// Handler.post queues the block on the main thread, so it runs after c is
						// closed; it reads only mPins and its own cursors, not c.
						Handler handler = new Handler(context.getMainLooper());
						handler.post(new Runnable(){

							@Override
							public void run() {

								View one = ll.findViewById(R.id.last_one); 
								View two = ll.findViewById(R.id.last_two); 
								View three = ll.findViewById(R.id.last_three); 
								View four = ll.findViewById(R.id.last_four); 
								View five = ll.findViewById(R.id.last_five); 
								View six = ll.findViewById(R.id.last_six); 
								View seven = ll.findViewById(R.id.last_seven);
								View eight = ll.findViewById(R.id.last_eight); 
								View nine = ll.findViewById(R.id.last_nine); 
								View ten = ll.findViewById(R.id.last_ten);

								// The pocket table is filtered by a column named part, not
								// frame_part as in the pin query; a pocket_num of 1 shows "Yes".
								Cursor pocket = context.getContentResolver().
										query(Games.POCKETS_URI, new String[]{"pocket_num"},
												"frame_number=10 AND game_id=" + gameID + " AND part=" + part, null, null);
								if(pocket != null)
									if(pocket.moveToFirst()){
										RobotoThinTextView p = (RobotoThinTextView) ll.findViewById(R.id.game_last_frame_pocket_tv);
										if(pocket.getInt(0) == 1)
											p.setText("Pocket Hit: Yes");
										else
											p.setText("Pocket Hit: No");
									}

								// 1 = pin still standing, 0 = knocked down
								int onePin;
								if(mPins.contains("1"))
									onePin = 0;
								else
									onePin = 1;
								int twoPin;
								if(mPins.contains("2"))
									twoPin = 0;
								else
									twoPin = 1;
								int threePin;
								if(mPins.contains("3"))
									threePin = 0;
								else
									threePin = 1;
								int fourPin;
								if(mPins.contains("4"))
									fourPin = 0;
								else
									fourPin = 1;
								int fivePin;
								if(mPins.contains("5"))
									fivePin = 0;
								else
									fivePin = 1;
								int sixPin;
								if(mPins.contains("6"))
									sixPin = 0;
								else
									sixPin = 1;
								int sevenPin;
								if(mPins.contains("7"))
									sevenPin = 0;
								else
									sevenPin = 1;
								int eightPin;
								if(mPins.contains("8"))
									eightPin = 0;
								else
									eightPin = 1;
								int ninePin;
								if(mPins.contains("9"))
									ninePin = 0;
								else
									ninePin = 1;
								int tenPin;
								if(mPins.contains("10"))
									tenPin = 0;
								else
									tenPin = 1;

								// The same exact ten-column match as in loadPins, applied to this
								// ball's pins; a match shows "Split: Yes".
								Cursor split = context.getContentResolver().query(Games.SPLITS_URI, new String[]{"_id"},
										"pin_one=" + onePin + " AND " +
												"pin_two=" + twoPin + " AND " +
												"pin_three=" + threePin + " AND " +
												"pin_four=" + fourPin + " AND " +
												"pin_five=" + fivePin + " AND " +
												"pin_six=" + sixPin + " AND " +
												"pin_seven=" + sevenPin + " AND " +
												"pin_eight=" + eightPin + " AND " +
												"pin_nine=" + ninePin + " AND " +
												"pin_ten=" + tenPin, null, null);
								RobotoThinTextView splitTV = (RobotoThinTextView) ll.findViewById(R.id.game_last_frame_split_tv);
								if(split.moveToFirst() && split != null){
									splitTV.setText("Split: Yes");
								}else{
									splitTV.setText("Split: No");
								}
								split.close();

								// Pins listed for this ball are disabled and all others enabled,
								// so every pin view is reset on each switch between balls.
								if(mPins.contains("1")){
									one.setEnabled(false);
								}else{
									one.setEnabled(true);
								}
								if(mPins.contains("2")){
									two.setEnabled(false);
								}else{
									two.setEnabled(true);
								}
								if(mPins.contains("3")){
									three.setEnabled(false);
								}else{
									three.setEnabled(true);
								}
								if(mPins.contains("4")){
									four.setEnabled(false);
								}else{
									four.setEnabled(true);
								}
								if(mPins.contains("5")){
									five.setEnabled(false);
								}else{
									five.setEnabled(true);
								}
								if(mPins.contains("6")){
									six.setEnabled(false);
								}else{
									six.setEnabled(true);
								}
								if(mPins.contains("7")){
									seven.setEnabled(false);
								}else{
									seven.setEnabled(true);
								}
								if(mPins.contains("8")){
									eight.setEnabled(false);
								}else{
									eight.setEnabled(true);
								}
								if(mPins.contains("9")){
									nine.setEnabled(false);
								}else{
									nine.setEnabled(true);
								}
								if(mPins.contains("10")){
									ten.setEnabled(false);
								}else{
									ten.setEnabled(true);
								}

							}

						});
					}
				// Closed right after posting, since everything the posted block needs was already
				// copied into mPins.
				c.close();
			}

		}).run();
	}

}
