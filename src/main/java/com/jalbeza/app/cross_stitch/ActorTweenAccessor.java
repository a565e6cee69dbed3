/*
 * Lets the tween engine animate a scene2d Actor: getValues copies the current values for a tween
 * type into returnValues and returns how many it wrote, and setValues writes the same number of
 * values back. POSITION_Y and ROTATION use one value, while POSITION (x, y) and SCALE (x, y) use
 * two. Any other type makes getValues return -1 and setValues change nothing. The Object overloads
 * cast the target, so a target that is not an Actor throws ClassCastException.
 */
package com.jalbeza.app.cross_stitch;

import com.badlogic.gdx.scenes.scene2d.Actor;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * The Class ActorTweenAccessor.
 */
public class ActorTweenAccessor implements TweenAccessor {

	/** The Constant POSITION_Y. */
	public static final int POSITION_Y = 2;

	/** The Constant SCALE. */
	public static final int SCALE = 1;

	/** The Constant POSITION. */
	public static final int POSITION = 3;

	/** The Constant ROTATION. */
	public static final int ROTATION = 4;

	@Override
	public int getValues(Object target, int tweenType, float[] returnValues) {
		return getValues((Actor) target, tweenType, returnValues);
	}

	public int getValues(Actor target, int tweenType, float[] returnValues) {

		switch (tweenType) {
			case POSITION_Y:
				returnValues[0] = target.getY();
				return 1;
			case POSITION:
				returnValues[0] = target.getX();
				returnValues[1] = target.getY();
				return 2;
			case ROTATION:
				returnValues[0] = target.getRotation();
				return 1;
			case SCALE:
				returnValues[0] = target.getScaleX();
				returnValues[1] = target.getScaleY();
				return 2;
			default:
				return -1;
		}

	}

	@Override
	public void setValues(Object target, int tweenType, float[] newValues) {
		setValues((Actor) target, tweenType, newValues);
	}

	public void setValues(Actor target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case POSITION_Y:
				target.setY(newValues[0]);
				break;
			case POSITION:
				target.setPosition(newValues[0], newValues[1]);
				break;
			case ROTATION:
				target.setRotation(newValues[0]);
				break;
			case SCALE:
				target.setScale(newValues[0], newValues[1]);
				break;
			default:
				break;
		}
	}
}
