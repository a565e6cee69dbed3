package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbeza.app.cross_stitch.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding class for the Gallery List Item layout.
 * This class will hold the view references from the gallery_list_item.xml layout.
 */
public final class GalleryListItemBinding {

    /**
     * Private and exposed only through getRoot(); assigned once in the constructor.
     */
    private final RelativeLayout rootView;

    public final ImageView delete;

    public final TextView galleryDate;

    public final TextView galleryItemName;

    /**
     * Required like the others: a layout without a LinearLayout under this id cannot be bound.
     */
    public final LinearLayout nativeAdsContainer;

    public final ImageView thumbnail;

    /**
     * Inflates the layout for the list item without attaching to a parent.
     *
     * @param inflater The LayoutInflater used to inflate the layout.
     * @return The binding instance linked to the inflated view.
     */
    public static GalleryListItemBinding inflate(LayoutInflater inflater) {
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
    public static GalleryListItemBinding inflate(LayoutInflater inflater,
                                                 ViewGroup parent,
                                                 boolean attachToParent) {
        // attachToRoot stays false so the returned view is the item root, not the parent; a
        // non-null parent still supplies layout parameters to the root.
        View root = inflater.inflate(R.layout.gallery_list_item, parent, false);
        if (attachToParent) {
            // attachToParent may be true only with a non-null parent, otherwise this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    // Constructor for the binding class, initializing views.
    private GalleryListItemBinding(RelativeLayout rootView,
                                   ImageView delete,
                                   TextView galleryDate,
                                   TextView galleryItemName,
                                   LinearLayout nativeAdsContainer,
                                   ImageView thumbnail) {
        this.rootView = rootView;
        this.delete = delete;
        this.galleryDate = galleryDate;
        this.galleryItemName = galleryItemName;
        this.nativeAdsContainer = nativeAdsContainer;
        this.thumbnail = thumbnail;
    }

    /**
     * Returns the root view for the binding.
     *
     * @return The root RelativeLayout of the Gallery List Item.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up each required child and wraps them in a new binding. Throws NullPointerException
     * naming the first missing id, and ClassCastException if a view or the root has an unexpected
     * type.
     */
    public static GalleryListItemBinding bind(View rootView) {
        int id;
        // A null lookup records its id and breaks to the throw below; lookups run in field order,
        // so delete is reported first when several are missing.
        missingId: {
            ImageView delete = ViewBindings.findChildViewById(rootView, R.id.delete);
            if (delete == null) {
                id = R.id.delete;
                break missingId;
            }
            TextView galleryDate = ViewBindings.findChildViewById(rootView, R.id.galleryDate);
            if (galleryDate == null) {
                id = R.id.galleryDate;
                break missingId;
            }
            TextView galleryItemName = ViewBindings.findChildViewById(rootView, R.id.galleryItemName);
            if (galleryItemName == null) {
                id = R.id.galleryItemName;
                break missingId;
            }
            LinearLayout nativeAdsContainer = ViewBindings.findChildViewById(rootView, R.id.nativeAdsContainer);
            if (nativeAdsContainer == null) {
                id = R.id.nativeAdsContainer;
                break missingId;
            }
            ImageView thumbnail = ViewBindings.findChildViewById(rootView, R.id.thumbnail);
            if (thumbnail == null) {
                id = R.id.thumbnail;
                break missingId;
            }
            // The root must be a RelativeLayout.
            return new GalleryListItemBinding((RelativeLayout) rootView, delete, galleryDate, galleryItemName, nativeAdsContainer, thumbnail);
        }
        // Resolves to e.g. "com.jalbeza.app.cross_stitch:id/thumbnail" for a missing
        // thumbnail.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
