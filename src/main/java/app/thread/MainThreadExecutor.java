/*
 * Runs submitted tasks on Android's main thread by posting them to a main-looper handler.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

class MainThreadExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Override
    public void execute(Runnable r) {
        handler.post(r);
    }
}
