package com.daldelor.bowling.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * One pin of the rack. Its background state list shows it standing, down on this ball (selected
 * and pressed) or down on an earlier ball (disabled). A tap on an enabled pin only goes to the
 * listener, which decides and then calls setPinSelected; a disabled pin passes nothing on.
 */
public class Pin extends View {

	private int mPinNumber;
	OnPinClickListener listener;

	public interface OnPinClickListener{
		public void onPinClick(Pin pin);
	}

	public Pin(Context context) {
		super(context);
	}

	public Pin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinNumber(int number){
		mPinNumber = number;
	}

	public int getPinNumber(){
		return mPinNumber;
	}

	public void setOnPinClickListener(OnPinClickListener listener){
		this.listener = listener;
	}

	public void setPinSelected(boolean selected){
		setPressed(selected);
		setSelected(selected);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		// The usual touch feedback is skipped, as it would clear the pressed state the fragment set.
		if(isEnabled() && event.getAction() == MotionEvent.ACTION_UP)
			performClick();
		return isEnabled();
	}

	@Override
	public boolean performClick(){
		if(!isEnabled() || listener == null)
			return false;
		listener.onPinClick(this);
		return true;
	}
}
