/*
 * Checks that PlatformWorker creates each Flutter channel kind once on the given messenger, and
 * that later calls return that same object whatever name they pass.
 */
package com.weltaria.app.common;

import static org.junit.Assert.*;

import io.flutter.plugin.common.*;

import org.junit.Test;

public class PlatformWorkerTest {

	@Test
	public void eachChannelIsCreatedOnceOnTheMessenger() {
		// Only this object's identity is compared below.
		BinaryMessenger messenger = new BinaryMessenger() { };
		PlatformWorker worker = new PlatformWorker(messenger);
		MethodChannel method = worker.createMethodChannel();
		BasicMessageChannel<Object> message = worker.createBasicMessageChannel("first");
		EventChannel event = worker.createEventChannel();
		assertSame(messenger, method.messenger);
		assertEquals("com.weltaria.app.channel", method.name);
		assertSame(method, worker.createMethodChannel("other"));
		assertSame(message, worker.createBasicMessageChannel());
		assertSame(event, worker.createEventChannel("other"));
	}
}
