/*
 * Decodes an image file into a bitmap no larger than 600 by 800 pixels. A bounds-only pass reads
 * the size, a subsampled decode shrinks the image cheaply, and a final matrix scale clamps
 * whatever excess remains.
 */
package app.files;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public abstract class BitmapLoader {

    /*** the following 2 values are in pixels ***/
    private final static int WIDTH = 600;
    private final static int HEIGHT = 800;

    /**
     * Each side is clamped to its own limit, so the aspect ratio is not kept; for example, a
     * 950x500 bitmap becomes 600x500.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int currWidth, int currHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth = currWidth >= WIDTH ? WIDTH : currWidth;
        int newHeight = currHeight >= HEIGHT ? HEIGHT : currHeight;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        // resize bitmap
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public static Bitmap getImage(String path) {
        Bitmap image = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        image = BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int sampleSize = 1;
        // Only a strictly wider or strictly taller image is subsampled, so a square image keeps a
        // sample of 1; the division truncates, so 1900/600 gives 3.
        if (width > height && width > WIDTH) {
            sampleSize = (int) (width / ((float) WIDTH));
        } else if (width < height && height > HEIGHT) {
            sampleSize = (int) (height / ((float) HEIGHT));
        }
        if (sampleSize <= 0) {
            sampleSize = 1;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        image = BitmapFactory.decodeFile(path, options);

        // Subsampling alone can leave the image oversize: 1900x1000 at sample 3, which the decoder
        // rounds down to 2, gives 950x500. A file that fails to decode returns null.
        if (image != null && (image.getWidth() > WIDTH || image.getHeight() > HEIGHT)) {
            image = scaleBitmap(image, image.getWidth(), image.getHeight());
        }
        return image;
    }
}
