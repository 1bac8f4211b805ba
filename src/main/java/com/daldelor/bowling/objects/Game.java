/*
 * Creates a new game record or loads an existing one through content providers, and reports back
 * through an OnGameCallbacks listener. The database work runs on AsyncTasks. startNewGame stores
 * the ids, then StartNewGame inserts the games row, takes its generated id and seeds the per-frame
 * name, ball, total, pocket and accuracy rows that scoring later updates. loadGame reads either
 * the row for gameId or the latest row for the bowler and team into the fields. The listener must
 * be set before either task reaches onPostExecute, because both call it directly; the fields are
 * written on the worker thread and read from those callbacks.
 */
package com.daldelor.bowling.objects;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.daldelor.bowling.providers.Accuracy;
import com.daldelor.bowling.providers.BowlersDB;
import com.daldelor.bowling.providers.Games;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Game {

    /**
     * These are the values stored in the game_type column; StartNewGame compares only against
     * BAKER_GAME, so any other value gets the one-bowler seeding.
     */
    public static int INDIVIDUAL_GAME = 1;
    public static int TEAM_GAME = 2;
    public static int BAKER_GAME = 3;

    /**
     * Zero until a game is created or loaded; LoadGame treats a value above zero as an existing
     * game id to look up.
     */
    private long gameId;
    private long bowlerId;
    private long tournamentId;
    private long teamId;
    private int gameType;
    /**
     * Day precision only, since it is saved and parsed as MM/dd/yyyy text.
     */
    private Date gameDate;
    /**
     * Set only by LoadGame; new games take their season from the selected_season preference
     * instead.
     */
    private long seasonId;
    private long teamGameId;

    Context mContext;

    OnGameCallbacks listener;

    ArrayList<Long> bakerBowlers = new ArrayList<Long>();
    SharedPreferences pref;

    public Game(Context con){
        mContext = con;
        pref = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * Use with loadGame to reopen one specific game.
     */
    public Game(Context con, long gameId){
        mContext = con;
        this.gameId = gameId;
        pref = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    /**
     * Use with loadGame: gameId stays 0, so LoadGame falls back to the latest game of this bowler
     * on this team.
     */
    public Game(Context con, long bowlerId, long teamId){
        mContext = con;
        this.bowlerId = bowlerId;
        this.teamId = teamId;
        pref = PreferenceManager.getDefaultSharedPreferences(mContext);

    }

    public int getGameType(){
        return this.gameType;
    }

    public long getGameID(){
        return gameId;
    }

    public long getTournamentId(){
        return tournamentId;
    }

    public long getTeamId(){
        return teamId;
    }

    public long getSeasonId(){
        return seasonId;
    }

    /**
     * Fields are set before the task runs so that doInBackground and the listener see them;
     * bakerBowlers matters only for BAKER_GAME and is handed to the task rather than stored.
     */
    public void startNewGame(long tournamentId, ArrayList<Long> bakerBowlers, long bowlerId, long teamId, int gameType, long teamGameId){
        this.tournamentId = tournamentId;
        this.bowlerId = bowlerId;
        this.teamId = teamId;
        this.gameType = gameType;
        this.teamGameId = teamGameId;

        new StartNewGame(bakerBowlers).execute();
    }

    public void setOnGameCallbacksListener(OnGameCallbacks listener){
        this.listener = listener;
    }

    public void loadGame(){
        new LoadGame().execute();
    }

    /**
     * The order of the baker list decides which frames each bowler takes.
     */
    private class StartNewGame extends AsyncTask<Void,Void,Void>{

        ArrayList<Long> bakerList = new ArrayList<Long>();

        public StartNewGame(ArrayList<Long> bakerList){
            this.bakerList = bakerList;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Calendar cal = Calendar.getInstance();
            // Stored as a date string without time, so two games on one day share the same
            // timestamp.
            gameDate = new Date(cal.getTimeInMillis());

            DateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            String newDate = df.format(gameDate);

            ContentValues values = new ContentValues();
            values.put("bowler_id", bowlerId);
            values.put("team_id", teamId);
            values.put("team_game", teamGameId);
            values.put("timestamp", newDate);
            // Season comes from the selected_season preference and defaults to 1 when none has
            // been chosen; every seeded row repeats this lookup.
            values.put("season", pref.getLong("selected_season",1));
            values.put("tournament_id", tournamentId);
            values.put("game_type", gameType);
            Uri uri = mContext.getContentResolver().insert(Games.GAMES_URI, values);
            // The provider returns the new row's URI, and its trailing id becomes gameId; every
            // seeded row below references it, so this insert must come first.
            gameId = ContentUris.parseId(uri);

            if(gameType == BAKER_GAME){

                // Each baker bowler covers two frames five apart. With five bowlers, index 0 gets
                // frames 1 and 6 and index 4 gets frames 5 and 10.
                for(int j = 0; j<bakerList.size();j++){

                    int frameNumber1 = j+1;
                    int frameNumber2 = j+6;

                    // The bowler's first and last names are joined into the name stored on the
                    // frame row; if the id has no bowler row, nothing is inserted for that frame.
                    Cursor cName = mContext.getContentResolver().query(BowlersDB.CONTENT_URI, new String[]{"first","last"}, "_id=?", new String[]{String.valueOf(bakerList.get(j))}, null);
                    if(cName!=null){
                        if(cName.moveToFirst()){
                            String name = cName.getString(0)+" "+cName.getString(1);

                            values.clear();
                            values.put("frame_number",frameNumber1);
                            values.put("game_id",gameId);
                            values.put("name",name);
                            values.put("part",0);
                            values.put("bowler_id",bakerList.get(j));
                            values.put("team_id", teamId);
                            values.put("tournament_id", tournamentId);
                            values.put("season", pref.getLong("selected_season", 1));
                            mContext.getContentResolver().insert(Games.NAMES_URI, values);

                            values.clear();
                            values.put("bowler_id",bakerList.get(j));
                            values.put("frame_number",frameNumber1);
                            values.put("game_id",gameId);
                            values.put("team_id",teamId);
                            values.put("tournament_id",tournamentId);
                            values.put("pocket_num",0);
                            values.put("part",0);
                            values.put("season", pref.getLong("selected_season", 1));
                            mContext.getContentResolver().insert(Games.POCKETS_URI, values);

                            ContentValues v = new ContentValues();
                            v.put("frame",frameNumber1);
                            v.put("bowler_id",bakerList.get(j));
                            v.put("team_id",teamId);
                            v.put("tournament",tournamentId);
                            v.put("game_id",gameId);
                            v.put("is_accurate",0);
                            v.put("season", pref.getLong("selected_season", 1));
                            v.put("part",1);
                            mContext.getContentResolver().insert(Accuracy.CONTENT_URI,v);

                        }

                    }
                    cName.close();



                    // The same name lookup is repeated for the bowler's second frame.
                    cName = mContext.getContentResolver().query(BowlersDB.CONTENT_URI, new String[]{"first","last"}, "_id=?", new String[]{String.valueOf(bakerList.get(j))}, null);
                    if(cName!=null){
                        if(cName.moveToFirst()){
                            String name = cName.getString(0)+" "+cName.getString(1);

                            values.clear();
                            values.put("frame_number",frameNumber2);
                            values.put("game_id",gameId);
                            values.put("name",name);
                            values.put("part",0);
                            values.put("bowler_id",bakerList.get(j));
                            values.put("team_id", teamId);
                            values.put("tournament_id", tournamentId);
                            values.put("season", pref.getLong("selected_season", 1));
                            mContext.getContentResolver().insert(Games.NAMES_URI, values);

                            ContentValues v = new ContentValues();
                            v.put("frame",frameNumber2);
                            v.put("bowler_id",bakerList.get(j));
                            v.put("team_id",teamId);
                            v.put("tournament",tournamentId);
                            v.put("game_id",gameId);
                            v.put("is_accurate",0);
                            v.put("part",1);
                            v.put("season", pref.getLong("selected_season", 1));
                            mContext.getContentResolver().insert(Accuracy.CONTENT_URI,v);

                            values.clear();
                            values.put("bowler_id",bakerList.get(j));
                            values.put("frame_number",frameNumber2);
                            values.put("game_id",gameId);
                            values.put("team_id",teamId);
                            values.put("tournament_id",tournamentId);
                            values.put("pocket_num",0);
                            // Only frame 10 marks its pocket row with part 1; every other frame
                            // uses part 0.
                            if(frameNumber2 == 10){
                                values.put("part",1);
                            }else{
                                values.put("part",0);
                            }
                            values.put("season", pref.getLong("selected_season", 1));
                            mContext.getContentResolver().insert(Games.POCKETS_URI, values);

                        }
                        cName.close();
                    }

                }

                // Ball and total rows belong to the game, not to a bowler, so each of the ten
                // frames gets one row whatever the number of baker bowlers.
                for(int i = 0; i<10;i++){

                    int frameNumber = i+1;

                    values.clear();
                    values.put("frame_number",frameNumber);
                    values.put("part_number",0);
                    values.put("game_id",gameId);
                    mContext.getContentResolver().insert(Games.PART1_URI,values);

                    values.clear();
                    values.put("frame_number",frameNumber);
                    values.put("part_number",0);
                    values.put("game_id",gameId);
                    mContext.getContentResolver().insert(Games.PART2_URI,values);

                    values.clear();
                    values.put("frame_number",frameNumber);
                    // frame_total starts as the string "0"; Scores.calculateFrame later overwrites
                    // it, matching on frame_number and game_id.
                    values.put("frame_total","0");
                    values.put("game_id",gameId);
                    mContext.getContentResolver().insert(Games.TOTALS_URI,values);

                    values.clear();

                }
                // values was cleared at the end of the last loop pass, so the third-ball row holds
                // only game_id and part_number.
                values.put("game_id",gameId);
                values.put("part_number","0");
                mContext.getContentResolver().insert(Games.PART3_URI, values);

            }else{

                // Single-bowler games store the same joined name on all ten frame rows; this
                // cursor is closed only after the loop.
                Cursor cName = mContext.getContentResolver().query(BowlersDB.CONTENT_URI, new String[]{"first","last"}, "_id=?", new String[]{String.valueOf(bowlerId)}, null);
                cName.moveToFirst();
                String name = cName.getString(0)+" "+cName.getString(1);

                // Each frame gets a name row, first- and second-ball rows, a total row, a pocket
                // row and an accuracy row, all keyed by frame number and gameId.
                for(int i = 0; i<10;i++){
                    int frameNumber = i+1;

                    values.clear();
                    values.put("frame_number",frameNumber);
                    values.put("game_id",gameId);
                    values.put("name",name);
                    values.put("part",0);
                    values.put("bowler_id",bowlerId);
                    values.put("team_id", teamId);
                    values.put("tournament_id", tournamentId);
                    values.put("season", pref.getLong("selected_season", 1));
                    mContext.getContentResolver().insert(Games.NAMES_URI, values);

                    values.clear();
                    values.put("frame_number",frameNumber);
                    values.put("part_number",0);
                    values.put("game_id",gameId);
                    mContext.getContentResolver().insert(Games.PART1_URI,values);

                    values.clear();
                    values.put("frame_number",frameNumber);
                    values.put("part_number",0);
                    values.put("game_id",gameId);
                    mContext.getContentResolver().insert(Games.PART2_URI,values);

                    values.clear();
                    values.put("frame_number",frameNumber);
                    values.put("frame_total","0");
                    values.put("game_id",gameId);
                    mContext.getContentResolver().insert(Games.TOTALS_URI,values);

                    values.clear();
                    values.put("bowler_id", bowlerId);
                    values.put("frame_number",frameNumber);
                    values.put("game_id",gameId);
                    values.put("team_id",teamId);
                    values.put("tournament_id",tournamentId);
                    values.put("pocket_num",0);
                    if(frameNumber == 10){
                        values.put("part",1);
                    }else{
                        values.put("part",0);
                    }
                    values.put("season", pref.getLong("selected_season", 1));
                    mContext.getContentResolver().insert(Games.POCKETS_URI, values);
                    // Frame 10 also gets rows for its second and third balls, which PocketDialog updates.
                    for(int part = 2; frameNumber == 10 && part <= 3; part++){
                        // values still holds the frame 10 pocket row, so only part changes and the
                        // extra rows share its bowler, team, tournament and season.
                        values.put("part",part);
                        mContext.getContentResolver().insert(Games.POCKETS_URI, values);
                    }

                    values.clear();
                    // Accuracy rows use the column names frame and tournament rather than
                    // frame_number and tournament_id, so they are built in their own
                    // ContentValues.
                    ContentValues v = new ContentValues();
                    v.put("frame",frameNumber);
                    v.put("bowler_id",bowlerId);
                    v.put("team_id",teamId);
                    v.put("tournament",tournamentId);
                    v.put("game_id",gameId);
                    v.put("is_accurate",0);
                    v.put("part",1);
                    v.put("season", pref.getLong("selected_season", 1));
                    mContext.getContentResolver().insert(Accuracy.CONTENT_URI,v);
                }
                // values was cleared above, so the game's single third-ball row carries only
                // game_id and part_number.
                values.put("game_id",gameId);
                values.put("part_number","0");
                mContext.getContentResolver().insert(Games.PART3_URI, values);

                cName.close();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread once every row is inserted, so the listener can open the
            // game by getGameID.
            listener.onNewGameCreated(Game.this);
        }
    }

    /**
     * Fills the fields from one games row; the Boolean result tells onPostExecute which callback
     * to fire.
     */
    private class LoadGame extends AsyncTask<Void,Void,Boolean>{

        public LoadGame(){

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Cursor c;
            //load the game info game id must be set if game exists
            if (gameId > 0) {
                c = mContext.getContentResolver().query(Games.GAMES_URI, new String[]{"_id",
                        "bowler_id", "team_id", "tournament_id", "timestamp", "season", "team_game", "game_type"},
                        "_id=?", new String[]{String.valueOf(gameId)}, null);
            } else {
                //otherwise take the last game of this bowler and team
                c = mContext.getContentResolver().query(Games.GAMES_URI, new String[]{"_id",
                        "bowler_id", "team_id", "tournament_id", "timestamp", "season", "team_game", "game_type"}
                        , "bowler_id=? AND team_id=?"
                        , new String[]{String.valueOf(bowlerId), String.valueOf(teamId)}, null);
            }

            if (c != null) {
                // No sort order is passed, so moveToLast takes the final row in the provider's
                // returned order; with the id filter it is the matching row.
                if (c.moveToLast()) {//moves to last game in database
                    // This overwrites gameId, so a Game built from bowler and team ends up holding
                    // the id of the game it found.
                    gameId = c.getLong(c.getColumnIndex("_id"));
                    tournamentId = c.getLong(c.getColumnIndex("tournament_id"));
                    teamId = c.getLong(c.getColumnIndex("team_id"));
                    gameType = c.getInt(c.getColumnIndex("game_type"));
                    seasonId = c.getLong(c.getColumnIndex("season"));
                    teamGameId = c.getLong(c.getColumnIndex("team_game"));

                    // Parsed with the same pattern StartNewGame wrote. On a parse error the stack
                    // trace is printed and gameDate keeps its previous value.
                    DateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
                    try {
                        gameDate = df.parse(c.getString(c.getColumnIndex("timestamp")));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    c.close();
                    return true;
                }
                c.close();
            }


            return false;
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            super.onPostExecute(loaded);
            // true means a row was found and the fields are filled; false, which includes a null
            // cursor, asks the listener to dismiss its dialog instead.
            if(loaded){
                listener.onGameLoaded(Game.this);
            }else{
                listener.onDismissDialog();
            }
        }
    }

    /**
     * Implemented by the caller and set with setOnGameCallbacksListener; each method runs on the
     * main thread from a task's onPostExecute.
     */
    public interface OnGameCallbacks{
        public void onNewGameCreated(Game game);
        public void onGameLoaded(Game game);
        public void onDismissDialog();
    }

}
