package app.watchlist2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import app.talrotia.widget.BitmapFileCache;

import com.talrotia.library.android.util.LibUiUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {

    private Map memoryCache;
    private static AsyncImageLoader instance;
    private static long lastReloadTime=0;

    private AsyncImageLoader () {
        memoryCache = Collections.synchronizedMap(new HashMap());
    }

    public static void CountReloadPageTime() {
        if (!LibUiUtils.reloadEnabled) {
            // Reloading is turned back on only if more than 500 ms have passed since
            // lastReloadTime; otherwise the timestamp is moved forward, so repeated calls keep it
            // off.
            if (System.currentTimeMillis() - lastReloadTime > 500L)
                LibUiUtils.reloadEnabled = true;
            else
                lastReloadTime = System.currentTimeMillis();
        }
    }

    /**
     * Load image from network and display image to witch view binded
     * @param itemIndex the index of child view need to be set image
     * @param url image UL
     * @param l the Image Load listener
     */
    public void loadImage(final int itemIndex,
                          final String url, final ImageLoadListener l) {

        // The handler is created on the calling thread, so setImage runs there and not on the pool
        // thread.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                l.setImage((BitmapDrawable)msg.obj, itemIndex);
            }

        };

        // A disk hit delivers the image and skips the network request entirely.
        if (loadDiskImage(handler, url))
            return;

        LibUiUtils.threadPool.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = loadImageViaNet(url);
                if (bitmap == null) {
                    app.talrotia.request.Logger.error("AsyncImageLoader", "load imge via network failed");
                    return;
                }

                // The drawable is built and cached only for a loaded bitmap, so a failed load
                // leaves the memory cache empty for this URL.
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                Message msg = handler.obtainMessage(0, drawable);
                handler.sendMessage(msg);
                memoryCache.put(url, drawable);

                // save bitmap to cache director
                BitmapFileCache.saveBitmap(url, bitmap);
            }
        });
    }

    /**
     * Load image from cache memory
     * @param url Bitmap location
     * @return Bitmap Drawable
     */
    public BitmapDrawable loadCacheMemoryImage(String url) {
        // if cache memory
        if (memoryCache.containsKey(url))
            return (BitmapDrawable) memoryCache.get(url);

        return null;
    }

    /**
     * Returns true only when the file cache had a bitmap, after posting it to the handler and
     * putting it in the memory cache.
     */
    private boolean loadDiskImage(Handler h, String url) {
        Bitmap bitmap = BitmapFileCache.getImage(url);
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            Message msg = h.obtainMessage(0, drawable);
            h.sendMessage(msg);
            memoryCache.put(url, drawable);
            return true;
        }
        return false;
    }

    public static InputStream getImage(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = null;
        CountReloadPageTime();
        // A connection is opened when the dynamic token is in use, or else only when nothing is
        // pending and reloading is enabled; otherwise null is returned with no request.
        if ((!LibUiUtils.useDynamicToken && !LibUiUtils.pendingFlag && LibUiUtils.reloadEnabled) || LibUiUtils.useDynamicToken) {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.connect();
        }
        // Any status other than 200 returns null instead of a stream.
        if (conn != null && conn.getResponseCode() == 200) {
            //Inputstream says okay
            return conn.getInputStream();
        }
        return null;
    }

    /**
     * Get AyncImageLoader instance
     * @return
     */
    public static AsyncImageLoader getInstance() {
        // Double-checked lazy creation; the field is not volatile.
        if (instance == null) {
            synchronized(AsyncImageLoader.class) {
                if (instance == null) {
                    instance = new AsyncImageLoader();
                }
            }
        }
        return instance;
    }

    public static Bitmap loadImageViaNet(String url) {
        Bitmap bitmap = null;
        InputStream bitmapIs = null;
        try {
            bitmapIs = getImage(url);

            // Both a failed request and a failed decode end up returning a null bitmap; exceptions
            // are only printed.
            bitmap = BitmapFactory.decodeStream(bitmapIs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bitmapIs != null) {
                try { bitmapIs.close(); }
                catch (IOException e) { e.printStackTrace(); }
            }
        }

        return bitmap;
    }

    public interface ImageLoadListener {
        /**
         * Image load listener, use to load image in listener
         * @param drawable Image drawable
         * @param itemIndex the index of child view need be set image
         */
        public void setImage(BitmapDrawable drawable, int itemIndex);
    }
}
