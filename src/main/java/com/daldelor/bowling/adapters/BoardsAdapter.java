/*
 * Builds each cell of the lane boards grid from grid_layout and places its arrow by cell position
 * alone; getView never reads the list's Integer values.
 */
package com.daldelor.bowling.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daldelor.bowling.R;

import java.util.List;

/**
 * Adapter for the lane boards grid; shows an arrow at fixed positions with
 * a position dependent top margin
 */
public class BoardsAdapter extends ArrayAdapter<Integer>{

    Context context = null;

    public BoardsAdapter(Context context, int resource, int textViewResourceId, List<Integer> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
    }

    /**
     * The margins form a V around cell 19: 200 for cells 4 and 34, 175 for 9 and 29, 150 for 14
     * and 24, and 100 for 19. This puts the middle arrow highest.
     */
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = li.inflate(R.layout.grid_layout, null);
        }
        ImageView iv = (ImageView) v.findViewById(R.id.arrow);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        // Each call starts from 200 before the switch picks the cell's value, so a reused view
        // doesn't keep an earlier cell's margin.
        params.topMargin = 200;
        // Set to visible first because a reused view may still be invisible from a default cell.
        iv.setVisibility(View.VISIBLE);
        switch (position){
            case 4:case 34:
                iv.setLayoutParams(params);
                break;
            case 9:case 29:
                params.topMargin = 175;
                iv.setLayoutParams(params);
                break;
            case 14:case 24:
                params.topMargin = 150;
                iv.setLayoutParams(params);
                break;
            case 19:
                params.topMargin = 100;
                iv.setLayoutParams(params);
                break;
            default:
                iv.setVisibility(View.INVISIBLE);
        }

        return v;
    }
}
