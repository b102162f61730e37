/*
 * Saves PDF bytes under a subfolder of the external cache directory, naming the file after the
 * given header, then writes it on a background thread and reports the path to a listener.
 */
package app.files;

import android.content.Context;

import app.thread.AppExecutors;

import java.io.File;
import java.io.FileOutputStream;

public abstract class FileSaver {
    public static void savePdfFile(Context context, String authHeader, byte[] dataBytes, OnFileSavedListener listener) {
        String fileName = context.getExternalCacheDir() + "/Acme Brokerage/" +
                authHeader + ".pdf";
        // Returns at once; the write and the listener call both run later on the background
        // executor.
        AppExecutors.onBackgroundThread().execute(() -> writeFileInBackground(dataBytes, listener, fileName));
    }

    private static void writeFileInBackground(byte[] data, OnFileSavedListener listener, String fileName) {
        writeFile(data, listener, fileName);
    }

    private static void writeFile(byte[] data, OnFileSavedListener listener, String fileName) {
        File f = new File(fileName);
        try {
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            if (!f.exists()) {
                f.createNewFile();
            }
            FileOutputStream fout = new FileOutputStream(f);
            fout.write(data);
            fout.close();
            // The listener is called only after a successful write; on any exception the stack
            // trace is printed and the listener is never called.
            listener.onFileSaved(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public interface OnFileSavedListener {
        void onFileSaved(String savedFilePath);
    }
}
