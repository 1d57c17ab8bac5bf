// Stand-in (not part of the games): see the class comment below and README, section Stand-ins.
package com.evvarel.stubs.metrics;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the platformer's metrics web server (Reporter's death.php and session.php reports).
 * It listens on loopback, answers every request with "OK", prints each request's path and query
 * and appends it as one line to a file. Arguments: [port, default 8086] [file, default metrics.log].
 */
public class MetricsStandIn {

	private final HttpServer server;
	private final File file;

	public MetricsStandIn(int port, File file) throws IOException {
		this.file = file;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] answer = "OK".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
				record(exchange.getRequestURI().toString());
			}
		});
		server.start();
	}

	private synchronized void record(String line) throws IOException {
		System.out.println(line);
		FileWriter writer = new FileWriter(file, true);
		writer.write(line + "\n");
		writer.close();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
		File file = new File(args.length > 1 ? args[1] : "metrics.log");
		MetricsStandIn standIn = new MetricsStandIn(port, file);
		System.out.println("Metrics stand-in on http://127.0.0.1:" + standIn.getPort() + "/viking/, recording to " + file.getAbsolutePath());
	}
}
