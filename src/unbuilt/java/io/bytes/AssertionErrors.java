/*
 * Provides static methods that turn files, streams and sockets into Sink or Source objects, wrap
 * these in buffered forms, and check an AssertionError; each returns whatever the same-named Logs
 * or Streams method returns, so the class holds no state and needs no call order.
 */
package io.bytes;

import io.Streams;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Static entry points that only forward to Logs and Streams and add no behaviour of their own.
 */
public abstract class AssertionErrors {

    public static final Sink sink(File $this$sink) {
        return Logs.sink($this$sink);
    }
    /**
     * Unlike sink(File), this declares FileNotFoundException.
     */
    public static final Source source(File $this$source) throws FileNotFoundException {
        return Logs.source($this$source);
    }
    /**
     * Java picks between the two buffer overloads by the argument's static type, so a value typed
     * as both would need a cast.
     */
    public static final BufferedSink buffer(Sink $this$buffer) {
        return Streams.buffer($this$buffer);
    }
    public static final BufferedSource buffer(Source $this$buffer) {
        return Streams.buffer($this$buffer);
    }
    /**
     * Unlike source(File), this overload declares no checked exception.
     */
    public static final Source source(InputStream $this$source) {
        return Logs.source($this$source);
    }
    public static final Sink blackholeSink() {
        return Streams.blackholeSink();
    }
    /**
     * The boolean comes straight from Logs, with no extra check here.
     */
    public static final boolean isAndroidGetsocknameError(AssertionError $this$isAndroidGetsocknameError) {
        return Logs.isAndroidGetsocknameError($this$isAndroidGetsocknameError);
    }
    /**
     * The append flag reaches Logs unchanged.
     */
    public static final Sink appendingSink(File $this$appendingSink, boolean append) {
        return Logs.appendingSink($this$appendingSink, append);
    }
    /**
     * Passes all four arguments through unchanged.
     */
    public static Sink appendingSink$default(File file, boolean z, int i, Object obj) {
        return Logs.appendingSink$default(file, z, i, obj);
    }
    public static final Sink sink(OutputStream $this$sink) {
        return Logs.sink($this$sink);
    }
    /**
     * The Socket overloads declare IOException; the stream overloads do not.
     */
    public static final Sink sink(Socket $this$sink) throws IOException {
        return Logs.sink($this$sink);
    }
    public static final Source source(Socket $this$source) throws IOException {
        return Logs.source($this$source);
    }
}
