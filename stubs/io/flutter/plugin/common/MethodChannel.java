/*
 * Stand-in for Flutter's embedding (io.flutter.plugin.common), which no registry serves:
 * a named channel of method calls on a messenger. It keeps what it was built with.
 */
package io.flutter.plugin.common;

public class MethodChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final MethodCodec codec;

    public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }
}
