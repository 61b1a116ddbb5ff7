/*
 * Origin of bytes read into a Buffer, whose close may throw IOException.
 */
package io.bytes;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {

    long read(Buffer sink, long byteCount);

    Timeout timeout();

    @Override
    void close() throws IOException;
}
