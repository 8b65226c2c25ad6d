package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the servers that can't be had here: UC's account server, the push settings server
 * and the push upload addresses, on one loopback HTTP server. useAsProxy sends the JVM's plain-http
 * traffic to it, whatever host the code names. It answers service ucid.user.sidInfo with state 1
 * and a ucid and nick name made from the sid (an error state for an empty sid), a GET with
 * {"status":"ok","data":settings}, and any other POST with status; it records every request.
 */
public class StandInServer {

	public static class Request {
		public final String method;
		public final String uri;
		public final byte[] body;

		Request(String method, String uri, byte[] body) {
			this.method = method;
			this.uri = uri;
			this.body = body;
		}
	}

	public final List<Request> requests = new CopyOnWriteArrayList<Request>();
	/** The settings sections a GET answers with, as a JSON object. */
	public volatile String settings = "{}";
	/** The HTTP status that GETs and posts other than the sid query get. */
	public volatile int status = 200;
	private final HttpServer server;

	public StandInServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String method = exchange.getRequestMethod();
		requests.add(new Request(method, exchange.getRequestURI().toString(), body));
		String text = new String(body, "UTF-8");
		int code = status;
		String reply = "GET".equals(method) ? "{\"status\":\"ok\",\"data\":" + settings + "}" : "ok";
		try {
			if (text.contains("ucid.user.sidInfo")) {
				code = 200;
				reply = sidInfo(new JSONObject(text));
			}
		} catch (JSONException e) {
			code = 400;
		}
		byte[] out = reply.getBytes("UTF-8");
		exchange.sendResponseHeaders(code, out.length);
		OutputStream stream = exchange.getResponseBody();
		stream.write(out);
		stream.close();
	}

	private static String sidInfo(JSONObject request) throws JSONException {
		String sid = request.getJSONObject("data").optString("sid");
		JSONObject reply = new JSONObject().put("id", request.optLong("id"));
		if (sid.isEmpty()) {
			return reply.put("state", new JSONObject().put("code", 10).put("msg", "sid empty")).toString();
		}
		return reply.put("state", new JSONObject().put("code", 1).put("msg", "ok"))
				.put("data", new JSONObject().put("ucid", sid.hashCode() & 0x7fffffff)
						.put("nickName", "uc_" + sid.substring(0, Math.min(8, sid.length())))).toString();
	}
}
