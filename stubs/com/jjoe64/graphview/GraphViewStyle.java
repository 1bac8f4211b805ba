// Stand-in for GraphView 3.x (GraphViewStyle): how many x-axis labels a graph shows.
package com.jjoe64.graphview;

public class GraphViewStyle {

	int numHorizontalLabels = 5;

	public void setNumHorizontalLabels(int numHorizontalLabels) {
		this.numHorizontalLabels = numHorizontalLabels;
	}
}
