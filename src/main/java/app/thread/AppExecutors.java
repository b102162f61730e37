/*
 * Hands out executors for Android's main thread and for background thread pools. Background
 * executors share fixed-size pools kept in a static map keyed by pool size and name, each created
 * on first use.
 */
package app.thread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class AppExecutors {
    private static Executor mainExecutor = new MainThreadExecutor();

    /**
     * Cache key; equals and hashCode both use size and name, so equal settings find the same pool.
     */
    private static class PoolKey {
        private final int poolSize;
        private final String name;

        private PoolKey(int poolSize, String name) {
            this.poolSize = poolSize;
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PoolKey poolKey = (PoolKey) o;

            if (poolSize != poolKey.poolSize) return false;
            if (!name.equals(poolKey.name)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = poolSize;
            result = 31 * result + name.hashCode();
            return result;
        }
    }

    static class CachedPoolExecutor implements BackgroundExecutor {
        /**
         * Shared by every instance and guarded by the CachedPoolExecutor class lock in
         * getExecutor.
         */
        private static Map executors = new HashMap();

        private int poolSize = 3;
        private String threadName = "default";

        /**
         * Looks up the pool for this instance's settings, creating a fixed pool of poolSize
         * threads under the lock if none exists. With the defaults every instance maps to one
         * three-thread pool.
         */
        Executor getExecutor() {
            PoolKey key = new PoolKey(this.poolSize, this.threadName);
            Executor result;
            synchronized (CachedPoolExecutor.class) {
                result = (Executor) executors.get(key);
                if (result == null) {
                    result = Executors.newFixedThreadPool(poolSize);
                    executors.put(key, result);
                }
            }
            return result;
        }

        @Override
        public void execute(Runnable command) {
            getExecutor().execute(command);
        }
    }

    public static BackgroundExecutor onBackgroundThread() {
        return new CachedPoolExecutor();
    }

    public static Executor onMainThread() {
        return mainExecutor;
    }


}
