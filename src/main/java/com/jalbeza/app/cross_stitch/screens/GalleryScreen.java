/*
 * Shows the saved pictures from the external gallery icon folder as scroll pane rows, each with a
 * thumbnail, name, save stamp, play time and trash button. init runs from the constructor and sets
 * up the skins, the stage and the icon listing. The rows are built once, on the first render, from
 * that listing and the play times that getData reads from maps.json. Tapping a thumbnail copies
 * the saved progress into CurrentMap and hands over to the loading screen. The trash button opens
 * a dialog that deletes the file and empties that row's cell.
 */
package com.jalbeza.app.cross_stitch.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalbeza.app.cross_stitch.Const;
import com.jalbeza.app.cross_stitch.PlayScreen;
import com.jalbeza.app.cross_stitch.actors.CustomDialog;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.data.CurrentMap;
import com.jalbeza.app.cross_stitch.data.DownloadableContentData;
import com.jalbeza.app.cross_stitch.data.Map;
import com.jalbeza.app.cross_stitch.data.MapData;
import com.jalbeza.app.cross_stitch.data.ScreenLocation;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;
import com.google.gson.Gson;

public class GalleryScreen implements Screen, Const {
    private SpriteBatch spriteBatch;
    private Viewport viewport;
    public Stage stage;
    private Table container;
    private OrthographicCamera camera;
    private Skin skin;
    private Skin dialogSkin;
    /**
     * Listing of the gallery icon folder; its order sets the row order, since rows are added from
     * the last entry to the first.
     */
    private FileHandle[] icons;
    /**
     * The table's cell array, taken while the rows are built; removeTabRow indexes it by row
     * position.
     */
    private Array<Cell> cells;
    private CurrentMap currentMap;
    /**
     * Play time in seconds of the row being built, reset to 0 for each row, so an icon with no
     * saved map shows 00h 00m 00s.
     */
    private float deltaTime;
    private Dialog dialog;
    private PlayScreen playScreen;
    private ScrollPane scroll;
    private Table table;

    /**
     * Keeps the scroll pane from being rebuilt on every render.
     */
    private boolean scrollPaneLoaded = false;

    public static String LocalGalleryDeletePicture = "Local gallery delete picture";
    public static String LocalGalleryLoadPicture = "Local gallery load picture";

    public GalleryScreen() {
        init();
    }

    /**
     * Empties the row table and the scroll pane; it needs initScrollPane to have built both.
     */
    private void disposeScreen() {
        table.clearChildren();
        table.clear();
        table.reset();
        scroll.setScrollX(0f);
        scroll.clear();
    }

