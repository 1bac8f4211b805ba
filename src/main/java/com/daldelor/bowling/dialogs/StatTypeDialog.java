/*
 * Shows the stat types from a string-array resource in a plain list dialog, reports the tapped
 * row's index to the host activity and then closes. The host is captured in onAttach, so the
 * listener is in place before any row can be tapped.
 */
package com.daldelor.bowling.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldelor.bowling.R;

public class StatTypeDialog extends DialogFragment{

	OnTypeSelected mClick;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL,android.R.style.Theme_Holo_Light);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The cast runs at attach time, so a host that does not implement OnTypeSelected fails
			// at once, with a message naming it, rather than at the first tap.
			mClick = (OnTypeSelected)activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString()
					+ " must implement OnTypeSelected");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final Dialog d = new Dialog(getActivity());
		d.setContentView(R.layout.dialog_layout);
		d.setTitle("Select a type");
		final ListView lv =(ListView)d.findViewById(R.id.dialog_list);

		String[] list = getResources().getStringArray(R.array.stat_type);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.stats_list_layout, list);
		lv.setAdapter(adapter);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The list position is passed, not the row id, so the value indexes the stat_type
				// array in its resource order.
				mClick.onTypeSelected(position);
				// Closing right after reporting means each dialog yields exactly one selection.
				d.dismiss();
			}

		});
		return d;
	}

	public interface OnTypeSelected{
		public void onTypeSelected(int id);
	}

}
