// Stand-in for the storage library's single-file move callback used by LauncherActivity's migration.
package callback;

import androidx.documentfile.provider.DocumentFile;

public abstract class CopyListener {

    public enum ConflictPolicy { REPLACE, SKIP }

    /** Tells that the target folder already holds a file of the same name; the move replaces it. */
    public static class ConflictInfo {
    }

    /** Called on the worker thread before the move; the return value is not used. */
    public long onStart(Object file, Thread workerThread) {
        return 0;
    }

    public void onConflict(DocumentFile destinationFile, ConflictInfo info) {
    }

    /** Receives the moved file in the target folder. */
    public void onCompleted(Object result) {
    }
}
