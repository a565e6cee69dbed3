/*
 * Finds the activity's background view in a root view and stores it in the activity's
 * viewBackground field, then clears that field on unbind. A second unbind throws.
 */
package com.jalbeza.app.cross_stitch.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalbeza.app.cross_stitch.R;

public class BlankActivity_ViewBinding implements Unbinder {
    private BlankActivity target;

    public BlankActivity_ViewBinding(BlankActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BlankActivity_ViewBinding(BlankActivity target, View source) {
        this.target = target;

        // Butter Knife throws if the layout has no view with this id, so the field is set whenever
        // the constructor returns.
        target.viewBackground = Utils.findRequiredView(source, R.id.viewBackground, "field 'viewBackground'");
    }

    @Override
    public void unbind() {
        BlankActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewBackground = null;
    }
}
