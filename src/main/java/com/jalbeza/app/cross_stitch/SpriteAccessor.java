/*
 * Lets the tween engine animate a Sprite's scale as two floats (SCALE) or its alpha as one float
 * (ALPHA).
 */
package com.jalbeza.app.cross_stitch;

import com.badlogic.gdx.graphics.g2d.Sprite;

import aurelienribon.tweenengine.TweenAccessor;

public class SpriteAccessor implements TweenAccessor {
    public static final int ALPHA = 2;
    public static final int SCALE = 1;

    @Override
    public int getValues(Object target, int tweenType, float[] returnValues) {
        // Casts to Sprite and delegates; any other target throws ClassCastException.
        return getValues((Sprite) target, tweenType, returnValues);
    }

    @Override
    public void setValues(Object target, int tweenType, float[] newValues) {
        setValues((Sprite) target, tweenType, newValues);
    }

    /**
     * Returns the count of values written, 2 for SCALE and 1 for ALPHA, or -1 for an unknown type.
     */
    public int getValues(Sprite target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case SCALE:
                returnValues[0] = target.getScaleX();
                returnValues[1] = target.getScaleY();
                return 2;

            case ALPHA:
                returnValues[0] = target.getColor().a;
                return 1;

            default:
                return -1;
        }
    }

    public void setValues(Sprite target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case SCALE:
                target.setScale(newValues[0], newValues[1]);
                break;

            case ALPHA:
                // setAlpha changes only the alpha of the sprite's color, keeping its red, green
                // and blue.
                target.setAlpha(newValues[0]);
                break;
        }
    }
}
