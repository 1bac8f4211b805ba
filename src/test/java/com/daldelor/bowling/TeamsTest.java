/*
 * Exercises the Teams activity reached from Bowlers: making a team through the form and the list's
 * action mode, roster limits and flags, deleting a team with its data, the help page and the
 * statistics panes. open seeds three bowlers and opens Teams from the started intent; makeTeam
 * then creates Pins with them, so later queries see team 1 with bowler ids 1 to 3. bowl saves
 * finished games for team 1's regular members and waits for every save, so the statistics
 * fragments read complete totals. All waiting goes through Host.idle.
 */
package com.daldelor.bowling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v7.widget.Toolbar;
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
import com.daldelor.bowling.util.IntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Teams from the start: Bowlers -> teams_btn -> Teams. Team games are made as the score sheet makes them. */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

	/**
	 * Set by open; every helper reads it.
	 */
	Teams teams;

	void settle() {
		Host.idle();
	}

	void open() throws Exception {
		Host.installStore();
		Bowlers b = Robolectric.buildActivity(Bowlers.class).setup().get();
		for (String n : new String[]{"Ann", "Bob", "Cy"})
			insert(BowlersDB.CONTENT_URI, "first", n, "last", "Lane");
		b.findViewById(R.id.teams_btn).performClick();
		teams = Robolectric.buildActivity(Teams.class, shadowOf(b).getNextStartedActivity()).setup().get();
		settle();
	}

	ListView list() {
		return ((ListFragment) teams.getSupportFragmentManager().findFragmentById(R.id.frameOne)).getListView();
	}

	void tap(ListView lv, int row) throws Exception {
		// Uses getChildAt(row), so the row has to be a laid-out child on screen at that index.
		lv.performItemClick(lv.getChildAt(row), row, lv.getItemIdAtPosition(row));
		settle();
	}

	/** Taps a row of the list in the dialog on screen. */
	void pick(int row) throws Exception {
		// Reads the most recent dialog, which has to hold a dialog_list.
		tap((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list), row);
	}

	/** Checks rows of the list on screen and picks an item of the action mode that opens. */
	void act(int item, int... rows) throws Exception {
		ListView lv = list();
		for (int r : rows)
			lv.setItemChecked(r, true);
		// Reaches private ListView fields by reflection: the listener wrapped in
		// mMultiChoiceModeCallback, and mChoiceActionMode, which checking the rows has to have
		// started, or the item click gets a null mode.
		AbsListView.MultiChoiceModeListener cb = ReflectionHelpers.getField(
				ReflectionHelpers.getField(lv, "mMultiChoiceModeCallback"), "mWrapped");
		cb.onActionItemClicked((ActionMode) ReflectionHelpers.getField(lv, "mChoiceActionMode"), new RoboMenuItem(item));
		settle();
	}

	void confirm() throws Exception {
		// Presses the positive button of the most recent AlertDialog, such as a delete
		// confirmation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** The team "Pins" through the form (one-pane: opened by add_team). */
	void form() throws Exception {
		// The form is only opened by add_team when it is not already on screen.
		if (teams.findViewById(R.id.teamET) == null) {
			teams.onOptionsItemSelected(new RoboMenuItem(R.id.add_team));
			settle();
		}
		EditText et = (EditText) teams.findViewById(R.id.teamET);
		et.setText("Pins");
		((ViewGroup) et.getParent()).getChildAt(1).performClick();
		settle();
	}

	/** "Pins" with Ann, Bob and Cy added through the team action mode. */
	void makeTeam() throws Exception {
		form();
		// Two passes: row 0 first, then rows 0 to 2 of the list then shown; the tests read the
		// result as bowler ids 1 2 3 in team 1.
		act(R.id.add_bowler_to_team, 0);
		act(R.id.add_bowler_to_team, 0, 1, 2);
	}

	/**
	 * Joins col's values with single spaces in _id order; a null sel reads every row, and no rows
	 * give "".
	 */
	String query(Uri uri, String col, String sel) {
		Cursor c = teams.getContentResolver().query(uri, new String[]{col}, sel, null, "_id");
		StringBuilder s = new StringBuilder();
		while (c.moveToNext())
			s.append(c.getString(0)).append(' ');
		c.close();
		return s.toString().trim();
	}

	/**
	 * Values are stored as toString text; a null value throws here.
	 */
	long insert(Uri uri, Object... colVal) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < colVal.length; i += 2)
			v.put((String) colVal[i], colVal[i + 1].toString());
		return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(uri, v));
	}

	/**
	 * First, second and third ball of every tenth frame bowl saves; bowlSeason reassigns it, and
	 * the change lasts for the rest of the test.
	 */
	int[] tenth = {10, 7, 3};

	/** A team game of team 1 made as FullGameFrag.onTournamentSelected makes it (team 0: the first bowler's own game). */
	void bowl(long team, long tourn, final int... scores) throws Exception {
		// One team game row is made first, and its id is passed to each member's game.
		long tg = insert(Games.TEAM_GAMES_URI, "team_id", team, "tournament_id", tourn);
		// A one-element array so the anonymous callback can change it: it counts games started and
		// not yet saved, and the loop below waits for it to reach zero.
		final int[] made = {0};
		// Always walks team 1's members, even when team is 0.
		for (TeamBowler tb : new Team(teams, 1).getTeamBowlers()) {
			// Substitutes are skipped, and each regular member takes the next score until scores
			// runs out.
			if (tb.isSub() || made[0] == scores.length) continue;
			final int score = scores[made[0]++];
			Game g = new Game(teams);
			g.setOnGameCallbacksListener(new Game.OnGameCallbacks() {
				public void onNewGameCreated(Game game) {
					int[] p1 = new int[10], p2 = new int[10], t = new int[10];
					// Running totals rise evenly to the score with integer division, e.g. 200
					// gives 20, 40 and so on up to 200, and 90 gives 9, 18 and so on up to 90.
					for (int f = 0; f < 10; f++) t[f] = score * (f + 1) / 10;
					// Only the tenth frame gets balls; frames 1 to 9 keep zero for both balls.
					p1[9] = tenth[0];
					p2[9] = tenth[1];
					new IntentHelper(teams).saveGame(p1, p2, tenth[2], game.getGameID(), t);
					made[0]--;
				}
				public void onGameLoaded(Game game) {}
				public void onDismissDialog() {}
			});
			// Team 0 makes an individual game for the first regular member instead of a team game.
			g.startNewGame(tourn, null, tb.getBowlerInfo().getBowlerId(), team, team == 0 ? Game.INDIVIDUAL_GAME : Game.TEAM_GAME, tg);
		}
		while (made[0] > 0)
			settle();
		// Runs the score services once all saves are in, so the derived figures exist before any
		// pane reads them.
		Host.runScoresServices();
	}

	/** Four league team games (tenth frame X 7 3), an individual game, a team game in no tournament in season "Fall" (6 4 5). */
	void bowlSeason() throws Exception {
		insert(Games.SEASONS_URI, "season", "Spring");
		long fall = insert(Games.SEASONS_URI, "season", "Fall");
		long league = insert(Tournaments.CONTENT_URI, "tournaments_name", "League");
		// Team 1's series: 530, 560, 490 and 300, each split over Ann, Bob and Cy in that order.
		bowl(1, league, 200, 180, 150);
		bowl(1, league, 210, 190, 160);
		bowl(1, league, 220, 170, 100);
		bowl(1, league, 100, 100, 100);
		bowl(0, 0, 90);
		// The last team game is bowled after Fall is stored as selected_season; the by-season
		// check finds only its 250 game for Ann.
		PreferenceManager.getDefaultSharedPreferences(teams).edit().putLong("selected_season", fall).commit();
		tenth = new int[]{6, 4, 5};
		bowl(1, 0, 250, 250, 250);
	}

	/** Average, high game, high series, spare conversion (also without splits), splits per shot shown in a pane. */
	String figures(int pane) throws Exception {
		ViewGroup v = (ViewGroup) teams.findViewById(pane);
		// Polls up to 50 times until the average text is filled in, as the figures arrive after
		// loading.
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
		form();
		assertEquals("Pins", query(TeamsDB.TEAMS_CONTENT_URI, "name", null));
		assertEquals(1, list().getCount());
		tap(list(), 0);
		teams.onBackPressed();
		settle();
		assertTrue(((Toolbar) teams.findViewById(R.id.toolbar)).getMenu().findItem(R.id.add_team).isVisible());
	}

	@Test
	public void aTeamTakesAtMostEightBowlers() throws Exception {
		open();
		for (int i = 4; i <= 9; i++)
			insert(BowlersDB.CONTENT_URI, "first", "B", "last", "Moss" + i);
		makeTeam();
		act(R.id.add_bowler_to_team, 0);
		// Three members plus six would be nine, over the limit of eight, so nothing is added; five
		// more makes exactly eight.
		act(R.id.add_bowler_to_team, 3, 4, 5, 6, 7, 8);
		assertEquals("8 bowlers to a team maximum, delete some bowlers to add new ones", ShadowToast.getTextOfLatestToast());
		assertEquals("1 2 3", query(TeamBowlers.CONTENT_URI, "bowler_id", "team_id=1"));
		act(R.id.add_bowler_to_team, 3, 4, 5, 6, 7);
		assertEquals("1 2 3 4 5 6 7 8", query(TeamBowlers.CONTENT_URI, "bowler_id", "team_id=1"));
	}

	@Test
	public void seasonPickerOutlivesRotation() throws Exception {
		open();
		makeTeam();
		insert(Games.SEASONS_URI, "season", "Fall");
		tap(list(), 0);
		tap(list(), 0);
		pick(1);
		teams.recreate();
		settle();
		assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).getCount());
	}

	@Test
	public void rosterAddRemoveSubstituteCaptain() throws Exception {
		open();
		makeTeam();
		assertEquals("1 2 3", query(TeamBowlers.CONTENT_URI, "bowler_id", "team_id=1"));
		tap(list(), 0);
		assertEquals(3, list().getCount());
		// Deletes Ann after confirming; then two captains are refused, Bob (now row 0) becomes a
		// substitute and Cy (row 1) becomes captain.
		act(R.id.team_full_delete, 0);
		confirm();
		act(R.id.team_captain, 0, 1);
		assertEquals("There can only be one captain per team", ShadowToast.getTextOfLatestToast());
		act(R.id.team_full_sub, 0);
		act(R.id.team_captain, 1);
		assertEquals(2, list().getCount());
		assertEquals("2 3", query(TeamBowlers.CONTENT_URI, "bowler_id", null));
		assertEquals("1 0", query(TeamBowlers.CONTENT_URI, "substitute", null));
		assertEquals("0 1", query(TeamBowlers.CONTENT_URI, "captain", null));
	}

	@Test
	public void deleteTeamWithItsMembersAndGames() throws Exception {
		open();
		makeTeam();
		bowl(1, 0, 200, 180, 150);
		act(R.id.team_delete, 0);
		Host.confirmAcrossRotation(teams);
		// The team, its members, its games and their totals and names rows all have to be gone.
		for (Uri u : new Uri[]{TeamsDB.TEAMS_CONTENT_URI, TeamBowlers.CONTENT_URI, Games.GAMES_URI, Games.TOTALS_URI, Games.NAMES_URI})
			assertEquals("", query(u, "_id", null));
	}

	@Test
	@Config(qualifiers = "large")
	public void teamStatisticsFromTeamGames() throws Exception {
		open();
		makeTeam();
		bowlSeason();
		tap(list(), 0);
		// two-pane: TeamStatisticsFragment in frameTwo. 15 games: 2630 / 15; the 750 game in no tournament;
		// series: the first three league games 530+560+490
		assertEquals("175 750 1580 15/150 10% 0/135 0% 0/162 0%", figures(R.id.frameTwo));
	}

	@Test
	public void teamBowlerStatisticsAllGamesAndBySeason() throws Exception {
		open();
		makeTeam();
		bowlSeason();
		tap(list(), 0);
		tap(list(), 0);
		pick(0);
		// Ann's five team games 200, 210, 220, 100 and 250 give 980 / 5 = 196; her best three
		// league games give 200 + 210 + 220 = 630.
		assertEquals("196 250 630 5/50 10% 0/45 0% 0/55 0%", figures(R.id.frameOne));
		teams.getSupportFragmentManager().popBackStack();
		settle();
		tap(list(), 0);
		pick(1);
		pick(0);
		// Picking Fall leaves only Ann's 250 game, so the average and high game are 250 and there
		// is no series.
		assertEquals("250 250 0 1/10 10% 0/9 0% 0/11 0%", figures(R.id.frameOne));
	}

	@Test
	public void teamHelpShowsItsPage() throws Exception {
		open();
		teams.onOptionsItemSelected(new RoboMenuItem(R.id.team_help));
		TeamHelp help = Robolectric.buildActivity(TeamHelp.class, shadowOf(teams).getNextStartedActivity()).setup().get();
		assertEquals("file:///android_asset/team_help.html", shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	@Config(qualifiers = "large")
	public void pocketStrikeAndTenthFrameSpareChances() throws Exception {
		open();
		makeTeam();
		insert(Games.SEASONS_URI, "season", "Spring");
		// Tenth frames X X 0 for the four games below.
		tenth = new int[]{10, 10, 0};
		bowl(1, 0, 200, 180, 150);
		bowl(1, 0, 210, 190, 160);
		// Ann hits the pocket in frame 1 of her first game and leaves pins; she strikes in frame 1 of her second.
		// Her first game's tenth frame is X X - with the second strike's pins: no spare chance.
		String[] g = query(Games.GAMES_URI, "_id", "bowler_id=1").split(" ");
		IntentHelper h = new IntentHelper(teams);
		h.updatePocket(Long.parseLong(g[0]), 1, 0, 1);
		h.addStrike(Long.parseLong(g[1]), 1, 1, 0, 1, 0);
		for (int pin = 1; pin <= 10; pin++)
			h.addPin(pin, 1, Long.parseLong(g[0]), 10, 2, 1);
		// Derived figures are rebuilt after the direct writes, before the panes are read.
		Host.runScoresServices();
		tap(list(), 0);
		// The team pane, then Ann's pane over all games, then Ann's pane for season pick 1.
		assertEquals("0/1 0% 0/54 0% 0/54 0%", pocketStrikeAndSpares());
		tap(list(), 0);
		pick(0);
		assertEquals("0/1 0% 0/18 0% 0/18 0%", pocketStrikeAndSpares());
		teams.getSupportFragmentManager().popBackStack();
		settle();
		tap(list(), 0);
		pick(1);
		pick(0);
		assertEquals("0/1 0% 0/18 0% 0/18 0%", pocketStrikeAndSpares());
	}

	/** Pocket strikes and spare conversion (also without splits) shown in frameTwo once its figures are in. */
	String pocketStrikeAndSpares() throws Exception {
		// f[3] to f[6] are the spare conversion and the conversion without splits, each a count
		// and a percentage.
		String[] f = figures(R.id.frameTwo).split(" ");
		return ((TextView) teams.findViewById(R.id.frameTwo).findViewById(R.id.pocket_strike_pcnt_TV)).getText().toString().replaceAll(" +", " ")
				+ " " + f[3] + " " + f[4] + " " + f[5] + " " + f[6];
	}
}
