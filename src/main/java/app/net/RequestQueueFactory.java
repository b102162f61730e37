package app.net;

import android.content.Context;

import com.talrotia.library.volley.RequestQueue;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Makes the app's HTTP request queue: four worker threads over one OkHttp client with a 5 MB
 * response cache in the app's cache folder, which keeps what the servers' cache headers allow.
 */
public class RequestQueueFactory {
	private static final String CACHE_DIR = "volley";
	private static final long CACHE_SIZE = 5 * 1024 * 1024;
	private static final int THREAD_POOL_SIZE = 4;
	private static final long TIMEOUT_MS = 10000L;

	public static RequestQueue newRequestQueue(Context context) {
		OkHttpClient client = new OkHttpClient.Builder()
				.cache(new Cache(new File(context.getCacheDir(), CACHE_DIR), CACHE_SIZE))
				.connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
				.readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
				.writeTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
				.build();
		return new RequestQueue(client, Executors.newFixedThreadPool(THREAD_POOL_SIZE));
	}
}
