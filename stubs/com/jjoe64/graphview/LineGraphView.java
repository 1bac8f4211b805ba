// Stand-in for GraphView 3.x (LineGraphView): joins a series' points with straight lines.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

/**
 * Joins each pair of consecutive points with one straight line.
 */
public class LineGraphView extends GraphView {

	public LineGraphView(Context context, String title) {
		super(context, title);
	}

	@Override
	protected void drawSeries(Canvas canvas, List<GraphViewDataInterface> values, Paint paint) {
		GraphViewDataInterface prev = null;
		for (GraphViewDataInterface d : values) {
			if (prev != null) {
				canvas.drawLine(toX(prev.getX()), toY(prev.getY()), toX(d.getX()), toY(d.getY()), paint);
			}
			prev = d;
		}
	}
}
