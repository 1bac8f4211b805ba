/*
 * Lets the user choose how to browse games. A plain list dialog is built from a string array, and
 * tapping a row dismisses the dialog and opens either a date picker dialog or the tournament list
 * fragment.
 */
package com.daldelor.bowling.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldelor.bowling.R;
import com.daldelor.bowling.TournamentsList;

public class GameFilterDialog extends DialogFragment{
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Light);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog d = new Dialog(getActivity());
		d.setContentView(R.layout.dialog_layout);
		d.setTitle("Games by Tournament or date?");
		ListView lv = (ListView)d.findViewById(R.id.dialog_list);
		// Position 0 of view_games_by leads to the date picker and position 1 to the tournament
		// list. Any other row does nothing.
		String[] list = getResources().getStringArray(R.array.view_games_by);
		ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(getActivity(), R.layout.stats_list_layout, list);
		lv.setAdapter(aAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				final FragmentTransaction ft = getFragmentManager().beginTransaction();
				if(position == 0){
					d.dismiss();
					DialogFragment dFragment = new DateDialogFragment();
					// show adds the date dialog on this transaction and commits it.
					dFragment.show(ft, null);
				}else if(position == 1){
					d.dismiss();
					ListFragment tournamentList = new TournamentsList();
					ft.replace(R.id.frameOne, tournamentList);
					// The tournament list replaces the frameOne container and goes on the back
					// stack, so Back brings back the previous fragment.
					ft.addToBackStack(null).commit();
				}
				
			}
		});
		return d;
	}
}
