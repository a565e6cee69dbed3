package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbeza.app.cross_stitch.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding class for the dialog yes no layout.
 * This class will hold the view references from the dialog_yes_no.xml layout.
 */
public final class DialogYesNoBinding {
    /**
     * Private and exposed only through getRoot(); never reassigned after construction.
     */
    private final LinearLayout rootView;

    public final Button buttonDialogNo;

    public final Button buttonDialogYes;

    public final TextView dialogYNTitle;

    public final LinearLayout dialogYesNoRoot;

    /**
     * Inflates the layout for the dialog without attaching to a parent.
     *
     * @param inflater The LayoutInflater used to inflate the layout.
     * @return The binding instance linked to the inflated view.
     */
    public static DialogYesNoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout for the dialog with optional parent and attach behavior.
     *
     * @param inflater The LayoutInflater used to inflate the layout.
     * @param parent The parent ViewGroup to which the layout will be attached, or null.
     * @param attachToParent Whether to attach the inflated layout to the parent.
     * @return The binding instance linked to the inflated view.
     */
    public static DialogYesNoBinding inflate(LayoutInflater inflater,
                                             ViewGroup parent,
                                             boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout's root rather than the
        // parent; a non-null parent still provides layout parameters.
        View root = inflater.inflate(R.layout.dialog_yes_no, parent, false);
        if (attachToParent) {
            // attachToParent must not be true with a null parent, or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    // Constructor for the binding class, initializing views.
    private DialogYesNoBinding(LinearLayout rootView,
                               Button buttonDialogNo,
                               Button buttonDialogYes,
                               TextView dialogYNTitle,
                               LinearLayout dialogYesNoRoot) {
        this.rootView = rootView;
        this.buttonDialogNo = buttonDialogNo;
        this.buttonDialogYes = buttonDialogYes;
        this.dialogYNTitle = dialogYNTitle;
        this.dialogYesNoRoot = dialogYesNoRoot;
    }

    /**
     * Returns the root view for the binding.
     *
     * @return The root LinearLayout of the dialog.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Binds the view to the corresponding binding class instance.
     * This method retrieves the views from the given root view and returns a new
     * {@link DialogYesNoBinding} instance.
     *
     * @param rootView the root view of the layout
     * @return a new instance of {@link DialogYesNoBinding}
     */
    public static DialogYesNoBinding bind(View rootView) {
        int id;
        // A null lookup stores its id and leaves the block; the No button is checked first, so it
        // is reported when several views are missing.
        missingId: {
            Button buttonDialogNo = ViewBindings.findChildViewById(rootView, R.id.buttonDialogNo);
            if (buttonDialogNo == null) {
                id = R.id.buttonDialogNo;
                break missingId;
            }

            Button buttonDialogYes = ViewBindings.findChildViewById(rootView, R.id.buttonDialogYes);
            if (buttonDialogYes == null) {
                id = R.id.buttonDialogYes;
                break missingId;
            }

            TextView dialogYNTitle = ViewBindings.findChildViewById(rootView, R.id.dialogYNTitle);
            if (dialogYNTitle == null) {
                id = R.id.dialogYNTitle;
                break missingId;
            }

            // dialogYesNoRoot is the root itself rather than a looked-up child, so it has no null
            // check and always equals getRoot().
            LinearLayout dialogYesNoRoot = (LinearLayout) rootView;

            // The layout's root must be a LinearLayout, otherwise the cast throws
            // ClassCastException.
            return new DialogYesNoBinding((LinearLayout) rootView, buttonDialogNo, buttonDialogYes, dialogYNTitle,
                    dialogYesNoRoot);
        }
        // The message reads e.g. "Missing required view with ID:
        // com.jalbeza.app.cross_stitch:id/dialogYNTitle".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
