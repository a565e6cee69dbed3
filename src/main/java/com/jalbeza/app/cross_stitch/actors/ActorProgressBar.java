/*
 * Draws a horizontal progress bar made of a background texture, a fill texture stretched to the
 * current progress, and reward markers that swap to a second texture once progress reaches their
 * threshold. setProgress is the only place progress changes: it stores both a percentage and a
 * fill width in pixels, and draw reads those two fields each frame. The isBackground flag picks
 * one of two marker layouts: markers at 33 and 66 percent, or markers every 20 percent. Both
 * layouts end with a marker at 100 percent.
 */
package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalbeza.app.cross_stitch.assets.Assets;

public class ActorProgressBar extends Actor {

    /**
     * Fill width in pixels, set by setProgress; it starts at 0, so a bar that was never updated
     * shows no fill.
     */
    private float currentWidth = 0.0f;
    /**
     * Progress as a percentage, compared in draw against each marker's threshold; a fraction of
     * 0..1 passed to setProgress gives 0..100 here.
     */
    private float currentProgress = 0.0f;
    private ParticleContainer progressBarStarsContainer;
    private String backgroundPath = "hud/progress_background.png";
    private String progressPath = "hud/progress.png";
    private String rewardPath = "hud/progress_reward.png";
    private String lastRewardPath = "hud/progress_last_reward.png";
    private boolean isBackground = false;

    public ActorProgressBar(float x, float y, boolean isBackground) {
        this.isBackground = isBackground;
        // Width comes from the background texture so the fill can be scaled against it; the height
        // of 50 spans the reward icons drawn at getY(), while the bar textures sit 8 and 9 pixels
        // higher.
        setBounds(x, y, Assets.getTexture(backgroundPath).getWidth(), 50);
        setOrigin(getWidth() / 2, getHeight() / 2);

        // Touches pass through this actor to whatever lies beneath it.
        setTouchable(Touchable.disabled);
    }


    private void onProgressBarFull() {
        ParticleEffect particleEffect = progressBarStarsContainer.obtainEffect();
        particleEffect.setPosition(getRight(), getY() + getHeight() / 2);
        particleEffect.start();

        setProgress(0.0f);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        float oldA = color.a;
        // The batch tint changes only when the actor's own alpha is below 1, and it is reset to
        // opaque at the end of draw.
        if (oldA < 1) batch.setColor(color.r, color.g, color.b, oldA * parentAlpha);

        batch.draw(Assets.getTexture(backgroundPath), getX(), getY() + 8, Assets.getTexture(backgroundPath).getWidth(), Assets.getTexture(backgroundPath).getHeight());
        // The fill is drawn one pixel above the background's base and stretched horizontally to
        // currentWidth, keeping its own texture height.
        batch.draw(Assets.getTexture(progressPath), getX(), getY() + 9, currentWidth, Assets.getTexture(progressPath).getHeight());

        // draw rewards
        if (isBackground) {
            // Background layout: markers at x offsets 175 and 375 count as reached at 33% and 66%,
            // so currentProgress 50 shows the first as reached and the second not.
            if (currentProgress < 33) {
                batch.draw(Assets.getTexture(rewardPath), getX() + 175, getY());
            } else {
                batch.draw(Assets.getTexture(lastRewardPath), getX() + 175, getY());
            }

            if (currentProgress < 66) {
                batch.draw(Assets.getTexture(rewardPath), getX() + 375, getY());
            } else {
                batch.draw(Assets.getTexture(lastRewardPath), getX() + 375, getY());
            }
        } else {
            // Other layout: four markers 120 pixels apart, from offset 95 to 455, reached at 20,
            // 40, 60 and 80 percent.
            if (currentProgress < 20) {
                batch.draw(Assets.getTexture(rewardPath), getX() + 95, getY());
            } else {
                batch.draw(Assets.getTexture(lastRewardPath), getX() + 95, getY());
            }

            if (currentProgress < 40) {
                batch.draw(Assets.getTexture(rewardPath), getX() + 215, getY());
            } else {
                batch.draw(Assets.getTexture(lastRewardPath), getX() + 215, getY());
            }

            if (currentProgress < 60) {
                batch.draw(Assets.getTexture(rewardPath), getX() + 335, getY());
            } else {
                batch.draw(Assets.getTexture(lastRewardPath), getX() + 335, getY());
            }

            if (currentProgress < 80) {
                batch.draw(Assets.getTexture(rewardPath), getX() + 455, getY());
            } else {
                batch.draw(Assets.getTexture(lastRewardPath), getX() + 455, getY());
            }
        }

        // Both layouts share this last marker at offset 575, which switches only at 100 percent or
        // more.
        if (currentProgress < 100) {
            batch.draw(Assets.getTexture(rewardPath), getX() + 575, getY());
        } else {
            batch.draw(Assets.getTexture(lastRewardPath), getX() + 575, getY());
        }

        if (oldA < 1) batch.setColor(color.r, color.g, color.b, 1);
    }


    /**
     * Expects a fraction; with a 606-pixel-wide bar, percent 0.5 gives currentProgress 50 and a
     * fill of (606 - 6) * 0.5 = 300 pixels, so a full bar stops 6 pixels short of the bar width.
     */
    public void setProgress(float percent) {
        this.currentProgress = 100 * percent;
        currentWidth = (getWidth() - 6) * percent;
    }
}
