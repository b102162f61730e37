package app.channel;

import kotlinx.coroutines.Waiter;

/**
 * Holds a Waiter. toString shows the wrapped handler.
 */
final class WaiterWrapper  {
    public final Waiter handler;

    public WaiterWrapper(Waiter _handler) {
        this.handler = _handler;
    }


    @Override
    public String toString() {
        return "WaiterEB(" + this.handler + ')';
    }
}
