/*
 * Keeps bitmaps as JPEG files in a hidden directory on external storage, named from the last four
 * URL path parts. saveBitmap writes an entry only when enough space is free. getImage reads an
 * entry back at reduced size, touches its modification time on success and deletes it when it
 * cannot be decoded.
 */
package app.talrotia.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.talrotia.request.Logger;

public abstract class BitmapFileCache {
    private static String fileNameFor(String urlString) {
        String[] list = urlString.split("/");
        return list[list.length - 3] + "_" + list[list.length - 2] + "_" + list[list.length - 4] + "_" + list[list.length - 1];
    }

    private static String cacheDir() {
        return externalDir() + "/.MqProCache";
    }

    private static int availableBytes() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (int) (((double) statFs.getAvailableBlocks()) * ((double) statFs.getBlockSize()));
    }

    private static String externalDir() {
        String sDir = null;
        if (Environment.getExternalStorageState().equals("mounted")) {
            sDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        if (sDir != null) {
            return sDir;
        }
        // When storage is not mounted this empty string makes the cache path "/.MqProCache".
        return "";
    }

    public static Bitmap getImage(String url) {
        Bitmap bmp = null;
        try {
            String filePath = cacheDir() + "/" + fileNameFor(url);
            File file = new File(filePath);
            if (!file.exists()) {
                return null;
            }
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The decoder rounds the sample size down to a power of two, so the image is read
                // at about half width and height to save memory.
                options.inSampleSize = 3;
                bmp = BitmapFactory.decodeFile(filePath, options);
                Logger.debug("FileOperationUtil", "bmp size=" + bmp.getByteCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null bitmap, also when logging its size threw, marks the file as undecodable, so
            // it is deleted instead of being read again.
            if (bmp != null) {
                updateFileTime(filePath);
            } else {
                file.delete();
            }
            return bmp;
        } catch (Exception e2) {
            return null;
        }
    }

    public static void saveBitmap(String url, Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        // Nothing is written when less than 10485760 bytes (10 MiB) are free on external storage.
        if (availableBytes() < 10485760) {
            return;
        }
        String fileName = fileNameFor(url);
        String dir = cacheDir();
        File dirFile = new File(dir);
        if (!dirFile.exists() && !dirFile.mkdirs()) {
            Logger.error("FileOperationUtil", "create cache file directorys failed");
        }
        File file = new File(dir + "/" + fileName);
        try {
            file.createNewFile();
            OutputStream outStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (FileNotFoundException e) {
            Logger.error("FileOperationUtil", "FileNotFoundException");
        } catch (IOException e2) {
            Logger.error("FileOperationUtil", "IOException");
        }
    }

    public static void updateFileTime(String filePath) {
        new File(filePath).setLastModified(System.currentTimeMillis());
    }
}
