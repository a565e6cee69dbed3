/*
 * Shows a loading background while Assets.update() is called each frame, and moves on once to the
 * target screen given to the constructor when that call first reports done. When an event listener
 * exists, an interstitial may run first. The constructor fixes the layout of its arguments.
 * render, update and showNextScreen drive the switch, and changeScreen passes the remaining
 * arguments to ScreenManager.show.
 */
package com.jalbeza.app.cross_stitch.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalbeza.app.cross_stitch.Const;
import com.jalbeza.app.cross_stitch.Game;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.camera.OrthoCamera;
import com.jalbeza.app.cross_stitch.data.ScreenLocation;
import com.jalbeza.app.cross_stitch.helpers.ActionInterface;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;

public class Loading implements Screen, Const {
    private SpriteBatch sb = null;
    private OrthoCamera camera;
    private Viewport viewport;
    private Game game;
    private com.jalbeza.app.cross_stitch.screen.Screen screen;
    private boolean showInterstitial;
    private Object[] screenParams;
    private Stage gameStage;
    private Background background;
    private boolean changeScreen;
    /**
     * args needs at least three values: the Game (may be null), the target screen, a Boolean
     * interstitial flag, then any values passed unchanged to the target; fewer than three makes
     * the array size negative and throws.
     */
    public Loading(Object... args) {
        screenParams = new Object[args.length - 3];
        game = (Game) args[0];
        screen = (com.jalbeza.app.cross_stitch.screen.Screen) args[1];
        showInterstitial = (Boolean) args[2];
        System.arraycopy(args, 3, screenParams, 0, args.length - 3);
        sb = new SpriteBatch();
        camera = new OrthoCamera();
        viewport = new StretchViewport(720, 1280, camera);
        gameStage = new Stage(viewport, sb);
        background = new Background("mini_games/loading1.jpg");
        gameStage.addActor(background);
        ScreenManager.getInstance().setScreenLocation(ScreenLocation.LOADING_SCREEN);
    }

    private void changeScreen() {
        if (game != null) {
            // With a game, ScreenManager is initialised again with it and the current event
            // listener before the target screen is shown.
            ScreenManager.getInstance().initialize(game, ScreenManager.getInstance().getGameEventListener());
        }
        ScreenManager.getInstance().show(screen, screenParams);
    }

    private void showNextScreen() {
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            // The listener gets the flag and runs changeScreen through startAction; without a
            // listener the switch happens at once.
            ScreenManager.getInstance().getGameEventListener().showIterstitialWithAction(showInterstitial, new ActionInterface() {
                @Override
                public void startAction() {
                    changeScreen();
                }
            });
        } else {
            changeScreen();
        }
    }

    @Override
    public void dispose() {
        gameStage.dispose();
        sb.dispose();
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void render(float delta) {
        update(delta);
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        sb.setProjectionMatrix(camera.combined);
        gameStage.draw();
        if (Assets.update()) {
            // changeScreen makes showNextScreen run only on the first frame that Assets.update()
            // reports true.
            if (!changeScreen) {
                changeScreen = true;
                showNextScreen();
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        // Keeps the 720 by 1280 stage stretched to the new window size.
        viewport.update(width, height);
    }

    @Override
    public void resume() {

    }

    @Override
    public void show() {

    }

    public void update(float delta) {
        camera.update();
        gameStage.act(delta);
    }
}
