/*
 * TextView that draws its text in the Roboto Thin face loaded from the app's assets, with bold
 * style requested. Each of the three constructors loads and applies the font itself, so views
 * built in code and views inflated from XML get the same face.
 */
package com.daldelor.bowling.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoThinTextView extends TextView{

	private Context context;

	public RobotoThinTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		Typeface robotoThin = Typeface.createFromAsset(context.getAssets(), "Roboto-Thin.ttf");
		setTypeface(robotoThin, Typeface.BOLD);
	}

	public RobotoThinTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Typeface robotoThin = Typeface.createFromAsset(context.getAssets(), "Roboto-Thin.ttf");
		setTypeface(robotoThin, Typeface.BOLD);
	}
	
	public RobotoThinTextView(Context context) {
		super(context);
		this.context = context;
		Typeface robotoThin = Typeface.createFromAsset(context.getAssets(), "Roboto-Thin.ttf");
		setTypeface(robotoThin, Typeface.BOLD);
	}

}
