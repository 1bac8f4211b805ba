/*
 * Fills one row per game with a mark for each of the ten frames and a total. It takes the row's
 * _id and queries the games provider for that game's strikes, spares, tenth-frame ball counts and
 * frame totals. Frames one to nine come from the lists of strike and spare frame numbers. The
 * tenth frame is built from the three part queries into three marks, and the total is the
 * frame_total stored for frame 10. Every lookup is its own provider query run inside bindView, so
 * each bound row issues six queries.
 */
package com.daldelor.bowling.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

import com.daldelor.bowling.R;
import com.daldelor.bowling.providers.Games;

import java.util.ArrayList;

/**
 * Adapter used to display the frame marks and total of each game
 */
public class GameRowAdapter extends SimpleCursorAdapter{

    Context context;

    public GameRowAdapter(Context context, int textViewResourceId, Cursor c, String[] from,
                          int[] to) {
        super(context, textViewResourceId, c, from, to, 0);
        this.context = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // The game's id; every selection below filters on it.
        String gameID = cursor.getString(cursor.getColumnIndex("_id"));

        String[] projectionStrike = {"_id", "frame_number"};
        String selectionStrike = "game_id" + "=" + gameID;
        Cursor cStrike = context.getContentResolver().query(Games.STRIKES_URI, projectionStrike, selectionStrike, null, null);

        String[] projectionSpare = {"_id", "frame_number"};
        String selectionSpare = "game_id" + "=" + gameID;
        Cursor cSpare = context.getContentResolver().query(Games.SPARES_URI, projectionSpare, selectionSpare, null, null);

        // Frame numbers are kept as the strings the cursor returns, so the checks below compare
        // against the text "1" to "9".
        ArrayList<String> strikeList = new ArrayList<String>();
        ArrayList<String> spareList = new ArrayList<String>();


        if(cStrike.moveToFirst() && cStrike != null){

            do{
                String frame = cStrike.getString(cStrike.getColumnIndex("frame_number"));
                strikeList.add(frame);
            }while(cStrike.moveToNext());

        }

        if(cSpare.moveToFirst() && cSpare != null){

            do{
                String frame = cSpare.getString(cSpare.getColumnIndex("frame_number"));
                spareList.add(frame);
            }while(cSpare.moveToNext());

        }

        cStrike.close();
        cSpare.close();

        // Frames one to nine follow one rule: X if the frame is in the strike list, / if it is
        // only in the spare list, and - otherwise. A frame in both lists shows X because the
        // strike check comes first.
        RobotoThinTextView tv1 = (RobotoThinTextView)view.findViewById(R.id.one_tv);

        if(strikeList.contains("1")){
            tv1.setText("X");
        }else if(spareList.contains("1")){
            tv1.setText("/");
        }else{
            tv1.setText("-");
        }

        RobotoThinTextView tv2 = (RobotoThinTextView)view.findViewById(R.id.two_tv);

        if(strikeList.contains("2")){
            tv2.setText("X");
        }else if(spareList.contains("2")){
            tv2.setText("/");
        }else{
            tv2.setText("-");
        }

        RobotoThinTextView tv3 = (RobotoThinTextView)view.findViewById(R.id.three_tv);


        if(strikeList.contains("3")){
            tv3.setText("X");
        }else if(spareList.contains("3")){
            tv3.setText("/");
        }else{
            tv3.setText("-");
        }

        RobotoThinTextView tv4 = (RobotoThinTextView)view.findViewById(R.id.four_tv);


        if(strikeList.contains("4")){
            tv4.setText("X");
        }else if(spareList.contains("4")){
            tv4.setText("/");
        }else{
            tv4.setText("-");
        }

        RobotoThinTextView tv5 = (RobotoThinTextView)view.findViewById(R.id.five_tv);


        if(strikeList.contains("5")){
            tv5.setText("X");
        }else if(spareList.contains("5")){
            tv5.setText("/");
        }else{
            tv5.setText("-");
        }

        RobotoThinTextView tv6 = (RobotoThinTextView)view.findViewById(R.id.six_tv);

        if(strikeList.contains("6")){
            tv6.setText("X");
        }else if(spareList.contains("6")){
            tv6.setText("/");
        }else{
            tv6.setText("-");
        }

        RobotoThinTextView tv7 = (RobotoThinTextView)view.findViewById(R.id.seven_tv);

        if(strikeList.contains("7")){
            tv7.setText("X");
        }else if(spareList.contains("7")){
            tv7.setText("/");
        }else{
            tv7.setText("-");
        }

        RobotoThinTextView tv8 = (RobotoThinTextView)view.findViewById(R.id.eight_tv);

        if(strikeList.contains("8")){
            tv8.setText("X");
        }else if(spareList.contains("8")){
            tv8.setText("/");
        }else{
            tv8.setText("-");
        }

        RobotoThinTextView tv9 = (RobotoThinTextView)view.findViewById(R.id.nine_tv);

        if(strikeList.contains("9")){
            tv9.setText("X");
        }else if(spareList.contains("9")){
            tv9.setText("/");
        }else{
            tv9.setText("-");
        }

        RobotoThinTextView tv10 = (RobotoThinTextView)view.findViewById(R.id.ten_tv);

        String selection1 = "game_id" + "=" + gameID + " AND " +
                "frame_number" + "=" + 10;

        // The first two parts are filtered to frame 10. The third is filtered by game only, so its
        // first row is used.
        Cursor cPrt1 = context.getContentResolver().query(Games.PART1_URI, new String[]{"part_number"}, selection1, null, null);

        String selection2 = "game_id" + "=" + gameID + " AND " +
                "frame_number" + "=" + 10;

        Cursor cPrt2 = context.getContentResolver().query(Games.PART2_URI, new String[]{"part_number"}, selection2, null, null);


        String selection3 = "game_id" + "=" + gameID;
        Cursor cPrt3 = context.getContentResolver().query(Games.PART3_URI, new String[]{"part_number"}, selection3, null, null);


        // The tenth-frame text is set only when all three queries return a row; otherwise tv10 is
        // left unchanged.
        if(cPrt1 != null && cPrt1.moveToFirst() && cPrt2 != null && cPrt2.moveToFirst() && cPrt3 != null && cPrt3.moveToFirst()){
            String part1, part2 = " ", part3 = " ";
            // First mark: X for a 10, / when the first two balls sum to 10, - otherwise. For
            // example, 7 then 3 gives /, and 4 then 3 gives -.
            int temp = cPrt1.getInt(0);

            if(temp == 10){
                part1 = "X";
            }else if(temp + Integer.parseInt(cPrt2.getString(0)) == 10){
                part1 = "/";
            }else{
                part1 = "-";
            }

            // The second mark is computed only after an X or a /; otherwise it keeps its blank
            // default.
            if(!part1.equals("-")){
                temp = cPrt2.getInt(0);

                // After a spare (e.g. 0 then 10) the mark is already shown in the first slot, so the
                // second slot stays blank. A strike then 0 shows "-".
                if(temp == 10 && Integer.parseInt(cPrt1.getString(0)) > 0){
                    part2 = "X";
                }else if(Integer.parseInt(cPrt1.getString(0)) < 10 &&
                        Integer.parseInt(cPrt1.getString(0)) + Integer.parseInt(cPrt2.getString(0)) == 10){
                    part2 = " ";
                }else{
                    part2 = "-";
                }
            }

            if(part1.equals("-") && part2.equals("-")){

            }else{
                temp = cPrt3.getInt(0);

                // Third mark: X for 10 after a nonzero second ball, / when a first-ball strike is
                // followed by a second and third ball that make 10 and the second wasn't 10, and -
                // otherwise. For example, 10, 10, 10 reads "X X X"; after a spare the third ball
                // is at a fresh rack, so 3, 7, 3 reads "/   -".
                if(temp == 10 && Integer.parseInt(cPrt2.getString(0)) > 0){
                    part3 = "X";
                }else if(Integer.parseInt(cPrt2.getString(0))+Integer.parseInt(cPrt3.getString(0)) == 10 &&
                        Integer.parseInt(cPrt1.getString(0)) == 10 && Integer.parseInt(cPrt2.getString(0)) != 10){
                    part3 = "/";
                }else{
                    part3 = "-";
                }
            }

            // The three marks are joined with single spaces. For example, 10, 10, 0 gives X, then
            // X, then - (the second ball was 10), so the text reads "X X -".
            tv10.setText(part1+" "+part2+" "+part3);
        }

        cPrt1.close();
        cPrt2.close();
        cPrt3.close();

        RobotoThinTextView totalTV = (RobotoThinTextView)view.findViewById(R.id.row_total_tv);
        String selectionTotal = "game_id" + "=" + gameID + " AND " +
                "frame_number" + "=" + "10";
        // Shows frame 10's frame_total; with no row, the total view is left unchanged.
        Cursor totalCursor = context.getContentResolver().query(Games.TOTALS_URI, new String[]{"frame_total"}, selectionTotal, null, null);

        if(totalCursor != null && totalCursor.moveToFirst()){
            totalTV.setText(totalCursor.getString(0));
        }
        if(totalCursor != null){
            totalCursor.close();
        }

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return ViewGroup.inflate(context, R.layout.game_info_list_row, null);
    }
}
