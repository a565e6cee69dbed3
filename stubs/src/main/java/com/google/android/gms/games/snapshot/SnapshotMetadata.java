// Stand-in for Play Games Services' SnapshotMetadata: name and time of a saved game.
package com.google.android.gms.games.snapshot;

import java.io.File;

public class SnapshotMetadata {

    private final File file;

    public SnapshotMetadata(File file) {
        this.file = file;
    }

    public String getUniqueName() {
        return file.getName();
    }

    public long getLastModifiedTimestamp() {
        return file.lastModified();
    }
}
