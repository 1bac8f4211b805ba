// Stand-in wiring for the AWS SimpleDB service: a global request handler (listed in
// com/amazonaws/global/handlers/request.handler2s) that sends every request to the local replacement
// named by the system property simpledb.endpoint (LocalSimpleDB.endpoint()), and refuses to send any
// when none is named, so no run reaches the real service.
package simpledb;

import com.amazonaws.AmazonClientException;
import com.amazonaws.Request;
import com.amazonaws.handlers.RequestHandler2;

import java.net.URI;

public class LocalEndpoint extends RequestHandler2 {

	@Override
	public void beforeRequest(Request<?> request){
		String endpoint = System.getProperty("simpledb.endpoint");
		if(endpoint == null)
			throw new AmazonClientException("simpledb.endpoint names no local SimpleDB replacement");
		request.setEndpoint(URI.create(endpoint));
	}
}
