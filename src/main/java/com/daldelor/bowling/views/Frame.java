/*
 * Shows one bowling frame as a view: the bowler's name, up to three roll boxes and the running
 * total. It also keeps the scores for that frame in step with the database. The pins knocked down
 * in each roll live in three lists. updatePins toggles a pin in the current roll's list and
 * recounts all three lists. updateFrame then redraws the boxes and adds or deletes strike, spare
 * and miss rows through IntentHelper. loadFrame resets everything and starts LoadFrame, which
 * rebuilds names, counts, fouls, accuracy indices, pockets, pins and the total from content
 * providers. When it finishes it starts CheckSplit tasks to color split rolls and reports to the
 * listener. init must run first, because it binds the child views and creates the helper, and
 * mGame must be set through loadFrame before any score is written.
 */
package com.daldelor.bowling.views;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.daldelor.bowling.R;
import com.daldelor.bowling.adapters.RobotoThinTextView;
import com.daldelor.bowling.objects.Bowler;
import com.daldelor.bowling.objects.Game;
import com.daldelor.bowling.providers.Accuracy;
import com.daldelor.bowling.providers.Games;
import com.daldelor.bowling.util.IntentHelper;

import java.util.ArrayList;

/**
 * The init, clear and load paths null-check mPart3 and mNamePart3, so the layout may leave out the
 * third-roll box and its name view.
 */
public class Frame extends RelativeLayout implements View.OnClickListener{

	/**
	 * Held for the content resolver queries in LoadFrame and CheckSplit, and for building the
	 * IntentHelper in init.
	 */
	private Context mContext;
	/**
	 * mPart1 to mPart3 are the roll boxes; mNamePart3 shows the bowler attached to the tenth
	 * frame's third roll.
	 */
	private RobotoThinTextView mName,mFrame,mPart1,mPart2,mTotal,mPart3,mNamePart3;
	/**
	 * p1, p2 and p3 count the pins in each roll's list, and updatePins keeps them equal to the
	 * list sizes. The partNBegin and partNEnd pairs hold begin and end indices for parts 1, 2 and 3.
	 */
	private int mFrameNum = 0,total = 0,p1 = 0,p2 = 0,p3 = 0,part1Begin = 0,part1End = 0,part2Begin = 0,part2End = 0,
				part3Begin = 0,part3End = 0;
	/**
	 * A pocket flag keeps its box on the pocket background whenever changeBackgroundNormal
	 * repaints. A foul flag decides whether a zero count is drawn as FOUL rather than MISS and is
	 * stored with foul value 1.
	 */
	private boolean p1Pocket = false,p2Pocket = false,p3Pocket = false,p1Foul = false,p2Foul = false,p3Foul = false;
	/**
	 * Ranges over 1 to 3. It picks which list updatePins toggles, which index pair setIndices
	 * writes, which box is highlighted and which box the split colors touch. Any value other than
	 * 1 or 2 behaves as 3 in most methods.
	 */
	private int mCurrentPart = 1;
	/**
	 * Each list holds pin numbers from 1 to 10 for pins knocked down in that roll. Because
	 * updatePins toggles, a pin it adds appears at most once.
	 */
	private ArrayList<Integer> mPart1Pins = new ArrayList<Integer>(10),mPart2Pins = new ArrayList<Integer>(10),
							   mPart3Pins = new ArrayList<Integer>(10);
	/**
	 * Null from clearFrame until loadFrame assigns it; every database write reads its ids.
	 */
	private Game mGame;
	/**
	 * mBowler comes from the first name row or setBowlerForFrame. mExtraBowler comes from the
	 * second name row or setExtraBowler, and part 3 misses in setMiss and setFoul are stored under
	 * its id.
	 */
	private Bowler mBowler,mExtraBowler;
	private IntentHelper iHelper;
	/**
	 * Called without a null check from onClick, nextRoll and LoadFrame.onPostExecute, so it must
	 * be set before clicks arrive or a load completes.
	 */
	OnFrameClickListener listener;
	/**
	 * Box texts chosen by handleLastFrame, handleNormalFrame and LoadFrame; a plain count is drawn
	 * as its number.
	 */
	public static final String STRIKE = "X";
	public static final String MISS = "-";
	public static final String SPARE = "/";
	public static final String FOUL = "F";
	/**
	 * Set when the third-roll name is tapped, cleared by setExtraBowler, and read through
	 * wasExtraNameClicked.
	 */
	private boolean p3NameClicked = false;

	/**
	 * onFrameClick gets the roll number 1 to 3. onNameClick's flag is true only for the third-roll
	 * name. onNextRoll receives the previous roll's pin list, and onFrameLoaded fires after a load
	 * finds a name row.
	 */
	public interface OnFrameClickListener{
		public void onFrameClick(Frame f,int part);
		public void onNameClick(Frame f,boolean lastFrame);
		public void onNextRoll(ArrayList<Integer> pins);
		public void onFrameLoaded(Frame f);
	}

	/**
	 * Each constructor only stores the context; the child views stay unbound until init.
	 */
	public Frame(Context context) {
		super(context);
		mContext = context;
	}

