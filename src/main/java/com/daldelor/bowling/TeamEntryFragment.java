package com.daldelor.bowling;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Form for a new team name. The host activity reads teamET in its onTeamDone button handler.
 */
public class TeamEntryFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle saved){
		return inflater.inflate(R.layout.team_entry, container, false);
	}
}
