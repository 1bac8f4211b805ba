package com.daldelor.bowling.objects;

/**
 * One sensor reading passed from RemoteSensorManager to its listener. Only the values are read.
 */
public class SensorDataPoint {

	private float[] values;

	public SensorDataPoint(long timestamp, int accuracy, float[] values){
		this.values = values;
	}

	public float[] getValues(){
		return values;
	}

}
