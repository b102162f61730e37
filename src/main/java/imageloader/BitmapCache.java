/*
 * Contract for a string-keyed Bitmap cache that reports its current and maximum size.
 */
package imageloader;

import android.graphics.Bitmap;

public interface BitmapCache {
    public int maxSize();
    public int size();
    public Bitmap get(String key);
    public void set(String key, Bitmap bitmap);
}
