/*
 * Runs the bowling score-entry screen: ten Frame views and ten Pin views are wired to this
 * fragment, and it keeps the current game, bowler, team and selected frame as shared state. A
 * frame click loads that frame's pins and decides which actions (strike, spare, split, miss) the
 * host may offer. Pin taps and those actions write pin rows through IntentHelper, rescore through
 * Scores and then save the game. Game loading and creation are asynchronous: Game reports back
 * through the callbacks here, which set the current game, fill the frames and close the loading
 * dialog.
 */
package com.daldelor.bowling.fragments;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.daldelor.bowling.R;
import com.daldelor.bowling.dialogs.LoadingDialog;
import com.daldelor.bowling.objects.Bowler;
import com.daldelor.bowling.objects.Game;
import com.daldelor.bowling.objects.Scores;
import com.daldelor.bowling.objects.Team;
import com.daldelor.bowling.objects.TeamBowler;
import com.daldelor.bowling.providers.Accuracy;
import com.daldelor.bowling.providers.Games;
import com.daldelor.bowling.util.IntentHelper;
import com.daldelor.bowling.views.Frame;
import com.daldelor.bowling.views.Pin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FullGameFrag extends Fragment implements
		com.daldelor.bowling.views.Frame.OnFrameClickListener,
		com.daldelor.bowling.views.Pin.OnPinClickListener,
		Game.OnGameCallbacks {

	/**
	 * Implemented by the host activity; onAttach enforces this, so the dialogs for pocket, bowler
	 * choice and accuracy are raised there.
	 */
	public static interface GameCallbacks{
		public void onShowPocketDialog(boolean buttonClick);
		public void onShowBowlersDialog(int type);
		public void onShowAccuracyDialog(int board, int begin, int end);
	}

	/**
	 * Set in onAttach; it is non-null only once the fragment is attached.
	 */
	GameCallbacks listener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// A host without GameCallbacks fails here with a message naming the activity, instead of
		// failing later on the first dialog request.
		try{
			listener = (GameCallbacks) activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString() + " must implement GameCallbacks");
		}

	}

	/**
	 * Both maps are keyed 1 to 10 by frame or pin number; saveGame, updateView and the pin loops
	 * all look views up by those keys.
	 */
	LinkedHashMap<Integer, Frame> frames = new LinkedHashMap<Integer, Frame>(10);
	LinkedHashMap<Integer,Pin> pins = new LinkedHashMap<Integer,Pin>(10);
	LoadingDialog dialog;
	Game game;
	Scores score;
	Team mTeam;
	Bowler mCurrentBowler;
	Frame mCurrentFrame;

	/**
	 * These flags are only read by the host through the is...Enabled getters; frame clicks, pin
	 * taps and onNextRoll recompute them.
	 */
	boolean spareEnabled = false;
	boolean splitEnabled = false;
	boolean newGameEnabled = true;
	boolean missEnabled = false;
	boolean strikeEnabled =false;

	/**
	 * Number of team games still waiting for onNewGameCreated; the loading dialog is dismissed
	 * when it falls back to zero.
	 */
	int teamGamesCount = 0;

	IntentHelper mIHelper;
	SharedPreferences pref;
	SharedPreferences.Editor edit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = getActivity().getLayoutInflater().inflate(R.layout.game_activity_layout, null);

		pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		edit = pref.edit();

		mIHelper = new IntentHelper(getActivity());

		final Spinner begin = (Spinner)v.findViewById(R.id.begin);
		final Spinner end = (Spinner)v.findViewById(R.id.end);
		final Spinner hit = (Spinner)v.findViewById(R.id.hit);
		ArrayList<String> boards = new ArrayList<String>();
		// Builds the board labels "1" to "39", so a spinner position p always stands for board
		// p+1.
		for(int i = 0; i < 39; i++){
			boards.add(String.valueOf(i+1));
		}

		begin.setAdapter(new ArrayAdapter(getActivity(),android.R.layout.simple_dropdown_item_1line,android.R.id.text1, boards));
		end.setAdapter(new ArrayAdapter(getActivity(),android.R.layout.simple_dropdown_item_1line,android.R.id.text1, boards));
		hit.setAdapter(new ArrayAdapter(getActivity(),android.R.layout.simple_dropdown_item_1line,android.R.id.text1, boards));

		hit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Accuracy is stored only once a bowler, a game and a frame are all chosen;
				// earlier selections, including the first automatic one, write nothing.
				if(mCurrentBowler != null && game != null && mCurrentFrame != null){
					ContentValues values = new ContentValues();
					values.put("bowler_id", mCurrentBowler.getBowlerId());

					if(mTeam != null){
						values.put("team_id", mTeam.getTeamId());
					}else{
						// Individual games store team_id 0.
						values.put("team_id", 0);
					}

					values.put("board", position+1);
					// A shot counts as accurate when the hit board lies between end and begin
					// inclusive, with begin as the upper bound; for example begin 20, end 15 and
					// hit 17 gives 17 <= 20 and 17 >= 15, so is_accurate is 1.
					if(position+1 <= begin.getSelectedItemPosition()+1 && position+1 >= end.getSelectedItemPosition()+1)
						values.put("is_accurate", 1);
					else
						values.put("is_accurate", 0);

					values.put("begin", begin.getSelectedItemPosition()+1);
					values.put("end", end.getSelectedItemPosition()+1);

					// Updates the existing accuracy row matched by the current frame number and
					// game id, so the rows for the game must exist before this runs.
					getActivity().getContentResolver().update(Accuracy.CONTENT_URI, values, "frame=? AND game_id=?", new String[]{String.valueOf(mCurrentFrame.getFrame()),String.valueOf(game.getGameID())});
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		initPins(v);

		initFrames(v);

		return v;
	}

	/**
	 * Gives each Pin view its number 1 to 10 and this fragment as its click listener, and
	 * registers it in pins under the same number.
	 */
	private void initPins(View v){
		Pin one = (Pin)v.findViewById(R.id.one);
		one.setPinNumber(1);
		one.setOnPinClickListener(this);
		Pin two = (Pin)v.findViewById(R.id.two);
		two.setPinNumber(2);
		two.setOnPinClickListener(this);
		Pin three = (Pin)v.findViewById(R.id.three);
		three.setPinNumber(3);
		three.setOnPinClickListener(this);
		Pin four = (Pin)v.findViewById(R.id.four);
		four.setPinNumber(4);
		four.setOnPinClickListener(this);
		Pin five = (Pin)v.findViewById(R.id.five);
		five.setPinNumber(5);
		five.setOnPinClickListener(this);
		Pin six = (Pin)v.findViewById(R.id.six);
		six.setPinNumber(6);
		six.setOnPinClickListener(this);
		Pin seven = (Pin)v.findViewById(R.id.seven);
		seven.setPinNumber(7);
		seven.setOnPinClickListener(this);
		Pin eight = (Pin)v.findViewById(R.id.eight);
		eight.setPinNumber(8);
		eight.setOnPinClickListener(this);
		Pin nine = (Pin)v.findViewById(R.id.nine);
		nine.setPinNumber(9);
		nine.setOnPinClickListener(this);
		Pin ten = (Pin)v.findViewById(R.id.ten);
		ten.setPinNumber(10);
		ten.setOnPinClickListener(this);

		// All pins start disabled; they become usable only after a frame is clicked and resetPins
		// or loadPins enables them.
		one.setEnabled(false);
		two.setEnabled(false);
		three.setEnabled(false);
		four.setEnabled(false);
		five.setEnabled(false);
		six.setEnabled(false);
		seven.setEnabled(false);
		eight.setEnabled(false);
		nine.setEnabled(false);
		ten.setEnabled(false);

		pins.put(1, one);
		pins.put(2, two);
		pins.put(3, three);
		pins.put(4, four);
		pins.put(5, five);
		pins.put(6, six);
		pins.put(7, seven);
		pins.put(8, eight);
		pins.put(9, nine);
		pins.put(10, ten);

	}

	private void initFrames(View v){
		// Each frame is initialised before it gets its listener and frame number, and frames.put
		// fixes the 1 to 10 lookup used by the scoring loops.
		Frame one = (Frame)v.findViewById(R.id.frame_one);
		one.init();
		one.setOnFrameClickListener(this);
		one.setFrameNumber(1);

		Frame two = (Frame)v.findViewById(R.id.frame_two);
		two.init();
		two.setOnFrameClickListener(this);
		two.setFrameNumber(2);

		Frame three = (Frame)v.findViewById(R.id.frame_three);
		three.init();
		three.setOnFrameClickListener(this);
		three.setFrameNumber(3);

		Frame four = (Frame)v.findViewById(R.id.frame_four);
		four.init();
		four.setOnFrameClickListener(this);
		four.setFrameNumber(4);

		Frame five = (Frame)v.findViewById(R.id.frame_five);
		five.init();
		five.setOnFrameClickListener(this);
		five.setFrameNumber(5);

		Frame six = (Frame)v.findViewById(R.id.frame_six);
		six.init();
		six.setOnFrameClickListener(this);
		six.setFrameNumber(6);

		Frame seven = (Frame)v.findViewById(R.id.frame_seven);
		seven.init();
		seven.setOnFrameClickListener(this);
		seven.setFrameNumber(7);

		Frame eight = (Frame)v.findViewById(R.id.frame_eight);
		eight.init();
		eight.setOnFrameClickListener(this);
		eight.setFrameNumber(8);

		Frame nine = (Frame)v.findViewById(R.id.frame_nine);
		nine.init();
		nine.setOnFrameClickListener(this);
		nine.setFrameNumber(9);

		Frame ten = (Frame)v.findViewById(R.id.frame_ten);
		ten.init();
		ten.setOnFrameClickListener(this);
		ten.setFrameNumber(10);

		frames.put(1, one);
		frames.put(2, two);
		frames.put(3, three);
		frames.put(4, four);
		frames.put(5, five);
		frames.put(6, six);
		frames.put(7, seven);
		frames.put(8, eight);
		frames.put(9, nine);
		frames.put(10, ten);

	}

	/**
	 * Enables every pin and clears pressed and selected state, giving an empty rack before
	 * loadPins applies a frame's recorded pins.
	 */
	private void resetPins(){
		for(Map.Entry<Integer, Pin> pin : pins.entrySet()){
			pin.getValue().setEnabled(true);
			pin.getValue().setPressed(false);
			pin.getValue().setSelected(false);
		}
	}

	/**
	 * Load all the selected pins for the current frame
	 * @param frame
	 * @param part - which frame part to load
	 */
	private void loadPins(Frame frame, int part){
		// tempPins starts as all ten numbers and loses each pin recorded for this part, leaving
		// the pins not recorded for it.
		ArrayList<Integer> tempPins = new ArrayList<Integer>(10);
		tempPins.add(1);
		tempPins.add(2);
		tempPins.add(3);
		tempPins.add(4);
		tempPins.add(5);
		tempPins.add(6);
		tempPins.add(7);
		tempPins.add(8);
		tempPins.add(9);
		tempPins.add(10);
		for(Integer number : frame.getPinsForPart(part)){
			Pin pin = pins.get(number);
			pin.setEnabled(true);
			pin.setPressed(true);
			pin.setSelected(true);

			tempPins.remove(Integer.valueOf(pin.getPinNumber()));
		}
		// The tenth frame can start a fresh rack on its second or third ball, so pins are enabled
		// or disabled by what the earlier balls scored.
		if(frame.getFrame() == 10){
			if(part == 1){
				for(Integer i : tempPins){
					Pin pin = pins.get(i);
					pin.setEnabled(true);
					pin.setPressed(false);
					pin.setSelected(false);
				}
			}else if(part == 2){
				// A part1 value of 10 means the second ball starts a fresh rack: every unrecorded
				// pin is enabled and cleared.
				if(frame.getPart1() == 10){
					for(int i : tempPins){
						Pin pin = pins.get(i);
						pin.setEnabled(true);
						pin.setPressed(false);
						pin.setSelected(false);
					}
				}else{
					// Otherwise the pins recorded on the first ball are disabled, the second
					// ball's pins are shown selected, and the rest stay selectable.
					for(int i = 0;i < 10; i++){
						if(frame.getPinsForPart(1).contains(i+1)){
							Pin pin = pins.get(i+1);
							pin.setEnabled(false);
							pin.setPressed(false);
							pin.setSelected(false);
						}else if(frame.getPinsForPart(2).contains(i+1)){
							Pin pin = pins.get(i+1);
							pin.setEnabled(true);
							pin.setPressed(true);
							pin.setSelected(true);
						}else{
							Pin pin = pins.get(i+1);
							pin.setEnabled(true);
							pin.setPressed(false);
							pin.setSelected(false);
						}
					}
				}
			}else if(part == 3){
				// The third ball is a fresh rack after a strike followed by 10 or 0, or after a
				// spare; for example part1 7 and part2 3 sum to 10, so all unrecorded pins are
				// cleared and enabled.
				if((frame.getPart1() == 10 && (frame.getPart2() == 10 || frame.getPart2() == 0)) || (frame.getPart1() + frame.getPart2() == 10)){
					for(int i : tempPins){
						Pin pin = pins.get(i);
						pin.setEnabled(true);
						pin.setPressed(false);
						pin.setSelected(false);
					}
				}else{
					// Otherwise the pins recorded on the second ball are disabled and the third
					// ball's pins are shown selected.
					for(int i = 0;i < 10; i++){
						if(frame.getPinsForPart(2).contains(i+1)){
							Pin pin = pins.get(i+1);
							pin.setEnabled(false);
							pin.setPressed(false);
							pin.setSelected(false);
						}else if(frame.getPinsForPart(3).contains(i+1)){
							Pin pin = pins.get(i+1);
							pin.setEnabled(true);
							pin.setPressed(true);
							pin.setSelected(true);
						}else{
							Pin pin = pins.get(i+1);
							pin.setEnabled(true);
							pin.setPressed(false);
							pin.setSelected(false);
						}
					}
				}
			}
		}else{
			if(part == 1){
				for(int i : tempPins){
					Pin pin = pins.get(i);
					pin.setEnabled(true);
					pin.setPressed(false);
					pin.setSelected(false);
				}
			}else{
				// Any part other than 1 in frames 1 to 9 is treated as the second ball: first-ball
				// pins are disabled and second-ball pins shown selected.
				for(int i = 0;i < 10; i++){
					if(frame.getPinsForPart(1).contains(i+1)){
						Pin pin = pins.get(i+1);
						pin.setEnabled(false);
						pin.setPressed(false);
						pin.setSelected(false);
					}else if(frame.getPinsForPart(2).contains(i+1)){
						Pin pin = pins.get(i+1);
						pin.setEnabled(true);
						pin.setPressed(true);
						pin.setSelected(true);
					}else{
						Pin pin = pins.get(i+1);
						pin.setEnabled(true);
						pin.setPressed(false);
						pin.setSelected(false);
					}
				}
			}
		}
	}

	/**
	 * Collects part1, part2 and the frame total for frames 1 to 10, plus part3 from frame 10 only,
	 * and stores them through IntentHelper under the current game id.
	 */
	public void saveGame(){
		int[] part1 = new int[10];
		int[] part2 = new int[10];
		int part3 = 0;
		int[] total = new int[10];

		for(int i = 0; i < frames.size(); i++){
			part1[i] = frames.get(i+1).getPart1();
			part2[i] = frames.get(i+1).getPart2();
			if(i == 9)
				part3 = frames.get(10).getPart3();
			total[i] = frames.get(i+1).getFrameTotal();
		}

		// Nothing is written when no game is loaded, so calling this during a game switch is
		// harmless.
		if(game != null)
			mIHelper.saveGame(part1, part2, part3, game.getGameID(), total);
	}

	/**
	 * Needs mCurrentFrame and game to be set; the Scores is made again when the game changes.
	 */
	public void updateView(){
		// A new Scores is built for a new game id, so totals from one game are never reused for
		// another.
		if(score == null || score.getGameID() != game.getGameID())
			score = new Scores(game.getGameID());

		int[] part1 = new int[10];
		int[] part2 = new int[10];
		int part3 = 0;

		for(int i = 0; i < frames.size(); i++){
			part1[i] = frames.get(i+1).getPart1();
			part2[i] = frames.get(i+1).getPart2();
			if(i == 9)
				part3 = frames.get(10).getPart3();
		}

		// Scores returns one total per frame, starting from the current frame's number; each total
		// is written back to frame i+1.
		int[] totals = score.calculateFrame(mCurrentFrame.getFrame(), part1, part2, part3);

		for(int i = 0; i < totals.length; i++){
			frames.get(i+1).setTotal(totals[i]);
		}
	}

	/**
	 * An id of 0 clears the bowler; any other id shows a non-cancellable loading dialog and starts
	 * an asynchronous load.
	 */
	public void onBowlerChanged(long id){
		if(id != 0){
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			dialog = new LoadingDialog();
			dialog.setCancelable(false);
			dialog.show(ft, null);

			mCurrentBowler = new Bowler(getActivity(), id);
			// This local Game shadows the field; the field is set only when onGameLoaded fires,
			// and the dialog closes in onFrameLoaded or onDismissDialog.
			Game game = new Game(getActivity(), id, 0);
			game.setOnGameCallbacksListener(this);
			game.loadGame();
		}else{
			mCurrentBowler = null;
		}
	}

	/**
	 * A team change drops the current bowler, resets every frame's look and disables the pins
	 * until a team bowler is chosen.
	 */
	public void onTeamChanged(long teamId){
		mCurrentBowler = null;
		if(teamId != 0){
			for(Frame frame : frames.values()){
				frame.changeBackgroundNormal();
				frame.changeTextColorDefault();
			}
			for(Map.Entry<Integer, Pin> pin : pins.entrySet()){
				pin.getValue().setEnabled(false);
			}
			mTeam = new Team(getActivity(), teamId);
		}else{
			mTeam = null;
		}
	}

	/**
	 * Loads the Baker game for the team, with bowler id 0 and the team id, behind a
	 * non-cancellable loading dialog.
	 */
	public void onBakerTeamChanged(long teamId){
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		dialog = new LoadingDialog();
		dialog.setCancelable(false);
		dialog.show(ft, null);

		mTeam = new Team(getActivity(), teamId);

		Game game = new Game(getActivity(), 0, mTeam.getTeamId());
		game.setOnGameCallbacksListener(this);
		game.loadGame();
	}

	/**
	 * Needs mTeam to be set first, since the game is loaded for this bowler within that team.
	 */
	public void onTeamBowlerChanged(long bowlerId){
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		dialog = new LoadingDialog();
		dialog.setCancelable(false);
		dialog.show(ft, null);

		mCurrentBowler = new Bowler(getActivity(), bowlerId);

		Game game = new Game(getActivity(), bowlerId, mTeam.getTeamId());
		game.setOnGameCallbacksListener(this);
		game.loadGame();
	}

	/**
	 * Drops the team, bowler, frame and game and clears every frame's text, so no pin or frame
	 * action runs until a new game is loaded.
	 */
	public void onGameTypeChanged(int type){
		mTeam = null;
		mCurrentBowler = null;
		mCurrentFrame = null;
		game = null;

		for (Frame frame : frames.values()) {
			frame.changeBackgroundNormal();
			frame.changeTextColorDefault();
			frame.clearAllText();
		}

		for(Map.Entry<Integer, Pin> pin : pins.entrySet()){
			pin.getValue().setEnabled(false);
		}
	}

	/**
	 * Needs a loaded game; it is not null-checked here.
	 */
	public int getGameType(){
		return game.getGameType();
	}

	public Bowler getCurrentBowler(){
		return mCurrentBowler;
	}

	public Team getCurrentTeam(){
		return mTeam;
	}

	public boolean isSpareEnabled(){
		return spareEnabled;
	}

	public boolean isStrikeEnabled(){
		return strikeEnabled;
	}

	public boolean isMissEnabled(){
		return missEnabled;
	}

	public boolean isSplitEnabled(){
		return splitEnabled;
	}

	public Game getCurrentGame(){
		return game;
	}

	/**
	 * Records all ten pins for the current part, marks the frame as a strike, rescores, moves the
	 * selection forward and saves.
	 */
	public void handleStrike(){
		if(mCurrentFrame != null){
			for(int i = 0; i < 10; i++){
				// The team id is taken from the game, so the stored pins match the game's team or
				// 0.
				mIHelper.addPin(i+1, mCurrentBowler.getBowlerId(), game.getGameID(), mCurrentFrame.getFrame(), mCurrentFrame.getCurrentPart(), game.getTeamId());
			}

			mCurrentFrame.changeBackgroundNormal();
			mCurrentFrame.changeTextColorDefault();
			mCurrentFrame.strike();
			updateView();

			// In the tenth frame a strike moves on to the next ball; after the third ball the
			// frame selection is cleared and all pins are disabled, so further strike, spare and
			// miss calls do nothing until a frame is clicked.
			if(mCurrentFrame.getFrame() == 10){
				if(mCurrentFrame.getCurrentPart() == 1){
					mCurrentFrame.setCurrentPart(2);
					mCurrentFrame.changeBackgroundSelected();
				}else if(mCurrentFrame.getCurrentPart() == 2){
					mCurrentFrame.setCurrentPart(3);
					mCurrentFrame.changeBackgroundSelected();
				}else{
					mCurrentFrame.changeBackgroundNormal();
					mCurrentFrame = null;
					for(Map.Entry<Integer, Pin> pin : pins.entrySet()){
						pin.getValue().setEnabled(false);
					}
				}
			}else{
				mCurrentFrame = frames.get(mCurrentFrame.getFrame()+1);
				mCurrentFrame.setCurrentPart(1);
				mCurrentFrame.changeBackgroundSelected();
			}
			saveGame();
		}
	}

	/**
	 * Records as the spare every pin not knocked down on the previous ball; for example, if part 1
	 * recorded pins 1, 2, 3, 5, 6, 8 and 9, part 2 gets 4, 7 and 10.
	 */
	public void handleSpare(){
		if(mCurrentFrame != null){
			ArrayList<Integer> tempPins = new ArrayList<Integer>(10);
			for(int i = 0; i < 10; i++){
				tempPins.add(i+1);
			}

			for(Integer p : mCurrentFrame.getPinsForPart(mCurrentFrame.getCurrentPart() - 1)){
				tempPins.remove(p);
			}

			for(Integer p : tempPins){
				mIHelper.addPin(p, mCurrentBowler.getBowlerId(), game.getGameID(), mCurrentFrame.getFrame(), mCurrentFrame.getCurrentPart(), game.getTeamId());
			}

			mCurrentFrame.spare();
			updateView();

			// Advances the same way as handleStrike, but here the frame that was completed is also
			// set back to its normal background before moving on.
			if(mCurrentFrame.getFrame() == 10){
				if(mCurrentFrame.getCurrentPart() == 1){
					mCurrentFrame.setCurrentPart(2);
					mCurrentFrame.changeBackgroundSelected();
				}else if(mCurrentFrame.getCurrentPart() == 2){
					mCurrentFrame.setCurrentPart(3);
					mCurrentFrame.changeBackgroundSelected();
				}else{
					mCurrentFrame.changeBackgroundNormal();
					mCurrentFrame = null;
					for(Map.Entry<Integer, Pin> pin : pins.entrySet()){
						pin.getValue().setEnabled(false);
					}
				}
			}else{
				mCurrentFrame.changeBackgroundNormal();
				mCurrentFrame = frames.get(mCurrentFrame.getFrame()+1);
				mCurrentFrame.setCurrentPart(1);
				mCurrentFrame.changeBackgroundSelected();
			}
			saveGame();
		}
	}

	/**
	 * Passes the miss flag to the current frame, then rescores and saves; with no frame selected
	 * nothing happens.
	 */
	public void handleMiss(boolean miss) {
		if(mCurrentFrame != null){
			mCurrentFrame.setMiss(miss);
			updateView();
			saveGame();
		}
	}

	public Frame getCurrentFrame(){
		return mCurrentFrame;
	}

	/**
	 * Creates a fresh Game whose result arrives in onNewGameCreated; without a team the team id
	 * and team game id are both 0.
	 */
	public void startNewGame(long tourneyId, ArrayList<Long> bowlerIds, int gameType, long bowlerId) {
		game = new Game(getActivity());
		game.setOnGameCallbacksListener(this);
		long teamId = 0, teamGameId = 0;
		if(mTeam != null){
			teamId = mTeam.getTeamId();
			teamGameId = mTeam.getTeamGameId();
		}
		game.startNewGame(tourneyId, bowlerIds,bowlerId, teamId, gameType, teamGameId);
	}

	public LinkedHashMap<Integer, Frame> getFrames(){
		return frames;
	}

	/**
	 * Saves the game being left before switching, then shows a non-cancellable loading dialog and
	 * resets frames and pins.
	 */
	public void onTournamentSelected(long id, int gameTypeId) {
		saveGame();

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		dialog = new LoadingDialog();
		dialog.setCancelable(false);
		dialog.show(ft, null);

		for (Frame frame : frames.values()) {
			frame.changeBackgroundNormal();
			frame.changeTextColorDefault();
		}
		for (Map.Entry<Integer, Pin> pin : pins.entrySet()) {
			pin.getValue().setEnabled(false);
		}


		if(gameTypeId == Game.TEAM_GAME){
			// Team games first insert a team-games row and store its id on the team, so
			// startNewGame passes that id through mTeam.getTeamGameId().
			ContentValues values = new ContentValues();
			values.put("team_id", mTeam.getTeamId());
			values.put("tournament_id", id);
			Uri uri = getActivity().getContentResolver().insert(Games.TEAM_GAMES_URI, values);
			mTeam.setLastTeamGameId(ContentUris.parseId(uri));
			for(TeamBowler tBowler : mTeam.getTeamBowlers()){
				// One game is started per non-substitute bowler, and each one adds to
				// teamGamesCount so onNewGameCreated can tell when all are done.
				if(!tBowler.isSub()){
					teamGamesCount++;
					startNewGame(id,null, gameTypeId,tBowler.getBowlerInfo().getBowlerId());
				}
			}
			// With no regular bowlers nothing will call back, so the dialog is closed at once.
			if(teamGamesCount == 0)
				onDismissDialog();
			// No single game is current for a team until a bowler is picked, so the game just
			// created by startNewGame is dropped.
			game = null;
		}else if(gameTypeId == Game.BAKER_GAME){
			ContentValues values = new ContentValues();
			values.put("team_id", mTeam.getTeamId());
			values.put("tournament_id", id);
			Uri uri = getActivity().getContentResolver().insert(Games.TEAM_GAMES_URI, values);
			mTeam.setLastTeamGameId(ContentUris.parseId(uri));
			// A Baker game is one shared game for the team's Baker bowlers, so bowler id 0 is
			// passed.
			startNewGame(id,mTeam.getBakerBowlers(), gameTypeId,0);
		}else{
			// Individual games need mCurrentBowler set.
			startNewGame(id,null, gameTypeId,mCurrentBowler.getBowlerId());
		}
	}

	@Override
	public void onNewGameCreated(Game game) {
		// Individual and Baker games become the current game and fill the frames; each team game
		// only counts down the pending total.
		if(game.getGameType() == Game.INDIVIDUAL_GAME || game.getGameType() == Game.BAKER_GAME){
			this.game = game;
			for (Frame frame : frames.values()) {
				frame.loadFrame(game);
			}

		}else{
			teamGamesCount--;
			if(teamGamesCount == 0){
				onDismissDialog();
			}
		}
	}

	@Override
	public void onGameLoaded(Game game) {
		// Sets the current game and lets each frame fill itself from it.
		this.game = game;
		for(Frame frame : frames.values()){
			frame.loadFrame(game);
		}
	}

	@Override
	public void onDismissDialog() {
		if(dialog != null)
			dialog.dismiss();
	}


	@Override
	public void onFrameClick(Frame frame, int part) {
		if(game != null){
			resetPins();
			missEnabled = true;
			if(mCurrentFrame != null)
				mCurrentFrame.changeBackgroundNormal();
			// The bowler comes from the frame, so in Baker games each frame can belong to a
			// different bowler.
			mCurrentBowler = frame.getBowlerForFrame();
		}
		if(part == 1){
			// Baker games also need a team and a saved game (id above 0) before a frame can be
			// edited.
			if(game != null && game.getGameType() == Game.BAKER_GAME){
				if(mTeam != null && game.getGameID() > 0){
					strikeEnabled = true;
					spareEnabled = false;
					splitEnabled = true;
					loadPins(frame, part);
					frame.changeBackgroundSelected();
				}
			}else if(game != null){
				strikeEnabled = true;
				spareEnabled = false;
				splitEnabled = true;
				loadPins(frame, part);
				frame.changeBackgroundSelected();
			}
		}
		else if(part == 2){
			if(game != null && game.getGameType() == Game.BAKER_GAME){
				if(mTeam != null && game.getGameID() > 0){
					// In the tenth frame a first-ball part1 of 10 means the second ball is a fresh
					// rack, so strike is offered instead of spare.
					if(frame.getFrame() == 10 && frame.getPart1() == 10){
						splitEnabled = true;
						strikeEnabled = true;
						spareEnabled = false;
					}else{
						splitEnabled = false;
						strikeEnabled = false;
						spareEnabled = true;
					}
					loadPins(frame, part);
					frame.changeBackgroundSelected();
				}
			}else if(game != null){
				if(frame.getFrame() == 10 && frame.getPart1() == 10){
					splitEnabled = true;
					strikeEnabled = true;
					spareEnabled = false;
				}else{
					splitEnabled = false;
					strikeEnabled = false;
					spareEnabled = true;
				}
				loadPins(frame, part);
				frame.changeBackgroundSelected();
			}
		}

		else if(part == 3){
			if(game != null && game.getGameType() == Game.BAKER_GAME){
				if(mTeam != null && game.getGameID() > 0){
					// In Baker games a part2 of 10 only highlights the frame; a third ball also
					// loads pins when part1 or part3 of frame 10 is 10 or the first two balls sum
					// to 10.
					if(frame.getFrame() == 10 && frame.getPart2() == 10){
						frame.changeBackgroundSelected();
					}else if(frames.get(10).getPart1() == 10 || frames.get(10).getPart3() == 10){
						loadPins(frame, part);
						frame.changeBackgroundSelected();
					}else if(frames.get(10).getPart1() + frames.get(10).getPart2() == 10){
						loadPins(frame, part);
						frame.changeBackgroundSelected();
					}else{
						newGameEnabled = true;
					}
				}
			}else if(game != null){
				// A third ball exists only after a strike or spare in the tenth frame: part1 6 and
				// part2 4 give 10 > 9, so it opens, while 6 and 3 give 9 and it does not.
				if(frame.getFrame() == 10 && (frame.getPart2() + frame.getPart1()) > 9){
					frame.setLastFrameNameEnabled(true);
					splitEnabled = true;
					strikeEnabled = true;
					spareEnabled = false;
					loadPins(frame, part);
					frame.changeBackgroundSelected();
				}else{
					// Without a bonus ball every action is switched off, the stored pocket data
					// for this ball and the game's name entry are deleted, and the highlights are
					// cleared.
					newGameEnabled = true;
					splitEnabled = false;
					strikeEnabled = false;
					spareEnabled = false;
					missEnabled = false;
					mIHelper.deletePocketPossibility(frame.getFrame(),game.getGameID(),part);
					mIHelper.deleteName(game.getGameID());
					frame.setLastFrameNameEnabled(false);
					frame.changeBackgroundNormal();
					if(mCurrentFrame != null)
						mCurrentFrame.changeBackgroundNormal();
				}
			}
		}
		mCurrentFrame = frame;
	}

	@Override
	public void onNameClick(Frame frame, boolean lastFrame) {
		// Name taps only matter for team or Baker games that have been saved; both branches ask
		// the host for the bowler dialog with type 1.
		if(game != null && game.getGameType() != Game.INDIVIDUAL_GAME && game.getGameID() > 0){
			mCurrentFrame = frame;
			if(game.getGameType() == Game.BAKER_GAME && mTeam != null){
				listener.onShowBowlersDialog(1);
			}else{
				listener.onShowBowlersDialog(1);
			}
		}
	}

	@Override
	public void onNextRoll(ArrayList<Integer> previousPins) {
		// A copy of the map, so removing the previous pins below does not remove them from the
		// fragment's own pin map.
		LinkedHashMap<Integer, Pin> tempPins = new LinkedHashMap<Integer, Pin>(pins);
		// The pins listed in previousPins are disabled; every other pin is left enabled with its
		// selection cleared.
		for(int i = 0; i < previousPins.size(); i++){
			Pin pin = pins.get(previousPins.get(i));
			pin.setEnabled(false);
			tempPins.remove(previousPins.get(i));
		}
		for(Map.Entry<Integer, Pin> pin: tempPins.entrySet()){
			pin.getValue().setSelected(false);
			pin.getValue().setPressed(false);
		}
		// After a first ball the next ball can be a miss or a spare.
		missEnabled = true;
		spareEnabled = true;
	}

	@Override
	public void onFrameLoaded(Frame frame) {
		// Frame 10 is treated as the last frame to load, so its arrival closes the loading dialog.
		if(frame.getFrame() == 10){
			if(dialog != null)
				dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public void onPinClick(Pin pin) {
		// A pin tap needs a bowler; it also relies on a current frame and game, which a frame
		// click sets up.
		if(mCurrentBowler != null){
			// Tapping a pin on ball 1 removes it from ball 2's list and its stored row; the same
			// happens for ball 3 when the tenth frame's second ball follows a strike.
			if(mCurrentFrame.getCurrentPart() == 1 && mCurrentFrame.getPinsForPart(2).contains(pin.getPinNumber())){
				mCurrentFrame.getPinsForPart(2).remove(Integer.valueOf(pin.getPinNumber()));
				mIHelper.deletePin(pin.getPinNumber(), game.getGameID(), mCurrentFrame.getFrame(), 2);
			}else if(mCurrentFrame.getCurrentPart() == 2 && mCurrentFrame.getFrame() == 10 && mCurrentFrame.getPart1() == 10
					&& mCurrentFrame.getPinsForPart(3).contains(pin.getPinNumber())){
				mCurrentFrame.getPinsForPart(3).remove(Integer.valueOf(pin.getPinNumber()));
				mIHelper.deletePin(pin.getPinNumber(), game.getGameID(), mCurrentFrame.getFrame(), 3);
			}

			// The head pin also updates the stored pocket value, and raising the pocket dialog
			// depends on whether this ball faces a full rack.
			if(pin.getPinNumber() == 1){
				if(mCurrentFrame.getPinsForPart(mCurrentFrame.getCurrentPart()).contains(Integer.valueOf(1))){
					// Clearing the head pin resets the stored pocket value to 0 before the pin
					// itself is removed.
					mIHelper.updatePocket(game.getGameID(), mCurrentFrame.getFrame(), mCurrentFrame.getCurrentPart(), 0);
					mCurrentFrame.updatePins(pin.getPinNumber());
					mIHelper.deletePin(pin.getPinNumber(), game.getGameID(), mCurrentFrame.getFrame(), mCurrentFrame.getCurrentPart());
					updateView();
					pin.setPinSelected(false);
					// Once no pins remain recorded for this ball, miss and strike come back, and
					// spare as well on balls 2 and 3.
					if(mCurrentFrame.getPinsForPart(mCurrentFrame.getCurrentPart()).size() == 0){
						missEnabled = true;
						strikeEnabled = true;
						if(mCurrentFrame.getCurrentPart() == 2 || mCurrentFrame.getCurrentPart() == 3){
							spareEnabled = true;
						}
					}
				}else{

					// The pocket dialog opens only for a full rack: ball 1 in any frame, and in
					// the tenth frame ball 2 after a strike or ball 3 after two strikes or a
					// spare.
					if(mCurrentFrame.getFrame() == 10){
						if(mCurrentFrame.getCurrentPart() == 1){
							listener.onShowPocketDialog(false);
						}else if(mCurrentFrame.getCurrentPart() == 2){
							if(mCurrentFrame.getPart1() == 10){
								listener.onShowPocketDialog(false);
							}
						}else if(mCurrentFrame.getCurrentPart() == 3){
							if((mCurrentFrame.getPart1() == 10 && mCurrentFrame.getPart2() == 10) || mCurrentFrame.getPart1() + mCurrentFrame.getPart2() == 10){
								listener.onShowPocketDialog(false);
							}
						}
					}else{
						if(mCurrentFrame.getCurrentPart() == 1){
							listener.onShowPocketDialog(false);
						}
					}

					mCurrentFrame.updatePins(pin.getPinNumber());
					// Here the team id comes from mTeam, not from the game as in handleStrike and
					// handleSpare.
					mIHelper.addPin(1, mCurrentBowler.getBowlerId(), game.getGameID(), mCurrentFrame.getFrame(), mCurrentFrame.getCurrentPart(), mTeam != null ? mTeam.getTeamId() : 0);
					updateView();
					pin.setPinSelected(true);
					// Once a pin is recorded the ball is no longer a miss, strike or spare, so
					// those actions are switched off.
					missEnabled = false;
					strikeEnabled =false;
					spareEnabled = false;
				}
				saveGame();
			}else{
				// Other pins toggle the same way: the same updatePins call is made whether the pin
				// is being added or removed, and the stored row, score and selection follow.
				if(mCurrentFrame.getPinsForPart(mCurrentFrame.getCurrentPart()).contains(pin.getPinNumber())){
					mCurrentFrame.updatePins(pin.getPinNumber());
					mIHelper.deletePin(pin.getPinNumber(), game.getGameID(), mCurrentFrame.getFrame(), mCurrentFrame.getCurrentPart());
					updateView();
					pin.setPinSelected(false);
					if(mCurrentFrame.getPinsForPart(mCurrentFrame.getCurrentPart()).size() == 0){
						missEnabled = true;
						strikeEnabled = true;
						if(mCurrentFrame.getCurrentPart() == 2 || mCurrentFrame.getCurrentPart() == 3){
							spareEnabled = true;
						}
					}
				}else{
					mCurrentFrame.updatePins(pin.getPinNumber());
					mIHelper.addPin(pin.getPinNumber(), mCurrentBowler.getBowlerId(), game.getGameID(), mCurrentFrame.getFrame(), mCurrentFrame.getCurrentPart(), mTeam != null ? mTeam.getTeamId() : 0);
					updateView();
					pin.setPinSelected(true);
					missEnabled = false;
					strikeEnabled =false;
					spareEnabled = false;
				}

				saveGame();
			}
		}else{
			Toast.makeText(getActivity(), "Please select a bowler", Toast.LENGTH_SHORT).show();
		}
	}


}
