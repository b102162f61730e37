/*
 * Hands out byte buffers from ByteBufferList.obtain, clamping each requested size between minAlloc
 * and the list's maximum item size; allocate() with no argument uses the size set by track.
 */
package app.buffer;

import java.nio.ByteBuffer;

import com.koushikdutta.async.ByteBufferList;

public class BufferAllocator {

    int hint = 0;
    int minAlloc = 4096;
    final int maxAlloc = ByteBufferList.MAX_ITEM_SIZE;

    public ByteBuffer allocate() {
        return allocate(hint);
    }

    public int getMinAlloc() {
        return minAlloc;
    }

    public BufferAllocator setMinAlloc(int minAlloc) {
        this.minAlloc = Math.max(0, minAlloc);
        return this;
    }

    // The next default allocation is twice the tracked size.
    public void track(long size) {
        hint = (int) size * 2;
    }

    public ByteBuffer allocate(int capacity) {
        // Clamping happens after the hint is applied, so a hint of 0 or 100 with minAlloc 4096
        // still gives a 4096-byte request.
        return ByteBufferList.obtain(Math.min(Math.max(capacity, minAlloc), maxAlloc));
    }

}
