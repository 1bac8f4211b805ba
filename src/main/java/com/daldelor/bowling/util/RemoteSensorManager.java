/*
 * Process-wide relay that hands each incoming sensor reading to one registered listener, wrapped
 * as a SensorDataPoint.
 */
package com.daldelor.bowling.util;

import com.daldelor.bowling.objects.SensorDataPoint;

public class RemoteSensorManager {
	
	OnSensorEventChanged mListener;
	static RemoteSensorManager mManager;
	
	public interface OnSensorEventChanged{
		void onSensorEventChanged(int type,SensorDataPoint sensorData);
	}
	
	/**
	 * The instance is created lazily on the first call; synchronized makes concurrent first calls
	 * share one instance.
	 */
	public static synchronized RemoteSensorManager getInstance(){
		if(mManager==null)
			mManager = new RemoteSensorManager();
		
		return mManager;		
	}
	
	private RemoteSensorManager(){}
	
	public void setOnSensorChangedListener(OnSensorEventChanged listener){
		mListener = listener;
	}
	
	public void sendSensorData(int sensorType,int accuracy,long timestamp, float[] values){
		// The listener is read once, so the null check and the call use the same one; with no
		// listener the reading is dropped.
		OnSensorEventChanged listener = mListener;
		if(listener!=null){
			SensorDataPoint sdp = new SensorDataPoint(timestamp, accuracy, values);
			listener.onSensorEventChanged(sensorType, sdp);
		}
	}

}
