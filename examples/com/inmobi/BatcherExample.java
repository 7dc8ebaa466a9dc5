/*
 * Checks the event batcher end to end over real HTTP. An HttpServer on the loopback interface
 * prints the User-Agent and body of each POST to /events and releases a latch. The batcher gets
 * that URL and a BatchSettings, then receives two entries. The test waits on the latch for the
 * POST and then stops the server.
 */
package com.inmobi;

import com.inmobi.eventqueue.BatchSettings;
import com.inmobi.eventqueue.EventBatcher;
import com.inmobi.eventqueue.EventHeader;
import com.inmobi.eventqueue.QueueEntry;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Points an event batcher at a server on loopback, adds a batch's worth of entries and prints the
 * POST the server gets. Run: mvn -q test -Dtest=BatcherExample
 */
@RunWith(RobolectricTestRunner.class)
public class BatcherExample {

	@Test
	public void run() throws Exception {
		// Counted down by the server handler once a POST has been answered. This lets the test
		// thread wait for a request that arrives on the server's own thread.
		CountDownLatch posted = new CountDownLatch(1);
		// Port 0 lets the system pick a free port. The URL below reads the actual port back from
		// server.getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/events", exchange -> {
			System.out.println("server got, User-Agent " + exchange.getRequestHeaders().getFirst("User-Agent") + ":");
			// The "\\A" delimiter makes next() return the whole body as one token. An empty body
			// would make next() throw NoSuchElementException.
			System.out.println(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
			// A length of -1 sends the 200 with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			posted.countDown();
		});
		server.start();

		EventBatcher batcher = new EventBatcher(0, "http://127.0.0.1:" + server.getAddress().getPort() + "/events");
		// BatchSettings are set before the first add, so both entries are queued under them.
		batcher.setSettings(new BatchSettings(100, 2, 60, 10));
		batcher.add(new QueueEntry(new EventHeader("slideshow_played"), new JSONObject().put("photos", 12)));
		batcher.add(new QueueEntry(new EventHeader("video_saved"), new JSONObject().put("seconds", 48)));

		// The result of await is not checked. The test goes on after at most 10 seconds whether or
		// not a POST arrived.
		posted.await(10, TimeUnit.SECONDS);
		// stop(0) closes the server at once, without waiting for exchanges still open.
		server.stop(0);
	}
}
