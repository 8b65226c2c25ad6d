package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the servers that can't be had here: UC's account server, the push settings server
 * and the push upload addresses, on loopback HTTP and HTTPS servers. useAsProxy sends the JVM's
 * http traffic to it, and tunnels https to it under a certificate for those hosts, made once by
 * keytool and trusted by this JVM alone. It answers service ucid.user.sidInfo with state 1
 * and a ucid and nick name made from the sid (an error state for an empty sid) while status is
 * 200, a GET with {"status":"ok","data":settings}, and any other POST with status; it records
 * every request.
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
	/** The HTTP status that every request gets; the sid query is answered only under 200. */
	public volatile int status = 200;
	private static SSLContext tls;
	private final HttpServer server;
	private final HttpsServer https;
	private final ServerSocket tunnel;

	public StandInServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		https.createContext("/", this::handle);
		https.start();
		tunnel = new ServerSocket(0, 50, https.getAddress().getAddress());
		new Thread(this::acceptTunnels).start();
	}

	private static synchronized SSLContext tls() throws Exception {
		if (tls == null) {
			File file = File.createTempFile("standin", ".p12");
			file.delete();
			char[] password = "standin".toCharArray();
			new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
					"-keystore", file.getPath(), "-storepass", "standin", "-dname", "CN=standin", "-ext",
					"SAN=dns:sdk.g.uc.cn,dns:t.pushcloud.example,dns:push.intf.pushcloud.example")
					.inheritIO().start().waitFor();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(file)) {
				keys.load(in, password);
			}
			file.delete();
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, password);
			TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trust.init(keys);
			tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
		}
		return tls;
	}

	/** Answers each CONNECT with 200 and then joins the connection to the HTTPS server. */
	private void acceptTunnels() {
		try {
			while (true) {
				Socket client = tunnel.accept();
				new Thread(() -> {
					try (Socket in = client; Socket out = new Socket(https.getAddress().getAddress(), https.getAddress().getPort())) {
						for (int ends = 0; ends < 4; ) {
							int b = in.getInputStream().read();
							ends = b == (ends % 2 == 0 ? '\r' : '\n') ? ends + 1 : b == '\r' ? 1 : b < 0 ? 4 : 0;
						}
						in.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes("UTF-8"));
						new Thread(() -> pipe(out, in)).start();
						pipe(in, out);
					} catch (IOException e) {
						// The client went away.
					}
				}).start();
			}
		} catch (IOException e) {
			// stop() closed the tunnel.
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.close();
		} catch (IOException e) {
			// Either side closed.
		}
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
		server.stop(0);
		https.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
			// Already closed.
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String method = exchange.getRequestMethod();
		String uri = exchange.getRequestURI().toString();
		if (exchange instanceof HttpsExchange) {
			uri = "https://" + exchange.getRequestHeaders().getFirst("Host") + uri;
		}
		requests.add(new Request(method, uri, body));
		String text = new String(body, "UTF-8");
		int code = status;
		String reply = "GET".equals(method) ? "{\"status\":\"ok\",\"data\":" + settings + "}" : "ok";
		try {
			if (text.contains("ucid.user.sidInfo") && code == 200) {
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
