/*
 * Base reader for FlatBuffers-style tables held in a ByteBuffer. __reset finds the table's vtable
 * by subtracting the signed int stored at the table start. __offset reads a field's offset from
 * that vtable, returning 0 for fields past its end. __indirect and __vector follow relative int
 * offsets to nested tables and vectors.
 */
package app.flatbuffers;

import java.nio.ByteBuffer;

public abstract class FlatTable {
    DmiIndicator defaultOptions = DmiIndicator.getDefault();
    protected ByteBuffer buffer;
    protected int tablePos;
    private int vtableLength;
    private int vtablePos;

    protected int __indirect(int i) {
        return i + this.buffer.getInt(i);
    }

    protected int __offset(int i) {
        return i < this.vtableLength ? this.buffer.getShort(this.vtablePos + i) : 0;
    }

    protected void __reset(int i, ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
        if (byteBuffer != null) {
            this.tablePos = i;
            this.vtablePos = this.tablePos - this.buffer.getInt(this.tablePos);
            this.vtableLength = this.buffer.getShort(this.vtablePos);
            return;
        }
        this.tablePos = 0;
        this.vtablePos = 0;
        this.vtableLength = 0;
    }

    protected int __vector(int offset) {
        int fieldPos = this.tablePos + offset;
        return this.buffer.getInt(fieldPos) + fieldPos + 4;
    }

    protected int __vector_len(int offset) {
        int fieldPos = offset + this.tablePos;
        return this.buffer.getInt(fieldPos + this.buffer.getInt(fieldPos));
    }
}
