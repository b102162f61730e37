package callback;

/**
 * Receives the result of an asynchronous step: a response, a picked value or a log line.
 */
public interface ResultCallback<T> {
    void accept(T result);
}
