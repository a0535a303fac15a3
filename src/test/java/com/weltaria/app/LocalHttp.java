package com.weltaria.app;

import static org.junit.Assert.*;


import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

/** Serves files on loopback, honouring Range; 500 for unknown paths. */
public class LocalHttp {
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public LocalHttp() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String range = exchange.getRequestHeaders().getFirst("Range");
			requests.add(range == null ? path : path + " " + range);
			byte[] body = files.get(path);
			if (body == null) {
				exchange.sendResponseHeaders(500, -1);
			} else {
				int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
				exchange.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(Arrays.copyOfRange(body, from, body.length));
				}
			}
			exchange.close();
		});
		server.start();
	}

	public String url(String path) {
		return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

}
