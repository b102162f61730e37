/*
 * Reads a root table whose first vtable slot holds an int version and whose second holds a vector
 * of offsets to TcpRequest tables. getRootAsMetadataList switches the buffer to little-endian and
 * follows the root offset at its current position. list(i) reads entry i at the vector start plus
 * i*4 and resolves it into the caller's TcpRequest. Absent fields give 0, or null for list.
 */
package app.flatbuffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class MetadataList extends FlatTable {
    public static MetadataList getRootAsMetadataList(ByteBuffer byteBuffer) {
        return getRootAsMetadataList(byteBuffer, new MetadataList());
    }

    public MetadataList __assign(int i, ByteBuffer byteBuffer) {
        __init(i, byteBuffer);
        return this;
    }

    public void __init(int i, ByteBuffer byteBuffer) {
        __reset(i, byteBuffer);
    }

    public TcpRequest list(TcpRequest tcpRequest, int i) {
        int __offset = __offset(6);
        if (__offset != 0) {
            return tcpRequest.__assign(__indirect(__vector(__offset) + (i * 4)), this.buffer);
        }
        return null;
    }

    public int listLength() {
        int __offset = __offset(6);
        if (__offset != 0) {
            return __vector_len(__offset);
        }
        return 0;
    }

    public int version() {
        int __offset = __offset(4);
        if (__offset != 0) {
            return this.buffer.getInt(__offset + this.tablePos);
        }
        return 0;
    }

    public static MetadataList getRootAsMetadataList(ByteBuffer byteBuffer, MetadataList metadataList) {
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return metadataList.__assign(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer);
    }
}
