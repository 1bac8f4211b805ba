/*
 * Robolectric tests of the statistics, teams, tournaments and games screens reached from a bowler.
 * setUp builds the data straight through content providers: one bowler, two seasons, two teams, a
 * League tournament and four games written frame by frame, with each game's total ending at 300,
 * 80, 60 and 90. It then taps the bowler, and each test picks rows by position in the lists and
 * dialogs that open. After every tap the helpers call Host.idle(), and AsyncTasks run inline, so
 * views are filled before values are compared as text.
 */
package com.daldelor.bowling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldelor.bowling.objects.Game;
import com.daldelor.bowling.providers.Accuracy;
import com.daldelor.bowling.providers.BowlersDB;
import com.daldelor.bowling.providers.Games;
import com.daldelor.bowling.providers.TeamBowlers;
import com.daldelor.bowling.providers.TeamsDB;
import com.daldelor.bowling.providers.Tournaments;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;


/** A bowler with four bowled games; each row of StatisticsSelectionList from the Bowlers list. */
@RunWith(RobolectricTestRunner.class)
public class BowlerInfoTest implements Game.OnGameCallbacks {

	/**
	 * The Bowlers activity created at the end of setUp.
	 */
	Bowlers a;
	ContentResolver r;
	/**
	 * ann is the bowler's _id; spring is the _id of the season-2 game, the last game bowled.
	 */
	long ann, spring;

	@Before
	public void setUp() throws Exception {
		// Runs AsyncTask work on the calling thread, so results are in place once a tap returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Host.installStore();
		r = RuntimeEnvironment.getApplication().getContentResolver();
		// This is the first Bowlers row, so ann is 1 in a fresh database.
		ann = id(r.insert(BowlersDB.CONTENT_URI, cv("first", "Ann", "last", "Lane")));
		r.insert(Games.SEASONS_URI, cv("season", "Fall"));
		r.insert(Games.SEASONS_URI, cv("season", "Spring"));
		r.insert(TeamsDB.TEAMS_CONTENT_URI, cv("name", "Alpha"));
		r.insert(TeamsDB.TEAMS_CONTENT_URI, cv("name", "Bravo"));
		// team_id 2 is Bravo, the second Teams row; only the season-2 game is bowled for team 2.
		r.insert(TeamBowlers.CONTENT_URI, cv("bowler_id", ann, "team_id", 2, "team_name", "Bravo"));
		long league = id(r.insert(Tournaments.CONTENT_URI, cv("tournaments_name", "League")));
		// Strikes in every frame make a 300 game; 4,4 and 3,3 give 80 and 60, all in season 1 and
		// League.
		bowl(1, league, 0, 10, 0);
		bowl(1, league, 0, 4, 4);
		bowl(1, league, 0, 3, 3);
		// Tournament 0 and team 2 keep this 90 game out of League and tie it to Bravo.
		spring = bowl(2, 0, 2, 9, 0);
		r.update(Games.GAMES_URI, cv("timestamp", "01/02/2020"), "_id=" + spring, null);
		// Marks every accuracy row of the 90 game accurate, and no others.
		r.update(Accuracy.CONTENT_URI, cv("is_accurate", 1), "game_id=" + spring, null);
		a = Robolectric.buildActivity(Bowlers.class).setup().get();
		// Opens Ann, so list() now returns the list shown for her.
		tap(list(), 0);
	}

	// 300, 80 and 60 in League (season 1); 90 in season 2 for team Bravo on 01/02/2020, every ball on target.
	@Test
	public void statisticsAllGamesAndBySeason() throws Exception {
		tap(list(), 0);
		tap(dialogList(), 0);
		// 300+80+60+90 = 530 over four games is 132.5, expected as 132; 440 is the season-1 series
		// 300+80+60; 10 of 40 accuracy rows are accurate, 25%.
		assertEquals("132 300 440 10/40         25%", figures() + " " + text(R.id.accuracy_percent_TV));
		a.getSupportFragmentManager().popBackStack();
		settle();
		tap(list(), 0);
		tap(dialogList(), 1);
		// Picks "by season" and then the second season, where only the 90 game and its 10 accurate
		// rows count.
		tap(dialogList(), 1);
		assertEquals("90 90 0 10/10         100%", figures() + " " + text(R.id.accuracy_percent_TV));
	}

