/*
 * Fragment that serves as an ActionBar tab listener and forwards each selected tab's text to its
 * host activity. onAttach stores the activity as an OnTabClicked and throws ClassCastException if
 * it is not one; onTabSelected relies on that, since mTab is null until the fragment is attached.
 */
package com.daldelor.bowling.adapters;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

public class TabListener extends Fragment implements ActionBar.TabListener{

    public interface OnTabClicked{
        public void onTabClicked(String item);
    }

    OnTabClicked mTab;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mTab = (OnTabClicked) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnRemoveFragment");
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // The tab's label is passed as is, so the host tells tabs apart by their text; reselecting
        // or leaving a tab sends nothing.
        mTab.onTabClicked(tab.getText().toString());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }
}