    /**
     * Shows the progress bar around the work and lists the icon folder again at the end, so icons
     * matches what was written.
     */
    private void generateNewIcons() {
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().showProgressBar(true, "Please wait..");
        }
        for (FileHandle fileHandle : icons) {
            fileHandle.delete();
        }
        String file;
        for (FileHandle fileHandle : icons) {
            byte[] bytes = fileHandle.readBytes();
            Pixmap originalPixmap = new Pixmap(bytes, 0, bytes.length);
            file = new StringBuilder()
                    .append("/CrossStitch/.galleryIcons/")
                    .append(fileHandle.path().substring(18, fileHandle.path().length() - 4))
                    .append("_icon.png")
                    .toString();
            Pixmap pixmap = new Pixmap(320, 480, Pixmap.Format.RGBA8888);
            // The whole source is stretched into 320 by 480, so the icon doesn't keep the source's
            // aspect ratio.
            pixmap.drawPixmap(originalPixmap, 0, 0, originalPixmap.getWidth(), originalPixmap.getHeight(), 0, 0, 320, 480);
            PixmapIO.writePNG(Gdx.files.external(file), pixmap);
            pixmap.dispose();
        }
        icons = Gdx.files.external("/CrossStitch/.galleryIcons/").list();
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().showProgressBar(false, "Please wait..");
        }
    }

    /**
     * Takes the text after the last '/' and drops its last four characters, e.g. "a/b/rose.tmx"
     * gives "rose"; with no '/' the whole string is used, and a last part shorter than four
     * characters throws StringIndexOutOfBoundsException.
     */
    private String getMapNameFromUrl(DownloadableContentData paintingsData) {
        final String lastWord = paintingsData.getMap().substring(paintingsData.getMap().lastIndexOf("/") + 1);
        return lastWord.substring(0, lastWord.length() - 4);
    }

    private String getThumbNameFromUrl(DownloadableContentData downloadableContentData) {
        // Returns the text after the last '/', or the whole URL when it has none.
        return downloadableContentData.getTemplateThumbUrl().substring(downloadableContentData.getTemplateThumbUrl().lastIndexOf("/") + 1);
    }

    /**
     * Asks before deleting the picture at icon; index is the row's position in the table, fixed
     * when the row was built.
     */
    private void initDeleteDialog(final FileHandle icon, final int index) {
        dialog = new CustomDialog("", dialogSkin).text("Do you want to delete?").button("YES", new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                if (icons != null) {
                    // deleteDirectory removes the icon's path from external storage, and the row
                    // is then emptied in place rather than removed, so the other rows keep their
                    // cell positions.
                    icon.deleteDirectory();
                }
                removeTabRow(index);
                if (ScreenManager.getInstance().getGameEventListener() != null) {
                    ScreenManager.getInstance().getGameEventListener().logLocalGalleryEvent(LocalGalleryDeletePicture);
                }

                // Returning false means this listener gets no touchUp for the press.
                return false;
            }
        }).button("NO", new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                hideDialog();
                return false;
            }
        }).addDialogListener(new ClickListener() {
            @Override
            public boolean isOver(Actor actor, float x, float y) {
                hideDialog();
                return super.isOver(actor, x, y);
            }
        }).show(stage);
    }

    /**
     * Asks before opening a saved picture; label must equal the saved map name for progress to
     * load, and equal a painting's map file name for the thumbnail and award to be set.
     */
    private void initLoadDialog(final String label, final MapData allMaps) {
        dialog = new CustomDialog("", dialogSkin).text("Do you want to edit?").button("YES", new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     final int pointer, final int button) {
                // postRunnable defers the work to the start of the next frame, outside this touch
                // event.
                Gdx.app.postRunnable(new Runnable() {

                    @Override
                    public void run() {
                        hideDialog();
                        if (ScreenManager.getInstance().getGameEventListener() != null) {
                            ScreenManager.getInstance().getGameEventListener().logLocalGalleryEvent(LocalGalleryLoadPicture);
                        }
                        // Copies the saved progress into CurrentMap before the loading screen is
                        // shown.
                        continueGame(label, allMaps);
                        // A matching .tmx in customMaps selects that folder; otherwise the map is
                        // read from .paintings.
                        ScreenManager.getInstance().setMapPath(Assets.isFileExists("/CrossStitch/customMaps/" + label + ".tmx") ? "/CrossStitch/customMaps/" : "/CrossStitch/.paintings/");
                        // The first painting whose map file name equals label gives the thumbnail
                        // name and award; with no match both are left unchanged.
                        for (DownloadableContentData data : Assets.getAllPaintings()) {
                            String currentMapToLoad = getMapNameFromUrl(data);
                            if (currentMapToLoad.equals(label)) {
                                setThumbnailName(data);
                                ScreenManager.getInstance().setAward(data.getAwardValue());
                                break;
                            }
                        }
                        prefs.putString("map_name", label);
                        prefs.flush();
                        ScreenManager.getInstance().setPaintingsData(label);
                        // The values after the loading screen follow the order Loading's
                        // constructor reads: the game, the target game screen, true for the
                        // interstitial flag, then two false values passed on to the game screen.
                        ScreenManager.getInstance().show(com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_LOADING,  ScreenManager.getInstance().getGame(), com.jalbeza.app.cross_stitch.screen.Screen.CROSS_STITCH_GAME, true, false, false);
                    }
                });

                // Returning true keeps this listener receiving the rest of the touch.
                return true;
            }
        }).button("CANCEL", new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     final int pointer, final int button) {

                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                    }
                });

                return true;
            }
        }).addDialogListener(new ClickListener() {
            @Override
            public boolean isOver(Actor actor, float x, float y) {
                hideDialog();
                return super.isOver(actor, x, y);
            }
        }).show(stage);
    }

    /**
     * Builds one row per icon that has a thumbnail, from the last listing entry to the first, then
     * puts the scroll pane in the container; a null allMaps leaves every play time at zero.
     */
    private void initScrollPane(final MapData allMaps) {
        table = new Table();
        scroll = new ScrollPane(table, skin);
        Actor background = null;
        Texture bg = null;
        for (int i = icons.length - 1; i >= 0; i--) {
            boolean bgFileExists = isBackgroundFileExists(icons[i].path());
            final Table mainTable = new Table();
            final Table actualTable = new Table();
            actualTable.setBackground(new NinePatchDrawable(Assets.getNinePatch("ui/frame.9.png")));
            table.row().padLeft(5);
            // padTop applies to the whole table and is set once, when the loop reaches the first
            // icon.
            if (i == 0) {
                table.padTop(150);
            }
            int firstUnderscore = icons[i].name().indexOf('_');
            int nameStart = 0;
            // A '_' at index 3 marks a three-character prefix, e.g. "007_rose_..." gives number
            // "007" and name "rose". The row's number becomes the thumbnail number when its
            // thumbnail is tapped.
            String number = "";
            if (firstUnderscore == 3) {
                number = icons[i].name().substring(0, 3);
                nameStart = 4;
            }
            final String thumbnailNumber = number;
            final Table textTable = new Table();
            // Searching from index 4 skips any prefix; without one, e.g. "rose_...", it finds the
            // first '_' and nameStart stays 0.
            final int nameEnd = icons[i].name().indexOf('_', 4);
            // stamp is everything after the name's closing '_', extension included; a name with no
            // '_' from index 4 on gives nameEnd -1, and the name substring then throws.
            String stamp = icons[i].name().substring(nameEnd + 1, icons[i].name().length());
            int stampLength = stamp.length();
            final Label label = new Label(icons[i].name().substring(nameStart, nameEnd), skin);
            background = null;
            // When the icon file is missing or its texture can't be loaded, background stays null
            // and the row is never added to the table.
            if (bgFileExists) {
                bg = Assets.getTextureExternal(icons[i].path());
                if(bg != null) {
                    bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    TextureRegion textureRegion = new TextureRegion(bg);
                    background = new ImageButton(new TextureRegionDrawable(textureRegion));
                    // The thumbnail is the tap target that records the row's number and opens the
                    // load dialog.
                    background.addListener(new ClickListener() {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            super.clicked(event, x, y);
                            ScreenManager.getInstance().setThumbnailNumber(thumbnailNumber);
                            initLoadDialog(label.getText().toString(), allMaps);
                        }
                    });
                }
            }
            Label date;
            // A stamp of more than 10 characters is read by fixed position after the '_': a
            // four-digit year, a two-digit month and day, one skipped character, then a two-digit
            // hour and minute, shown as YYYY.MM.DD HH:MM; shorter stamps show a blank date.
            if (stampLength > 10) {
                String year = icons[i].name().substring(nameEnd + 1, nameEnd + 5);
                String month = icons[i].name().substring(nameEnd + 5, nameEnd + 7);
                String day = icons[i].name().substring(nameEnd + 7, nameEnd + 9);
                String hour = icons[i].name().substring(nameEnd + 10, nameEnd + 12);
                String minute = icons[i].name().substring(nameEnd + 12, nameEnd + 14);
                date = new Label(new StringBuilder()
                        .append(year)
                        .append(".")
                        .append(month)
                        .append(".")
                        .append(day)
                        .append(" ")
                        .append(hour)
                        .append(":")
                        .append(minute)
                        .toString(), skin);
            } else {
                date = new Label(" ", skin);
            }

            deltaTime = 0;
            // The first saved map whose name equals the label gives the play time, a string parsed
            // as seconds; a time that isn't numeric throws NumberFormatException.
            if (allMaps != null) {
                for (Map m : allMaps.getMap()) {
                    if (label.getText().toString().equals(m.getMapName())) {
                        deltaTime = Float.parseFloat(m.getTime());
                        break;
                    }
                }
            }

            // The cast applies before the division, so fractions of a second are dropped: 3725.6
            // gives 62 minutes, 5 seconds, 1 hour and 2 leftover minutes, shown as 01h 02m 05s;
            // 100 hours or more show three hour digits.
            final int minutes = (int) deltaTime / 60;
            final int seconds = (int) deltaTime % 60;
            int modHours = minutes / 60;
            int minutesNoHours = minutes;
            if (modHours > 0) {
                minutesNoHours = minutes - (modHours * 60);
            }
            String sMin = Integer.toString(minutesNoHours);
            String sSec = Integer.toString(seconds);
            String sHour = Integer.toString(modHours);
            if (seconds < 10) {
                sSec = new StringBuilder().append("0").append(sSec).toString();
            }
            if (minutesNoHours < 10) {
                sMin = new StringBuilder().append("0").append(sMin).toString();
            }
            if (modHours < 10) {
                sHour = new StringBuilder().append("0").append(sHour).toString();
            }
            final Label time = new Label(new StringBuilder()
                    .append(sHour)
                    .append("h ")
                    .append(sMin)
                    .append("m ")
                    .append(sSec)
                    .append("s").toString(), skin);
            textTable.add(label);
            textTable.row();
            textTable.add(date);
            textTable.row();
            textTable.add(time);
            TextureRegion trash = new TextureRegion(Assets.getTexture("ui/trash.png"));
            TextureRegion trashArrow = new TextureRegion(Assets.getTexture("ui/trashUp.png"));
            // The trash button shows trash.png normally and trashUp.png while pressed.
            Actor trashButton = new ImageButton(new TextureRegionDrawable(trash), new TextureRegionDrawable(trashArrow));
            // Rows were added in reverse and an icon without a thumbnail adds no cell, so the
            // row's table position is the cell count before its cell is added.
            final int index = i;
            final int row = table.getCells().size;
            trashButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // icons[index] is read at tap time, so the delete targets whatever icons holds
                    // then.
                    initDeleteDialog(icons[index], row);
                }
            });
            float padX = 10;
            if (background != null) {
                // The frame's 252 by 384 minimum size also sets the thumbnail cell's size and the
                // table defaults.
                actualTable.getBackground().setMinWidth(252);
                actualTable.getBackground().setMinHeight(384);
                actualTable.add(background).height(actualTable.getBackground().getMinHeight())
                        .width(actualTable.getBackground().getMinWidth());
                actualTable.defaults().setActorWidth(actualTable.getBackground().getMinWidth());
                actualTable.defaults().setActorHeight(actualTable.getBackground().getMinHeight());
                // Each row is the framed thumbnail, then a 300-wide text column, then the trash
                // button.
                mainTable.add(actualTable).left().pad(10).padLeft(padX);
                mainTable.add(textTable).padRight(padX).width(300);
                mainTable.add(trashButton).padLeft(padX * 2).right();
                table.add(mainTable).align(Align.left);
            }
            // Holds the table's own cell array, so removeTabRow sees the rows as they stand.
            cells = table.getCells();
        }
        // With no icons, the table shows only the empty notice.
        if (icons.length == 0) {
            Label empty = new Label("GALLERY IS EMPTY", skin);
            table.add(empty).center();
        }
        // These defaults affect only cells added later, not the rows above.
        table.defaults().expandX().space(4);
        container.add(scroll).expand().fill();
    }

    private void removeTabRow(int index) {
        // clearActor leaves the cell in place, so the rows below keep their positions and later
        // delete dialogs still reach the right cell.
        cells.get(index).clearActor();
    }

    private void setThumbnailName(DownloadableContentData downloadableContentData) {
        ScreenManager.getInstance().setThumbnailName(getThumbNameFromUrl(downloadableContentData));
    }

    /**
     * Copies the first saved map whose name equals label into the CurrentMap singleton; with null
     * data or no match, CurrentMap keeps its earlier values.
     */
    public void continueGame(String label, MapData allMaps) {
        if (allMaps == null) return;
        for (Map m : allMaps.getMap()) {
            if (label.equals(m.getMapName())) {
                currentMap.setMapName(m.getMapName());
                currentMap.setTime(m.getTime());
                currentMap.setMistakes(m.getMistakes());
                currentMap.setPositions(m.getPositions());
                currentMap.setDone(m.getDone());
                currentMap.setProcentageStatus(m.getProcentageStatus());
                currentMap.setCategory(m.getCategory());
                break;
            }
        }
    }

    @Override
    public void dispose() {
        // Runs disposeScreen before releasing the stage, the batch and the skin, so initScrollPane
        // must have run first.
        disposeScreen();
        stage.dispose();
        spriteBatch.dispose();
        skin.dispose();
        // dialogSkin's atlas is the shared one from Assets, so only the fonts it made are released.
        for (BitmapFont font : dialogSkin.getAll(BitmapFont.class).values()) {
            font.dispose();
        }
    }

    /**
     * Returns null when maps.json is missing; on a parse failure the text goes through
     * Assets.fixMalformedJson and is parsed once more, and an error from that second parse is not
     * caught.
     */
    public MapData getData() {
        final FileHandle maps = Gdx.files.external("/CrossStitch/maps.json");
        if (maps.exists()) {
            String fileInput = maps.readString();
            try {
                return new Gson().fromJson(fileInput, MapData.class);
            } catch (Exception e) {
                fileInput = Assets.fixMalformedJson(fileInput);
                MapData data = new Gson().fromJson(fileInput, MapData.class);
                Gdx.app.log("cross-stitch", e.getMessage());
                return data;
            }
        }
        return null;
    }

    @Override
    public void hide() {
    }

    public void hideDialog() {
        // Both dialogs share the one dialog field, so this hides and detaches whichever was
        // created last.
        dialog.setVisible(false);
        dialog.remove();
    }

    /**
     * Runs from the constructor; the rows are built on the first render, not here.
     */
    protected void init() {
        ScreenManager.getInstance().setScreenLocation(ScreenLocation.GALLERY_SCREEN);
        icons = Gdx.files.external("/CrossStitch/.galleryIcons/").list();
        currentMap = CurrentMap.getInstance();
        skin = new Skin(Gdx.files.internal("ui/uiskin.json"));
        if (!Assets.assetManager.isLoaded("ui/dialog_skin.atlas")) {
            Assets.assetManager.load("ui/dialog_skin.atlas", TextureAtlas.class);
            // finishLoading blocks until the dialog atlas is loaded, because dialogSkin is built
            // from it on the next lines.
            Assets.assetManager.finishLoading();
        }
        TextureAtlas atlas = Assets.assetManager.get("ui/dialog_skin.atlas", TextureAtlas.class);
        dialogSkin = new Skin(Gdx.files.internal("ui/dialog_skin.json"), atlas);
        spriteBatch = new SpriteBatch();
        camera = new OrthographicCamera();
        // The stage works in 720 by 1280 units stretched to the screen, the same area that
        // Background fills.
        viewport = new StretchViewport(720, 1280, camera);
        stage = new Stage(viewport, spriteBatch);
        container = new Table();
        stage.addActor(container);
        container.setFillParent(true);
        // Input goes to this stage, so its buttons and dialogs receive touches.
        Gdx.input.setInputProcessor(stage);
        Gdx.app.log("cross-stitch", "Enter gallery screen");
    }

    protected boolean isBackgroundFileExists(String file) {
        // Checks the path on external storage, the same place the icon listing comes from.
        return Gdx.files.external(file).exists();
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        // act() with no delta uses the frame time from Gdx.graphics.
        stage.act();
        stage.draw();
        if (icons != null) {
            // The rows are built on the first frame after init, and the progress bar is then
            // hidden.
            if (!scrollPaneLoaded) {
                initScrollPane(getData());
                if (ScreenManager.getInstance().getGameEventListener() != null) {
                    ScreenManager.getInstance().getGameEventListener().showProgressBar(false, "Please wait...");
                }
                scrollPaneLoaded = true;
            }
        }
        // The back key hands control to the listener's interstitial; without a listener it does
        // nothing.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            if (ScreenManager.getInstance().getGameEventListener() != null) {
                ScreenManager.getInstance().getGameEventListener().showIterstitialWithAction();
            }
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
        // show and resume both report the screen name to the listener when one is set.
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().logScreenName("GalleryScreen");
        }
    }

    @Override
    public void show() {
        if (ScreenManager.getInstance().getGameEventListener() != null) {
            ScreenManager.getInstance().getGameEventListener().logScreenName("GalleryScreen");
        }
    }
}
