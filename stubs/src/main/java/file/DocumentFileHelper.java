// Stand-in for the storage library's DocumentFile factory used by LauncherActivity's migration.
package file;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

public class DocumentFileHelper {

    private DocumentFileHelper() {
    }

    /** A picked tree, a file: URI or a single document. */
    public static DocumentFile fromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
            return DocumentFile.fromFile(new File(uri.getPath()));
        if (DocumentsContract.isTreeUri(uri))
            return DocumentFile.fromTreeUri(context, uri);
        return DocumentFile.fromSingleUri(context, uri);
    }

    /** A folder or file given by its path on the device, such as one under getExternalFilesDir. */
    public static DocumentFile fromFullPath(Context context, String fullPath) {
        return DocumentFile.fromFile(new File(fullPath));
    }
}
