/*
 * Computes one bowler's statistics for one team and shows them in fourteen text views.
 * onCreateView reads the bowler id, team, title and type from the fragment arguments, binds the
 * views, may load an ad and starts a Calculations task. That task's doInBackground calls the
 * fourteen getters in a fixed order on a worker thread, and onPostExecute writes the returned
 * strings into the views. Each getter selects the bowler's rows through the hosting activity's
 * content resolver using the shared fields bowlerID and team, and adds a season filter whenever
 * type is not 0. Eleven getters return a made/attempts pair followed by a percentage; the other
 * three return a plain number.
 */
package com.daldelor.bowling;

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
import com.daldelor.bowling.providers.Tournaments;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TeamBowlerInfo extends Fragment {

	/**
	 * Background task that fills the views. onCreateView replaces this instance with a new one
	 * before executing it, and onDestroy cancels whichever instance the field holds at that
	 * moment.
	 */
	Calculations mCalc = new Calculations();

	/**
	 * Output views, one per result slot. They are bound in onCreateView and written only in
	 * onPostExecute, where each view reads a fixed index of the results array.
	 */
	RobotoThinTextView average, highGame, highSeries, pocketPercent, strikePercent, pocketStrike, 
	spareConversion,spareConvWithoutSplit, singlePinConversion, multiPin, multiPinSplit, split, 
	splitPercent, accuracy;
	/**
	 * Query filters read from the arguments. bowlerID and team select the bowler's rows; type 0
	 * drops the season filter in every getter, and any other value is matched against the season
	 * column.
	 */
	long bowlerID, type, team;
	String title;
	/**
	 * Shown while the task runs, and hidden both in onPostExecute and in onDestroy.
	 */
	ProgressBar progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle saved) {
		View v = inflater.inflate(R.layout.basic_bowler_info, container, false);		
		// Bundle.getLong returns 0 for a missing key, so an absent id, team or type argument acts
		// as 0; for type, that selects the unfiltered branch of every getter.
		Bundle b = getArguments();
		bowlerID = b.getLong("id");
		team = b.getLong("team");
		title = b.getString("title");
		type = b.getLong("type");

		RobotoThinTextView t = (RobotoThinTextView)v.findViewById(R.id.individual_stats_TV);
		t.setText(title);

		average = (RobotoThinTextView)v.findViewById(R.id.averageTV);
		highGame = (RobotoThinTextView)v.findViewById(R.id.high_game_TV);
		highSeries = (RobotoThinTextView)v.findViewById(R.id.high_series_TV);
		pocketPercent = (RobotoThinTextView)v.findViewById(R.id.pocket_TV);
		strikePercent = (RobotoThinTextView)v.findViewById(R.id.strike_pcnt_TV);
		pocketStrike = (RobotoThinTextView)v.findViewById(R.id.pocket_strike_pcnt_TV);
		spareConversion = (RobotoThinTextView)v.findViewById(R.id.spare_pcnt_TV);
		spareConvWithoutSplit = (RobotoThinTextView)v.findViewById(R.id.spare_pcnt_without_split_TV);
		singlePinConversion = (RobotoThinTextView)v.findViewById(R.id.single_pin_pcnt_TV);
		multiPin = (RobotoThinTextView)v.findViewById(R.id.multi_pin_pcnt_TV);
		multiPinSplit = (RobotoThinTextView)v.findViewById(R.id.multi_pin_pcnt_split_TV);
		split = (RobotoThinTextView)v.findViewById(R.id.split_pcnt_TV);
		splitPercent = (RobotoThinTextView)v.findViewById(R.id.split_pershot_TV);
		accuracy = (RobotoThinTextView)v.findViewById(R.id.accuracy_percent_TV);
		progress = (ProgressBar)v.findViewById(R.id.progressBar1);

		// These three resource strings are used only in the App.sections checks below, which
		// decide whether the ad is requested.
		String ra = getResources().getString(R.string.ra);
		String pu = getResources().getString(R.string.pugd);
		String ms = getResources().getString(R.string.ms);

		// Creating the list here lets the contains checks below run even when nothing has filled
		// App.sections yet.
		if(App.sections == null)
			App.sections = new ArrayList<String>();
		
		// The ad request is made only when none of the three strings is in App.sections; if any
		// one of them is present, the ad view is left unloaded.
		if(!App.sections.contains(ra) && !App.sections.contains(pu) && !App.sections.contains(ms)){
			AdView ad = (AdView)v.findViewById(R.id.ad);
			AdRequest adRequest = new AdRequest.Builder().build();
			ad.loadAd(adRequest);
		}

		progress.setVisibility(ProgressBar.VISIBLE);
		// An AsyncTask instance can be executed only once, so a fresh task is created each time
		// the view is created, and only then is execute called.
		mCalc = new Calculations();
		mCalc.execute();

		return v;
	}


	/**
	 * Averages the tenth-frame totals of the bowler's games on this team. For each game id it sums
	 * every tenth-frame row with a positive frame_total and counts each such row as one game;
	 * games without such a row add nothing to either value. The result is the integer quotient as
	 * text, or "0" when no row qualifies.
	 */
	private String getAverage(){
		String average = "0";
		int total = 0;
		int count = 0;
		if(type == 0){
			// Games are fetched by team and bowler only, covering all seasons; the season branch
			// below adds season to this filter and is otherwise the same.
			Cursor g = getActivity().getContentResolver().query(Games.GAMES_URI, new String[]{"_id"}, "team_id="+team+" AND bowler_id="+bowlerID, null, null);
			if(g != null && g.moveToFirst()){
				do{
					int gameID = g.getInt(0);
					// Only tenth-frame rows whose frame_total is above 0 are read, so a game whose
					// tenth-frame total is 0 or absent is left out of both total and count.
					Cursor c = getActivity().getContentResolver().query(Games.TOTALS_URI, new String[]{"frame_total"}, "frame_number=10 AND frame_total > 0 AND game_id="+gameID, null, null);
					if(c != null && c.moveToFirst()){
						do{
							count++;
							total += c.getInt(0);
						}while(c.moveToNext());
					}
					c.close();
				}while(g.moveToNext());
				// Integer division truncates: totals of 180, 195 and 202 give 577/3 = 192, not
				// 192.33.
				if(count > 0){
					int avg = total/count;
					average = String.valueOf(avg);
				}
			}
			g.close();
		}else{
			// Season branch: the same per-game summing, limited to games whose season equals type.
			Cursor g = getActivity().getContentResolver().query(Games.GAMES_URI, new String[]{"_id"}, "season="+type+" AND bowler_id="+bowlerID+" AND team_id="+team,null,null);
			if(g != null && g.moveToFirst()){
				do{
					int gameID = g.getInt(0);
					Cursor c = getActivity().getContentResolver().query(Games.TOTALS_URI, new String[]{"frame_total"}, "frame_number=10 AND frame_total > 0 AND game_id="+gameID, null, null);
					if(c.moveToFirst() && c != null){
						do{
							count++;
							total += c.getInt(0);
						}while(c.moveToNext());
					}
					c.close();
				}while(g.moveToNext());
				if(count > 0){
					int avg = total/count;
					average = String.valueOf(avg);
				}
			}
			g.close();
		}
		return average;
	}

	/**
	 * Returns the largest positive tenth-frame total across the bowler's games as text, or "0"
	 * when none exists. game keeps the running maximum across all games, so the string written
	 * after each game that has rows holds the maximum seen so far.
	 */
	private String getHighGame(){
		String highGame = "0";
		int game = 0;
		if(type == 0){
			Cursor g = getActivity().getContentResolver().query(Games.GAMES_URI, new String[]{"_id"}, "bowler_id="+bowlerID+" AND team_id="+team, null, null);
			if(g != null && g.moveToFirst()){
				do{
					int gameID = g.getInt(0);
					Cursor c = getActivity().getContentResolver().query(Games.TOTALS_URI, new String[]{"frame_total"}, "frame_number=10 AND frame_total > 0 AND game_id="+gameID, null, null);
					if(c != null && c.moveToFirst()){
						do{
							if(c.getInt(0) > game)
								game = c.getInt(0);
						}while(c.moveToNext());
						highGame = String.valueOf(game);
					}
					c.close();
				}while(g.moveToNext());
			}
			g.close();
		}else{
			// Season branch: the same scan, restricted to the season held in type.
			Cursor g = getActivity().getContentResolver().query(Games.GAMES_URI, new String[]{"_id"}, "season="+type+" AND bowler_id="+bowlerID+" AND team_id="+team, null, null);
			if(g != null && g.moveToFirst()){
				do{
					int gameID = g.getInt(0);
					Cursor c = getActivity().getContentResolver().query(Games.TOTALS_URI, new String[]{"frame_total"}, "frame_number=10 AND frame_total > 0 AND game_id="+gameID, null, null);
					if(c.moveToFirst() && c != null){
						do{
							if(c.getInt(0) > game)
								game = c.getInt(0);
						}while(c.moveToNext());
						highGame = String.valueOf(game);
					}
					c.close();
				}while(g.moveToNext());
			}
			g.close();
		}
		return highGame;
	}

	/**
	 * Finds the best three-game series. It walks every tournament id and fetches this bowler's
	 * games in that tournament on this team. It skips tournaments with fewer than three games and
	 * adds the first tenth-frame row of the first three games in cursor order. The largest sum is
	 * returned as text, or "0" if no tournament qualifies.
	 */
	private String getHighSeries(){
		int highSeries = 0;
		int series = 0;
		if(type == 0){
			// Tournaments are queried without any filter; the bowler, team and season narrowing
			// happens in the per-tournament game query.
			Cursor t = getActivity().getContentResolver().query(Tournaments.CONTENT_URI, new String[]{"_id"}, null, null, null);
			if(t != null && t.moveToFirst()){
				do{
					int tournamentID = t.getInt(0);
					Cursor g = getActivity().getContentResolver().query(Games.GAMES_URI, new String[]{"_id"}, "bowler_id="+bowlerID+" AND tournament_id="+tournamentID+" AND team_id="+team, null, null);
					if(g != null && g.moveToFirst()){
						// A tournament with two games yields no series at all, while one with five
						// games contributes only its first three.
						if(g.getCount() >= 3){
							// count starts at 1 and is bumped after each game, and the loop stops
							// once it reaches 4, so exactly three games are added when at least
							// three exist. For example, totals 200, 180, 220 and 150 give 600, and
							// the 150 is never read.
							int count = 1;
							// sum the first three games of the tournament
							do{
								int gameID = g.getInt(0);
								Cursor tot = getActivity().getContentResolver().query(Games.TOTALS_URI, new String[]{"frame_total"}, "frame_number=10 AND frame_number > 0"+" AND game_id="+gameID, null, null);
								// Only the first row of each game's tenth-frame cursor is added. A
								// game with no such row adds 0 but still uses up one of the three
								// places.
								if(tot != null && tot.moveToFirst())
									series += tot.getInt(0);
								tot.close();
								count++;
							}while(g.moveToNext() && count < 4);
							// series is reset after each tournament so that sums never carry over
							// between tournaments, while highSeries keeps the maximum across all
							// of them.
							if(series > highSeries)
								highSeries = series;
							series = 0;
						}
					}
					g.close();
				}while(t.moveToNext());
			}
			t.close();
		}else{
			// Season branch: tournaments are again unfiltered, and the game query adds season.
			Cursor t = getActivity().getContentResolver().query(Tournaments.CONTENT_URI, new String[]{"_id"}, null, null, null);
			if(t != null && t.moveToFirst()){
				do{
					int tournamentID = t.getInt(0);
					Cursor g = getActivity().getContentResolver().query(Games.GAMES_URI, new String[]{"_id"}, "bowler_id="+bowlerID+" AND tournament_id="+tournamentID+" AND season="+type+" AND team_id="+team, null, null);
					if(g != null && g.moveToFirst()){
						if(g.getCount() >= 3){
							int count = 1;
							do{
								int gameID = g.getInt(0);
								Cursor tot = getActivity().getContentResolver().query(Games.TOTALS_URI, new String[]{"frame_total"}, "frame_number=10 AND frame_number > 0"+" AND game_id="+gameID, null, null);
								if(tot != null && tot.moveToFirst())
									series += tot.getInt(0);
								tot.close();
								count++;
							}while(g.moveToNext() && count < 4);
							if(series > highSeries)
								highSeries = series;
							series = 0;
						}
					}
					g.close();
				}while(t.moveToNext());
			}
			t.close();
		}
		return String.valueOf(highSeries);
	}

	/**
	 * Pocket hits per chance. The denominator count comes from the bowler's name rows: each
	 * non-tenth row adds 1. Each game's tenth frame adds 1 for its first ball, 1 more after a
	 * first-ball strike, and 1 more for a third ball after a double strike or a spare, provided a
	 * part-3 name row exists. The numerator is the number of pocket rows with pocket_num=1.
	 */
	private String getPocketPercent(){
		double pPercent = 0, count = 0;
		int pocketCount = 0;
		boolean through = false;
		if(type == 0){
			// checkedGames holds game ids whose tenth frame has been evaluated, and through blocks
			// further tenth-frame rows until a non-tenth row is seen. Together they make a game's
			// tenth frame add to count at most once, even if several tenth-frame rows are listed
			// for it.
			ArrayList<Long> checkedGames = new ArrayList<Long>();
			Cursor n = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"game_id", "frame_number", "part"}, 
					"bowler_id=? AND team_id=?", new String[]{String.valueOf(bowlerID), String.valueOf(team)}, null);
			if(n != null && n.moveToFirst()){
				do{
					long gID = n.getLong(0);
					int frameNum = n.getInt(1);
					int part = n.getInt(2);
					if(frameNum == 10){
						// gID is a primitive long, so contains and add box it to Long and it
						// matches the stored entries.
						if(!through && !checkedGames.contains(gID)){
							checkedGames.add(gID);
							count++;
							through = true;
							Cursor p1 = getActivity().getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "frame_number=? AND game_id=?", new String[]{"10", String.valueOf(gID)}, null);
							Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=? AND game_id=?", new String[]{"10", String.valueOf(gID)}, null);
							if(p1 != null && p1.moveToFirst() && p2 != null && p2.moveToFirst()){
								// If the first tenth-frame row seen for a game has part 3, the
								// game is still marked and its first ball counted, but no extra
								// balls are added for it.
								if(part != 3){
									// A first-ball strike resets the pins, so the second ball is a
									// further chance. After a second strike, a third ball counts
									// only if a part-3 name row exists for this bowler and game.
									if(p1.getInt(0) == 10){
										count++;
										if(p2.getInt(0) == 10){
											Cursor n2 = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"game_id"}, 
													"bowler_id=? AND game_id=? AND frame_number=? AND part=?", 
													new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);
											if(n2 != null && n2.moveToFirst())
												count++;
											n2.close();
										}
									}else if(p1.getInt(0) < 10){
										int sum = p1.getInt(0) + p2.getInt(0);
										if(sum == 10){
											Cursor n2 = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"game_id"},
													"bowler_id=? AND game_id=? AND frame_number=? AND part=?", 
													new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10","3"}, null);
											if(n2 != null && n2.moveToFirst())
												count++;
											n2.close();
										}
									}
								}
							}
							p1.close();
							p2.close();
						}
					}else{
						// Each non-tenth row is one chance and also clears through, so the next
						// tenth-frame row may be evaluated.
						through = false;
						count++;
					}
				}while(n.moveToNext());
			}
			n.close();
			Cursor p = getActivity().getContentResolver().query(Games.POCKETS_URI, new String[]{"_id"}, 
					"pocket_num=1 AND bowler_id="+bowlerID+" AND team_id="+team, null, null);
			if(p != null && p.moveToFirst()){
				// pocketCount is the number of pocket rows. For example, nine non-tenth rows plus
				// a tenth frame of strike, strike and a recorded third ball give count 9+1+1+1 =
				// 12; six pocket rows then give 6/12, which is 50.
				pocketCount += p.getCount();
				if(count > 0)
					pPercent = ((p.getCount()*1.0)/((1.0)*count))*100.0;
			}
			p.close();
		}else{
			ArrayList<Long> checkedGames = new ArrayList<Long>();
			// Season branch: the same counting, with season added to the name-row query here and
			// to the pocket query below.
			Cursor n = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"game_id", "frame_number", "part"},
					"bowler_id=? AND team_id=? AND season=?", 
					new String[]{String.valueOf(bowlerID), String.valueOf(team), String.valueOf(type)}, null);
			if(n != null && n.moveToFirst()){
				do{
					long gID = n.getLong(0);
					int frameNum = n.getInt(1);
					int part = n.getInt(2);
					if(frameNum == 10){
						if(!through && !checkedGames.contains(gID)){
							checkedGames.add(gID);
							through = true;
							count++;
							Cursor p1 = getActivity().getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "frame_number=? AND game_id=?", new String[]{"10", String.valueOf(gID)}, null);
							Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=? AND game_id=?", new String[]{"10", String.valueOf(gID)}, null);
							if(p1 != null && p1.moveToFirst() && p2 != null && p2.moveToFirst()){
								if(part != 3){
									if(p1.getInt(0) == 10){
										count++;
										if(p2.getInt(0) == 10){
											Cursor n2 = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"game_id"}, 
													"bowler_id=? AND game_id=? AND frame_number=? AND part=?", 
													new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);
											if(n2 != null && n2.moveToFirst())
												count++;
											n2.close();
										}
									}else if(p1.getInt(0) < 10){
										if((p1.getInt(0)+p2.getInt(0)) == 10){
											Cursor n2 = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"game_id"}, 
													"bowler_id=? AND game_id=? AND frame_number=? AND part=?", 
													new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);
											if(n2 != null && n2.moveToFirst())
												count++;
											n2.close();
										}
									}
								}
							}
							p1.close();
							p2.close();
						}					
					}else{
						through = false;
						count++;
					}
				}while(n.moveToNext());
			}
			n.close();
			Cursor p = getActivity().getContentResolver().query(Games.POCKETS_URI, new String[]{"_id"}, 
					"pocket_num=1 AND bowler_id="+bowlerID+" AND season="+type+" AND team_id="+team, null, null);
			if(p != null && p.moveToFirst()){
				pocketCount += p.getCount();
				if(count > 0)
					pPercent = ((p.getCount()*1.0)/((1.0)*count))*100.0;
			}
			p.close();
		}
		// "#.##" prints at most two decimals and drops trailing zeros: 50.0 becomes 50, and 200/3
		// = 66.666... becomes 66.67.
		DecimalFormat df = new DecimalFormat("#.##");		
		// count is cast to int only for display. The nine spaces separate the fraction from the
		// percentage, and onPostExecute appends the % sign, giving for example "6/12         50%".
		String s = String.valueOf(pocketCount)+"/"+String.valueOf((int)count)+"         "+df.format(pPercent);

		return s;
	}

	/**
	 * Strikes per strike chance. The denominator count is built as in getPocketPercent from the
	 * name rows and the tenth-frame ball counts. The numerator is the number of strike rows for
	 * the bowler and team.
	 */
	private String getStrikePercent(){
		double percent = 0, strike = 0, count = 0;
		boolean through = false;
		if(type == 0){
			ArrayList<Long> checkedGames = new ArrayList<Long>();
			Cursor n = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"game_id", "frame_number", "part"}, 
					"bowler_id=? AND team_id=?", new String[]{String.valueOf(bowlerID), String.valueOf(team)}, null);
			if(n != null && n.moveToFirst()){
				do{
					long gID = n.getLong(0);
					int frameNum = n.getInt(1);
					int part = n.getInt(2);
					if(frameNum == 10){
						if(!through && !checkedGames.contains(gID)){
							checkedGames.add(gID);
							through = true;
							count++;
							Cursor p1 = getActivity().getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "frame_number=? AND game_id=?", new String[]{"10", String.valueOf(gID)}, null);
							Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=? AND game_id=?", new String[]{"10", String.valueOf(gID)}, null);
							if(p1 != null && p1.moveToFirst() && p2 != null && p2.moveToFirst()){
								if(part != 3){
									if(p1.getInt(0) == 10){
										count++;
										if(p2.getInt(0) == 10){
											Cursor n2 = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"game_id"}, 
													"bowler_id=? AND game_id=? AND frame_number=? AND part=?", 
													new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);
											if(n2 != null && n2.moveToFirst())
												count++;
											n2.close();
										}
									}else if(p1.getInt(0) < 10){
										int sum = p1.getInt(0) + p2.getInt(0);
										if(sum == 10){
											Cursor n2 = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"game_id"},
													"bowler_id=? AND game_id=? AND frame_number=? AND part=?", 
													new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10","3"}, null);
											if(n2 != null && n2.moveToFirst())
												count++;
											n2.close();
										}
									}
								}
							}
							p1.close();
							p2.close();
						}
					}else{
						through = false;
						count++;
					}
				}while(n.moveToNext());
			}
			n.close();
			// Only the row count is used; strike rows are not matched to the frames counted above.
			Cursor s = getActivity().getContentResolver().query(Games.STRIKES_URI, new String[]{"_id"}, "bowler_id="+bowlerID+" AND team_id="+team, null, null);
			if(s != null && s.moveToFirst()){
				strike = s.getCount();
			}
			s.close();
		}else{

			ArrayList<Long> checkedGames = new ArrayList<Long>();
			Cursor n = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"game_id", "frame_number", "part"},
					"bowler_id=? AND team_id=? AND season=?",
					new String[]{String.valueOf(bowlerID), String.valueOf(team), String.valueOf(type)}, null);
			if(n != null && n.moveToFirst()){
				do{
					long gID = n.getLong(0);
					int frameNum = n.getInt(1);
					int part = n.getInt(2);
					if(frameNum == 10){
						if(!through && !checkedGames.contains(gID)){
							through = true;
							count++;
							checkedGames.add(gID);
							Cursor p1 = getActivity().getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "frame_number=? AND game_id=?", new String[]{"10", String.valueOf(gID)}, null);
							Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=? AND game_id=?", new String[]{"10", String.valueOf(gID)}, null);
							if(p1 != null && p1.moveToFirst() && p2 != null && p2.moveToFirst()){
								// In this branch there is no part check, so extra tenth-frame
								// balls are added whatever the part of the first tenth-frame row
								// seen for the game.
								if(p1.getInt(0) == 10){
									count++;
									if(p2.getInt(0) == 10){
										Cursor n2 = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"game_id"}, 
												"bowler_id=? AND game_id=? AND frame_number=? AND part=?", 
												new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);
										if(n2 != null && n2.moveToFirst())
											count++;
										n2.close();
									}
								}else if(p1.getInt(0) < 10){
									int sum = p1.getInt(0) + p2.getInt(0);
									if(sum == 10){
										Cursor n2 = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"game_id"},
												"bowler_id=? AND game_id=? AND frame_number=? AND part=?", 
												new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10","3"}, null);
										if(n2 != null && n2.moveToFirst())
											count++;
										n2.close();
									}
								}
							}
							p1.close();
							p2.close();
						}					
					}else{
						through = false;
						count++;
					}
					// Here the strike rows are counted inside the loop, and each pass sets strike
					// to the row count; with no name rows for the season, strike stays 0.
					Cursor s = getActivity().getContentResolver().query(Games.STRIKES_URI, new String[]{"_id"}, 
							"bowler_id="+bowlerID+" AND team_id="+team+" AND season="+type, null, null);
					if(s != null && s.moveToFirst()){
						strike = s.getCount();
					}
					s.close();
				}while(n.moveToNext());
			}
			n.close();
		}
		// For example, 5 strikes over 12 chances give 41.666..., which is shown as 41.67. With no
		// chances, both values stay 0.
		if(count > 0)
			percent = (strike/count)*100;
		DecimalFormat df = new DecimalFormat("#.##");		
		String s = String.valueOf((int)strike)+"/"+String.valueOf((int)count)+"         "+df.format(percent);

		return s;
	}

	/**
	 * Strikes on pocket hits. The denominator is the number of pocket rows with pocket_num=1. A
	 * pocket counts as a strike when at least one strike row exists for the bowler and team with
	 * the same game and frame_number.
	 */
	private String getPocketStrikePercent(){
		// count ends as the number of pocket rows, and strike as the number of those pocket rows
		// that have a matching strike row.
		double count = 0, percent = 0, strike = 0;
		if(type == 0){
			Cursor p = getActivity().getContentResolver().query(Games.POCKETS_URI, new String[]{"_id", "frame_number", "game_id"}, 
					"pocket_num=1 AND bowler_id="+bowlerID+" AND team_id="+team, null, null);
			if(p != null && p.moveToFirst()){
				// getCount gives the denominator up front; the loop then adds 1 to strike for each
				// pocket row that has a strike in the same game and frame. For example, 8 pocket
				// rows of which 5 match give "5/8         62.5".
				count = p.getCount();
				do{
					int frame = p.getInt(1);
					// The strike lookup filters on game, frame number, bowler, team and (in the
					// season branch) season.
					Cursor s = getActivity().getContentResolver().query(Games.STRIKES_URI, new String[]{"_id"},
							"bowler_id="+bowlerID+" AND frame_number="+frame+" AND team_id="+team+" AND game_id=?", new String[]{p.getString(2)}, null);
					if(s != null && s.moveToFirst()){
						strike++;
					}
					s.close();
				}while(p.moveToNext());
			}
			p.close();
		}else{
			Cursor p = getActivity().getContentResolver().query(Games.POCKETS_URI, new String[]{"_id", "frame_number", "game_id"}, 
					"pocket_num=1 AND bowler_id="+bowlerID+" AND season="+type+" AND team_id="+team, null, null);
			if(p != null && p.moveToFirst()){
				count = p.getCount();
				do{
					int frame = p.getInt(1);
					Cursor s = getActivity().getContentResolver().query(Games.STRIKES_URI, new String[]{"_id"},
							"bowler_id="+bowlerID+" AND frame_number="+frame+" AND season="+type+" AND team_id="+team+" AND game_id=?", new String[]{p.getString(2)}, null);
					if(s != null && s.moveToFirst()){
						strike++;
					}
					s.close();
				}while(p.moveToNext());
			}
			p.close();
		}
		if(count > 0)
			percent = (strike/count)*100;
		DecimalFormat df = new DecimalFormat("#.##");		
		String s = String.valueOf((int)strike)+"/"+String.valueOf((int)count)+"         "+df.format(percent);

		return s;
	}

	/**
	 * Spare conversion over frames where the first ball left pins standing. For frames 1 to 9, a
	 * chance is any name row whose first-part ball count is below 10, and it is made when a spare
	 * row exists for that bowler, game and frame. The tenth frame is judged once per game from
	 * ball counts alone: balls one and two when the first ball is open, and balls two and three
	 * after a first-ball strike.
	 */
	private String getSpareConversion(){
		double count = 0, spares = 0, spare = 0;
		boolean through = false;
		if(type == 0){
			int frameNum;
			// gameID is a long, so contains and add box it to Long. An int here would box to
			// Integer and never equal an entry in checkedGames.
			long gameID;
			ArrayList<Long> checkedGames = new ArrayList<Long>();
			Cursor n = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id", "part"}, 
					"bowler_id=? AND team_id=?", new String[]{String.valueOf(bowlerID), String.valueOf(team)}, null);
			if(n != null && n.moveToFirst()){
				do{
					// The game id column is read with getInt and widened to long.
					gameID = n.getInt(1);
					frameNum = n.getInt(0);
					int part = n.getInt(2);
					// The first-part row for this game and frame supplies num, the first ball's
					// count; a name row with no such entry is skipped entirely.
					Cursor allParts = getActivity().getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "game_id="+gameID+" AND frame_number="+frameNum, null, null);
					if(allParts != null && allParts.moveToFirst()){
						int num = allParts.getInt(0);
						if(frameNum == 10){
							if(!through && !checkedGames.contains(gameID)){
								// through and checkedGames are set only inside this part check, so
								// a game whose first tenth-frame row has part 3 stays unmarked and
								// can still be evaluated from a later row.
								if(part != 3){
									through = true;
									checkedGames.add(gameID);
									Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "game_id="+gameID+" AND frame_number=10", null, null);
									Cursor p3 = getActivity().getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, "game_id="+gameID, null, null);
									// Both the second-part and third-part rows must exist, or the
									// tenth frame adds nothing; the third-part query is filtered
									// by game only.
									if(p2 != null && p2.moveToFirst() && p3 != null && p3.moveToFirst()){
										// Open first ball: 6 then 4 is a made spare and 6 then 2 a
										// missed one, and both add a chance. A first-ball strike
										// followed by a second strike has no spare chance and adds
										// nothing.
										if(num < 10){
											if((num+p2.getInt(0)) == 10){
												count++;
												spares++;
											}else
												count++;
										}else if(num == 10 && p2.getInt(0) < 10){
											// After a first-ball strike and an open second ball,
											// balls 2 and 3 form the chance. It is made when they
											// sum to exactly 10, counted but missed when below 10,
											// and skipped entirely when above 10.
											if((p2.getInt(0)+p3.getInt(0)) == 10){
												count++;
												spares++;
											}else if((p2.getInt(0)+p3.getInt(0)) <= 10)
												count++;
										}
									}
									p2.close();
									p3.close();
								}
							}
						}else{
							// Strikes in frames 1 to 9 are not chances and do not clear through;
							// only an open first ball does both.
							if(num < 10){
								through = false;
								count++;
								Cursor spareRow = getActivity().getContentResolver().query(Games.SPARES_URI, new String[]{"_id"}, 
										"bowler_id="+bowlerID+" AND frame_number="+frameNum+" AND game_id="+gameID, null, null);
								if(spareRow != null && spareRow.moveToFirst())
									spares++;
								spareRow.close();
							}
						}
					}
					allParts.close();
				}while(n.moveToNext());
			}
			n.close();
			// For example, 3 spares in 4 chances give 75; with no chances, the percentage stays 0.
			if(count > 0)
				spare = (spares/count)*100;
		}else{
			// Season branch: identical, except that the name rows are also filtered by season.
			int frameNum;
			long gameID;
			ArrayList<Long> checkedGames = new ArrayList<Long>();
			Cursor n = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id", "part"}, 
					"bowler_id=? AND team_id=? AND season=?", 
					new String[]{String.valueOf(bowlerID), String.valueOf(team), String.valueOf(type)}, null);
			if(n != null && n.moveToFirst()){
				do{
					gameID = n.getInt(1);
					frameNum = n.getInt(0);
					int part = n.getInt(2);
					Cursor allParts = getActivity().getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "game_id="+gameID+" AND frame_number="+frameNum, null, null);
					if(allParts != null && allParts.moveToFirst()){
						int num = allParts.getInt(0);
						if(frameNum == 10){
							if(!through && !checkedGames.contains(gameID)){
								if(part != 3){
									checkedGames.add(gameID);
									through = true;

									Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "game_id="+gameID+" AND frame_number=10", null, null);
									Cursor p3 = getActivity().getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, "game_id="+gameID, null, null);
									if(p2 != null && p2.moveToFirst() && p3 != null && p3.moveToFirst()){
										if(num < 10){
											if((num+p2.getInt(0)) == 10){
												count++;
												spares++;
											}else
												count++;
										}else if(num == 10 && p2.getInt(0) < 10){
											if((p2.getInt(0)+p3.getInt(0)) == 10){
												count++;
												spares++;
											}else if((p2.getInt(0)+p3.getInt(0)) <= 10)
												count++;
										}
									}
									p2.close();
									p3.close();
								}
							}
						}else{
							if(num < 10){
								through = false;
								count++;
								Cursor spareRow = getActivity().getContentResolver().query(Games.SPARES_URI, new String[]{"_id"}, 
										"bowler_id="+bowlerID+" AND frame_number="+frameNum+" AND game_id="+gameID, null, null);
								if(spareRow != null && spareRow.moveToFirst())
									spares++;
								spareRow.close();
							}
						}
					}
					allParts.close();
				}while(n.moveToNext());
			}
			n.close();
			if(count > 0)
				spare = (spares/count)*100;
		}

		DecimalFormat df = new DecimalFormat("#.##");		
		String s = String.valueOf((int)spares)+"/"+String.valueOf((int)count)+"         "+df.format(spare);

		return s;
	}

	/**
	 * Spare conversion as in getSpareConversion, except that leaves which checkAdjacency reports
	 * as splits are dropped from both numerator and denominator. For each candidate ball, the
	 * leave is rebuilt from a full list of pins 1 to 10 by removing the pins listed in the pin
	 * table for that game, frame and frame part.
	 */
	private String getSpareWithoutSplits(){
		double count = 0, spares = 0, spare = 0;
		boolean through = false;
		if(type == 0){
			int frameNum;
			long gameID;
			ArrayList<Long> checkedGames = new ArrayList<Long>();
			Cursor n = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id", "part"},
					"bowler_id=? AND team_id=?", new String[]{String.valueOf(bowlerID), String.valueOf(team)}, null);
			if(n != null && n.moveToFirst()){
				do{
					gameID = n.getInt(1);
					frameNum = n.getInt(0);
					int part = n.getInt(2);
					Cursor allParts = getActivity().getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "game_id="+gameID+" AND frame_number="+frameNum, null, null);
					if(allParts != null && allParts.moveToFirst()){
						int num = allParts.getInt(0);
						// up is rebuilt as pins 1 to 10 for each name row. Pins found in the pin
						// table are removed, and what remains is passed to checkAdjacency as
						// pinsUp.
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
						if(frameNum == 10){
							if(!through && !checkedGames.contains(gameID)){
								if(part != 3){
									through = true;
									checkedGames.add(gameID);
									Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "game_id="+gameID+" AND frame_number=10", null, null);
									Cursor p3 = getActivity().getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, "game_id="+gameID, null, null);
									if(p2 != null && p2.moveToFirst() && p3 != null && p3.moveToFirst()){
										if(num < 10){
											// For an open first ball in the tenth, the pins of
											// frame part 1 are removed; if the pin table has no
											// rows for it, the frame is not counted at all.
											Cursor pins1 = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
													"game_id="+gameID+" AND frame_number=10 AND frame_part=1", null, null);
											if(pins1 != null && pins1.moveToFirst()){
												do{
													// getLong returns a primitive long, which cannot
													// narrow to the int index overload of remove, so it
													// is boxed and removed by value. Reading the pin
													// with getInt instead would remove by position.
													if(up.contains(pins1.getLong(0)))
														up.remove(pins1.getLong(0));
												}while(pins1.moveToNext());
												// Only a non-split leave is a chance here; a split
												// leave is skipped whether or not it was converted.
												if(!checkAdjacency(up)){
													if((num+p2.getInt(0)) == 10){
														count++;
														spares++;
													}else
														count++;
												}
											}
											pins1.close();
										}else if(num == 10 && p2.getInt(0) < 10){
											if((p2.getInt(0)+p3.getInt(0)) == 10){
												// After a first-ball strike, the second ball's pins
												// (frame part 2) decide the leave faced by the third
												// ball. A made conversion (sum 10) and a miss below
												// 10 are handled separately, but both drop split
												// leaves; a sum above 10 adds nothing.
												Cursor pins1 = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
														"game_id="+gameID+" AND frame_number=10 AND frame_part=2", null, null);
												if(pins1 != null && pins1.moveToFirst()){
													do{
														if(up.contains(pins1.getLong(0)))
															up.remove(pins1.getLong(0));
													}while(pins1.moveToNext());
													if(!checkAdjacency(up)){
														count++;
														spares++;
													}
												}
												pins1.close();
											}else if((p2.getInt(0)+p3.getInt(0)) <= 10){
												Cursor pins1 = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
														"game_id="+gameID+" AND frame_number=10 AND frame_part=2", null, null);
												if(pins1 != null && pins1.moveToFirst()){
													do{
														if(up.contains(pins1.getLong(0)))
															up.remove(pins1.getLong(0));
													}while(pins1.moveToNext());
													if(!checkAdjacency(up))
														count++;
												}
												pins1.close();
											}
										}
									}
									p2.close();
									p3.close();
								}
							}
						}else{
							// Frames 1 to 9: the leave comes from frame part 1. If the pin table
							// holds no rows for it, up keeps all ten pins, and that full list is
							// what checkAdjacency tests.
							if(num < 10){
								through = false;
								Cursor p = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"},
										"game_id="+gameID+" AND frame_number="+frameNum+" AND frame_part=1", null, null);
								if(p != null && p.moveToFirst()){
									do{
										if(up.contains(p.getLong(0)))
											up.remove(p.getLong(0));
									}while(p.moveToNext());
								}
								p.close();
								// The chance counts only for a non-split leave, and it is made
								// when a spare row exists for the bowler, frame and game.
								if(!checkAdjacency(up)){
									count++;
									Cursor spareRow = getActivity().getContentResolver().query(Games.SPARES_URI, new String[]{"_id"},
											"bowler_id="+bowlerID+" AND frame_number="+frameNum+" AND game_id="+gameID, null, null);
									if(spareRow != null && spareRow.moveToFirst())
										spares++;
									spareRow.close();
								}
							}
						}
					}
					allParts.close();
				}while(n.moveToNext());
			}
			n.close();
			if(count > 0)
				spare = (spares/count)*100;
		}else{
			int frameNum;
			long gameID;
			ArrayList<Long> checkedGames = new ArrayList<Long>();
			// Season branch: the same logic, with season added to the name-row filter.
			Cursor n = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id", "part"},
					"bowler_id=? AND season=? AND team_id=?", 
					new String[]{String.valueOf(bowlerID), String.valueOf(type), String.valueOf(team)}, null);
			if(n != null && n.moveToFirst()){
				do{
					gameID = n.getInt(1);
					frameNum = n.getInt(0);
					int part = n.getInt(2);
					Cursor allParts = getActivity().getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "game_id="+gameID+" AND frame_number="+frameNum, null, null);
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
						if(frameNum == 10){
							if(!through && !checkedGames.contains(gameID)){
								if(part != 3){
									checkedGames.add(gameID);
									through = true;
									Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "game_id="+gameID+" AND frame_number=10", null, null);
									Cursor p3 = getActivity().getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, "game_id="+gameID, null, null);
									if(p2 != null && p2.moveToFirst() && p3 != null && p3.moveToFirst()){
										if(num < 10){
											Cursor pins1 = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
													"game_id="+gameID+" AND frame_number=10 AND frame_part=1", null, null);
											if(pins1 != null && pins1.moveToFirst()){
												do{
													if(up.contains(pins1.getLong(0)))
														up.remove(pins1.getLong(0));
												}while(pins1.moveToNext());
												if(!checkAdjacency(up)){
													if((num+p2.getInt(0)) == 10){
														count++;
														spares++;
													}else
														count++;
												}
											}
											pins1.close();
										}else if(num == 10 && p2.getInt(0) < 10){
											if((p2.getInt(0)+p3.getInt(0)) == 10){
												Cursor pins1 = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
														"game_id="+gameID+" AND frame_number=10 AND frame_part=2", null, null);
												if(pins1 != null && pins1.moveToFirst()){
													do{
														if(up.contains(pins1.getLong(0)))
															up.remove(pins1.getLong(0));
													}while(pins1.moveToNext());
													if(!checkAdjacency(up)){
														count++;
														spares++;
													}
												}
												pins1.close();
											}else if((p2.getInt(0)+p3.getInt(0)) <= 10){
												Cursor pins1 = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
														"game_id="+gameID+" AND frame_number=10 AND frame_part=2", null, null);
												if(pins1 != null && pins1.moveToFirst()){
													do{
														if(up.contains(pins1.getLong(0)))
															up.remove(pins1.getLong(0));
													}while(pins1.moveToNext());
													if(!checkAdjacency(up))
														count++;
												}
												pins1.close();
											}
										}
									}									
									p2.close();
									p3.close();
								}
							}
						}else{
							if(num < 10){
								through = false;
								Cursor p = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"},
										"game_id="+gameID+" AND frame_number="+frameNum+" AND frame_part=1", null, null);
								if(p != null && p.moveToFirst()){
									do{
										if(up.contains(p.getLong(0)))
											up.remove(p.getLong(0));
									}while(p.moveToNext());
								}
								p.close();
								if(!checkAdjacency(up)){
									count++;
									Cursor spareRow = getActivity().getContentResolver().query(Games.SPARES_URI, new String[]{"_id"},
											"bowler_id="+bowlerID+" AND frame_number="+frameNum+" AND game_id="+gameID, null, null);
									if(spareRow != null && spareRow.moveToFirst())
										spares++;
									spareRow.close();
								}
							}
						}
					}
					allParts.close();
				}while(n.moveToNext());
			}
			n.close();
			if(count > 0)
				spare = (spares/count)*100;
		}

		DecimalFormat df = new DecimalFormat("#.##");		
		String s = String.valueOf((int)spares)+"/"+String.valueOf((int)count)+"         "+df.format(spare);

		return s;
	}

	/**
	 * Single-pin conversion: a chance is the ball after a count of 9. In frames 1 to 9 that is a
	 * first ball of 9, made when the second-part count brings the frame to 10. In the tenth it is
	 * a first ball of 9, or a strike followed by a second ball of 9, made when the next ball
	 * completes 10.
	 */
	private String getSinglePin(){
		double pin = 0, spares = 0, count = 0;
		boolean through = false;
		if(type == 0){
			ArrayList<Long> checkedGames = new ArrayList<Long>();
			Cursor n = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id"}, 
					"bowler_id=? AND team_id=?", new String[]{String.valueOf(bowlerID), String.valueOf(team)}, null);
			if(n != null && n.moveToFirst()){
				do{
					long gameID = n.getLong(1);
					long frame = n.getLong(0);
					Cursor f = getActivity().getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, 
							"game_id=? AND frame_number=?", new String[]{String.valueOf(gameID), String.valueOf(frame)}, null);
					if(f != null && f.moveToFirst()){
						int num = f.getInt(0);
						// The tenth is judged once per game, guarded by through and checkedGames.
						// It needs both the second-part and the third-part rows, even when only
						// the second ball matters.
						if(frame == 10){
							if(!through && !checkedGames.contains(gameID)){
								through = true;
								checkedGames.add(gameID);
								Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=10 AND game_id="+gameID, null, null);
								Cursor p3 = getActivity().getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, "game_id="+gameID, null, null);
								if(p2 != null && p2.moveToFirst() && p3 != null && p3.moveToFirst()){
									// For example, 9 then 1 is a made chance, and 9 then 0 a
									// missed one.
									if(num == 9){
										count++;
										if((num+p2.getInt(0)) == 10)
											spares++;
									}else if(num == 10){
										// After a first-ball strike, a second ball of 9 makes the
										// third ball the chance: 10, 9, 1 is made.
										if(p2.getInt(0) == 9){
											count++;
											if((p2.getInt(0)+p3.getInt(0)) == 10)
												spares++;
										}
									}
								}
								p3.close();
								p2.close();
							}
						}else{
							through = false;
							// Frames 1 to 9 need only the second-part row, read for the same game
							// and frame.
							if(num == 9){
								count++;
								Cursor p = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
										"frame_number="+frame+" AND game_id="+gameID, null, null);
								if(p != null && p.moveToFirst()){
									if((num+p.getInt(0)) == 10)
										spares++;
								}
								p.close();
							}
						}
					}
					f.close();
				}while(n.moveToNext());
			}
			n.close();
		}else{
			// Season branch: the same rules, with season added to the name-row filter.
			ArrayList<Long> checkedGames = new ArrayList<Long>();
			Cursor n = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id"}, 
					"bowler_id=? AND team_id=? AND season=?", 
					new String[]{String.valueOf(bowlerID), String.valueOf(team), String.valueOf(type)}, null);
			if(n != null && n.moveToFirst()){
				do{
					long gameID = n.getLong(1);
					long frame = n.getLong(0);
					Cursor f = getActivity().getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, 
							"game_id=? AND frame_number=?", new String[]{String.valueOf(gameID), String.valueOf(frame)}, null);
					if(f != null && f.moveToFirst()){
						int num = f.getInt(0);
						if(frame == 10){
							if(!through && !checkedGames.contains(gameID)){
								through = true;
								checkedGames.add(gameID);
								Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=10 AND game_id="+gameID, null, null);
								Cursor p3 = getActivity().getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, "game_id="+gameID, null, null);
								if(p2 != null && p2.moveToFirst() && p3 != null && p3.moveToFirst()){
									if(num == 9){
										count++;
										if((num+p2.getInt(0)) == 10)
											spares++;
									}else if(num == 10){
										if(p2.getInt(0) == 9){
											count++;
											if((p2.getInt(0)+p3.getInt(0)) == 10)
												spares++;
										}
									}
								}
								p3.close();
								p2.close();
							}
						}else{
							through = false;
							if(num == 9){
								count++;
								Cursor p = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
										"frame_number="+frame+" AND game_id="+gameID, null, null);
								if(p != null && p.moveToFirst()){
									if((num+p.getInt(0)) == 10)
										spares++;
								}
								p.close();
							}						
						}
					}
					f.close();
				}while(n.moveToNext());
			}
			n.close();
		}
		if(count > 0)
			pin = (spares/count)*100;

		DecimalFormat df = new DecimalFormat("#.##");		
		String s = String.valueOf((int)spares)+"/"+String.valueOf((int)count)+"         "+df.format(pin);

		return s;
	}

	/**
	 * Multi-pin conversion: the same scheme as getSinglePin, but the chance is the ball after a
	 * count below 9, and a first ball of 0 counts too. For example, 6 then 4 is made and 6 then 3
	 * missed.
	 */
	private String getMultiPin(){
		double count = 0, spares = 0, pin = 0;
		boolean through = false;
		if(type == 0){
			ArrayList<Long> checkedGames = new ArrayList<Long>();
			Cursor n = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id", "part"},
					"bowler_id=? AND team_id=?", new String[]{String.valueOf(bowlerID), String.valueOf(team)}, null);
			if(n != null && n.moveToFirst()){
				do{
					long gameID = n.getLong(1);
					long frame = n.getLong(0);
					int part = n.getInt(2);
					Cursor f = getActivity().getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, 
							"game_id=? AND frame_number=?", new String[]{String.valueOf(gameID), String.valueOf(frame)}, null);
					if(f != null && f.moveToFirst()){
						int num = f.getInt(0);
						if(frame == 10){
							if(!through && !checkedGames.contains(gameID)){
								// The tenth is judged only from a row whose part is not 3, and the
								// game is marked only then.
								if(part != 3){
									checkedGames.add(gameID);
									through = true;
									Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=10 AND game_id="+gameID, null, null);
									Cursor p3 = getActivity().getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, "game_id="+gameID, null, null);
									if(p2 != null && p2.moveToFirst() && p3 != null && p3.moveToFirst()){
										if(num < 9){
											count++;
											if((num+p2.getInt(0)) == 10)
												spares++;
										}else if(num == 10){
											// After a first-ball strike, a second ball below 9
											// makes the third ball the chance; for example, 10, 7,
											// 3 is made.
											if(p2.getInt(0) < 9){
												count++;
												if((p2.getInt(0)+p3.getInt(0)) == 10)
													spares++;
											}
										}
									}
									p3.close();
									p2.close();
								}
							}
						}else{
							through = false;
							// Frames 1 to 9 read the second ball from the second-part row of the
							// same frame.
							if(num < 9){
								count++;
								Cursor p = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
										"frame_number="+frame+" AND game_id="+gameID, null, null);
								if(p != null && p.moveToFirst()){
									if((num+p.getInt(0)) == 10)
										spares++;
								}
								p.close();
							}
						}
					}
					f.close();
				}while(n.moveToNext());
			}
			n.close();
		}else{
			// Season branch: identical counting, with season added to the name-row filter.
			ArrayList<Long> checkedGames = new ArrayList<Long>();
			Cursor n = getActivity().getContentResolver().query(Games.NAMES_URI, new String[] {"frame_number", "game_id", "part"},
					"bowler_id=? AND team_id=? AND season=?", 
					new String[]{String.valueOf(bowlerID), String.valueOf(team), String.valueOf(type)}, null);
			if(n != null && n.moveToFirst()){
				do{
					long gameID = n.getLong(1);
					long frame = n.getLong(0);
					int part = n.getInt(2);
					Cursor f = getActivity().getContentResolver().query(Games.PART1_URI, new String[]{"part_number"},
							"game_id=? AND frame_number=?", new String[]{String.valueOf(gameID), String.valueOf(frame)}, null);
					if(f != null && f.moveToFirst()){
						int num = f.getInt(0);
						if(frame == 10){
							if(!through && !checkedGames.contains(gameID)){
								if(part != 3){
									checkedGames.add(gameID);
									through = true;
									Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
											"frame_number=10 AND game_id="+gameID, null, null);
									Cursor p3 = getActivity().getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, 
											"game_id="+gameID, null, null);
									if(p2 != null && p2.moveToFirst() && p3 != null && p3.moveToFirst()){
										if(num < 9){
											count++;
											if((num+p2.getInt(0)) == 10)
												spares++;
										}else if(num == 10){
											if(p2.getInt(0) < 9){
												count++;
												if((p2.getInt(0)+p3.getInt(0)) == 10)
													spares++;
											}
										}
									}
									p3.close();
									p2.close();
								}
							}
						}else{
							through = false;
							if(num < 9){
								count++;
								Cursor p = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
										"frame_number="+frame+" AND game_id="+gameID, null, null);
								if(p != null && p.moveToFirst()){
									if((num+p.getInt(0)) == 10)
										spares++;
								}
								p.close();
							}						
						}
					}
					f.close();
				}while(n.moveToNext());
			}
			n.close();
		}
		if(count > 0)
			pin = (spares/count)*100;

		DecimalFormat df = new DecimalFormat("#.##");		
		String s = String.valueOf((int)spares)+"/"+String.valueOf((int)count)+"         "+df.format(pin);

		return s;
	}

	/**
	 * Multi-pin conversion with split leaves left out. A chance is the ball after a count below 9,
	 * and each leave is rebuilt from the pin table and kept only when checkAdjacency reports no
	 * split; the exception is a first ball of 0 in frames 1 to 9. splits counts made conversions
	 * here, and count counts the kept chances.
	 */
	private String getMultiPinWithoutSplit(){
		double count = 0, split = 0, splits = 0;
		if(type == 0){
			Cursor n = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id", "part"},
					"bowler_id=? AND team_id=?", new String[]{String.valueOf(bowlerID), String.valueOf(team)}, null);
			if(n != null && n.moveToFirst()){
				do{
					long gameID = n.getLong(1);
					long frame = n.getLong(0);
					int part = n.getInt(2);
					Cursor f = getActivity().getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, 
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
						// This method has no through or checkedGames guard, so each tenth-frame
						// name row whose part is not 3 is evaluated on its own.
						if(frame == 10){
							if(part != 3){
								if(num < 9){
									Cursor pins1 = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
											"game_id="+gameID+" AND frame_number=10 AND frame_part=1", null, null);
									if(pins1 != null && pins1.moveToFirst()){
										do{
											if(up.contains(pins1.getLong(0)))
												up.remove(pins1.getLong(0));
										}while(pins1.moveToNext());
										// An open first ball in the tenth is counted only when pin
										// rows exist and the leave is not a split. It is made when
										// ball two brings the frame to 10.
										if(!checkAdjacency(up)){
											count++;
											Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
													"game_id="+gameID+" AND frame_number=10", null, null);
											if(p2 != null && p2.moveToFirst()){
												if((num+p2.getInt(0)) == 10)
													splits++;
											}
											p2.close();
										}
									}
									pins1.close();
								}else if(num == 10){
									Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
											"game_id="+gameID+" AND frame_number=10", null, null);
									if(p2 != null && p2.moveToFirst()){
										// After a strike, a second ball below 9 has its leave
										// taken from frame part 2 and checked for a split; ball
										// three then converts it, for example 10, 6, 4 is made.
										if(p2.getInt(0) < 9){
											int p2num = p2.getInt(0);
											Cursor pins2 = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
													"game_id="+gameID+" AND frame_number=10 AND frame_part=2", null, null);
											if(pins2 != null && pins2.moveToFirst()){
												do{
													if(up.contains(pins2.getLong(0)))
														up.remove(pins2.getLong(0));
												}while(pins2.moveToNext());
												if(!checkAdjacency(up)){
													count++;
													Cursor p3 = getActivity().getContentResolver().query(Games.PART3_URI, new String[]{"part_number"},
															"game_id="+gameID, null, null);
													if(p3 != null && p3.moveToFirst()){
														if((p2num+p3.getInt(0)) == 10)
															splits++;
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
						}else{
							if(num < 9){
								// A first ball of 0 is counted without a pin lookup or split
								// check.
								if(num == 0){
									count++;
									Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
											"frame_number="+frame+" AND game_id="+gameID, null, null);
									if(p2 != null && p2.moveToFirst()){
										if((num+p2.getInt(0)) == 10)
											splits++;
									}
									p2.close();
								}else{
									// Other counts from 1 to 8 take the frame part 1 pins; with no
									// pin rows, the frame is skipped.
									Cursor p = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"},
											"game_id="+gameID+" AND frame_number="+frame+" AND frame_part=1", null, null);
									if(p != null && p.moveToFirst()){
										do{
											if(up.contains(p.getLong(0)))
												up.remove(p.getLong(0));
										}while(p.moveToNext());
										if(!checkAdjacency(up)){
											count++;
											Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
													"frame_number="+frame+" AND game_id="+gameID, null, null);
											if(p2 != null && p2.moveToFirst()){
												if((num+p2.getInt(0)) == 10)
													splits++;
											}
											p2.close();
										}
									}
									p.close();
								}
							}
						}
					}
					f.close();
				}while(n.moveToNext());
			}
			n.close();
		}else{
			// Season branch: the name rows are also filtered by season, and the rest is unchanged.
			Cursor n = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id", "part"},
					"bowler_id=? AND team_id=? AND season=?", 
					new String[]{String.valueOf(bowlerID), String.valueOf(team), String.valueOf(type)}, null);
			if(n != null && n.moveToFirst()){
				do{
					long gameID = n.getLong(1);
					long frame = n.getLong(0);
					int part = n.getInt(2);
					Cursor f = getActivity().getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, 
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
						if(frame == 10){
							if(part != 3){
								if(num < 9){
									Cursor pins1 = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
											"game_id="+gameID+" AND frame_number=10 AND frame_part=1", null, null);
									if(pins1 != null && pins1.moveToFirst()){
										do{
											if(up.contains(pins1.getLong(0)))
												up.remove(pins1.getLong(0));
										}while(pins1.moveToNext());
										if(!checkAdjacency(up)){
											count++;
											Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
													"game_id="+gameID+" AND frame_number=10", null, null);
											if(p2 != null && p2.moveToFirst()){
												if((num+p2.getInt(0)) == 10)
													splits++;
											}
											p2.close();
										}
									}
									pins1.close();
								}else if(num == 10){
									Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
											"game_id="+gameID+" AND frame_number=10", null, null);
									if(p2 != null && p2.moveToFirst()){
										if(p2.getInt(0) < 9){
											int p2num = p2.getInt(0);
											Cursor pins2 = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
													"game_id="+gameID+" AND frame_number=10 AND frame_part=2", null, null);
											if(pins2 != null && pins2.moveToFirst()){
												do{
													if(up.contains(pins2.getLong(0)))
														up.remove(pins2.getLong(0));
												}while(pins2.moveToNext());
												if(!checkAdjacency(up)){
													count++;
													Cursor p3 = getActivity().getContentResolver().query(Games.PART3_URI, new String[]{"part_number"},
															"game_id="+gameID, null, null);
													if(p3 != null && p3.moveToFirst()){
														if((p2num+p3.getInt(0)) == 10)
															splits++;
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
						}else{
							if(num < 9){
								if(num == 0){
									count++;
									Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
											"frame_number="+frame+" AND game_id="+gameID, null, null);
									if(p2 != null && p2.moveToFirst()){
										if((num+p2.getInt(0)) == 10)
											splits++;
									}
									p2.close();
								}else{
									Cursor p = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"},
											"game_id="+gameID+" AND frame_number="+frame+" AND frame_part=1", null, null);
									if(p != null && p.moveToFirst()){
										do{
											if(up.contains(p.getLong(0)))
												up.remove(p.getLong(0));
										}while(p.moveToNext());
										if(!checkAdjacency(up)){
											count++;
											Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
													"frame_number="+frame+" AND game_id="+gameID, null, null);
											if(p2 != null && p2.moveToFirst()){
												if((num+p2.getInt(0)) == 10)
													splits++;
											}
											p2.close();
										}
									}
									p.close();
								}
							}
						}
					}
					f.close();
				}while(n.moveToNext());
			}
			n.close();
		}
		if(count > 0)
			split = (splits/count)*100;

		DecimalFormat df = new DecimalFormat("#.##");		
		String s = String.valueOf((int)splits)+"/"+String.valueOf((int)count)+"         "+df.format(split);

		return s;
	}

	/**
	 * Split conversion, the counterpart of getMultiPinWithoutSplit that keeps only leaves
	 * checkAdjacency reports as splits. A chance needs a count below 9 on the ball before, pin
	 * rows for that ball, and a split leave. It is made when the next ball brings the total to 10.
	 */
	private String getSplit(){
		double count = 0, split = 0, splits = 0;
		if(type == 0){
			Cursor n = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id"}, 
					"bowler_id=? AND team_id=?", new String[]{String.valueOf(bowlerID), String.valueOf(team)}, null);
			if(n != null && n.moveToFirst()){
				do{
					long gameID = n.getLong(1);
					long frame = n.getLong(0);
					Cursor f = getActivity().getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, 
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
						// No part filter or per-game guard applies to the tenth here, so each
						// tenth-frame row is evaluated.
						if(frame == 10){
							if(num < 9){
								Cursor pins1 = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
										"game_id="+gameID+" AND frame_number=10 AND frame_part=1", null, null);
								if(pins1 != null && pins1.moveToFirst()){
									do{
										if(up.contains(pins1.getLong(0)))
											up.remove(pins1.getLong(0));
									}while(pins1.moveToNext());
									// For example, a first ball of 8 with a split leave followed
									// by a second ball of 2 adds one chance and one conversion,
									// while 8 then 1 adds only the chance.
									if(checkAdjacency(up)){
										count++;
										Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
												"game_id="+gameID+" AND frame_number=10", null, null);
										if(p2 != null && p2.moveToFirst()){
											if((num+p2.getInt(0)) == 10)
												splits++;
										}
										p2.close();
									}
								}
								pins1.close();
							}else if(num == 10){
								Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
										"game_id="+gameID+" AND frame_number=10", null, null);
								if(p2 != null && p2.moveToFirst()){
									// After a first-ball strike, the split is judged on the frame
									// part 2 pins and converted by ball three.
									if(p2.getInt(0) < 9){
										int p2num = p2.getInt(0);
										Cursor pins2 = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
												"game_id="+gameID+" AND frame_number=10 AND frame_part=2", null, null);
										if(pins2 != null && pins2.moveToFirst()){
											do{
												if(up.contains(pins2.getLong(0)))
													up.remove(pins2.getLong(0));
											}while(pins2.moveToNext());
											if(checkAdjacency(up)){
												count++;
												Cursor p3 = getActivity().getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, 
														"game_id="+gameID, null, null);
												if(p3 != null && p3.moveToFirst()){
													if((p2num+p3.getInt(0)) == 10)
														splits++;
												}
												p3.close();
											}
										}
										pins2.close();
									}
								}
								p2.close();
							}
						}else{
							// Frames 1 to 9, including a first ball of 0, go through the pin
							// lookup; with no pin rows, nothing is counted.
							if(num < 9){
								Cursor p = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"},
										"game_id="+gameID+" AND frame_number="+frame+" AND frame_part=1", null, null);
								if(p != null && p.moveToFirst()){
									do{
										if(up.contains(p.getLong(0)))
											up.remove(p.getLong(0));
									}while(p.moveToNext());
									if(checkAdjacency(up)){
										count++;
										Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
												"frame_number="+frame+" AND game_id="+gameID, null, null);
										if(p2 != null && p2.moveToFirst()){
											if((num+p2.getInt(0)) == 10)
												splits++;
										}
										p2.close();
									}
								}
								p.close();
							}
						}
					}
					f.close();
				}while(n.moveToNext());
			}
			n.close();
		}else{
			// Season branch: the same split rules, with season added to the name-row filter.
			Cursor n = getActivity().getContentResolver().query(Games.NAMES_URI, new String[] {"frame_number", "game_id"}, 
					"bowler_id=? AND team_id=? AND season=?", new String[]{String.valueOf(bowlerID), String.valueOf(team), String.valueOf(type)}, null);
			if(n != null && n.moveToFirst()){
				do{
					long gameID = n.getLong(1);
					long frame = n.getLong(0);
					Cursor f = getActivity().getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, 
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
						if(frame == 10){
							if(num < 9){
								Cursor pins1 = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
										"game_id="+gameID+" AND frame_number=10 AND frame_part=1", null, null);
								if(pins1 != null && pins1.moveToFirst()){
									do{
										if(up.contains(pins1.getLong(0)))
											up.remove(pins1.getLong(0));
									}while(pins1.moveToNext());
									if(checkAdjacency(up)){
										count++;
										Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
												"game_id="+gameID+" AND frame_number=10", null, null);
										if(p2 != null && p2.moveToFirst()){
											if((num+p2.getInt(0)) == 10)
												splits++;
										}
										p2.close();
									}
								}
								pins1.close();
							}else if(num == 10){
								Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
										"game_id="+gameID+" AND frame_number=10", null, null);
								if(p2 != null && p2.moveToFirst()){
									if(p2.getInt(0) < 9){
										int p2num = p2.getInt(0);
										Cursor pins2 = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
												"game_id="+gameID+" AND frame_number=10 AND frame_part=2", null, null);
										if(pins2 != null && pins2.moveToFirst()){
											do{
												if(up.contains(pins2.getLong(0)))
													up.remove(pins2.getLong(0));
											}while(pins2.moveToNext());
											if(checkAdjacency(up)){
												count++;
												Cursor p3 = getActivity().getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, 
														"game_id="+gameID, null, null);
												if(p3 != null && p3.moveToFirst()){
													if((p2num+p3.getInt(0)) == 10)
														splits++;
												}
												p3.close();
											}
										}
										pins2.close();
									}
								}
								p2.close();
							}
						}else{
							if(num < 9){
								Cursor p = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"},
										"game_id="+gameID+" AND frame_number="+frame+" AND frame_part=1", null, null);
								if(p != null && p.moveToFirst()){
									do{
										if(up.contains(p.getLong(0)))
											up.remove(p.getLong(0));
									}while(p.moveToNext());
									if(checkAdjacency(up)){
										count++;
										Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
												"frame_number="+frame+" AND game_id="+gameID, null, null);
										if(p2 != null && p2.moveToFirst()){
											if((num+p2.getInt(0)) == 10)
												splits++;
										}
										p2.close();
									}
								}
								p.close();
							}
						}
					}
					f.close();
				}while(n.moveToNext());
			}
			n.close();
		}
		if(count > 0)
			split = (splits/count)*100;

		DecimalFormat df = new DecimalFormat("#.##");		
		String s = String.valueOf((int)splits)+"/"+String.valueOf((int)count)+"         "+df.format(split);

		return s;
	}

	/**
	 * Rate of split leaves. count adds 1 for each non-tenth name row. For each game's tenth frame
	 * it adds 1 for ball one and 1 for a first ball of 9, plus 1 for each further ball that
	 * follows a strike or spare. splits adds 1 whenever checkAdjacency reports the leave after a
	 * ball below 9 as a split, whether or not it was converted.
	 */
	private String getSplitPercent(){
		double count = 0, split = 0, splits = 0;
		boolean through = false;
		// Declared once for both branches; only one branch runs per call.
		ArrayList<Long> checkedGames = new ArrayList<Long>();
		if(type == 0){

			Cursor n = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id", "part"}, 
					"bowler_id=? AND team_id=?", new String[]{String.valueOf(bowlerID), String.valueOf(team)}, null);
			if(n != null && n.moveToFirst()){
				do{
					long gameID = n.getLong(1);
					long frame = n.getLong(0);
					int part = n.getInt(2);
					Cursor f = getActivity().getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, 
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
						if(frame == 10){
							if(!through && !checkedGames.contains(gameID)){
								checkedGames.add(gameID);
								through = true;
								// Ball one of the tenth is added before the part check, so a
								// part-3 first row still adds this one ball.
								count++;
								if(part != 3){
									if(num < 9){
										Cursor pins1 = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
												"game_id="+gameID+" AND frame_number=10 AND frame_part=1", null, null);
										if(pins1 != null && pins1.moveToFirst()){
											do{
												if(up.contains(pins1.getLong(0)))
													up.remove(pins1.getLong(0));
											}while(pins1.moveToNext());
											// The split is counted before the spare check, because
											// conversion does not matter for this figure.
											if(checkAdjacency(up)){
												splits++;												
											}
										}
										pins1.close();
										Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
												"game_id="+gameID+" AND frame_number=10", null, null);
										if(p2 != null && p2.moveToFirst()){
											// A spare after an open first ball, for example 7 then
											// 3, adds a third ball to count.
											if((num+p2.getInt(0)) == 10)
												count++;
										}
										p2.close();
									}else if(num == 10){
										// A first-ball strike adds ball two to count. A second
										// ball below 9 has its part-2 leave checked, and a second
										// strike adds ball three.
										count++;
										Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
												"game_id="+gameID+" AND frame_number=10", null, null);
										if(p2 != null && p2.moveToFirst()){
											if(p2.getInt(0) < 9){
												Cursor pins2 = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
														"game_id="+gameID+" AND frame_number=10 AND frame_part=2", null, null);
												if(pins2 != null && pins2.moveToFirst()){
													do{
														if(up.contains(pins2.getLong(0)))
															up.remove(pins2.getLong(0));
													}while(pins2.moveToNext());
													if(checkAdjacency(up))
														splits++;													
												}
												pins2.close();
											}else if(p2.getInt(0) == 10)
												count++;
										}
										p2.close();
									}else
										count++;
								}
							}
						}else{
							// Each non-tenth row adds one ball and clears through. Only counts
							// below 9 get a pin lookup, so a first ball of 9 or 10 adds to count
							// but never to splits.
							through = false;
							count++;
							if(num < 9){
								Cursor p = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"},
										"game_id="+gameID+" AND frame_number="+frame+" AND frame_part=1", null, null);
								if(p != null && p.moveToFirst()){
									do{
										if(up.contains(p.getLong(0)))
											up.remove(p.getLong(0));
									}while(p.moveToNext());
									if(checkAdjacency(up)){
										splits++;										
									}
								}
								p.close();
							}
						}
					}
					f.close();
				}while(n.moveToNext());
			}
			n.close();
		}else{
			// Season branch: the same ball and split counting, with season added to the name-row
			// filter.
			Cursor n = getActivity().getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id", "part"}, 
					"bowler_id=? AND team_id=? AND season=?",
					new String[]{String.valueOf(bowlerID), String.valueOf(team), String.valueOf(type)}, null);
			if(n != null && n.moveToFirst()){
				do{
					long gameID = n.getLong(1);
					long frame = n.getLong(0);
					int part = n.getInt(2);
					Cursor f = getActivity().getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, 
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
						if(frame == 10){
							if(!through && !checkedGames.contains(gameID)){
								checkedGames.add(gameID);
								through = true;
								count++;
								if(part != 3){
									if(num < 9){
										Cursor pins1 = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
												"game_id="+gameID+" AND frame_number=10 AND frame_part=1", null, null);
										if(pins1 != null && pins1.moveToFirst()){
											do{
												if(up.contains(pins1.getLong(0)))
													up.remove(pins1.getLong(0));
											}while(pins1.moveToNext());
											if(checkAdjacency(up)){
												splits++;												
											}
										}
										pins1.close();
										Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
												"game_id="+gameID+" AND frame_number=10", null, null);
										if(p2 != null && p2.moveToFirst()){
											if((num+p2.getInt(0)) == 10)
												count++;
										}
										p2.close();
									}else if(num == 10){
										count++;
										Cursor p2 = getActivity().getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, 
												"game_id="+gameID+" AND frame_number=10", null, null);
										if(p2 != null && p2.moveToFirst()){
											if(p2.getInt(0) < 9){
												Cursor pins2 = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, 
														"game_id="+gameID+" AND frame_number=10 AND frame_part=2", null, null);
												if(pins2 != null && pins2.moveToFirst()){
													do{
														if(up.contains(pins2.getLong(0)))
															up.remove(pins2.getLong(0));
													}while(pins2.moveToNext());
													if(checkAdjacency(up))
														splits++;													
												}
												pins2.close();
											}else if(p2.getInt(0) == 10)
												count++;
										}
										p2.close();
									}else
										count++;
								}
							}
						}else{
							through = false;
							count++;
							if(num < 9){
								Cursor p = getActivity().getContentResolver().query(Games.PINS_URI, new String[]{"pin"},
										"game_id="+gameID+" AND frame_number="+frame+" AND frame_part=1", null, null);
								if(p != null && p.moveToFirst()){
									do{
										if(up.contains(p.getLong(0)))
											up.remove(p.getLong(0));
									}while(p.moveToNext());
									if(checkAdjacency(up)){
										splits++;
									}
								}
								p.close();
							}
						}
					}
					f.close();
				}while(n.moveToNext());
			}
			n.close();
		}

		// For example, nine non-tenth rows and a tenth of strike then 7 give count 9+1+1 = 11; two
		// split leaves among them give 2/11, shown as 18.18.
		if(count > 0)
			split = (splits/count)*100;

		DecimalFormat df = new DecimalFormat("#.##");		
		String s = String.valueOf((int)splits)+"/"+String.valueOf((int)count)+"         "+df.format(split);

		return s;
	}

	// true when the standing pins match a known split layout
	private Boolean checkAdjacency(ArrayList<Long> pinsUp){

		// Each flag is 1 when that pin is in pinsUp. Long.parseLong returns a long that boxes to
		// Long; an Integer key would never equal the Long elements, so contains would always be
		// false.
		int onePin = pinsUp.contains(Long.parseLong("1")) ? 1 : 0;
		int twoPin = pinsUp.contains(Long.parseLong("2")) ? 1 : 0;
		int threePin = pinsUp.contains(Long.parseLong("3")) ? 1 : 0;
		int fourPin = pinsUp.contains(Long.parseLong("4")) ? 1 : 0;
		int fivePin = pinsUp.contains(Long.parseLong("5")) ? 1 : 0;
		int sixPin = pinsUp.contains(Long.parseLong("6")) ? 1 : 0;
		int sevenPin = pinsUp.contains(Long.parseLong("7")) ? 1 : 0;
		int eightPin = pinsUp.contains(Long.parseLong("8")) ? 1 : 0;
		int ninePin = pinsUp.contains(Long.parseLong("9")) ? 1 : 0;
		int tenPin = pinsUp.contains(Long.parseLong("10")) ? 1 : 0;

		// One provider query per call looks for a split-table row whose ten pin columns equal
		// these flags exactly. For example, pins 7 and 10 standing give pin_seven=1, pin_ten=1 and
		// 0 elsewhere, and any extra standing pin makes it a different pattern.
		Cursor c = getActivity().getContentResolver().query(Games.SPLITS_URI, new String[]{"_id"},
				"pin_one="+onePin+" AND pin_two="+twoPin+" AND "+
						"pin_three="+threePin+" AND pin_four="+fourPin+" AND "+
						"pin_five="+fivePin+" AND pin_six="+sixPin+" AND "+
						"pin_seven="+sevenPin+" AND pin_eight="+eightPin+" AND "+
						"pin_nine="+ninePin+" AND pin_ten="+tenPin, null, null);
		// Stays false unless the query returns a row; the cursor is closed on both paths.
		Boolean isSplit = false;
		if(c.moveToFirst() && c != null){
			isSplit = true;
			c.close();
		}else
			c.close();

		return isSplit;
	}

	/**
	 * Share of accuracy rows marked accurate for the bowler and team. throwCount is the number of
	 * rows, and accurateCount the number whose is_accurate is 1; any other value counts as not
	 * accurate. For example, 7 of 10 give "7/10         70".
	 */
	private String getAccuracy(){
		double accuracy = 0, accurateCount = 0;
		int throwCount = 0;
		if(type == 0){
			Cursor n = getActivity().getContentResolver().query(Accuracy.CONTENT_URI, new String[]{"is_accurate"}, 
					"bowler_id=? AND team_id=?", new String[]{String.valueOf(bowlerID), String.valueOf(team)}, null);
			if(n != null && n.moveToFirst()){
				throwCount = n.getCount();
				do{
					if(n.getInt(0) == 1)
						accurateCount++;
				}while(n.moveToNext());
			}
			n.close();
		}else{
			// Season branch: season is added to the selection arguments, and the counting is the
			// same.
			Cursor n = getActivity().getContentResolver().query(Accuracy.CONTENT_URI, new String[]{"is_accurate"},
					"bowler_id=? AND season=? AND team_id=?", 
					new String[]{String.valueOf(bowlerID), String.valueOf(type), String.valueOf(team)}, null);
			if(n != null && n.moveToFirst()){
				throwCount = n.getCount();
				do{
					if(n.getInt(0) == 1)
						accurateCount++;
				}while(n.moveToNext());
			}
			n.close();
		}
		// With no rows, both counts stay 0 and the percentage stays 0.
		if(throwCount > 0)
			accuracy = (accurateCount/throwCount)*100.0;

		DecimalFormat df = new DecimalFormat("#.##");		
		String s = String.valueOf((int)accurateCount)+"/"+String.valueOf(throwCount)+"         "+df.format(accuracy);

		return s;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		progress.setVisibility(ProgressBar.GONE);
		// cancel(true) may interrupt the worker. Once the task is cancelled, AsyncTask calls
		// onCancelled instead of onPostExecute, so results are not written into the views of a
		// destroyed fragment.
		if(!mCalc.isCancelled())
			mCalc.cancel(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Runs all fourteen getters on a worker thread and hands the strings to the UI thread. The
	 * getters reach the provider through getActivity(), so they depend on the fragment still being
	 * attached while the task runs.
	 */
	private class Calculations extends AsyncTask<Void, Void, String[]>{		
		@Override
		protected String[] doInBackground(Void... params) {
			// Slot indices are fixed, and onPostExecute reads the same index for each view.
			String[] results = new String[14];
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
				// If any getter throws, the trace is printed and that slot and every later one
				// stay null, because the array is returned either way.
				e.printStackTrace();
			}
			return results;
		}

		@Override
		protected void onPostExecute(String[] results) {
			// Runs on the UI thread after doInBackground. Slots 0 to 2 are plain numbers, and the
			// rest get a % appended after their percentage.
			progress.setVisibility(ProgressBar.GONE);
			average.setText(results[0]);
			highGame.setText(results[1]);
			highSeries.setText(results[2]);
			pocketPercent.setText(results[3]+"%");
			strikePercent.setText(results[4]+"%");
			pocketStrike.setText(results[5]+"%");
			spareConversion.setText(results[6]+"%");
			spareConvWithoutSplit.setText(results[7]+"%");
			singlePinConversion.setText(results[8]+"%");
			multiPin.setText(results[9]+"%");
			multiPinSplit.setText(results[10]+"%");
			split.setText(results[11]+"%");
			splitPercent.setText(results[12]+"%");
			accuracy.setText(results[13]+"%");
		}
	}
}
