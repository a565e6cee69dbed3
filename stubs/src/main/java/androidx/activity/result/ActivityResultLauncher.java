// Stand-in for androidx.activity's ActivityResultLauncher: starts a registered contract.
package androidx.activity.result;

public abstract class ActivityResultLauncher<I> {
    public abstract void launch(I input);
}
