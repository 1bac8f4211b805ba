/*
 * Acts only as a redirect: it opens the score sheet with nullFrame set to false and then finishes,
 * so Back from the sheet does not return here.
 */
package com.daldelor.bowling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daldelor.bowling.activities.ScoreSheetActivity;

public class GameView extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.game_activity_layout);

		Intent i = new Intent(this, ScoreSheetActivity.class);
		i.putExtra("nullFrame", false);
		startActivity(i);
		finish();
	}
	
}
