/*
 * Stand-in for Flutter's embedding (io.flutter.plugin.common), which no registry serves:
 * a named channel of event streams on a messenger. It keeps what it was built with.
 */
package io.flutter.plugin.common;

public class EventChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final MethodCodec codec;

    public EventChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }
}
