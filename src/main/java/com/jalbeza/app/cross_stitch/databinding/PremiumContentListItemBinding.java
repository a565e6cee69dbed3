package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalbeza.app.cross_stitch.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding class for the Premium Content List Item layout.
 * This class will hold the view references from the premium_content_list_item.xml layout.
 */
public final class PremiumContentListItemBinding {

    /**
     * Private and exposed only through getRoot(); set once in the constructor.
     */
    private final RelativeLayout rootView;

    public final ImageView badge;

    public final Button downloadButton;

    public final ImageView thumbnail;

    /**
     * Inflates the layout for the list item without attaching to a parent.
     *
     * @param inflater The LayoutInflater used to inflate the layout.
     * @return The binding instance linked to the inflated view.
     */
    public static PremiumContentListItemBinding inflate(LayoutInflater inflater) {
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
    public static PremiumContentListItemBinding inflate(LayoutInflater inflater,
                                                        ViewGroup parent,
                                                        boolean attachToParent) {
        // attachToRoot stays false so the returned view is the item root; a non-null parent only
        // provides layout parameters.
        View root = inflater.inflate(R.layout.premium_content_list_item, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    // Constructor for the binding class, initializing views.
    private PremiumContentListItemBinding(RelativeLayout rootView,
                                          ImageView badge, Button downloadButton,
                                          ImageView thumbnail) {
        this.rootView = rootView;
        this.badge = badge;
        this.downloadButton = downloadButton;
        this.thumbnail = thumbnail;
    }

    /**
     * Returns the root view for the binding.
     *
     * @return The root RelativeLayout of the Premium Content List Item.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up the badge, button and thumbnail and wraps them in a new binding. Throws
     * NullPointerException naming the first missing id, and ClassCastException when a view or the
     * root has another type.
     */
    public static PremiumContentListItemBinding bind(View rootView) {
        int id;
        // A null lookup stores its id and breaks out to the throw; badge is checked first and wins
        // when several are missing.
        missingId: {
            ImageView badge = ViewBindings.findChildViewById(rootView, R.id.badge);
            if (badge == null) {
                id = R.id.badge;
                break missingId;
            }
            Button downloadButton = ViewBindings.findChildViewById(rootView, R.id.downloadButton);
            if (downloadButton == null) {
                id = R.id.downloadButton;
                break missingId;
            }
            ImageView thumbnail = ViewBindings.findChildViewById(rootView, R.id.thumbnail);
            if (thumbnail == null) {
                id = R.id.thumbnail;
                break missingId;
            }
            // The root must be a RelativeLayout.
            return new PremiumContentListItemBinding((RelativeLayout) rootView, badge, downloadButton, thumbnail);
        }
        // For example "com.jalbeza.app.cross_stitch:id/downloadButton" if the button is
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
