/*
 * Turns a file into a content Uri through the androidx FileProvider registered under the package
 * name plus ".fileprovider", using LibUiUtils.appContext, which initApplication must already have
 * set.
 */
package app.talrotia.request;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.talrotia.library.android.util.LibUiUtils;

import java.io.File;

public abstract class FileUriUtil {
    public static Uri getUriForFile24(File file) {
        return FileProvider.getUriForFile(LibUiUtils.appContext, LibUiUtils.appContext.getPackageName() + ".fileprovider", file);
    }
}
