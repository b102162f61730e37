/*
 * Keeps the latest Trade entries in a Vector capped at 20, dropping the oldest first once full.
 */
package app.talrotia.model;

import java.util.Vector;

public class TransactionQueue
{
	private Integer maxSize = Integer.valueOf(20);

	Vector queue = new Vector();
	/**
	 * At 20 entries, adding another removes index 0 first, so the size stays 20.
	 */
	public void add(Trade struct)
	{
		if (this.queue.size() < this.maxSize.intValue()) {
			this.queue.add(struct);
		} else {
			this.queue.remove(0);
			this.queue.add(struct);
		}
	}

	/**
	 * Returns null for an empty queue rather than throwing.
	 */
	public Trade getLastQueueItem()
	{
		if (this.queue.size() <= 0) {
			return null;
		}
		return (Trade)this.queue.lastElement();
	}

	public Vector<Trade> getTransQueueStruct()
	{
		return this.queue;
	}
}
