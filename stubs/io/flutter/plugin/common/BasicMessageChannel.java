/*
 * Stand-in for Flutter's embedding (io.flutter.plugin.common), which no registry serves:
 * a named channel of messages of type T on a messenger. It keeps what it was built with.
 */
package io.flutter.plugin.common;

public class BasicMessageChannel<T> {
    public final BinaryMessenger messenger;
    public final String name;
    public final MessageCodec<T> codec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }
}
