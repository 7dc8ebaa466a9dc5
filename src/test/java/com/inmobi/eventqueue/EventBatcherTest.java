/*
 * Starts an in-process HTTP server on a free loopback port for each test and points an
 * EventBatcher at its /events path. The tests then check how added entries are grouped into POSTs.
 * A batch is posted as soon as it is full. Entries are posted once the time limit passes, even
 * while adds keep coming. A failed upload hands its batch text to the callback. The server handler
 * records each request's method, User-Agent and body in a blocking queue, and nextBatch polls that
 * queue with a timeout, so the tests can wait for uploads made on the batcher's own thread.
 */
package com.inmobi.eventqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.inmobi.commons.CommonUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Entries reach a server on loopback in batches. */
@RunWith(RobolectricTestRunner.class)
public class EventBatcherTest {

	private HttpServer server;
	private String url;
	/** Each POST the server took: its User-Agent, a newline, its body. */
	private final BlockingQueue<String> posts = new LinkedBlockingQueue<String>();
	/**
	 * Collects the batch text that onFailed receives. onUploaded does nothing because successful
	 * posts are already recorded by the server.
	 */
	private final BlockingQueue<String> failed = new LinkedBlockingQueue<String>();
	private final BatchUploader.Callback callback = new BatchUploader.Callback() {
		public void onUploaded(String batch) {
		}

		public void onFailed(String batch, IOException error) {
			failed.add(batch);
		}
	};

	@Before
	public void setUp() throws IOException {
		// Port 0 lets the system choose a free port, and a backlog of 0 uses the system default.
		// The chosen port is read back when the URL is built.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/events", exchange -> {
			// The "\\A" delimiter makes the whole request body a single token, which next()
			// returns.
			Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
			// nextBatch splits at the first newline only, so any newlines inside the body are
			// kept.
			posts.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("User-Agent") + "\n" + body.next());
			// A length of -1 sends the 200 status with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/events";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static QueueEntry entry(int n) throws Exception {
		return new QueueEntry(new EventHeader("tap"), new JSONObject().put("n", n));
	}

	/** The entries of the next POST, after checking its method and User-Agent. */
	private JSONArray nextBatch(int seconds) throws Exception {
		// Returns null on timeout. A timeout of 0 checks the queue without waiting, which the
		// polling loop below relies on.
		String post = posts.poll(seconds, TimeUnit.SECONDS);
		if (post == null)
			return null;
		String[] parts = post.split("\n", 2);
		// Every upload must be a POST carrying the user agent that CommonUtils gives.
		assertEquals("POST " + CommonUtils.getUserAgent(), parts[0]);
		return new JSONArray(parts[1]);
	}

	@Test
	public void fullBatchIsPostedAtOnce() throws Exception {
		EventBatcher batcher = new EventBatcher(0, url, callback);
		batcher.setSettings(new BatchSettings(100, 3, 60, 10));
		for (int n = 0; n < 3; n++)
			batcher.add(entry(n));
		JSONArray batch = nextBatch(10);
		assertEquals(3, batch.length());
		for (int n = 0; n < 3; n++) {
			// Entries keep the order in which they were added, each as an object with the given
			// JSON under "body" and the event name under "header".
			assertEquals(n, batch.getJSONObject(n).getJSONObject("body").getInt("n"));
			assertEquals("tap", batch.getJSONObject(n).getJSONObject("header").getString("name"));
		}
		// No second POST arrives within a second, so the full batch left nothing behind.
		assertNull(nextBatch(1));
	}

	@Test
	public void entriesWaitAtMostTheLongestWait() throws Exception {
		EventBatcher batcher = new EventBatcher(0, url, callback);
		batcher.setSettings(new BatchSettings(100, 100, 2, 10));
		// adds keep coming, so the write timeout never ends: the add past the wait uploads
		int added = 0;
		JSONArray first = null;
		// One entry is added about every 250 ms, up to 20 adds (about 5 s), until a POST appears.
		// Each add is followed by a non-blocking check.
		while (first == null && added < 20) {
			batcher.add(entry(added++));
			first = nextBatch(0);
			if (first == null)
				Thread.sleep(250);
		}
		// At least two adds happened before the time limit triggered the upload.
		assertTrue(first.length() >= 2);
		// what came after waits out the write timeout
		JSONArray rest = first.length() < added ? nextBatch(10) : new JSONArray();
		assertEquals(added, first.length() + rest.length());
		// Entry numbers continue across the two POSTs. For example, with 9 added and 8 in the
		// first batch, n = 8 is read from rest at index 0.
		for (int n = 0; n < added; n++) {
			JSONArray in = n < first.length() ? first : rest;
			assertEquals(n, in.getJSONObject(n < first.length() ? n : n - first.length()).getJSONObject("body").getInt("n"));
		}
	}

	@Test
	public void failedUploadTellsTheCallback() throws Exception {
		// Stopping the server before the batcher exists makes the upload fail to connect, so the
		// entry reaches onFailed instead of the server.
		server.stop(0);
		EventBatcher batcher = new EventBatcher(0, url, callback);
		batcher.setSettings(new BatchSettings(100, 1, 60, 10));
		batcher.add(entry(7));
		// Waits up to 10 s for the failed batch. With these settings a single add is enough to
		// start the upload.
		String batch = failed.poll(10, TimeUnit.SECONDS);
		assertEquals(7, new JSONArray(batch).getJSONObject(0).getJSONObject("body").getInt("n"));
	}
}
