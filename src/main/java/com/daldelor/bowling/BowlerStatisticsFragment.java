/*
 * Computes and shows one bowler's statistics. onCreateView reads a bowler id, a type and a title
 * from the arguments, binds fourteen result views, and starts a Calculations task. On a worker
 * thread, the task calls the fourteen get methods in a fixed order. Each one queries the Games,
 * Tournaments or Accuracy providers for bowlerID across all games when type is 0, or for the
 * season equal to type otherwise, and returns display text. onPostExecute then writes the texts to
 * the views in the same index order. bowlerID and type must be set before the task runs, and
 * onDestroy cancels the task.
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
import com.daldelor.bowling.providers.BowlersDB;
import com.daldelor.bowling.providers.Games;
import com.daldelor.bowling.providers.Tournaments;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The view fields are assigned in onCreateView and written in onPostExecute, both on the UI
 * thread. bowlerID and type are written once in onCreateView and then only read by the get methods
 * on the worker thread, so they must not change while a task runs.
 */
public class BowlerStatisticsFragment extends Fragment {
    /**
     * Result views, filled from results[0] to results[13] in this declaration order by
     * onPostExecute. Every view after highSeries gets a trailing percent sign appended to its
     * text.
     */
    RobotoThinTextView average, highGame, highSeries,
            pocketPercent, strikePercent, pocketStrike, spareConversion,
            spareConvWithoutSplit, singlePinConversion, multiPin,
            multiPinSplit, split, splitPercent, accuracy;
    /**
     * Set to the first and last name joined by one space when the bowler row exists; otherwise it
     * stays null.
     */
    String name;
    /**
     * bowlerID selects the bowler in every per-bowler query. type 0 means all games; any other
     * value is put into the selections as a season, so type 3 adds season=3 to each query.
     */
    long bowlerID, type;
    /**
     * Shown unchanged in the header text view of the layout.
     */
    String title;
    /**
     * Shown before the task starts, and hidden in onPostExecute or when onDestroy cancels a
     * running task.
     */
    ProgressBar progress;
    /**
     * This initial instance is replaced in onCreateView before execute is called. An AsyncTask can
     * be executed only once, so each created view needs its own task.
     */
    Calculations mCalc = new Calculations();

    /**
     * Builds the view, fills the header and the bowler name, decides whether to request an ad, and
     * then starts the background calculation as the last step. Returns the empty layout if any
     * step throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle saved) {
        View view;
        // One try covers the whole setup, so a missing arguments bundle, a missing view or a
        // failed query all end in the catch below instead of propagating.
        try {
            Bundle b = this.getArguments();
            // Bundle.getLong returns 0 for an absent key, so a missing type falls back to the
            // all-games branch in every get method.
            bowlerID = b.getLong("id");
            type = b.getLong("type");
            title = b.getString("title");

            view = inflater.inflate(R.layout.basic_bowler_info, container, false);

            // The header view takes the title argument as given; a null title gives an empty
            // header.
            RobotoThinTextView t = (RobotoThinTextView) view.findViewById(R.id.individual_stats_TV);
            t.setText(title);

            average = (RobotoThinTextView) view.findViewById(R.id.averageTV);
            highGame = (RobotoThinTextView) view.findViewById(R.id.high_game_TV);
            highSeries = (RobotoThinTextView) view.findViewById(R.id.high_series_TV);
            pocketPercent = (RobotoThinTextView) view.findViewById(R.id.pocket_TV);
            strikePercent = (RobotoThinTextView) view.findViewById(R.id.strike_pcnt_TV);
            pocketStrike = (RobotoThinTextView) view.findViewById(R.id.pocket_strike_pcnt_TV);
            spareConversion = (RobotoThinTextView) view.findViewById(R.id.spare_pcnt_TV);
            spareConvWithoutSplit = (RobotoThinTextView) view.findViewById(R.id.spare_pcnt_without_split_TV);
            singlePinConversion = (RobotoThinTextView) view.findViewById(R.id.single_pin_pcnt_TV);
            multiPin = (RobotoThinTextView) view.findViewById(R.id.multi_pin_pcnt_TV);
            multiPinSplit = (RobotoThinTextView) view.findViewById(R.id.multi_pin_pcnt_split_TV);
            split = (RobotoThinTextView) view.findViewById(R.id.split_pcnt_TV);
            splitPercent = (RobotoThinTextView) view.findViewById(R.id.split_pershot_TV);
            accuracy = (RobotoThinTextView) view.findViewById(R.id.accuracy_percent_TV);
            progress = (ProgressBar) view.findViewById(R.id.progressBar1);

            // The selection binds the id as a selection argument and reads only the two name
            // columns.
            Cursor n = getActivity().getContentResolver().query(BowlersDB.CONTENT_URI, new String[]{"first", "last"},
                    "_id=?", new String[]{String.valueOf(bowlerID)}, null);

            // Only the first row is read. For example, the columns "A" and "B" give the name "A
            // B".
            if (n != null && n.moveToFirst()) {
                name = n.getString(0) + " " + n.getString(1);
            }
            n.close();
            // The progress bar stays visible until onPostExecute hides it, or until onDestroy
            // hides it while cancelling the task.
            progress.setVisibility(ProgressBar.VISIBLE);

            // Load ads only when none of these sections is in App.sections
            String ra = getResources().getString(R.string.ra);
            // The three strings are looked up from resources each time the view is created, and
            // are compared by equality against the entries of App.sections.
            String pu= getResources().getString(R.string.pugd);
            String ms =getResources().getString(R.string.ms);

            // App.sections is created as an empty list when null, so the contains checks below run
            // on a list. With an empty list no string matches and the ad is requested.
            if(App.sections ==null)
                App.sections =new ArrayList<String>();

            // If any one of the three strings is present, the ad view is never given a request and
            // shows nothing.
            if(!(App.sections.contains(ra)||App.sections.contains(pu)||App.sections.contains(ms))) {
                AdView ad = (AdView) view.findViewById(R.id.ad);
                AdRequest adRequest = new AdRequest.Builder().build();
                ad.loadAd(adRequest);
            }

            // Get Score Information in Background Thread
            mCalc = new Calculations();
            // The task starts only after every result view and the progress bar are bound, which
            // onPostExecute relies on when it writes to them.
            mCalc.execute();
        } catch (Exception e) {
            e.printStackTrace();
            // The empty layout is inflated with no parent. If the failure happened before execute,
            // no task runs, and the result fields stay unassigned for this view.
            view = inflater.inflate(R.layout.empty_view, null, false);
        }
        return view;
    }

    /**
     * Averages the tenth-frame totals above zero, one per game row that has one, using integer
     * division. For example, 150 and 155 give 305 / 2 = "152". Returns "0" when the fragment is
     * detached or no game qualifies.
     */
    private String getAverage() {
        String average = "0";
        // total and count are summed over every game in whichever branch runs; only one branch
        // runs per call.
        int game, total = 0, count = 0;

        // A detached fragment has no context to query with, so the method skips all queries and
        // returns the initial "0".
        if (getActivity() != null) {
            Context context = getActivity();

            // type 0 scans every game of the bowler; the else branch adds season=type to the game
            // query.
            if (type == 0) {
                // Get All Games
                Cursor g = context.getContentResolver().query(Games.GAMES_URI, new String[]{"_id"}, "bowler_id=" + bowlerID, null, null);
                // Only the _id column is read; each game id drives a second query for that game's
                // totals.
                if (g != null) {
                    if (g.moveToFirst()) {
                        do {
                            // The id is concatenated into the totals selection as a number.
                            int gameID = g.getInt(0);
                            // Get Total for Each Game... increase count for each game
                            Cursor c = context.getContentResolver().query(Games.TOTALS_URI, new String[]{"frame_total"}, "frame_number=10 AND frame_total > 0 AND game_id=" + gameID, null, null);
                            // The filter keeps tenth-frame rows whose frame_total is above 0. A
                            // game with a tenth total of 0, or with no tenth row, adds nothing to
                            // total or count and so does not lower the average.
                            if (c != null) {
                                if (c.moveToFirst()) {
                                    do {
                                        // count rises per matching totals row, not per game id,
                                        // and total adds the same row's value.
                                        count++;
                                        game = c.getInt(0);
                                        total += game;
                                    } while (c.moveToNext());
                                }
                            }
                            c.close();
                        } while (g.moveToNext());

                        // Calc Total
                        if (count > 0) {
                            // Integer division truncates. For example, 599 over 3 games is 199.67
                            // but shows as "199".
                            int avg = total / count;
                            average = String.valueOf(avg);
                        }
                    }
                }
                g.close();
            } else {
                // Get All Games
                Cursor g = context.getContentResolver().query(Games.GAMES_URI, new String[]{"_id"}, "season=" + type + " AND bowler_id=" + bowlerID, null, null);
                // Season branch: the same sum and truncation, limited to games whose season column
                // equals type.
                if (g != null) {
                    if (g.moveToFirst()) {
                        do {
                            int gameID = g.getInt(0);
                            // Get Total for Each Game... increase count for each game
                            Cursor c = context.getContentResolver().query(Games.TOTALS_URI, new String[]{"frame_total"}, "frame_number=10 AND frame_total > 0 AND game_id=" + gameID, null, null);
                            if (c != null) {
                                if (c.moveToFirst()) {
                                    do {
                                        count++;
                                        game = c.getInt(0);
                                        total += game;
                                    } while (c.moveToNext());
                                }
                            }
                            c.close();
                        } while (g.moveToNext());

                        //Calc Total
                        if (count > 0) {
                            int avg = total / count;
                            average = String.valueOf(avg);
                        }
                    }
                }
                g.close();
            }
        }
        return average;
    }

    /**
     * Returns the highest tenth-frame total above zero across the bowler's games, or across one
     * season when type is not 0. Games of 180, 212 and a 0 total give "212". With no qualifying
     * row the result stays "0".
     */
    private String getHighGame() {
        String highGame = "0";
        int game, gameID;
        // high carries across games, so each assignment to highGame holds the running maximum seen
        // so far.
        int high = 0;

        if (getActivity() != null) {
            Context context = getActivity();
            // The two branches differ only in the season filter on the game query.
            if (type == 0) {
                // Get All Games
                Cursor g = context.getContentResolver().query(Games.GAMES_URI, new String[]{"_id"}, "bowler_id=" + bowlerID, null, null);
                if (g != null) {
                    if (g.moveToFirst()) {
                        do {
                            // Each game id drives its own totals query, so one cursor per game is
                            // opened and closed inside the loop.
                            gameID = g.getInt(0);
                            // Get Total for Each Game... check if Total > high
                            Cursor c = context.getContentResolver().query(Games.TOTALS_URI, new String[]{"frame_total"}, "frame_number=10 AND frame_total>0  AND game_id=" + gameID, null, null);
                            if (c != null) {
                                if (c.moveToFirst()) {
                                    do {
                                        game = c.getInt(0);
                                        // The comparison is strictly greater, so an equal total
                                        // leaves high unchanged; the maximum is the same either
                                        // way.
                                        if (game > high)
                                            high = game;
                                    } while (c.moveToNext());
                                    // Set New High
                                    highGame = String.valueOf(high);
                                }
                            }
                            c.close();
                        } while (g.moveToNext());
                    }
                }
                g.close();
            } else {
                // Get All Games
                Cursor g = context.getContentResolver().query(Games.GAMES_URI, new String[]{"_id"}, "season=" + type + " AND bowler_id=" + bowlerID, null, null);
                // Season branch: only games whose season column equals type are scanned.
                if (g != null) {
                    if (g.moveToFirst()) {
                        do {
                            gameID = g.getInt(0);
                            // Get Total for Each Game... check if Total > high
                            Cursor c = context.getContentResolver().query(Games.TOTALS_URI, new String[]{"frame_total"}, "frame_number=10 AND frame_total > 0 AND game_id=" + gameID, null, null);
                            if (c != null) {
                                if (c.moveToFirst()) {
                                    do {
                                        game = c.getInt(0);
                                        if (game > high)
                                            high = game;
                                    } while (c.moveToNext());
                                    // Set New High
                                    highGame = String.valueOf(high);
                                }
                            }
                            c.close();
                        } while (g.moveToNext());
                    }
                }
                g.close();
            }
        }
        return highGame;
    }

