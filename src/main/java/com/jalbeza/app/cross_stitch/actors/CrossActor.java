/*
 * Draws one selectable cell as a cross sprite with a character on it. While checked, it also draws
 * a circle background and a radial sprite whose swept angle shows progress. updateProgress turns a
 * remaining count into that angle, and clearProgress resets it. setDone records completion and,
 * when asked, starts a white star particle burst at the cell's centre in stage coordinates.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalbeza.app.cross_stitch.ActorTweenAccessor;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.rate.ActorImage;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

public class CrossActor extends Actor {

    private int id;
    private Sprite cross;
    private ParticleEffectPool.PooledEffect burstEffect;
    private boolean isChecked = false;
    private boolean isDone = false;
    private boolean addEffect = true;
    private Texture circleBackground;
    private RadialSprite checkedTexture;
    private ActorImage isDoneActor;
    private GlyphLayout glyphLayout;
    private BitmapFont font;
    private String character;
    /**
     * Progress in degrees, kept between 0.01 and 359.99 by updateProgress; clearProgress resets it
     * to the starting value.
     */
    private float angle = .01f;
    private Vector2 vector2;
    /**
     * Stored as a float so the division in updateProgress is done in floating point rather than
     * integer arithmetic.
     */
    private float allCells;

    public CrossActor(int id, String character, Sprite cross, BitmapFont font, int allCells) {

        this.id = id;
        this.character = character;
        this.cross = cross;
        this.font = font;
        this.allCells = allCells;
        // The colour is set on the passed font object itself, so anything else drawing with that
        // same BitmapFont also draws in white.
        font.setColor(Color.WHITE);

        init();
    }

    private void doneAnimation() {
        Timeline.createSequence()
                .push(
                    Tween
                            .set(isDoneActor, ActorTweenAccessor.SCALE)
                            .target(0f,0f)
                )
                .push(
                    Tween
                            .to(isDoneActor, ActorTweenAccessor.SCALE, 0.5f)
                            .ease(TweenEquations.easeOutCubic)
                            .target(1f,1f)
                )
                .start(Assets.getTweenManager());
    }

    private void showEffect(float x, float y) {
        // The shared particle container joins this actor's stage on first use. That needs
        // getStage() to be non-null, which setDone checks before calling.
        if (Assets.particleContainerStarsWhite.getStage() == null) {
            getStage().addActor(Assets.particleContainerStarsWhite);
        }

        burstEffect = Assets.particleContainerStarsWhite.obtainEffect();
        burstEffect.setPosition(x, y);
        burstEffect.start();
    }

    public void clearProgress() {
        angle = 0.01f;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        batch.draw(cross, getX() + getWidth() / 2 - getWidth() / 2, getY() + 2, 78f, 78f);

        // The text is centred horizontally on the cell, with y fixed at 50 above the actor's
        // bottom.
        font.draw(batch, glyphLayout, getX() + getWidth() / 2 - glyphLayout.width / 2, getY() + 50);

        if (isChecked) {
            batch.draw(circleBackground, getX() + getWidth() / 2 - circleBackground.getWidth() / 2f, getY());
            // The radial sprite is passed 360 - angle, so with angle 90 it gets 270. The cast
            // needs the batch to be a SpriteBatch and throws otherwise.
            checkedTexture.draw((SpriteBatch) batch, getX()+ getWidth()/2 - circleBackground.getWidth() / 2f, getY(), 80, 80 , 360 - angle);
        }
    }

    public int getId() {
        return id;
    }

    public void init() {
        checkedTexture = new RadialSprite(new TextureRegion(Assets.getTexture("hud/circleColor.png")));
        circleBackground = Assets.getTexture("hud/circleBack.png");

        isDoneActor = new ActorImage("hud/checked.png", getX() + 15, getY() + 10);
        isDoneActor.setScale(0f);

        glyphLayout = new GlyphLayout();
        glyphLayout.setText(font, character);

        // Bounds match the 78×78 size draw uses. The position is still the default here and is set
        // later by the parent.
        setBounds(getX(), getY(), 78f, 78f);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDone(boolean done, boolean playAnimation) {
        isDone = done;

        // The burst plays only when the actor is attached through its parent to a stage and the
        // caller asks for it. Otherwise only the flag changes.
        if (getParent() != null && getParent().getStage() != null && playAnimation) {
            // The cell's centre, 40 units in, is in parent coordinates, so the parent converts it
            // to the stage coordinates the particle effect uses.
            vector2 = getParent().localToStageCoordinates(new Vector2(this.getX() + 40f, this.getY() + 40f));
            Gdx.app.log("position", vector2.x + " " + vector2.y);

            showEffect(vector2.x, vector2.y);
        }
    }

    public void updateProgress(int allPixels) {
        // allPixels counts what remains. With allCells 100 and allPixels 25, the angle is 75 / 100
        // × 360 = 270. None left gives 360, which clamps to 359.99; all left gives 0, which clamps
        // to 0.01. With allCells 0 the result is NaN, which clamp passes through.
        angle = (allCells - allPixels) / allCells * 360f;
        angle = MathUtils.clamp(angle, 0.01f, 359.99f);
    }
}
