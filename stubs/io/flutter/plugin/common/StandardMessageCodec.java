/*
 * Stand-in for Flutter's embedding (io.flutter.plugin.common), which no registry serves:
 * the standard message codec, used through its shared INSTANCE.
 */
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