    /**
     * Finds the best three-game series. For each tournament with at least three of the bowler's
     * games, it sums the tenth-frame totals of the first three games in cursor order and keeps the
     * largest sum. For example, games of 190, 210 and 205 give 605. Tournaments with fewer than
     * three games are skipped, and a fourth or later game is never added. Returns "0" when no
     * tournament qualifies.
     */
    private String getHighSeries() {
        int highSeries = 0;
        // series is reset to 0 after each qualifying tournament, so a sum never carries into the
        // next tournament.
        int gameID, series = 0;

        if (getActivity() != null) {
            Context context = getActivity();

            if (type == 0) {
                // Get All Tournaments
                Cursor t = context.getContentResolver().query(Tournaments.CONTENT_URI, new String[]{"_id"}, null, null, null);
                // Every tournament id is read with no bowler filter. The per-tournament game query
                // below supplies the bowler and, in the season branch, the season.
                if (t != null) {
                    if (t.moveToFirst()) {
                        do {
                            int tournamentID = t.getInt(0);
                            // Get Games for Each Tournament
                            Cursor g = context.getContentResolver().query(Games.GAMES_URI, new String[]{"_id"}, "bowler_id=" + bowlerID + " AND tournament_id=" + tournamentID, null, null);
                            if (g != null) {
                                // moveToFirst runs first, so a tournament with no games is
                                // skipped. The three-game gate counts all of this bowler's game
                                // rows in the tournament, whether or not they have totals.
                                if (g.moveToFirst() && g.getCount() >= 3) {
                                    // count starts at 1 and is bumped after each game, and the
                                    // loop stops once count reaches 4. The values 1, 2 and 3 read
                                    // three rows, and 4 ends the loop.
                                    int count = 1;
                                    do {
                                        gameID = g.getInt(0);
                                        // Only the first returned total row is added per game. The
                                        // selection does not filter on frame_total, so a tenth
                                        // total of 0 adds 0 and still uses one of the three slots,
                                        // and a game with no tenth row adds nothing.
                                        Cursor tot = context.getContentResolver().query(Games.TOTALS_URI, new String[]{"frame_total"}, "frame_number=10 AND frame_number > 0 AND game_id=" + gameID, null, null);
                                        if (tot != null)
                                            if (tot.moveToFirst())
                                                series = series + tot.getInt(0);
                                        tot.close();
                                        count++;
                                    } while (g.moveToNext() && count < 4);
                                    // The comparison runs once per tournament, after all three
                                    // games are summed, so partial sums never become the high
                                    // series.
                                    if (series > highSeries)
                                        highSeries = series;
                                    series = 0;
                                }
                            }
                            g.close();
                        } while (t.moveToNext());
                    }
                }
                t.close();
            } else {
                // Get All Tournaments
                Cursor t = context.getContentResolver().query(Tournaments.CONTENT_URI, new String[]{"_id"}, null, null, null);
                // Season branch: all tournaments are still scanned, but the season filter sits on
                // the game query. A tournament therefore qualifies only with three or more games
                // in that season.
                if (t != null) {
                    if (t.moveToFirst()) {
                        do {
                            int tournamentID = t.getInt(0);
                            // Get Games for Each Tournament
                            Cursor g = context.getContentResolver().query(Games.GAMES_URI, new String[]{"_id"}, "bowler_id=" + bowlerID + " AND tournament_id=" + tournamentID + " AND season=" + type, null, null);
                            if (g != null) {
                                if (g.moveToFirst() && g.getCount() >= 3) {
                                    int count = 1;
                                    do {
                                        gameID = g.getInt(0);
                                        Cursor tot = context.getContentResolver().query(Games.TOTALS_URI, new String[]{"frame_total"}, "frame_number=10 AND frame_number > 0 AND game_id=" + gameID, null, null);
                                        if (tot != null)
                                            if (tot.moveToFirst())
                                                series = series + tot.getInt(0);
                                        tot.close();
                                        count++;
                                    } while (g.moveToNext() && count < 4);
                                    if (series > highSeries)
                                        highSeries = series;
                                    series = 0;
                                }
                            }
                            g.close();
                        } while (t.moveToNext());
                    }
                }
                t.close();
            }
        }
        // highSeries is an int, so it is converted directly, with no decimal formatting.
        return String.valueOf(highSeries);
    }

