/*
 * Renders the launcher activity Bowlers off-screen with Robolectric's native graphics, prints
 * every visible non-empty text in its view tree and writes the drawing to target/start.png. The
 * one test calls Host.installStore before building the activity, lays the decor view out at 480 by
 * 800 pixels, walks it for texts, then draws it into a bitmap of the same size.
 */
package com.daldelor.bowling;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: does the host's part, starts the launcher activity, prints its texts and saves target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Host.installStore();
		Bowlers activity = Robolectric.buildActivity(Bowlers.class).setup().get();
		View root = activity.getWindow().getDecorView();
		// Views have to be measured and laid out before draw, or they keep zero size and draw
		// nothing; the bitmap below matches these exact 480 by 800 bounds.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory has to exist already, or FileOutputStream throws
		// FileNotFoundException.
		FileOutputStream out = new FileOutputStream("target/start.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved target/start.png");
	}

	/**
	 * Depth-first walk: prints each TextView, including subclasses such as Button, that is shown
	 * (itself and every ancestor visible) and has non-empty text, then recurses into each child of
	 * a ViewGroup in child order.
	 */
	private static void printTexts(View v) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}
}
