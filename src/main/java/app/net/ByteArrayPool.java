package app.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps buffers in two lists, by recency and by length. Both lists always hold the same arrays,
 * and currentSize is the sum of their lengths.
 */
public class ByteArrayPool {
	/** The buffer pool, arranged both by last use and by buffer size */
	private List lruList = new LinkedList();
	private List sortedBuffers = new ArrayList(64);

	/**
	 * The total size of the buffers in the pool
	 */
	private int currentSize = 0;

	/**
	 * The maximum aggregate size of the buffers in the pool
	 */
	private final int sizeLimit;

	/**
	 * Constructs a buffer pool with the specified size limit
	 * 
	 * @param sizeLimit
	 *            the maximum size of the pool, in bytes
	 */
	public ByteArrayPool(int sizeLimit) {
		this.sizeLimit = sizeLimit;
	}

	/**
	 * Returns a buffer from the pool if available, otherwise allocates a new one
	 * 
	 * @param len
	 *            the minimum size of the returned buffer
	 */
	public synchronized byte[] getBuf(int len) {
		// sortedBuffers is in ascending length order, so the first match is the smallest buffer
		// that fits. For len 100 with buffers of 64, 128 and 256, the 128 buffer is returned.
		for (int i = 0; i < sortedBuffers.size(); i++) {
			byte[] buf = (byte[]) sortedBuffers.get(i);
			if (buf.length >= len) {
				currentSize -= buf.length;
				sortedBuffers.remove(i);
				lruList.remove(buf);
				return buf;
			}
		}
		return new byte[len];
	}

	/**
	 * Returns a buffer to the pool. May be discarded if inserting it would push the pool over its memory limit
	 * 
	 * @param buf
	 *            the buffer to try to return
	 */
	public synchronized void returnBuf(byte[] buf) {
		// Buffers larger than the whole limit are never kept.
		if (buf == null || buf.length > sizeLimit) {
			return;
		}
		lruList.add(buf);
		int pos = Collections.binarySearch(sortedBuffers, buf, BY_LENGTH);
		if (pos < 0) {
			// Turns a miss into its insertion point so that the sort order holds. Equal lengths
			// are inserted at whatever index was found.
			pos = -pos - 1;
		}
		sortedBuffers.add(pos, buf);
		currentSize += buf.length;
		trim();
	}

	/** Removes buffers as necessary to enforce sizeLimit */
	private synchronized void trim() {
		while (currentSize > sizeLimit) {
			// Evicts the least recently returned buffers first, whatever their size.
			byte[] buf = (byte[]) lruList.remove(0);
			sortedBuffers.remove(buf);
			currentSize -= buf.length;
		}
	}

	protected static final Comparator BY_LENGTH = new Comparator() {
		@Override
		public int compare(Object lhs, Object rhs) {
			return compare((byte[]) lhs, (byte[]) rhs);
		}

		public int compare(byte[] lhs, byte[] rhs) {
			// Subtracting lengths cannot overflow, because array lengths are never negative.
			return lhs.length - rhs.length;
		}
	};
}
