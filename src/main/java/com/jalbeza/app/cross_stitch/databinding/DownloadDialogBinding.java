package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jalbeza.app.cross_stitch.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding class for the download dialog layout.
 * This class will hold the view references from the download_dialog.xml layout.
 */
public final class DownloadDialogBinding {
    /**
     * Private and exposed only through getRoot(); assigned once in the constructor.
     */
    private final RelativeLayout rootView;

    public final ImageView cancelButton;

    /**
     * Held as an ImageView; the layout must declare this id as an ImageView or subclass.
     */
    public final ImageView categoryName;

    public final ImageView exit;

    public final ProgressBar progressBar;

    public final ImageView progressBorder;

    /**
     * Held as an ImageView as well; a TextView with this id would fail the cast in bind.
     */
    public final ImageView stateText;

    /**
     * Inflates the layout for the dialog without attaching to a parent.
     *
     * @param inflater The LayoutInflater used to inflate the layout.
     * @return The binding instance linked to the inflated view.
     */
    public static DownloadDialogBinding inflate(LayoutInflater inflater) {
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
    public static DownloadDialogBinding inflate(LayoutInflater inflater,
                                                ViewGroup parent,
                                                boolean attachToParent) {
        // attachToRoot stays false so the result is the layout's own root; a non-null parent only
        // lends layout parameters.
        View root = inflater.inflate(R.layout.download_dialog, parent, false);
        if (attachToParent) {
            // Calling with attachToParent true and a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    // Constructor for the binding class, initializing views.
    private DownloadDialogBinding(RelativeLayout rootView,
                                  ImageView cancelButton,
                                  ImageView categoryName,
                                  ImageView exit,
                                  ProgressBar progressBar,
                                  ImageView progressBorder,
                                  ImageView stateText) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.categoryName = categoryName;
        this.exit = exit;
        this.progressBar = progressBar;
        this.progressBorder = progressBorder;
        this.stateText = stateText;
    }

    /**
     * Returns the root view for the binding.
     *
     * @return The root RelativeLayout of the dialog.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Binds the view to the corresponding binding class instance.
     * This method retrieves the views from the given root view and returns a new
     * {@link DownloadDialogBinding} instance.
     *
     * @param rootView the root view of the layout
     * @return a new instance of {@link DownloadDialogBinding}
     */
    public static DownloadDialogBinding bind(View rootView) {
        int id;
        // All six views are required; the first null lookup in field order sets id and jumps to
        // the throw, and later views are not looked up.
        missingId: {
            ImageView cancelButton = ViewBindings.findChildViewById(rootView, R.id.cancelButton);
            if (cancelButton == null) {
                id = R.id.cancelButton;
                break missingId;
            }

            // The assignment above requires an ImageView; a view of another type with this id
            // throws ClassCastException.
            ImageView categoryName = ViewBindings.findChildViewById(rootView, R.id.categoryName);
            if (categoryName == null) {
                id = R.id.categoryName;
                break missingId;
            }

            ImageView exit = ViewBindings.findChildViewById(rootView, R.id.exit);
            if (exit == null) {
                id = R.id.exit;
                break missingId;
            }

            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, R.id.progressBar);
            if (progressBar == null) {
                id = R.id.progressBar;
                break missingId;
            }

            ImageView progressBorder = ViewBindings.findChildViewById(rootView, R.id.progressBorder);
            if (progressBorder == null) {
                id = R.id.progressBorder;
                break missingId;
            }

            ImageView stateText = ViewBindings.findChildViewById(rootView, R.id.stateText);
            if (stateText == null) {
                id = R.id.stateText;
                break missingId;
            }

            // The root must be a RelativeLayout; a different root type fails with
            // ClassCastException.
            return new DownloadDialogBinding((RelativeLayout) rootView, cancelButton, categoryName, exit,
                    progressBar, progressBorder, stateText);
        }
        // For example "com.jalbeza.app.cross_stitch:id/progressBar" when the progress bar is
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
