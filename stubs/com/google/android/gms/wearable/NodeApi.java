// Stand-in for Play Services wearable (NodeApi): reports the one stand-in watch while the client is connected.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

public final class NodeApi {

	final Node watch = new Node("watch");

	NodeApi() {
	}

	public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
		List<Node> nodes = new ArrayList<>();
		if (client.isConnected()) {
			nodes.add(watch);
		}
		return new PendingResult<>(new GetConnectedNodesResult(nodes));
	}

	public static final class GetConnectedNodesResult {
		private final List<Node> nodes;

		GetConnectedNodesResult(List<Node> nodes) {
			this.nodes = nodes;
		}

		public List<Node> getNodes() {
			return nodes;
		}
	}
}
