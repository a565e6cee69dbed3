/*
 * Draws a textured button that shrinks on press and springs back on release, running its action
 * only for a short press without a drag. One gesture listener drives three scale timelines on the
 * Assets tween manager, and the shared isTouched flag ties them together. A pan sets the flag so
 * the next touchUp does nothing, and the timeline callbacks clear it once the spring-back ends.
 * The texture is looked up by path in Assets at every draw, so setTexturePath changes the look on
 * the next frame.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalbeza.app.cross_stitch.ActorTweenAccessor;
import com.jalbeza.app.cross_stitch.Const;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.helpers.ActionInterface;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

public class ActorButton extends Actor implements Const {

    private ActionInterface action;
    private boolean isActive = true;
    /**
     * Set while a drag or release animation is under way; touchDown and touchUp skip their work
     * while it is set.
     */
    private boolean isTouched = false;
    private String texturePath;

    public ActorButton(String texturePath, float x, float y, ActionInterface action) {
        // Sizes the button to its texture's pixel size.
        init(texturePath, x, y, Assets.getTexture(texturePath).getWidth(), Assets.getTexture(texturePath).getHeight(), action);
    }

    public ActorButton(String texturePath, float x, float y, float width, float height, ActionInterface action) {
        init(texturePath, x, y, width, height, action);
    }

    private void init(String texturePath, float x, float y, float width, float height, ActionInterface action) {
        this.texturePath = texturePath;
        this.action = action;
        setBounds(x, y, width,height);
        setOrigin(getWidth() / 2, getHeight() / 2);
        final ActorButton thisButton = this;
        addListener(new ActorGestureListener(){
            // Time of the last accepted touchDown, used to measure how long the press lasted.
            long timeTouchDown;
            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                super.pan(event, x, y, deltaX, deltaY);

                // A drag never fires the action: isTouched makes touchUp skip it until the callback
                // clears it.
                isTouched = true;
                // Each timeline first sets the tween's start to the current scale, so an animation
                // cut off midway continues from where it is instead of jumping.
                Timeline.createSequence()
                        .push(Tween.set(thisButton, ActorTweenAccessor.SCALE).target(getScaleX(), getScaleY()))
                        .push(Tween.to(thisButton, ActorTweenAccessor.SCALE, 0.25f).ease(TweenEquations.easeOutBack).target(1f, 1f))
                        .setCallback((type, state) -> {
                            isTouched = false;
                        }).start(Assets.getTweenManager());
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                if (!isTouched) {
                    timeTouchDown = System.currentTimeMillis();
                    // Shrinks to 80% over a quarter second as press feedback.
                    Timeline.createSequence()
                            .push(Tween.set(thisButton, ActorTweenAccessor.SCALE).target(getScaleX(), getScaleY()))
                            .push(Tween.to(thisButton, ActorTweenAccessor.SCALE, 0.25f).ease(TweenEquations.easeOutBack).target(0.8f, 0.8f))
                            .start(Assets.getTweenManager());
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(!isTouched) {
                    // The check runs in the callback after the 0.25 s spring-back, so the 500 ms
                    // limit covers the press plus the animation. A 200 ms press is checked at
                    // about 450 ms and fires; a 300 ms press is checked at about 550 ms and does
                    // not.
                    Timeline.createSequence()
                            .push(Tween.set(thisButton, ActorTweenAccessor.SCALE).target(getScaleX(), getScaleY()))
                            .push(Tween.to(thisButton, ActorTweenAccessor.SCALE, 0.25f).ease(TweenEquations.easeOutBack).target(1f, 1f))
                            .setCallback((type, state) -> {
                                // Only a short press on an active button counts as a click
                                if (ActorButton.this.action != null && isActive && System.currentTimeMillis() - timeTouchDown < 500) {
                                    ActorButton.this.action.startAction();
                                }
                                // Cleared after every release, whether or not the action ran.
                                isTouched = false;
                            }).start(Assets.getTweenManager());
                }
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The source region is the whole texture, scaled into the actor's bounds around its centre
        // origin.
        batch.draw(Assets.getTexture(texturePath), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation(), 0, 0, Assets.getTexture(texturePath).getWidth(), Assets.getTexture(texturePath).getHeight(), false, false);
        // Resets the batch colour to the actor colour, so the parent alpha factor does not carry
        // over to the next actor.
        batch.setColor(color);
    }

    String getTexturePath() {
        return texturePath;
    }

    public void setAction(ActionInterface action) {
        this.action = action;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setTexturePath(String texturePath) {
        this.texturePath = texturePath;
    }
}
