package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbeza.app.cross_stitch.R;
import com.jalbeza.app.cross_stitch.helpers.TextViewWithImages;

import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding class for the {@code dialog_migration.xml} layout.
 * <p>
 * This class holds references to the UI elements used in the migration dialog.
 */
public final class DialogMigrationBinding {

    // The root view of the layout
    private final LinearLayout rootView;

    // The TextViewWithImages for the share dialog message
    public final TextViewWithImages shareDialogMessage;

    // The TextView for the share dialog title
    public final TextView shareDialogTitle;

    /**
     * Inflate the layout for the root view, creating no parent.
     *
     * @param inflater the LayoutInflater used to inflate the layout
     * @return a new instance of DialogMigrationBinding
     */
    public static DialogMigrationBinding inflate(LayoutInflater inflater) {
        // A null parent with no attach means the inflater has nothing to resolve the root's XML
        // layout_ attributes against, so they are dropped; use the three-argument form when a
        // parent exists.
        return inflate(inflater, null, false);
    }

    /**
     * Returns the root view for the binding.
     *
     * @return the root view of the layout
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate the layout for the root view and optionally attach it to the parent.
     *
     * @param inflater the LayoutInflater used to inflate the layout
     * @param parent the parent ViewGroup to attach the root view to (can be null)
     * @param attachToParent whether to attach the root view to the parent
     * @return a new instance of DialogMigrationBinding
     */
    public static DialogMigrationBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so the inflater returns the layout's own root rather
        // than the parent, while a non-null parent still supplies layout parameters; attaching is
        // done separately below.
        View root = inflater.inflate(R.layout.dialog_migration, parent, false);
        if (attachToParent) {
            // attachToParent may be true only with a non-null parent, otherwise this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Private constructor to initialize the binding class with the views from the layout.
     *
     * @param rootView the root view of the inflated layout
     * @param shareDialogMessage the TextViewWithImages for the share dialog message
     * @param shareDialogTitle the TextView for the share dialog title
     */
    private DialogMigrationBinding(LinearLayout rootView,
            TextViewWithImages shareDialogMessage,
            TextView shareDialogTitle) {
        this.rootView = rootView;
        this.shareDialogMessage = shareDialogMessage;
        this.shareDialogTitle = shareDialogTitle;
    }

    /**
     * Binds the view to the corresponding binding class instance.
     * This method retrieves the views from the given root view and returns a new
     * {@link DialogMigrationBinding} instance.
     *
     * @param rootView the root view of the layout
     * @return a new instance of {@link DialogMigrationBinding}
     */
    public static DialogMigrationBinding bind(View rootView) {
        // Id of the first required view that could not be found
        int id;
        // Each failed lookup stores its id and breaks out of this block to the throw below, so id
        // is always assigned before it is read. Lookups run in field order and only the first
        // missing view is reported.
        missingId: {
            // Getting the views
            TextViewWithImages shareDialogMessage = ViewBindings.findChildViewById(rootView, R.id.shareDialogMessage);
            // The assignment above requires this view to be a TextViewWithImages or a subclass; a
            // plain TextView with this id fails with ClassCastException.
            if (shareDialogMessage == null) {
                id = R.id.shareDialogMessage;
                break missingId;
            }

            TextView shareDialogTitle = ViewBindings.findChildViewById(rootView, R.id.shareDialogTitle);
            if (shareDialogTitle == null) {
                id = R.id.shareDialogTitle;
                break missingId;
            }

            // The root must be a LinearLayout; any other root type fails here with
            // ClassCastException.
            return new DialogMigrationBinding((LinearLayout) rootView, shareDialogMessage, shareDialogTitle);
        }

        // Gives the "package:type/entry" form, e.g.
        // "com.jalbeza.app.cross_stitch:id/shareDialogTitle".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
