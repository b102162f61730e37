package app.channel;

import app.coroutines.CancelHandler;

/**
 * Holds a CancelHandler. toString shows the wrapped handler.
 */
final class WaiterWrapper  {
    public final CancelHandler handler;

    public WaiterWrapper(CancelHandler _handler) {
        this.handler = _handler;
    }


    @Override
    public String toString() {
        return "WaiterEB(" + this.handler + ')';
    }
}
