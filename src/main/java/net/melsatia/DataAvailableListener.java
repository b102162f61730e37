/*
 * Callback that receives data from a DataEmitter in a ByteBufferList; RecyclingDataListener
 * discards each buffer unread.
 */
package net.melsatia;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;

public interface DataAvailableListener {
    public void onDataAvailable(DataEmitter emitter, ByteBufferList bb);
    public static class RecyclingDataListener implements DataAvailableListener {
        @Override
        public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
            // Recycling without reading drops the incoming bytes, returning the buffer's storage
            // for reuse.
            bb.recycle();
        }
    }
}
