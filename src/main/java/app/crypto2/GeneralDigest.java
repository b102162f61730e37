/*
 * Gathers input into 4-byte words for a subclass digest: single bytes and byte ranges fill a small
 * buffer, which goes to processWord each time a word is complete, and a running byte count is
 * kept. finish pads the message, passes its bit length to processLength and then calls
 * processBlock, so subclasses supply the word, length and block steps. copyIn copies the buffer,
 * offset and count from another instance.
 */
package app.crypto2;

import org.bouncycastle.crypto.CryptoServicePurpose;

import org.bouncycastle.crypto.ExtendedDigest;

import org.bouncycastle.util.Memoable;

public abstract class GeneralDigest
    implements Memoable, ExtendedDigest
{
    private final byte[] buffer = new byte[4];
    private int bufferOffset;
    private long byteCount;

    protected final CryptoServicePurpose purpose;

    protected GeneralDigest(CryptoServicePurpose purpose)
    {
        this.purpose = purpose;

        bufferOffset = 0;
    }

    protected GeneralDigest(GeneralDigest t)
    {
        this.purpose = t.purpose;

        copyIn(t);
    }

    protected void copyIn(GeneralDigest t)
    {
        System.arraycopy(t.buffer, 0, buffer, 0, t.buffer.length);

        bufferOffset = t.bufferOffset;
        byteCount = t.byteCount;
    }

    @Override
    public void update(byte in)
    {
        buffer[bufferOffset++] = in;

        if (bufferOffset == buffer.length)
        {
            processWord(buffer, 0);
            bufferOffset = 0;
        }

        byteCount++;
    }

    @Override
    public void update(byte[] in, int inOff, int len)
    {
        // A negative length is treated as zero, so nothing is read and byteCount does not change.
        len = Math.max(0, len);

        //
        // fill the current word
        //
        int i = 0;
        if (bufferOffset != 0)
        {
            while (i < len)
            {
                buffer[bufferOffset++] = in[i + inOff];
                i++;
                if (bufferOffset == 4)
                {
                    processWord(buffer, 0);
                    bufferOffset = 0;
                    break;
                }
            }
        }

        //
        // process whole words.
        //
        int limit = ((len - i) & ~3) + i;
        for (; i < limit; i += 4)
        {
            processWord(in, inOff + i);
        }

        //
        // load in the remainder.
        //
        while (i < len)
        {
            buffer[bufferOffset++] = in[i + inOff];
            i++;
        }

        byteCount += len;
    }

    public void finish()
    {
        // The length is taken before padding because the pad bytes go through update and would
        // raise byteCount.
        long bitLength = (byteCount << 3);

        //
        // add the pad bytes.
        //
        byte abyte = (byte)128;
        // Writes 0x80 and then zeros until the word is full. After 5 bytes (offset 1) the pad
        // fills offsets 1 to 3, and at offset 0 a whole word of pad is added.
        do
        {
            update(abyte);
            abyte = (byte)0;
        } while (bufferOffset != 0);

        processLength(bitLength);

        processBlock();
    }

    @Override
    public void reset()
    {
        byteCount = 0;

        bufferOffset = 0;
        for (int i = 0; i < buffer.length; i++)
        {
            buffer[i] = 0;
        }
    }

	@Override
	public int getByteLength() {
		return 64;
	}

	protected abstract void processBlock();

	protected abstract void processWord(byte[] array, int i);

	protected abstract void processLength(long bitLength);
}
