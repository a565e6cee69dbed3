// Stand-in for Play Games Services' SnapshotContents: the bytes of an opened saved game.
package com.google.android.gms.games.snapshot;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class SnapshotContents {

    private final File file;
    private byte[] bytes;

    SnapshotContents(File file) {
        this.file = file;
    }

    /** The bytes written since opening, else those of the file (none for a new snapshot). */
    public byte[] readFully() throws IOException {
        if (bytes == null)
            bytes = file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
        return bytes.clone();
    }

    public boolean writeBytes(byte[] content) {
        bytes = content.clone();
        return true;
    }
}
