/*
 * Shows one bowler's statistics for one tournament in a fragment. onCreateView reads the bowler
 * id, tournament id and title from the arguments, binds the text views, loads a banner ad unless a
 * listed section is present, and starts the Calculations task. The task's background step calls
 * the fourteen get methods in a fixed order. Each get method queries content provider URIs from
 * Games or Accuracy, filtered by bowlerID and tournament, and returns display text. onPostExecute
 * then hides the progress bar and fills the views. bowlerID and tournament must be set before the
 * task starts because every query reads them, and onDestroy cancels the task.
 */
package com.daldelor.bowling;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.daldelor.bowling.adapters.App;
import com.daldelor.bowling.adapters.RobotoThinTextView;
import com.daldelor.bowling.providers.Accuracy;
import com.daldelor.bowling.providers.Games;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Eleven of the get methods return "made/chances", nine spaces, then a percent formatted with
 * DecimalFormat "#.##", which keeps at most two decimals and drops trailing zeros. For example, 2
 * of 3 gives "2/3         66.67" and 3 of 4 gives "3/4         75". With no activity or no
 * matching rows, the counts stay zero and the text is "0/0         0".
 */
public class BowlersTournamentInfo extends Fragment {

	/**
	 * Filled only in onPostExecute. The first three views take plain numbers; the rest take a
	 * ratio text with "%" appended.
	 */
	RobotoThinTextView average, highGame, highSeries, pocketPercent,
			multiPin, strikePercent,pocketStrike,spareConversion, 
			split,splitPercent,accuracy,singlePinConversion, multiPinSplit,spareConvWithoutSplit;
	/**
	 * Set from the "id" and "tourn" arguments in onCreateView. They are concatenated or bound into
	 * the selection of every query, so they must be assigned before the task runs.
	 */
	long bowlerID, tournament;
	/**
	 * Read from the "title" argument and shown in the header view.
	 */
	String title;
	
	/**
	 * onCreateView replaces this with a new instance before calling execute. onDestroy cancels
	 * whichever instance the field holds at that time.
	 */
	Calculations mCalc = new Calculations();
	
	/**
	 * Made visible before the task starts and hidden in onPostExecute or onDestroy.
	 */
	ProgressBar progress;

	/**
	 * Only defers to the superclass; all setup happens in onCreateView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saved) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.basic_bowler_info, container, false);

		Bundle b = getArguments();
		// Bundle.getLong returns 0 when the key is absent, so a missing "id" or "tourn" makes
		// every query filter on 0.
		bowlerID = b.getLong("id");
		tournament = b.getLong("tourn");
		title = b.getString("title");

		RobotoThinTextView t = (RobotoThinTextView) v
				.findViewById(R.id.individual_stats_TV);
		// The header shows the title passed by the caller, not anything computed here.
		t.setText(title);

		// Each view is looked up once here and kept in a field, because onPostExecute writes to
		// them later without a view reference.
		average = (RobotoThinTextView) v.findViewById(R.id.averageTV);
		highGame = (RobotoThinTextView) v.findViewById(R.id.high_game_TV);
		highSeries = (RobotoThinTextView) v.findViewById(R.id.high_series_TV);

		pocketPercent = (RobotoThinTextView) v.findViewById(R.id.pocket_TV);
		strikePercent = (RobotoThinTextView) v.findViewById(R.id.strike_pcnt_TV);
		pocketStrike = (RobotoThinTextView) v.findViewById(R.id.pocket_strike_pcnt_TV);
		spareConversion = (RobotoThinTextView) v.findViewById(R.id.spare_pcnt_TV);
		spareConvWithoutSplit = (RobotoThinTextView) v.findViewById(R.id.spare_pcnt_without_split_TV);
		singlePinConversion = (RobotoThinTextView) v.findViewById(R.id.single_pin_pcnt_TV);
		multiPin = (RobotoThinTextView) v.findViewById(R.id.multi_pin_pcnt_TV);
		multiPinSplit = (RobotoThinTextView) v.findViewById(R.id.multi_pin_pcnt_split_TV);
		split = (RobotoThinTextView) v.findViewById(R.id.split_pcnt_TV);
		splitPercent = (RobotoThinTextView) v.findViewById(R.id.split_pershot_TV);
		accuracy = (RobotoThinTextView) v.findViewById(R.id.accuracy_percent_TV);
		
		// The spinner covers the view while the statistics are computed in the background.
		progress = (ProgressBar)v.findViewById(R.id.progressBar1);
		
		//members of these sections don't see ads
		String ra = getResources().getString(R.string.ra);
		// These two strings and the one above are compared as whole entries against App.sections.
		String pu = getResources().getString(R.string.pugd);
		String ms = getResources().getString(R.string.ms);
		
		// App.sections is static shared state. An empty list is created when it is null so that
		// the contains checks below can run.
		if(App.sections == null){
			App.sections = new ArrayList<String>();
		}
		
		// The ad is requested only when none of the three section strings is in App.sections.
		if(!App.sections.contains(ra) && !App.sections.contains(pu) && !App.sections.contains(ms)){
			AdView ad = (AdView)v.findViewById(R.id.ad);
			// A default request with no extra targeting.
			AdRequest adRequest = new AdRequest.Builder().build();
			ad.loadAd(adRequest);
		}
		
		// Shown before execute so the spinner is visible for the whole calculation.
		progress.setVisibility(View.VISIBLE);
		
		try{
			// A new task is built for each view because an AsyncTask instance can execute only
			// once. If execute throws, the error is printed and the view is still returned with
			// empty statistics.
			mCalc = new Calculations();
			mCalc.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		return v;
	}

	
	/**
	 * Averages the tenth-frame running totals above zero over the bowler's tournament games, using
	 * integer division. Games with no such row add nothing to either the sum or the count. With no
	 * rows at all, the result stays "0".
	 */
	private String getAverage() {
		String average = "0";
		int total = 0;
		int numTotals = 0;

		if (getActivity() != null) {
			Context context = getActivity();
			// The first query collects the ids of the bowler's games in this tournament. Each game
			// is then looked up in TOTALS_URI.
			Cursor g = context.getContentResolver().query(Games.GAMES_URI,
					new String[] { "_id" },
					"tournament_id=" + tournament + " AND bowler_id=" + bowlerID, null, null);

			if (g != null && g.moveToFirst()) {
				do {
					int gameID = g.getInt(0);
					Cursor c = getActivity()
							.getContentResolver()
							.query(Games.TOTALS_URI,
									new String[] { "frame_total" },
									"frame_number=10 AND frame_total > 0 AND game_id=" + gameID,
									null, null);
					if (c != null && c.moveToFirst())
						do {
							// Each returned row adds one score, so a game with several matching
							// rows is counted once per row.
							numTotals++;
							total += c.getInt(0);
						} while (c.moveToNext());
					c.close();
				} while (g.moveToNext());

				if (numTotals > 0) {
					// Integer division truncates. For example, 180 + 195 + 199 = 574, and 574 / 3
					// = 191.
					int avg = total / numTotals;
					average = String.valueOf(avg);
				}
			}
			g.close();
		}
		return average;
	}

