/*
 * Exercises FileLoadProxy downloads against a LocalHttp server on loopback. It covers a full load,
 * resuming from a partial file, a server error, a stalled body and the limit on running tasks. The
 * load helper starts a download, checks it is registered as loading, then polls until it is not.
 * Meanwhile the recorder callback appends each callback to a thread-safe list, so the tests can
 * check order and content after the wait.
 */
package com.weltaria.app;

import com.weltaria.common.StandInRule;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Looper;

import com.weltaria.app.manager.FileDownloadManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileLoadProxyTest {
	/**
	 * Filled from a Random seeded with 5 before each test, so every run serves the same 10000
	 * bytes.
	 */
	private final byte[] content = new byte[10000];
	/**
	 * Callbacks write to this list from download threads while the test thread reads it, hence a
	 * copy-on-write list.
	 */
	private final List<String> events = new CopyOnWriteArrayList<>();
	private final ILoadCallback recorder = new ILoadCallback() {
		// Records whether loadPre ran on the main looper thread, so the first event also shows
		// which thread was used.
		public void loadPre(int fileSize) { events.add(Looper.getMainLooper().isCurrentThread() ? "pre" : "pre off the main thread"); }
		public void loading(int progress) { events.add("progress " + progress); }
		public void loadSuccess(String filepath, int fileLength) { events.add("success " + filepath); }
		public void loadFail(int errorCode, String message) { events.add("fail " + errorCode + " " + message); }
	};
	private final Context app = RuntimeEnvironment.getApplication();
	private final File file = new File(app.getFilesDir(), "video.bin");
	private LocalHttp http;

	@Before
	public void startServer() throws Exception {
		new Random(5).nextBytes(content);
		http = new LocalHttp();
		http.files.put("/video.bin", content);
		// Clears the download manager's task map so a task left by an earlier test cannot count as
		// loading or toward the limit.
		FileDownloadManager.getInstance().getTaskMapCache().clear();
	}

	@After
	public void stopServer() {
		http.stop();
	}

	private void load(String path, int size) throws Exception {
		String url = http.url(path);
		FileLoadProxy.load(app, url, file.getPath(), size, recorder);
		// The task must be registered as soon as load returns, before any network work finishes.
		assertTrue(FileLoadProxy.checkLoading(url));
		StandInRule.waitFor(() -> !FileLoadProxy.checkLoading(url));
	}

	@Test
	public void loadReportsPreProgressAndSuccessWithTheFileWritten() throws Exception {
		load("/video.bin", 0);
		assertEquals("pre", events.get(0));
		assertTrue(events.contains("progress 100"));
		assertEquals("success " + file.getPath(), events.get(events.size() - 1));
		assertArrayEquals(content, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void loadOfPartialFileResumesWithRange() throws Exception {
		// Leaves the first 4000 bytes on disk, so the download should ask for bytes=4000- and
		// append the remaining 6000.
		Files.write(file.toPath(), Arrays.copyOf(content, 4000));
		load("/video.bin", content.length);
		assertEquals(Arrays.asList("/video.bin bytes=4000-"), http.requests);
		assertArrayEquals(content, Files.readAllBytes(file.toPath()));
		// The last two events must be the final progress report and then success.
		assertEquals("progress 100", events.get(events.size() - 2));
		assertTrue(events.get(events.size() - 1).startsWith("success "));
		// A server that ignores Range answers 200 with the whole file, which replaces the part.
		http.honourRange = false;
		Files.write(file.toPath(), Arrays.copyOf(content, 4000));
		load("/video.bin", content.length);
		assertArrayEquals(content, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void serverErrorReportsFailAfterOneRetry() throws Exception {
		load("/missing.bin", 0);
		// One load produces two requests: the failed request is retried once before loadFail is
		// reported.
		assertEquals(Arrays.asList("/missing.bin", "/missing.bin"), http.requests);
		// Exactly one event is expected, a fail, with no pre or progress before it.
		assertTrue(events.toString(), events.size() == 1 && events.get(0).startsWith("fail -1 Server returned HTTP 500"));
	}

	@Test
	public void stalledTransferFailsAfterTheReadTimeout() throws Exception {
		// The server sends 100 bytes and then holds the connection open, so only the read timeout
		// can end this download.
		http.stalls.add("/video.bin");
		load("/video.bin", 0);
		assertTrue(events.toString(), events.get(events.size() - 1).startsWith("fail -1 java.net.SocketTimeoutException"));
	}

	@Test
	public void runningTasksCountTowardsTheLimitAndFinishedOnesDoNot() throws Exception {
		String[] paths = {"/a", "/b", "/c"};
		for (String path : paths) {
			http.files.put(path, content);
			// Before the first and second starts the limit is not reached; after the third start,
			// checkHasMaxTaskLimit must report true.
			assertFalse(FileLoadProxy.checkHasMaxTaskLimit());
			FileLoadProxy.load(app, http.url(path), new File(app.getFilesDir(), path).getPath(), 0, recorder);
			assertTrue(FileLoadProxy.checkLoading(http.url(path)));
		}
		assertTrue(FileLoadProxy.checkHasMaxTaskLimit());
		StandInRule.waitFor(() -> events.stream().filter(e -> e.startsWith("success")).count() == 3);
		// Once all three tasks have succeeded the limit is clear again, so finished tasks no
		// longer count.
		assertFalse(FileLoadProxy.checkHasMaxTaskLimit());
		for (String path : paths) {
			assertFalse(FileLoadProxy.checkLoading(http.url(path)));
		}
	}
}
