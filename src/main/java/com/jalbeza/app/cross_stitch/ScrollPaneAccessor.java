/*
 * Lets the tween engine read and write a ScrollPane's scroll offset or its position, each as a
 * pair of floats selected by the SCROLL or POSITION type.
 */
package com.jalbeza.app.cross_stitch;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import aurelienribon.tweenengine.TweenAccessor;

public class ScrollPaneAccessor implements TweenAccessor {

    public static final int POSITION = 1;
    public static final int SCROLL = 2;

    @Override
    public int getValues(Object target, int tweenType, float[] returnValues) {
        // The Object overloads cast and delegate, so a target that is not a ScrollPane throws
        // ClassCastException.
        return getValues((ScrollPane) target, tweenType, returnValues);
    }

    @Override
    public void setValues(Object target, int tweenType, float[] newValues) {
        setValues((ScrollPane) target, tweenType, newValues);
    }

    /**
     * Returns how many values it wrote, 2 for either known type, and -1 for any other type.
     */
    public int getValues(ScrollPane target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case SCROLL:
                returnValues[0] = target.getScrollX();
                returnValues[1] = target.getScrollY();
                return 2;

            case POSITION:
                returnValues[0] = target.getX();
                returnValues[1] = target.getY();
                return 2;
            default:
                return -1;
        }
    }

    /**
     * An unknown type leaves the pane unchanged.
     */
    public void setValues(ScrollPane target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case SCROLL:
                target.setScrollX(newValues[0]);
                target.setScrollY(newValues[1]);
                break;
            case POSITION:
                target.setPosition(newValues[0], newValues[1]);
                break;
        }
    }
}
