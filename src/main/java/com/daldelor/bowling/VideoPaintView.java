/*
 * Overlays drawing on a video: touches build one shared red stroked path that onDraw paints, and
 * toggle the owning fragment's media controller. A down touch stores the centre point and starts a
 * new subpath; each move hides the controller, then either extends a freehand line (draw type 0)
 * or replaces the whole path with a circle around that centre (draw type 1). The draw type starts
 * at -1, so moves draw nothing until setDrawType picks a mode.
 */
package com.daldelor.bowling;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VideoPaintView extends View {

	private int drawType = -1;
	private Path path,circle;
	private Paint paint;
	private float radius = 0;
	private Point center;
	private boolean clear = false;
	/**
	 * setFragment must be called before the first touch, because touches use fragment.controller.
	 */
	private VideoFragment fragment;
	
	public VideoPaintView(Context context) {
		super(context);
		init();
	}

	public VideoPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VideoPaintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		
		path = new Path();
		
		paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(5f);
		paint.setStyle(Paint.Style.STROKE);
		
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		
		canvas.drawPath(path, paint); 
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			center = new Point();
			center.x = (int) event.getX();
			center.y = (int) event.getY();
			path.moveTo(event.getX(), event.getY());
			if(fragment.controller.isShowing())
				fragment.controller.hide();
			else
				fragment.controller.show();
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			fragment.controller.hide();
			// Any type other than 0 or 1 leaves the path unchanged but still redraws.
			switch(drawType){
				case 0:
					path.lineTo(event.getX(), event.getY());
					break;
				case 1:
					radius = getRadius(event);
					// Resetting drops earlier lines and circles, so only the circle following the
					// finger is shown.
					path.reset();
					path.addCircle(center.x, center.y, radius, Path.Direction.CW);
					break;
			}
			invalidate();
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			
		}
        return true;
	}
	
	public void setDrawType(int type){
		drawType = type;
	}
	
	public void clearCanvas(){
		path.reset();
		invalidate();
	}
	
	public void setFragment(VideoFragment frag){
		this.fragment = frag;
	}
	
	private float getRadius(MotionEvent me){
		
		 // Straight-line distance from the down point: a move to (103,104) after a down at
		 // (100,100) gives sqrt(9+16) = 5.
		 double distance = Math.pow((me.getX()-center.x),2) + Math.pow((me.getY()-center.y),2);
		 return (float) Math.sqrt(distance);
	}

}