	@Test
	public void teamStatisticsUseTheTeamsGames() throws Exception {
		tap(list(), 1);
		tap(list(), 0);
		tap(dialogList(), 0);
		assertEquals("Bravo Statistics", text(R.id.individual_stats_TV));
		// Only the 90 game was bowled for team 2, so all three figures come from it.
		assertEquals("90 90 0", figures());
	}

	@Test
	public void tournamentGamesShowMarksAndOpen() throws Exception {
		tap(list(), 2);
		tap(list(), 0);
		ListView games = list();
		assertEquals(3, games.getCount());
		View row = games.getAdapter().getView(0, null, games);
		// The 300 game's first frame shows X and its tenth X X X.
		assertEquals("X X X X 300", ((TextView) row.findViewById(R.id.one_tv)).getText() + " "
				+ ((TextView) row.findViewById(R.id.ten_tv)).getText() + " " + ((TextView) row.findViewById(R.id.row_total_tv)).getText());
		tap(games, 0);
		// Fully qualified because the imported objects.Game uses the short name.
		assertEquals(com.daldelor.bowling.Game.class, frame(R.id.frameOne).getClass());
		assertEquals("X", text(R.id.game_last_frame_p3_tv));
	}

	@Test
	@Config(qualifiers = "large")
	public void tournamentStatisticsInTwoPanes() throws Exception {
		tap(list(), 2);
		tap(list(), 0);
		assertEquals("League Statistics", text(R.id.individual_stats_TV));
		// League holds only the season-1 games: 440 over three is 146.67, expected as 146.
		assertEquals("146 300 440", figures());
	}

	@Test
	public void gamesByDateOpenAndDelete() throws Exception {
		tap(list(), 4);
		tap(dialogList(), 0);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month argument is zero-based, as in Calendar, so 0 is January.
		d.updateDate(2020, 0, 2);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Only the 90 game carries the timestamp set in setUp.
		assertEquals(1, list().getCount());
		// the tenth frame as 9, 1 (a spare), then 9 at a fresh rack
		r.update(Games.PART2_URI, cv("part_number", 1), "frame_number=10 AND game_id=" + spring, null);
		r.update(Games.PART3_URI, cv("part_number", 9), "game_id=" + spring, null);
		assertEquals("/   -", tenth());
		// the tenth frame as strike, 0, 5
		r.update(Games.PART1_URI, cv("part_number", 10), "frame_number=10 AND game_id=" + spring, null);
		r.update(Games.PART2_URI, cv("part_number", 0), "frame_number=10 AND game_id=" + spring, null);
		r.update(Games.PART3_URI, cv("part_number", 5), "game_id=" + spring, null);
		assertEquals("X - -", tenth());
		tap(list(), 0);
		// The opened game shows all three tenth-frame balls.
		assertEquals("X - 5", text(R.id.game_last_frame_p1_tv) + " " + text(R.id.game_last_frame_p2_tv) + " " + text(R.id.game_last_frame_p3_tv));
		a.getSupportFragmentManager().popBackStack();
		settle();
		ListView games = list();
		// Checking a row starts the list's action mode, as a long press would; its private field
		// is read through reflection.
		games.setItemChecked(0, true);
		ActionMode mode = ReflectionHelpers.getField(games, "mChoiceActionMode");
		mode.getMenu().performIdentifierAction(R.id.game_delete, 0);
		settle();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// The 90 game is the only one with this timestamp, so no rows means it was deleted.
		Cursor c = r.query(Games.GAMES_URI, new String[]{"_id"}, "timestamp='01/02/2020'", null, null);
		assertEquals(0, c.getCount());
	}

	@Test
	public void gamesByTournament() throws Exception {
		tap(list(), 4);
		tap(dialogList(), 1);
		tap(list(), 0);
		// All three League games are listed.
		assertEquals(3, list().getCount());
	}

