package net.melsatia;

import net.async.BufferPool;
import net.async.DataEmitter;

public interface DataAvailableListener {
    public void onDataAvailable(DataEmitter emitter, BufferPool bb);
    /**
     * Recycles each buffer unread, discarding incoming data.
     */
    public static class RecyclingDataListener implements DataAvailableListener {
        @Override
        public void onDataAvailable(DataEmitter emitter, BufferPool bb) {
            bb.recycle();
        }
    }
}
