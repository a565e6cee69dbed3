/*
 * Holds app-wide state in a lazily created singleton: the Game, an event listener, a diamond
 * balance, the selected category, map and thumbnail data, and a list scroll position. Screen
 * changes go through show, which unloads assets for the stored screen location, builds the new
 * screen from the Screen enum, switches the Game to it and then disposes the previous one. show
 * does nothing until initialize has supplied a Game. dispose releases the screens held in the map
 * and drops the singleton, so the next getInstance starts again from the default field values.
 */
package com.jalbeza.app.cross_stitch.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.IntMap;
import com.jalbeza.app.cross_stitch.Game;
import com.jalbeza.app.cross_stitch.GameEventListener;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.data.ScreenLocation;

public final class ScreenManager {


    /**
     * Static, so it outlives dispose(): a new instance still sees the Game, while its
     * gameEventListener stays null until initialize runs again.
     */
    private static Game game;
    private static ScreenManager instance;
    /**
     * Starts at 300 for each new instance. addDiamonds and subDiamonds apply no bounds, so 300
     * minus 500 gives -200.
     */
    private int allDiamonds = 300;

    private int currentCategory = 0;
    private String paintingsData;
    private String mapPath;
    private ScreenLocation screenLocation;
    private GameEventListener gameEventListener;

    /**
     * Keys are enum ordinals, so reordering the Screen constants changes which stored screen each
     * constant reaches.
     */
    public void dispose(Screen screen) {
        if (!screens.containsKey(screen.ordinal())) {
            return;
        }
        screens.remove(screen.ordinal()).dispose();
    }

    private IntMap<com.badlogic.gdx.Screen> screens = new IntMap<com.badlogic.gdx.Screen>();

    private float listPosition = 0;

    /**
     * Disposes every stored screen, then clears the map and resets the singleton, so the next
     * getInstance call builds a new object.
     */
    public void dispose() {
        for (com.badlogic.gdx.Screen screen : screens.values()) {
            screen.dispose();
        }
        screens.clear();
        instance = null;
    }

    public void setListPosition(float listPosition) {
        this.listPosition = listPosition;
        Gdx.app.log("setListPosition", "" + listPosition);
    }

    public float getListPosition() {
        return listPosition;
    }

    private ScreenManager() {
    }

    private String thumbnailNumber = "";
    private String thumbnailName = "";
    private int award = 0;

    /**
     * The first call creates the instance, and later calls reuse it until dispose() sets it back
     * to null.
     */
    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void addDiamonds(int diamonds) {
        this.allDiamonds +=  diamonds;
    }

    public int getAllDiamonds() {
        return allDiamonds;
    }

    public int getAward() {
        return award;
    }

    public int getCurrentCategory() {
        return currentCategory;
    }

    /**
     * Reads the static Game, so it throws NullPointerException if initialize has never been
     * called.
     */
    public com.badlogic.gdx.Screen getCurrentScreen() {
        return game.getScreen();
    }

    public Game getGame() {
        return game;
    }

    public GameEventListener getGameEventListener() {
        return gameEventListener;
    }

    public String getMapPath() {
        return mapPath;
    }

    public String getPaintingsData() {
        return paintingsData;
    }

    /**
     * Builds a new screen without installing it or disposing anything; only show also switches
     * screens and releases the old one.
     */
    public com.badlogic.gdx.Screen getScreen(Screen screenEnum, Object... args) {
        return screenEnum.getScreenInstance(args);
    }

    public ScreenLocation getScreenLocation() {
        return screenLocation;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public String getThumbnailNumber() {
        return thumbnailNumber;
    }

    public void initialize(Game game, GameEventListener gameEventListener) {
        ScreenManager.game = game;
        this.gameEventListener = gameEventListener;
    }

    public void setAllDiamonds(int allDiamonds) {
        this.allDiamonds = allDiamonds;
    }

    public void setAward(int award) {
        this.award = award;
    }

    public void setCurrentCategory(int currentCategory) {
        this.currentCategory = currentCategory;
    }

    public void setMapPath(String mapPath) {
        this.mapPath = mapPath;
    }

    public void setPaintingsData(String paintingsData) {
        this.paintingsData = paintingsData;
    }

    public void setScreenLocation(ScreenLocation screenLocation) {
        this.screenLocation = screenLocation;
    }

    public void setThumbnailName(String thumbnail) {
        // Keeps the text before the first dot and appends .png, so "rose.jpg" becomes "rose.png"
        // and "a.b.jpg" becomes "a.png". A name with no dot gets .png added to the whole string,
        // and a null argument throws.
        String[] thumbnailPieces = thumbnail.split("\\.");
        String thumbnailName = thumbnailPieces[0] + ".png";
        Gdx.app.log("setThumbnailName", thumbnailName);
        this.thumbnailName = thumbnailName;
    }

    public void setThumbnailNumber(String thumbnailNumber) {
        this.thumbnailNumber = thumbnailNumber;
    }

    public void show(Screen screenEnum, Object... args) {
        if (game == null) {
            return;
        }
        com.badlogic.gdx.Screen oldScreen = game.getScreen();
        // The location stored at call time is the one unloaded, so setScreenLocation must already
        // describe the outgoing screen.
        Assets.unloadScreen(screenLocation);
        com.badlogic.gdx.Screen newScreen = screenEnum.getScreenInstance(args);
        game.setScreen(newScreen);
        // Disposal waits until after setScreen, so the old screen is no longer the Game's current
        // screen when it is released; on the first switch there is none to release.
        if (oldScreen != null) {
            oldScreen.dispose();
        }
    }

    public void subDiamonds(int diamonds) {
        this.allDiamonds -=  diamonds;
    }
}
