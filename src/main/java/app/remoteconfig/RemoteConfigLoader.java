/*
 * Starts a background fetch of Firebase Remote Config values and keeps a static ready flag. init
 * cancels any earlier FetchTask that has not finished and runs a new one with the caller's
 * context. The task checks for Google Play services, requests values with a one-hour cache, and
 * registers listeners that activate and log them when the fetch ends.
 */
package app.remoteconfig;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.talrotia.request.Logger;

public abstract class RemoteConfigLoader {

    /**
     * Cleared when a run starts or throws; set only after Play services are found and the fetch
     * listeners are registered.
     */
    private static transient boolean ready;

    static void setReady(boolean ready) {
        RemoteConfigLoader.ready = ready;
    }

    private static FetchTask fetchTask;

    public static void init(Context context) {
        // A task that is still pending or running and not already cancelled is cancelled with
        // interruption, so only the newest run keeps going; a finished task is simply replaced.
        if (null != fetchTask && fetchTask.getStatus() != AsyncTask.Status.FINISHED
                && !fetchTask.isCancelled()) {
            fetchTask.cancel(true);
        }
        fetchTask = new FetchTask();
        // AsyncTask requires execute to be called on the main thread, so init must be called from
        // there.
        fetchTask.execute(context);
        Logger.debug("remoteConfig", "init");
    }

    private static class FetchTask extends AsyncTask<Context, Void, Void> {
        @Override
        protected Void doInBackground(Context... params) {
            Context context = null;
            if (params != null && params.length > 0) {
                // Only the first argument is used; with no arguments the context stays null and
                // the run does nothing, leaving ready untouched.
                context = params[0].getApplicationContext();
            }
            if (context != null) {
                setReady(false);
                try {
                    if (GoogleApiAvailability.getInstance()
                            .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                        final FirebaseRemoteConfig userRemoteConfig = FirebaseRemoteConfig.getInstance();
                        if (userRemoteConfig != null) {
                            // cache expiration in seconds
                            Task<Void> fetchTask = userRemoteConfig
                                    .fetch(3600L);
                            // The 3600 passed to fetch is one hour: values fetched less than that
                            // long ago come from the cache instead of the network. These listeners
                            // run later, after doInBackground has returned.
                            fetchTask.addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
                                    if (remoteConfig != null) {
                                        // Fetched values are only visible to the getters after
                                        // activate.
                                        remoteConfig.activate();
                                        Logger.debug("remoteConfig", "onSuccess : should_display_fullpage_ad : " + remoteConfig.getLong("should_display_fullpage_ad"));
                                        if (remoteConfig.getInfo() != null)
                                            Logger.debug("remoteConfig", "onSuccess : remoteConfig.getInfo : " + remoteConfig.getInfo().getLastFetchStatus() + " : " + remoteConfig.getInfo().getFetchTimeMillis());
                                    }
                                }
                            }).addOnCompleteListener(new OnCompleteListener<Void>() {
                                // onComplete runs for failed fetches as well as successful ones,
                                // so it logs whatever values are active either way.
                                @Override
                                public void onComplete(Task<Void> task) {
                                    FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
                                    if (remoteConfig != null) {
                                        Logger.debug("remoteConfig", "onComplete : should_display_fullpage_ad : " + remoteConfig.getLong("should_display_fullpage_ad"));
                                        if (remoteConfig.getInfo() != null)
                                            Logger.debug("remoteConfig", "onComplete : remoteConfig.getInfo : " + remoteConfig.getInfo().getLastFetchStatus() + " : " + remoteConfig.getInfo().getFetchTimeMillis());
                                    }
                                }
                            });
                        }
                        // Reached even when getInstance returned null, and before the fetch result
                        // is known, because fetch only starts the request.
                        setReady(true);
                    }
                } catch (Exception e) {
                    setReady(false);
                }
            }
            return null;
        }
    }
}
