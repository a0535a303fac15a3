/*
 * Stand-in for Flutter's embedding (io.flutter.plugin.common), which no registry serves:
 * the type of a codec for method calls and their results.
 */
package io.flutter.plugin.common;

public interface MethodCodec {
}
