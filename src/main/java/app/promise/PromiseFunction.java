/*
 * Turns a value into a follow-on Promise, and may throw synchronously.
 */
package app.promise;

public interface PromiseFunction {
    Promise then(Object value) throws Exception;
}
