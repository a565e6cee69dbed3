package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalbeza.app.cross_stitch.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding class for the listitem layout.
 * This class will hold the view references from the listitem.xml layout.
 */
public final class ListitemBinding {

    /**
     * Private and exposed only through getRoot(); set once in the constructor.
     */
    private final RelativeLayout rootView;
    public final CheckedTextView check;
    public final ImageView image;

    /**
     * Inflates the layout for the list item without attaching to a parent.
     *
     * @param inflater The LayoutInflater used to inflate the layout.
     * @return The binding instance linked to the inflated view.
     */
    public static ListitemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout for the list item with optional parent and attach behavior.
     *
     * @param inflater The LayoutInflater used to inflate the layout.
     * @param parent The parent ViewGroup to which the layout will be attached, or null.
     * @param attachToParent Whether to attach the inflated layout to the parent.
     * @return The binding instance linked to the inflated view.
     */
    public static ListitemBinding inflate(LayoutInflater inflater,
                                        ViewGroup parent,
                                        boolean attachToParent) {
        // attachToRoot stays false so the returned view is the item root, while a non-null parent
        // still supplies layout parameters.
        View root = inflater.inflate(R.layout.listitem, parent, false);
        if (attachToParent) {
            // A true attachToParent with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    // Constructor for the binding class, initializing views.
    private ListitemBinding(RelativeLayout rootView,
                            CheckedTextView check, ImageView image) {
        this.rootView = rootView;
        this.check = check;
        this.image = image;
    }

    /**
     * Returns the root view for the binding.
     *
     * @return The root RelativeLayout of the list item.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Binds the view to the corresponding binding class instance.
     * This method retrieves the views from the given root view and returns a new
     * {@link ListitemBinding} instance.
     *
     * @param rootView the root view of the layout
     * @return a new instance of {@link ListitemBinding}
     */
    public static ListitemBinding bind(View rootView) {
        int id;
        // A null lookup records its id and leaves the block; check is looked up before image and
        // is reported first.
        missingId: {
            // The view must be a CheckedTextView or subclass; a plain TextView with this id fails
            // the cast.
            CheckedTextView check = ViewBindings.findChildViewById(rootView, R.id.check);
            if (check == null) {
                id = R.id.check;
                break missingId;
            }
            ImageView image = ViewBindings.findChildViewById(rootView, R.id.image);
            if (image == null) {
                id = R.id.image;
                break missingId;
            }
            // The root must be a RelativeLayout or the cast throws ClassCastException.
            return new ListitemBinding((RelativeLayout) rootView, check, image);
        }
        // For example "com.jalbeza.app.cross_stitch:id/image" if the image is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
