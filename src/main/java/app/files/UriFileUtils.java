/*
 * Reads files behind Android URIs by resolving a filesystem path, falling back to the URI's own
 * path. It then returns the contents as Base64, the file name, or a MIME type. Images go through
 * BitmapLoader, so their Base64 holds a downscaled PNG rather than the original bytes.
 */
package app.files;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public abstract class UriFileUtils {
    public static String convertFileToBase64(Context context, Uri uri) {
        String convertedFile = "";

        String path = UriPathResolver.getPath(context, uri);
        if (path == null) {
            path = uri.getPath();
        }

        // Image detection rests only on the path text; for example, a path ending in photo.JPG
        // counts as an image.
        if (isImage(path)) {
            Bitmap image = BitmapLoader.getImage(path);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect; NO_WRAP keeps the
            // Base64 on one line.
            image.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] bs = bos.toByteArray();
            convertedFile = Base64.encodeToString(bs, Base64.NO_WRAP);
        } else {
            FileInputStream fis = null;
            ByteArrayOutputStream bos = null;
            try {
                // Other files are copied raw in 1024-byte chunks; after an IOException the result
                // stays the empty string.
                fis = new FileInputStream(path);
                bos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int readNum = 0;
                while ((readNum = fis.read(buf)) != -1) {
                    bos.write(buf, 0, readNum);
                }
                byte[] bs = bos.toByteArray();

                convertedFile = Base64.encodeToString(bs, Base64.NO_WRAP);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } finally {
                try {
                    fis.close();
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return convertedFile;
    }

    public static String getFileName(Context context, Uri uri) {
        String path = UriPathResolver.getPath(context, uri);
        String result = "";
        if (path != null) {
            result = path;
        } else {
            result = uri.getPath();
        }

        File file = new File(result);
        // Only the last path segment is returned; for example, /storage/docs/report.pdf gives
        // report.pdf.
        return file.getName();
    }

    public static String getMimeType(Context context, Uri uri) {
        String mimeType = null;

        // content URIs ask the content resolver, while anything else takes the type from the
        // extension in the URI string; the result is null when neither source knows the type.
        if (uri.toString().contains("content://")) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            if (extension != null) {
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        }

        return mimeType;
    }

    public static boolean isImage(String resource) {
        String[] image = {".jpg", ".jpeg", ".png", ".bmp", ".gif"};
        for (String s : image) {
            // The match can fall anywhere in the string, ignoring case, so /a.png.d/notes.txt also
            // counts as an image.
            if (resource.toLowerCase().contains(s)) {
                return true;
            }
        }
        return false;
    }


}
