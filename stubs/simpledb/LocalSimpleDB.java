// Stand-in for the AWS SimpleDB service, which can't be had here: an HTTP server on 127.0.0.1 (an
// ephemeral port) that answers the query API's Select action from data.txt, a page of PAGE items at
// a time with NextToken, and serves the ball images named there ({endpoint} becomes its address).
// Only "select a, b from Domain where attr >= 'value'" is understood, compared as strings.
package simpledb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The constructor loads data.txt into items before starting the server, since endpoint() needs the
 * bound port; handle then parses each POSTed form, keeps items of the named domain whose attribute
 * passes the >= test, and pages them, while reply sends and closes every exchange.
 */
public class LocalSimpleDB implements HttpHandler {

	/**
	 * Real SimpleDB returns up to 100 items per page by default; this stub returns 2.
	 */
	static final int PAGE = 2;
	static final Pattern SELECT = Pattern.compile("select (.+) from (\\w+) where (\\w+) >= '([^']*)'");

	private final HttpServer server;
	// One item a line: domain, item name, then name=value attributes, tab-separated.
	private final List<String[]> items = new ArrayList<String[]>();

	public LocalSimpleDB() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		BufferedReader r = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("data.txt"), "UTF-8"));
		for(String line; (line = r.readLine()) != null;)
			if(line.length() > 0 && line.charAt(0) != '#')
				items.add(line.replace("{endpoint}", endpoint()).split("\t"));
		r.close();
		server.start();
	}

	public String endpoint(){
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop(){
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		if(ex.getRequestMethod().equals("GET")){
			InputStream in = getClass().getResourceAsStream(ex.getRequestURI().getPath().substring(1));
			if(in == null)
				reply(ex, 404, new byte[0]);
			else
				reply(ex, 200, read(in));
			return;
		}
		Map<String, String> form = new HashMap<String, String>();
		for(String pair : new String(read(ex.getRequestBody()), "UTF-8").split("&")){
			int eq = pair.indexOf('=');
			if(eq > 0)
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		Matcher m = SELECT.matcher(String.valueOf(form.get("SelectExpression")));
		if(!"Select".equals(form.get("Action")) || !m.matches()){
			reply(ex, 400, ("<Response><Errors><Error><Code>InvalidQueryExpression</Code><Message>Not understood here: "
					+ esc(String.valueOf(form.get("SelectExpression"))) + "</Message></Error></Errors><RequestID>0</RequestID></Response>").getBytes("UTF-8"));
			return;
		}
		List<String> names = new ArrayList<String>();
		for(String n : m.group(1).split(","))
			names.add(n.trim());
		// NextToken is a plain count of matching items already sent, unlike SimpleDB's opaque
		// token.
		int from = form.get("NextToken") == null ? 0 : Integer.parseInt(form.get("NextToken"));
		int seen = 0;
		StringBuilder xml = new StringBuilder("<SelectResponse xmlns=\"http://sdb.amazonaws.com/doc/2009-04-15/\"><SelectResult>");
		for(String[] item : items){
			String key = value(item, m.group(3));
			if(!item[0].equals(m.group(2)) || key == null || key.compareTo(m.group(4)) < 0)
				continue;
			if(seen++ < from)
				continue;
			if(seen > from + PAGE){
				xml.append("<NextToken>").append(from + PAGE).append("</NextToken>");
				break;
			}
			xml.append("<Item><Name>").append(esc(item[1])).append("</Name>");
			for(int i = 2; i < item.length; i++){
				String name = item[i].substring(0, item[i].indexOf('='));
				if(names.contains(name))
					xml.append("<Attribute><Name>").append(esc(name)).append("</Name><Value>")
							.append(esc(item[i].substring(name.length() + 1))).append("</Value></Attribute>");
			}
			xml.append("</Item>");
		}
		xml.append("</SelectResult><ResponseMetadata><RequestId>0</RequestId><BoxUsage>0</BoxUsage></ResponseMetadata></SelectResponse>");
		reply(ex, 200, xml.toString().getBytes("UTF-8"));
	}

	private static String value(String[] item, String name){
		for(int i = 2; i < item.length; i++)
			if(item[i].startsWith(name + "="))
				return item[i].substring(name.length() + 1);
		return null;
	}

	private static String esc(String s){
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for(int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
