/*
 * Stand-in for Flutter's embedding (io.flutter.plugin.common), which no registry serves:
 * the messenger that channels are opened on. No member of it is called here.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
