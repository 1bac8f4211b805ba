package com.daldelor.bowling;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;

import java.util.ArrayList;

public class BowlingBalls extends ActionBarActivity implements BallListFragment.OnBallClick{

	ListView lv;
	Context context;
	FragmentTransaction ft;
	ArrayList<Long> mCheckedItems = new ArrayList<Long>();
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Hosts ManufacturersList in frameOne.
		setContentView(R.layout.bowlers_layout);

		context = getApplicationContext();

	    // This runs on the first onCreate only (a recreated activity gets its fragments and back
	    // stack back) and adds the transaction to the back stack, so Back removes the list before
	    // leaving the activity.
	    if(savedInstanceState == null){
		    ft = getSupportFragmentManager().beginTransaction();
			ListFragment newListFragment = new ManufacturersList();
		    ft.replace(R.id.frameOne, newListFragment);
		    ft.addToBackStack(null);
		    ft.commit();
	    }
		
	}

	@Override
	public void onBallClick(long id) {
		Fragment info = new BallInfoFragment();
		Bundle b = new Bundle();
		b.putLong("id", id);
		info.setArguments(b);
		ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frameOne, info);
		ft.addToBackStack(null);
		ft.commit();
	}

}
