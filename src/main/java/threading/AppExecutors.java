/*
 * Process-wide singleton that forwards every disk-I/O, main-thread check and main-thread post call
 * to its current ExecutorStrategy, which starts as a DefaultExecutorStrategy.
 */
package threading;

import java.util.concurrent.Executor;

public class AppExecutors extends ExecutorStrategy {
    private static volatile AppExecutors instance;
    private final ExecutorStrategy defaultExecutor;
    /**
     * These static Executors look up the singleton on each execute, so they route through whatever
     * delegate it holds at that moment.
     */
    private final static Executor mainThreadExecutor = runnable -> AppExecutors.runOnMainThread(runnable);
    private final static Executor diskIoExecutor = runnable -> AppExecutors.runOnDiskIo(runnable);
    // All calls are forwarded to this strategy
    private ExecutorStrategy delegate;

    private AppExecutors() {
        this.defaultExecutor = new DefaultExecutorStrategy();
        this.delegate = defaultExecutor;
    }

    private static void runOnMainThread(Runnable command) {
        getInstance().postToMainThread(command);
    }

    private static void runOnDiskIo(Runnable command) {
        getInstance().executeOnDiskIO(command);
    }

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the lock ensures only one instance is created.
     */
    public static AppExecutors getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (AppExecutors.class) {
            if (instance == null) {
                instance = new AppExecutors();
            }
        }

        return instance;
    }

    @Override
    public void executeOnDiskIO(Runnable command) {
        delegate.executeOnDiskIO(command);
    }

    @Override
    public boolean isMainThread() {
        return delegate.isMainThread();
    }

    @Override
    public void postToMainThread(Runnable command) {
        delegate.postToMainThread(command);
    }
}