	public Frame(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public Frame(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		mContext = context;
	}

	/**
	 * Looks the children up by id, so it needs the layout already inflated into this view.
	 * Listeners for the part 3 views are attached only when those views exist.
	 */
	public void init(){
		mName = (RobotoThinTextView)findViewById(R.id.frame_name);
		mFrame = (RobotoThinTextView)findViewById(R.id.frame_number);
		mPart1 = (RobotoThinTextView)findViewById(R.id.frame_pt1);
		mPart2 = (RobotoThinTextView)findViewById(R.id.frame_pt2);
		mTotal = (RobotoThinTextView)findViewById(R.id.frame_total);
		mPart3 = (RobotoThinTextView)findViewById(R.id.frame_pt3);
		mNamePart3 = (RobotoThinTextView)findViewById(R.id.frame_name_p3);

		mName.setOnClickListener(this);
		mPart1.setOnClickListener(this);
		mPart2.setOnClickListener(this);
		if(mPart3 != null){
			mPart3.setOnClickListener(this);
			mNamePart3.setOnClickListener(this);
		}

		iHelper = new IntentHelper(mContext);

	}

	/**
	 * Holds the last value given to setTotal, or the total parsed when a load completes;
	 * clearFrame sets it to 0.
	 */
	public int getFrameTotal(){
		return total;
	}

	public int getFrame(){
		return mFrameNum;
	}

	/**
	 * Reads the displayed text rather than a Bowler: part 3 gives the third-roll name, every other
	 * part gives the main name.
	 */
	public String getFrameName(int part){
		return part == 3 ? mNamePart3.getText().toString() : mName.getText().toString();
	}

	/**
	 * After updatePins these counts equal the list sizes. setMiss and setFoul zero them directly,
	 * and LoadFrame sets them from the stored part_number values.
	 */
	public int getPart1(){
		return p1;
	}

	public int getPart2(){
		return p2;
	}

	public int getPart3(){
		return p3;
	}
	
	public Bowler getBowlerForFrame(){
		return mBowler;
	}
	
	public Bowler getExtraBowler(){
		return mExtraBowler;
	}

	/**
	 * Frame 10 switches most methods to the three-roll tenth-frame rules.
	 */
	public void setFrameNumber(int frameNumber){
		mFrameNum = frameNumber;
		mFrame.setText(String.valueOf(frameNumber));
	}

	public void setOnFrameClickListener(OnFrameClickListener listener){
		this.listener = listener;
	}

	/**
	 * The name is drawn and saved 500 ms later on a Handler bound to the calling thread's Looper.
	 * The runnable reads mGame and mBowler when it runs, not when this is called, and passes 0 as
	 * the second argument to updateName.
	 */
	public void setBowlerForFrame(final Bowler bowler){
		mBowler = bowler;

		final Handler h = new Handler();
        h.postDelayed(new Runnable(){
            public void run(){
            	mName.setText(bowler.getFullName());
            	iHelper.updateName(mFrameNum,0, mGame.getGameID(), mBowler.getFullName(), mBowler.getBowlerId(), mGame.getTeamId(), mGame.getTournamentId());
            }
            }, 500L);
		
	}

	public void setExtraBowler(final Bowler bowler){
		mExtraBowler = bowler;
		p3NameClicked = false;
		
		// As in setBowlerForFrame, mGame and mExtraBowler are read 500 ms after this call. A frame
		// that turned open meanwhile has no extra bowler, and its name is not set again.
		final Handler h = new Handler();
        h.postDelayed(new Runnable(){
            public void run(){
            	if(mExtraBowler == null)
            		return;
            	mNamePart3.setText(bowler.getFullName());
            	iHelper.addName(mGame.getGameID(), mExtraBowler.getBowlerId(), mExtraBowler.getFullName(), mGame.getTeamId(), mGame.getTournamentId(), mGame.getSeasonId());
            }
            }, 500L);
	}

	/**
	 * Returns a new two-element array {begin, end} for the current roll. LoadFrame stores each
	 * database value minus 1, so a stored begin of 3 and end of 7 come back as {2, 6}.
	 */
	public int[] getIndices(){
		return mCurrentPart == 1 ? new int[]{part1Begin,part1End} : mCurrentPart == 2 ? new int[]{part2Begin,part2End} : new int[]{part3Begin,part3End};
	}

	/**
	 * Writes only the pair for the current roll; any current part other than 1 or 2 writes the
	 * part 3 pair.
	 */
	public void setIndices(int beginIndex,int endIndex){
		if(mCurrentPart == 1){
			part1Begin = beginIndex;
			part1End = endIndex;
		} else if(mCurrentPart == 2){
			part2Begin = beginIndex;
			part2End = endIndex;
		} else{
			part3Begin = beginIndex;
			part3End = endIndex;
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked child's id; all listener calls go to the single registered
		// listener.
		switch(v.getId()){
		case R.id.frame_name:
			listener.onNameClick(this,false);
			break;
		case R.id.frame_name_p3:
			// Set before the callback so the listener can already read wasExtraNameClicked as
			// true.
			p3NameClicked = true;
			listener.onNameClick(this,true);
			break;
		case R.id.frame_pt1:
			// The first roll has no earlier roll, so nextRoll is not called here.
			mCurrentPart = 1;
			listener.onFrameClick(this,1);
			break;
		case R.id.frame_pt2:
			mCurrentPart = 2;
			// nextRoll runs before onFrameClick so the listener gets the previous roll's pins
			// before handling the click.
			nextRoll();
			listener.onFrameClick(this,2);
			break;
		case R.id.frame_pt3:
			// Uses the non-short-circuit | on two booleans, so both sides are evaluated. p1 == 10
			// with p2 < 10 already implies p1 + p2 > 9, so the second test decides: 7 and 3 make
			// 10 and open the third box, while 7 and 2 make 9 and the tap is ignored.
			if((p1 == 10 && p2 < 10) | (p1 + p2 > 9)){
				mCurrentPart = 3;
				nextRoll();
				listener.onFrameClick(this,3);
			}
			break;
		}
	}

	/**
	 * No range check; see mCurrentPart for how other values act.
	 */
	public void setCurrentPart(int part){
		mCurrentPart = part;
	}

	/**
	 * Highlights only the current box and resets none of the others; changeBackgroundNormal does
	 * that.
	 */
	public void changeBackgroundSelected(){
		if(mCurrentPart == 1)
			mPart1.setBackgroundResource(R.drawable.list_selected_holo);
		else if(mCurrentPart == 2)
			mPart2.setBackgroundResource(R.drawable.list_selected_holo);
		else{
			mPart3.setBackgroundResource(R.drawable.list_selected_holo);
		}
	}

	/**
	 * In frame 10 each box follows its own pocket flag and mPart3 is painted as well. In other
	 * frames p1Pocket alone governs both boxes.
	 */
	public void changeBackgroundNormal(){
		if(mFrameNum == 10){
			if(p1Pocket){
				mPart1.setBackgroundResource(R.drawable.tv_pocket_bg);
			} else {
				mPart1.setBackgroundColor(Color.WHITE);
			}
			if(p2Pocket){
				mPart2.setBackgroundResource(R.drawable.tv_pocket_bg);
			} else {
				mPart2.setBackgroundColor(Color.WHITE);
			}
			if(p3Pocket){
				mPart3.setBackgroundResource(R.drawable.tv_pocket_bg);
			} else {
				mPart3.setBackgroundColor(Color.WHITE);
			}
		} else{

			if(p1Pocket){
				mPart1.setBackgroundResource(R.drawable.tv_pocket_bg);
				mPart2.setBackgroundResource(R.drawable.tv_pocket_bg);
			} else{
				mPart1.setBackgroundColor(Color.WHITE);
				mPart2.setBackgroundColor(Color.WHITE);
			}
		}
	}

	/**
	 * Returns the frame's own list, so a caller's changes alter this frame's pins and counts on
	 * the next updatePins. Any part other than 1 or 2 gives the part 3 list.
	 */
	public ArrayList<Integer> getPinsForPart(int part){
		return part == 1 ? mPart1Pins : part == 2 ? mPart2Pins : mPart3Pins;
	}

	public void loadFrame(Game g){
		// Clearing comes first so no counts, pins or flags from an earlier game survive.
		clearFrame();
		// Assigned before the task starts because doInBackground reads the game id from it.
		mGame = g;
		// An AsyncTask instance can execute only once, so each load needs a new one.
		new LoadFrame().execute();
	}

	public int getCurrentPart(){
		return mCurrentPart;
	}

	/**
	 * Disabling clears the third-roll name, mExtraBowler and the part 3 pins, and asks
	 * IntentHelper to delete pins 1 to 10 of frame 10, part 3. Enabling only changes the enabled
	 * state.
	 */
	public void setLastFrameNameEnabled(boolean enabled){
		
		if(!enabled){
			//clear the extra name and the part 3 pins
			mNamePart3.setText("");
			mExtraBowler = null;
			mPart3Pins.clear();
			for(int i = 0;i < 10;i++){
				iHelper.deletePin(i+1, mGame.getGameID(), 10, 3);
			}
		}
		
		mNamePart3.setEnabled(enabled);
	}
	
	//called when the name should be set with an already added name for game
	public void setLastFrameNameText(String name){
		mNamePart3.setText(name);
	}

	/**
	 * Toggles: a pin already in the list is removed, otherwise it is added. With [1, 2] for roll
	 * 1, updatePins(2) leaves [1]. remove(Integer.valueOf(pin)) removes by value, whereas
	 * remove(2) on the int would drop the element at index 2.
	 */
	public void updatePins(int pin){

		if(mCurrentPart == 1){
			if(mPart1Pins.contains(pin))
				mPart1Pins.remove(Integer.valueOf(pin));
			else
				mPart1Pins.add(pin);
		}else if(mCurrentPart == 2){
			if(mPart2Pins.contains(pin))
				mPart2Pins.remove(Integer.valueOf(pin));
			else
				mPart2Pins.add(pin);
		}else if(mCurrentPart == 3){
			if(mPart3Pins.contains(pin))
				mPart3Pins.remove(Integer.valueOf(pin));
			else
				mPart3Pins.add(pin);
		}
		
		// Splits are checked only on a full rack. That means roll 1 anywhere, roll 2 in frame 10
		// after a first-ball strike, and roll 3 in frame 10 once the first two total 10 or more.
		// The live list goes to the task, which reads it on a background thread.
		if(mFrameNum == 10){
			if(mCurrentPart == 1){
				new CheckSplit(1).execute(mPart1Pins);
			}else if(mCurrentPart == 2 && p1 == 10){
					new CheckSplit(2).execute(mPart2Pins);
			}else if(mCurrentPart == 3 && (p1 + p2)>9){
				new CheckSplit(3).execute(mPart3Pins);
			}
		}else{
			if(mCurrentPart == 1){
				new CheckSplit(1).execute(mPart1Pins);
			}
		}

		// All three counts are recomputed after any toggle, so a zero set earlier by setMiss or
		// setFoul is replaced by the list size.
		p1 = mPart1Pins.size();
		p2 = mPart2Pins.size();
		p3 = mPart3Pins.size();
		updateFrame();
	}

	/**
	 * Only frame 10 has a third roll and extra-name handling, so it has its own renderer.
	 */
	private void updateFrame(){
		
		if(mFrameNum == 10){
			handleLastFrame();
		} else{
			handleNormalFrame();
		}
	}

	/**
	 * Works in three stages, one per roll. Each stage writes the box text, adds the row that
	 * matches the count and deletes rows that no longer apply, so re-rendering after every toggle
	 * keeps the database in step with the boxes.
	 */
	private void handleLastFrame(){

		//check for strike or miss in part1
		if(p1 == 10){
			mPart1.setText(STRIKE);
			iHelper.deleteMiss(mFrameNum,1,mGame.getGameID());
			//add strike to db
			iHelper.addStrike(mGame.getGameID(), mFrameNum, mBowler.getBowlerId(), mGame.getTournamentId(), mGame.getTeamId(), 1);
		} else if(p1 == 0){
			if(p1Foul){
				mPart1.setText(FOUL);
				iHelper.addMiss(mFrameNum, 1, mGame.getGameID(), mBowler.getBowlerId(), mGame.getTeamId(), mGame.getTournamentId(), 1);
			}else{	
				mPart1.setText(MISS);
				iHelper.addMiss(mFrameNum, 1, mGame.getGameID(), mBowler.getBowlerId(), mGame.getTeamId(), mGame.getTournamentId(), 0);
			}
			iHelper.deleteStrike(mGame.getGameID(), mFrameNum, 1);
		} else {
			mPart1.setText(String.valueOf(p1));
			iHelper.deleteMiss(mFrameNum, 1, mGame.getGameID());
			iHelper.deleteStrike(mGame.getGameID(), mFrameNum, 1);
		}

		//check for strike or miss for part2
		if(p1 == 10){		
			setLastFrameNameEnabled(true);
			if(mExtraBowler == null) {
				// Assigned at once so later code sees it; setExtraBowler still defers its own
				// database write by 500 ms.
				mExtraBowler = mBowler;
				setExtraBowler(mBowler);
				setLastFrameNameText(mBowler.getFullName());
			} else {
				setExtraBowler(mExtraBowler);
				setLastFrameNameText(mExtraBowler.getFullName());
			}
			
			if(p2 == 10){
				mPart2.setText(STRIKE);
				iHelper.deleteMiss(mFrameNum,2,mGame.getGameID());
				iHelper.addStrike(mGame.getGameID(), mFrameNum, mBowler.getBowlerId(), mGame.getTournamentId(), mGame.getTeamId(), 2);
			} else if(p2 == 0){
				if(p2Foul){
					mPart2.setText(FOUL);
					iHelper.addMiss(mFrameNum, 2, mGame.getGameID(), mBowler.getBowlerId(), mGame.getTeamId(), mGame.getTournamentId(), 1);
				}else{	
					mPart2.setText(MISS);
					iHelper.addMiss(mFrameNum, 2, mGame.getGameID(), mBowler.getBowlerId(), mGame.getTeamId(), mGame.getTournamentId(), 0);
				}

				iHelper.deleteStrike(mGame.getGameID(), mFrameNum, 2);
			} else {
				mPart2.setText(String.valueOf(p2));
				iHelper.deleteMiss(mFrameNum, 2, mGame.getGameID());
				iHelper.deleteStrike(mGame.getGameID(), mFrameNum, 2);
			}


		} else if((p1 + p2) == 10){
			mPart2.setText(SPARE);
			setLastFrameNameEnabled(true);
			if(mExtraBowler == null){
				mExtraBowler = mBowler;
				setExtraBowler(mBowler);
				setLastFrameNameText(mBowler.getFullName());
			} else {
				setExtraBowler(mExtraBowler);
				setLastFrameNameText(mExtraBowler.getFullName());
			}
			iHelper.deleteMiss(mFrameNum, 2, mGame.getGameID());
			iHelper.addSpare(mFrameNum, mGame.getGameID(), mBowler.getBowlerId(), mGame.getTournamentId(), mGame.getTeamId(), 2);
		} else if(p2 == 0){
			if(p2Foul){
				mPart2.setText(FOUL);
				iHelper.addMiss(mFrameNum, 2, mGame.getGameID(), mBowler.getBowlerId(), mGame.getTeamId(), mGame.getTournamentId(), 1);
			}else{	
				mPart2.setText(MISS);
				iHelper.addMiss(mFrameNum, 2, mGame.getGameID(), mBowler.getBowlerId(), mGame.getTeamId(), mGame.getTournamentId(), 0);

			}
			iHelper.deleteSpare(mGame.getGameID(), mFrameNum, 2);
			iHelper.deleteStrike(mGame.getGameID(), mFrameNum, 2);
		} else {
			mPart2.setText(String.valueOf(p2));
			mExtraBowler = null;
			setLastFrameNameText("");
			if(mPart3 != null)
				mPart3.setText("");
			setLastFrameNameEnabled(false);
			iHelper.deleteMiss(mFrameNum, 2, mGame.getGameID());
			iHelper.deleteSpare(mGame.getGameID(), mFrameNum, 2);
			iHelper.deleteName(mGame.getGameID());
		}

		//check for strike or miss for part3
		if(p1+p2 > 9){//a third roll only exists after a strike or spare
			// p2 of 10 means roll 3 faced a full rack: two strikes, or a spare of 0 then 10. So 10
			// is a strike here.
			if(p2 == 10){
				if(p3 == 10){
					mPart3.setText(STRIKE);
					iHelper.deleteMiss(mFrameNum, 3, mGame.getGameID());
					iHelper.addStrike(mGame.getGameID(), mFrameNum, mBowler.getBowlerId(), mGame.getTournamentId(), mGame.getTeamId(), 3);
				} else if(p3 == 0){
					if(p3Foul){
						mPart3.setText(FOUL);
						iHelper.addMiss(mFrameNum, 3, mGame.getGameID(), mBowler.getBowlerId(), mGame.getTeamId(), mGame.getTournamentId(), 1);
					}else{	
						mPart3.setText(MISS);
						iHelper.addMiss(mFrameNum, 3, mGame.getGameID(), mBowler.getBowlerId(), mGame.getTeamId(), mGame.getTournamentId(), 0);
					}
					iHelper.deleteStrike(mGame.getGameID(), mFrameNum, 3);
					iHelper.deleteSpare(mGame.getGameID(), mFrameNum, 3);
				} else {
					mPart3.setText(String.valueOf(p3));
					iHelper.deleteMiss(mFrameNum, 3, mGame.getGameID());
					iHelper.deleteStrike(mGame.getGameID(), mFrameNum, 3);
				}
			} else if(p1 == 10 && p2 < 10){
				if(p2+p3 == 10){
					mPart3.setText(SPARE);
					iHelper.deleteMiss(mFrameNum, 3, mGame.getGameID());
					iHelper.addSpare(mFrameNum, mGame.getGameID(), mBowler.getBowlerId(), mGame.getTournamentId(), mGame.getTeamId(), 3);
				} else if(p3 == 0){
					if(p3Foul){
						mPart3.setText(FOUL);
						iHelper.addMiss(mFrameNum, 3, mGame.getGameID(), mBowler.getBowlerId(), mGame.getTeamId(), mGame.getTournamentId(), 1);
					}else{	
						mPart3.setText(MISS);
						iHelper.addMiss(mFrameNum, 3, mGame.getGameID(), mBowler.getBowlerId(), mGame.getTeamId(), mGame.getTournamentId(), 0);
					}
					iHelper.deleteSpare(mGame.getGameID(), mFrameNum, 3);
				} else {
					mPart3.setText(String.valueOf(p3));
					iHelper.deleteMiss(mFrameNum, 3, mGame.getGameID());
					iHelper.deleteSpare(mGame.getGameID(), mFrameNum, 3);
				}
			} else {
				// After a spare the third roll is on a fresh rack: a strike, a miss or a count.
				if(p3 == 0){
					mPart3.setText(p3Foul ? FOUL : MISS);
					iHelper.addMiss(mFrameNum, 3, mGame.getGameID(), mBowler.getBowlerId(), mGame.getTeamId(), mGame.getTournamentId(), p3Foul ? 1 : 0);
				}else{
					mPart3.setText(p3 == 10 ? STRIKE : String.valueOf(p3));
					iHelper.deleteMiss(mFrameNum, 3, mGame.getGameID());
				}
				iHelper.deleteSpare(mGame.getGameID(), mFrameNum, 3);
				if(p3 == 10)
					iHelper.addStrike(mGame.getGameID(), mFrameNum, mBowler.getBowlerId(), mGame.getTournamentId(), mGame.getTeamId(), 3);
				else
					iHelper.deleteStrike(mGame.getGameID(), mFrameNum, 3);
			}
		} 
		
	}

	/**
	 * Outside frame 10 a strike ends the frame, and roll 2 is drawn only when the first roll is
	 * under 10.
	 */
	private void handleNormalFrame(){
		if(p1 == 10){
			mPart1.setText(STRIKE);
			iHelper.addStrike(mGame.getGameID(), mFrameNum, mBowler.getBowlerId(), mGame.getTournamentId(), mGame.getTeamId(), 1);
			// Emptied because a strike has no second roll in frames 1 to 9.
			mPart2.setText("");
			iHelper.deleteMiss(mFrameNum, 1, mGame.getGameID());
			iHelper.deleteSpare(mGame.getGameID(), mFrameNum, 1);
		} else if(p1 == 0){
			iHelper.deleteStrike(mGame.getGameID(), mFrameNum, 1);
			if(p1Foul){
				mPart1.setText(FOUL);
				iHelper.addMiss(mFrameNum, 1, mGame.getGameID(), mBowler.getBowlerId(), mGame.getTeamId(), mGame.getTournamentId(), 1);
			}else{
				mPart1.setText(MISS);
				iHelper.addMiss(mFrameNum, 1, mGame.getGameID(), mBowler.getBowlerId(), mGame.getTeamId(), mGame.getTournamentId(), 0);
			}
		} else {
			iHelper.deleteMiss(mFrameNum, 1, mGame.getGameID());
			iHelper.deleteStrike(mGame.getGameID(), mFrameNum, 1);
			mPart1.setText(String.valueOf(p1));
		}

		if(p1 != 10){
			// Example: 7 then 3 gives SPARE; 7 then 0 gives a miss or foul; 7 then 2 shows "2".
			if(p1 + p2 == 10){
				mPart2.setText(SPARE);
				iHelper.deleteMiss(mFrameNum, 2, mGame.getGameID());
				iHelper.addSpare(mFrameNum, mGame.getGameID(), mBowler.getBowlerId(), mGame.getTournamentId(), mGame.getTeamId(), 2);
			} else if(p2 == 0){
				if(p2Foul){
					mPart2.setText(FOUL);
					iHelper.addMiss(mFrameNum, 2, mGame.getGameID(), mBowler.getBowlerId(), mGame.getTeamId(), mGame.getTournamentId(), 1);
				}else{
					mPart2.setText(MISS);
					iHelper.addMiss(mFrameNum, 2, mGame.getGameID(), mBowler.getBowlerId(), mGame.getTeamId(), mGame.getTournamentId(), 0);
				}
				iHelper.deleteSpare(mGame.getGameID(), mFrameNum, 2);
			} else {
				iHelper.deleteMiss(mFrameNum, 2, mGame.getGameID());
				iHelper.deleteSpare(mGame.getGameID(), mFrameNum, 2);
				mPart2.setText(String.valueOf(p2));
			}
		}
	}

	/**
	 * The total comes from the caller; this frame does not compute it.
	 */
	public void setTotal(int total){
		this.total = total;
		mTotal.setText(String.valueOf(total));
	}

	public void setMiss(boolean foul){

		//will clear the pins for that particular roll and tell the database to record the pin miss
		if(foul){
			setFoul();
		}else{
			// Sets the count directly instead of going through updatePins, so updateFrame is not
			// run and no strike or spare rows are deleted here.
			if(mCurrentPart == 1){
				 p1 = 0;
				 p1Foul = false;
				 mPart1Pins.clear();
				 mPart1.setText(MISS);
				 iHelper.addMiss(mFrameNum, mCurrentPart, mGame.getGameID(), mBowler.getBowlerId(), mGame.getTeamId(), mGame.getTournamentId(), 0);
			}else if(mCurrentPart == 2){
				p2 = 0;
				p2Foul = false;
				mPart2Pins.clear();
				mPart2.setText(MISS);
				iHelper.addMiss(mFrameNum, mCurrentPart, mGame.getGameID(), mBowler.getBowlerId(), mGame.getTeamId(), mGame.getTournamentId(), 0);
			}else{
				p3 = 0;
				p3Foul = false;
				mPart3Pins.clear();
				mPart3.setText(MISS);
				// The part 3 miss is stored under mExtraBowler's id, so the extra bowler must
				// already be set.
				iHelper.addMiss(mFrameNum, mCurrentPart, mGame.getGameID(), mExtraBowler.getBowlerId(), mGame.getTeamId(), mGame.getTournamentId(), 0);
			}
		}

	}

	/**
	 * Colors whatever box changeColorForSplit picks for the current part.
	 */
	public void setSplit(){
		changeColorForSplit();
	}

	/**
	 * Same as a plain miss but sets the foul flag, draws FOUL and stores foul value 1. Part 3
	 * again uses mExtraBowler's id.
	 */
	private void setFoul(){
		if(mCurrentPart == 1){
			p1 = 0;
			p1Foul = true;
			mPart1Pins.clear();
			mPart1.setText(FOUL);
			iHelper.addMiss(mFrameNum, mCurrentPart, mGame.getGameID(), mBowler.getBowlerId(), mGame.getTeamId(), mGame.getTournamentId(), 1);
		}else if(mCurrentPart == 2){
			p2 = 0;
			p2Foul = true;
			mPart2Pins.clear();
			mPart2.setText(FOUL);
			iHelper.addMiss(mFrameNum, mCurrentPart, mGame.getGameID(), mBowler.getBowlerId(), mGame.getTeamId(), mGame.getTournamentId(), 1);
		}else{
			p3 = 0;
			p3Foul = true;
			mPart3Pins.clear();
			mPart3.setText(FOUL);
			iHelper.addMiss(mFrameNum, mCurrentPart, mGame.getGameID(), mExtraBowler.getBowlerId(), mGame.getTeamId(), mGame.getTournamentId(), 1);
		}
	}

	/**
	 * In frames 1 to 9 a split can come only from roll 1, and both boxes turn red. In frame 10
	 * only the current roll's box does.
	 */
	public void changeColorForSplit(){

		if(mFrameNum == 10){
			if(mCurrentPart == 1){
				mPart1.setTextColor(Color.RED);
			}else if(mCurrentPart == 2){
				mPart2.setTextColor(Color.RED);
			}else if(mCurrentPart == 3){
				mPart3.setTextColor(Color.RED);
			}
		} else {
			mPart1.setTextColor(Color.RED);
			mPart2.setTextColor(Color.RED);
		}
	}

	/**
	 * Mirrors changeColorForSplit, setting black on the same boxes.
	 */
	public void changeTextColorDefault(){
		if(mFrameNum == 10){
			if(mCurrentPart == 1){
				mPart1.setTextColor(Color.BLACK);
			}else if(mCurrentPart == 2){
				mPart2.setTextColor(Color.BLACK);
			}else if(mCurrentPart == 3){
				mPart3.setTextColor(Color.BLACK);
			}
		} else{
			mPart1.setTextColor(Color.BLACK);
			mPart2.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Clears text only; counts, pin lists, flags, bowlers and the game remain, unlike clearFrame.
	 */
	public void clearAllText(){
		mName.setText("");
		if(mNamePart3 != null)
			mNamePart3.setText("");
		if(mPart3 != null)
		    mPart3.setText("");
		mPart1.setText("");
		mPart2.setText("");
		mTotal.setText("");
	}
	
	/**
	 * Frame 10 sends the list of the roll just before the current one. Other frames call
	 * onNextRoll once per pin in roll 1, each time with the same list: three pins down means three
	 * calls, and no pins means none.
	 */
	private void nextRoll(){
		//need to send the pins from the previous roll so the diagram knows where the pins are
		if(mFrameNum == 10){
			if(mCurrentPart == 2){
				listener.onNextRoll(mPart1Pins);
			} else if(mCurrentPart == 3){
				listener.onNextRoll(mPart2Pins);
			}
		} else{
			for(int i = 0;i < mPart1Pins.size();i++)
				listener.onNextRoll(mPart1Pins);
		}
	}
	//called when the strike button is pushed
	public void strike(){
		// The current list is emptied first so that the ten toggles below all add. Each updatePins
		// call redraws and writes rows, and the last one leaves a count of 10.
		if(mCurrentPart == 1){
			mPart1Pins.clear();
		} else if(mCurrentPart == 2){
			mPart2Pins.clear();
		} else{
			mPart3Pins.clear();
		}
		for(int i = 0;i < 10;i++){
			updatePins(i + 1);
		}
	}

	//called when spare is pushed in normal frames, or for rolls 2 and 3 in the 10th frame
	public void spare(){

		// Builds pins 1 to 10 minus those down in the previous roll and toggles the rest into the
		// current list. Example: roll 1 holds [1, 2, 4], so roll 2 gets 3, 5, 6, 7, 8, 9 and 10,
		// giving counts 3 and 7 and a spare. In frame 10 a current part of 1 does nothing.
		if(mFrameNum == 10){
			ArrayList<Integer> tempPins = new ArrayList<Integer>(10);
			for(int i = 0;i < 10;i++)
				tempPins.add(i+1);
			if(mCurrentPart == 2){
				for(Integer i: mPart1Pins)
					tempPins.remove(i);
				mPart2Pins.clear();
				for(Integer i: tempPins)
					updatePins(i);
			}else if(mCurrentPart == 3){
				for(Integer i: mPart2Pins)
					tempPins.remove(i);
				mPart3Pins.clear();
				for(Integer i: tempPins)
					updatePins(i);
			}
		} else{
			ArrayList<Integer> tempPins = new ArrayList<Integer>(10);
			for(int i = 0;i < 10;i++)
				tempPins.add(i+1);
			for(Integer i: mPart1Pins)
				tempPins.remove(i);
			mPart2Pins.clear();
			for(Integer i: tempPins)
				updatePins(i);
		}
	}

	/**
	 * Records the flag so later repaints keep the pocket background. Outside frame 10 the part
	 * argument is ignored and only p1Pocket is set.
	 */
	public void changeColorForPocket(int part){
		if(mFrameNum == 10){
			if(part == 1){
				p1Pocket = true;
				mPart1.setBackgroundResource(R.drawable.tv_pocket_bg);
			}else if(part == 2){
				p2Pocket = true;
				mPart2.setBackgroundResource(R.drawable.tv_pocket_bg);
			}else{
				p3Pocket = true;
				mPart3.setBackgroundResource(R.drawable.tv_pocket_bg);
			}
		} else{
			p1Pocket = true;
			mPart1.setBackgroundResource(R.drawable.tv_pocket_bg);
			mPart2.setBackgroundResource(R.drawable.tv_pocket_bg);
		}
	}

	/**
	 * Applies the pocket flags read by LoadFrame. Outside frame 10 the load sets only p1Pocket,
	 * which covers both boxes.
	 */
	private void loadPockets(){

		if(p1Pocket){
			if(mFrameNum == 10)
				mPart1.setBackgroundResource(R.drawable.tv_pocket_bg);
			else{
				mPart1.setBackgroundResource(R.drawable.tv_pocket_bg);
				mPart2.setBackgroundResource(R.drawable.tv_pocket_bg);
			}
		}

		if(p2Pocket)
			mPart2.setBackgroundResource(R.drawable.tv_pocket_bg);

		if(p3Pocket)
			mPart3.setBackgroundResource(R.drawable.tv_pocket_bg);
	}

	/**
	 * Resets every count, flag, index, bowler and the game, and sets the current part back to 1.
	 */
	private void clearFrame(){
		mPart2Pins.clear();
		mPart1Pins.clear();
		mPart3Pins.clear();

		p1 = 0;
		p2 = 0;
		p3 = 0;
		total = 0;
		p1Pocket = false;
		p2Pocket = false;
		p3Pocket = false;
		p1Foul = false;
		p2Foul = false;
		p3Foul = false;
		part1Begin = part1End = part2Begin = part2End = part3Begin = part3End = 0;
		mCurrentPart = 1;
		mGame = null;
		mBowler = null;
		mExtraBowler = null;

		mName.setText("");
		if(mNamePart3 != null)
			mNamePart3.setText("");
		mPart1.setText("");
		mPart2.setText("");
		if(mPart3 != null)
			mPart3.setText("");
		mTotal.setText("");

		// Runs after the pocket flags are cleared, so each box goes white.
		changeBackgroundNormal();
		// With the current part now 1, only box 1 is reset in frame 10; the CheckSplit tasks
		// started after loading set each box's color.
		changeTextColorDefault();
	}

	/**
	 * doInBackground runs off the UI thread and writes bowlers, counts, indices, foul and pocket
	 * flags, and pin lists straight into the frame. onPostExecute, on the UI thread, draws the
	 * text it returns.
	 */
	private class LoadFrame extends AsyncTask<Void,Void,String[]>{

		@Override
		protected String[] doInBackground(Void... params) {
			
			String p1Text = "";
			String p2Text = "";
			String p3Text = "";
			// This local String shadows the int field total; onPostExecute parses it back into the
			// field.
			String total = "";
			String name1 = "";
			String name2 = "";
						
			// The first name row gives the main bowler and the second, if any, the extra bowler.
			Cursor cNames = mContext.getContentResolver().query(Games.NAMES_URI, new String[]{"name","bowler_id"},
					"game_id=? AND frame_number=?", new String[]{String.valueOf(mGame.getGameID()),String.valueOf(mFrameNum)},
					"frame_number COLLATE LOCALIZED ASC");
			
			if(cNames != null){
				// Without a name row, null is returned and the frame stays cleared.
				if(!cNames.moveToFirst()){
					return null;
				}
				
				mBowler = new Bowler(mContext,cNames.getLong(cNames.getColumnIndex("bowler_id")));
				name1 = cNames.getString(cNames.getColumnIndex("name"));
				
				if(cNames.moveToNext()){
					mExtraBowler = new Bowler(mContext,cNames.getLong(cNames.getColumnIndex("bowler_id")));
					name2 = cNames.getString(cNames.getColumnIndex("name"));
				}

			// Stored begin and end are one higher than the indices the frame keeps: a stored begin
			// of 1 is held as 0.
			Cursor c = mContext.getContentResolver().query(Accuracy.CONTENT_URI, new String[]{"begin","end"}, 
					"bowler_id=? AND frame=? AND game_id=? AND part=?", 
					new String[]{String.valueOf(mBowler.getBowlerId()),String.valueOf(mFrameNum),String.valueOf(mGame.getGameID()),"1"}, null);
			if(c != null){
				if(c.moveToFirst()){
					part1Begin = c.getInt(c.getColumnIndex("begin")) - 1;
					part1End = c.getInt(c.getColumnIndex("end")) - 1;
				}
				c.close();
			}

			c = mContext.getContentResolver().query(Accuracy.CONTENT_URI, new String[]{"begin","end"}, 
					"bowler_id=? AND frame=? AND game_id=? AND part=?", 
					new String[]{String.valueOf(mBowler.getBowlerId()),String.valueOf(mFrameNum),String.valueOf(mGame.getGameID()),"2"}, null);
			if(c != null){
				if(c.moveToFirst()){
					part2Begin = c.getInt(c.getColumnIndex("begin")) - 1;
					part2End = c.getInt(c.getColumnIndex("end")) - 1;
				}
				c.close();
			}

			c = mContext.getContentResolver().query(Accuracy.CONTENT_URI, new String[]{"begin","end"}, 
					"bowler_id=? AND frame=? AND game_id=? AND part=?", 
					new String[]{String.valueOf(mBowler.getBowlerId()),String.valueOf(mFrameNum),String.valueOf(mGame.getGameID()),"3"}, null);
			if(c != null){
				if(c.moveToFirst()){
					part3Begin = c.getInt(c.getColumnIndex("begin")) - 1;
					part3End = c.getInt(c.getColumnIndex("end")) - 1;
				}
				c.close();
			}


			/*
			 * Using the miss table to check for fouls. Just need to place a row in the miss table with part 1 for part one foul
			 * and miss and part2 for part 2 foul and miss
			 */

			Cursor cMiss = mContext.getContentResolver().query(Games.MISS_URI, new String[]{"_id","foul"},
					"game_id=? AND frame_number=? AND part=?",new String[]{String.valueOf(mGame.getGameID()),String.valueOf(mFrameNum),"1"} , null);

			//ordering by the frame number so they arn't just selected randomly
			Cursor c1 = mContext.getContentResolver().query(Games.PART1_URI, new String[]{"frame_number", "part_number"}
			, "game_id=? AND frame_number=?", new String[]{String.valueOf(mGame.getGameID()),String.valueOf(mFrameNum)}
			, "frame_number COLLATE LOCALIZED ASC");
			// The part_number column holds the count for roll 1.
			if(c1 != null){
				if(c1.moveToFirst()){
					//check for foul or miss and display accordingly
					p1 = c1.getInt(c1.getColumnIndex("part_number"));

					if(p1 == 0){
						if(cMiss != null){
							if(cMiss.moveToFirst()){
								// Column 1 of the projection is foul; a value of 1 means the zero
								// count was a foul.
								if(cMiss.getInt(1) == 1){
									p1Text = FOUL;
									p1Foul = true;
								} else
									p1Text = MISS;
							}
							cMiss.close();
						}
					} else if(p1 == 10)
						p1Text = STRIKE;
					else
						p1Text = String.valueOf(p1);

				}
				c1.close();
			}

			//checking to see if the frame being queried is frame 10
			if(mFrameNum == 10){//if it is normal process is done only it is extended to go up to 3(miss1,part1,miss2,part2,miss3,part3)

				// The miss cursor stays open when roll 1 was not zero, so it is closed here before
				// reuse.
				if(cMiss != null && !cMiss.isClosed())
					cMiss.close();

				cMiss = mContext.getContentResolver().query(Games.MISS_URI, new String[]{"_id","foul"},
						"game_id=? AND frame_number=? AND part=?",new String[]{String.valueOf(mGame.getGameID()),String.valueOf(mFrameNum),"2"} , null);


				c1 = mContext.getContentResolver().query(Games.PART2_URI, new String[]{"frame_number", "part_number"}
				, "game_id=? AND frame_number=?", new String[]{String.valueOf(mGame.getGameID()),String.valueOf(mFrameNum)}
				, "frame_number COLLATE LOCALIZED ASC");
				if(c1 != null){
					if(c1.moveToFirst()){
						p2 = c1.getInt(c1.getColumnIndex("part_number"));

						if(p2 == 0){
							if(cMiss != null){
								if(cMiss.moveToFirst()){
									if(cMiss.getInt(1) == 1){
										p2Text = FOUL;
										p2Foul = true;
									}else
										p2Text = MISS;
								}
								cMiss.close();
							}
						}
						else if(p1 + p2 == 20){
							p2Text =  STRIKE;
						}
						else if(p1 + p2 == 10)
							p2Text = SPARE;
						else
							p2Text = String.valueOf(p2);
					}
					c1.close();
				}
				
				if(cMiss != null && !cMiss.isClosed())
					cMiss.close();

				cMiss = mContext.getContentResolver().query(Games.MISS_URI, new String[]{"_id","foul"},
						"game_id=? AND frame_number=? AND part=?",new String[]{String.valueOf(mGame.getGameID()),String.valueOf(mFrameNum),"3"} , null);

				//doing the same thing with the extended frame
				Cursor cPart3 = mContext.getContentResolver().query(Games.PART3_URI,
						new String[]{"part_number"}, "game_id=?", new String[]{String.valueOf(mGame.getGameID())}, null);
				if(cPart3 != null){
					if(cPart3.moveToFirst()){
						p3 = cPart3.getInt(cPart3.getColumnIndex("part_number"));
						// A zero third roll shows a miss or foul only when the first two rolls
						// total 10 or more.
						if(p3 == 0 && p1 + p2 > 9){
							if(cMiss != null && cMiss.moveToFirst()){
								if(cMiss.getInt(1) == 1){
									p3Text = FOUL;
									p3Foul = true;
								}	
								else
									p3Text = MISS;
							}
						}
						else if(p3+p2+p1 == 30)
							p3Text = STRIKE;
						else if(p1 == 10 && p2 < 10){
							if(p2+p3 == 10)
								p3Text = SPARE;
							else
								p3Text = String.valueOf(p3);
						}
						else if((p1+p2 == 20) || (p1 + p2 == 10)){
							p3Text = p3 == 10 ? STRIKE : String.valueOf(p3);
						}

					}
					cPart3.close();
				}

				if(cMiss != null)
					cMiss.close();

			}//handle the frames other than the 10th
			else {

				if(cMiss != null && !cMiss.isClosed())
					cMiss.close();

				cMiss = mContext.getContentResolver().query(Games.MISS_URI, new String[]{"_id","foul"},
						"game_id=? AND frame_number=? AND part=?",new String[]{String.valueOf(mGame.getGameID()),String.valueOf(mFrameNum),"2"} , null);


				c1 = mContext.getContentResolver().query(Games.PART2_URI, new String[]{"frame_number", "part_number"}
				, "game_id=? AND frame_number=?", new String[]{String.valueOf(mGame.getGameID()),String.valueOf(mFrameNum)}
				, "frame_number COLLATE LOCALIZED ASC");
				if(c1 != null){
					if(c1.moveToFirst()){
						p2 = c1.getInt(c1.getColumnIndex("part_number"));

						// After a first-ball strike no branch matches and roll 2's text stays
						// empty.
						if(p2 == 0 && p1 < 10){
							if(cMiss != null){
								if(cMiss.moveToFirst()){
									if(cMiss.getInt(1) == 1){
										p2Text = FOUL;
										p2Foul = true;
									}
									else
										p2Text = MISS;
								}
								cMiss.close();
							}
						}
						else if(p1 + p2 == 10 && p1 <10){
							p2Text = SPARE;
						} else if(p1 < 10){
							p2Text = String.valueOf(p2);
						}
					}
					c1.close();
				}
				
				if(cMiss != null && !cMiss.isClosed())
					cMiss.close();
			}


			c1 = mContext.getContentResolver().query(Games.TOTALS_URI, new String[]{"frame_number","frame_total"}, 
					"game_id=? AND frame_number=?", new String[]{String.valueOf(mGame.getGameID()),String.valueOf(mFrameNum)}, "frame_number COLLATE LOCALIZED ASC");
			if(c1 != null){
				if(c1.moveToFirst()){
					// In frame 10 the stored total is shown only once some roll has a nonzero
					// count.
					if(mFrameNum == 10){
						if(p1 + p2 + p3 != 0)
							total = c1.getString(c1.getColumnIndex("frame_total"));
					}else {
						total = c1.getString(c1.getColumnIndex("frame_total"));
					}
				}
				c1.close();
			}

			//checking for pocket hits
			if(mFrameNum == 10){
				// Frame 10 keeps pockets per roll, as parts 1 to 3. Other frames query part 0.
				Cursor cPocket = mContext.getContentResolver().query(Games.POCKETS_URI, new String[]{"_id"}, 
						"game_id=? AND frame_number=? AND part=? AND pocket_num=?",
						new String[]{String.valueOf(mGame.getGameID()),String.valueOf(mFrameNum),"1","1"}, null);
				if(cPocket != null){
					if(cPocket.moveToFirst()){
						p1Pocket = true;
					} 
					cPocket.close();
				}
				cPocket = mContext.getContentResolver().query(Games.POCKETS_URI, new String[]{"_id"}, 
						"game_id=? AND frame_number=? AND part=? AND pocket_num=?",
						new String[]{String.valueOf(mGame.getGameID()),String.valueOf(mFrameNum),"2","1"}, null);
				if(cPocket != null){
					if(cPocket.moveToFirst()){
						p2Pocket = true;
					}

					cPocket.close();
				}

				cPocket = mContext.getContentResolver().query(Games.POCKETS_URI, new String[]{"_id"}, 
						"game_id=? AND frame_number=? AND part=? AND pocket_num=?",
						new String[]{String.valueOf(mGame.getGameID()),String.valueOf(mFrameNum),"3","1"}, null);
				if(cPocket != null){
					if(cPocket.moveToFirst()){
						p3Pocket = true;
					}
					cPocket.close();
				}

				// Pins for frame 10's third roll; those for rolls 1 and 2 are loaded below for
				// every frame.
				Cursor cPart3Pins = mContext.getContentResolver().query(Games.PINS_URI, 
						new String[]{"_id","bowler_id","game_id","team_id","frame_number","frame_part","pin"},
						"frame_number=? AND game_id=? AND frame_part=?", 
						new String[]{"10",String.valueOf(mGame.getGameID()),"3"},null);
				if(cPart3Pins != null){
					if(cPart3Pins.moveToFirst()){
						do{
							mPart3Pins.add(cPart3Pins.getInt(cPart3Pins.getColumnIndex("pin")));
						}while(cPart3Pins.moveToNext());
					}
					cPart3Pins.close();
				}

			} else{
				Cursor cPocket = mContext.getContentResolver().query(Games.POCKETS_URI, new String[]{"_id"}, 
						"game_id=? AND frame_number=? AND part=? AND pocket_num=?",
						new String[]{String.valueOf(mGame.getGameID()),String.valueOf(mFrameNum),"0","1"}, null);
				if(cPocket != null){
					if(cPocket.moveToFirst()){
						p1Pocket = true;

					} 
					cPocket.close();
				}
			}

			Cursor cPart2Pins = mContext.getContentResolver().query(Games.PINS_URI, 
					new String[]{"_id","bowler_id","game_id","team_id","frame_number","frame_part","pin"},
					"frame_number=? AND game_id=? AND frame_part=?", 
					new String[]{String.valueOf(mFrameNum),String.valueOf(mGame.getGameID()),"2"},null);
			if(cPart2Pins != null){
				if(cPart2Pins.moveToFirst()){
					do{
						mPart2Pins.add(cPart2Pins.getInt(cPart2Pins.getColumnIndex("pin")));
					}while(cPart2Pins.moveToNext());
				}
				cPart2Pins.close();
			}

			Cursor cPart1Pins = mContext.getContentResolver().query(Games.PINS_URI, 
					new String[]{"_id","bowler_id","game_id","team_id","frame_number","frame_part","pin"},
					"frame_number=? AND game_id=? AND frame_part=?", 
					new String[]{String.valueOf(mFrameNum),String.valueOf(mGame.getGameID()),"1"},null);
			if(cPart1Pins != null){
				if(cPart1Pins.moveToFirst()){
					do{
						mPart1Pins.add(cPart1Pins.getInt(cPart1Pins.getColumnIndex("pin")));
					}while(cPart1Pins.moveToNext());
				}
				cPart1Pins.close();
			}

				// If the names query returns null, every query above is skipped and the result is
				// all empty strings.
				cNames.close();
			}
			
			// The order name1, name2, roll 1, roll 2, roll 3, total is the one onPostExecute reads
			// by index.
			return new String[]{name1,name2,p1Text,p2Text,p3Text,total};
		}
		
		@Override
		protected void onPostExecute(String[] values){
			super.onPostExecute(values);
			// Repainted before the null check so even a frame with no name row shows the loaded
			// pocket state.
			changeBackgroundNormal();
			changeTextColorDefault();

			if(values == null){
				return;
			}

			mName.setText(values[0]);
			if(mNamePart3 != null)
				mNamePart3.setText(values[1]);
			mPart1.setText(values[2]);
			mPart2.setText(values[3]);
			if(mPart3 != null){
				// A third box with text is enabled; an empty one keeps its current state.
				if(values[4].length() > 0)
					mPart3.setEnabled(true);
				mPart3.setText(values[4]);
			}
			mTotal.setText(values[5]);
			// An empty total leaves the field at the 0 set by clearFrame.
			if(values[5].length() > 0)
				total = Integer.parseInt(values[5]);
			loadPockets();

			// Each loaded roll gets its own split check; frames 1 to 9 check only roll 1.
			new CheckSplit(1).execute(mPart1Pins);
			if(mFrameNum == 10){
				new CheckSplit(2).execute(mPart2Pins);
				new CheckSplit(3).execute(mPart3Pins);
			}
			
			// Reached only when a name row was found.
			listener.onFrameLoaded(Frame.this);
		}

	}
	
	public boolean wasExtraNameClicked(){
		return p3NameClicked;
	}
	
	private class CheckSplit extends AsyncTask<ArrayList<Integer>,Void,Boolean>{

		// The roll whose pins are checked; its box is the one colored, whatever part is current
		// when the result comes.
		private final int part;

		CheckSplit(int part){
			this.part = part;
		}

		@Override
		protected Boolean doInBackground(ArrayList<Integer>... params) {
			// The list holds the pins knocked down; splits are stored as the pins left standing.
			ArrayList<Integer> pinsUp = new ArrayList<Integer>();
			for(int i = 1; i <= 10; i++)
				if(!params[0].contains(i))
					pinsUp.add(i);
			return checkAdjacency(pinsUp);
		}//end doInBackground

		@Override
		protected void onPostExecute(Boolean result){
			// The current part is swapped to this task's roll so the coloring methods target its
			// box, then restored. Outside frame 10 both boxes are colored whatever the part.
			int current = mCurrentPart;
			mCurrentPart = part;
			if(result){
				changeColorForSplit();
			} else{
				changeTextColorDefault();
			}
			mCurrentPart = current;
		}//end onPostExecute

		/**
		 * Turns the standing pins into ten 0/1 flags and asks the splits table for a row with
		 * exactly that pattern. With only pins 7 and 10 standing, pin_seven and pin_ten are "1"
		 * and the other eight are "0". It runs on the task's background thread.
		 */
		private Boolean checkAdjacency(ArrayList<Integer> pinsUp){
			int onePin = pinsUp.contains(1) ? 1 : 0;
			int twoPin = pinsUp.contains(2) ? 1 : 0;
			int threePin = pinsUp.contains(3) ? 1 : 0;
			int fourPin = pinsUp.contains(4) ? 1 : 0;
			int fivePin = pinsUp.contains(5) ? 1 : 0;
			int sixPin = pinsUp.contains(6) ? 1 : 0;
			int sevenPin = pinsUp.contains(7) ? 1 : 0;
			int eightPin = pinsUp.contains(8) ? 1 : 0;
			int ninePin = pinsUp.contains(9) ? 1 : 0;
			int tenPin = pinsUp.contains(10) ? 1 : 0;

			Cursor c = mContext.getContentResolver().query(Games.SPLITS_URI, new String[]{"_id"},
					"pin_one=? AND pin_two=? AND pin_three=? AND "+
					"pin_four=? AND pin_five=? AND pin_six=? AND "+
					"pin_seven=? AND pin_eight=? AND pin_nine=? AND "+
					"pin_ten=?",
					new String[]{String.valueOf(onePin),String.valueOf(twoPin),String.valueOf(threePin),String.valueOf(fourPin),
					String.valueOf(fivePin),String.valueOf(sixPin),String.valueOf(sevenPin),String.valueOf(eightPin),String.valueOf(ninePin),
					String.valueOf(tenPin)}, null);

			// Any matching row means the pattern is listed as a split.
			if(c.moveToFirst() && c != null){
				c.close();
				return true;
			}else{
				c.close();
			}
			return false;
		}//end checkAdjacency

	}

}