	// A pocket counts as a strike only in its own game; a tenth frame's part 3 name row adds no
	// second split or multi-pin chance; a tenth frame of strike, strike, 0 is no spare chance.
	@Test
	public void pocketStrikesAndTenthFrameChancesAllGamesAndBySeason() throws Exception {
		pocketAndTenthFrames();
		tap(list(), 0);
		tap(dialogList(), 0);
		// Across all games there are 30 spare chances, with 2 converted (6.67%); leaving out
		// splits, 1 of 28 (3.57%).
		assertEquals("0/1         0% 1/1         100% 2/30         6.67% 1/28         3.57%", text(R.id.pocket_strike_pcnt_TV) + " " + text(R.id.split_pcnt_TV) + " " + spares());
		a.getSupportFragmentManager().popBackStack();
		settle();
		tap(list(), 0);
		tap(dialogList(), 1);
		tap(dialogList(), 0);
		// In season 1 there are 20 spare chances: the 300 game's tenth, the 80 game's ten frames
		// and the 60 game's first nine. Two are converted (8,2 and 4,6), so 10%; without the
		// split, 1 of 19 is 5.26%.
		assertEquals("0/1         0% 1/1         100% 1/1         100% 2/20         10% 1/19         5.26%", text(R.id.pocket_strike_pcnt_TV) + " "
				+ text(R.id.split_pcnt_TV) + " " + text(R.id.multi_pin_pcnt_split_TV) + " " + spares());
	}

	@Test
	@Config(qualifiers = "large")
	public void tournamentPocketStrikesAndTenthFrameChances() throws Exception {
		pocketAndTenthFrames();
		tap(list(), 2);
		tap(list(), 0);
		assertEquals("0/1         0% 1/1         100% 2/20         10% 1/19         5.26%", text(R.id.pocket_strike_pcnt_TV) + " " + text(R.id.split_pcnt_TV) + " " + spares());
	}

	// The 80 game hits the pocket in frame 1, where only the 300 game struck. The 300 game's tenth
	// becomes X, 8 leaving the 7-10 split, 2; the 80 game's tenth 4 (pins 1, 2, 3, 5), 6; the 60
	// game's tenth X, X (all ten pins), 0. The first two third balls name Ann on a part 3 row.
	void pocketAndTenthFrames() {
		// Depends on the four games getting consecutive ids in bowl order, so spring-3, spring-2
		// and spring-1 are the 300, 80 and 60 games.
		long x = spring - 3, b = spring - 2, c = spring - 1;
		r.update(Games.POCKETS_URI, cv("pocket_num", 1), "frame_number=1 AND game_id=" + b, null);
		// Only pins seven and ten are flagged in this row.
		r.insert(Games.SPLITS_URI, cv("pin_one", 0, "pin_two", 0, "pin_three", 0, "pin_four", 0, "pin_five", 0,
				"pin_six", 0, "pin_seven", 1, "pin_eight", 0, "pin_nine", 0, "pin_ten", 1));
		r.update(Games.PART2_URI, cv("part_number", 8), "frame_number=10 AND game_id=" + x, null);
		r.update(Games.PART3_URI, cv("part_number", 2), "game_id=" + x, null);
		r.update(Games.PART2_URI, cv("part_number", 6), "frame_number=10 AND game_id=" + b, null);
		// These eight pins are all except 7 and 10, matching the second ball of 8 that leaves the
		// split.
		for (int pin : new int[]{1, 2, 3, 4, 5, 6, 8, 9})
			r.insert(Games.PINS_URI, cv("pin", pin, "frame_number", 10, "game_id", x, "frame_part", 2));
		// Four pins go down on the 80 game's first tenth-frame ball, matching its 4.
		for (int pin : new int[]{1, 2, 3, 5})
			r.insert(Games.PINS_URI, cv("pin", pin, "frame_number", 10, "game_id", b, "frame_part", 1));
		r.update(Games.PART1_URI, cv("part_number", 10), "frame_number=10 AND game_id=" + c, null);
		r.update(Games.PART2_URI, cv("part_number", 10), "frame_number=10 AND game_id=" + c, null);
		// All ten pins go down on the 60 game's second tenth-frame ball, its second strike.
		for (int pin = 1; pin <= 10; pin++)
			r.insert(Games.PINS_URI, cv("pin", pin, "frame_number", 10, "game_id", c, "frame_part", 2));
		for (long g : new long[]{x, b})
			r.insert(Games.NAMES_URI, cv("frame_number", 10, "game_id", g, "part", 3, "bowler_id", ann, "tournament_id", 1, "season", 1));
	}

