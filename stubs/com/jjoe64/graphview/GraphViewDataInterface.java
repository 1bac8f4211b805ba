// Stand-in for GraphView 3.x (GraphViewDataInterface): one x/y point of a series.
package com.jjoe64.graphview;

public interface GraphViewDataInterface {
	double getX();

	double getY();
}
