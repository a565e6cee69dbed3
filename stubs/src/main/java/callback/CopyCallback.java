// Stand-in for the storage library's folder move callback used by LauncherActivity's migration.
package callback;

import androidx.documentfile.provider.DocumentFile;

import java.util.List;

public abstract class CopyCallback {

    public enum CopyError { CANNOT_CREATE_FOLDER, COPY_FAILED }

    public static class CopyResult {
        public final int movedFiles;
        public final int totalFiles;

        public CopyResult(int movedFiles, int totalFiles) {
            this.movedFiles = movedFiles;
            this.totalFiles = totalFiles;
        }

        public String getSummary() {
            return movedFiles + " of " + totalFiles + " files moved";
        }
    }

    /** A source file whose name the target folder already holds; it is skipped unless set to REPLACE. */
    public static class ConflictItem {
        public final DocumentFile source;
        public final DocumentFile target;
        public CopyListener.ConflictPolicy resolution = CopyListener.ConflictPolicy.SKIP;

        public ConflictItem(DocumentFile source, DocumentFile target) {
            this.source = source;
            this.target = target;
        }

        public void setResolution(CopyListener.ConflictPolicy resolution) {
            this.resolution = resolution;
        }
    }

    /** Passed with the content conflicts; the items themselves carry the decisions. */
    public static class ConflictDetails {
    }

    /** Tells that the target folder already exists; the move merges into it. */
    public static class ParentConflict {
    }

    public void onCountingFiles() {
    }

    public void onParentConflict(DocumentFile destinationFolder, ParentConflict conflict, boolean canMerge) {
    }

    /** Called on the worker thread before the move; the return value is not used. */
    public long onStart(DocumentFile folder, int totalFilesToMove, Thread workerThread) {
        return 0;
    }

    public void onContentConflict(DocumentFile destinationFolder, List<ConflictItem> conflicts, ConflictDetails details) {
    }

    public void onCompleted(CopyResult result) {
    }

    public void onFailed(CopyError error) {
    }
}
