/*
 * Finds the activity's list view and close button in a root view, stores the list in the activity,
 * and sends close-button clicks to the activity's buttonCloseAds method. The button is kept in
 * this object so that unbind can detach its listener. Unbind clears both, and it may run only
 * once.
 */
package com.jalbeza.app.cross_stitch.activities;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalbeza.app.cross_stitch.R;

public class CrosspromoActivity_ViewBinding implements Unbinder {
    private CrosspromoActivity target;

    /**
     * Kept only so that unbind can remove the click listener, because the activity has no field
     * for this button.
     */
    private View buttonCloseAdsView;

    public CrosspromoActivity_ViewBinding(CrosspromoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CrosspromoActivity_ViewBinding(final CrosspromoActivity target, View source) {
        this.target = target;

        target.listViewFreeApps = Utils.findRequiredViewAsType(source, R.id.listViewFreeApps, "field 'listViewFreeApps'", ListView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.buttonCloseAds, "method 'buttonCloseAds'");
        buttonCloseAdsView = view;
        // The debouncing listener ignores repeat clicks that arrive before the current click has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.buttonCloseAds();
            }
        });
    }

    @Override
    public void unbind() {
        CrosspromoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listViewFreeApps = null;

        buttonCloseAdsView.setOnClickListener(null);
        buttonCloseAdsView = null;
    }
}
