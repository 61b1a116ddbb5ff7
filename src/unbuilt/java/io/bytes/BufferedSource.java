/*
 * Source that is also a ReadableByteChannel, adding reads of fixed-width integers, decimal longs,
 * byte arrays, ByteStrings and text, plus searching, skipping, option selection and an InputStream
 * view.
 */
package io.bytes;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferedSource extends Source, ReadableByteChannel {

    Buffer buffer();

    boolean exhausted();

    long indexOf(ByteString bytes);

    /**
     * Like several of the fixed-length reads below, this declares EOFException for when the
     * requested bytes are not available.
     */
    void require(long byteCount) throws EOFException;

    void readFully(Buffer sink, long byteCount) throws EOFException;

    long readAll(Sink sink);

    String readUtf8();

    String readUtf8(long byteCount);

    long readDecimalLong() throws EOFException;

    String readString(Charset charset);

    byte readByte() throws EOFException;

    short readShort() throws EOFException;

    int readInt() throws EOFException;

    long readLong() throws EOFException;

    byte[] readByteArray(long byteCount) throws EOFException;

    ByteString readByteString(long byteCount) throws EOFException;

    InputStream inputStream();

    void skip(long byteCount);

    int select(Options options);
}
