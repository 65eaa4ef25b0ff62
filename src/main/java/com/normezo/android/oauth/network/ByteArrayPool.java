package com.normezo.android.oauth.network;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps returned byte buffers for reuse, up to sizeLimit bytes in all. getBuf hands out the
 * smallest pooled buffer that is long enough, or a new one when none is.
 */
public class ByteArrayPool {
    private final List<byte[]> buffers = new ArrayList<>();
    private final int sizeLimit;
    /**
     * Sum of the lengths of the pooled buffers, never above sizeLimit.
     */
    private int currentSize = 0;

    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /**
     * The buffer may be longer than len, and may hold data from its last use.
     */
    public synchronized byte[] getBuf(int len) {
        int best = -1;
        for (int i = 0; i < buffers.size(); i++) {
            int length = buffers.get(i).length;
            // Best fit: for len 100 with pooled lengths 64, 256 and 128, the 128 buffer is chosen.
            if (length >= len && (best < 0 || length < buffers.get(best).length)) {
                best = i;
            }
        }
        if (best < 0) {
            // Nothing fits. A new buffer counts toward currentSize only once it is returned.
            return new byte[len];
        }
        byte[] buf = buffers.remove(best);
        currentSize -= buf.length;
        return buf;
    }

    /**
     * A null buffer, or one that would take the pool past its limit, is not kept.
     */
    public synchronized void returnBuf(byte[] buf) {
        // With a limit of 4096 and 3000 already pooled, a 2048 buffer is dropped (5048 > 4096).
        if (buf == null || currentSize + buf.length > sizeLimit) {
            return;
        }
        buffers.add(buf);
        currentSize += buf.length;
    }
}
