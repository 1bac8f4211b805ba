/*
 * Shows the bowler_info string array as a list and reports the tapped row's id to the host
 * activity, which must implement OnInfoItemSelected or onAttach throws. With an ArrayAdapter the
 * id equals the row position, so tapping the first entry reports 0.
 */
package com.daldelor.bowling;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class BowlerInfoListFrag extends ListFragment {
	
	OnInfoItemSelected mSelectedInfoItem;
	
	
	public interface OnInfoItemSelected{
		public void onInfoItemSelected(long id);
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try{
			 mSelectedInfoItem = (OnInfoItemSelected)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement OnInfoItemSelected");
		}
	}
	
	
	@Override
	public void onActivityCreated(Bundle state){
		super.onActivityCreated(state);
		String[] infoList = getResources().getStringArray(R.array.bowler_info);
		
		setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.names_listview, infoList));
		ListView lv = getListView();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				mSelectedInfoItem.onInfoItemSelected(id);
				
			}
		});
	}

}
