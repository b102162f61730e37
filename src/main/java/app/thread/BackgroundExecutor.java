package app.thread;

import java.util.concurrent.Executor;

/**
 * Runs commands off the main thread, on a pool that AppExecutors.onBackgroundThread picks.
 */
public interface BackgroundExecutor extends Executor {
}
