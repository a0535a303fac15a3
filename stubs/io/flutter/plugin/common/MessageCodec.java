/*
 * Stand-in for Flutter's embedding (io.flutter.plugin.common), which no registry serves:
 * the type of a message codec for values of type T.
 */
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
