/*
 * A ByteArrayOutputStream whose backing arrays come from a ByteArrayPool and go back to it when
 * they are replaced or the stream is closed.
 */
package com.normezo.android.oauth.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private static final int MIN_BUFFER_SIZE = 256;
    private final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool) {
        this(pool, MIN_BUFFER_SIZE);
    }

    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        // Takes at least 256 bytes, so a size of -1 or 0 still gets a 256-byte buffer.
        this.buf = pool.getBuf(Math.max(size, MIN_BUFFER_SIZE));
    }

    @Override
    public void close() throws IOException {
        // The buffer goes back to the pool and is dropped, so toByteArray must be called before
        // close.
        pool.returnBuf(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        pool.returnBuf(buf);
    }

    private void ensureCapacity(int capacity) {
        if (count + capacity <= buf.length) return;
        // Grows to twice the needed size: with count 200 in a 256-byte buffer, writing 100 asks
        // for 600 and copies the 200 used bytes.
        byte[] newBuf = pool.getBuf((count + capacity) * 2);
        System.arraycopy(buf, 0, newBuf, 0, count);
        pool.returnBuf(buf);
        buf = newBuf;
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }
}
