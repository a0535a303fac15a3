/*
 * Wraps one Flutter BinaryMessenger and hands out a method, message or event channel on it. Each
 * kind of channel is created on the first request and the same instance is returned after that.
 * The no-argument variants use the shared default name in CHANNEL, so all three channel kinds
 * share that name unless a caller passes another.
 */
package com.weltaria.app.common;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;

public class PlatformWorker {

    private static String CHANNEL = "com.weltaria.app.channel";
    private BinaryMessenger binaryMessenger;
    private MethodChannel methodChannel;
    private BasicMessageChannel<Object> messageChannel;
    private EventChannel eventChannel;

    public PlatformWorker(BinaryMessenger messenger) {
        binaryMessenger = messenger;
    }

    /**
     * Only the first call chooses the name. A later call with a different name still returns the
     * channel built earlier.
     */
    public BasicMessageChannel<Object> createBasicMessageChannel(String channel) {
        if (messageChannel == null) {
            messageChannel = new BasicMessageChannel<>(binaryMessenger, channel, StandardMessageCodec.INSTANCE);
        }
        return messageChannel;
    }

    public BasicMessageChannel<Object> createBasicMessageChannel() {
        return createBasicMessageChannel(CHANNEL);
    }

    public MethodChannel createMethodChannel(String channel) {
        // Same caching as the message channel: the name passed on the first call sticks for the
        // life of this object.
        if (methodChannel == null) {
            methodChannel = new MethodChannel(binaryMessenger, channel, StandardMethodCodec.INSTANCE);
        }
        return methodChannel;
    }

    public MethodChannel createMethodChannel() {
        return createMethodChannel(CHANNEL);
    }

    public EventChannel createEventChannel(String channel) {
        if (eventChannel == null) {
            // EventChannel takes a method codec because stream listen and cancel requests travel
            // as method calls; the standard one is used here.
            eventChannel = new EventChannel(binaryMessenger, channel, StandardMethodCodec.INSTANCE);
        }
        return eventChannel;
    }

    public EventChannel createEventChannel() {
        return createEventChannel(CHANNEL);
    }
}
