/*
 * Tests YPDownLoadManager end to end against a local HttpServer whose path prefix picks the
 * behaviour. /missing answers 404, /ranged honours Range, /held stalls after 100 bytes until
 * release, and /short breaks off after 100 bytes. Each test resets the singleton and points
 * DOWNLOAD_DIR at a fresh temporary folder. It then enqueues requests with Recorder listeners and
 * pumps the main looper through idleUntil until the expected callbacks have been recorded.
 */
package com.dalsalor.common.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class YPDownLoadManagerTest {
	/**
	 * Each byte is i * 31 wrapped to a byte, so a file resumed at the wrong offset fails
	 * assertBody.
	 */
	static final byte[] BODY = new byte[20000];
	static {
		for (int i = 0; i < BODY.length; i++) {
			BODY[i] = (byte) (i * 31);
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	HttpServer server;
	String base;
	/** Requests served, by path. */
	Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
	/** Released by the test: /held/* sends part of its body, then waits for it. */
	CountDownLatch release = new CountDownLatch(1);
	File dir;

	/** Records each callback as a line. */
	static class Recorder implements IDownloadListener {
		/**
		 * Callbacks append on the main looper while the test thread reads, so the list is
		 * synchronized.
		 */
		List<String> events = Collections.synchronizedList(new ArrayList<>());

		public void startDown(String url, long total, long pos) {
			events.add("startDown " + total + " " + pos);
		}

		public void downding(String url, long pos, long total) {
			events.add("downding");
		}

		public void fail(String url, int code, String msg) {
			events.add("fail " + code);
		}

		public void filish(String url, File file) {
			events.add("filish " + file.getName());
		}

		public void canceled(String url) {
			events.add("canceled");
		}

		boolean saw(String event) {
			return events.contains(event);
		}
	}

	@Before
	public void setUp() throws IOException {
		// Clearing the singleton lets each test get a manager that sees this test's settings.
		YPDownLoadManager.setInstance(null);
		// A static limit, so each test sets it again; some tests lower it to 1 to force queuing.
		YPDownLoadManager.MAX_DOWNLOAD_TASK = 10;
		dir = tmp.newFolder("download");
		YPDownLoadManager.DOWNLOAD_DIR = dir.getPath();
		// Port 0 lets the system pick a free port, which is read back into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool keeps a /held handler waiting on the latch from blocking other requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::serve);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		// Frees any /held handler still waiting, so it need not sit out its 10 second timeout.
		release.countDown();
		server.stop(0);
	}

	void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		// Counts every request by path, including retries, for hits() to check.
		hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
		if (path.startsWith("/missing")) {
			// Length -1 means no body. DownloadTask turns any code from 400 up into an
			// IOException.
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0;
		if (range != null && path.startsWith("/ranged")) {
			// Every non-digit is stripped, so "bytes=5000-" becomes 5000. Only /ranged answers
			// 206; other paths ignore Range and send the whole body with 200.
			from = Integer.parseInt(range.replaceAll("\\D", ""));
			ex.sendResponseHeaders(206, BODY.length - from);
		} else {
			ex.sendResponseHeaders(200, BODY.length);
		}
		try (OutputStream out = ex.getResponseBody()) {
			if (path.startsWith("/held")) {
				out.write(BODY, 0, 100);
				out.flush();
				try {
					// On timeout the rest of the body is still sent. On interrupt the exchange
					// closes after 100 bytes.
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					return;
				}
				out.write(BODY, 100, BODY.length - 100);
			} else if (path.startsWith("/short")) {
				out.write(BODY, 0, 100);
				// The client gets 100 of the 20000 announced bytes before the exchange closes.
				throw new IOException("cut short");
			} else {
				out.write(BODY, from, BODY.length - from);
			}
		}
	}

	YPDownLoadManager manager() {
		return YPDownLoadManager.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * Polls every 5 ms and idles the main looper so AsyncTask's main-thread callbacks run. The
	 * test fails after 10 s.
	 */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	int hits(String path) {
		AtomicInteger n = hits.get(path);
		return n == null ? 0 : n.get();
	}

	void assertBody(String name) throws IOException {
		assertArrayEquals(BODY, Files.readAllBytes(new File(dir, name).toPath()));
	}

	@Test
	public void downloadsEachUrlAndDrainsTheQueue() throws Exception {
		// With one slot, b stays queued until a finishes.
		YPDownLoadManager.MAX_DOWNLOAD_TASK = 1;
		Recorder a = new Recorder();
		Recorder b = new Recorder();
		manager().enqueue(new Request(base + "/a", "a.apk", a));
		manager().enqueue(new Request(base + "/b", "b.apk", b));
		idleUntil(() -> a.saw("filish a.apk") && b.saw("filish b.apk"));
		assertBody("a.apk");
		assertBody("b.apk");
		// Recorder writes total before pos, and a fresh file starts at 0.
		assertEquals("startDown " + BODY.length + " 0", a.events.get(0));
		assertTrue(a.saw("downding"));
		assertEquals("filish a.apk", a.events.get(a.events.size() - 1));
	}

	@Test
	public void enqueueRejectsOtherSchemesAndDuplicates() throws Exception {
		Recorder r = new Recorder();
		assertNull(manager().enqueue(new Request("ftp://127.0.0.1/x", "x.apk", r)));
		assertFalse(manager().isExistTask("ftp://127.0.0.1/x"));
		String url = base + "/held/dup";
		// A duplicate enqueue also returns the URL but starts no second request, as the single hit
		// below shows.
		assertEquals(url, manager().enqueue(new Request(url, "dup.apk", r)));
		assertEquals(url, manager().enqueue(new Request(url, "dup.apk", r)));
		assertTrue(manager().isExistTask(url));
		release.countDown();
		idleUntil(() -> r.saw("filish dup.apk"));
		assertFalse(manager().isExistTask(url));
		assertEquals(1, hits("/held/dup"));
		assertBody("dup.apk");
	}

	@Test
	public void cancelStopsTheRunningAndDropsTheQueued() throws Exception {
		// With one slot, /queued waits behind the held download.
		YPDownLoadManager.MAX_DOWNLOAD_TASK = 1;
		Recorder running = new Recorder();
		Recorder queued = new Recorder();
		String url = base + "/held/run";
		manager().enqueue(new Request(url, "run.apk", running));
		manager().enqueue(new Request(base + "/queued", "queued.apk", queued));
		// Waiting for downding makes sure the held download is running and has written part of its
		// body.
		idleUntil(() -> running.saw("downding"));
		manager().cancel(base + "/queued");
		assertFalse(manager().isExistTask(base + "/queued"));
		// Cancelling a queued URL frees no slot: the next one waits for the running download.
		Recorder later = new Recorder();
		manager().enqueue(new Request(base + "/later", "later.apk", later));
		assertFalse(manager().taskMap.containsKey(base + "/later"));
		// Cancel comes before release, so the loop sees isCancelled once the rest of the body
		// arrives.
		manager().cancel(url);
		release.countDown();
		idleUntil(() -> running.saw("canceled") && later.saw("filish later.apk"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(running.saw("filish run.apk"));
		// Stopped early, the file holds fewer than the 20000 bytes.
		assertTrue(new File(dir, "run.apk").length() < BODY.length);
		assertFalse(manager().taskMap.containsKey(base + "/queued"));
		// The queued request never started, so it got no callback at all.
		assertTrue(queued.events.isEmpty());
	}

	@Test
	public void detachedListenerPostsThePathAndResetListenerRebinds() throws Exception {
		Recorder first = new Recorder();
		Recorder second = new Recorder();
		String detached = base + "/held/detached";
		String rebound = base + "/held/rebound";
		manager().enqueue(new Request(detached, "detached.apk", first));
		manager().enqueue(new Request(rebound, "rebound.apk", first));
		// After the listener is detached, the test expects the finished file's absolute path to be
		// posted to EventBus.
		manager().cancelListener(detached);
		// Binds the second URL's callbacks to second in place of first.
		manager().resetListner(rebound, second);
		release.countDown();
		idleUntil(() -> second.saw("filish rebound.apk") && !manager().isExistTask(detached));
		String posted = "download_task_install: " + new File(dir, "detached.apk").getAbsolutePath();
		// EventBus.post logs "tag: event" under the tag "EventBus", so ShadowLog shows the posted
		// path.
		assertTrue(ShadowLog.getLogsForTag("EventBus").stream().anyMatch(l -> l.msg.equals(posted)));
		assertBody("detached.apk");
		// Neither URL reached first: one was detached and the other rebound.
		assertTrue(first.events.isEmpty());
	}

	@Test
	public void failsAfterTenRetriesAndLaterDownloadsStillStart() throws Exception {
		Recorder missing = new Recorder();
		manager().enqueue(new Request(base + "/missing", "missing.apk", missing));
		idleUntil(() -> missing.saw("fail 1"));
		// One first try plus the ten retries that Request.tryNext allows (MAX_RETRY_TIMES = 10)
		// gives 11 requests.
		assertEquals(11, hits("/missing"));
		Recorder later = new Recorder();
		// This download starting after the failure shows that the failed task gave up its slot.
		manager().enqueue(new Request(base + "/later", "later.apk", later));
		idleUntil(() -> later.saw("filish later.apk"));
		assertEquals(Collections.singletonList("fail 1"), missing.events);
	}

	@Test
	public void partialFileResumesOn206AndIsRewrittenOn200() throws Exception {
		// ranged.apk holds the right first 5000 bytes, and fresh.apk holds 5000 zeros.
		Files.write(new File(dir, "ranged.apk").toPath(), Arrays.copyOf(BODY, 5000));
		Files.write(new File(dir, "fresh.apk").toPath(), new byte[5000]);
		Recorder ranged = new Recorder();
		Recorder fresh = new Recorder();
		manager().enqueue(new Request(base + "/ranged", "ranged.apk", ranged));
		manager().enqueue(new Request(base + "/fresh", "fresh.apk", fresh));
		idleUntil(() -> ranged.saw("filish ranged.apk") && fresh.saw("filish fresh.apk"));
		// The resume sends Range from 5000 and gets 206, so pos is 5000 and total is 5000 + 15000
		// = 20000.
		assertEquals("startDown " + BODY.length + " 5000", ranged.events.get(0));
		assertBody("ranged.apk");
		// /fresh ignores Range and answers 200, so pos drops to 0 and the zeros are overwritten.
		assertEquals("startDown " + BODY.length + " 0", fresh.events.get(0));
		assertBody("fresh.apk");
	}

	@Test
	public void shortFileIsFetchedAgainThreeTimesThenHandedOn() throws Exception {
		Recorder r = new Recorder();
		manager().enqueue(new Request(base + "/short", "short.apk", r));
		idleUntil(() -> r.saw("filish short.apk"));
		// The first fetch and three more make four requests to /short.
		assertEquals(4, hits("/short"));
		// The short file is kept at 100 bytes and still ends in exactly one filish.
		assertEquals(100, new File(dir, "short.apk").length());
		assertEquals(1, Collections.frequency(r.events, "filish short.apk"));
	}
}
