/*
 * Boots the libGDX application. create wires the shared ScreenManager to this game and the
 * platform listener, loads assets, then shows a LoadingScreen aimed at either the gallery or the
 * map. dispose hands cleanup to ScreenManager.
 */
package com.jalbeza.app.cross_stitch;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.data.ScreenLocation;
import com.jalbeza.app.cross_stitch.screen.Screen;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;
import com.jalbeza.app.cross_stitch.screens.LoadingScreen;

public class Game extends com.badlogic.gdx.Game implements Const {
	private String screen;
	private GameEventListener gameEventListener;

	public Game(GameEventListener gameEventListener, String screen) {
		this.gameEventListener = gameEventListener;
		this.screen = screen;
	}

	

	@Override
	public void create() {

        // ScreenManager is initialised before anything uses it, and Assets.init runs before the
        // LoadingScreen is built.
        ScreenManager.getInstance().initialize(this, gameEventListener);
        ScreenManager.getInstance().setScreenLocation(ScreenLocation.LOADING_SCREEN);
        Assets.init();
		// Only the exact string "Gallery" selects the gallery; null or any other value falls back
		// to the map.
		if ("Gallery".equals(screen)) {
			setScreen(new LoadingScreen(this, Screen.CROSS_STITCH_GALLERY));
		} else {
			setScreen(new LoadingScreen(this, Screen.CROSS_STITCH_MAP));
		}
		Gdx.app.log("cross-stitch", "create" + this.getClass().getName());
		// The back key is caught so the game handles it rather than the system.
		Gdx.input.setCatchKey(Keys.BACK, true);

	}


	
	@Override
	public void dispose() {
		
		Gdx.app.log("cross-stitch", "dispose" + this.getClass().getName());
		ScreenManager.getInstance().dispose();       
        
	}

}
