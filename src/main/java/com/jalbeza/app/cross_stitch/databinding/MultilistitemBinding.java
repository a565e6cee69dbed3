package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbeza.app.cross_stitch.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding class for the multi list item layout.
 * This class will hold the view references from the multilistitem.xml layout.
 */
public final class MultilistitemBinding {

    /**
     * Private and exposed only through getRoot(); set once in the constructor.
     */
    private final RelativeLayout rootView;
    public final CheckBox box;
    public final TextView checkMulti;
    public final ImageView imageMulti;

    /**
     * Inflates the layout for the multi list item without attaching to a parent.
     *
     * @param inflater the LayoutInflater to use to inflate the layout
     * @return a new instance of MultilistitemBinding
     */
    public static MultilistitemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout for the multi list item with optional parent and attach behavior.
     *
     * @param inflater       the LayoutInflater to use to inflate the layout
     * @param parent         the parent ViewGroup to attach the inflated layout to (can be null)
     * @param attachToParent whether to attach the inflated layout to the parent
     * @return a new instance of MultilistitemBinding
     */
    public static MultilistitemBinding inflate(LayoutInflater inflater,
                                               ViewGroup parent,
                                               boolean attachToParent) {
        // attachToRoot stays false so the item root is returned rather than the parent; a non-null
        // parent still supplies layout parameters.
        View root = inflater.inflate(R.layout.multilistitem, parent, false);
        if (attachToParent) {
            // attachToParent true with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    // Constructor for the binding class, initializing views.
    private MultilistitemBinding(RelativeLayout rootView,
                                 CheckBox box,
                                 TextView checkMulti,
                                 ImageView imageMulti) {
        this.rootView = rootView;
        this.box = box;
        this.checkMulti = checkMulti;
        this.imageMulti = imageMulti;
    }

    /**
     * Returns the root view for the binding.
     *
     * @return The root RelativeLayout of the multi list item.
     */
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Binds the view to the corresponding binding class instance.
     * This method retrieves the views from the given root view and returns a new
     * {@link MultilistitemBinding} instance.
     *
     * @param rootView the root view of the layout
     * @return a new instance of {@link MultilistitemBinding}
     */
    public static MultilistitemBinding bind(View rootView) {
        int id;
        // The first null lookup records its id and jumps to the throw below; box is checked first,
        // then checkMulti, then imageMulti.
        missingId: {
            // Must be a CheckBox or subclass, otherwise the cast throws ClassCastException.
            CheckBox box = ViewBindings.findChildViewById(rootView, R.id.box);
            if (box == null) {
                id = R.id.box;
                break missingId;
            }

            // Typed as TextView, so any TextView subclass under this id is accepted.
            TextView checkMulti = ViewBindings.findChildViewById(rootView, R.id.checkMulti);
            if (checkMulti == null) {
                id = R.id.checkMulti;
                break missingId;
            }

            ImageView imageMulti = ViewBindings.findChildViewById(rootView, R.id.imageMulti);
            if (imageMulti == null) {
                id = R.id.imageMulti;
                break missingId;
            }

            // The root must be a RelativeLayout.
            return new MultilistitemBinding((RelativeLayout) rootView, box, checkMulti, imageMulti);
        }
        // For example "com.jalbeza.app.cross_stitch:id/box" when the checkbox is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


}
