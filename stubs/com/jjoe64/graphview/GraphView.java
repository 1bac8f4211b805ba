// Stand-in for GraphView 3.x (GraphView): a small replacement that keeps its series, an x viewport and
// y bounds, and draws the title, axis labels and series; a drag scrolls and a pinch zooms the viewport.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike GraphView 3.x, a LinearLayout holding separate views for the labels and the plot, this
 * stub is one View that draws labels, grid and series itself in onDraw.
 */
public abstract class GraphView extends View {

	private final String title;
	private final GraphViewStyle style = new GraphViewStyle();
	private final List<GraphViewSeries> series = new ArrayList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final DecimalFormat format = new DecimalFormat("0.#");
	private final ScaleGestureDetector scaleDetector;
	private boolean scrollable, scalable, manualYAxis, showHorizontalLabels = true;
	private double viewportStart, viewportSize, manualMaxY, manualMinY;
	private String[] verticalLabels;
	private float lastTouchX;
	// The plot area and the bounds it shows, set by onDraw for toX/toY.
	private float left, top, width, height;
	private double minX, rangeX, minY, rangeY;

	public GraphView(Context context, String title) {
		super(context);
		this.title = title;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				double center = viewportStart + viewportSize / 2;
				viewportSize /= detector.getScaleFactor();
				viewportStart = center - viewportSize / 2;
				invalidate();
				return true;
			}
		});
	}

	public static class GraphViewData implements GraphViewDataInterface {
		private final double x, y;

		public GraphViewData(double x, double y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public double getX() {
			return x;
		}

		@Override
		public double getY() {
			return y;
		}
	}

	/** Draws one series' points, mapped with toX/toY, in the paint's colour and thickness. */
	protected abstract void drawSeries(Canvas canvas, List<GraphViewDataInterface> values, Paint paint);

	protected float toX(double x) {
		return left + (float) ((x - minX) / rangeX * width);
	}

	protected float toY(double y) {
		return top + height - (float) ((y - minY) / rangeY * height);
	}

	public GraphViewStyle getGraphViewStyle() {
		return style;
	}

	public void addSeries(GraphViewSeries s) {
		series.add(s);
		s.graphViews.add(this);
		invalidate();
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setScalable(boolean scalable) {
		this.scalable = scalable;
	}

	public void setViewPort(double start, double size) {
		viewportStart = start;
		viewportSize = size;
	}

	void scrollToEnd(double lastX) {
		viewportStart = lastX - viewportSize;
	}

	public void setShowHorizontalLabels(boolean show) {
		showHorizontalLabels = show;
	}

	/** Labels drawn evenly from the top of the y axis to its bottom. */
	public void setVerticalLabels(String[] labels) {
		verticalLabels = labels;
	}

	public void setManualYAxisBounds(double max, double min) {
		manualYAxis = true;
		manualMaxY = max;
		manualMinY = min;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		minX = minY = Double.MAX_VALUE;
		for (GraphViewSeries s : series) {
			for (GraphViewDataInterface d : s.values) {
				minX = Math.min(minX, d.getX());
				maxX = Math.max(maxX, d.getX());
				minY = Math.min(minY, d.getY());
				maxY = Math.max(maxY, d.getY());
			}
		}
		if (minX > maxX) {
			minX = minY = 0;
			maxX = maxY = 1;
		}
		if (viewportSize > 0) {
			minX = viewportStart;
			maxX = viewportStart + viewportSize;
		}
		if (manualYAxis) {
			minY = manualMinY;
			maxY = manualMaxY;
		}
		rangeX = maxX > minX ? maxX - minX : 1;
		rangeY = maxY > minY ? maxY - minY : 1;

		String[] vLabels = verticalLabels != null ? verticalLabels
				: new String[]{format.format(minY + rangeY), format.format(minY + rangeY / 2), format.format(minY)};
		float textSize = paint.getTextSize(), pad = textSize / 2, labelWidth = 0;
		for (String label : vLabels) {
			labelWidth = Math.max(labelWidth, paint.measureText(label));
		}
		left = labelWidth + 2 * pad;
		top = textSize + 2 * pad;
		width = getWidth() - left - pad;
		height = getHeight() - top - pad - (showHorizontalLabels ? textSize + pad : 0);

		paint.setStrokeWidth(1);
		paint.setColor(Color.DKGRAY);
		canvas.drawText(title, left, textSize + pad / 2, paint);
		for (int i = 0; i < vLabels.length; i++) {
			float y = top + height * i / Math.max(1, vLabels.length - 1);
			paint.setColor(Color.DKGRAY);
			canvas.drawText(vLabels[i], pad, y + textSize / 3, paint);
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(left, y, left + width, y, paint);
		}
		if (showHorizontalLabels) {
			paint.setColor(Color.DKGRAY);
			int n = style.numHorizontalLabels;
			for (int i = 0; i < n; i++) {
				String label = format.format(minX + rangeX * i / Math.max(1, n - 1));
				float x = left + width * i / Math.max(1, n - 1);
				canvas.drawText(label, x - paint.measureText(label) / 2, getHeight() - pad, paint);
			}
		}

		canvas.save();
		canvas.clipRect(left, top, left + width, top + height);
		for (GraphViewSeries s : series) {
			paint.setColor(s.style.color);
			paint.setStrokeWidth(s.style.thickness);
			drawSeries(canvas, s.values, paint);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scalable) {
			scaleDetector.onTouchEvent(event);
		}
		if (scrollable && event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
				&& !scaleDetector.isInProgress()) {
			// GraphView 3.x keeps a dragged viewport inside the data's x range; this stub moves it
			// without limit, and the pinch in onScale is unclamped too.
			viewportStart -= (event.getX() - lastTouchX) / width * viewportSize;
			invalidate();
		}
		lastTouchX = event.getX();
		return scrollable || scalable;
	}
}
