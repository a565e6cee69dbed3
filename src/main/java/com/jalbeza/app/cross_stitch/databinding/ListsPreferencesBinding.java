package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalbeza.app.cross_stitch.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding class for the lists Preferences layout.
 * This class will hold the view references from the lists_preferences.xml layout.
 */
public final class ListsPreferencesBinding {

    /**
     * Private and exposed only through getRoot(); assigned once in the constructor.
     */
    private final RelativeLayout rootView;
    public final RelativeLayout bannerContainer;
    public final ListView list;
    /**
     * Typed as plain View, so any view type under this id is accepted.
     */
    public final View spaceLine;

    /**
     * Inflates the layout for the lists preferences without attaching to a parent.
     *
     * @param inflater The LayoutInflater used to inflate the layout.
     * @return The binding instance linked to the inflated view.
     */
    public static ListsPreferencesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout for the lists preferences with optional parent and attach behavior.
     *
     * @param inflater The LayoutInflater used to inflate the layout.
     * @param parent The parent ViewGroup to which the layout will be attached, or null.
     * @param attachToParent Whether to attach the inflated layout to the parent.
     * @return The binding instance linked to the inflated view.
     */
    public static ListsPreferencesBinding inflate(LayoutInflater inflater,
                                                  ViewGroup parent,
                                                  boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout's own root; a non-null
        // parent only lends layout parameters.
        View root = inflater.inflate(R.layout.lists_preferences, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true, otherwise
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    // Constructor for the binding class, initializing views.
    private ListsPreferencesBinding(RelativeLayout rootView,
                                    RelativeLayout bannerContainer,
                                    ListView list,
                                    View spaceLine) {
        this.rootView = rootView;
        this.bannerContainer = bannerContainer;
        this.list = list;
        this.spaceLine = spaceLine;
    }

    /**
     * Returns the root view for the binding.
     *
     * @return The root RelativeLayout of the lists preferences.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Binds the view to the corresponding binding class instance.
     * This method retrieves the views from the given root view and returns a new
     * {@link ListsPreferencesBinding} instance.
     *
     * @param rootView the root view of the layout
     * @return a new instance of {@link ListsPreferencesBinding}
     */
    public static ListsPreferencesBinding bind(View rootView) {
        int id;
        // Each null lookup stores its id and breaks to the throw; lookups run in field order and
        // only the first missing one is named.
        missingId: {
            RelativeLayout bannerContainer = ViewBindings.findChildViewById(rootView, R.id.bannerContainer);
            if (bannerContainer == null) {
                id = R.id.bannerContainer;
                break missingId;
            }
            // Uses the platform id android.R.id.list, not an app id, so the layout must declare it
            // as "@android:id/list".
            ListView list = ViewBindings.findChildViewById(rootView, android.R.id.list);
            if (list == null) {
                // getResourceName resolves platform ids too, giving "android:id/list" in the
                // message.
                id = android.R.id.list;
                break missingId;
            }
            // No cast here, so only absence fails, not the view's type.
            View spaceLine = ViewBindings.findChildViewById(rootView, R.id.spaceLine);
            if (spaceLine == null) {
                id = R.id.spaceLine;
                break missingId;
            }
            // The root must be a RelativeLayout or this throws ClassCastException.
            return new ListsPreferencesBinding((RelativeLayout) rootView, bannerContainer, list, spaceLine);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
