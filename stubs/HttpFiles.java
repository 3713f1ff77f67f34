/*
 * Stand-in for the web hosts that serve the help PDFs and the picture pack (outside servers, not
 * rebuilt): a JDK com.sun.net.httpserver server on 127.0.0.1 that answers GET with the file at the
 * request's path under one folder, Content-Length set, or 404. The code's fixed hosts reach it
 * through the JVM proxy settings http.proxyHost=127.0.0.1 and http.proxyPort=port(); the picture
 * pack through the image-library URL setting http://127.0.0.1:port().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class HttpFiles {

	private final HttpServer server;

	/** Serves folder on a free loopback port. */
	public HttpFiles(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				File file = new File(folder, ex.getRequestURI().getPath());
				if (file.isFile()) {
					byte[] body = Files.readAllBytes(file.toPath());
					ex.sendResponseHeaders(200, body.length);
					OutputStream out = ex.getResponseBody();
					out.write(body);
					out.close();
				} else {
					ex.sendResponseHeaders(404, -1);
				}
				ex.close();
			}
		});
		server.start();
	}

	public int port() { return server.getAddress().getPort(); }

	public void stop() { server.stop(0); }
}
