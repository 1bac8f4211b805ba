package com.daldelor.bowling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.ActionMode;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldelor.bowling.objects.Game;
import com.daldelor.bowling.objects.Team;
import com.daldelor.bowling.objects.TeamBowler;
import com.daldelor.bowling.providers.BowlersDB;
import com.daldelor.bowling.providers.Games;
import com.daldelor.bowling.providers.TeamBowlers;
import com.daldelor.bowling.providers.TeamsDB;
import com.daldelor.bowling.providers.Tournaments;
import com.daldelor.bowling.services.ScoresService;
import com.daldelor.bowling.util.IntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Teams from the start: Bowlers -> teams_btn -> Teams. Team games are made as the score sheet makes them. */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

	Teams teams;

	void settle() throws Exception {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void open() throws Exception {
		Host.installStore();
		Bowlers b = Robolectric.buildActivity(Bowlers.class).setup().get();
		for (String n : new String[]{"Ann", "Bob", "Cy"}) {
			ContentValues v = new ContentValues();
			v.put("first", n);
			v.put("last", "Lane");
			b.getContentResolver().insert(BowlersDB.CONTENT_URI, v);
		}
		b.findViewById(R.id.teams_btn).performClick();
		teams = Robolectric.buildActivity(Teams.class, shadowOf(b).getNextStartedActivity()).setup().get();
		settle();
	}

	ListView list() {
		return ((ListFragment) teams.getSupportFragmentManager().findFragmentById(R.id.frameOne)).getListView();
	}

	void tap(int row) throws Exception {
		ListView lv = list();
		lv.performItemClick(lv.getChildAt(row), row, lv.getItemIdAtPosition(row));
		settle();
	}

	/** Checks rows of the list on screen and picks an item of the action mode that opens. */
	void act(int item, int... rows) throws Exception {
		ListView lv = list();
		for (int r : rows)
			lv.setItemChecked(r, true);
		AbsListView.MultiChoiceModeListener cb = ReflectionHelpers.getField(
				ReflectionHelpers.getField(lv, "mMultiChoiceModeCallback"), "mWrapped");
		cb.onActionItemClicked((ActionMode) ReflectionHelpers.getField(lv, "mChoiceActionMode"), new RoboMenuItem(item));
		settle();
	}

	void confirm() throws Exception {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** The team "Pins" through the form, with Ann, Bob and Cy added through the team action mode. */
	void makeTeam() throws Exception {
		if (teams.findViewById(R.id.teamET) == null) {
			teams.onOptionsItemSelected(new RoboMenuItem(R.id.add_team));
			settle();
		}
		EditText et = (EditText) teams.findViewById(R.id.teamET);
		et.setText("Pins");
		((ViewGroup) et.getParent()).getChildAt(1).performClick();
		settle();
		act(R.id.add_bowler_to_team, 0);
		act(R.id.add_bowler_to_team, 0, 1, 2);
	}

	String query(Uri uri, String col, String sel) {
		Cursor c = teams.getContentResolver().query(uri, new String[]{col}, sel, null, "_id");
		StringBuilder s = new StringBuilder();
		while (c.moveToNext())
			s.append(c.getString(0)).append(' ');
		c.close();
		return s.toString().trim();
	}

	long insert(Uri uri, String col, Object val) {
		ContentValues v = new ContentValues();
		v.put(col, val.toString());
		return ContentUris.parseId(teams.getContentResolver().insert(uri, v));
	}

	int[] tenth = {10, 7, 3};

	/** One team game of team 1 as the score sheet starts it (team 0: an individual game of the first bowler). */
	void bowl(long team, long tourn, final int... scores) throws Exception {
		ContentValues v = new ContentValues();
		v.put("team_id", team);
		v.put("tournament_id", tourn);
		long tg = ContentUris.parseId(teams.getContentResolver().insert(Games.TEAM_GAMES_URI, v));
		final int[] made = {0};
		for (TeamBowler tb : new Team(teams, 1).getTeamBowlers()) {
			if (tb.isSub() || made[0] == scores.length) continue;
			final int score = scores[made[0]++];
			Game g = new Game(teams);
			g.setOnGameCallbacksListener(new Game.OnGameCallbacks() {
				public void onNewGameCreated(Game game) {
					int[] p1 = new int[10], p2 = new int[10], t = new int[10];
					for (int f = 0; f < 10; f++) t[f] = score * (f + 1) / 10;
					p1[9] = tenth[0];
					p2[9] = tenth[1];
					new IntentHelper(teams).saveGame(p1, p2, tenth[2], game.getGameID(), t);
					made[0]--;
				}
				public void onGameLoaded(Game game) {}
				public void onDismissDialog() {}
			});
			g.startNewGame(tourn, null, tb.getBowlerInfo().getBowlerId(), team, team == 0 ? Game.INDIVIDUAL_GAME : Game.TEAM_GAME, tg);
		}
		while (made[0] > 0)
			settle();
		Intent s;
		while ((s = shadowOf(teams.getApplication()).getNextStartedService()) != null)
			if (s.getAction() != null)
				ReflectionHelpers.callInstanceMethod(Robolectric.setupService(ScoresService.class), "onHandleIntent",
						ReflectionHelpers.ClassParameter.from(Intent.class, s));
	}

	/** Four league team games (tenth frame X 7 3), one outside any tournament in season "Fall" (6 4 5), an individual game. */
	void bowlSeason() throws Exception {
		insert(Games.SEASONS_URI, "season", "Spring");
		long fall = insert(Games.SEASONS_URI, "season", "Fall");
		long league = insert(Tournaments.CONTENT_URI, "tournaments_name", "League");
		bowl(1, league, 200, 180, 150);
		bowl(1, league, 210, 190, 160);
		bowl(1, league, 220, 170, 100);
		bowl(1, league, 100, 100, 100);
		bowl(0, 0, 90);
		PreferenceManager.getDefaultSharedPreferences(teams).edit().putLong("selected_season", fall).commit();
		tenth = new int[]{6, 4, 5};
		bowl(1, 0, 250, 250, 250);
	}

	/** Average, high game, high series, spare conversion and splits per shot shown in a pane. */
	String figures(int pane) throws Exception {
		ViewGroup v = (ViewGroup) teams.findViewById(pane);
		for (int i = 0; i < 50 && ((TextView) v.findViewById(R.id.averageTV)).getText().length() == 0; i++)
			settle();
		String s = "";
		for (int id : new int[]{R.id.averageTV, R.id.high_game_TV, R.id.high_series_TV, R.id.spare_pcnt_TV, R.id.spare_pcnt_without_split_TV, R.id.split_pershot_TV})
			s += ((TextView) v.findViewById(id)).getText().toString().replaceAll(" +", " ") + " ";
		return s.trim();
	}

	@Test
	public void addTeamFromMenu() throws Exception {
		open();
		teams.onOptionsItemSelected(new RoboMenuItem(R.id.add_team));
		settle();
		((EditText) teams.findViewById(R.id.teamET)).setText("Pins");
		((ViewGroup) teams.findViewById(R.id.teamET).getParent()).getChildAt(1).performClick();
		settle();
		assertEquals("Pins", query(TeamsDB.TEAMS_CONTENT_URI, "name", null));
		assertEquals(1, list().getCount());
	}

	@Test
	public void rosterAddRemoveSubstituteCaptain() throws Exception {
		open();
		makeTeam();
		assertEquals("1 2 3", query(TeamBowlers.CONTENT_URI, "bowler_id", "team_id=1"));
		tap(0);
		assertEquals(3, list().getCount());
		act(R.id.team_full_delete, 0);
		confirm();
		act(R.id.team_full_sub, 0);
		act(R.id.team_captain, 1);
		assertEquals(2, list().getCount());
		assertEquals("2 3", query(TeamBowlers.CONTENT_URI, "bowler_id", null));
		assertEquals("1 0", query(TeamBowlers.CONTENT_URI, "substitute", null));
		assertEquals("0 1", query(TeamBowlers.CONTENT_URI, "captain", null));
	}

	@Test
	public void oneTeamAndOneCaptainAtATime() throws Exception {
		open();
		makeTeam();
		insert(TeamsDB.TEAMS_CONTENT_URI, "name", "Strikes");
		settle();
		act(R.id.add_bowler_to_team, 0, 1);
		assertEquals("Can only add bowlers to one team at a time", ShadowToast.getTextOfLatestToast());
		assertTrue(teams.getSupportFragmentManager().findFragmentById(R.id.frameOne) instanceof TeamsFragment);
		tap(0);
		act(R.id.team_captain, 0, 1);
		assertEquals("There can only be one captain per team", ShadowToast.getTextOfLatestToast());
		assertEquals("", query(TeamBowlers.CONTENT_URI, "captain", "captain=1"));
	}

	@Test
	public void deleteTeamWithItsMembersAndGames() throws Exception {
		open();
		makeTeam();
		bowl(1, 0, 200, 180, 150);
		act(R.id.team_delete, 0);
		confirm();
		assertEquals("", query(TeamsDB.TEAMS_CONTENT_URI, "name", null));
		assertEquals("", query(TeamBowlers.CONTENT_URI, "bowler_id", null));
		assertEquals("", query(Games.GAMES_URI, "_id", null));
		assertEquals("", query(Games.TOTALS_URI, "_id", null));
		assertEquals("", query(Games.NAMES_URI, "_id", null));
	}

	@Test
	@Config(qualifiers = "large")
	public void teamStatisticsFromTeamGames() throws Exception {
		open();
		makeTeam();
		bowlSeason();
		tap(0);
		assertTrue(teams.getSupportFragmentManager().findFragmentById(R.id.frameTwo) instanceof TeamStatisticsFragment);
		// 15 games: 2630 / 15; the 750 game outside the tournament; first three league games 530+560+490
		assertEquals("175 750 1580 15/150 10% 0/135 0% 0/162 0%", figures(R.id.frameTwo));
	}

	@Test
	public void teamBowlerStatisticsAllGamesAndBySeason() throws Exception {
		open();
		makeTeam();
		bowlSeason();
		tap(0);
		tap(0);
		pick(0);
		assertEquals("196 250 630 5/50 10% 0/45 0% 0/55 0%", figures(R.id.frameOne));
		teams.getSupportFragmentManager().popBackStack();
		settle();
		tap(0);
		pick(1);
		pick(0);
		assertEquals("250 250 0 1/10 10% 0/9 0% 0/11 0%", figures(R.id.frameOne));
	}

	void pick(int row) throws Exception {
		DialogFragment d = null;
		for (Fragment f : teams.getSupportFragmentManager().getFragments())
			if (f instanceof DialogFragment && f.isAdded()) d = (DialogFragment) f;
		ListView lv = (ListView) d.getDialog().findViewById(R.id.dialog_list);
		lv.performItemClick(lv.getChildAt(row), row, lv.getItemIdAtPosition(row));
		settle();
	}

	@Test
	public void teamHelpShowsItsPage() throws Exception {
		open();
		teams.onOptionsItemSelected(new RoboMenuItem(R.id.team_help));
		TeamHelp help = Robolectric.buildActivity(TeamHelp.class, shadowOf(teams).getNextStartedActivity()).setup().get();
		assertEquals("file:///android_asset/team_help.html", shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