	/**
	 * Returns the highest tenth-frame total above zero across the bowler's tournament games, or
	 * "0" if there is none.
	 */
	private String getHighGame() {
		String highGame = "0";
		int game = 0;

		if (getActivity() != null) {
			Context context = getActivity();
			Cursor g = context.getContentResolver().query(Games.GAMES_URI,
					new String[] { "_id" },
					"bowler_id=" + bowlerID + " AND tournament_id=" + tournament, null,
					null);

			if (g != null && g.moveToFirst()) {
				do {
					int gameID = g.getInt(0);
					Cursor c = getActivity()
							.getContentResolver()
							.query(Games.TOTALS_URI,
									new String[] { "frame_total" },
									"frame_number=10 AND frame_total > 0 AND game_id=" + gameID,
									null, null);
					if (c != null && c.moveToFirst()) {
						
						do {
							// game carries the running maximum across all games. For totals 180,
							// 215 and 199, the text ends as "215".
							if (c.getInt(0) > game) {
								game = c.getInt(0);
							}
						} while (c.moveToNext());
						highGame = String.valueOf(game);
					}
					c.close();
				} while (g.moveToNext());

			}
			g.close();
		}
		return highGame;
	}
	/**
	 * Sums the tenth-frame totals of the first three games in the order the provider returns them,
	 * since the query has no sort order.
	 */
	private String getHighSeries(){
		int highSeries = 0;
		int series = 0;

		if(getActivity() != null){
			Context context = getActivity();
			Cursor g = context.getContentResolver().query(Games.GAMES_URI, new String[]{"_id"}, 
					"bowler_id="+bowlerID+" AND tournament_id="+tournament, null, null);
	
			// Fewer than three game rows leave the result at "0".
			if(g != null && g.moveToFirst() && g.getCount() >=3){
				int count = 1;
				do{
					int gameID = g.getInt(0);
					Cursor tot = getActivity().getContentResolver().query(Games.TOTALS_URI, new String[]{"frame_total"},
							"frame_number=10 AND frame_number > 0 AND game_id="+gameID, null, null);
					if(tot != null && tot.moveToFirst()){
						series += tot.getInt(0);
					}
					tot.close();
					// count runs from 1 to 4, so exactly three games are read. For example, 200 +
					// 180 + 220 gives 600.
					count++;
				}while(g.moveToNext() && count < 4);
				// Compared once against zero, so the result is simply the three-game sum.
				if(series > highSeries){
					highSeries = series;
				}
			}
			g.close();
		}
		return String.valueOf(highSeries);
	}
	/**
	 * Counts first-ball pocket chances from NAMES_URI rows and divides the POCKETS_URI rows with
	 * pocket_num=1 by that count.
	 */
	private String getPocketPercent(){

		double pPercent = 0,count = 0;
		int pocketCount = 0;
		boolean through = false;
		
		if(getActivity() != null){
			Context context = getActivity();
			ArrayList<Long> gameList  = new ArrayList<Long>();
			
			Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"game_id", "frame_number", "part"},
					"bowler_id=? AND tournament_id=?", new String[]{String.valueOf(bowlerID), String.valueOf(tournament)}, null);
			
