// Stand-in for the storage library's move functions used by LauncherActivity's migration: copies each document's content through the ContentResolver, then deletes the source.
package file;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import callback.CopyCallback;
import callback.CopyListener;
import model.CopyRequest;

public class CopyHelper {

    private CopyHelper() {
    }

    /** Moves one file into targetFolder (or its sub-folder) under the request's name, replacing a file of that name. Blocks. */
    public static void moveFileTo(DocumentFile source, Context context, DocumentFile targetFolder, CopyRequest request, CopyListener listener) {
        listener.onStart(source, Thread.currentThread());
        DocumentFile folder = targetFolder;
        if (request.subFolder != null && !request.subFolder.isEmpty()) {
            folder = targetFolder.findFile(request.subFolder);
            if (folder == null)
                folder = targetFolder.createDirectory(request.subFolder);
        }
        String name = request.name != null ? request.name : source.getName();
        DocumentFile existing = folder == null ? null : folder.findFile(name);
        // The storage library waits for the callback to resolve a conflict; this stub ignores its
        // answer, and move then deletes and replaces the existing file.
        if (existing != null)
            listener.onConflict(existing, new CopyListener.ConflictInfo());
        try {
            listener.onCompleted(move(context, source, folder, name, request.mimeType, existing));
        } catch (IOException e) {
            Log.w("CopyHelper", "moveFileTo " + source.getUri(), e);
        }
    }

    /** Moves a folder with all its content into targetParent; an existing folder of that name is merged into. Blocks. */
    public static void moveFolderTo(DocumentFile source, Context context, DocumentFile targetParent, boolean skipEmptyFiles, String newFolderName, CopyCallback callback) {
        callback.onCountingFiles();
        String name = newFolderName != null ? newFolderName : source.getName();
        DocumentFile target = targetParent.findFile(name);
        // The storage library lets onParentConflict choose; this stub merges into the existing
        // folder whatever the callback answers.
        if (target != null && target.isDirectory())
            callback.onParentConflict(target, new CopyCallback.ParentConflict(), true);
        else if (target == null)
            target = targetParent.createDirectory(name);
        if (target == null || !target.isDirectory()) {
            callback.onFailed(CopyCallback.CopyError.CANNOT_CREATE_FOLDER);
            return;
        }
        List<CopyCallback.ConflictItem> conflicts = new ArrayList<>();
        int total = scan(source, target, skipEmptyFiles, conflicts);
        callback.onStart(target, total, Thread.currentThread());
        // Unlike the library, nothing is awaited here: only a resolution set on an item during
        // this call counts, and any but REPLACE leaves that file in the source.
        if (!conflicts.isEmpty())
            callback.onContentConflict(target, conflicts, new CopyCallback.ConflictDetails());
        try {
            int moved = moveContent(context, source, target, skipEmptyFiles, conflicts);
            if (source.listFiles().length == 0)
                source.delete();
            callback.onCompleted(new CopyCallback.CopyResult(moved, total));
        } catch (IOException e) {
            Log.w("CopyHelper", "moveFolderTo " + source.getUri(), e);
            callback.onFailed(CopyCallback.CopyError.COPY_FAILED);
        }
    }

    /** Counts the files to move and lists those whose name the target already holds. */
    private static int scan(DocumentFile folder, DocumentFile target, boolean skipEmptyFiles, List<CopyCallback.ConflictItem> conflicts) {
        int count = 0;
        for (DocumentFile child : folder.listFiles()) {
            DocumentFile existing = target == null ? null : target.findFile(child.getName());
            if (child.isDirectory()) {
                count += scan(child, existing != null && existing.isDirectory() ? existing : null, skipEmptyFiles, conflicts);
            } else if (!skipEmptyFiles || child.length() > 0) {
                count++;
                if (existing != null)
                    conflicts.add(new CopyCallback.ConflictItem(child, existing));
            }
        }
        return count;
    }

    private static int moveContent(Context context, DocumentFile folder, DocumentFile target, boolean skipEmptyFiles, List<CopyCallback.ConflictItem> conflicts) throws IOException {
        int moved = 0;
        for (DocumentFile child : folder.listFiles()) {
            if (child.isDirectory()) {
                DocumentFile sub = target.findFile(child.getName());
                if (sub == null || !sub.isDirectory())
                    sub = target.createDirectory(child.getName());
                if (sub == null)
                    throw new IOException("cannot create folder " + child.getName());
                moved += moveContent(context, child, sub, skipEmptyFiles, conflicts);
                if (child.listFiles().length == 0)
                    child.delete();
            } else if (!skipEmptyFiles || child.length() > 0) {
                CopyCallback.ConflictItem conflict = null;
                for (CopyCallback.ConflictItem item : conflicts)
                    if (item.source.getUri().equals(child.getUri()))
                        conflict = item;
                if (conflict == null || conflict.resolution == CopyListener.ConflictPolicy.REPLACE) {
                    move(context, child, target, child.getName(), child.getType(), conflict == null ? null : conflict.target);
                    moved++;
                }
            }
        }
        return moved;
    }

    private static DocumentFile move(Context context, DocumentFile source, DocumentFile folder, String name, String mimeType, DocumentFile existing) throws IOException {
        if (folder == null)
            throw new IOException("no target folder for " + name);
        if (existing != null && !existing.delete())
            throw new IOException("cannot replace " + name);
        if (mimeType == null || mimeType.contains("*")) {
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
            mimeType = type != null ? type : "application/octet-stream";
        }
        DocumentFile target = folder.createFile(mimeType, name);
        if (target == null)
            throw new IOException("cannot create " + name);
        // A plain-file folder appends the type's extension to the name: keep the source's name.
        if (!name.equals(target.getName()))
            target.renameTo(name);
        ContentResolver resolver = context.getContentResolver();
        try (InputStream in = resolver.openInputStream(source.getUri());
             OutputStream out = resolver.openOutputStream(target.getUri())) {
            if (in == null || out == null)
                throw new IOException("cannot open " + name);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        }
        if (!source.delete())
            throw new IOException("cannot delete " + source.getUri());
        return target;
    }
}
