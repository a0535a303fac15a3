/*
 * Stand-in for Flutter's embedding (io.flutter.plugin.common), which no registry serves:
 * the standard method codec, used through its shared INSTANCE.
 */
package io.flutter.plugin.common;

public class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();
}
