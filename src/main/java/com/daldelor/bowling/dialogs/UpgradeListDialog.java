/*
 * Lists the available upgrades from a string-array resource inside an alert and forwards the
 * tapped row's position to the host activity. The dialog stays open after a tap, so several rows
 * can be reported in one showing.
 */
package com.daldelor.bowling.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldelor.bowling.R;
import com.daldelor.bowling.adapters.UpgradeListAdapter;

public class UpgradeListDialog extends DialogFragment{

	OnUpgradeSelected mUpgrade;
	ListView lv;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement OnUpgradeSelected throws ClassCastException here, at
		// attach time.
		mUpgrade = (OnUpgradeSelected)activity;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		// The view is inflated with no parent because the alert builder attaches it through
		// setView.
		View view = getActivity().getLayoutInflater().inflate(R.layout.upgrade_list_layout, null);
		String[] list = getResources().getStringArray(R.array.ugdlist);
		lv = (ListView)view.findViewById(R.id.ugdList);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position, which follows the order of the ugdlist array.
				mUpgrade.onUpgradeSelected(arg2);
			}
		});

		ArrayAdapter<String> adapter = new UpgradeListAdapter(getActivity(), R.layout.upgrade_row, R.id.name, list);
		lv.setAdapter(adapter);

		return new AlertDialog.Builder(getActivity())
		.setTitle("Upgrades")
		.setView(view)
		.show();
	}

	public interface OnUpgradeSelected{
		public void onUpgradeSelected(int id);
	}
}
