/*
 * Sink that is also a WritableByteChannel, adding writes of byte arrays, ByteStrings, UTF-8 text
 * and fixed-width or decimal integers, plus emit and access to its Buffer.
 */
package io.bytes;

import java.nio.channels.WritableByteChannel;

public interface BufferedSink extends Sink, WritableByteChannel {
    BufferedSink write(ByteString byteString);

    BufferedSink write(byte[] source);

    BufferedSink write(byte[] source, int offset, int byteCount);

    BufferedSink writeUtf8(String string);

    BufferedSink writeDecimalLong(long v);

    BufferedSink writeByte(int b);

    BufferedSink writeShort(int s);

    BufferedSink writeInt(int i);

    BufferedSink writeLong(long v);

   Buffer buffer();

    BufferedSink emit();

    @Override
    void flush();
}
