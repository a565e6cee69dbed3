// Stand-in for Play Games Services' SnapshotsClient: saved games kept as files under the app's files dir.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SnapshotsClient {

    private final File dir;

    SnapshotsClient(Context context) {
        dir = new File(context.getFilesDir(), "snapshots");
    }

    /** Reads the named snapshot; a missing one is created empty when createIfNotFound. One device never conflicts. */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        // conflictPolicy is ignored, unlike Play Games Services, which resolves conflicts by it.
        TaskCompletionSource<DataOrConflict<Snapshot>> source = new TaskCompletionSource<>();
        File file = new File(dir, fileName);
        if (!file.exists() && !createIfNotFound)
            source.setException(new FileNotFoundException("No snapshot " + fileName));
        else
            source.setResult(new DataOrConflict<>(new Snapshot(file)));
        return source.getTask();
    }

    /** Writes the snapshot's contents to its file. */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        TaskCompletionSource<SnapshotMetadata> source = new TaskCompletionSource<>();
        // The metadata change is ignored, so no description or cover image is kept, unlike Play
        // Games Services.
        File file = new File(dir, snapshot.getMetadata().getUniqueName());
        dir.mkdirs();
        // The file is written on the calling thread and the task is already complete when
        // returned, where Play Games Services completes it later.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(snapshot.getSnapshotContents().readFully());
            source.setResult(new SnapshotMetadata(file));
        } catch (IOException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /** Closes the snapshot without writing its contents; its file stays as it was. */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /** Removes the snapshot's file; the task holds its name. */
    public Task<String> delete(SnapshotMetadata metadata) {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        File file = new File(dir, metadata.getUniqueName());
        if (!file.exists() || file.delete())
            source.setResult(metadata.getUniqueName());
        else
            source.setException(new IOException("Could not delete " + file));
        return source.getTask();
    }

    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        TaskCompletionSource<DataOrConflict<Snapshot>> source = new TaskCompletionSource<>();
        // Returns the given snapshot without writing it, where Play Games Services commits the
        // chosen data.
        source.setResult(new DataOrConflict<>(snapshot));
        return source.getTask();
    }

    public static class DataOrConflict<T> {

        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }

        public boolean isConflict() {
            return false;
        }

        public SnapshotConflict getConflict() {
            return null;
        }
    }

    /** Never made: snapshots kept on one device cannot conflict. */
    public static class SnapshotConflict {

        private SnapshotConflict() {
        }

        public Snapshot getSnapshot() {
            return null;
        }

        public Snapshot getConflictingSnapshot() {
            return null;
        }

        public String getConflictId() {
            return null;
        }
    }
}
