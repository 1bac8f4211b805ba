// Stand-in for GraphView 3.x (GraphViewSeries): keeps a series' points and redraws the graphs showing it.
package com.jjoe64.graphview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GraphViewSeries {

	final GraphViewSeriesStyle style;
	final List<GraphViewDataInterface> values = new ArrayList<>();
	final List<GraphView> graphViews = new ArrayList<>();

	public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphViewDataInterface[] values) {
		this.style = style;
		Collections.addAll(this.values, values);
	}

	/** Adds a point, dropping the oldest beyond maxDataCount; scrollToEnd moves each graph's viewport to it. */
	public void appendData(GraphViewDataInterface value, boolean scrollToEnd, int maxDataCount) {
		values.add(value);
		while (values.size() > maxDataCount) {
			values.remove(0);
		}
		for (GraphView g : graphViews) {
			if (scrollToEnd) {
				g.scrollToEnd(value.getX());
			}
			g.invalidate();
		}
	}

	public void resetData(GraphViewDataInterface[] values) {
		this.values.clear();
		Collections.addAll(this.values, values);
		for (GraphView g : graphViews) {
			g.invalidate();
		}
	}

	public static class GraphViewSeriesStyle {
		final int color;
		final int thickness;

		public GraphViewSeriesStyle(int color, int thickness) {
			this.color = color;
			this.thickness = thickness;
		}
	}
}
