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
 * Binding class for the dialog_share layout.
 * This class will hold the view references from the dialog_share.xml layout.
 */
public final class DialogShareBinding {

    /**
     * Private and exposed only through getRoot(); set once in the constructor.
     */
    private final LinearLayout rootView;

    public final Button buttonCancel;

    public final Button buttonOk;

    public final TextView shareDialogMessage;

    public final LinearLayout shareDialogRoot;

    public final TextView shareDialogTitle;

    /**
     * Inflates the layout for the dialog without attaching to a parent.
     *
     * @param inflater The LayoutInflater used to inflate the layout.
     * @return The binding instance linked to the inflated view.
     */
    public static DialogShareBinding inflate(LayoutInflater inflater) {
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
    public static DialogShareBinding inflate(LayoutInflater inflater,
                                             ViewGroup parent,
                                             boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout's root, not the parent; the
        // parent, if given, only supplies layout parameters.
        View root = inflater.inflate(R.layout.dialog_share, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    // Constructor for the binding class, initializing views.
    private DialogShareBinding(LinearLayout rootView,
                               Button buttonCancel,
                               Button buttonOk,
                               TextView shareDialogMessage,
                               LinearLayout shareDialogRoot,
                               TextView shareDialogTitle) {
        this.rootView = rootView;
        this.buttonCancel = buttonCancel;
        this.buttonOk = buttonOk;
        this.shareDialogMessage = shareDialogMessage;
        this.shareDialogRoot = shareDialogRoot;
        this.shareDialogTitle = shareDialogTitle;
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
     * {@link DialogShareBinding} instance.
     *
     * @param rootView the root view of the layout
     * @return a new instance of {@link DialogShareBinding}
     */
    public static DialogShareBinding bind(View rootView) {
        int id;
        // Every null lookup records its id and breaks to the throw after this block; the first
        // missing view in this order is the one reported.
        missingId: {
            Button buttonCancel = ViewBindings.findChildViewById(rootView, R.id.buttonCancel);
            if (buttonCancel == null) {
                id = R.id.buttonCancel;
                break missingId;
            }

            Button buttonOk = ViewBindings.findChildViewById(rootView, R.id.buttonOk);
            if (buttonOk == null) {
                id = R.id.buttonOk;
                break missingId;
            }

            TextView shareDialogMessage = ViewBindings.findChildViewById(rootView, R.id.shareDialogMessage);
            if (shareDialogMessage == null) {
                id = R.id.shareDialogMessage;
                break missingId;
            }

            // shareDialogRoot is the root itself, not a looked-up child, so it needs no null check
            // and is always the same object getRoot() returns.
            LinearLayout shareDialogRoot = (LinearLayout) rootView;

            TextView shareDialogTitle = ViewBindings.findChildViewById(rootView, R.id.shareDialogTitle);
            if (shareDialogTitle == null) {
                id = R.id.shareDialogTitle;
                break missingId;
            }

            // Fails with ClassCastException if the layout's root is not a LinearLayout.
            return new DialogShareBinding((LinearLayout) rootView, buttonCancel, buttonOk, shareDialogMessage,
                    shareDialogRoot, shareDialogTitle);
        }
        // For example "com.jalbeza.app.cross_stitch:id/buttonOk" when that button is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
