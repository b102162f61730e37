/*
 * Feeds elements one at a time through a PromiseFunction until one yields a promise that succeeds.
 * The master promise then completes with that value, or with the last error if none succeeds. The
 * iterator is shared across asynchronous failure callbacks, so each retry resumes after the
 * element that failed.
 */
package app.promise;

import java.util.Arrays;
import java.util.Iterator;

abstract public class PromiseLoop {
    private static void tryEach(Iterator iter, PromiseFunction promiseFunction, ContentPopupWindow master, Exception lastError) {
        while(iter.hasNext()) {
            try {
                promiseFunction
                        .then(iter.next())
                        .success(master::setComplete)
                        .fail((v)->{
                            tryNextOnFail(iter, promiseFunction, master, v);
                        });
                // Returns once callbacks are attached; the next element is tried only if this
                // promise fails.
                return;
            } catch(Exception e) {
                // A synchronous throw, including a null promise, moves on to the next element.
                lastError = e;
            }
        }
        // If no attempt was ever made, the input was empty and an empty-list error is reported.
        if(lastError == null)
            // empty list
            master.setComplete(new Exception("empty list"));
        else
            master.setComplete(lastError);
    }

    private static void tryNextOnFail(Iterator iter, PromiseFunction promiseFunction, ContentPopupWindow master, Exception lastError) {
        tryEach(iter, promiseFunction, master, lastError);
    }

    public static <T, F> Promise loopUntil(Iterable<F> targets, PromiseFunction promiseFunction) {
        ContentPopupWindow master = new ContentPopupWindow();
        tryEach(targets.iterator(), promiseFunction, master, null);
        return master;
    }

    public static <T, F> Promise loopUntil(F[] targets, PromiseFunction promiseFunction) {
        return loopUntil(Arrays.asList(targets), promiseFunction);
    }
}
