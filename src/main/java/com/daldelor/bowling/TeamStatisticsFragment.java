/*
 * Loads one team's bowling statistics from content providers and shows them in a fragment.
 * onCreateView reads the team id from the arguments, shows the team name or a fallback title,
 * binds fourteen result views and a progress bar, may request an ad, and starts a Calculations
 * task. That task calls the getters in a fixed order on a background thread. Each getter queries
 * providers through the host activity, filters on teamID and returns a display string.
 * onPostExecute copies the strings into the views by array index and hides the progress bar, and
 * onDestroy cancels a task that is still running.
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
import com.daldelor.bowling.providers.TeamBowlers;
import com.daldelor.bowling.providers.TeamsDB;
import com.daldelor.bowling.providers.Tournaments;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Holds the team id and the view references that onCreateView, the background getters and
 * onPostExecute share.
 */
public class TeamStatisticsFragment extends Fragment{

	/**
	 * Set once in onCreateView before the task starts; every getter reads it on the background
	 * thread to filter team members, games, pockets, strikes, spares and accuracy rows.
	 */
	long teamID;
	/**
	 * These views are bound in onCreateView and written only from onPostExecute, so they are
	 * touched only on the main thread.
	 */
	RobotoThinTextView average;
	RobotoThinTextView highGame;
	RobotoThinTextView highSeries;
	RobotoThinTextView pocketPercent;
	RobotoThinTextView strikePercent;
	RobotoThinTextView pocketStrike;
	RobotoThinTextView spareConversion;
	RobotoThinTextView singlePinConversion;
	RobotoThinTextView multiPin;
	RobotoThinTextView multiPinSplit;
	RobotoThinTextView split;
	RobotoThinTextView splitPercent;
	RobotoThinTextView spareConvWithoutSplit;
	RobotoThinTextView accuracy;
	/**
	 * Shown in onCreateView while the task runs, and hidden by onPostExecute or by onDestroy.
	 */
	ProgressBar progress;
	
