package com.jalbeza.app.cross_stitch.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The message text of the migration dialog (layout dialog_migration).
 */
public class TextViewWithImages extends TextView {

    public TextViewWithImages(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
