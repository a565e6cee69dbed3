package com.jalbeza.app.cross_stitch.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/**
 * Actor that hands out pooled copies of one particle effect, then updates and draws them until
 * they complete and go back to the pool. The caller positions and starts each effect it obtains.
 */
public class ParticleContainer extends Actor {

    private final ParticleEffectPool pool;
    private final Array<ParticleEffectPool.PooledEffect> effects = new Array<>();

    /**
     * @param effectPath internal path of the effect file, e.g. "particles/starsWhite.part"
     * @param imagesDir  internal folder of the effect's images, e.g. "particles"
     */
    public ParticleContainer(String effectPath, String imagesDir) {
        ParticleEffect effect = new ParticleEffect();
        effect.load(Gdx.files.internal(effectPath), Gdx.files.internal(imagesDir));
        pool = new ParticleEffectPool(effect, 1, 20);
    }

    public ParticleEffectPool.PooledEffect obtainEffect() {
        ParticleEffectPool.PooledEffect effect = pool.obtain();
        effects.add(effect);
        return effect;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        for (int i = effects.size - 1; i >= 0; i--) {
            ParticleEffectPool.PooledEffect effect = effects.get(i);
            effect.update(delta);
            if (effect.isComplete()) {
                effects.removeIndex(i);
                effect.free();
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        for (ParticleEffectPool.PooledEffect effect : effects) {
            effect.draw(batch);
        }
    }
}