	long bowl(long season, long tourn, long team, int p1, int p2) {
		// commit() writes synchronously, so the season is stored before the new game starts.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("selected_season", season).commit();
		Game g = new Game(RuntimeEnvironment.getApplication());
		g.setOnGameCallbacksListener(this);
		// Every game is started as an individual game for ann.
		g.startNewGame(tourn, null, ann, team, Game.INDIVIDUAL_GAME, 0);
		long id = g.getGameID();
		for (int f = 1; f <= 10; f++) {
			String w = "game_id=" + id + " AND frame_number=" + f;
			r.update(Games.PART1_URI, cv("part_number", p1), w, null);
			// A strike game also records 10 as frame 10's second ball; with part 3 set to "10"
			// below, its tenth reads X X X.
			r.update(Games.PART2_URI, cv("part_number", (p1 == 10 && f == 10 ? 10 : p2)), w, null);
			// Running totals: with 4,4 frame 3 holds 24 and frame 10 holds 80; a strike game
			// reaches 300.
			r.update(Games.TOTALS_URI, cv("frame_total", f * (p1 == 10 ? 30 : p1 + p2)), w, null);
			// Runs only for strike games, writing one strike row for frames 1 to 9 and three for
			// frame 10, so 12 rows per game.
			for (int part = 1; p1 == 10 && part <= (f < 10 ? 1 : 3); part++)
				r.insert(Games.STRIKES_URI, cv("game_id", id, "frame_number", f, "part", part,
						"bowler_id", ann, "team_id", team, "tournament_id", tourn, "season", season));
		}
		// Updates every PART3 row of the game, with no frame filter.
		r.update(Games.PART3_URI, cv("part_number", p1 == 10 ? "10" : "0"), "game_id=" + id, null);
		return id;
	}

	/**
	 * Needs an even number of arguments. Long values are stored as longs and everything else as
	 * strings: cv("team_id", 2) stores "2", which SQLite turns into the integer 2 in an INTEGER
	 * column.
	 */
	static ContentValues cv(Object... kv) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] instanceof Long)
				v.put((String) kv[i], (Long) kv[i + 1]);
			else
				v.put((String) kv[i], String.valueOf(kv[i + 1]));
		return v;
	}

	static long id(Uri uri) {
		return ContentUris.parseId(uri);
	}

	void settle() throws Exception {
		Host.idle();
	}

	void tap(ListView lv, int position) throws Exception {
		// Passes the row's id as a real tap would, then waits for the resulting work to settle.
		lv.performItemClick(null, position, lv.getItemIdAtPosition(position));
		settle();
	}

	Fragment frame(int id) {
		return a.getSupportFragmentManager().findFragmentById(id);
	}

	ListView list() {
		return ((ListFragment) frame(R.id.frameOne)).getListView();
	}

	/**
	 * Returns the list of the last showing DialogFragment found, or null when none is showing, in
	 * which case a following tap throws.
	 */
	ListView dialogList() {
		ListView lv = null;
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing())
				lv = (ListView) ((DialogFragment) f).getDialog().findViewById(R.id.dialog_list);
		return lv;
	}

	String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The tenth frame's marks in the first game row. */
	String tenth() {
		// Builds a fresh row view for position 0 instead of reading a laid-out child.
		return ((TextView) list().getAdapter().getView(0, null, list()).findViewById(R.id.ten_tv)).getText().toString();
	}

	/** Spare conversion, then spare conversion without splits. */
	String spares() {
		return text(R.id.spare_pcnt_TV) + " " + text(R.id.spare_pcnt_without_split_TV);
	}

	String figures() {
		return text(R.id.averageTV) + " " + text(R.id.high_game_TV) + " " + text(R.id.high_series_TV);
	}

	public void onNewGameCreated(Game game) {}
	public void onGameLoaded(Game game) {}
	public void onDismissDialog() {}
}
