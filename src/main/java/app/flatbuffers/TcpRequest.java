package app.flatbuffers;

import java.nio.ByteBuffer;

/**
 * One entry of a MetadataList: a table read in place from the list's buffer.
 */
public final class TcpRequest extends FlatTable {
    public TcpRequest __assign(int i, ByteBuffer byteBuffer) {
        __reset(i, byteBuffer);
        return this;
    }
}
