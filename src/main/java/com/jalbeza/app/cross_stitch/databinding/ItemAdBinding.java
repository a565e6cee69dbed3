package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbeza.app.cross_stitch.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding class for the item_ad layout.
 * This class will hold the view references from the item_ad.xml layout.
 */
public final class ItemAdBinding {

    /**
     * Private and exposed only through getRoot(); the other fields are public and final.
     */
    private final FrameLayout rootView;
    public final RelativeLayout adsBox;
    public final ImageView imageAdIcon;
    public final RelativeLayout layoutList;
    public final TextView textViewAdTitle;

    /**
     * Inflates the layout for the ad item without attaching to a parent.
     *
     * @param inflater The LayoutInflater used to inflate the layout.
     * @return The binding instance linked to the inflated view.
     */
    public static ItemAdBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout for the ad item with optional parent and attach behavior.
     *
     * @param inflater The LayoutInflater used to inflate the layout.
     * @param parent The parent ViewGroup to which the layout will be attached, or null.
     * @param attachToParent Whether to attach the inflated layout to the parent.
     * @return The binding instance linked to the inflated view.
     */
    public static ItemAdBinding inflate(LayoutInflater inflater,
                                        ViewGroup parent,
                                        boolean attachToParent) {
        // attachToRoot stays false so the returned view is the ad item's root; a non-null parent
        // only provides layout parameters.
        View root = inflater.inflate(R.layout.item_ad, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    // Constructor for the binding class, initializing views.
    private ItemAdBinding(FrameLayout rootView,
                          RelativeLayout adsBox, ImageView imageAdIcon,
                          RelativeLayout layoutList, TextView textViewAdTitle) {
        this.rootView = rootView;
        this.adsBox = adsBox;
        this.imageAdIcon = imageAdIcon;
        this.layoutList = layoutList;
        this.textViewAdTitle = textViewAdTitle;
    }

    /**
     * Returns the root view for the binding.
     *
     * @return The root FrameLayout of the ad item.
     */
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Binds the view to the corresponding binding class instance.
     * This method retrieves the views from the given root view and returns a new
     * {@link ItemAdBinding} instance.
     *
     * @param rootView the root view of the layout
     * @return a new instance of {@link ItemAdBinding}
     */
    public static ItemAdBinding bind(View rootView) {
        int id;
        // Each null lookup stores its id and jumps to the throw below; adsBox is checked first, so
        // it is the one named when several views are missing.
        missingId: {
            RelativeLayout adsBox = ViewBindings.findChildViewById(rootView, R.id.adsBox);
            if (adsBox == null) {
                id = R.id.adsBox;
                break missingId;
            }
            ImageView imageAdIcon = ViewBindings.findChildViewById(rootView, R.id.imageAdIcon);
            if (imageAdIcon == null) {
                id = R.id.imageAdIcon;
                break missingId;
            }

            // Like adsBox, this id must be a RelativeLayout or subclass or the cast fails.
            RelativeLayout layoutList = ViewBindings.findChildViewById(rootView, R.id.layoutList);
            if (layoutList == null) {
                id = R.id.layoutList;
                break missingId;
            }

            TextView textViewAdTitle = ViewBindings.findChildViewById(rootView, R.id.textViewAdTitle);
            if (textViewAdTitle == null) {
                id = R.id.textViewAdTitle;
                break missingId;
            }
            // The root here is a FrameLayout; any other root type throws ClassCastException.
            return new ItemAdBinding((FrameLayout) rootView, adsBox, imageAdIcon, layoutList, textViewAdTitle);
        }
        // For example "com.jalbeza.app.cross_stitch:id/textViewAdTitle" when the title is
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
