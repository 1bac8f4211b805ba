/*
 * Lists statistics categories as a single-choice list and passes each tap, by position, to the
 * hosting activity, which must implement InfoItemClicked. The longer array is used only when
 * App.sections holds one of two section strings, so a position can mean a different category
 * depending on that list.
 */
package com.daldelor.bowling;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldelor.bowling.adapters.App;

public class StatisticsSelectionList extends ListFragment {

	InfoItemClicked item;
	/**
	 * Row last marked checked. It starts at 0, so the first tap unchecks row 0 before checking the
	 * new row.
	 */
	int mPrevPosition;

	public interface InfoItemClicked {
		public void itemClicked(int position);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Casting at attach time makes a host without the callback fail at once with a clear
			// message, not on the first tap.
			item = (InfoItemClicked)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()+" must implement InfoItemClicked");
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		l.setItemChecked(mPrevPosition, false);
		mPrevPosition = position;
		l.setItemChecked(position, true);

		item.itemClicked(position);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	

		ListView lv = getListView();
		lv.setBackgroundResource(R.drawable.list_background_holo);
		
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		String[] info;
		String ms = getResources().getString(R.string.ms);
		String pu = getResources().getString(R.string.pugd);
		
		// the full list is shown only when one of these sections is unlocked
		if(App.sections != null && (App.sections.contains(ms) || App.sections.contains(pu)))
			info = getResources().getStringArray(R.array.bowler_info_full);
		else
			info = getResources().getStringArray(R.array.bowler_info);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.stats_list_layout, info);
		setListAdapter(adapter);



	}
}
