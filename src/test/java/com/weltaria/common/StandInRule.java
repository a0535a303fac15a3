package com.weltaria.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bramerel.editor.filters.effects.LaunchGameActTest;
import com.weltaria.standin.StandInServer;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Stand-in server the app's settings point at, and the shared waits and resets of these tests. */
public class StandInRule extends ExternalResource {
	public StandInServer server;

	@Override
	protected void before() throws Throwable {
		server = new StandInServer().start(0);
		LaunchGameActTest.pointAt(server);
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** Clears a once-per-process flag or singleton that an earlier test in this JVM may have set. */
	public static void reset(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, f.getType() == boolean.class ? false : null);
	}

	/** Idles the main looper until done, for at most 30 s of real time. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		long deadline = System.currentTimeMillis() + 30000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