			if(n != null && n.moveToFirst()){
				do{
					long gID = n.getLong(0);
					int frameNum = n.getInt(1);
					int part = n.getInt(2);
					// Every row outside the tenth adds one chance and clears through, which lets
					// the next game's tenth be handled.
					if(frameNum != 10){
						through = false;
						count+=1;
					}else{
						// NAMES_URI can hold several tenth-frame rows per game, distinguished by
						// the part column. through and gameList make only the first one per game
						// add chances.
						if(!through && !gameList.contains(gID)){
							gameList.add(gID);
							through = true;
							count+=1;
							//get part one and part two
							Cursor p1 = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, 
									"frame_number=? AND game_id=?", new String[]{"10", String.valueOf(gID)}, null);
							
							Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
									"frame_number=? AND game_id=?", new String[]{"10", String.valueOf(gID)}, null);
							
							if(p1 != null && p1.moveToFirst() && p2 != null && p2.moveToFirst()){
								
								// When the row that opened the tenth is part 3, only the single
								// chance above is added.
								if(part != 3){
									// A first-ball strike gives a second full rack, so it adds a
									// chance. A second strike adds a third chance, but only if a
									// part 3 row exists for that tenth.
									if(p1.getInt(0) == 10){
										count+=1;
										if(p2.getInt(0) == 10){
											Cursor n2 = context.getContentResolver().query(Games.NAMES_URI,
													new String[]{"game_id"}, "bowler_id=? AND game_id=? AND frame_number=? AND part=?",
													new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);
											if(n2 != null && n2.moveToFirst()){
												count+=1;
											}
											n2.close();
										}
									}else if(p1.getInt(0) < 10){
										// A spare gives a fill ball on a full rack, which is one
										// more chance if part 3 was recorded. So X X 7 gives 3
										// chances, 7/ 8 gives 2, X 7 2 gives 2, and 7 2 gives 1.
										int sum = p1.getInt(0)+p2.getInt(0);
										if(sum == 10){
											Cursor n2 = context.getContentResolver().query(Games.NAMES_URI,
													new String[]{"game_id"}, "bowler_id=? AND game_id=? AND frame_number=? AND part=?",
													new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);
											if(n2 != null && n2.moveToFirst()){
												count+=1;
											}
											n2.close();
										}
									}
								}
								p1.close();
								p2.close();
							}
						}
					}
				}while(n.moveToNext());
			}
			n.close();
			
			// The numerator is the number of pocket rows with pocket_num=1 for this bowler and
			// tournament.
			Cursor p = context.getContentResolver().query(Games.POCKETS_URI, new String[]{"_id"},
					"pocket_num=1 AND bowler_id="+bowlerID+" AND tournament_id="+tournament, null, null);
			
			if(p!= null&& p.moveToFirst()){
				pocketCount+=p.getCount();
				// The percent is computed whenever pocket rows exist; there is no separate check
				// on count here. For example, 30 pockets over 50 chances gives "30/50         60".
				pPercent = ((p.getCount()*1.0)/(count*1.0))*100;
			}
			p.close();
		}
		
		DecimalFormat df = new DecimalFormat("#.##");
		String s = String.valueOf(pocketCount)+"/"+String.valueOf((int)count)+"         "+df.format(pPercent);
		return s;
	}
	
	/**
	 * Uses the same chance counting as getPocketPercent. The numerator is the number of
	 * STRIKES_URI rows for this bowler and tournament.
	 */
	private String getStrikePercent(){
		double percent = 0, strike = 0;
		double count = 0;
		boolean through = false;
		
		if(getActivity() != null){
			Context context = getActivity();
			ArrayList<Long> gameList = new ArrayList<Long>();
			Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"game_id", "frame_number",
					"part"}, "bowler_id=? AND tournament_id=?", 
					new String[]{String.valueOf(bowlerID), String.valueOf(tournament)}, null);
			
			if(n != null && n.moveToFirst()){
				do{
					long gID = n.getLong(0);
					int frameNum = n.getInt(1);
					int part = n.getInt(2);
					if(frameNum != 10){
						through = false;
						count+=1;
					}else{
						if(!through && !gameList.contains(gID)){
							gameList.add(gID);
							through  = true;
							count+=1;
							//get part one and part two
							Cursor p1 = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, 
									"frame_number=? AND game_id=?", new String[]{"10", String.valueOf(gID)}, null);
							
							Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
									"frame_number=? AND game_id=?", new String[]{"10", String.valueOf(gID)}, null);
							
							if(p1 != null && p1.moveToFirst() && p2 != null && p2.moveToFirst()){
		
								
								if(part != 3){
									if(p1.getInt(0) == 10){
										count+=1;
										if(p2.getInt(0) == 10){
											Cursor n2 = context.getContentResolver().query(Games.NAMES_URI,
													new String[]{"game_id"}, "bowler_id=? AND game_id=? AND frame_number=? AND part=?",
													new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);
											if(n2 != null && n2.moveToFirst()){
												count+=1;
											}
											n2.close();
										}									
									}else if(p1.getInt(0) < 10){
										int sum = p1.getInt(0)+p2.getInt(0);
										if(sum == 10){
											Cursor n2 = context.getContentResolver().query(Games.NAMES_URI,
													new String[]{"game_id"}, "bowler_id=? AND game_id=? AND frame_number=? AND part=?",
													new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);
											if(n2 != null && n2.moveToFirst()){
												count+=1;
											}
											n2.close();
										}
									}
								}
								p1.close();
								p2.close();
							}
						}
					}
				}while(n.moveToNext());
			}
			n.close();
			
			// Each strike row counts as one strike, whatever frame it belongs to.
			Cursor s = context.getContentResolver().query(Games.STRIKES_URI, new String[]{"_id"}, 
					"bowler_id="+bowlerID+" AND tournament_id="+tournament, null, null);
			
			if(s!= null && s.moveToFirst()){
				strike = s.getCount();
			}
			s.close();
			// For example, 4 strikes over 12 chances gives 33.33.
			if(count > 0){
				percent = (strike/count)*100;
			}
			
		}
		DecimalFormat df = new DecimalFormat("#.##");
		String st = String.valueOf((int)strike)+"/"+String.valueOf((int)count)+"         "+df.format(percent);
		return st;
	}
	
	/**
	 * Returns pocket hits that became strikes over all pocket hits, in the shared ratio text.
	 */
	private String getPocketStrikePercent(){
		double percent = 0,strike = 0, count = 0;
		
		if(getActivity() != null){
			Context context = getActivity();
			Cursor p = context.getContentResolver().query(Games.POCKETS_URI, new String[]{"_id", "frame_number", "game_id"}, 
					"pocket_num=1 AND bowler_id="+bowlerID+" AND tournament_id="+tournament, null, null);
			
			if(p!=null&& p.moveToFirst()){
				// Chances are the pocket rows. A pocket counts as a strike when any strike row
				// shares its bowler, game, frame number and tournament, and each pocket row adds at
				// most one.
				count = p.getCount();
				do{
					int frame = p.getInt(1);
					// The game id comes from column 2 of the pocket row as a bound argument, while
					// bowler, frame and tournament are concatenated into the selection.
					Cursor s = context.getContentResolver().query(Games.STRIKES_URI, new String[]{"_id"}, 
							"bowler_id="+bowlerID+" AND frame_number="+frame+" AND tournament_id="+tournament+" AND game_id=?", new String[]{p.getString(2)}, null);
					
					if(s!= null && s.moveToFirst()){
						strike+=1;
					}
					s.close();
				}while(p.moveToNext());
			}
			p.close();
			
			// For example, 9 matching strikes out of 12 pocket rows gives "9/12         75".
			if(count>0){
				percent = (strike/count)*100;
			}
		}
		
		DecimalFormat df = new DecimalFormat("#.##");
		String s = String.valueOf((int)strike)+"/"+String.valueOf((int)count)+"         "+df.format(percent);
		return s;
	}
	/**
	 * Spare chances are any frame 1 to 9 whose first ball is under 10, made when SPARES_URI has a
	 * row for that frame. The tenth counts once per game and only when part 2 and part 3 rows
	 * exist. An open first ball there is one chance, made if balls one and two sum to 10. After a
	 * strike and a second ball under 10, balls two and three are one chance, made if they sum to
	 * 10. So X 6/ is made, X 6 3 is missed, and X X 5 or X X 0 adds no chance.
	 */
	private String getSpareConversion(){
		double spare = 0, count = 0;
		boolean through = false;
		double spares = 0;
		if(getActivity() != null){
			Context context = getActivity();
			ArrayList<Long> gameList = new ArrayList<Long>();
			
			//first get spare chances
			Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number","game_id",
					"part"}, "bowler_id=? AND tournament_id=?", new String[]{String.valueOf(bowlerID), String.valueOf(tournament)}, null);
			
							
			if(n != null && n.moveToFirst()){
				do{
					// The game id is read with getInt and widened to long. It is used only in
					// concatenated selections and in the gameList check.
					long gameID =  n.getInt(1);
					int frameNum = n.getInt(0);
					int part = n.getInt(2);
					// The first-ball count comes from PART1_URI for this game and frame. A
					// NAMES_URI row with no PART1 row adds nothing.
					Cursor allParts = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"},
							"game_id="+gameID+" AND frame_number="+frameNum,null, null);
					if(allParts != null && allParts.moveToFirst()){
						int num = allParts.getInt(0);
						if(frameNum != 10){
							if(num < 10){
								through = false;
								count+=1;
								
								// A spare is made when SPARES_URI has a row for this bowler, frame
								// and game. The tournament is not part of this filter.
								Cursor spareRow = context.getContentResolver().query(Games.SPARES_URI, new String[]{"_id"},
										"bowler_id="+bowlerID+" AND frame_number="+frameNum+" AND game_id="+gameID, null, null);
								
								if(spareRow != null && spareRow.moveToFirst()){
									spares+=1;
								}
								spareRow.close();
							}
						}else{
							// Only the first tenth row per game that is not part 3 sets through
							// and is evaluated. An opening part 3 row leaves the game free for a
							// later row.
							if(!through && !gameList.contains(gameID)){
								if(part != 3){
								through = true;
								gameList.add(gameID);
								Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
										"game_id="+gameID+" AND frame_number=10", null, null);
								
								// PART3_URI is filtered only by game_id, so its first row is taken
								// as the third ball.
								Cursor p3 = context.getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, 
										"game_id="+gameID, null, null);
								
								if(p2 != null && p2.moveToFirst() && p3 != null && p3.moveToFirst()){
									if(num < 10){
										// For example, 7 then 3 is a made chance, and 7 then 2 is
										// a missed one.
										if(p2.getInt(0)+num == 10){
											count+=1;
											spares+=1;
										}else count+=1;
									}else if(num == 10 && p2.getInt(0) < 10 && p2.getInt(0)+p3.getInt(0) == 10){
										count+=1;
										spares+=1;
									}else if(num == 10 && p2.getInt(0) < 10 && p2.getInt(0)+p3.getInt(0) <= 10){
										count+=1;
									}
								}
								p2.close();
								p3.close();
								}
							}
						}
					}
					allParts.close();
				}while(n.moveToNext());
			}
			n.close();
			
			
			if(count >0){
				spare = (spares/count)*100;
			}

		}
		DecimalFormat df = new DecimalFormat("#.##");
		String s = String.valueOf((int)spares)+"/"+String.valueOf((int)count)+"         "+df.format(spare);
		return s;
	}
	
	
	/**
	 * Rates conversion of single-pin leaves. A chance is a first ball of exactly 9, made when the
	 * next ball brings the frame to 10.
	 */
	private String getSinglePin(){
		double pin = 0, count = 0;
		boolean through = false;
		double spares = 0;
		
		if(getActivity() != null){
			Context context = getActivity();
			ArrayList<Long> gameList = new ArrayList<Long>();
			
			Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number","game_id"},
					"bowler_id=? AND tournament_id=?", new String[]{String.valueOf(bowlerID), String.valueOf(tournament)}, null);
			
			if(n != null && n.moveToFirst()){
				do{
					long gameID = n.getLong(1);
					long frame = n.getLong(0);
					
					Cursor f = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, 
							"game_id=? AND frame_number=?", new String[]{String.valueOf(gameID), String.valueOf(frame)}, null);
					
					if(f != null && f.moveToFirst()){
						int num = f.getInt(0);
						if(frame != 10){
							through = false;
							if(num == 9){
								count+=1;
								Cursor p = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
										"frame_number="+frame+" AND game_id="+gameID, null, null);
								if(p!=null && p.moveToFirst()){
									// For example, 9 then 1 is made, and 9 then 0 is a counted
									// miss.
									if(p.getInt(0)+num == 10){
										spares+=1;
									}
								}
								p.close();
							}
						}else{
							// The tenth counts once per game and needs both PART2 and PART3 rows.
							// This method does not read or filter the part column.
							if(!through && !gameList.contains(gameID)){
								through = true;
								gameList.add(gameID);
								Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
										"frame_number=10 AND game_id="+gameID, null, null);
								Cursor p3 = getActivity().getContentResolver().query(Games.PART3_URI, new String[]{"part_number"},
										"game_id="+gameID, null, null);
								if(p2 != null && p2.moveToFirst() && p3 !=null && p3.moveToFirst()){
									if(num == 9){
										count+=1;
										if(p2.getInt(0)+num == 10){
											spares+=1;
										}
									}else if(num == 10 && p2.getInt(0)==9){
										count+=1;
										if(p2.getInt(0)+p3.getInt(0) == 10) spares+=1;
									}
								}							
								p3.close();
								p2.close();
							}
						}
					}
					f.close();
				}while(n.moveToNext());
			}
			n.close();
			
			if(count > 0){
				pin = (spares/count)*100;
			}
		}
		
		DecimalFormat df = new DecimalFormat("#.##");
		String s = String.valueOf((int)spares)+"/"+String.valueOf((int)count)+"         "+df.format(pin);
		return s;
	}
	
	/**
	 * Rates conversion of leaves with more than one pin. A chance is a first ball under 9, which
	 * includes 0. It is made when the next ball brings the total to 10.
	 */
	private String getMultiPin(){
		double count = 0, spares = 0, pin = 0;
		boolean through = false;
		
		if(getActivity() != null){
			Context context = getActivity();
			ArrayList<Long> gameList = new ArrayList<Long>();
			
			Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number","game_id", "part"},
					"bowler_id=? AND tournament_id=?", new String[]{String.valueOf(bowlerID), String.valueOf(tournament)}, null);
			
			if(n != null && n.moveToFirst()){
				do{
					long gameID = n.getLong(1);
					long frame = n.getLong(0);
					int part = n.getInt(2);
					
					Cursor f = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, 
							"game_id=? AND frame_number=?", new String[]{String.valueOf(gameID), String.valueOf(frame)}, null);
					
					if(f != null && f.moveToFirst()){
						int num = f.getInt(0);
						if(frame != 10){
							through = false;
							if(num < 9){
								count+=1;
								Cursor p = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
										"frame_number="+frame+" AND game_id="+gameID, null, null);
								if(p!=null && p.moveToFirst()){
									if(p.getInt(0)+num == 10){
										spares+=1;
									}
								}
								p.close();
							}
						}else{
							if(!through && !gameList.contains(gameID)){
								// Only the first tenth row per game that is not part 3 is
								// evaluated, and it needs both PART2 and PART3 rows.
								if(part != 3){
								gameList.add(gameID);
								through = true;
								Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
										"frame_number=10 AND game_id="+gameID, null, null);
								
								Cursor p3 = context.getContentResolver().query(Games.PART3_URI, new String[]{"part_number"},
										"game_id="+gameID, null, null);
								
								if(p2 != null && p2.moveToFirst() && p3 != null && p3.moveToFirst()){
									if(num < 9){
										count+=1;
										if(p2.getInt(0)+num == 10){
											spares+=1;
										}
									}else if(num == 10 && p2.getInt(0)<9){
										count+=1;
										if(p2.getInt(0)+p3.getInt(0) == 10){
											spares+=1;
										}
									}
								}								
								p3.close();
								p2.close();
								}
							}
						}
						
					}
					f.close();
				}while(n.moveToNext());
			}
			n.close();
			
			if(count > 0){
				pin = (spares/count)*100;
			}
		}
		
		DecimalFormat df = new DecimalFormat("#.##");
		String s = String.valueOf((int)spares)+"/"+String.valueOf((int)count)+"         "+df.format(pin);
		return s;
	}
	
	
	
	/**
	 * Counts leaves of several pins that checkAdjacency does not report as splits, and how many
	 * were spared. The tenth has no once-per-game guard here, so each tenth-frame row that is not
	 * part 3 is evaluated.
	 */
	private String getMultiPinWithoutSplit(){
		double count = 0,spares = 0, spare = 0;
		
		if(getActivity() != null){
			Context context = getActivity();
			
			Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number","game_id", 
					"part"}, "bowler_id=? AND tournament_id=?", new String[]{String.valueOf(bowlerID), String.valueOf(tournament)}, null);
			
			if(n != null && n.moveToFirst()){
				do{
					long gameID = n.getLong(1);
					long frame = n.getLong(0);
					int part = n.getInt(2);
					
					Cursor f = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, 
							"game_id=? AND frame_number=?", new String[]{String.valueOf(gameID), String.valueOf(frame)}, null);
					
					if(f != null && f.moveToFirst()){
						int num = f.getInt(0);
						// up starts with all ten pin numbers. The pins listed in PINS_URI for the
						// ball are removed, and what stays is passed to checkAdjacency as the pins
						// up.
						ArrayList<Long> up = new ArrayList<Long>();
						up.add((long) 1);
						up.add((long) 2);
						up.add((long) 3);
						up.add((long) 4);
						up.add((long) 5);
						up.add((long) 6);
						up.add((long) 7);
						up.add((long) 8);
						up.add((long) 9);
						up.add((long) 10);
						
						if(frame != 10){
							if(num < 9){
								// A first ball of 0 counts as a chance with no pin lookup. A
								// second ball of 10 then makes it.
								if(num == 0){
									count+=1;
									Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
											"frame_number="+frame+" AND game_id="+gameID, null, null);
									if(p2!=null && p2.moveToFirst()){
										if(p2.getInt(0)+num == 10){
											spares+=1;
										}
									}
									p2.close();
								}else{
									Cursor p = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
											"game_id="+gameID+" AND frame_number="+frame+" AND frame_part=1", null, null);
									if(p != null && p.moveToFirst()){
										do{
											if(up.contains(p.getLong(0))){
												// The long argument boxes to Long, so remove(Object)
												// drops the pin value rather than an element at that
												// index.
												up.remove(p.getLong(0));
											}
										}while(p.moveToNext());
										// Only leaves that checkAdjacency rejects as splits become
										// chances.
										if(!checkAdjacency(up)){
											count+=1;
											Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
													"frame_number="+frame+" AND game_id="+gameID, null, null);
											if(p2!=null && p2.moveToFirst()){
												if(p2.getInt(0)+num == 10){
													spares+=1;
												}
											}
											p2.close();
										}
									}
									p.close();
								}

							}
						}else{
							if(part != 3){
								if(num < 9){

									Cursor pins1 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
											"game_id="+gameID+" AND frame_number=10 AND frame_part=1", null, null);
									
									if(pins1 != null && pins1.moveToFirst()){
										do{
											if(up.contains(pins1.getLong(0))){
												up.remove(pins1.getLong(0));
											}
										}while(pins1.moveToNext());
										
										if(!checkAdjacency(up)){
											count+=1;
											Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
													"game_id="+gameID+" AND frame_number=10", null, null);
											if(p2 != null && p2.moveToFirst() && p2.getInt(0)+num == 10){
												spares+=1;
											}
											p2.close();
										}
									}
									pins1.close();
								}else if(num == 10){
									Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
											"game_id="+gameID+" AND frame_number=10", null, null);
									if(p2 != null && p2.moveToFirst()){
										if(p2.getInt(0) < 9){
											int p2num = p2.getInt(0);
											Cursor pins2 = context.getContentResolver().query(Games.PINS_URI,
													new String[]{"pin"}, "game_id="+gameID+" AND frame_number=10 AND frame_part=2", null, null);
											if(pins2 != null && pins2.moveToFirst()){
												do{
													if(up.contains(pins2.getLong(0))){
														up.remove(pins2.getLong(0));
													}
												}while(pins2.moveToNext());
												
												if(!checkAdjacency(up)){
													count+=1;
													Cursor p3 = context.getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, 
															"game_id="+gameID, null,null);
													if(p3 != null && p3.moveToFirst() && p3.getInt(0)+p2num==10){
														spares+=1;
													}
													p3.close();
												}
											}
											pins2.close();
										}
									}
									p2.close();
								}
								
							}
						}
					}
					f.close();
				}while(n.moveToNext());
			}
			n.close();
			
			if(count > 0){
				spare = (spares/count)*100;
			}
		}
		DecimalFormat df = new DecimalFormat("#.##");
		String s = String.valueOf((int)spares)+"/"+String.valueOf((int)count)+"         "+df.format(spare);
		return s;
	}
	
	
	/**
	 * Rates split conversion. A chance is a first ball under 9 whose remaining pins checkAdjacency
	 * reports as a split. It is made when the next ball brings the total to 10.
	 */
	private String getSplit(){
		double count = 0, splits = 0, split = 0;
		
		if(getActivity() != null){
			Context context = getActivity();
			
			Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number","game_id","part"},
					"bowler_id=? AND tournament_id=?", new String[]{String.valueOf(bowlerID), String.valueOf(tournament)}, null);
			
			if(n != null && n.moveToFirst()){
				do{
					long gameID = n.getLong(1);
					long frame = n.getLong(0);
					int part = n.getInt(2);
					
					Cursor f = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, 
							"game_id=? AND frame_number=?", new String[]{String.valueOf(gameID), String.valueOf(frame)}, null);
					if(f != null && f.moveToFirst()){
						int num = f.getInt(0);
						
						ArrayList<Long> up = new ArrayList<Long>();
						up.add((long) 1);
						up.add((long) 2);
						up.add((long) 3);
						up.add((long) 4);
						up.add((long) 5);
						up.add((long) 6);
						up.add((long) 7);
						up.add((long) 8);
						up.add((long) 9);
						up.add((long) 10);
						
						if(frame != 10){
							// For example, if 8 pins fall and the two left standing match a
							// SPLITS_URI row, a second ball of 2 gives 8 + 2 = 10 and counts as
							// converted.
							if(num < 9){
								Cursor p = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
										"game_id="+gameID+" AND frame_number="+frame+" AND frame_part=1", null, null);
								
								// With no PINS_URI rows for the ball, nothing is checked and no
								// chance is added.
								if(p != null && p.moveToFirst()){
									do{
										if(up.contains(p.getLong(0))){
											up.remove(p.getLong(0));
										}
									}while(p.moveToNext());
									if(checkAdjacency(up)){
										count+=1;
										Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
												"frame_number="+frame+" AND game_id="+gameID, null, null);
										if(p2!=null && p2.moveToFirst()){
											if(p2.getInt(0)+num == 10){
												splits+=1;
											}
										}
										p2.close();
									}
								}
								p.close();
							}
						}else{
							// Like getMultiPinWithoutSplit, this has no once-per-game guard. Each
							// tenth row that is not part 3 is evaluated.
							if(num < 9 && part != 3){
								Cursor pins1 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"},
										"game_id="+gameID+" AND frame_number=10 AND frame_part=1", null, null);
								
								if(pins1 != null && pins1.moveToFirst()){
									do{
										if(up.contains(pins1.getLong(0))){
											up.remove(pins1.getLong(0));
										}
									}while(pins1.moveToNext());
									
									if(checkAdjacency(up)){
										count+=1;
										Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"},
												"game_id="+gameID+" AND frame_number=10", null, null);
										if(p2 != null && p2.moveToFirst() && p2.getInt(0)+num == 10){
											splits+=1;
										}
										p2.close();
									}
								}
								pins1.close();
							}else if(num == 10 && part != 3){
								Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
										"game_id="+gameID+" AND frame_number=10", null, null);
								if(p2 != null && p2.moveToFirst()){
									if(p2.getInt(0) < 9){
										int p2num = p2.getInt(0);
										Cursor pins2 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"},
												"game_id="+gameID+" AND frame_number=10 AND frame_part=2", null, null);
										if(pins2 != null && pins2.moveToFirst()){
											do{
												if(up.contains(pins2.getLong(0))){
													up.remove(pins2.getLong(0));
												}
											}while(pins2.moveToNext());
											if(checkAdjacency(up)){
												count+=1;
												Cursor p3 = context.getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, 
														"game_id="+gameID, null, null);
												if(p3 != null && p3.moveToFirst() && p3.getInt(0)+p2num==10){
													splits+=1;
												}
												p3.close();
											}
										}							
										pins2.close();
									}
								}
								p2.close();
							}
						}
					}
					f.close();
				}while(n.moveToNext());
			}
			n.close();
			
			if(count > 0){
				split = (splits/count)*100;
			}
		}
		DecimalFormat df = new DecimalFormat("#.##");
		String s = String.valueOf((int)splits)+"/"+String.valueOf((int)count)+"         "+df.format(split);
		return s;
	}
	
	/**
	 * Gives splits left per first-ball chance. The chances are counted much like in
	 * getPocketPercent, and a split is any first ball on a full rack that checkAdjacency reports.
	 */
	private String getSplitPercent(){
		double splits = 0, count = 0, split = 0;
		boolean through = false;
		
		if(getActivity() != null){
			Context context = getActivity();
			ArrayList<Long> gameList = new ArrayList<Long>();
			
			Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number","game_id", 
					"part"}, "bowler_id=? AND tournament_id=?", new String[]
					{String.valueOf(bowlerID), String.valueOf(tournament)}, null);
			
			if(n != null && n.moveToFirst()){
				do{
					long gameID = n.getLong(1);
					long frame = n.getLong(0);
					int part = n.getInt(2);
					
					Cursor f = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, 
							"game_id=? AND frame_number=?", new String[]{String.valueOf(gameID), String.valueOf(frame)}, null);
					if(f != null && f.moveToFirst()){
						int num = f.getInt(0);
						
						ArrayList<Long> up = new ArrayList<Long>();
						up.add((long) 1);
						up.add((long) 2);
						up.add((long) 3);
						up.add((long) 4);
						up.add((long) 5);
						up.add((long) 6);
						up.add((long) 7);
						up.add((long) 8);
						up.add((long) 9);
						up.add((long) 10);
						
						if(frame != 10){
							through = false;
							// Every row outside the tenth is a chance, whether or not it left a
							// split.
							count+=1;
							if(num < 9){
								Cursor p = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
										"game_id="+gameID+" AND frame_number="+frame+" AND frame_part=1", null, null);
								
								if(p != null && p.moveToFirst()){
									do{
										if(up.contains(p.getLong(0))){
											up.remove(p.getLong(0));
										}
									}while(p.moveToNext());
									if(checkAdjacency(up)){
										splits+=1;
									}
								}
								p.close();
							}
						}else{
							if(!through && !gameList.contains(gameID)){
								gameList.add(gameID);
								through = true;
								// The first tenth row per game adds one chance. When that row is
								// part 3, nothing more is added.
								count+=1;
								if(part != 3){
									if(num < 9){
										Cursor pins1 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
												"game_id="+gameID+" AND frame_number=10 AND frame_part=1", null, null);
										if(pins1 != null && pins1.moveToFirst()){
											do{
												if(up.contains(pins1.getLong(0))){
													up.remove(pins1.getLong(0));
												}
											}while(pins1.moveToNext());
											if(checkAdjacency(up)){
												splits+=1;
											}
										}
										pins1.close();
										
										Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
												"game_id="+gameID+" AND frame_number=10", null, null);
										
										// A spare in the tenth adds a chance for the fill ball.
										// The fill ball itself is never split-checked.
										if(p2 != null && p2.moveToFirst() && p2.getInt(0)+num == 10){
											count+=1;
										}
										p2.close();
									}else if(num == 10){
										// A first-ball strike adds the second-ball chance. That
										// ball is split-checked on the part 2 pins when it is
										// under 9.
										count+=1;
										Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
												"game_id="+gameID+" AND frame_number=10", null, null);
										if(p2 != null && p2.moveToFirst()){
											if(p2.getInt(0) < 9){
												Cursor pins2 = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"},
														"game_id="+gameID+" AND frame_number=10 AND frame_part=2", null, null);
												if(pins2 != null && pins2.moveToFirst()){
													do{
														if(up.contains(pins2.getLong(0))){
															up.remove(pins2.getLong(0));
														}
													}while(pins2.moveToNext());
													
													if(checkAdjacency(up)){
														splits+=1;
													}
												}
												pins2.close();
											}else if(p2.getInt(0) == 10){
												count+=1;
											}
										}
										p2.close();
									}else count+=1;
								}
							}
						}
					}
					f.close();
				}while(n.moveToNext());
			}
			n.close();
			
			if(count > 0){
				split = (splits/count)*100;
			}
		}
		DecimalFormat df = new DecimalFormat("#.##");
		String s = String.valueOf((int)splits)+"/"+String.valueOf((int)count)+"         "+df.format(split);
		return s;
	}
	
	
	/**
	 * Spare conversion that leaves out split layouts: frames 1 to 9 with a first ball under 10
	 * count only when checkAdjacency rejects the remaining pins. In the tenth after a strike, the
	 * part 2 pins give the layout. The chance counts only if ball two is under 10 and balls two
	 * and three sum to 10 or less.
	 */
	private String getSpareWithoutSplits(){
		double spare = 0, count = 0;
		boolean through = false;
		double spares = 0;
		if(getActivity() != null){
			Context context = getActivity();
			ArrayList<Long> gameList = new ArrayList<Long>();
			
			//first get spare chances
			Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number","game_id",
					"part"}, "bowler_id=? AND tournament_id=?", new String[]{String.valueOf(bowlerID), String.valueOf(tournament)}, null);
							
			if(n != null && n.moveToFirst()){				
				do{
					// The game id is read with getInt and widened to long, as in
					// getSpareConversion.
					long gameID =  n.getInt(1);
					int frameNum = n.getInt(0);
					int part = n.getInt(2);
					Cursor allParts = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"},
							"game_id="+gameID+" AND frame_number="+frameNum,null, null);
					if(allParts != null && allParts.moveToFirst()){
						int num = allParts.getInt(0);
						ArrayList<Long> up = new ArrayList<Long>();
						up.add((long) 1);
						up.add((long) 2);
						up.add((long) 3);
						up.add((long) 4);
						up.add((long) 5);
						up.add((long) 6);
						up.add((long) 7);
						up.add((long) 8);
						up.add((long) 9);
						up.add((long) 10);
						if(frameNum != 10){
							if(num < 10){
								through = false;
								Cursor p = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
										"game_id="+gameID+" AND frame_number="+frameNum+" AND frame_part=1", null, null);
								// If no pins were recorded for the ball, up keeps all ten and
								// checkAdjacency is asked about a full rack.
								if(p != null && p.moveToFirst()){
									do{
										if(up.contains(p.getLong(0))){
											up.remove(p.getLong(0));
										}
									}while(p.moveToNext());
								}
								p.close();
								// Only non-split leaves enter the count, and SPARES_URI decides
								// whether they were made.
								if(!checkAdjacency(up)){
									count+=1;
									Cursor spareRow = context.getContentResolver().query(Games.SPARES_URI, new String[]{"_id"},
											"bowler_id="+bowlerID+" AND frame_number="+frameNum+" AND game_id="+gameID, null, null);
									if(spareRow != null && spareRow.moveToFirst()){
										spares+=1;
									}
									spareRow.close();
								}
							}
						}else{
							if(!through && !gameList.contains(gameID)){
								if(part!=3){
								through = true;
								gameList.add(gameID);
								Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
										"game_id="+gameID+" AND frame_number=10", null, null);
								
								Cursor p3 = context.getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, 
										"game_id="+gameID, null, null);
								
								if(p2 != null && p2.moveToFirst() && p3 != null && p3.moveToFirst()){
									// An open first ball in the tenth takes its leave from the
									// part 1 pins and is made when ball two brings the total to
									// 10.
									if(num < 10){
										Cursor pins1 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
												"game_id="+gameID+" AND frame_number=10 AND frame_part=1", null, null);
										if(pins1 != null && pins1.moveToFirst()){
											do{
												if(up.contains(pins1.getLong(0))){
													up.remove(pins1.getLong(0));
												}
											}while(pins1.moveToNext());
											if(!checkAdjacency(up)){
												if(p2.getInt(0)+num == 10){
													count+=1;
													spares+=1;
												}else count+=1;
											}
										}
										pins1.close();
									}else if(num == 10 && p2.getInt(0) < 10 && p2.getInt(0)+p3.getInt(0) == 10){
										Cursor pins1 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
												"game_id="+gameID+" AND frame_number=10 AND frame_part=2", null, null);
										if(pins1 != null && pins1.moveToFirst()){
											do{
												if(up.contains(pins1.getLong(0))){
													up.remove(pins1.getLong(0));
												}
											}while(pins1.moveToNext());
											if(!checkAdjacency(up)){
												count+=1;
												spares+=1;
											}
										}
										pins1.close();

									}else if(num == 10 && p2.getInt(0) < 10 && p2.getInt(0)+p3.getInt(0)<=10){
										Cursor pins1 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
												"game_id="+gameID+" AND frame_number=10 AND frame_part=2", null, null);
										if(pins1 != null && pins1.moveToFirst()){
											do{
												if(up.contains(pins1.getLong(0))){
													up.remove(pins1.getLong(0));
												}
											}while(pins1.moveToNext());
											if(!checkAdjacency(up)){
												count+=1;
											}
										}
										pins1.close();
									}
								}
								p2.close();
								p3.close();
								}
							}
						}
					}
					allParts.close();
				}while(n.moveToNext());
			}
			n.close();
			
			
			if(count >0){
				spare = (spares/count)*100;
			}

		}
		DecimalFormat df = new DecimalFormat("#.##");
		String s = String.valueOf((int)spares)+"/"+String.valueOf((int)count)+"         "+df.format(spare);
		return s;
	}
	
	/**
	 * Turns the standing pins into ten 0/1 flags and returns true only when SPLITS_URI holds a row
	 * with exactly those flags. For example, [7, 10] queries pin_seven=1, pin_ten=1 and zeros
	 * elsewhere. Pin values outside 1 to 10 are ignored.
	 */
	private Boolean checkAdjacency(ArrayList<Long> pinsUp){		
		int onePin = 0, twoPin = 0, threePin = 0, fourPin = 0, fivePin = 0, sixPin = 0,
		sevenPin = 0, eightPin = 0, ninePin = 0, tenPin = 0;

		// Long.parseLong gives a long that boxes to Long, matching the list's elements. An Integer
		// argument would never match.
		if(pinsUp.contains(Long.parseLong("1"))){onePin = 1;}else onePin = 0;
		if(pinsUp.contains(Long.parseLong("2"))){twoPin = 1;}else twoPin = 0;
		if(pinsUp.contains(Long.parseLong("3"))){threePin = 1;}else threePin = 0;
		if(pinsUp.contains(Long.parseLong("4"))){fourPin = 1;}else fourPin = 0;
		if(pinsUp.contains(Long.parseLong("5"))){fivePin = 1;}else fivePin = 0;
		if(pinsUp.contains(Long.parseLong("6"))){sixPin = 1;}else sixPin = 0;
		if(pinsUp.contains(Long.parseLong("7"))){sevenPin = 1;}else sevenPin = 0;
		if(pinsUp.contains(Long.parseLong("8"))){eightPin = 1;}else eightPin = 0;
		if(pinsUp.contains(Long.parseLong("9"))){ninePin = 1;}else ninePin = 0;
		if(pinsUp.contains(Long.parseLong("10"))){tenPin = 1;}else tenPin = 0;
		
		Boolean isSplit;
		// Returns false when the fragment has no activity, so every caller then treats the leave
		// as a non-split.
		if(getActivity() != null){
			Context context = getActivity();
			Cursor c = context.getContentResolver().query(Games.SPLITS_URI, new String[]{"_id"}, 
					"pin_one="+onePin+" AND pin_two="+twoPin+" AND pin_three="+threePin+" AND pin_four="+fourPin+
					" AND pin_five="+fivePin+" AND pin_six="+sixPin+" AND pin_seven="+sevenPin+" AND pin_eight="+eightPin+
					" AND pin_nine="+ninePin+" AND pin_ten="+tenPin, null, null);
			if(c.moveToFirst() && c != null){			
				c.close();
				isSplit = true;
			}else{
				c.close();
				isSplit = false;
			}
		}else isSplit = false;
		return isSplit;
	}
	
	/**
	 * Counts the bowler's accuracy rows for this tournament and the share of them marked accurate.
	 */
	private String getAccuracy(){
		int throwCount = 0;
		double accurateCount = 0, accuracy = 0;
		
		if(getActivity() != null){
			Context context = getActivity();
			
			// This table's tournament column is named "tournament", not "tournament_id" as in the
			// Games tables.
			Cursor n = context.getContentResolver().query(Accuracy.CONTENT_URI, new String[]{"is_accurate"},
					"bowler_id=? AND tournament=?", new String[]{String.valueOf(bowlerID), String.valueOf(tournament)}, null);
			
			if(n != null && n.moveToFirst()){
				throwCount = n.getCount();
				
				do{
					// Only the value 1 counts as accurate. For example, 18 of 24 rows gives "18/24
					// 75".
					if(n.getInt(0) == 1) accurateCount++;
				}while(n.moveToNext());
			}
			n.close();
			if(throwCount > 0){
				accuracy = (accurateCount/throwCount)*100;
			}
		}
		
		DecimalFormat df = new DecimalFormat("#.##");
		String s = String.valueOf((int)accurateCount)+"/"+String.valueOf(throwCount)+"         "+df.format(accuracy);
		return s;
	}
	
	
	/**
	 * Runs the statistics queries off the main thread and hands the texts to the views on the main
	 * thread.
	 */
	private class Calculations extends AsyncTask<Void, Void,String[]>{
		@Override
		protected String[] doInBackground(Void... params) {
			// Array slots follow the order of the views in onPostExecute. Index 7 is the spare
			// rate without splits, and index 10 is the multi-pin rate without splits.
			String[] results = new String[14];
			
			// A single try surrounds all the calls, so an exception stops the remaining ones and
			// their slots stay null.
			try{
				results[0] = getAverage();
				results[1] = getHighGame();
				results[2] = getHighSeries();
				results[3] = getPocketPercent();
				results[4] = getStrikePercent();
				results[5] = getPocketStrikePercent();
				results[6] = getSpareConversion();
				results[7] = getSpareWithoutSplits();
				results[8] = getSinglePin();
				results[9] = getMultiPin();
				results[10] = getMultiPinWithoutSplit();
				results[11] = getSplit();
				results[12] = getSplitPercent();
				results[13] = getAccuracy();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			
			return results;
		}
		
		@Override
		protected void onPostExecute(String[] results) {
			// onPostExecute runs on the main thread, so touching the views here is allowed.
			progress.setVisibility(View.GONE);
			
			average.setText(results[0]);
			highGame.setText(results[1]);
			highSeries.setText(results[2]);
			// The "%" is appended after the whole ratio text, so it follows the percent value.
			pocketPercent.setText(results[3] + "%");
			strikePercent.setText(results[4] + "%");
			pocketStrike.setText(results[5] + "%");
			spareConversion.setText(results[6] + "%");
			spareConvWithoutSplit.setText(results[7] + "%");
			singlePinConversion.setText(results[8] + "%");
			multiPin.setText(results[9] + "%");
			multiPinSplit.setText(results[10]+"%");
			split.setText(results[11]+"%");
			splitPercent.setText(results[12]+"%");
			accuracy.setText(results[13] + "%");
		}
	}
	
	/**
	 * cancel(true) asks for the background thread to be interrupted. A cancelled AsyncTask calls
	 * onCancelled instead of onPostExecute, so the views are not written after destruction.
	 * Queries still running return their defaults once getActivity is null.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(!mCalc.isCancelled()){
			progress.setVisibility(View.GONE);
			mCalc.cancel(true);
		}
	}
	
	/**
	 * Only defers to the superclass; the statistics are computed once per view creation, not on
	 * each resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
	
}
