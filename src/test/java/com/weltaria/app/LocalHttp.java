/*
 * A small HTTP file server built on the JDK's HttpServer and bound to loopback on a free port.
 * Each request is logged in requests as its path, followed by the Range header when there is one.
 * Tests fill files, flip honourRange and add stall paths while the server runs, so these are
 * concurrent collections or volatile.
 */
package com.weltaria.app;

import static org.junit.Assert.*;


import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;

/** Serves files on loopback, honouring Range unless told not to; 500 for unknown paths; stalls mid-body on a stall path. */
public class LocalHttp {
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();
	public volatile boolean honourRange = true;
	public final Set<String> stalls = ConcurrentHashMap.newKeySet();
	/**
	 * stop releases this latch so that a handler blocked on a stall path can finish.
	 */
	private final CountDownLatch stopped = new CountDownLatch(1);
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public LocalHttp() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String range = exchange.getRequestHeaders().getFirst("Range");
			// With one request logged per entry, tests can compare the whole request sequence.
			requests.add(range == null ? path : path + " " + range);
			byte[] body = files.get(path);
			if (body == null) {
				exchange.sendResponseHeaders(500, -1);
			} else {
				boolean partial = range != null && honourRange;
				// Keeps only the digits of the header, so bytes=4000- gives 4000.
				int from = partial ? Integer.parseInt(range.replaceAll("\\D", "")) : 0;
				// The length is what remains from the offset: a 10000-byte file from 4000 sends
				// 6000 bytes.
				exchange.sendResponseHeaders(partial ? 206 : 200, body.length - from);
				try (OutputStream out = exchange.getResponseBody()) {
					if (stalls.contains(path)) {
						// Writes 100 bytes and then waits on the latch until stop, leaving the
						// client with an open connection and no further data.
						out.write(body, from, 100);
						out.flush();
						stopped.await();
					} else {
						out.write(Arrays.copyOfRange(body, from, body.length));
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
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
		stopped.countDown();
		// countDown runs first so stalled handlers are released before the server stops with no
		// grace delay.
		server.stop(0);
	}

}
