/*
 * Shared FIFO queue for threads: enqueue appends and wakes all waiters, dequeue removes the head
 * item.
 */
package app.talrotia.widget;

import java.util.List;
import java.util.Vector;

public class MessageQueue implements Cloneable {
    List items;
    boolean open;

    public MessageQueue() {
        this.items = new Vector();
        this.open = true;
    }

    @Override
    public synchronized Object clone() {
        try {
            return (MessageQueue) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    public synchronized Object dequeue() throws InterruptedException {
        Object t;
        int size = this.items.size();
        if (!this.open) {
            return null;
        }
        // Waits only once, so when two consumers wait and one item is enqueued, one gets the item
        // and the other gets null.
        if (size == 0) {
            wait();
        }
        if (this.items != null && this.items.size() > 0) {
            t = this.items.remove(0);
        } else {
            t = null;
        }
        return t;
    }

    public synchronized void enqueue(Object o) {
        if (this.open) {
            this.items.add(o);
        } else if (this.items != null) {
            this.items.add(null);
        }
        notifyAll();
    }
}
