package com.daldelor.bowling.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Upgrade names, each in the text view textViewResourceId of a resource row.
 */
public class UpgradeListAdapter extends ArrayAdapter<String>{

	public UpgradeListAdapter(Context context, int resource, int textViewResourceId, String[] objects){
		super(context, resource, textViewResourceId, objects);
	}
}
