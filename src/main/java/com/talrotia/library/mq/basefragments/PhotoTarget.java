/*
 * Connects a Picasso bitmap load to a BaseThemeActivity.PhotoCallback identified by a request id.
 * obtain hands out one target per id from a static map, which keeps the target strongly reachable
 * while Picasso holds targets only weakly. Either load outcome reports to the callback, then
 * release removes the entry and clears the callback.
 */
package com.talrotia.library.mq.basefragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.LinkedHashMap;
import java.util.Map;

import app.talrotia.request.Logger;

class PhotoTarget implements Target {
    static final Map<Integer, PhotoTarget> instances = new LinkedHashMap<Integer, PhotoTarget>();
    private int requestId;
    private BaseThemeActivity.PhotoCallback callback;

    private PhotoTarget(int requestId, BaseThemeActivity.PhotoCallback callback) {
        this.requestId = requestId;
        this.callback = callback;
    }

    /**
     * A repeated id returns the existing target, which keeps its original callback; the new one is
     * ignored.
     */
    static PhotoTarget obtain(int requestId, BaseThemeActivity.PhotoCallback callback) {
        synchronized (instances) {
            if (instances.containsKey(requestId)) {
                return instances.get(requestId);
            }
            PhotoTarget target = new PhotoTarget(requestId, callback);
            instances.put(requestId, target);
            return target;
        }
    }

    private void release() {
        synchronized (instances) {
            instances.remove(requestId);
        }
        requestId = -1;
        callback = null;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // If the callback throws, it is called again with a null bitmap; the entry is released
        // either way.
        try {
            if(callback != null){
                callback.onPhotoResult(requestId, bitmap);
            }
        } catch (Exception e) {
            Logger.debug("error", "BitmapFailed = [" + e + "]");
            onBitmapFailed(e, null);
        } finally {
            release();
        }
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        if(callback != null){
            callback.onPhotoResult(requestId, null);
        }
        release();
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {}

}