	/**
	 * The initializer gives onDestroy a non-null task to test even before onCreateView has run.
	 */
	Calculations mCalc = new Calculations();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saved) {
		View v = inflater.inflate(R.layout.basic_bowler_info, container, false);
		// The fragment must be created with an arguments Bundle. Bundle.getLong returns 0 when the
		// "id" key is absent, and every query then filters on team 0.
		teamID = getArguments().getLong("id");
		RobotoThinTextView t = (RobotoThinTextView)v.findViewById(R.id.individual_stats_TV);
		
		// Looks up the team's row by _id and projects only the name, so column 0 holds the name.
		Cursor c = getActivity().getContentResolver().query(TeamsDB.TEAMS_CONTENT_URI, new String[]{"name"},"_id=?",
				new String[]{String.valueOf(teamID)}, null);
		
		// When no team row matches, the heading falls back to the fixed text.
		if(c != null && c.moveToFirst()){
			t.setText(c.getString(0));
		}else{
			t.setText("Team Statistics");

		}
		c.close();
		
		// These lookups depend on the ids in basic_bowler_info, and each result index in
		// onPostExecute writes to one of these fields.
		average = (RobotoThinTextView)v.findViewById(R.id.averageTV);
		highGame = (RobotoThinTextView)v.findViewById(R.id.high_game_TV);
		highSeries = (RobotoThinTextView)v.findViewById(R.id.high_series_TV);
		pocketPercent = (RobotoThinTextView)v.findViewById(R.id.pocket_TV);
		strikePercent = (RobotoThinTextView)v.findViewById(R.id.strike_pcnt_TV);
		pocketStrike = (RobotoThinTextView)v.findViewById(R.id.pocket_strike_pcnt_TV);
		spareConversion = (RobotoThinTextView)v.findViewById(R.id.spare_pcnt_TV);
		singlePinConversion = (RobotoThinTextView)v.findViewById(R.id.single_pin_pcnt_TV);
		spareConvWithoutSplit = (RobotoThinTextView)v.findViewById(R.id.spare_pcnt_without_split_TV);
		multiPin = (RobotoThinTextView)v.findViewById(R.id.multi_pin_pcnt_TV);
		multiPinSplit = (RobotoThinTextView)v.findViewById(R.id.multi_pin_pcnt_split_TV);
		split = (RobotoThinTextView)v.findViewById(R.id.split_pcnt_TV);
		splitPercent = (RobotoThinTextView)v.findViewById(R.id.split_pershot_TV);
		accuracy = (RobotoThinTextView)v.findViewById(R.id.accuracy_percent_TV);
		progress = (ProgressBar)v.findViewById(R.id.progressBar1);
		
		//show google ads here
		String ra = getResources().getString(R.string.ra), pu = getResources().getString(R.string.pugd), ms = getResources().getString(R.string.ms);
		// App.sections is reached through the class, so it is a static field shared across the
		// app. It is created here when absent so that the contains checks below can run.
		if(App.sections == null)
			App.sections = new ArrayList<String>();
		// The ad is requested only when none of the three resource strings ra, pugd and ms is
		// present in App.sections.
		if(!App.sections.contains(ra) && !App.sections.contains(pu) && !App.sections.contains(ms)){
			AdView ad = (AdView)v.findViewById(R.id.ad);
			AdRequest adRequest = new AdRequest.Builder().build();
	        ad.loadAd(adRequest);
		}
				
		// The bar stays visible until onPostExecute or onDestroy hides it.
		progress.setVisibility(View.VISIBLE);

		
		// A new task is made for every view creation because an AsyncTask instance can be executed
		// only once. teamID is already set by this point, so the getters see it.
		mCalc = new Calculations();
		mCalc.execute();
		
		return v;
	}
	
	/**
	 * Team average as whole pins per game. The games of each non-substitute bowler on this team
	 * are counted, and the frame_total of every frame-10 TOTALS row of those games is summed. The
	 * sum is then divided by the count with integer division. Example: three games totalling 180,
	 * 200 and 211 give 591 / 3 = 197. A game with no frame-10 row still adds to the count and
	 * contributes 0. Returns "0" when the activity is gone or no games exist.
	 */
	private String getAverage(){
		String average = "0";
		int combinedTotal = 0, gamesCount = 0;
		if(getActivity() != null){
			Context context = getActivity();
			Cursor teamBowlers = null;
				// Only regular bowlers (substitute=0) are included.
				teamBowlers = context.getContentResolver().query(TeamBowlers.CONTENT_URI,
					new String[]{"bowler_id"},"team_id=? AND substitute=?", 
					new String[]{String.valueOf(teamID), "0"}, null);
			
			if(teamBowlers != null)
			if(teamBowlers.moveToFirst()){
				do{
					int bowlerID = teamBowlers.getInt(0);
					
							// Only games played for this team are read, so the bowler's games for
							// other teams do not enter the average.
							Cursor games = null;
								games = context.getContentResolver().query(Games.GAMES_URI,
									new String[]{"_id"}, "bowler_id=? AND team_id=?",
									new String[]{String.valueOf(bowlerID), String.valueOf(teamID)}, null);
							
							if(games != null)
							if(games.moveToFirst()){
								// getCount adds all of the bowler's games at once, before their
								// totals are read one by one.
								gamesCount += games.getCount();
								do{
									int gameID = games.getInt(0);
									
									Cursor totals = null;
										totals = context.getContentResolver().query(Games.TOTALS_URI, 
										new String[]{"frame_total"},
										"frame_number=? AND game_id=?", 
										new String[]{"10", String.valueOf(gameID)}, null);
									
									if(totals != null)
									if(totals.moveToFirst()){
										do{
											// Every matching frame-10 row is summed, not only the
											// first.
											combinedTotal += totals.getInt(0);
										}while(totals.moveToNext());
									}
									totals.close();

								}while(games.moveToNext());
							}
							games.close();
				}while(teamBowlers.moveToNext());
				
				// Guards the division; with no games the method keeps "0".
				if(gamesCount > 0){
					int finalTot = combinedTotal / gamesCount;
				
					average = String.valueOf(finalTot);
				}
			}
			teamBowlers.close();
		}
		return average;
	}
	
	/**
	 * Highest single team game. For each TEAM_GAMES row of this team, the bowler games linked
	 * through team_game are read. The first frame-10 frame_total of each game is added to
	 * runningTotal when its bowler has any TeamBowlers row for this team. Substitutes are not
	 * filtered out here, unlike in getAverage. Example: bowler games of 190, 210 and 175 give 575,
	 * which replaces highGame if it is larger. Returns "0" when nothing matches.
	 */
	private String getHighGame(){
		int runningTotal = 0, highGame = 0;
		if(getActivity() != null){
			Context context = getActivity();
			Cursor tg = null;
			
				// Each team game of this team is one candidate for the high game.
				tg = context.getContentResolver().query(Games.TEAM_GAMES_URI, new String[]{"_id"},
				"team_id=?", new String[]{String.valueOf(teamID)}, null);
			
			if(tg != null)
			if(tg.moveToFirst()){
				do{
					int teamGameId = tg.getInt(0);
					
					Cursor g = null;
						// Bowler games are tied to the team game through the team_game column, not
						// through team_id.
						g = context.getContentResolver().query(Games.GAMES_URI, 
						new String[]{"_id", "bowler_id"},"team_game=?",
						new String[]{String.valueOf(teamGameId)}, null);
					
					if(g != null)
					if(g.moveToFirst()){
						do{
							int gID = g.getInt(0);
							long bowlerID = g.getLong(1);
							
							Cursor member = null;
								// A membership test only: any row for this bowler and team admits
								// the game, whatever its substitute value.
								member = context.getContentResolver().query(TeamBowlers.CONTENT_URI, 
									new String[]{"_id"}, "bowler_id=? AND team_id=?",
									new String[]{String.valueOf(bowlerID), String.valueOf(teamID)}, null);
							
							if(member != null)
								if(member.moveToFirst()){
									Cursor t = null;
										t = context.getContentResolver().query(Games.TOTALS_URI, 
											new String[]{"frame_total"},
											"frame_number=? AND game_id=?",
										new String[]{"10", String.valueOf(gID)}, null);
									
									if(t != null)
									if(t.moveToFirst()){
										// Only the first TOTALS row is read, whereas getAverage
										// sums every matching row.
										runningTotal += t.getInt(0);
									}
									t.close();
								}
							member.close();
						}while(g.moveToNext());
					}
					g.close();
					
					// The comparison runs after every team game, so highGame keeps the largest sum
					// seen so far.
					if(runningTotal > highGame){
						highGame = runningTotal;
					}
					// Reset so that the next team game starts from zero.
					runningTotal = 0;
				}while(tg.moveToNext());
			}
		tg.close();
		}
		return String.valueOf(highGame);
	}
	
	/**
	 * Best series per tournament: sums the tenth-frame totals of team bowlers over that
	 * tournament's first three team games, then keeps the largest per-tournament sum. Returns "0" when nothing
	 * matches.
	 */
	private String getHighSeries(){
		int series = 0, highSeries = 0; 
		int games = 0;
		if(getActivity() != null){
			Context context = getActivity();
			Cursor tourn = null;
				// Every tournament is read with no filter. A tournament with no games for this
				// team leaves series at 0 and cannot raise highSeries.
				tourn = context.getContentResolver().query(Tournaments.CONTENT_URI, 
				new String[]{"_id"},
				null, null, null);
			
			if(tourn != null)
			if(tourn.moveToFirst()){
				do{
					int tournamentID = tourn.getInt(0);
					
					Cursor teamGames = null;
						teamGames = context.getContentResolver().query(Games.TEAM_GAMES_URI, 
						new String[]{"_id"},
						"team_id=? AND tournament_id=?", new String[]{String.valueOf(teamID), 
						String.valueOf(tournamentID)}, null);
					
					if(teamGames != null)
					if(teamGames.moveToFirst()){
						// games starts at 1 and rises after each team game, and the loop stops
						// once it reaches 4. Trace: after the first game it is 2, after the second
						// 3, after the third 4, so at most three team games count per tournament.
						// Which three count depends on the provider's default order, because no
						// sort order is passed.
						games = 1;
						do{
							int tgID = teamGames.getInt(0);
							
							Cursor bowlerGames = null;
								bowlerGames = context.getContentResolver().query(Games.GAMES_URI, 
								new String[]{"_id", "bowler_id"},
								"team_game=?", new String[]{String.valueOf(tgID)}, null);
							
							if(bowlerGames != null)
							if(bowlerGames.moveToFirst()){
								do{
									int gameID = bowlerGames.getInt(0);
									long bowlerID = bowlerGames.getLong(1);
									Cursor member = null;
										member = context.getContentResolver().query(TeamBowlers.CONTENT_URI, 
											new String[]{"_id"},
											"bowler_id=? AND team_id=?",
										new String[]{String.valueOf(bowlerID), String.valueOf(teamID)}, null);
									
									// Only games whose bowler has a TeamBowlers row for this team
									// are summed, so substitutes are included.
									if(member != null)
									if(member.moveToFirst()){
										Cursor totals = null;
											totals = context.getContentResolver().query(Games.TOTALS_URI, 
												new String[]{"frame_total"},
												"game_id=? AND frame_number=?",
											new String[]{String.valueOf(gameID), "10"}, null);
										
										if(totals != null)
										if(totals.moveToFirst()){
											series += totals.getInt(0);
										}
										totals.close();
									}
									member.close();
									
								}while(bowlerGames.moveToNext());
							}
							bowlerGames.close();
							games++;
						}while(teamGames.moveToNext() && games < 4);
					}
					teamGames.close();
					
					if(series > highSeries){
						highSeries = series;
					}
					// Reset per tournament so that each series is compared on its own.
					series = 0;
				}while(tourn.moveToNext());
			}
			tourn.close();
		}
		return String.valueOf(highSeries);
	}
	
	/**
	 * Pocket rate over first-ball chances. The numerator counts POCKETS rows with pocket_num 1 for
	 * each non-substitute bowler on this team. The denominator shots comes from that bowler's
	 * NAMES rows: each row outside frame 10 adds one, and each game's tenth frame adds one plus
	 * extras for later balls, as traced below. The result is "pockets/shots", then spaces, then
	 * the rate to at most two decimals, for example "45/60         75"; onPostExecute appends "%".
	 */
	private String getPocketPercent(){
		int pocketCount = 0;
		double pPercent = 0.0, shots = 0.0;
		// through and gameList together let only the first frame-10 row of each game start the
		// tenth-frame count. through is cleared by the next row from frames 1 to 9, and gameList
		// stops a later return to the same game.
		boolean through = false;
		if(getActivity() != null){
			Context context = getActivity();
			ArrayList<Long> gameList = new ArrayList<Long>();
			
			Cursor teamBowlers = null;
				teamBowlers = context.getContentResolver().query(TeamBowlers.CONTENT_URI, 
				new String[]{"bowler_id"},"team_id=? AND substitute=?",
				new String[]{String.valueOf(teamID), "0"}, null);

			if(teamBowlers != null)
			if(teamBowlers.moveToFirst()){
				do{
					int bowlerID = teamBowlers.getInt(0);
					Cursor n = null;
						// The walk depends on provider order, because through stays set until a
						// row outside frame 10 appears.
						n = context.getContentResolver().query(Games.NAMES_URI,
						new String[]{"game_id", "frame_number", "part"},"bowler_id=? AND team_id=?",
						new String[]{String.valueOf(bowlerID), String.valueOf(teamID)}, null);
					
					if(n != null)
					if(n.moveToFirst()){
						do{
							long gID = n.getLong(0);
							int frameNum = n.getInt(1);
							int part = n.getInt(2);
							
							// Example: a tenth frame of 10, 10 and a third part adds 1 for the
							// frame, 1 because the first part is 10, and 1 because the second part
							// is 10 and a part-3 NAMES row exists, so shots rises by 3. A tenth of
							// 7 and 3 with a third part adds 2, and an open tenth of 7 and 2 adds
							// 1.
							if(frameNum == 10){
								if(!through && !gameList.contains(Long.valueOf(gID))){
									gameList.add(Long.valueOf(gID));
									through = true;
									shots++;
									
									Cursor p1 = null;
										p1 = context.getContentResolver().query(Games.PART1_URI, 
										new String[]{"part_number"},"frame_number=? AND game_id=?",
										new String[]{"10", String.valueOf(gID)}, null);
									
									Cursor p2 = null;
										p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"},
										"frame_number=? AND game_id=?",
										new String[]{"10", String.valueOf(gID)}, null);
									// The extra tenth-frame shots need both a part-1 and a part-2
									// row for frame 10, and the row being handled must not be part
									// 3; otherwise the frame counts once.
									if(p1 != null && p1.moveToFirst())
									if(p2 != null && p2.moveToFirst())
									if(part != 3){
										if(p1.getInt(0) == 10){
											shots++;
											if(p2.getInt(0) == 10){
												Cursor n2 = null;
													n2 = context.getContentResolver().query(Games.NAMES_URI, 
													new String[]{"game_id"},
													"bowler_id=? AND game_id=? AND frame_number=? AND part=?",
													new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);
												
												// The shot for the third part is added only when a
												// part-3 NAMES row exists for this bowler and game.
												if(n2 != null && n2.moveToFirst()){
													shots++;
												}
												n2.close();
											}
										}else if(p1.getInt(0) < 10){
											if((p1.getInt(0) + p2.getInt(0) == 10)){
												Cursor n2 = null;
													n2 = context.getContentResolver().query(Games.NAMES_URI, 
														new String[]{"game_id"},
														"bowler_id=? AND game_id=? AND frame_number=? AND part=?",
														new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);

												if(n2 != null && n2.moveToFirst()){
													shots++;
												}
												n2.close();
											}
										}
									}
									
									
									p1.close();
									p2.close();

								}
							}else{
								// Any row outside frame 10 counts one shot and lets the next
								// game's tenth frame be counted.
								through = false;
								shots++;
							}
						}while(n.moveToNext());
					}
					n.close();
					
					Cursor p = null;
						// Pocket rows are counted per bowler on this team, with pocket_num 1 only.
						p = context.getContentResolver().query(Games.POCKETS_URI, new String[]{"_id"},
						"pocket_num=? AND team_id=? AND bowler_id=?",
						new String[]{"1", String.valueOf(teamID), String.valueOf(bowlerID)}, null);
					
					if(p != null)
					if(p.moveToFirst()){
						pocketCount += p.getCount();
					}
					p.close();
				}while(teamBowlers.moveToNext());
			}
			
			teamBowlers.close();
			
			// Guards the division when no NAMES rows exist; the rate then stays 0.
			if(shots > 0){
				pPercent = (1.0 * pocketCount)/(1.0 * shots) * 100.0;
			}
			
		}
		
		// "#.##" keeps up to two decimals and drops trailing zeros, so 75.0 prints as 75 and two
		// thirds of 100 prints as 66.67.
		DecimalFormat df = new DecimalFormat("#.##");
		// (int)shots removes the decimal part of the double counter. The spaces separate count and
		// rate inside the single text view.
		String s = (String.valueOf(pocketCount) + "/" + String.valueOf((int)shots) + "         " + df.format(pPercent));
		return s;
	}
	
	/**
	 * Strike rate over the same first-ball chances as getPocketPercent. shots is built by the same
	 * NAMES walk with the same tenth-frame extras, and strike counts every STRIKES row for the
	 * bowler on this team. Example: 24 strike rows over 60 shots give "24/60            40".
	 * Changing how shots is counted in only one of the two methods makes their denominators
	 * differ.
	 */
	private String getStrikePercent(){
		double percent = 0, strike = 0, shots = 0.0;
		boolean through = false;
		if(getActivity() != null){
			Context context = getActivity();
			ArrayList<Long> gameList = new ArrayList<Long>();
			
			Cursor teamBowlers = null;
				teamBowlers = context.getContentResolver().query(TeamBowlers.CONTENT_URI,
					new String[]{"bowler_id"},"team_id=? AND substitute=?", new String[]{String.valueOf(teamID), "0"}, null);
					
			if(teamBowlers != null)
			if(teamBowlers.moveToFirst()){
				do{
					int bowlerID = teamBowlers.getInt(0);
					
					Cursor n = null;
						n = context.getContentResolver().query(Games.NAMES_URI, 
						new String[]{"game_id", "frame_number", "part"},
						"bowler_id=? AND team_id=?", new String[]{String.valueOf(bowlerID),
						String.valueOf(teamID)}, null);
					
					if(n != null)
					if(n.moveToFirst()){
						do{
							long gID = n.getLong(0);
							int frame = n.getInt(1);
							int part = n.getInt(2);
							
							if(frame == 10){
								if(!through && !gameList.contains(Long.valueOf(gID))){
									gameList.add(Long.valueOf(gID));
									through = true;
									shots++;
									
									Cursor p1 = null;
										// The tenth-frame part rows are selected by concatenating
										// gID, a long read from the cursor, so the selection holds
										// only a number.
										p1 = context.getContentResolver().query(Games.PART1_URI, 
										new String[]{"part_number"},  "frame_number=10 AND game_id=" + gID, null, null);
									
									Cursor p2 = null;
										p2 = context.getContentResolver().query(Games.PART2_URI,
										new String[]{"part_number"},  "frame_number=10 AND game_id=" + gID, null, null);
									
									if(p1 != null && p1.moveToFirst())
									if(p2 != null && p2.moveToFirst())
									if(part != 3){
										if(p1.getInt(0) == 10){
											shots++;
											if(p2.getInt(0) == 10){
												Cursor n2 = null;
													n2 = context.getContentResolver().query(Games.NAMES_URI, 
																new String[]{"game_id"},
																"bowler_id=? AND game_id=? AND frame_number=? AND part=?",
																new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);
												
												if(n2 != null && n2.moveToFirst()){
													shots++;
												}
												n2.close();
											}
										}else if(p1.getInt(0) < 10){
											if((p1.getInt(0) + p2.getInt(0) == 10)){
												Cursor n2 = null;
													n2 = context.getContentResolver().query(Games.NAMES_URI, 
																new String[]{"game_id"},
																"bowler_id=? AND game_id=? AND frame_number=? AND part=?",
																new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);

												if(n2 != null && n2.moveToFirst()){
													shots++;
												}
												n2.close();
											}
										}
									}
									
									

									p1.close();
									p2.close();
								}
							}else{
								through = false;
								shots++;
							}
						}while(n.moveToNext());
					}
					n.close();
					
					Cursor s = null;
						s = context.getContentResolver().query(Games.STRIKES_URI, 
						new String[]{"_id"},
						"team_id=? AND bowler_id=?", new String[]{String.valueOf(teamID), String.valueOf(bowlerID)}, null);
					
					if(s != null)
					if(s.moveToFirst()){
						// Every STRIKES row of the bowler on this team counts, tenth-frame rows
						// included.
						strike += s.getCount();
					}
					s.close();
				}while(teamBowlers.moveToNext());
			}
			teamBowlers.close();
			
			// With no shots the rate stays 0, and the text starts with "0/0".
			if(shots > 0){
				percent = (strike)/shots * 100.0;
			}
			
		}
		
		DecimalFormat df = new DecimalFormat("#.##");
		String s = (String.valueOf((int)strike) + "/" + String.valueOf((int)shots) + "            " + df.format(percent));
		return s;
	}
	
	/**
	 * The share of first-pocket rows that also have a STRIKES row. The match uses bowler, game,
	 * frame number and team.
	 */
	private String getPocketStrikePercent(){
		double count = 0, percent = 0, strike =0;
		if(getActivity() != null){
			Context context = getActivity();
			Cursor teamBowlers = null;
				teamBowlers = context.getContentResolver().query(TeamBowlers.CONTENT_URI, 
				new String[]{"bowler_id"}, "team_id=? AND substitute=?", new String[]{String.valueOf(teamID), "0"}, null);
			
			if(teamBowlers != null)
			if(teamBowlers.moveToFirst()){
				do{
					int bowlerID = teamBowlers.getInt(0);
					
					Cursor p = null;
						p = context.getContentResolver().query(Games.POCKETS_URI, 
						new String[]{"_id", "frame_number", "game_id"},
						"pocket_num=1 AND bowler_id=" + bowlerID + " AND team_id=" + teamID,
						null, null);
					if(p != null)
					if(p.moveToFirst()){
						// count takes all first-pocket rows of the bowler at once; the loop then
						// tests each row for a strike.
						count += p.getCount();
						do{
							int frame = p.getInt(1);
							
							Cursor s = null;
								// The strike check reuses this pocket row's frame and game, so a
								// strike counts only in the frame where the pocket was recorded.
								// Several STRIKES rows for one pocket row still add just 1.
								s = context.getContentResolver().query(Games.STRIKES_URI, 
								new String[]{"_id"},"bowler_id=" + bowlerID + " AND frame_number=" + frame + " AND team_id=" + teamID + " AND game_id=?",
										new String[]{p.getString(2)}, null);
							if(s != null)
							if(s.moveToFirst()){
								strike++;
							}
							s.close();
							
						}while(p.moveToNext());
					}
					p.close();
					
				}while(teamBowlers.moveToNext());
			}
			if(teamBowlers != null)
				teamBowlers.close();
			
			// Example: 21 matched strikes over 30 pocket rows give "21/30         70".
			if(count > 0){
				percent = (strike/count) * 100.0;
			}
		}
		DecimalFormat df = new DecimalFormat("#.##");
		String s = String.valueOf((int)strike) + "/" + String.valueOf((int)count) + "         " + df.format(percent);
		return s;
	}
	
	/**
	 * Spare conversion over first parts below 10. For each NAMES row, the PART1 value of that game
	 * and frame is read as num. Outside frame 10, a num below 10 is one attempt, converted when a
	 * SPARES row exists for the team, frame, game and bowler. In frame 10, the first eligible row
	 * per game decides the whole frame from its part values. Returns "spares/count", then spaces,
	 * then the rate; for example, 28 of 40 gives "28/40           70".
	 */
	private String getSpareConversion(){
		double spare = 0, spares = 0, count = 0.0;
		boolean through = false;
		if(getActivity() != null){
			Context context = getActivity();
			ArrayList<Long> gameList = new ArrayList<Long>();
			Cursor teamBowlers = null;
				teamBowlers = context.getContentResolver().query(TeamBowlers.CONTENT_URI, new String[]{"bowler_id"},
				"team_id=? AND substitute=?", new String[]{String.valueOf(teamID), "0"}, null);
			
			if(teamBowlers != null)
			if(teamBowlers.moveToFirst()){
				do{
					int bowlerID = teamBowlers.getInt(0);
					Cursor n = null;
						n = context.getContentResolver().query(Games.NAMES_URI, 
						new String[]{"game_id", "frame_number", "part"},
						"bowler_id=? AND team_id=?", new String[]{String.valueOf(bowlerID),
						String.valueOf(teamID)}, null);
					if(n != null)
					if(n.moveToFirst()){
						do{
							// gameList holds Long values built with Long.valueOf for both add and
							// contains, so gID must stay boxed the same way for the lookups to
							// match.
							long gID = n.getInt(0);
							int frameNum = n.getInt(1);
							int part = n.getInt(2);
							Cursor f = null;
								f = context.getContentResolver().query(Games.PART1_URI, 
								new String[]{"part_number"}, "game_id=? AND frame_number=?", 
								new String[]{String.valueOf(gID), String.valueOf(frameNum)}, null);
							if(f != null)
							if(f.moveToFirst()){
								int num = f.getInt(0);
								// In frame 10 no SPARES lookup is made; the part values alone
								// decide the attempt and the conversion.
								if(frameNum == 10){
									if(!through && !gameList.contains(Long.valueOf(gID))){

										if(part != 3){
											through = true;
											gameList.add(Long.valueOf(gID));
											
											// p3 reads the third part by game only, since only the tenth
											// frame has a third ball.
											Cursor p2 = null;
												p2 = context.getContentResolver().query(Games.PART2_URI,
												new String[]{"part_number"},"game_id=" + gID + " AND frame_number=10", null, null);
			
											Cursor p3 = null;
												p3 = context.getContentResolver().query(Games.PART3_URI, new String[]{"part_number"},
												"game_id=" + gID, null, null);
											// The tenth frame adds nothing unless both a frame-10
											// part-2 row and a part-3 row for the game exist.
											if(p2 != null && p2.moveToFirst())
											if(p3 != null && p3.moveToFirst()){
												// A first part below 10 is one attempt, converted
												// when the second part brings the total to 10, as
												// with 6 then 4.
												if(num < 10){
													if(p2.getInt(0) + num == 10){
														count++;
														spares++;
													}else{
														count++;
													}
												}else if(num == 10 && p2.getInt(0) < 10){
													 if((p3.getInt(0) + p2.getInt(0) == 10) ){
														count++;
														spares++;
													}else if(p3.getInt(0) + p2.getInt(0) <= 10){
														count++;
													}
												}
											}
											p2.close();
											p3.close();
										}
									}
								}else{
									// Outside frame 10, only a first part below 10 is an attempt.
									// through is cleared only in that case, which lets the next
									// frame-10 row start its game's tenth.
									if(num < 10){
										through = false;
										count++;
										Cursor spareRow = null;

											spareRow = context.getContentResolver().query(Games.SPARES_URI, new String[]{"_id"}, 
											"team_id=? AND frame_number=? AND game_id=? AND bowler_id=?", 
											new String[]{String.valueOf(teamID), String.valueOf(frameNum), String.valueOf(gID), String.valueOf(bowlerID)},
											null);
										
										if(spareRow != null)
										if(spareRow.moveToFirst()){
											spares++;
										}
										spareRow.close();
									}
								}
							}
							f.close();
						}while(n.moveToNext());
					}
					n.close();
					
					// count and spares are never reset between bowlers, so the rate left after the
					// last bowler is the team-wide figure.
					if(count > 0){
						spare = (spares/count)*100.0;
					}
				}while(teamBowlers.moveToNext());
			}
			teamBowlers.close();
		}
		DecimalFormat df = new DecimalFormat("#.##");
		String s = String.valueOf((int)spares) + "/" + String.valueOf((int)count) + "           " + df.format(spare);
		return s;
	}
	
	/**
	 * Conversion of leaves where the first part is 9. Outside frame 10, a first part of 9 is an
	 * attempt and is converted when the PART2 value makes 10. In frame 10, a first part of 9 is
	 * tested against the second part, and a first part of 10 followed by a second part of 9 is
	 * tested against the third. Returns "spares/count", then spaces, then the rate; for example, 9
	 * of 10 gives "9/10             90".
	 */
	private String getSinglePin(){
		double spares = 0, count = 0.0, pin = 0.0;
		if(getActivity() != null){
			Context context = getActivity();
			Cursor teamBowlers = null;
				teamBowlers = context.getContentResolver().query(TeamBowlers.CONTENT_URI, 
				new String[]{"bowler_id"},"team_id=? AND substitute=?",
				new String[]{String.valueOf(teamID), "0"}, null);
			if(teamBowlers != null)
			if(teamBowlers.moveToFirst()){
				do{
					int bowlerID = teamBowlers.getInt(0);
					Cursor n = null;
						n = context.getContentResolver().query(Games.NAMES_URI, 
						new String[]{"game_id", "frame_number"},
						"bowler_id=? AND team_id=?", new String[]{String.valueOf(bowlerID),
						String.valueOf(teamID)}, null);
					if(n != null)
					if(n.moveToFirst()){
						do{
							int gID = n.getInt(0);
							int frameNum = n.getInt(1);
							Cursor f = null;
								f = context.getContentResolver().query(Games.PART1_URI, 
								new String[]{"part_number"}, "game_id=? AND frame_number=?",
								new String[]{String.valueOf(gID), String.valueOf(frameNum)}, null);
							if(f != null)
							if(f.moveToFirst()){
								int num = f.getInt(0);
								// For the tenth frame, the frame-10 PART2 value and the game's
								// PART3 value are read.
								if(frameNum == 10){
									Cursor p2 = null;
										p2 = context.getContentResolver().query(Games.PART2_URI,
										new String[]{"part_number"}, "frame_number=? AND game_id=?",
										new String[]{"10", String.valueOf(gID)}, null);
									
									Cursor p3 = null;
										p3 = context.getContentResolver().query(Games.PART3_URI,
										new String[]{"part_number"}, "game_id=?", new String[]{String.valueOf(gID)}, null);
									// The tenth frame adds an attempt only when both the part-2
									// row and the part-3 row exist.
									if(p2 != null)
									if(p2.moveToFirst()){
									if(p3 != null)
									if(p3.moveToFirst()){
										if(num == 9){
											count++;
											if(p2.getInt(0) + num == 10){
												spares++;
											}
										}else if(num == 10){
											if(p2.getInt(0) == 9){
												count++;
												if(p2.getInt(0) + p3.getInt(0) == 10){
													spares++;
												}
											}
										}
									}
									}
									p3.close();
									p2.close();
								}else{
									// In frames 1 to 9 the attempt is counted before the second
									// part is read, so a missing PART2 row leaves an attempt with
									// no spare.
									if(num == 9){
										count++;
										Cursor p = null;
											p = context.getContentResolver().query(Games.PART2_URI,
											new String[]{"part_number"},
											"frame_number=? AND game_id=?",
											new String[]{String.valueOf(frameNum), String.valueOf(gID)}, null);
										if(p != null)
										if(p.moveToFirst()){
											if(p.getInt(0) + num == 10){
												spares++;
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
				}while(teamBowlers.moveToNext());
			}
			teamBowlers.close();
			if(count > 0){
				pin = (spares/count)*100.0;
			}
		}

		DecimalFormat df = new DecimalFormat("#.##");
		String s = String.valueOf((int)spares) + "/" + String.valueOf((int)count) + "             " + df.format(pin);
		return s;
	}
	
	/**
	 * Conversion of leaves where the first part is below 9. Outside frame 10, such a frame is an
	 * attempt, and a spare when part 2 makes 10. In frame 10, the first eligible row per game
	 * applies the same test, or, after a first part of 10 and a second part below 9, tests the
	 * third part against the second. A first part of exactly 9 never counts here; getSinglePin
	 * counts those. Example: 7 then 3 is an attempt and a spare.
	 */
	private String getMultiPin(){
		double count = 0.0, spares = 0.0, pin = 0.0;
		boolean through = false;
		if(getActivity() != null){
			Context context = getActivity();
			ArrayList<Long> gameList = new ArrayList<Long>();
			Cursor teamBowlers = null;
				teamBowlers = context.getContentResolver().query(TeamBowlers.CONTENT_URI, 
				new String[]{"bowler_id"},"team_id=? AND substitute=?",
				new String[]{String.valueOf(teamID), "0"}, null);
			if(teamBowlers != null)
			if(teamBowlers.moveToFirst()){
				do{
					int bowlerID = teamBowlers.getInt(0);
					Cursor n = null;
						n = context.getContentResolver().query(Games.NAMES_URI, 
						new String[]{"game_id", "frame_number", "part"},
						"bowler_id=? AND team_id=?", new String[]{String.valueOf(bowlerID),
						String.valueOf(teamID)}, null);
					if(n != null)
					if(n.moveToFirst()){
						do{
							long gID = n.getInt(0);
							int frameNum = n.getInt(1);
							int part = n.getInt(2);
							Cursor f = null;
								f = context.getContentResolver().query(Games.PART1_URI, 
								new String[]{"part_number"}, "game_id=? AND frame_number=?",
								new String[]{String.valueOf(gID), String.valueOf(frameNum)}, null);
							if(f != null)
							if(f.moveToFirst()){
								int num = f.getInt(0);
							if(frameNum == 10){
								if(!through && !gameList.contains(Long.valueOf(gID))){
							// A part-3 row is passed over without marking the game, so a later row
							// of the same game can still start the tenth-frame test.
							if(part != 3){	
								gameList.add(Long.valueOf(gID));
								through = true;
								Cursor p2 = null;
									p2 = context.getContentResolver().query(Games.PART2_URI,
									new String[]{"part_number"}, "frame_number=? AND game_id=?",
									new String[]{"10", String.valueOf(gID)}, null);
								
								Cursor p3 = null;
									p3 = context.getContentResolver().query(Games.PART3_URI,
									new String[]{"part_number"}, "game_id=?", new String[]{String.valueOf(gID)}, null);
								if(p2 != null)
								if(p2.moveToFirst()){
								if(p3 != null)
								if(p3.moveToFirst()){
									if(num < 9){
										count++;
										if(p2.getInt(0) + num == 10){
											spares++;
										}
									}else if(num == 10){
										if(p2.getInt(0) < 9){
											count++;
											if(p2.getInt(0) + p3.getInt(0) == 10)
												spares++;
										}
									}
								}
								}
								p3.close();
								p2.close();
								}
								}
							}else{
								// through is cleared only for first parts below 9 in this method.
								if(num < 9){
									through = false;
									count++;
									Cursor p = null;
										p = context.getContentResolver().query(Games.PART2_URI,
										new String[]{"part_number"},
										"frame_number=? AND game_id=?",
										new String[]{String.valueOf(frameNum), String.valueOf(gID)}, null);
									if(p != null)
									if(p.moveToFirst()){
										if(p.getInt(0) + num == 10){
											spares++;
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
				}while(teamBowlers.moveToNext());
			}
			teamBowlers.close();
			if(count > 0)
				pin = (spares/count)*100.0;
		}
		DecimalFormat df = new DecimalFormat("#.##");
		String s = String.valueOf((int)spares) + "/" + String.valueOf((int)count) + "              " + df.format(pin);
		return s;
	}
	
	/**
	 * Multi-pin conversion with split leaves left out. For each frame handled, the list up is
	 * rebuilt with pins 1 to 10, and every pin that PINS_URI lists for the part that made the
	 * leave is removed. checkAdjacency then decides whether the remaining pins form a stored
	 * split, and only non-split leaves count. Example: part-1 pins 1 to 6, 8 and 9 leave up as [7,
	 * 10]; if SPLITS holds that layout, the frame is skipped. Returns "spares/count", then spaces,
	 * then the rate.
	 */
	private String getMultiPinWithoutSplit(){
		double count = 0.0, spares = 0.0, spare = 0.0;
		if(getActivity() != null){
			Context context = getActivity();
			Cursor teamBowlers = null;
				teamBowlers = context.getContentResolver().query(TeamBowlers.CONTENT_URI,
				new String[]{"bowler_id"}, "team_id=? AND substitute=?",
				new String[]{String.valueOf(teamID), "0"}, null);
			if(teamBowlers != null)
			if(teamBowlers.moveToFirst()){
				do{
					int bowlerID = teamBowlers.getInt(0);
					Cursor n = null;
						// The column order here is frame_number, game_id, part, so index 0 is the
						// frame and index 1 is the game.
						n = context.getContentResolver().query(Games.NAMES_URI, 
						new String[]{"frame_number", "game_id", "part"},
						"bowler_id=? AND team_id=?", new String[]{String.valueOf(bowlerID), 
						String.valueOf(teamID)}, null);
					if(n != null)
					if(n.moveToFirst()){
						do{
							long gID = n.getLong(1);
							long frame = n.getLong(0);
							int part = n.getInt(2);
							Cursor f = null;
								f = context.getContentResolver().query(Games.PART1_URI, 
								new String[]{"part_number"}, "game_id=? AND frame_number=?",
								new String[]{String.valueOf(gID), String.valueOf(frame)}, null);
							if(f != null)
							if(f.moveToFirst()){
								int num = f.getInt(0);
								// up is rebuilt for every NAMES row because the removals below
								// change it.
								ArrayList<Long> up = new ArrayList<Long>();
								up.add(Long.valueOf(1));
								up.add(Long.valueOf(2));
								up.add(Long.valueOf(3));
								up.add(Long.valueOf(4));
								up.add(Long.valueOf(5));
								up.add(Long.valueOf(6));
								up.add(Long.valueOf(7));
								up.add(Long.valueOf(8));
								up.add(Long.valueOf(9));
								up.add(Long.valueOf(10));
								if(frame == 10){
									if(part != 3){
										if(num < 9){
											Cursor pins1 = null;
												pins1 = context.getContentResolver().query(Games.PINS_URI, 
												new String[]{"pin"},"game_id=" + gID + " AND frame_number=10 AND frame_part=1", null, null);
											
											if(pins1 != null)
											if(pins1.moveToFirst()){
												do{
													// The pin is boxed as Long, so remove takes the
													// Object overload and deletes that pin value rather
													// than the element at that index.
													if(up.contains(Long.valueOf(pins1.getLong(0)))){
														up.remove(Long.valueOf(pins1.getLong(0)));
													}
												}while(pins1.moveToNext());
												// With no PINS rows the split check is skipped and
												// the frame adds nothing.
												if(checkAdjacency(up) == false){
													count++;
													Cursor p2 = null;
														p2 = context.getContentResolver().query(Games.PART2_URI, 
														new String[]{"part_number"},
														"game_id=" + gID + " AND frame_number=10", null,
														null);
													if(p2 != null)
													if(p2.moveToFirst()){
														if(p2.getInt(0) + num == 10)
															spares++;
													}
													p2.close();
												}
											}
											pins1.close();
										}else if(num == 10){
											Cursor p2 = null;
												p2 = context.getContentResolver().query(Games.PART2_URI, 
												new String[]{"part_number"}, "game_id=" + gID + " AND frame_number=10" , null, null);
											if(p2 != null)
											if(p2.moveToFirst()){
												if(p2.getInt(0) < 9){
													int p2num = p2.getInt(0);
													Cursor pins2 = null;
														pins2 = context.getContentResolver().query(Games.PINS_URI, 
														new String[]{"pin"}, "game_id=" + gID + " AND frame_number=10 AND frame_part=2", null, null);
													if(pins2 != null)
													if(pins2.moveToFirst()){
														do{
															if(up.contains(Long.valueOf(pins2.getLong(0)))){
																up.remove(Long.valueOf(pins2.getLong(0)));
															}
														}while(pins2.moveToNext());
														if(checkAdjacency(up) == false){
															count++;
															Cursor p3 = null;
																p3 = context.getContentResolver().query(Games.PART3_URI,
																new String[]{"part_number"}, "game_id=" + gID,null , null);
															if(p3 != null)
															if(p3.moveToFirst()){
																if(p3.getInt(0) + p2num == 10){
																	spares++;
																}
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
										// A first part of 0 counts as an attempt without any PINS
										// or split lookup; it is converted when part 2 is 10.
										if(num == 0){
											count++;
											Cursor p2 = null;
												p2 = context.getContentResolver().query(Games.PART2_URI, 
												new String[]{"part_number"}, "frame_number=" + frame + " AND game_id=" + gID , null, null);
											if(p2 != null)
											if(p2.moveToFirst()){
												if(p2.getInt(0) + num == 10){
													spares++;
												}
											}
											p2.close();
										}else{
											// A first part from 1 to 8 needs the standing pins
											// before the split check decides whether it counts.
											Cursor p = null;
												p = context.getContentResolver().query(Games.PINS_URI, 
												new String[]{"pin"},"game_id=" + gID + " AND frame_number=" + frame + " AND frame_part=1", null, null);
											if(p != null)
											if(p.moveToFirst()){
												do{
													if(up.contains(Long.valueOf(p.getLong(0)))){
														up.remove(Long.valueOf(p.getLong(0)));
													}
												}while(p.moveToNext());
												if(checkAdjacency(up) == false){
													count++;
														Cursor p2 = null;
															p2 = context.getContentResolver().query(Games.PART2_URI, 
															new String[]{"part_number"},
															"frame_number=" + frame + " AND game_id=" + gID, null,
															null);
														if(p2 != null)
														if(p2.moveToFirst()){
															if(p2.getInt(0) + num == 10){
																spares++;
															}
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
				}while(teamBowlers.moveToNext());
			}
			teamBowlers.close();
			if(count > 0){
				spare = (spares/count) * 100.0;
			}
		}
		DecimalFormat df = new DecimalFormat("#.##");
		String s = String.valueOf((int)spares) + "/" + String.valueOf((int)count) + "         " + df.format(spare);
		return s;
	}
	
	/**
	 * Split conversion. Leaves are formed the same way as in getMultiPinWithoutSplit, but only
	 * those that checkAdjacency matches count. count is the number of split leaves, and splits is
	 * the number converted when the next part brings the total to 10. Example: 5 split leaves with
	 * 1 converted give "1/5              20".
	 */
	private String getSplit(){
		double count = 0.0, splits = 0.0, split = 0.0;
		if(getActivity() != null){
			Context context = getActivity();
			Cursor teamBowlers = null;
			teamBowlers = context.getContentResolver().query(TeamBowlers.CONTENT_URI, new String[]{"bowler_id"},
					"team_id=? AND substitute=?",
						new String[]{String.valueOf(teamID), "0"}, null);
			
			if(teamBowlers != null)
			if(teamBowlers.moveToFirst()){
			do{
				int bowlerID = teamBowlers.getInt(0);
				Cursor n = null;
					n = context.getContentResolver().query(Games.NAMES_URI, 
					new String[]{"game_id", "frame_number"},
					"bowler_id=? AND team_id=?", new String[]{String.valueOf(bowlerID), String.valueOf(teamID)}, null);
				
				if(n != null)
				if(n.moveToFirst()){
				do{
					int gID = n.getInt(0);
					int frameNum = n.getInt(1);
					
					Cursor f = null;
						f = context.getContentResolver().query(Games.PART1_URI, 
						new String[]{"part_number"},
						"game_id=? AND frame_number=?", 
						new String[]{String.valueOf(gID), String.valueOf(frameNum)}, null);
					
					if(f != null)
					if(f.moveToFirst()){
							// A fresh up list per NAMES row, since the pin removals change it.
							ArrayList<Long> up = new ArrayList<Long>();
							up.add(Long.valueOf(1));
							up.add(Long.valueOf(2));
							up.add(Long.valueOf(3));
							up.add(Long.valueOf(4));
							up.add(Long.valueOf(5));
							up.add(Long.valueOf(6));
							up.add(Long.valueOf(7));
							up.add(Long.valueOf(8));
							up.add(Long.valueOf(9));
							up.add(Long.valueOf(10));
							int num = f.getInt(0);
						if(frameNum == 10){
							if(num < 9){
								Cursor pins1 = null;
									pins1 = context.getContentResolver().query(Games.PINS_URI, 
									new String[]{"pin"},"game_id=? AND frame_number=? AND frame_part=?",
									new String[]{String.valueOf(gID), "10", "1"}, null);
								
								if(pins1 != null)
								if(pins1.moveToFirst()){
									do{
										if(up.contains(Long.valueOf(pins1.getLong(0)))){
											up.remove(Long.valueOf(pins1.getLong(0)));
										}
									}while(pins1.moveToNext());
									// In frame 10, a first part below 9 is tested on the part-1
									// pins, and conversion needs part 2 to make 10.
									if(checkAdjacency(up)){
										count++;
										Cursor p2 = null;
											p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"},
											"game_id=? AND frame_number=?", new String[]{String.valueOf(gID), "10"}, null);
										if(p2 != null)
										if(p2.moveToFirst())
										if(p2.getInt(0) + num == 10){
											splits++;
										}
										p2.close();
									}
								}
								pins1.close();
							}else if(num == 10){
								Cursor p2 = null;
									p2 = context.getContentResolver().query(Games.PART2_URI, 
									new String[]{"part_number"}, "game_id=? AND frame_number=?",
									new String[]{String.valueOf(gID), "10"}, null);
								if(p2 != null)
								if(p2.moveToFirst())
								if(p2.getInt(0) < 9){
									int p2num = p2.getInt(0);
									
									Cursor pins2 = null;
										pins2 = context.getContentResolver().query(Games.PINS_URI, 
										new String[]{"pin"}, "game_id=? AND frame_number=? AND frame_part=?",
										new String[]{String.valueOf(gID), "10", "2"}, null);
									
									if(pins2 != null)
									if(pins2.moveToFirst()){
										do{
											if(up.contains(Long.valueOf(pins2.getLong(0)))){
												up.remove(Long.valueOf(pins2.getLong(0)));
											}
										}while(pins2.moveToNext());
										if(checkAdjacency(up)){
										
											count++;
											
											Cursor p3 = null;
												p3 = context.getContentResolver().query(Games.PART3_URI,
												new String[]{"part_number"}, "game_id=?",new String[]{String.valueOf(gID)} , null);
											if(p3 != null)
											if(p3.moveToFirst())
											if(p3.getInt(0) + p2num  == 10){
												splits++;
											}
											p3.close();
									}
									}
									pins2.close();
								}
								p2.close();
							}
						}else{
							// In frames 1 to 9, each first part below 9 is tested on its part-1
							// pins; conversion needs part 2 to make 10.
							if(num < 9){
								Cursor p = null;
									p = context.getContentResolver().query(Games.PINS_URI, 
									new String[]{"pin"},"game_id=? AND frame_number=? AND frame_part=?",
									new String[]{String.valueOf(gID), String.valueOf(frameNum), "1"}, null);
								
								if(p != null)
								if(p.moveToFirst()){
									do{
										if(up.contains(Long.valueOf(p.getLong(0)))){
											up.remove(Long.valueOf(p.getLong(0)));
										}
									}while(p.moveToNext());
									if(checkAdjacency(up)){
										count++;
											Cursor p2 = null;
												p2 = context.getContentResolver().query(Games.PART2_URI, 
												new String[]{"part_number"},"frame_number=? AND game_id=?",
												new String[]{String.valueOf(frameNum), String.valueOf(gID)},
											null);
											if(p2 != null)
											if(p2.moveToFirst()){
												if(p2.getInt(0) + num == 10){
													splits++;
												}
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
			}while(teamBowlers.moveToNext());
			}
			teamBowlers.close();
			if(count > 0)
				split = (splits/count) * 100.0;
		}
		DecimalFormat df = new DecimalFormat("#.##");
		String s = String.valueOf((int)splits) + "/" + String.valueOf((int)count) + "              " + df.format(split);
		return s;
	}
	
	/**
	 * Splits per shot: split leaves over shot opportunities.
	 */
	private String getSplitPercent(){
		// count is a shot total built much like shots in getPocketPercent, with its own
		// tenth-frame extras. splits counts split leaves whether or not they were converted.
		double count = 0.0, splits = 0.0, split = 0.0;
		boolean through = false;
		if(getActivity() != null){
			Context context = getActivity();
			ArrayList<Long> gameList = new ArrayList<Long>();
			Cursor teamBowlers = null;
				teamBowlers = context.getContentResolver().query(TeamBowlers.CONTENT_URI, 
				new String[]{"bowler_id"}, "team_id=? AND substitute=?",
				new String[]{String.valueOf(teamID), "0"}, null);
			if(teamBowlers != null)
			if(teamBowlers.moveToFirst()){
				do{
					int bowlerID = teamBowlers.getInt(0);
					Cursor n = null;
						n = context.getContentResolver().query(Games.NAMES_URI, 
						new String[]{"frame_number", "game_id", "part"},
						"bowler_id=? AND team_id=?", new String[]{String.valueOf(bowlerID), String.valueOf(teamID)}, null);
					if(n != null)
					if(n.moveToFirst()){
						do{
							long gID = n.getLong(1);
							long frame = n.getLong(0);
							int part = n.getInt(2);
							
							Cursor f = null;
								f = context.getContentResolver().query(Games.PART1_URI, 
								new String[]{"part_number"}, "game_id=? AND frame_number=?",
								new String[]{String.valueOf(gID), String.valueOf(frame)}, null);
							if(f != null)
							if(f.moveToFirst()){
								int num = f.getInt(0);
								ArrayList<Long> up = new ArrayList<Long>();
								up.add(Long.valueOf(1));
								up.add(Long.valueOf(2));
								up.add(Long.valueOf(3));
								up.add(Long.valueOf(4));
								up.add(Long.valueOf(5));
								up.add(Long.valueOf(6));
								up.add(Long.valueOf(7));
								up.add(Long.valueOf(8));
								up.add(Long.valueOf(9));
								up.add(Long.valueOf(10));
								if(frame == 10){
									// The first frame-10 row of an unseen game adds one shot for
									// the frame before any part checks. Example: 10, 10 and a
									// part-3 row adds 3, counting the frame, the first 10 and the
									// second 10.
									if(!through && !gameList.contains(Long.valueOf(gID))){
											gameList.add(Long.valueOf(gID));
											through = true;
											count++;
									// Extras: a first part below 9 adds a shot when part 2 makes
									// 10 and a part-3 row exists; a first part of 10 adds one; a
									// second 10 with a part-3 row adds one more; any other first
									// part, such as 9, adds one.
									if(part != 3){
										if(num < 9){
											Cursor pins1 = null;
												pins1 = context.getContentResolver().query(Games.PINS_URI, 
												new String[]{"pin"},"game_id=" + gID + " AND frame_number=10 AND frame_part=1",null, null);
											
											if(pins1 != null)
											if(pins1.moveToFirst()){
												do{
													if(up.contains(Long.valueOf(pins1.getLong(0)))){
														up.remove(Long.valueOf(pins1.getLong(0)));
													}
												}while(pins1.moveToNext());
												if(checkAdjacency(up)){
													splits++;
												}
											}
											pins1.close();
											
											Cursor p2 = null;
												p2 = context.getContentResolver().query(Games.PART2_URI,
												new String[]{"part_number"}, "game_id=" + gID + " AND frame_number=10" , null, null);
											if(p2 != null)
											if(p2.moveToFirst()){
												if(p2.getInt(0) + num == 10){
													Cursor n2 = null;
														n2 = context.getContentResolver().query(Games.NAMES_URI, 
														new String[]{"game_id"},
														"bowler_id=? AND game_id=? AND frame_number=? AND part=?", 
														new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);
													if(n2 != null)
													if(n2.moveToFirst()){
														count++;
													}
													n2.close();
												}
											}
											p2.close();
										}else if(num == 10){
											count++;
											Cursor p2 = null;
												p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"},
												"game_id=" + gID + " AND frame_number=10", null, null);
											if(p2 != null)
											if(p2.moveToFirst()){
												if(p2.getInt(0) < 9){
													Cursor pins2 = null;
														pins2 = context.getContentResolver().query(Games.PINS_URI, 
														new String[]{"pin"},"game_id=" + gID 
														+ " AND frame_number=10 AND frame_part=2" , null, null);
													
													if(pins2 != null)
													if(pins2.moveToFirst()){
														do{
															if(up.contains(Long.valueOf(pins2.getLong(0)))){
																up.remove(Long.valueOf(pins2.getLong(0)));
															}
														}while(pins2.moveToNext());
														if(checkAdjacency(up)){
															splits++;
														}
													}
													pins2.close();
												}else if(p2.getInt(0) == 10){
													Cursor n2 = null;
														n2 = context.getContentResolver().query(Games.NAMES_URI, 
														new String[]{"game_id"},
														"bowler_id=? AND game_id=? AND frame_number=? AND part=?", 
														new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);
													if(n2 != null)
													if(n2.moveToFirst()){
														count++;
													}
													n2.close();
												}
											}
											p2.close();
										}else{
											count++;
										}
									}
									}
								}else{
									// Frames 1 to 9 add one shot each and clear through. A first
									// part below 9 is then tested for a split leave.
									count++;
									through = false;
									if(num < 9){
										Cursor p = null;
											p = context.getContentResolver().query(Games.PINS_URI,
											new String[]{"pin"},
											"game_id=" + gID + " AND frame_number=" + frame + " AND frame_part=1",
											null, null);
										
										if(p != null)
										if(p.moveToFirst()){
											do{
												if(up.contains(Long.valueOf(p.getLong(0)))){
													up.remove(Long.valueOf(p.getLong(0)));
												}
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
				}while(teamBowlers.moveToNext());
			}
			teamBowlers.close();
			// Example: 3 split leaves over 60 shots give "3/60         5".
			if(count > 0)
				split = (splits/count) * 100.0;
		}
		DecimalFormat df = new DecimalFormat("#.##");
		String s = String.valueOf((int)splits) + "/" + String.valueOf((int)count) + "         " + df.format(split);
		return s;
	}
	
	// true when the pins left standing match a stored split layout
	private Boolean checkAdjacency(ArrayList<Long> pinsUp){
		// Each flag is 1 when that pin is in pinsUp and 0 otherwise, matching the pin_one to
		// pin_ten columns of SPLITS.
		int onePin, twoPin, threePin, fourPin, fivePin, sixPin, sevenPin, eightPin, ninePin, tenPin;
		// Long.parseLong gives a long that boxes to Long, so contains can match the Long elements.
		// An int value would box to Integer and never match.
		if(pinsUp.contains(Long.parseLong("1"))){
			onePin = 1;
		}else{
			onePin = 0;
		}
		if(pinsUp.contains(Long.parseLong("2"))){
			twoPin = 1;
		}else{
			twoPin = 0;
		}
		if(pinsUp.contains(Long.parseLong("3"))){
			threePin = 1;
			}else{
				threePin = 0;
			}
		if(pinsUp.contains(Long.parseLong("4"))){
			fourPin = 1;
			}else{
				fourPin = 0;
			}
		if(pinsUp.contains(Long.parseLong("5"))){
			fivePin = 1;
			}else{
				fivePin = 0;
			}
		if(pinsUp.contains(Long.parseLong("6"))){
			sixPin = 1;
			}else{
				sixPin = 0;
			}
		if(pinsUp.contains(Long.parseLong("7"))){
			sevenPin = 1;
			}else{
				sevenPin = 0;
			}
		if(pinsUp.contains(Long.parseLong("8"))){
			eightPin = 1;
			}else{
				eightPin = 0;
			}
		if(pinsUp.contains(Long.parseLong("9"))){
			ninePin = 1;
			}else{
				ninePin = 0;
			}
		if(pinsUp.contains(Long.parseLong("10"))){
			tenPin = 1;
			}else{
				tenPin = 0;
			}

		if(getActivity() != null){
			Context context = getActivity();
			// The ten flags are concatenated into the selection, and each is 0 or 1. Example:
			// pinsUp [7, 10] asks for pin_seven=1 and pin_ten=1, with the other eight columns at
			// 0.
			Cursor c = context.getContentResolver().query(Games.SPLITS_URI, 
					new String[]{"_id"},
				"pin_one="+onePin+" AND pin_two="+twoPin+" AND pin_three="+threePin+" AND pin_four="
				+fourPin+" AND pin_five="+fivePin+" AND pin_six="+sixPin+" AND pin_seven="+sevenPin
				+" AND pin_eight="+eightPin+" AND pin_nine="+ninePin+" AND pin_ten="+tenPin,
				null, null);
			// One matching row is enough; the cursor is closed before returning on both paths.
			if(c.moveToFirst()){
				if(c != null){
					c.close();
					return true;
				}
			}else{
				c.close();
				return false;
			}
		}
		// Without an activity no lookup runs and the leave is treated as not a split, so the
		// callers that skip splits still count it.
		return false;
	}
	
	/**
	 * Spare conversion without splits: like getSpareConversion, but any leave that checkAdjacency
	 * matches is dropped from both counts. The SPARES lookup has no team filter.
	 */
	private String getSpareWithoutSplits(){
		double count = 0.0, spares = 0.0, spare = 0.0;
		boolean through = false;
		if(getActivity() != null){
			Context context = getActivity();
			ArrayList<Long> gameList = new ArrayList<Long>();
			
			Cursor teamBowlers = null;
				teamBowlers = context.getContentResolver().query(TeamBowlers.CONTENT_URI,
				new String[]{"bowler_id"}, "team_id=? AND substitute=?",
				new String[]{String.valueOf(teamID), "0"}, null);
			
			if(teamBowlers != null)
			if(teamBowlers.moveToFirst()){
				do{
					int bowlerID = teamBowlers.getInt(0);
					Cursor n = null;
						n = context.getContentResolver().query(Games.NAMES_URI, 
						new String[]{"frame_number", "game_id", "part"},"bowler_id=? AND team_id=?"
					, new String[]{String.valueOf(bowlerID), String.valueOf(teamID)}, null);
					
					if(n != null)
					if(n.moveToFirst()){
						do{
							// The column order is frame_number, game_id, part, so index 1 is the
							// game.
							long gID = n.getInt(1);
							int frameNum = n.getInt(0);
							int part = n.getInt(2);
							
							Cursor allParts = null;
								// num is the PART1 value of this game and frame; the query selects
								// only that column.
								allParts = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, 
								"game_id=" + gID + " AND frame_number=" + frameNum, null, null);
							
							if(allParts != null)
							if(allParts.moveToFirst()){
								int num = allParts.getInt(0);
							ArrayList<Long> up = new ArrayList<Long>();
							up.add(Long.valueOf(1));
							up.add(Long.valueOf(2));
							up.add(Long.valueOf(3));
							up.add(Long.valueOf(4));
							up.add(Long.valueOf(5));
							up.add(Long.valueOf(6));
							up.add(Long.valueOf(7));
							up.add(Long.valueOf(8));
							up.add(Long.valueOf(9));
							up.add(Long.valueOf(10));
							if(frameNum == 10){
								if(!through && !gameList.contains(Long.valueOf(gID))){
									if(part != 3){
										through = true;
										gameList.add(Long.valueOf(gID));
										
										Cursor p2 = null;
											p2 = context.getContentResolver().query(Games.PART2_URI,
											new String[]{"part_number"},"game_id=" + gID
										+ " AND frame_number=10", null, null);
										Cursor p3 = null;
											p3 = context.getContentResolver().query(Games.PART3_URI,
											new String[]{"part_number"},"game_id=" + gID,null, null);
										if(p2 != null && p2.moveToFirst())
										if(p3 != null && p3.moveToFirst()){
											// A first part below 10 in frame 10 is tested on the
											// part-1 pins, and a non-split leave is an attempt.
											if(num < 10){
												Cursor pins1 = null;
													pins1 = context.getContentResolver().query(Games.PINS_URI, 
													new String[]{"pin"},"game_id=" + gID 
												+ " AND frame_number=10 AND frame_part=1", null, null);
												if(pins1 != null)
												if(pins1.moveToFirst()){
													do{
														if(up.contains(Long.valueOf(pins1.getLong(0)))){
															up.remove(Long.valueOf(pins1.getLong(0)));
														}
													}while(pins1.moveToNext());
													// Example: 8 then 2 on a non-split leave adds 1 to
													// both counts, while 8 then 1 adds only to count.
													if(checkAdjacency(up) == false){
														if(p2.getInt(0) + num == 10){
															count++;
															spares++;
														}else{
															count++;
														}
													}
												}
												pins1.close();
											}else if(num == 10 && p2.getInt(0) < 10){
												// After a frame-10 first part of 10 and a second
												// part below 10, the second part's pins decide the
												// leave. The attempt is converted when the second and
												// third parts add to 10.
												if(p2.getInt(0) + p3.getInt(0) == 10){
													Cursor pins1 = null;
														pins1 = context.getContentResolver().query(Games.PINS_URI, 
														new String[]{"pin"},"game_id=" + gID + " AND frame_number=10 AND frame_part=2", null, null);
													if(pins1 != null)
													if(pins1.moveToFirst()){
														do{
															if(up.contains(Long.valueOf(pins1.getLong(0)))){
																up.remove(Long.valueOf(pins1.getLong(0)));
															}
														}while(pins1.moveToNext());
														if(checkAdjacency(up) == false){
															count++;
															spares++;
														}
													}
													pins1.close();
												}else if(p2.getInt(0) + p3.getInt(0) <= 10){
													Cursor pins1 = null;
														pins1 = context.getContentResolver().query(Games.PINS_URI, 
														new String[]{"pin"},"game_id=" + gID + " AND frame_number=10 AND frame_part=2", null, null);
													if(pins1 != null)
													if(pins1.moveToFirst()){
														do{
															if(up.contains(Long.valueOf(pins1.getLong(0)))){
																up.remove(Long.valueOf(pins1.getLong(0)));
															}
														}while(pins1.moveToNext());
														if(checkAdjacency(up) == false){
															count++;
														}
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
								// In frames 1 to 9, the part-1 pins are removed from up. When no
								// PINS rows exist, up keeps all ten pins and is still passed to
								// the split check.
								if(num < 10){
									through = false;
									
									Cursor p = null;
										p = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"},
										"game_id=" + gID + " AND frame_number=" + frameNum 
										+ " AND frame_part=1", null, null);
									if(p != null)
									if(p.moveToFirst()){
										do{
											if(up.contains(Long.valueOf(p.getLong(0)))){
												up.remove(Long.valueOf(p.getLong(0)));
											}
										}while(p.moveToNext());
									}
									p.close();
									// Non-split leaves are attempts, and conversion comes from a
									// SPARES row for the bowler, frame and game.
									if(checkAdjacency(up) == false){
										count++;
										Cursor spareRow = null;
											spareRow = context.getContentResolver().query(Games.SPARES_URI, new String[]{"_id"},
											"bowler_id=" + bowlerID + " AND frame_number=" + frameNum 
											+ " AND game_id=" + gID, null, null);
										if(spareRow != null)
										if(spareRow.moveToFirst()){
											spares++;
										}
										spareRow.close();
									}
								}
							}
							}
							allParts.close();
						}while(n.moveToNext());
					}
					n.close();
				}while(teamBowlers.moveToNext());
			}
			teamBowlers.close();
			
			if(count > 0){
				spare = (spares/count)*100.0;
			}
		}
		DecimalFormat df = new DecimalFormat("#.##");
		String s = String.valueOf((int)spares) + "/" + String.valueOf((int)count) + "         " + df.format(spare);
		return s;
	}
	
	/**
	 * Share of Accuracy rows marked accurate. For each non-substitute bowler on this team, every
	 * Accuracy row for that bowler and team adds to throwCount. Rows whose is_accurate is 1 add to
	 * accurateCount, and any other value counts as not accurate. Example: 52 accurate rows out of
	 * 80 give "52/80         65".
	 */
	private String getAccuracy(){
		int throwCount = 0;
		double accurateCount = 0.0, accuracy = 0.0;
		if(getActivity() != null){
			Context context = getActivity();
			
			Cursor teamBowlers = null;
				teamBowlers = context.getContentResolver().query(TeamBowlers.CONTENT_URI,
					new String[]{"bowler_id"},"team_id=? AND substitute=?",
					new String[]{String.valueOf(teamID), "0"}, null);
			
			if(teamBowlers != null)
			if(teamBowlers.moveToFirst()){
				do{
					int bowlerID = teamBowlers.getInt(0);
					Cursor n = null;
						n = context.getContentResolver().query(Accuracy.CONTENT_URI, new String[]{"is_accurate"},
						"bowler_id=? AND team_id=?",
						new String[]{String.valueOf(bowlerID), String.valueOf(teamID)}, null);
					
					if(n != null)
					if(n.moveToFirst()){
						// getCount adds all of the bowler's rows at once; the loop then reads
						// is_accurate row by row.
						throwCount += n.getCount();
						do{
							if(n.getInt(0) == 1){
								accurateCount++;
							}
						}while(n.moveToNext());
					}
					n.close();
				}while(teamBowlers.moveToNext());
			}
			teamBowlers.close();
			
			if(throwCount > 0)
				accuracy = (accurateCount/throwCount) * 100.0;
		}
		DecimalFormat df = new DecimalFormat("#.##");
		String s = String.valueOf((int)accurateCount) + "/" + String.valueOf(throwCount) + "         " + df.format(accuracy);
		return s;
	}
	
	/**
	 * Runs the getters off the main thread and hands their strings to the views. Each getter
	 * reaches the providers through getActivity(); if the fragment is detached, it returns its
	 * zero string instead of querying.
	 */
	private class Calculations extends AsyncTask<Void, Void,String[]>{
		
		@Override
		protected String[] doInBackground(Void... params) {
			// The indexes fix the mapping to views in onPostExecute. Index 7 is spare conversion
			// without splits and index 8 is single pin, which differs from the field order.
			String[] results = new String[14];
			// A thrown exception ends the run early. Slots not yet filled stay null and the array
			// is still returned, so string concatenation in onPostExecute shows "null%" for the
			// percentage views.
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
		protected void onPostExecute(String[] result) {
			// Runs on the main thread after doInBackground, hiding the bar before the views are
			// filled.
			progress.setVisibility(View.GONE);
			average.setText(result[0]);
			highGame.setText(result[1]);
			highSeries.setText(result[2]);
			// Results 3 to 13 hold a count, a total, spaces and a rate; the percent sign is added
			// only here.
			pocketPercent.setText(result[3] + "%");
			strikePercent.setText(result[4] + "%");
			pocketStrike.setText(result[5] + "%");
			spareConversion.setText(result[6] + "%");
			spareConvWithoutSplit.setText(result[7] + "%");
			singlePinConversion.setText(result[8] + "%");
			multiPin.setText(result[9] + "%");
			multiPinSplit.setText(result[10] + "%");
			split.setText(result[11] + "%");
			splitPercent.setText(result[12] + "%");
			accuracy.setText(result[13] + "%");
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) may interrupt the background thread, and AsyncTask then calls onCancelled
		// instead of onPostExecute, so the views are not written after destruction. A finished
		// task is not marked cancelled, so cancel is still called on it and has no effect.
		if(!mCalc.isCancelled()){
			// Hidden here because onPostExecute does not run for a cancelled task.
			progress.setVisibility(View.GONE);
			mCalc.cancel(true);
		}
	}

	/**
	 * Nothing is recomputed on resume; the statistics are computed only when the view is created.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
}
