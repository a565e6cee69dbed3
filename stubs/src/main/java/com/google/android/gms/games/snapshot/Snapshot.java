// Stand-in for Play Games Services' Snapshot: an opened saved game.
package com.google.android.gms.games.snapshot;

import java.io.File;

public class Snapshot {

    private final SnapshotMetadata metadata;
    private final SnapshotContents contents;

    public Snapshot(File file) {
        metadata = new SnapshotMetadata(file);
        contents = new SnapshotContents(file);
    }

    public SnapshotMetadata getMetadata() {
        return metadata;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
