/*
 * Binds one ball per list row: it reads the ball id from column 1 of the row cursor, queries the
 * balls provider for that id and writes the returned name into the row's text view.
 */
package com.daldelor.bowling.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.daldelor.bowling.R;
import com.daldelor.bowling.providers.Balls;

/**
 * Adapter used to display the balls
 */
public class BallCursorAdapter extends SimpleCursorAdapter {

    Context context;
    public BallCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to, 0);
        this.context = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Column 1 must hold a ball id, which becomes an _id filter; id 4, for example, gives the
        // selection _id=4.
        int ball = cursor.getInt(1);
        String projection[] = {"ball"};
        String selection = "_id" + "=" + ball;
        Cursor c = context.getContentResolver().query(Balls.CONTENT_URI, projection,
                selection, null, null);

        // When no ball matches, the row's text view is left unchanged.
        if(c != null && c.moveToFirst()) {

            TextView ballName = (TextView) view.findViewById(R.id.bListTextView);
            ballName.setText(c.getString(0));

        }
        c.close();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return ViewGroup.inflate(context, R.layout.ball_row_layout, null);
    }
}
