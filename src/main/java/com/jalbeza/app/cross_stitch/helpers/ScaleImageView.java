/*
 * This image view measures itself from the raw sizes in the parent's measure specs and ignores the
 * spec mode. When one of the two sizes is zero, it computes that side from the drawable's
 * intrinsic aspect ratio.
 */
package com.jalbeza.app.cross_stitch.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaleImageView extends AppCompatImageView {

    public ScaleImageView(Context context)
    {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        try {
            Drawable d = getDrawable();

            // Without a drawable there is no aspect ratio to use, so the view takes no space.
            if(d == null) {
                setMeasuredDimension(0, 0);
                return;
            }

            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

            int width;
            int height;

            if(heightSpecSize == 0 && widthSpecSize == 0){
                setMeasuredDimension(widthSpecSize, heightSpecSize);
                return;
            }

            // A zero side is derived from the other one using the drawable's aspect ratio
            if(heightSpecSize == 0) {
                width = widthSpecSize;
                // This is integer math: width 300 with a 200x100 drawable gives 300*100/200 = 150.
                // An intrinsic width of zero throws ArithmeticException, which the catch below
                // handles.
                height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
            }
            else if(widthSpecSize == 0){
                height = heightSpecSize;
                width = height * d.getIntrinsicWidth() / d.getIntrinsicHeight();
            }
            else {
                // When both sizes are non-zero they are used as given, even if the spec mode is
                // AT_MOST, and the drawable's ratio is not applied.
                width = widthSpecSize;
                height = heightSpecSize;
            }
            setMeasuredDimension(width, height);
        } catch (Exception ex) {
            // Any exception falls back to the standard ImageView measurement.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
