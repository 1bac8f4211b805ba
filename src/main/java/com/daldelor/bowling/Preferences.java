/*
 * Holds the key strings used with default shared preferences, such as TEAM_SELECTED written by
 * Teams.onAddToTeam. Changing a value leaves entries saved under the old key unread. Some keys
 * contain spaces.
 */
package com.daldelor.bowling;

import android.preference.PreferenceFragment;

public class Preferences extends PreferenceFragment {

	public static final String TEAM_SELECTED = "team_selected";
	public static final String TEAM_SELECTED_NAME = "team_name";
	public static final String LAST_BALL_SYNC = "last_ball_sync";
	public static final String BOWLER_SELECTED_FOR_BALL = "bowler selected for ball";
	public static final String BUILD_DATABASES = "true";
	public static final String BAKER_MODE = "baker_mode";
	public static final String SELECTED_SEASON = "selected_season";
	public static final String FIRST_RUN = "first_run";
	public static final String RUNNING_TOTAL = "running total";
}
