// Stand-in for the storage library's file description used by LauncherActivity's migration (name, sub-folder, MIME type of the moved file).
package model;

public class CopyRequest {
    public final String name;
    public final String subFolder;
    public final String mimeType;

    public CopyRequest(String name, String subFolder, String mimeType) {
        this.name = name;
        this.subFolder = subFolder;
        this.mimeType = mimeType;
    }
}
