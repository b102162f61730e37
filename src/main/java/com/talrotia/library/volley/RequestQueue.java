package com.talrotia.library.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Runs requests on a pool of worker threads with an OkHttp client and delivers their results on
 * the main thread. A reply outside 2xx is a ServerError, a failed exchange a NetworkError.
 */
public class RequestQueue {

    private final OkHttpClient client;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RequestQueue(OkHttpClient client, ExecutorService executor) {
        this.client = client;
        this.executor = executor;
    }

    /** Queues the request; it is sent as soon as a worker is free. */
    public <T> Request<T> add(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    private <T> void perform(final Request<T> request) {
        final Response response;
        try {
            NetworkResponse networkResponse = execute(request);
            if (networkResponse.statusCode < 200 || networkResponse.statusCode > 299) {
                response = Response.error(new ServerError(networkResponse));
            } else {
                response = request.parseNetworkResponse(networkResponse);
            }
        } catch (IOException e) {
            postError(request, new NetworkError(e));
            return;
        } catch (IllegalArgumentException e) {
            // a URL that OkHttp can't read
            postError(request, new VolleyError("Bad URL " + request.getUrl(), e));
            return;
        }
        mainHandler.post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                if (response != null && response.isSuccess()) {
                    request.deliverResponse((T) response.result);
                } else {
                    request.deliverError(response != null ? response.error : new ParseError());
                }
            }
        });
    }

    private void postError(final Request<?> request, final VolleyError error) {
        VolleyLog.e("RequestQueue", request + " failed: " + error);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                request.deliverError(error);
            }
        });
    }

    private NetworkResponse execute(Request<?> request) throws IOException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        if (request.getMethod() == Request.METHOD_POST) {
            byte[] body = request.getBody();
            builder.post(RequestBody.create(body != null ? body : new byte[0],
                    MediaType.parse(request.getBodyContentType())));
        }
        Call call = client.newCall(builder.build());
        try (okhttp3.Response reply = call.execute()) {
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < reply.headers().size(); i++) {
                headers.put(reply.headers().name(i), reply.headers().value(i));
            }
            ResponseBody body = reply.body();
            byte[] data = body != null ? body.bytes() : new byte[0];
            return new NetworkResponse(reply.code(), data, headers);
        }
    }
}
