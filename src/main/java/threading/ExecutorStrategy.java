/*
 * Contract for disk-I/O execution, main-thread detection, and main-thread posting.
 */
package threading;

public abstract class ExecutorStrategy {

    public abstract void executeOnDiskIO(Runnable command);

    public abstract boolean isMainThread();

    public abstract void postToMainThread(Runnable command);
}
