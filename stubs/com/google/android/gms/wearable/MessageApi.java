// Stand-in for Play Services wearable (MessageApi): a message is delivered only to the connected stand-in watch.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class MessageApi {

	MessageApi() {
	}

	public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
		boolean delivered = client.isConnected() && Wearable.NodeApi.watch.getId().equals(nodeId);
		return new PendingResult<>(new SendMessageResult(new Status(delivered)));
	}

	public static final class SendMessageResult {
		private final Status status;

		SendMessageResult(Status status) {
			this.status = status;
		}

		public Status getStatus() {
			return status;
		}
	}
}
