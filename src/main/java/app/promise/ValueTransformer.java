/*
 * Maps one value to another synchronously, possibly throwing an exception.
 */
package app.promise;

public interface ValueTransformer {
    Object then(Object value) throws Exception;
}
