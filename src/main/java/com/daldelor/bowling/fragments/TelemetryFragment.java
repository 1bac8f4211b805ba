/*
 * Plots live wrist readings from a wearable as three scrolling line graphs: estimated swing speed,
 * swing acceleration and wrist rotation. The fragment registers with the shared
 * RemoteSensorManager when its view is built. Each event is posted to the main thread and routed
 * by sensor type: linear acceleration feeds both the speed and acceleration graphs, and the
 * rotation vector feeds the rotation graph. Each handler keeps its own last-sample time and
 * running x total in seconds, with a time of 0 meaning no sample yet. clearGraphs restores that
 * empty state.
 */
package com.daldelor.bowling.fragments;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewDataInterface;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.LineGraphView;
import com.daldelor.bowling.R;
import com.daldelor.bowling.activities.RotationInfoActivity;
import com.daldelor.bowling.dialogs.GraphDescDialog;
import com.daldelor.bowling.objects.SensorDataPoint;
import com.daldelor.bowling.util.RemoteSensorManager;

import java.text.DecimalFormat;

public class TelemetryFragment extends Fragment implements RemoteSensorManager.OnSensorEventChanged,View.OnClickListener{

	GraphView mSpeedGraph, mRotationGraph, mLateralGraph;
	GraphViewSeries mLateralSeries, mSpeedSeries, mLateralRotationSeries;
	RemoteSensorManager mSensorManager;
	/**
	 * The wall-clock time of each graph's last plotted sample. A value of 0 marks a graph that has
	 * not had its first sample.
	 */
	long mSpeedStart, mLastHeightTime, mHeightStart, mHeightEnd, mLateralStart, mRotationStart;
	/**
	 * The diff fields are running x positions in seconds, summed from the gaps between samples.
	 * lastXVal is the previous rotation x component, rounded to one decimal.
	 */
	double mSpeedDiff, mHeightDiff, mLateralDiff,mRotationDiff,lastXVal;
	float mVelHeiInit;
	/**
	 * Converts metres per second to miles per hour, to match the speed graph's label.
	 */
	private double MPH_CONVERSION = 2.2369362920544;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.telemetry_graph_layout, null);

		mLateralGraph = new LineGraphView(getActivity(), "Swing acceleration");
		mSpeedGraph = new LineGraphView(getActivity(), "Estimated swing speed (mph)");
		mRotationGraph = new LineGraphView(getActivity(), "Wrist position");

		ImageView sInfo = (ImageView)v.findViewById(R.id.speed_information);
		ImageView rInfo = (ImageView)v.findViewById(R.id.rotation_information);
		ImageView aInfo = (ImageView)v.findViewById(R.id.acc_information);

		sInfo.setOnClickListener(this);
		rInfo.setOnClickListener(this);
		aInfo.setOnClickListener(this);

		mLateralRotationSeries = new GraphViewSeries("Lateral rotation.html",						
				new GraphViewSeries.GraphViewSeriesStyle(getResources().getColor(R.color.color_primary_dark),3), new GraphViewDataInterface[]{});

		mLateralSeries = new GraphViewSeries("Lateral movement",						
				new GraphViewSeries.GraphViewSeriesStyle(getResources().getColor(R.color.color_primary_dark),3), new GraphViewDataInterface[]{});

		mSpeedSeries = new GraphViewSeries("Swing speed",						
				new GraphViewSeries.GraphViewSeriesStyle(getResources().getColor(R.color.color_primary_dark),3), new GraphViewDataInterface[]{});

		// This fragment becomes the manager's listener here and stays so until disconnectListener
		// or onDestroy clears it.
		mSensorManager = RemoteSensorManager.getInstance();
		mSensorManager.setOnSensorChangedListener(this);

		LinearLayout speedGraphLayout = (LinearLayout)v.findViewById(R.id.speed_graph);
		LinearLayout rotationGraphLayout = (LinearLayout)v.findViewById(R.id.rotation_graph);
		LinearLayout accGraphLayout = (LinearLayout)v.findViewById(R.id.acc_graph);

		mRotationGraph.addSeries(mLateralRotationSeries);
		mLateralGraph.addSeries(mLateralSeries);
		mSpeedGraph.addSeries(mSpeedSeries);

		mSpeedGraph.setScrollable(true);
		mLateralGraph.setScrollable(true);
		mRotationGraph.setScrollable(true);
		mSpeedGraph.setScalable(true);
		mLateralGraph.setScalable(true);
		mRotationGraph.setScalable(true);

		// Because x values are seconds, each graph shows a 30-second window that follows new
		// points appended with scrolling on.
		mRotationGraph.setViewPort(0, 30);
		mSpeedGraph.setViewPort(0, 30);
		mLateralGraph.setViewPort(0, 30);

		mLateralGraph.getGraphViewStyle().setNumHorizontalLabels(30);
		mLateralGraph.setShowHorizontalLabels(false);

		// The y bounds run from 0 to 2 with the labels listed top to bottom, so plotted values 2,
		// 1 and 0 read as 360, 180 and 0.
		mRotationGraph.setVerticalLabels(new String[]{"360","180","0"});
		mRotationGraph.setManualYAxisBounds(2.0, 0);
		mRotationGraph.setShowHorizontalLabels(false);
		mRotationGraph.getGraphViewStyle().setNumHorizontalLabels(30);

		mSpeedGraph.getGraphViewStyle().setNumHorizontalLabels(30);
		mSpeedGraph.setShowHorizontalLabels(false);

		accGraphLayout.addView(mLateralGraph);
		speedGraphLayout.addView(mSpeedGraph);
		rotationGraphLayout.addView(mRotationGraph);

		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Only linear acceleration and rotation vector events are drawn, and any other type is
	 * ignored.
	 */
	public void putSensorData(int sensorType, SensorDataPoint sensorData){
		if(sensorType == Sensor.TYPE_LINEAR_ACCELERATION){
			handleSpeed(sensorData);
			handleArmAcceleration(sensorData);
		} else if(sensorType == Sensor.TYPE_ROTATION_VECTOR){
			handleRotation(sensorData);
		}
	}

	@Override
	public void onSensorEventChanged(final int sensorType,final SensorDataPoint sensorData) {
		// Graph views may only be changed on the UI thread, so each event is posted to the main
		// looper whatever thread the manager calls back on.
		Handler h = new Handler(Looper.getMainLooper());

		h.post(new Runnable() {
			public void run() {
				putSensorData(sensorType, sensorData);
			}
		});	
	}
	
	/**
	 * Maps the rotation vector's x component onto the 0 to 2 range. A negative x plots as its
	 * magnitude. A positive rounded x plots as 2 minus the magnitude in all three branches, so 0.3
	 * gives 1.7 and -0.3 gives 0.3. If x rounds to exactly 0, the raw magnitude is kept, so 0.04
	 * gives 0.04.
	 */
	private void handleRotation(SensorDataPoint sensorData) {
		DecimalFormat df = new DecimalFormat("#.#");
		
		if(mRotationStart == 0){
			mRotationStart = System.currentTimeMillis();
			// The first sample only anchors the time and the previous x, and plots (0, 0) without
			// scrolling.
			lastXVal = Double.valueOf(df.format(sensorData.getValues()[0]));
			mLateralRotationSeries.appendData(new GraphView.GraphViewData(0, 0), false,1000);
		}else{
			double value = Math.abs(sensorData.getValues()[0]);
			// The rounded value is used only for the sign and the comparison with lastXVal, while
			// the plotted value uses the unrounded magnitude.
			double xVal = Double.valueOf(df.format(sensorData.getValues()[0]));
			if(xVal > 0){
				/**
				 * if the last x value is negative then we assume they passed 0 from a negative x value to a positive x value 
				 */
				if(lastXVal < 0){
					//add the removed negative value and add the difference from 0 twice
					value = 1 + (1 - value);
					//if the last x is less than this value then this is an increase
				}else if(lastXVal < xVal){
					value = (1 + value);
					value = 2 - value;
					value += 1;
					//if the last x is not less than this value then this is a decrease or no change
				}else if(lastXVal >= xVal){
					//add the removed positive value and add the difference to 0 twice
					value = 1 + (1 - value);
				}
			}
			lastXVal = xVal;

			final long time = System.currentTimeMillis();
			// For example, samples 40 ms apart add 0.04 each, so x is seconds since the first
			// sample.
			final double diff = (time - mRotationStart)/1000d;
			mRotationDiff += diff;

			mLateralRotationSeries.appendData(new GraphView.GraphViewData(mRotationDiff, value), true,1000);
			// Moving the start forward makes each diff the gap from the previous sample rather
			// than from the first one.
			mRotationStart = time;
		}
	}

	private void handleArmAcceleration(SensorDataPoint sensorData) {
		if(mLateralStart == 0){
			mLateralStart = System.currentTimeMillis();
			mLateralSeries.appendData(new GraphView.GraphViewData(0, 0), true,1000);
		}else{
			final long time = System.currentTimeMillis();
			final double diff = (time - mLateralStart)/1000d;
			mLateralDiff += diff;

			// Plots values[2], the z axis of linear acceleration, against elapsed seconds.
			mLateralSeries.appendData(new GraphView.GraphViewData(mLateralDiff, sensorData.getValues()[2]), true,1000);

			mLateralStart = time;
		}
	}
	
	private void handleSpeed(SensorDataPoint sensorData) {
		if(mSpeedStart == 0){
			mSpeedStart = System.currentTimeMillis();
			mSpeedSeries.appendData(new GraphView.GraphViewData(0, 0), true,1000);
		} else {
			final long time = System.currentTimeMillis();
			final double diff = (time - mSpeedStart)/1000d;
			mSpeedDiff += diff;

			// Each axis's acceleration times the gap gives the velocity change over that one gap;
			// it is not accumulated. For example, (3, 4, 0) with a 0.5 s gap gives 1.5, 2.0 and 0,
			// a speed of 2.5, which is plotted as about 5.59 mph.
			double vx = sensorData.getValues()[0] * diff;
			double vy = sensorData.getValues()[1] * diff;
			double vz = sensorData.getValues()[2] * diff;

			final double speed = Math.sqrt( vx*vx + vy*vy + vz*vz );

			// A NaN axis reading makes the speed NaN. Such samples are dropped and the start time is
			// kept, so the next interval is measured from the last plotted point.
			if (!Double.isNaN(speed)){
				mSpeedSeries.appendData(new GraphView.GraphViewData(mSpeedDiff, MPH_CONVERSION * speed), true, 1000);
				mSpeedStart = time;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Only new points stop here. The start times are kept, so after connectListener the next gap
	 * includes the paused time.
	 */
	public void disconnectListener(){
		mSensorManager.setOnSensorChangedListener(null);
	}
	
	public void connectListener(){
		mSensorManager.setOnSensorChangedListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters so the shared manager stops calling back into a destroyed fragment.
		mSensorManager.setOnSensorChangedListener(null);
	}
	
	/**
	 * Resetting the start times to 0 sends the next sample of each graph through its first-sample
	 * branch, restarting it at x = 0.
	 */
	public void clearGraphs(){
		mSpeedSeries.resetData(new GraphViewDataInterface[]{});
		mLateralSeries.resetData(new GraphViewDataInterface[]{});
		mLateralRotationSeries.resetData(new GraphViewDataInterface[]{});
		mSpeedDiff = 0;
		mLateralDiff = 0;
		mRotationDiff = 0;
		mSpeedStart = 0;
		mLateralStart = 0;
		mRotationStart = 0;
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		DialogFragment df = new GraphDescDialog();
		Bundle b = new Bundle();
		
		switch (v.getId()) {
		case R.id.speed_information:
			// dType 1 is sent for the speed icon and 2 for the acceleration icon.
			b.putInt("dType", 1);
			df.setArguments(b);
			df.show(ft, null);
			break;
			
		case R.id.rotation_information:
			// Rotation help opens a full activity instead of the description dialog.
			Intent i = new Intent(getActivity(),RotationInfoActivity.class);
			startActivity(i);
			
			break;
			
		case R.id.acc_information:
			b.putInt("dType", 2);
			df.setArguments(b);
			df.show(ft, null);
			break;
		}
	}
}
