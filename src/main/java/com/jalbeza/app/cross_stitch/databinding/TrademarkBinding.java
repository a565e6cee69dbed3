package com.jalbeza.app.cross_stitch.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalbeza.app.cross_stitch.R;

import androidx.viewbinding.ViewBindings;

/**
 * Binding class for the trademark layout.
 * This class will hold the view references from the trademark.xml layout.
 */
public final class TrademarkBinding {

    /**
     * Private and exposed only through getRoot(); set once in the constructor.
     */
    private final LinearLayout rootView;
    public final TextView textView1;

    /**
     * Inflates the layout for the trademark without attaching to a parent.
     *
     * @param inflater the LayoutInflater to use to inflate the layout
     * @return a new instance of TrademarkBinding
     */
    public static TrademarkBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout for the trademark with optional parent and attach behavior.
     *
     * @param inflater       the LayoutInflater to use to inflate the layout
     * @param parent         the parent ViewGroup to attach the inflated layout to (can be null)
     * @param attachToParent whether to attach the inflated layout to the parent
     * @return a new instance of TrademarkBinding
     */
    public static TrademarkBinding inflate(LayoutInflater inflater,
                                           ViewGroup parent,
                                           boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout root; a non-null parent
        // still supplies layout parameters.
        View root = inflater.inflate(R.layout.trademark, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true and parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    // Constructor for the binding class, initializing views.
    private TrademarkBinding(LinearLayout rootView, TextView textView1) {
        this.rootView = rootView;
        this.textView1 = textView1;
    }

    /**
     * Returns the root view for the binding.
     *
     * @return The root LinearLayout of the trademark layout.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Binds the view to the corresponding binding class instance.
     * This method retrieves the views from the given root view and returns a new
     * {@link TrademarkBinding} instance.
     *
     * @param rootView the root view of the layout
     * @return a new instance of {@link TrademarkBinding}
     */
    public static TrademarkBinding bind(View rootView) {
        int id;
        // Only one view is required; if it is null its id is stored and the block is left for the
        // throw below.
        missingId: {
            TextView textView1 = ViewBindings.findChildViewById(rootView, R.id.textView1);
            if (textView1 == null) {
                id = R.id.textView1;
                break missingId;
            }

            // The root must be a LinearLayout or the cast throws ClassCastException.
            return new TrademarkBinding((LinearLayout) rootView, textView1);
        }
        // Yields e.g. "com.jalbeza.app.cross_stitch:id/textView1".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
