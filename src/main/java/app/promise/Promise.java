package app.promise;

import java.util.concurrent.Future;

/**
 * An async result that also acts as a Future and can be cancelled.
 */
public interface Promise extends Cancellable, Future {

    /**
     * Sets the callback to be invoked when this Promise is done.
     *
     * @param callback the callback for async completion
     */
    void setCallback(CompletionCallback callback);

    /**
     * @param onSuccess the callback
     *
     * @return the promise after adding a success callback
     */
    Promise success(SuccessCallback onSuccess);

    <R> Promise thenConvert(ValueTransformer valueTransformer);
    <R> Promise then(PromiseFunction promiseFunction);

    /**
     * @param onFailure the callback
     *
     * @return the promise after adding a failure callback
     */

    Promise fail(FailureCallback onFailure);
}
