// Stand-in for Play Services wearable (Node): a connected device, known by its id.
package com.google.android.gms.wearable;

public final class Node {

	private final String id;

	Node(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