    /**
     * Computes pocket hits per chance. The chance count adds one per frame 1 to 9 name row and one
     * to three per game's tenth frame; the hits are the pocket_num=1 rows. Returns "hits/chances
     * percent"; for example, 6 pockets in 11 chances give "6/11         54.55".
     */
    private String getPocketPercent() {
        double pPercent = 0;
        // count is a double so the ratio below is computed in floating point; it is cast to int
        // only for display.
        double count = 0;
        // through becomes true after a tenth-frame row is counted, and is cleared by the next
        // frame 1 to 9 row. A tenth-frame row adds chances only while through is false and its
        // game is not yet in gameList.
        boolean through = false;
        int pocketCount = 0;
        long gID, frameNum, part;

        if (getActivity() != null) {
            Context context = getActivity();

            if (type == 0) {
                // Get All Frames info for Bowler
                ArrayList<Long> gameList = new ArrayList<Long>();
                // Each row gives a game id, a frame number and a part. No sort order is passed, so
                // rows arrive in the provider's default order, and that order decides which
                // tenth-frame row of a game is met first.
                Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"game_id", "frame_number", "part"}, "bowler_id=?", new String[]{String.valueOf(bowlerID)}, null);
                if (n != null) {
                    if (n.moveToFirst()) {
                        do {
                            // Get Frame Info
                            gID = n.getLong(0);
                            frameNum = n.getInt(1);
                            part = n.getInt(2);
                            // Tenth-frame rows go through the deduplication below; any other frame
                            // number is one chance.
                            if (frameNum == 10) {
                                // Count each part in 10th frame as 1 entry
                                if (!through) {
                                    if (!gameList.contains(gID)) {
                                        // Once the game id is in the list, later tenth-frame rows
                                        // of that game add no chances, whatever their part.
                                        gameList.add(gID);
                                        count = count + 1;
                                        through = true;

                                        // Get Strikes Orig and Count for each part = 1/2 chance
                                        Cursor p1 = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "frame_number=? AND game_id=?", new String[]{"10", String.valueOf(gID)}, null);
                                        Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=? AND game_id=?", new String[]{"10", String.valueOf(gID)}, null);
                                        // Both tenth-frame ball counts must exist. If either is
                                        // missing, the game keeps only the single base chance
                                        // added above.
                                        if (p1 != null && p1.moveToFirst() && p2 != null && p2.moveToFirst()) {
                                            // Bonus chances depend on the part of the first
                                            // tenth-frame row met for the game. If that row has
                                            // part 3, no bonus is added.
                                            if (part != 3)
                                                if ((p1.getInt(0) == 10)) {
                                                    // A first-ball strike gives the second ball a fresh
                                                    // rack, so the second ball is one more chance. For
                                                    // example, 10 then 7 gives 2 tenth-frame chances.
                                                    count = count + 1;
                                                    if ((p2.getInt(0) == 10)) {
                                                        // A part 3 name row shows that a third ball was
                                                        // recorded. After two strikes it adds a third
                                                        // chance, so 10, 10 and a fill ball give 3.
                                                        Cursor n2 = context.getContentResolver().query(Games.NAMES_URI, new String[]{"game_id"}, "bowler_id=? AND game_id=? AND frame_number=? AND part=?", new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);
                                                        if (n2 != null && n2.moveToFirst())
                                                            count = count + 1;
                                                        n2.close();
                                                    }
                                                } else if ((p1.getInt(0) < 10) && (p1.getInt(0) + p2.getInt(0) == 10)) {
                                                    // A spare in the first two balls, such as 7 then 3,
                                                    // earns a fill ball that counts when its part 3 name
                                                    // row exists. An open tenth such as 7 then 2 stays
                                                    // at one chance.
                                                    Cursor n2 = context.getContentResolver().query(Games.NAMES_URI, new String[]{"game_id"}, "bowler_id=? AND game_id=? AND frame_number=? AND part=?", new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);
                                                    if (n2 != null && n2.moveToFirst())
                                                        count = count + 1;
                                                    n2.close();
                                                }
                                        }
                                        p1.close();
                                        p2.close();
                                    }
                                }
                            } else {
                                // Each frame 1 to 9 row is one chance and allows the next
                                // tenth-frame row to be counted by clearing through.
                                count = count + 1;
                                through = false;
                            }
                        } while (n.moveToNext());
                    }
                }
                n.close();
                // Pocket rows are counted for the whole bowler, with no join to the name rows, so
                // the hits and the chances come from separate tables.
                Cursor p = context.getContentResolver().query(Games.POCKETS_URI, new String[]{"_id"}, "pocket_num=1 AND bowler_id=" + bowlerID, null, null);
                if (p != null) {
                    if (p.moveToFirst()) {
                        pocketCount = pocketCount + p.getCount();
                        // The ratio is computed only when at least one pocket row exists;
                        // otherwise pPercent stays 0. pocketCount starts at 0, so it ends equal to
                        // the row count.
                        pPercent = (p.getCount() * 1.0 / (1.0 * count)) * 100.0;
                    }
                }
                p.close();
            } else {
                // Get All Frames Info for Bowler
                ArrayList<Long> gameList = new ArrayList<Long>();
                // Season branch: the name rows are filtered by season through a selection
                // argument, and the chance rules are the same as above.
                Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"game_id", "frame_number", "part"}, "bowler_id=? AND season=?", new String[]{String.valueOf(bowlerID), String.valueOf(type)}, null);
                if (n != null) {
                    if (n.moveToFirst()) {
                        do {
                            // Get Frame Info
                            gID = n.getLong(0);
                            frameNum = n.getInt(1);
                            part = n.getInt(2);
                            if (frameNum == 10) {
                                // Count each part in 10th frame as 1 entry
                                if (!through) {
                                    if (!gameList.contains(gID)) {
                                        gameList.add(gID);
                                        through = true;
                                        count = count + 1;

                                        // Get Strikes Orig and Count for each part = 1/2 chance
                                        Cursor p1 = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "frame_number=? AND game_id=?", new String[]{"10", String.valueOf(gID)}, null);
                                        Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=? AND game_id=?", new String[]{"10", String.valueOf(gID)}, null);
                                        if (p1 != null && p1.moveToFirst() && p2 != null && p2.moveToFirst()) {
                                            if (part != 3)
                                                if ((p1.getInt(0) == 10)) {
                                                    count = count + 1;
                                                    if ((p2.getInt(0) == 10)) {
                                                        Cursor n2 = context.getContentResolver().query(Games.NAMES_URI, new String[]{"game_id"}, "bowler_id=? AND game_id=? AND frame_number=? AND part=?", new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);
                                                        if (n2 != null && n2.moveToFirst())
                                                            count = count + 1;
                                                        n2.close();
                                                    }
                                                } else if ((p1.getInt(0) < 10) && (p1.getInt(0) + p2.getInt(0) == 10)) {
                                                    Cursor n2 = context.getContentResolver().query(Games.NAMES_URI, new String[]{"game_id"}, "bowler_id=? AND game_id=? AND frame_number=? AND part=?", new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);
                                                    if (n2 != null && n2.moveToFirst())
                                                        count = count + 1;
                                                    n2.close();
                                                }
                                        }
                                        p1.close();
                                        p2.close();
                                    }
                                }
                            } else {
                                count = count + 1;
                                through = false;
                            }
                        } while (n.moveToNext());
                    }
                }
                n.close();
                // The pocket rows use the same season filter as the name rows, so both sides of
                // the ratio cover one season.
                Cursor p = context.getContentResolver().query(Games.POCKETS_URI, new String[]{"_id"}, "pocket_num=1 AND bowler_id=" + bowlerID + " AND season=" + type, null, null);
                if (p != null) {
                    if (p.moveToFirst()) {
                        pocketCount = pocketCount + p.getCount();
                        pPercent = (p.getCount() * 1.0 / (1.0 * count)) * 100.0;
                    }
                }
                p.close();
            }
        }
        // The pattern "#.##" prints at most two decimals and drops trailing zeros, so 50.0 shows
        // as "50" and 66.666 as "66.67".
        DecimalFormat df = new DecimalFormat("#.##");
        // Nine spaces separate the fraction from the percent; onPostExecute appends the percent
        // sign after the percent.
        String s = (String.valueOf(pocketCount) + "/" + String.valueOf((int) count) + "         " + df.format(pPercent));
        return s;
    }

    /**
     * Computes strikes per chance, using the same chance count as getPocketPercent. The numerator
     * is the number of STRIKES rows for the bowler and season, so each strike in the tenth frame
     * counts separately. For example, 8 strikes in 11 chances give "8/11         72.73".
     */
    private String getStrikePercent() {
        double percent = 0;
        double strike = 0;
        long gID, frameNum, part;
        double count = 0;
        boolean through = false;

        if (getActivity() != null) {
            Context context = getActivity();

            if (type == 0) {
                // Get All Frames for Bowler
                ArrayList<Long> gameList = new ArrayList<Long>();
                // The chance walk is the same as in getPocketPercent: frame 1 to 9 rows add one
                // each, and the tenth frame adds one to three per game.
                Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"game_id", "frame_number", "part"}, "bowler_id=?", new String[]{String.valueOf(bowlerID)}, null);
                if (n != null) {
                    if (n.moveToFirst()) {
                        do {
                            gID = n.getLong(0);
                            frameNum = n.getInt(1);
                            part = n.getInt(2);
                            if (frameNum == 10) {
                                //count each part in 10th frame as 1 entry
                                if (!through) {
                                    if (!gameList.contains(gID)) {
                                        gameList.add(gID);
                                        through = true;
                                        count = count + 1;

                                        // Get Strikes Orig and Count for each part = 1/2 chance
                                        Cursor p1 = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "frame_number=? AND game_id=?", new String[]{"10", String.valueOf(gID)}, null);
                                        Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=? AND game_id=?", new String[]{"10", String.valueOf(gID)}, null);
                                        if (p1 != null && p1.moveToFirst() && p2 != null && p2.moveToFirst()) {
                                            // As elsewhere, no bonus chance is added when the
                                            // first tenth-frame row met has part 3.
                                            if (part != 3)
                                                if ((p1.getInt(0) == 10)) {
                                                    count = count + 1;
                                                    if ((p2.getInt(0) == 10)) {
                                                        Cursor n2 = context.getContentResolver().query(Games.NAMES_URI, new String[]{"game_id"}, "bowler_id=? AND game_id=? AND frame_number=? AND part=?", new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);
                                                        if (n2 != null && n2.moveToFirst())
                                                            count = count + 1;
                                                        n2.close();
                                                    }
                                                } else if ((p1.getInt(0) < 10) && (p1.getInt(0) + p2.getInt(0) == 10)) {
                                                    Cursor n2 = context.getContentResolver().query(Games.NAMES_URI, new String[]{"game_id"}, "bowler_id=? AND game_id=? AND frame_number=? AND part=?", new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);
                                                    if (n2 != null && n2.moveToFirst())
                                                        count = count + 1;
                                                    n2.close();
                                                }
                                        }
                                        p1.close();
                                        p2.close();
                                    }
                                }
                            } else {
                                count = count + 1;
                                through = false;
                            }
                        } while (n.moveToNext());
                    }
                }
                n.close();

                // Get Total Strike Count for Bowler
                Cursor s = context.getContentResolver().query(Games.STRIKES_URI, new String[]{"_id"}, "bowler_id=" + bowlerID, null, null);
                // strike takes the row count; a bowler with no strike rows keeps 0.
                if (s != null) {
                    if (s.moveToFirst()) {
                        strike = s.getCount();
                    }
                }
                s.close();
            } else {
                // Get All Frames Info
                ArrayList<Long> gameList = new ArrayList<Long>();
                // Season branch: the name rows are filtered by season, and the strike query below
                // carries the same filter.
                Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"game_id", "frame_number", "part"}, "bowler_id=? AND season=?", new String[]{String.valueOf(bowlerID), String.valueOf(type)}, null);
                if (n != null) {
                    if (n.moveToFirst()) {
                        do {
                            gID = n.getLong(0);
                            frameNum = n.getInt(1);
                            part = n.getInt(2);
                            if (frameNum == 10) {
                                // Count each part in 10th frame as 1 entry
                                if (!through) {
                                    if (!gameList.contains(gID)) {
                                        // Here the order is through, count, then gameList; the
                                        // statements do not depend on each other, so the result
                                        // matches the all-games branch.
                                        through = true;
                                        count = count + 1;
                                        gameList.add(gID);

                                        // Get Strikes Orig and Count for each part = 1/2 chance
                                        Cursor p1 = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "frame_number=? AND game_id=?", new String[]{"10", String.valueOf(gID)}, null);
                                        Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=? AND game_id=?", new String[]{"10", String.valueOf(gID)}, null);
                                        if (p1 != null && p1.moveToFirst() && p2 != null && p2.moveToFirst()) {
                                            if (part != 3)
                                                if ((p1.getInt(0) == 10)) {
                                                    count = count + 1;
                                                    if ((p2.getInt(0) == 10)) {
                                                        Cursor n2 = context.getContentResolver().query(Games.NAMES_URI, new String[]{"game_id"}, "bowler_id=? AND game_id=? AND frame_number=? AND part=?", new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);
                                                        if (n2 != null && n2.moveToFirst())
                                                            count = count + 1;
                                                        n2.close();
                                                    }
                                                } else if ((p1.getInt(0) < 10) && (p1.getInt(0) + p2.getInt(0) == 10)) {
                                                    Cursor n2 = context.getContentResolver().query(Games.NAMES_URI, new String[]{"game_id"}, "bowler_id=? AND game_id=? AND frame_number=? AND part=?", new String[]{String.valueOf(bowlerID), String.valueOf(gID), "10", "3"}, null);
                                                    if (n2 != null && n2.moveToFirst())
                                                        count = count + 1;
                                                    n2.close();
                                                }
                                        }
                                        p1.close();
                                        p2.close();
                                    }
                                }
                            } else {
                                count = count + 1;
                                through = false;
                            }

                            // Get Total Strike Count for Bowler
                            Cursor s = context.getContentResolver().query(Games.STRIKES_URI, new String[]{"_id"}, "bowler_id=" + bowlerID + " AND season=" + type, null, null);
                            // This query sits inside the name loop and returns the same season
                            // count on every pass, so strike ends as the season's strike row
                            // count. With no name rows it never runs and strike stays 0.
                            if (s != null) {
                                if (s.moveToFirst()) {
                                    strike = s.getCount();
                                }
                            }
                            s.close();
                        } while (n.moveToNext());
                    }
                }
                n.close();
            }
            // Get Strike Percent
            if (count > 0)
                percent = (strike / count) * 100.0;
        }
        DecimalFormat df = new DecimalFormat("#.##");
        // strike and count are cast to int for the fraction, while the percent comes from the
        // unrounded double ratio.
        String s = String.valueOf((int) strike) + "/" + String.valueOf((int) count) + "         " + df.format(percent);
        return s;
    }

    /**
     * Share of pocket hits that became strikes. The denominator is the number of pocket_num=1
     * rows. For each of them, a STRIKES row for the same bowler, game and frame number adds one.
     * Example: 28 of 40 pockets give "28/40         70".
     */
    private String getPocketStrikePercent() {
        // count is the number of pocket rows and is set once from getCount before the loop.
        double count = 0;
        double percent = 0;
        double strike = 0;

        if (getActivity() != null) {
            Context context = getActivity();

            if (type == 0) {
                // Get All Pockets for Bowler
                Cursor p = context.getContentResolver().query(Games.POCKETS_URI, new String[]{"_id", "frame_number", "game_id"}, "pocket_num=1 AND bowler_id=" + bowlerID, null, null);
                if (p != null) {
                    if (p.moveToFirst()) {
                        // The denominator is fixed here, so pocket rows whose strike lookup finds
                        // nothing still count as misses.
                        count = p.getCount();
                        do {
                            // Only the frame number and the game id tie a pocket to a strike.
                            // getString(2) passes the game id as a selection argument.
                            int frame = p.getInt(1);
                            // Get all Strikes in Frame number Pocket occurred
                            Cursor s = context.getContentResolver().query(Games.STRIKES_URI, new String[]{"_id"}, "bowler_id=" + bowlerID + " AND frame_number=" + frame + " AND game_id=?", new String[]{p.getString(2)}, null);
                            // strike rises at most once per pocket row, even when several strike
                            // rows match. Two tenth-frame pocket rows in a game with three tenth
                            // strikes add 2.
                            if (s != null) {
                                if (s.moveToFirst()) {
                                    strike = strike + 1;
                                }
                            }
                            s.close();
                        } while (p.moveToNext());
                    }
                }
                p.close();
            } else {
                // Get All Pockets for Bowler
                Cursor p = context.getContentResolver().query(Games.POCKETS_URI, new String[]{"_id", "frame_number", "game_id"}, "pocket_num=1 AND bowler_id=" + bowlerID + " AND season=" + type, null, null);
                // Season branch: both the pocket query and each strike query add season=type.
                if (p != null) {
                    if (p.moveToFirst()) {
                        count = p.getCount();
                        do {
                            int frame = p.getInt(1);
                            // Get all Strikes in Frame number Pocket occurred
                            Cursor s = context.getContentResolver().query(Games.STRIKES_URI, new String[]{"_id"}, "bowler_id=" + bowlerID + " AND frame_number=" + frame + " AND season=" + type + " AND game_id=?", new String[]{p.getString(2)}, null);
                            if (s != null) {
                                if (s.moveToFirst()) {
                                    strike = strike + 1;
                                }
                            }
                            s.close();
                        } while (p.moveToNext());
                    }
                }
                p.close();
            }
            // With no pocket rows, count and percent stay 0 and the result is "0/0         0".
            if (count > 0)
                percent = (strike / count) * 100.0;
        }
        DecimalFormat df = new DecimalFormat("#.##");
        String s = String.valueOf((int) strike) + "/" + String.valueOf((int) count) + "         " + df.format(percent);
        return s;
    }

    /**
     * Spares made per spare chance. A frame counts as a chance only when its first ball (PART1
     * part_number) is below 10. Rows with no PART1 record are skipped and do not clear through. In
     * frames 1 to 9, a chance is converted when a SPARES row exists for that bowler, game and
     * frame. The tenth frame is judged once per game from its ball counts. A first ball below 10
     * is a chance, converted when the first two balls sum to 10. After a first-ball strike and a
     * second ball below 10, it is a chance when the second and third balls sum to at most 10, and
     * converted when they sum to exactly 10. Example: 21 conversions in 30 chances give "21/30         70".
     */
    private String getSpareConversion() {
        double spare = 0;
        long frameNum, part;
        double count = 0;
        boolean through = false;
        // spares is the numerator and count the chances; spare holds the resulting percent.
        double spares = 0;
        long gameID;
        int num;

        if (getActivity() != null) {
            Context context = getActivity();

            if (type == 0) {
                // Get All Frames for Bowler
                ArrayList<Long> gameList = new ArrayList<Long>();
                // The column order here is frame_number, game_id, part, unlike getPocketPercent,
                // so index 1 is the game id.
                Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id", "part"}, "bowler_id=?", new String[]{String.valueOf(bowlerID)}, null);
                if (n != null) {
                    if (n.moveToFirst()) {
                        do {
                            //get data for each frame
                            gameID = n.getInt(1);
                            frameNum = n.getInt(0);
                            part = n.getInt(2);
                            // The first-ball count of this frame decides everything below. Without
                            // a PART1 row the name row is ignored.
                            Cursor allParts = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "game_id=" + gameID + " AND frame_number=" + frameNum, null, null);
                            if (allParts != null) {
                                if (allParts.moveToFirst()) {
                                    num = allParts.getInt(0);
                                    if (frameNum == 10) {
                                        //count each part in 10th frame as 1 entry
                                        if (!through) {
                                            if ((!gameList.contains(gameID))) {
                                                // The tenth frame is judged only when the first
                                                // unseen tenth row of a game has a part other than
                                                // 3. If that row has part 3, the game is not added
                                                // to gameList and through stays false, so a later
                                                // tenth row of the same game can still be judged.
                                                if (part != 3) {
                                                    through = true;
                                                    gameList.add(gameID);
                                                    Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "game_id=" + gameID + " AND frame_number=10", null, null);
                                                    // PART3 is looked up by game id alone, and its first
                                                    // row is used. A game with no PART3 row gives no
                                                    // tenth-frame chance, even for an open frame such as
                                                    // 7 then 2.
                                                    Cursor p3 = context.getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, "game_id=" + gameID, null, null);
                                                    if (p2 != null && p2.moveToFirst() && p3 != null && p3.moveToFirst()) {
                                                        // Non-strike first ball: 7 then 3 adds a chance and
                                                        // a spare, and 7 then 2 adds only a chance.
                                                        if (num < 10) {
                                                            if (p2.getInt(0) + num == 10) {
                                                                count++;
                                                                spares++;
                                                            } else {
                                                                //no strike in both parts
                                                                count++;
                                                            }
                                                        } else if ((num == 10) && (p2.getInt(0) < 10) && (p2.getInt(0) + p3.getInt(0) == 10)) {
                                                            //strike in part 1 spare in 2
                                                            count++;
                                                            // A strike followed by a spare with the next two
                                                            // balls, such as 10, 6, 4, adds a converted chance.
                                                            spares++;
                                                        } else if ((num == 10) && (p2.getInt(0) < 10) && (p2.getInt(0) + p3.getInt(0) <= 10)) {
                                                            //strike in part 1, no spare after it
                                                            count++;
                                                        }
                                                    }
                                                    // p2 and p3 are opened and closed only within the
                                                    // part check, once per game.
                                                    p2.close();
                                                    p3.close();
                                                }
                                            }
                                        }
                                    } else if (num < 10) {
                                        // Only a non-strike first ball in frames 1 to 9 clears
                                        // through. A strike row in frames 1 to 9 leaves it as it
                                        // was.
                                        through = false;
                                        count++;
                                        // Any SPARES row for the same bowler, game and frame marks
                                        // the chance as converted; extra matching rows add
                                        // nothing.
                                        Cursor spareRow = context.getContentResolver().query(Games.SPARES_URI, new String[]{"_id"}, "bowler_id=" + bowlerID + " AND frame_number=" + frameNum + " AND game_id=" + gameID, null, null);
                                        if (spareRow != null) {
                                            if (spareRow.moveToFirst()) {
                                                spares++;
                                            }
                                        }
                                        spareRow.close();
                                    }
                                }
                            }
                            allParts.close();
                        } while (n.moveToNext());
                    }
                }
                n.close();
                // The count guard keeps the percent at 0 when no chance was found, for example
                // when every frame was a strike.
                if (count > 0)
                    spare = (spares / count) * 100.0;
            } else {
                // Get All Frames Info
                ArrayList<Long> gameList = new ArrayList<Long>();
                // Season branch: the name rows are filtered by season, and the per-frame lookups
                // by game id carry no season term.
                Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id", "part"}, "bowler_id=? AND season=?", new String[]{String.valueOf(bowlerID), String.valueOf(type)}, null);
                if (n != null) {
                    if (n.moveToFirst()) {
                        do {
                            //get data for each frame
                            gameID = n.getInt(1);
                            frameNum = n.getInt(0);
                            part = n.getInt(2);
                            Cursor allParts = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "game_id=" + gameID + " AND frame_number=" + frameNum, null, null);
                            if (allParts != null) {
                                if (allParts.moveToFirst()) {
                                    num = allParts.getInt(0);
                                    if (frameNum == 10) {
                                        //count each part in 10th frame as 1 entry
                                        if (!through) {
                                            if ((!gameList.contains(gameID))) {
                                                if (part != 3) {
                                                    gameList.add(gameID);
                                                    through = true;
                                                    Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "game_id=" + gameID + " AND frame_number=10", null, null);
                                                    Cursor p3 = context.getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, "game_id=" + gameID, null, null);
                                                    if (p2 != null && p2.moveToFirst() && p3 != null && p3.moveToFirst()) {
                                                        if (num < 10) {
                                                            if (p2.getInt(0) + num == 10) {
                                                                count++;
                                                                spares++;
                                                            } else {
                                                                //no strike in both parts
                                                                count++;
                                                            }
                                                        } else if ((num == 10) && (p2.getInt(0) < 10) && (p2.getInt(0) + p3.getInt(0) == 10)) {
                                                            //strike in part 1 spare in 2
                                                            count++;
                                                            spares++;
                                                        } else if ((num == 10) && (p2.getInt(0) < 10) && (p2.getInt(0) + p3.getInt(0) <= 10)) {
                                                            //strike in part 1, no spare after it
                                                            count++;
                                                        }
                                                    }
                                                    p2.close();
                                                    p3.close();
                                                }
                                            }
                                        }
                                    } else if (num < 10) {
                                        through = false;
                                        count++;
                                        Cursor spareRow = context.getContentResolver().query(Games.SPARES_URI, new String[]{"_id"}, "bowler_id=" + bowlerID + " AND frame_number=" + frameNum + " AND game_id=" + gameID, null, null);
                                        if (spareRow != null) {
                                            if (spareRow.moveToFirst()) {
                                                spares++;
                                            }
                                        }
                                        spareRow.close();
                                    }
                                }
                            }
                            allParts.close();
                        } while (n.moveToNext());
                    }
                }
                n.close();
                if (count > 0)
                    spare = (spares / count) * 100.0;
            }
        }
        DecimalFormat df = new DecimalFormat("#.##");
        // Output format is conversions/chances, nine spaces, then the percent.
        String s = String.valueOf((int) spares) + "/" + String.valueOf((int) count) + "         " + df.format(spare);
        return s;
    }

    /**
     * Computes spare conversion with split leaves left out. A chance counts only when the pins
     * still standing after the relevant ball match no row of the splits table (checkAdjacency
     * returns false). Otherwise the rules follow getSpareConversion: SPARES rows for frames 1 to 9
     * and ball counts for the tenth. For example, a 7 and 10 leave, if present in the splits
     * table, adds neither a chance nor a spare.
     */
    private String getSpareWithoutSplits() {
        double spare = 0;
        long frameNum, part;
        double count = 0;
        boolean through = false;

        double spares = 0;
        long gameID;
        int num;

        if (getActivity() != null) {
            Context context = getActivity();
            if (type == 0) {
                // Get All Game id's and Frame Numbers and Part Numbers
                ArrayList<Long> gameList = new ArrayList<Long>();
                // The column order is frame_number, game_id, part, so index 1 is the game id and
                // index 2 the part.
                Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id", "part"}, "bowler_id=?", new String[]{String.valueOf(bowlerID)}, null);
                if (n != null) {
                    if (n.moveToFirst()) {
                        do {
                            //get data for each frame
                            gameID = n.getInt(1);
                            frameNum = n.getInt(0);
                            part = n.getInt(2);
                            Cursor allParts = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "game_id=" + gameID + " AND frame_number=" + frameNum, null, null);
                            // Frames with no PART1 row are skipped and do not clear through.
                            if (allParts != null && allParts.moveToFirst()) {
                                num = allParts.getInt(0);
                                // Initialize Pins ArrayList
                                ArrayList<Long> up = new ArrayList<Long>();
                                // up is rebuilt as the full rack of 1 to 10 for every name row.
                                // The values are Long, which matters because contains and remove
                                // compare with equals, and a Long never equals an Integer.
                                up.add(1L);
                                up.add(2L);
                                up.add(3L);
                                up.add(4L);
                                up.add(5L);
                                up.add(6L);
                                up.add(7L);
                                up.add(8L);
                                up.add(9L);
                                up.add(10L);

                                if (frameNum == 10) {
                                    //count each part in 10th frame as 1 entry
                                    if (!through) {
                                        if ((!gameList.contains(gameID))) {
                                            if (part != 3) {
                                                through = true;
                                                gameList.add(gameID);
                                                Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "game_id=" + gameID + " AND frame_number=10", null, null);
                                                Cursor p3 = context.getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, "game_id=" + gameID, null, null);
                                                if (p2 != null && p2.moveToFirst() && p3 != null && p3.moveToFirst()) {
                                                    if (num < 10) {
                                                        // Pins recorded for the first tenth-frame ball are
                                                        // removed. If no pin row exists, the frame is
                                                        // neither a chance nor a split.
                                                        Cursor pins1 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=10 AND frame_part=1", null, null);
                                                        if (pins1 != null && pins1.moveToFirst()) {
                                                            do {
                                                                // getLong returns a primitive long, and List has no
                                                                // remove(long), so the value is boxed and
                                                                // remove(Object) drops that pin rather than an
                                                                // index. Reading with getInt would call remove(int)
                                                                // and drop by position instead.
                                                                if (up.contains(pins1.getLong(0)))
                                                                    up.remove(pins1.getLong(0));
                                                            } while (pins1.moveToNext());

                                                            //check pins after 1 throw
                                                            if (!checkAdjacency(up)) {
                                                                // Reached only for a non-split leave: 8 then 2 is a
                                                                // converted chance, and 8 then 1 an open one.
                                                                if (p2.getInt(0) + num == 10) {
                                                                    count++;
                                                                    spares++;
                                                                } else {
                                                                    //no strike in both parts
                                                                    count++;
                                                                }
                                                            }
                                                        }
                                                        pins1.close();
                                                    } else if ((num == 10) && (p2.getInt(0) < 10) && (p2.getInt(0) + p3.getInt(0) == 10)) {
                                                        //strike in part 1 spare in 2

                                                        Cursor pins1 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=10 AND frame_part=2", null, null);
                                                        // After a first-ball strike, the second ball faces a
                                                        // fresh rack, so only frame_part 2 pins are removed
                                                        // from the full set.
                                                        if (pins1 != null && pins1.moveToFirst()) {
                                                            do {
                                                                if (up.contains(pins1.getLong(0)))
                                                                    up.remove(pins1.getLong(0));
                                                            } while (pins1.moveToNext());
                                                            // Check pins after one throw;
                                                            if (!checkAdjacency(up)) {
                                                                count++;
                                                                spares++;
                                                            }
                                                        }
                                                        pins1.close();
                                                    } else if ((num == 10) && (p2.getInt(0) < 10) && (p2.getInt(0) + p3.getInt(0) <= 10)) {
                                                        //strike in part 1, no spare after it
                                                        Cursor pins1 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=10 AND frame_part=2", null, null);
                                                        // The same leave check applies to a strike followed
                                                        // by an open pair, such as 10, 6, 3. It is a chance
                                                        // without a spare when the leave is not a split.
                                                        if (pins1 != null && pins1.moveToFirst()) {
                                                            do {
                                                                if (up.contains(pins1.getLong(0)))
                                                                    up.remove(pins1.getLong(0));
                                                            } while (pins1.moveToNext());
                                                            // Check pins after one throw;
                                                            if (!checkAdjacency(up)) {
                                                                count++;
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
                                } else if (num < 10) {
                                    // through is cleared here, before the pin lookup, so a frame 1
                                    // to 9 that leaves a split still allows the next tenth-frame
                                    // row to be counted.
                                    through = false;
                                    // With no pin rows for the first ball, up keeps all ten pins,
                                    // and that full set is what checkAdjacency tests.
                                    Cursor p = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=" + frameNum + " AND frame_part=1", null, null);
                                    if (p != null && p.moveToFirst()) {
                                        do {
                                            if (up.contains(p.getLong(0)))
                                                up.remove(p.getLong(0));
                                        } while (p.moveToNext());
                                    }
                                    p.close();
                                    // Check adjacency of pins after one throw
                                    if (!checkAdjacency(up)) {
                                        // Each non-split leave is one chance; the spare lookup
                                        // that follows works as in getSpareConversion.
                                        count++;
                                        Cursor spareRow = context.getContentResolver().query(Games.SPARES_URI, new String[]{"_id"}, "bowler_id=" + bowlerID + " AND frame_number=" + frameNum + " AND game_id=" + gameID, null, null);
                                        if (spareRow != null) {
                                            if (spareRow.moveToFirst()) {
                                                spares++;
                                            }
                                        }
                                        spareRow.close();
                                    }
                                }
                            }
                            allParts.close();
                        } while (n.moveToNext());
                    }
                }
                n.close();

                // Get Spare Conversion without Splits
                if (count > 0)
                    spare = (spares / count) * 100.0;
            } else {
                // Get All Game id's and Frame Numbers
                ArrayList<Long> gameList = new ArrayList<Long>();
                // Season branch: the name query reads only frame_number and game_id, so there is
                // no part check here. The first tenth row met for each game decides, whatever its
                // part.
                Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id"}, "bowler_id=? AND season=?", new String[]{String.valueOf(bowlerID), String.valueOf(type)}, null);
                if (n != null) {
                    if (n.moveToFirst()) {
                        do {
                            gameID = n.getInt(1);
                            frameNum = n.getInt(0);
                            Cursor allParts = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "game_id=" + gameID + " AND frame_number=" + frameNum, null, null);
                            if (allParts != null && allParts.moveToFirst()) {
                                num = allParts.getInt(0);
                                // Initialize Pins ArrayList
                                ArrayList<Long> up = new ArrayList<Long>();
                                up.add(1L);
                                up.add(2L);
                                up.add(3L);
                                up.add(4L);
                                up.add(5L);
                                up.add(6L);
                                up.add(7L);
                                up.add(8L);
                                up.add(9L);
                                up.add(10L);
                                if (frameNum == 10) {
                                    // Count each part in 10th frame and entry
                                    if (!through) {
                                        if ((!gameList.contains(gameID))) {
                                            // through and gameList are set before the ball
                                            // lookups, so a game with no PART2 or PART3 row is
                                            // still marked as done.
                                            through = true;
                                            gameList.add(gameID);
                                            // get other frame parts and spare info
                                            Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "game_id=" + gameID + " AND frame_number=10", null, null);
                                            Cursor p3 = context.getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, "game_id=" + gameID, null, null);
                                            if (p2 != null && p2.moveToFirst() && p3 != null && p3.moveToFirst()) {
                                                if (num < 10) {
                                                    // get pins after one throw
                                                    Cursor pins1 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=10 AND frame_part=1", null, null);
                                                    if (pins1 != null && pins1.moveToFirst()) {
                                                        // remove up pins
                                                        do {
                                                            if (up.contains(pins1.getLong(0)))
                                                                up.remove(pins1.getLong(0));
                                                        } while (pins1.moveToNext());

                                                        // check pins after one throw
                                                        if (!checkAdjacency(up)) {
                                                            if (p2.getInt(0) + num == 10) {
                                                                count++;
                                                                spares++;
                                                            } else {
                                                                //no strike in both parts
                                                                count++;
                                                            }
                                                        }
                                                    }
                                                    pins1.close();
                                                } else if ((num == 10) && (p2.getInt(0) < 10) && (p2.getInt(0) + p3.getInt(0) == 10)) {
                                                    //strike in part 1 spare in 2

                                                    Cursor pins1 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=10 AND frame_part=2", null, null);
                                                    if (pins1 != null && pins1.moveToFirst()) {
                                                        do {
                                                            if (up.contains(pins1.getLong(0)))
                                                                up.remove(pins1.getLong(0));
                                                        } while (pins1.moveToNext());
                                                        // Check pins after one throw;
                                                        if (!checkAdjacency(up)) {
                                                            count++;
                                                            spares++;
                                                        }
                                                    }
                                                    pins1.close();
                                                } else if ((num == 10) && (p2.getInt(0) < 10) && (p2.getInt(0) + p3.getInt(0) <= 10)) {
                                                    //strike in part 1, no spare after it
                                                    Cursor pins1 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=10 AND frame_part=2", null, null);
                                                    if (pins1 != null && pins1.moveToFirst()) {
                                                        do {
                                                            if (up.contains(pins1.getLong(0)))
                                                                up.remove(pins1.getLong(0));
                                                        } while (pins1.moveToNext());
                                                        // Check pins after one throw;
                                                        if (!checkAdjacency(up)) {
                                                            count++;
                                                        }
                                                    }
                                                    pins1.close();
                                                }
                                            }
                                            p2.close();
                                            p3.close();
                                        }
                                    }
                                } else if (num < 10) {
                                    through = false;
                                    Cursor p = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=" + frameNum + " AND frame_part=1", null, null);
                                    if (p != null && p.moveToFirst()) {
                                        do {
                                            if (up.contains(p.getLong(0)))
                                                up.remove(p.getLong(0));
                                        } while (p.moveToNext());
                                    }
                                    p.close();
                                    // Check adjacency of pins after one throw
                                    if (!checkAdjacency(up)) {
                                        count++;
                                        Cursor spareRow = context.getContentResolver().query(Games.SPARES_URI, new String[]{"_id"}, "bowler_id=" + bowlerID + " AND frame_number=" + frameNum + " AND game_id=" + gameID, null, null);
                                        if (spareRow != null) {
                                            if (spareRow.moveToFirst()) {
                                                spares++;
                                            }
                                        }
                                        spareRow.close();
                                    }
                                }
                            }
                            allParts.close();
                        } while (n.moveToNext());
                    }
                }
                n.close();
                // Get Spare Conversion without Splits
                if (count > 0)
                    spare = (spares / count) * 100.0;
            }
        }
        DecimalFormat df = new DecimalFormat("#.##");
        String s = String.valueOf((int) spares) + "/" + String.valueOf((int) count) + "         " + df.format(spare);
        return s;
    }

    /**
     * Computes single-pin spare conversion. A chance is a first ball of exactly 9, or in the tenth
     * frame a strike followed by a 9. It is converted when the next ball brings the pair to 10.
     * For example, 14 of 16 single-pin leaves made give "14/16         87.5".
     */
    private String getSinglePin() {
        double pin = 0;
        double count = 0;
        boolean through = false;
        double spares = 0;
        // gameID is a long, so gameList holds boxed Longs and contains compares them by value.
        long gameID, frame, part;

        if (getActivity() != null) {
            Context context = getActivity();
            if (type == 0) {
                // Get All Frame Data for Bowler
                ArrayList<Long> gameList = new ArrayList<Long>();
                Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id", "part"}, "bowler_id=?", new String[]{String.valueOf(bowlerID)}, null);

                if (n != null && n.moveToFirst()) {
                    do {
                        gameID = n.getLong(1);
                        frame = n.getLong(0);
                        part = n.getInt(2);
                        // Both values are passed as selection arguments. Without a PART1 row, the
                        // name row is skipped and through is left unchanged.
                        Cursor f = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "game_id=? AND frame_number=?", new String[]{String.valueOf(gameID), String.valueOf(frame)}, null);
                        if (f != null && f.moveToFirst()) {
                            int num = f.getInt(0);
                            if (frame == 10) {
                                if (!through) {
                                    if ((!gameList.contains(gameID))) {
                                        if (part != 3) {
                                            through = true;
                                            gameList.add(gameID);

                                            // Get Pin Count for Original and Split Spares
                                            Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=10 AND game_id=" + gameID, null, null);
                                            Cursor p3 = context.getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, "game_id=" + gameID, null, null);
                                            // PART3 must exist even when only the first two balls
                                            // are used, so a tenth frame of 9 then 1 counts only
                                            // if some PART3 row exists for the game.
                                            if (p2 != null && p2.moveToFirst() && p3 != null && p3.moveToFirst()) {
                                                // A first ball of 9 is the chance: 9 then 1 adds a
                                                // chance and a conversion, and 9 then 0 only a
                                                // chance.
                                                if (num == 9) {
                                                    count = count + 1;
                                                    if (p2.getInt(0) + num == 10) {
                                                        spares++;
                                                    }
                                                } else if ((num == 10) && (p2.getInt(0) == 9)) {
                                                    // After a strike and then a 9, the third ball is the
                                                    // attempt, so 10, 9, 1 is converted and 10, 9, 0 is
                                                    // not.
                                                    count = count + 1;
                                                    if (p2.getInt(0) + p3.getInt(0) == 10) {
                                                        spares++;
                                                    }
                                                }
                                            }
                                            p3.close();
                                            p2.close();
                                        }
                                    }
                                }
                            } else {
                                // through is cleared for every frame 1 to 9 row with a PART1 row,
                                // strikes included, unlike in getSpareConversion.
                                through = false;
                                if (num == 9) {
                                    count = count + 1;
                                    // The second ball is read only after a first ball of 9. With
                                    // no PART2 row, the chance counts as missed.
                                    Cursor p = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=" + frame + " AND game_id=" + gameID, null, null);
                                    if (p != null && p.moveToFirst()) {
                                        if (p.getInt(0) + num == 10) {
                                            ++spares;
                                        }
                                    }
                                    p.close();
                                }
                            }
                        }
                        f.close();
                    } while (n.moveToNext());
                }
                n.close();
            } else {
                // Get All Game Frames Info
                ArrayList<Long> gameList = new ArrayList<Long>();
                // Season branch: the name query keeps the part column, so the part 3 test applies
                // here as well.
                Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id", "part"}, "bowler_id=? AND season=?", new String[]{String.valueOf(bowlerID), String.valueOf(type)}, null);
                if (n != null && n.moveToFirst()) {
                    do {
                        gameID = n.getLong(1);
                        frame = n.getLong(0);
                        part = n.getInt(2);
                        Cursor f = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "game_id=? AND frame_number=?", new String[]{String.valueOf(gameID), String.valueOf(frame)}, null);
                        if (f != null && f.moveToFirst()) {
                            int num = f.getInt(0);
                            if (frame == 10) {
                                if (!through) {
                                    if ((!gameList.contains(gameID))) {
                                        if (part != 3) {
                                            through = true;
                                            gameList.add(gameID);

                                            // Get Pin Count for Original and Split Spares
                                            Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=10 AND game_id=" + gameID, null, null);
                                            Cursor p3 = context.getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, "game_id=" + gameID, null, null);
                                            if (p2 != null && p2.moveToFirst() && p3 != null && p3.moveToFirst()) {
                                                if (num == 9) {
                                                    count = count + 1;
                                                    if (p2.getInt(0) + num == 10) {
                                                        spares++;
                                                    }
                                                } else if ((num == 10) && (p2.getInt(0) == 9)) {
                                                    count = count + 1;
                                                    if (p2.getInt(0) + p3.getInt(0) == 10) {
                                                        spares++;
                                                    }
                                                }
                                            }
                                            p3.close();
                                            p2.close();
                                        }
                                    }
                                }
                            } else {
                                through = false;
                                if (num == 9) {
                                    count = count + 1;
                                    Cursor p = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=" + frame + " AND game_id=" + gameID, null, null);
                                    if (p != null && p.moveToFirst()) {
                                        if (p.getInt(0) + num == 10)
                                            ++spares;
                                    }
                                    p.close();
                                }
                            }
                        }
                        f.close();
                    } while (n.moveToNext());
                }
                n.close();
            }
            // Get Single Pin Conversion
            if (count > 0)
                pin = (spares / count) * 100.0;

        }
        DecimalFormat df = new DecimalFormat("#.##");
        String s = String.valueOf((int) spares) + "/" + String.valueOf((int) count) + "         " + df.format(pin);
        return s;
    }

    /**
     * Computes multi-pin spare conversion with splits included. A chance is a first ball of 0 to
     * 8, or in the tenth frame a strike followed by 0 to 8. It is converted when the next ball
     * makes 10. The through and gameList walk is the same as in getSinglePin. For example, 8 of 20
     * give "8/20         40".
     */
    private String getMultiPin() {
        double count = 0;
        double spares = 0;
        double pin = 0;
        long frame;
        long gameID;
        int num;
        boolean through = false;
        long part;

        if (getActivity() != null) {
            Context context = getActivity();
            if (type == 0) {
                // Get All Frame Data for Bowler
                ArrayList<Long> gameList = new ArrayList<Long>();
                Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id", "part"}, "bowler_id=?", new String[]{String.valueOf(bowlerID)}, null);
                if (n != null && n.moveToFirst()) {
                    do {
                        gameID = n.getLong(1);
                        frame = n.getLong(0);
                        part = n.getInt(2);
                        Cursor f = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "game_id=? AND frame_number=?", new String[]{String.valueOf(gameID), String.valueOf(frame)}, null);
                        if (f != null && f.moveToFirst()) {
                            num = f.getInt(0);
                            if (frame == 10) {
                                // Count Multi Pins With Splits Count
                                if (!through) {
                                    if ((!gameList.contains(gameID))) {
                                        if (part != 3) {
                                            gameList.add(gameID);
                                            through = true;

                                            // Get Pin Counts for Split and Original Spares
                                            Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=10 AND game_id=" + gameID, null, null);
                                            Cursor p3 = context.getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, "game_id=" + gameID, null, null);
                                            if (p2 != null && p2.moveToFirst() && p3 != null && p3.moveToFirst()) {
                                                // num < 9 includes a gutter first ball, so 0 then 10
                                                // counts as a converted chance.
                                                if (num < 9) {
                                                    count = count + 1;
                                                    if (p2.getInt(0) + num == 10) {
                                                        spares++;
                                                    }
                                                } else if ((num == 10) && (p2.getInt(0) < 9)) {
                                                    // A strike then 6 leaves four pins: 10, 6, 4 is
                                                    // converted, and 10, 6, 2 is not.
                                                    count = count + 1;
                                                    if (p2.getInt(0) + p3.getInt(0) == 10) {
                                                        spares++;
                                                    }
                                                }
                                            }
                                            p3.close();
                                            p2.close();
                                        }
                                    }
                                }
                            } else {
                                // through is cleared for every frame 1 to 9 row that has a PART1
                                // row.
                                through = false;
                                if (num < 9) {
                                    count = count + 1;
                                    // Without a PART2 row, the chance stays counted as missed.
                                    Cursor p = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=" + frame + " AND game_id=" + gameID, null, null);
                                    if (p != null && p.moveToFirst()) {
                                        if (p.getInt(0) + num == 10) {
                                            ++spares;
                                        }
                                    }
                                    p.close();
                                }
                            }
                        }
                        f.close();
                    } while (n.moveToNext());
                }
                n.close();
            } else {
                // Get All Frame Data for Bowler
                ArrayList<Long> gameList = new ArrayList<Long>();
                // Season branch: the same rules apply, with the name rows filtered by season.
                Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id", "part"}, "bowler_id=? AND season=?", new String[]{String.valueOf(bowlerID), String.valueOf(type)}, null);
                if (n != null && n.moveToFirst()) {
                    do {
                        gameID = n.getLong(1);
                        frame = n.getLong(0);
                        part = n.getInt(2);
                        Cursor f = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "game_id=? AND frame_number=?", new String[]{String.valueOf(gameID), String.valueOf(frame)}, null);
                        if (f != null && f.moveToFirst()) {
                            num = f.getInt(0);
                            if (frame == 10) {
                                if (!through) {
                                    if ((!gameList.contains(gameID))) {
                                        if (part != 3) {
                                            gameList.add(gameID);
                                            through = true;

                                            // Get Pin Counts for Split and Original Spares
                                            Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=10 AND game_id=" + gameID, null, null);
                                            Cursor p3 = context.getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, "game_id=" + gameID, null, null);
                                            if (p2 != null && p2.moveToFirst() && p3 != null && p3.moveToFirst()) {
                                                if (num < 9) {
                                                    count = count + 1;
                                                    if (p2.getInt(0) + num == 10) {
                                                        spares++;
                                                    }
                                                } else if ((num == 10) && (p2.getInt(0) < 9)) {
                                                    count = count + 1;
                                                    if (p2.getInt(0) + p3.getInt(0) == 10) {
                                                        spares++;
                                                    }
                                                }
                                            }
                                            p3.close();
                                            p2.close();
                                        }
                                    }
                                }
                            } else {
                                through = false;
                                if (num < 9) {
                                    count = count + 1;
                                    Cursor p = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=" + frame + " AND game_id=" + gameID, null, null);
                                    if (p != null && p.moveToFirst()) {
                                        if (p.getInt(0) + num == 10)
                                            ++spares;
                                    }
                                    p.close();
                                }
                            }
                        }
                        f.close();
                    } while (n.moveToNext());
                }
                n.close();
            }
            // Get Multi Pin Percent
            if (count > 0)
                pin = (spares / count) * 100.0;
        }
        DecimalFormat df = new DecimalFormat("#.##");
        String s = String.valueOf((int) spares) + "/" + String.valueOf((int) count) + "         " + df.format(pin);
        return s;
    }

    /**
     * Like getMultiPin, but leaves that match the splits table are dropped. A first ball of 0 is
     * counted directly, with no pin lookup. For first balls of 1 to 8, a leave is judged only when
     * pin rows exist for that ball; otherwise the frame is not counted. The tenth frame is judged
     * only on rows whose part is not 3, so a game's third-ball name row does not count it again.
     */
    private String getMultiPinWithoutSplit() {
        double count = 0;
        double spares = 0;
        long frame;
        long gameID;
        int num;
        // spares holds the converted count and spare the resulting percent.
        double spare = 0;

        if (getActivity() != null) {
            Context context = getActivity();

            if (type == 0) {
                // Get All Frames for Bowler
                Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id", "part"}, "bowler_id=?", new String[]{String.valueOf(bowlerID)}, null);
                if (n != null && n.moveToFirst()) {
                    do {
                        gameID = n.getLong(1);
                        frame = n.getLong(0);
                        // part is read only to skip part 3 tenth-frame rows; this method keeps no
                        // gameList or through flag.
                        int part = n.getInt(2);
                        Cursor f = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "game_id=? AND frame_number=?", new String[]{String.valueOf(gameID), String.valueOf(frame)}, null);
                        if (f != null && f.moveToFirst()) {
                            num = f.getInt(0);
                            // Initialize Pins for Current Frame
                            ArrayList<Long> up = new ArrayList<Long>();
                            // The full rack is rebuilt per row, so each frame starts from ten
                            // standing pins.
                            up.add(1L);
                            up.add(2L);
                            up.add(3L);
                            up.add(4L);
                            up.add(5L);
                            up.add(6L);
                            up.add(7L);
                            up.add(8L);
                            up.add(9L);
                            up.add(10L);

                            if (frame == 10) {
                                // Part 3 rows are skipped here, as in the season branch.
                                if (part != 3) {
                                    // A first ball of 0 in the tenth frame still needs pin rows
                                    // here, unlike frames 1 to 9, where 0 skips the lookup.
                                    if (num < 9) {
                                        // Get Pin Record for First Part If Applicable
                                        Cursor pins1 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=10 AND frame_part=1", null, null);
                                        if (pins1 != null && pins1.moveToFirst()) {
                                            do {
                                                if (up.contains(pins1.getLong(0)))
                                                    up.remove(pins1.getLong(0));
                                            } while (pins1.moveToNext());

                                            // Check Pins After One Throw
                                            if (!checkAdjacency(up)) {
                                                // The frame is counted only for a non-split leave,
                                                // and the second ball then decides the conversion;
                                                // for example, 7 then 3 is converted.
                                                count++;
                                                Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "game_id=" + gameID + " AND frame_number=10", null, null);
                                                if (p2 != null && p2.moveToFirst()) {
                                                    if (p2.getInt(0) + num == 10) {
                                                        spares++;
                                                    }
                                                }
                                                p2.close();
                                            }
                                        }
                                        pins1.close();
                                    } else if (num == 10) {
                                        // With a strike first, the fresh rack for the second ball
                                        // is judged from the frame_part 2 pins.
                                        Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "game_id=" + gameID + " AND frame_number=10", null, null);
                                        if (p2 != null && p2.moveToFirst()) {
                                            // p2num keeps the second-ball count for the sum with
                                            // the third ball; for example, 6 and 4 make 10.
                                            int p2num = p2.getInt(0);
                                            // A second ball of 9 or 10 leaves one or no pins, so
                                            // it is not a multi-pin chance.
                                            if ((p2.getInt(0) < 9)) {
                                                // Get Pin Record For Second Part If Applicable
                                                Cursor pins2 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=10 AND frame_part=2", null, null);
                                                if (pins2 != null && pins2.moveToFirst()) {
                                                    do {
                                                        if (up.contains(pins2.getLong(0)))
                                                            up.remove(pins2.getLong(0));
                                                    } while (pins2.moveToNext());

                                                    //check pins after 1 throw
                                                    if (!checkAdjacency(up)) {
                                                        count++;
                                                        // The third ball is looked up by game id alone, and
                                                        // its first row is used.
                                                        Cursor p3 = context.getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, "game_id=" + gameID, null, null);
                                                        if (p3 != null && p3.moveToFirst()) {
                                                            if (p3.getInt(0) + p2num == 10) {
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
                            } else {
                                if (num < 9) {
                                    // A first ball of 0 leaves all ten pins, so the frame is
                                    // counted without asking the splits table.
                                    if (num == 0) {
                                        count++;
                                        Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=" + frame + " AND game_id=" + gameID, null, null);
                                        if (p2 != null && p2.moveToFirst()) {
                                            if (p2.getInt(0) + num == 10) {
                                                spares++;
                                            }
                                        }
                                        p2.close();
                                    } else {
                                        // Get Pin Records for First Part If Applicable
                                        Cursor p = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=" + frame + " AND frame_part=1", null, null);
                                        // For a first ball of 1 to 8 without pin rows, the frame
                                        // is not counted at all.
                                        if (p != null && p.moveToFirst()) {
                                            do {
                                                if (up.contains(p.getLong(0)))
                                                    up.remove(p.getLong(0));
                                            } while (p.moveToNext());

                                            // Check Pins After First Throw
                                            if (!checkAdjacency(up)) {
                                                count++;
                                                Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=" + frame + " AND game_id=" + gameID, null, null);
                                                if (p2 != null && p2.moveToFirst()) {
                                                    if (p2.getInt(0) + num == 10) {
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
                    } while (n.moveToNext());
                }
                n.close();
            } else {
                // Get All Frames for Bowler
                Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id", "part"}, "bowler_id=? AND season=?", new String[]{String.valueOf(bowlerID), String.valueOf(type)}, null);
                // Season branch: the same rules apply, with the part 3 test folded into each
                // tenth-frame condition.
                if (n != null && n.moveToFirst()) {
                    do {
                        gameID = n.getLong(1);
                        frame = n.getLong(0);
                        int part = n.getInt(2);
                        Cursor f = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "game_id=? AND frame_number=?", new String[]{String.valueOf(gameID), String.valueOf(frame)}, null);
                        if (f != null && f.moveToFirst()) {
                            num = f.getInt(0);
                            // Initialize Pins for Current Frame
                            ArrayList<Long> up = new ArrayList<Long>();
                            up.add(1L);
                            up.add(2L);
                            up.add(3L);
                            up.add(4L);
                            up.add(5L);
                            up.add(6L);
                            up.add(7L);
                            up.add(8L);
                            up.add(9L);
                            up.add(10L);
                            if (frame == 10) {
                                if (num < 9 && part != 3) {
                                    // Get Pin Record for First Part If Applicable
                                    Cursor pins1 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=10 AND frame_part=1", null, null);
                                    if (pins1 != null && pins1.moveToFirst()) {
                                        do {
                                            if (up.contains(pins1.getLong(0)))
                                                up.remove(pins1.getLong(0));
                                        } while (pins1.moveToNext());

                                        // Check Pins After One Throw
                                        if (!checkAdjacency(up)) {
                                            count++;
                                            Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "game_id=" + gameID + " AND frame_number=10", null, null);
                                            if (p2 != null && p2.moveToFirst()) {
                                                if (p2.getInt(0) + num == 10) {
                                                    spares++;
                                                }
                                            }
                                            p2.close();
                                        }
                                    }
                                    pins1.close();
                                } else if (num == 10 && part != 3) {
                                    Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "game_id=" + gameID + " AND frame_number=10", null, null);
                                    if (p2 != null && p2.moveToFirst()) {
                                        int p2num = p2.getInt(0);
                                        if ((p2.getInt(0) < 9)) {
                                            // Get Pin Record For Second Part If Applicable
                                            Cursor pins2 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=10 AND frame_part=2", null, null);
                                            if (pins2 != null && pins2.moveToFirst()) {
                                                do {
                                                    if (up.contains(pins2.getLong(0)))
                                                        up.remove(pins2.getLong(0));
                                                } while (pins2.moveToNext());

                                                //check pins after 1 throw
                                                if (!checkAdjacency(up)) {
                                                    count++;
                                                    Cursor p3 = context.getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, "game_id=" + gameID, null, null);
                                                    if (p3 != null && p3.moveToFirst()) {
                                                        if (p3.getInt(0) + p2num == 10) {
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
                            } else {
                                if (num < 9) {
                                    // As in the all-games branch, a first ball of 0 is counted
                                    // directly.
                                    if (num == 0) {
                                        count++;
                                        Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=" + frame + " AND game_id=" + gameID, null, null);
                                        if (p2 != null && p2.moveToFirst()) {
                                            if (p2.getInt(0) + num == 10) {
                                                spares++;
                                            }
                                        }
                                        p2.close();
                                    } else {
                                        // Get Pin Records for First Part If Applicable
                                        Cursor p = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=" + frame + " AND frame_part=1", null, null);
                                        if (p != null && p.moveToFirst()) {
                                            do {
                                                if (up.contains(p.getLong(0)))
                                                    up.remove(p.getLong(0));
                                            } while (p.moveToNext());

                                            // Check Pins After First Throw
                                            if (!checkAdjacency(up)) {
                                                count++;
                                                Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=" + frame + " AND game_id=" + gameID, null, null);
                                                if (p2 != null && p2.moveToFirst()) {
                                                    if (p2.getInt(0) + num == 10) {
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
                    } while (n.moveToNext());
                }
                n.close();
            }
            // Get Multi Pin Without Split Percent
            if (count > 0)
                spare = (spares / count) * 100.0;
        }
        DecimalFormat df = new DecimalFormat("#.##");
        // Output is conversions/chances and the percent; onPostExecute adds the percent sign.
        String s = String.valueOf((int) spares) + "/" + String.valueOf((int) count) + "         " + df.format(spare);
        return s;
    }

    /**
     * Split conversion. Chances are leaves that match the splits table, and a chance is converted
     * when the next ball brings the frame total to 10. Only first balls below 9 are checked, plus
     * in the tenth a strike followed by a second ball below 9. Part 3 tenth-frame rows are skipped,
     * as in getMultiPinWithoutSplit, so each game's tenth is judged once. Example: 3 of 12 split
     * leaves picked up give "3/12         25".
     */
    private String getSplit() {
        // count is the number of split leaves, splits the number converted, and split the percent.
        double count = 0;
        double splits = 0;
        double split = 0;
        long frame;
        long gameID;
        int num;

        if (getActivity() != null) {
            Context context = getActivity();
            if (type == 0) {
                // Get All Frames for Bowler
                Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id", "part"}, "bowler_id=?", new String[]{String.valueOf(bowlerID)}, null);

                // Each row is judged on its own. No gameList is kept, so the part 3 test is what
                // limits the tenth-frame rows.
                if (n != null && n.moveToFirst()) {
                    do {
                        gameID = n.getLong(1);
                        frame = n.getLong(0);
                        int part = n.getInt(2);
                        Cursor f = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "game_id=? AND frame_number=?", new String[]{String.valueOf(gameID), String.valueOf(frame)}, null);

                        if (f != null && f.moveToFirst()) {
                            num = f.getInt(0);
                            // Initialize Pins for Frame
                            ArrayList<Long> up = new ArrayList<Long>();
                            // The full rack is rebuilt for each row.
                            up.add(1L);
                            up.add(2L);
                            up.add(3L);
                            up.add(4L);
                            up.add(5L);
                            up.add(6L);
                            up.add(7L);
                            up.add(8L);
                            up.add(9L);
                            up.add(10L);
                            if (frame == 10) {
                                // Unlike getMultiPinWithoutSplit, there is no shortcut for a first
                                // ball of 0: any first ball below 9 is judged only when its pin
                                // rows exist.
                                if (num < 9 && part != 3) {
                                    //check pins after 1 trhow
                                    Cursor pins1 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=10 AND frame_part=1", null, null);
                                    if (pins1 != null && pins1.moveToFirst()) {
                                        do {
                                            if (up.contains(pins1.getLong(0)))
                                                up.remove(pins1.getLong(0));
                                        } while (pins1.moveToNext());

                                        // The reverse of getMultiPinWithoutSplit: here a match
                                        // with the splits table is required rather than excluded.
                                        if (checkAdjacency(up)) {
                                            // For example, a leave found in the splits table,
                                            // followed by a second ball that brings the frame to
                                            // 10, is a converted split.
                                            count++;
                                            Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "game_id=" + gameID + " AND frame_number=10", null, null);
                                            if (p2 != null && p2.moveToFirst()) {
                                                if (p2.getInt(0) + num == 10) {
                                                    splits++;
                                                }
                                            }
                                            p2.close();
                                        }
                                    }
                                    pins1.close();
                                } else if (num == 10 && part != 3) {
                                    Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "game_id=" + gameID + " AND frame_number=10", null, null);
                                    if (p2 != null && p2.moveToFirst()) {
                                        int p2num = p2.getInt(0);
                                        // Second balls of 9 or 10 leave at most one pin, so they
                                        // are never checked as splits here.
                                        if ((p2.getInt(0) < 9)) {
                                            //check pins 1 after trhow
                                            Cursor pins2 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=10 AND frame_part=2", null, null);
                                            if (pins2 != null && pins2.moveToFirst()) {
                                                do {
                                                    if (up.contains(pins2.getLong(0)))
                                                        up.remove(pins2.getLong(0));
                                                } while (pins2.moveToNext());

                                                if (checkAdjacency(up)) {
                                                    count++;
                                                    Cursor p3 = context.getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, "game_id=" + gameID, null, null);
                                                    if (p3 != null && p3.moveToFirst()) {
                                                        // A strike, then an 8 that leaves a split, then a 2
                                                        // makes 10 and counts as converted.
                                                        if (p3.getInt(0) + p2num == 10) {
                                                            splits++;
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
                            } else {
                                // Frames 1 to 9 follow the same rule: without pin rows for the
                                // first ball, there is no chance.
                                if (num < 9) {
                                    Cursor p = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=" + frame + " AND frame_part=1", null, null);
                                    if (p != null && p.moveToFirst()) {
                                        do {
                                            if (up.contains(p.getLong(0)))
                                                up.remove(p.getLong(0));
                                        } while (p.moveToNext());

                                        if (checkAdjacency(up)) {
                                            count++;
                                            Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=" + frame + " AND game_id=" + gameID, null, null);
                                            if (p2 != null && p2.moveToFirst()) {
                                                if (p2.getInt(0) + num == 10) {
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
                    } while (n.moveToNext());
                }
                n.close();
            } else {
                // Get All Frame Data for Bowler
                Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id", "part"}, "bowler_id=? AND season=?", new String[]{String.valueOf(bowlerID), String.valueOf(type)}, null);
                // Season branch: the same rules apply, with the name rows filtered by season.
                if (n != null && n.moveToFirst()) {
                    do {
                        gameID = n.getLong(1);
                        frame = n.getLong(0);
                        int part = n.getInt(2);
                        Cursor f = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "game_id=? AND frame_number=?", new String[]{String.valueOf(gameID), String.valueOf(frame)}, null);
                        if (f != null && f.moveToFirst()) {
                            num = f.getInt(0);
                            // Initialize Pins for Frame
                            ArrayList<Long> up = new ArrayList<Long>();
                            up.add(1L);
                            up.add(2L);
                            up.add(3L);
                            up.add(4L);
                            up.add(5L);
                            up.add(6L);
                            up.add(7L);
                            up.add(8L);
                            up.add(9L);
                            up.add(10L);
                            if (frame == 10) {
                                if (num < 9 && part != 3) {
                                    //check pins after 1 trhow
                                    Cursor pins1 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=10 AND frame_part=1", null, null);
                                    if (pins1 != null && pins1.moveToFirst()) {
                                        do {
                                            if (up.contains(pins1.getLong(0)))
                                                up.remove(pins1.getLong(0));
                                        } while (pins1.moveToNext());
                                        if (checkAdjacency(up)) {
                                            count++;
                                            Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "game_id=" + gameID + " AND frame_number=10", null, null);
                                            if (p2 != null && p2.moveToFirst()) {
                                                if (p2.getInt(0) + num == 10) {
                                                    splits++;
                                                }
                                            }
                                            p2.close();
                                        }
                                    }
                                    pins1.close();
                                } else if (num == 10 && part != 3) {
                                    Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "game_id=" + gameID + " AND frame_number=10", null, null);
                                    if (p2 != null && p2.moveToFirst()) {
                                        int p2num = p2.getInt(0);
                                        if ((p2.getInt(0) < 9)) {
                                            //check pins 1 after trhow
                                            Cursor pins2 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=10 AND frame_part=2", null, null);
                                            if (pins2 != null && pins2.moveToFirst()) {
                                                do {
                                                    if (up.contains(pins2.getLong(0)))
                                                        up.remove(pins2.getLong(0));
                                                } while (pins2.moveToNext());

                                                if (checkAdjacency(up)) {
                                                    count++;
                                                    Cursor p3 = context.getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, "game_id=" + gameID, null, null);
                                                    if (p3 != null && p3.moveToFirst()) {
                                                        if (p3.getInt(0) + p2num == 10) {
                                                            splits++;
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
                            } else {
                                if (num < 9) {
                                    Cursor p = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=" + frame + " AND frame_part=1", null, null);
                                    if (p != null && p.moveToFirst()) {
                                        do {
                                            if (up.contains(p.getLong(0)))
                                                up.remove(p.getLong(0));
                                        } while (p.moveToNext());

                                        if (checkAdjacency(up)) {
                                            count++;
                                            Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "frame_number=" + frame + " AND game_id=" + gameID, null, null);
                                            if (p2 != null && p2.moveToFirst()) {
                                                if (p2.getInt(0) + num == 10) {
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
                    } while (n.moveToNext());
                }
                n.close();
            }
            // The percent is computed only when at least one split leave was found.
            if (count > 0)
                split = (splits / count) * 100.0;
        }
        DecimalFormat df = new DecimalFormat("#.##");
        String s = String.valueOf((int) splits) + "/" + String.valueOf((int) count) + "         " + df.format(split);
        return s;
    }

    /**
     * Computes split leaves per chance. The numerator counts leaves that match the splits table;
     * the denominator counts frames plus the extra tenth-frame balls. Frames 1 to 9 each add one
     * chance, and each game's tenth adds one base chance plus more according to its balls. Unlike
     * getSplit, conversion is not checked. For example, 2 splits in 11 chances give "2/11
     * 18.18".
     */
    private String getSplitPercent() {
        double count = 0;
        double splits = 0;
        double split = 0;
        long frame;
        boolean through = false;
        long part;
        // gameList has method scope, but only one branch runs per call, so it starts empty for
        // whichever branch runs.
        ArrayList<Long> gameList = new ArrayList<Long>();

        long gameID;
        int num;

        if (getActivity() != null) {
            Context context = getActivity();
            if (type == 0) {
                // Get All Frames for Bowler
                Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id", "part"}, "bowler_id=?", new String[]{String.valueOf(bowlerID)}, null);
                if (n != null && n.moveToFirst()) {
                    do {
                        gameID = n.getLong(1);
                        frame = n.getLong(0);
                        part = n.getInt(2);
                        Cursor f = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "game_id=? AND frame_number=?", new String[]{String.valueOf(gameID), String.valueOf(frame)}, null);

                        if (f != null && f.moveToFirst()) {
                            num = f.getInt(0);
                            // Initialize Pins for Current Frame
                            ArrayList<Long> up = new ArrayList<Long>();
                            up.add(1L);
                            up.add(2L);
                            up.add(3L);
                            up.add(4L);
                            up.add(5L);
                            up.add(6L);
                            up.add(7L);
                            up.add(8L);
                            up.add(9L);
                            up.add(10L);

                            if (frame == 10) {
                                // Count Each Part of 10th Frame as 1 Entry
                                if (!through)
                                    if (!gameList.contains(gameID)) {
                                        gameList.add(gameID);
                                        through = true;
                                        // The game is marked done and its base chance counted
                                        // before part is checked. A part 3 row met first therefore
                                        // still adds one chance, but no pin or ball checks.
                                        count = count + 1;

                                        if (part != 3) {
                                            // For a first ball below 9, the leave is checked
                                            // first. Then a spare with a recorded fill ball (a
                                            // part 3 name row) adds a chance for that ball.
                                            if (num < 9) {
                                                // Get Single Part Pin Record If Applicable
                                                Cursor pins1 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=10 AND frame_part=1", null, null);
                                                if (pins1 != null && pins1.moveToFirst()) {
                                                    do {
                                                        if (up.contains(pins1.getLong(0)))
                                                            up.remove(pins1.getLong(0));
                                                    } while (pins1.moveToNext());

                                                    // Check pins after one throw
                                                    if (checkAdjacency(up))
                                                        splits++;
                                                }
                                                pins1.close();

                                                // Check Part Values If Spare
                                                Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "game_id=" + gameID + " AND frame_number=10", null, null);
                                                if (p2 != null && p2.moveToFirst()) {
                                                    // For example, 6 then 4 with a part 3 row gives 2
                                                    // tenth-frame chances.
                                                    if (p2.getInt(0) + num == 10) {
                                                        Cursor n2 = context.getContentResolver().query(Games.NAMES_URI, new String[]{"game_id"}, "bowler_id=? AND game_id=? AND frame_number=? AND part=?", new String[]{String.valueOf(bowlerID), String.valueOf(gameID), "10", "3"}, null);
                                                        if (n2 != null && n2.moveToFirst())
                                                            count = count + 1;
                                                        n2.close();
                                                    }
                                                }
                                                p2.close();
                                            } else if (num == 10) {
                                                // A strike gives the second ball a fresh rack, which
                                                // is one more chance.
                                                count = count + 1;
                                                Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "game_id=" + gameID + " AND frame_number=10", null, null);
                                                if (p2 != null && p2.moveToFirst()) {

                                                    // After a strike, a second ball below 9 has its
                                                    // leave taken from the frame_part 2 pins, and that
                                                    // leave may add a split.
                                                    if (p2.getInt(0) < 9) {
                                                        // Check Pin Record After First Throw if Applicable
                                                        Cursor pins2 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=10 AND frame_part=2", null, null);
                                                        if (pins2 != null && pins2.moveToFirst()) {
                                                            do {
                                                                if (up.contains(pins2.getLong(0)))
                                                                    up.remove(pins2.getLong(0));
                                                            } while (pins2.moveToNext());

                                                            // Check pins after one throw
                                                            if (checkAdjacency(up))
                                                                splits++;
                                                        }
                                                        pins2.close();
                                                    } else if (p2.getInt(0) == 10) {
                                                        // After two strikes, the third ball faces a fresh
                                                        // rack and counts when a part 3 name row exists.
                                                        Cursor n2 = context.getContentResolver().query(Games.NAMES_URI, new String[]{"game_id"}, "bowler_id=? AND game_id=? AND frame_number=? AND part=?", new String[]{String.valueOf(bowlerID), String.valueOf(gameID), "10", "3"}, null);
                                                        if (n2 != null && n2.moveToFirst())
                                                            count = count + 1;
                                                        n2.close();
                                                    }
                                                }
                                                p2.close();
                                            } else {
                                                // A first ball of exactly 9 adds a second chance
                                                // here without a pin check, for 2 tenth-frame
                                                // chances in all.
                                                count = count + 1;
                                            }
                                        }
                                    }
                            } else {
                                // Each frame 1 to 9 row with a PART1 row is a chance, strikes
                                // included, and clears through.
                                count = count + 1;
                                through = false;
                                // Only first balls below 9 can leave a split. Removing the knocked
                                // pins from the full rack leaves the standing set to check.
                                if (num < 9) {
                                    // Get Pin Records After First Throw
                                    Cursor p = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=" + frame + " AND frame_part=1", null, null);
                                    if (p != null && p.moveToFirst()) {
                                        do {
                                            if (up.contains(p.getLong(0)))
                                                up.remove(p.getLong(0));
                                        } while (p.moveToNext());

                                        // Check Pins after one throw
                                        if (checkAdjacency(up))
                                            splits++;
                                    }
                                    p.close();
                                }
                            }
                        }
                        f.close();
                    } while (n.moveToNext());
                }
                n.close();
            } else {
                // Get All Frames for Bowler
                Cursor n = context.getContentResolver().query(Games.NAMES_URI, new String[]{"frame_number", "game_id"}, "bowler_id=? AND season=?", new String[]{String.valueOf(bowlerID), String.valueOf(type)}, null);

                // Season branch: there is no part column, so all tenth-frame rules run for the
                // first tenth row met per game.
                if (n != null && n.moveToFirst()) {
                    do {
                        gameID = n.getLong(1);
                        frame = n.getLong(0);
                        Cursor f = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, "game_id=? AND frame_number=?", new String[]{String.valueOf(gameID), String.valueOf(frame)}, null);
                        if (f != null && f.moveToFirst()) {
                            num = f.getInt(0);
                            // Initialize Pins for Current Frame
                            ArrayList<Long> up = new ArrayList<Long>();
                            up.add(1L);
                            up.add(2L);
                            up.add(3L);
                            up.add(4L);
                            up.add(5L);
                            up.add(6L);
                            up.add(7L);
                            up.add(8L);
                            up.add(9L);
                            up.add(10L);
                            if (frame == 10) {
                                // Only count each part of 10th frame as 1 entry
                                if (!through)
                                    if (!gameList.contains(gameID)) {
                                        gameList.add(gameID);
                                        through = true;
                                        count = count + 1;
                                        // Get Single Part Pin Record If Applicable
                                        if (num < 9) {
                                            Cursor pins1 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=10 AND frame_part=1", null, null);
                                            if (pins1 != null && pins1.moveToFirst()) {
                                                do {
                                                    if (up.contains(pins1.getLong(0)))
                                                        up.remove(pins1.getLong(0));
                                                } while (pins1.moveToNext());

                                                // Check pins after one throw
                                                if (checkAdjacency(up))
                                                    splits++;
                                            }
                                            pins1.close();
                                            // Check Part Values If Spare
                                            Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "game_id=" + gameID + " AND frame_number=10", null, null);
                                            if (p2 != null && p2.moveToFirst()) {
                                                if (p2.getInt(0) + num == 10) {
                                                    Cursor n2 = context.getContentResolver().query(Games.NAMES_URI, new String[]{"game_id"}, "bowler_id=? AND game_id=? AND frame_number=? AND part=?", new String[]{String.valueOf(bowlerID), String.valueOf(gameID), "10", "3"}, null);
                                                    if (n2 != null && n2.moveToFirst()) {
                                                        count = count + 1;
                                                    }
                                                    n2.close();
                                                }
                                            }
                                            p2.close();

                                        } else if (num == 10) {
                                            count = count + 1;

                                            Cursor p2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, "game_id=" + gameID + " AND frame_number=10", null, null);
                                            if (p2 != null && p2.moveToFirst()) {

                                                if (p2.getInt(0) < 9) {
                                                    // Check Pin Record After First Throw if Applicable
                                                    Cursor pins2 = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=10 AND frame_part=2", null, null);
                                                    if (pins2 != null && pins2.moveToFirst()) {
                                                        do {
                                                            if (up.contains(pins2.getLong(0)))
                                                                up.remove(pins2.getLong(0));
                                                        } while (pins2.moveToNext());

                                                        // Check pins after one throw
                                                        if (checkAdjacency(up))
                                                            splits++;
                                                    }
                                                    pins2.close();
                                                } else if (p2.getInt(0) == 10) {
                                                    Cursor n2 = context.getContentResolver().query(Games.NAMES_URI, new String[]{"game_id"}, "bowler_id=? AND game_id=? AND frame_number=? AND part=?", new String[]{String.valueOf(bowlerID), String.valueOf(gameID), "10", "3"}, null);
                                                    if (n2 != null && n2.moveToFirst()) {
                                                        count = count + 1;
                                                    }
                                                    n2.close();
                                                }
                                            }
                                            p2.close();
                                        } else {
                                            count = count + 1;
                                        }
                                    }
                            } else {
                                count = count + 1;
                                through = false;
                                if (num < 9) {
                                    // Get Pin Records After First Throw
                                    Cursor p = context.getContentResolver().query(Games.PINS_URI, new String[]{"pin"}, "game_id=" + gameID + " AND frame_number=" + frame + " AND frame_part=1", null, null);
                                    if (p != null && p.moveToFirst()) {
                                        do {
                                            if (up.contains(p.getLong(0)))
                                                up.remove(p.getLong(0));
                                        } while (p.moveToNext());

                                        // Check pins after one throw
                                        if (checkAdjacency(up))
                                            splits++;

                                    }
                                    p.close();
                                }
                            }
                        }
                        f.close();
                    } while (n.moveToNext());
                }
                n.close();
            }
            // count includes strike frames, so frequent strikes lower the rate; for example, 1
            // split in 12 chances gives 8.33.
            if (count > 0)
                split = (splits / count) * 100.0;
        }
        DecimalFormat df = new DecimalFormat("#.##");
        String s = String.valueOf((int) splits) + "/" + String.valueOf((int) count) + "         " + df.format(split);
        return s;
    }

    /**
     * Returns true when the standing pins in pinsUp exactly match a row of the splits table. Each
     * pin 1 to 10 becomes a 0/1 flag, and all ten flags must match, so an extra or missing
     * standing pin gives no match. Values outside 1 to 10 in the list are ignored. Returns false
     * when the fragment is detached. Example: [7, 10] queries pin_seven=1 and pin_ten=1, with the
     * other eight flags 0.
     */
    private Boolean checkAdjacency(ArrayList<Long> pinsUp) {
        // Initialize Pin Up Values
        boolean isSplit;
        // Each flag is 1 when that pin is standing and 0 otherwise, and all ten flags go into the
        // query.
        int onePin = 0, twoPin = 0, threePin = 0, fourPin = 0, fivePin = 0, sixPin = 0, sevenPin = 0, eightPin = 0, ninePin = 0, tenPin = 0;

        // Long.parseLong gives a long that is boxed to Long, which matches the Long elements; an
        // Integer would never be found.
        if (pinsUp.contains(Long.parseLong("1")))
            onePin = 1;
        if (pinsUp.contains(Long.parseLong("2")))
            twoPin = 1;
        if (pinsUp.contains(Long.parseLong("3")))
            threePin = 1;
        if (pinsUp.contains(Long.parseLong("4")))
            fourPin = 1;
        if (pinsUp.contains(Long.parseLong("5")))
            fivePin = 1;
        if (pinsUp.contains(Long.parseLong("6")))
            sixPin = 1;
        if (pinsUp.contains(Long.parseLong("7")))
            sevenPin = 1;
        if (pinsUp.contains(Long.parseLong("8")))
            eightPin = 1;
        if (pinsUp.contains(Long.parseLong("9")))
            ninePin = 1;
        if (pinsUp.contains(Long.parseLong("10")))
            tenPin = 1;
        // A detached fragment skips the query and reports no split, so callers then treat the
        // leave as not a split.
        if (getActivity() != null) {
            Context context = getActivity();
            // Check if Pin Values match a split in the splits table
            Cursor c = context.getContentResolver().query(Games.SPLITS_URI, new String[]{"_id"}, "pin_one=" + onePin + " AND pin_two=" + twoPin + " AND pin_three=" + threePin + " AND pin_four=" + fourPin + " AND pin_five=" + fivePin + " AND pin_six=" + sixPin + " AND pin_seven=" + sevenPin + " AND pin_eight=" + eightPin + " AND pin_nine=" + ninePin + " AND pin_ten=" + tenPin, null, null);
            // Any matching row makes the leave a split, and the cursor is closed on both paths
            // before the result is returned.
            if (c.moveToFirst() && c != null) {
                c.close();
                isSplit = true;
            } else {
                c.close();
                isSplit = false;
            }
        } else {
            isSplit = false;
        }
        return isSplit;
    }

    /**
     * Computes the share of recorded throws marked accurate. The bowler's Accuracy rows, per
     * season when type is not 0, form the denominator, and those with is_accurate equal to 1 form
     * the numerator. For example, 45 of 60 give "45/60         75", and no rows give "0/0
     * 0".
     */
    private String getAccuracy() {
        double accuracy = 0;
        int throwCount = 0;
        double accurateCount = 0;

        if (getActivity() != null) {
            Context context = getActivity();
            if (type == 0) {
                // Get All Throws for Bowler
                Cursor n = context.getContentResolver().query(Accuracy.CONTENT_URI, new String[]{"is_accurate"}, "bowler_id=?", new String[]{String.valueOf(bowlerID)}, null);
                if (n != null && n.moveToFirst()) {
                    // throwCount is the number of rows; any is_accurate value other than 1 counts
                    // as not accurate.
                    throwCount = n.getCount();
                    // Get Accurate Throw Count for Bowler
                    do {
                        if (n.getInt(0) == 1)
                            accurateCount = accurateCount + 1;
                    } while (n.moveToNext());
                }
                n.close();
            } else {
                // Season branch: the same count with season passed as a selection argument.
                Cursor n = context.getContentResolver().query(Accuracy.CONTENT_URI, new String[]{"is_accurate"}, "bowler_id=? AND season=?", new String[]{String.valueOf(bowlerID), String.valueOf(type)}, null);
                if (n != null && n.moveToFirst()) {
                    throwCount = n.getCount();
                    do {
                        // Get Accurate Throw Count for Bowler
                        if (n.getInt(0) == 1)
                            accurateCount = accurateCount + 1;
                    } while (n.moveToNext());
                }
                n.close();
            }
            // Get Accuracy Percent
            if (throwCount > 0)
                accuracy = (accurateCount / throwCount) * 100.0;
        }
        DecimalFormat df = new DecimalFormat("#.##");
        // throwCount is already an int, so only accurateCount is cast for the fraction.
        String s = String.valueOf((int) accurateCount) + "/" + String.valueOf(throwCount) + "         " + df.format(accuracy);
        return s;
    }

    /**
     * Cancels a task that has not been cancelled yet, interrupting its worker thread, and hides
     * the progress bar. A cancelled AsyncTask does not call onPostExecute, so the views are not
     * written after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel AsyncTask For Background Thread
        if (mCalc != null && !mCalc.isCancelled()) {
            mCalc.cancel(true);

            // progress is null when onCreateView failed before binding it.
            if (progress != null)
                progress.setVisibility(ProgressBar.GONE);
        }
    }

    /**
     * Only forwards to the superclass; the statistics are not reloaded on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs the fourteen get methods off the UI thread and hands their texts back to it. Index i of
     * the result array feeds the i-th view in the field declaration.
     */
    private class Calculations extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            // The array has one slot per result view, and every slot starts as null.
            String[] results = new String[14];
            // One try covers every call, so an exception in one get method also leaves every later
            // slot null, while the earlier results are kept.
            try {
                // The calls run one after another on the same worker thread, and each issues its
                // own provider queries. getSpareWithoutSplits, getMultiPinWithoutSplit, getSplit
                // and getSplitPercent also call checkAdjacency for each frame they judge.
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
            } catch (Exception e) {
                // Results not computed stay null
            }
            return results;
        }

        /**
         * Runs on the UI thread after doInBackground finishes, and only when the task was not
         * cancelled.
         */
        @Override
        protected void onPostExecute(String[] results) {
            // The progress bar is hidden before the texts are set, in the same UI-thread pass.
            progress.setVisibility(ProgressBar.GONE);
            average.setText(results[0]);
            highGame.setText(results[1]);
            highSeries.setText(results[2]);
            // From index 3 on, each result already reads "x/y         p", and only the percent
            // sign is added; for example, "6/11         54.55" becomes "6/11         54.55%".
            pocketPercent.setText(results[3] + "%");
            strikePercent.setText(results[4] + "%");
            pocketStrike.setText(results[5] + "%");
            spareConversion.setText(results[6] + "%");
            spareConvWithoutSplit.setText(results[7] + "%");
            singlePinConversion.setText(results[8] + "%");
            multiPin.setText(results[9] + "%");
            multiPinSplit.setText(results[10] + "%");
            split.setText(results[11] + "%");
            splitPercent.setText(results[12] + "%");
            accuracy.setText(results[13] + "%");
        }
    }

}
