/*
 * Drives the game through AndroidLauncher with taps, drags and pinches for each scenario. A Device
 * helper starts the app, and open and reopen pick a painting from the chooser. Reflection helpers
 * read private fields of screens, HUD actors and map layers to check what changed. The tests share
 * the device, play screen and colour panel fields: open sets them, and stop clears them,
 * unregisters the app from EventBus and wipes the game's preferences. Cell coordinates become
 * screen points through the play camera, using 64-pixel tiles whose centres sit at offset 32.
 */
package com.jalbeza.app.cross_stitch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.jalbeza.app.cross_stitch.actors.ActorBucketButton;
import com.jalbeza.app.cross_stitch.actors.ActorButton;
import com.jalbeza.app.cross_stitch.actors.ActorButtonWithText;
import com.jalbeza.app.cross_stitch.actors.ActorProgressBar;
import com.jalbeza.app.cross_stitch.actors.AdDialog;
import com.jalbeza.app.cross_stitch.actors.CustomTable;
import com.jalbeza.app.cross_stitch.actors.GratulationsDialog;
import com.jalbeza.app.cross_stitch.actors.TopPanelItem;
import com.jalbeza.app.cross_stitch.actors.TutorialWindow;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.helpers.DiamondHelper;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;
import com.jalbeza.app.cross_stitch.screens.GalleryScreen;
import com.jalbeza.app.cross_stitch.screens.Loading;
import android.app.WallpaperManager;
import com.jalbeza.app.cross_stitch.data.CurrentMap;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Predicate;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Play, tools, saving, finishing, settings and the gallery, driven through AndroidLauncher by taps. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * Set by open or Device.start and reset to null by stop. A null value tells stop there is
     * nothing to tear down.
     */
    private Device device;
    /**
     * Replaced on every reopen, because each opening creates a new play screen.
     */
    private PlayScreen play;
    /**
     * The HUD panel of the current play screen; its stage holds the tool buttons and dialogs that
     * tap and find search.
     */
    private ColorPanel panel;

    /**
     * Runs after each test and is also called between paintings inside a test. The null check
     * makes a second call harmless.
     */
    @After
    public void stop() {
        if (device != null) EventBus.getDefault().unregister(device.app);
        // The game's preferences object outlives the test's app: each test starts as a new player.
        if (device != null) Const.prefs.clear();
        device = null;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        // Walks from the runtime class up through its superclasses until one declares the field,
        // so private fields of a parent class can be read too. Reaching Object without a match
        // fails the test. The cast is unchecked, so a wrong expected type only fails where the
        // value is used.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass())
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                if (c == Object.class) throw new AssertionError(e);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
    }

    /** The first visible actor under root that matches, depth first. */
    static Actor find(Group root, Predicate<Actor> match) {
        // Hidden actors and everything inside them are skipped. Children are tried in order, each
        // one before its own descendants.
        for (Actor a : root.getChildren()) {
            if (!a.isVisible()) continue;
            if (match.test(a)) return a;
            Actor inner = a instanceof Group ? find((Group) a, match) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    static Predicate<Actor> text(String text) {
        // Matches a TextButton or Label by its text, or an ActorButtonWithText by its private
        // stringToDraw field. No other kind of actor ever matches.
        return a -> a instanceof TextButton ? text.equals(((TextButton) a).getText().toString())
                : a instanceof Label ? text.equals(((Label) a).getText().toString())
                : a instanceof ActorButtonWithText && text.equals(field(a, "stringToDraw"));
    }

    /** Taps the visible HUD actor that matches and lets its press animation end. */
    void tap(Predicate<Actor> match) {
        // Searches only the colour panel's HUD stage, not the map.
        Actor a = find(panel.stage.getRoot(), match);
        assertNotNull(a);
        device.tap(a).wait(0.4f);
    }

    /** Starts the game and opens a painting from the chooser by a tap on its picture. */
    void open(String name) {
        // Each open starts a fresh app, so a test that opens a second painting must call stop
        // first.
        device = Device.start(null);
        device.settle();
        reopen(name);
    }

    void reopen(String name) {
        // The stage is read from the current screen, so reopen works only while the chooser is
        // showing.
        Group chooser = ((Stage) field(device.screen(), "stage")).getRoot();
        // The cell is found by its template's map path ending in "/name.tmx". Its category then
        // picks the top tab, so the cell is tapped on the tab it belongs to.
        Actor cell = find(chooser, a -> a instanceof CustomTable && ((String) field(field(a, "template"), "map")).endsWith("/" + name + ".tmx"));
        String category = field(field(cell, "template"), "category");
        device.tap(find(chooser, a -> a instanceof TopPanelItem && category.equals(field(a, "stringToDraw")))).wait(1f);
        closeOverlays(chooser);
        device.tap(cell);
        // Waits 0.4 s after the tap, then casts whatever screen settles; that screen must be the
        // play screen.
        play = (PlayScreen) device.wait(0.4f).settle();
        panel = field(play, "colorPanel");
    }

    /** Offers that pop up over the pictures (daily reward, subscription) are closed with BACK. */
    void closeOverlays(Group chooser) {
        // An overlay is any visible actor 1280 high that is not the Background. BACK is pressed at
        // most five times, two frames apart, so an overlay that never closes cannot loop forever.
        for (int i = 0; i < 5 && find(chooser, a -> a.getHeight() == 1280 && !a.getClass().getSimpleName().equals("Background")) != null; i++)
            device.back().frames(2);
    }

    /** Skips the tutorial that a new player sees over the painting. */
    void skipTutorial() {
        // The skip control is a SkipActor placed directly in a TutorialWindow; it is absent when
        // the tutorial was already passed. The preference check below must hold in either case.
        Actor skip = find(panel.stage.getRoot(), a -> a.getParent() instanceof TutorialWindow && a.getClass().getSimpleName().equals("SkipActor"));
        if (skip != null) {
            TiledMap board = field(field(skip.getParent(), "tutorial"), "map");
            device.tap(skip);
            // The board's own map textures go with it.
            assertEquals(0, board.getTileSets().getTileSet(0).iterator().next().getTextureRegion().getTexture().getTextureObjectHandle());
        }
        assertTrue(Const.prefs.getBoolean("tutorial_1", false));
    }

    OrthographicCamera camera() {
        return field(play, "camera");
    }

    Vector2 screenOfCell(int x, int y) {
        // Converts a cell to its centre in world units; cell (1, 0), for example, becomes world
        // point (96, 32).
        return Device.screenOf(camera(), x * 64 + 32, y * 64 + 32);
    }

    void tapCell(int x, int y) {
        Vector2 s = screenOfCell(x, y);
        device.tap(s.x, s.y);
    }

    TiledMapTileLayer layer(String name) {
        return field(play, name);
    }

    float progress() {
        // Progress is a percentage from 0 to 100.
        return field(panel.getProgressBar(), "currentProgress");
    }

    /** Taps the cells of the selected colour until all are stitched; an out-of-sight cell is reached through full view. */
    void stitchAll() {
        TiledMapTileLayer pattern = layer("patternLayer"), stitch = layer("stitchLayer");
        // A non-null stitch cell is one still to be stitched. The guard caps the loop at 1000
        // rounds so a stuck board fails the assertion instead of hanging.
        for (int guard = 0; !play.allIsDone() && guard < 1000; guard++) {
            Actor ok = find(panel.stage.getRoot(), text("OK"));
            // An OK button means a reward dialog is on top. It is tapped and the loop waits frame
            // by frame until it leaves the stage, before any cell is tapped again.
            if (ok != null) {
                device.tap(ok);
                while (ok.getStage() != null) device.frames(1);
                continue;
            }
            int cx = -1, cy = -1;
            // Scans row by row for the first unstitched cell whose pattern tile has the selected
            // colour's id.
            for (int y = 0; y < pattern.getHeight() && cx < 0; y++)
                for (int x = 0; x < pattern.getWidth() && cx < 0; x++)
                    if (stitch.getCell(x, y) != null && pattern.getCell(x, y).getTile().getId() == panel.getId()) { cx = x; cy = y; }
            Vector2 s = screenOfCell(cx, cy);
            // If the cell falls outside the screen margins, closing two fingers from 400 to 100
            // pixels apart switches to full view, as the pinch in the tools test also shows.
            if (!play.isFull && (s.x < 4 || s.x > 716 || s.y < 20 || s.y > 1180)) {
                play.pinch(new Vector2(100, 600), new Vector2(500, 600), new Vector2(250, 600), new Vector2(350, 600));
                s = screenOfCell(cx, cy);
            }
            // In full view the tap's y is held at 1100 or less.
            device.tap(s.x, play.isFull ? Math.min(s.y, 1100) : s.y);
        }
        assertTrue(play.allIsDone());
    }

    /** A tap in full view goes to normal view there (Tiny: camera held at 260, 440 by the bounds). */
    void leaveFullView() {
        device.tap(360, 640);
        assertFalse(play.isFull);
    }

    @Test
    public void everyBundledPaintingFinishesByTappingAllItsCells() {
        // stop ends each round so the next painting opens in a fresh app.
        for (String name : new String[]{"Tiny", "Heart", "Flower3"}) {
            open(name);
            skipTutorial();
            stitchAll();
            // The painting's name is the failure message.
            assertEquals(name, 100, progress(), 0.01);
            stop();
        }
    }

    static Predicate<Actor> image(String texturePath) {
        // ActorButton images are told apart by their private texturePath field.
        return a -> a instanceof ActorButton && texturePath.equals(field(a, "texturePath"));
    }

    void press(Actor button) {
        device.tap(button).wait(0.4f);
    }

    /** Waits until the toast that shows label has faded and gone, and checks that its own background went with it. */
    static void assertToastReleased(Device device, Actor label) {
        Window toast = (Window) label.getParent();
        // The background texture is taken while the label still has its window parent. Once the
        // toast has left the stage, a handle of 0 and a disposed pixmap show it was freed.
        Texture background = ((TextureRegionDrawable) toast.getBackground()).getRegion().getTexture();
        device.until(() -> toast.getStage() == null);
        assertEquals(0, background.getTextureObjectHandle());
        assertTrue(((PixmapTextureData) background.getTextureData()).consumePixmap().isDisposed());
    }

    AdDialog rewardDialog() {
        return (AdDialog) find(panel.stage.getRoot(), a -> a instanceof AdDialog);
    }

    int perks() {
        int sum = 0;
        // Sums the four tool counts; threshold rewards and spent tools both change this total.
        for (ActorBucketButton b : new ActorBucketButton[]{panel.getHintsButton(), panel.getFillSelectedBucketButton(),
                panel.getFillSelectedColorButton(), panel.getFillAllBucketButton()}) sum += b.getCount();
        return sum;
    }

    int count(ActorBucketButton button) {
        return button.getCount();
    }

    /** Closes the threshold reward with OK (the interstitial runs at once) and waits until it is gone. */
    void dismissReward() {
        AdDialog dialog = rewardDialog();
        device.tap(find(dialog, text("OK")));
        while (dialog.getStage() != null) device.frames(1);
    }

    @Test
    public void dragStitchesOnlyTheSelectedColourAndADoneColourPassesToTheNext() {
        open("Tiny");
        skipTutorial();
        leaveFullView();
        TiledMapTileLayer stitch = layer("stitchLayer");
        // Row 0 is colour 1 then colour 2; colour 1 is selected.
        Vector2 from = Device.screenOf(camera(), 6, 32), over = Device.screenOf(camera(), 50, 32), to = screenOfCell(1, 0);
        device.touch(MotionEvent.ACTION_DOWN, from.x, from.y).touch(MotionEvent.ACTION_MOVE, over.x, over.y)
                .touch(MotionEvent.ACTION_MOVE, to.x, to.y).touch(MotionEvent.ACTION_UP, to.x, to.y);
        assertNull(stitch.getCell(0, 0));
        assertNotNull(stitch.getCell(1, 0));
        // One stitched cell gives 100 / 6, about 16.67, so Tiny has six counted cells.
        assertEquals(100 / 6f, progress(), 0.01);
        // Cell (1, 0) has another colour, so a tap on it stitches nothing.
        tapCell(1, 0);
        assertNotNull(stitch.getCell(1, 0));
        // This tap brings progress to 33.3 and passes 20, so a reward dialog opens. The tap on (0,
        // 2) then reaches 50, finishes colour 1, and moves the selection to colour 2.
        tapCell(1, 1);
        dismissReward();
        tapCell(0, 2);
        assertEquals(2, panel.getId());
        assertEquals(50, progress(), 0.01);
    }

    @Test
    public void progressLeavesBackgroundCellsOut() {
        open("Flower3");
        skipTutorial();
        leaveFullView();
        TiledMapTileLayer pattern = layer("patternLayer");
        int background = 0, x = 0, y = 4;
        // Counts background tiles (id 1) on the 12 by 20 grid of 240 cells; progress is 100 / (240
        // - background) per stitched cell.
        for (int i = 0; i < 12; i++) for (int j = 0; j < 20; j++) if (pattern.getCell(i, j).getTile().getId() == 1) background++;
        assertEquals(0, progress(), 0.01);
        while (pattern.getCell(x % 12, y + x / 12).getTile().getId() != panel.getId()) x++;
        tapCell(x % 12, y + x / 12);
        assertEquals(100f / (240 - background), progress(), 0.01);
    }

    @Test
    public void eachThresholdRewardsOnceWithItsOwnDialog() {
        open("Tiny");
        skipTutorial();
        leaveFullView();
        int perks = perks();
        // One cell is 16.7 percent, still below the first threshold of 20, so no dialog opens.
        tapCell(0, 0);
        assertNull(rewardDialog());
        // At 33.3 percent the 20 threshold is passed; the dialog opens and two perks are paid.
        tapCell(1, 1);
        AdDialog first = rewardDialog();
        assertEquals(perks + 2, perks());
        // Declining (the purchase stays unpaid) closes it; a recount at the same progress pays nothing more.
        device.tap(find(first, text("DISABLE ADS"))).wait(0.4f);
        assertNull(rewardDialog());
        // Recounting at the same progress must neither reopen a dialog nor pay again.
        play.checkIsDone(-1);
        assertNull(rewardDialog());
        assertEquals(perks + 2, perks());
        // Reaching 50 passes the next threshold, 40, so a new dialog pays two more perks.
        tapCell(0, 2);
        assertNotNull(rewardDialog());
        assertNotSame(first, rewardDialog());
        assertEquals(perks + 4, perks());
    }

    @Test
    public void toolsHintBrushMagnifierPinchAndAnEmptyToolsRewardedAd() {
        open("Heart");
        skipTutorial();
        leaveFullView();
        int perks = perks();
        // The hint brings the lowest unfinished cell of the colour into view, charged once per cell.
        press(panel.getHintsButton());
        Vector2 s = screenOfCell(0, 0);
        assertTrue(s.x > 0 && s.x < 720 && s.y > 0 && s.y < 1190);
        // One hint was spent; the second press targets the same cell and costs nothing.
        assertEquals(19, count(panel.getHintsButton()));
        press(panel.getHintsButton());
        assertEquals(19, count(panel.getHintsButton()));
        float zoom = camera().zoom;
        // The zoom control is found by its HUD position (25, 90); one tap lowers the camera zoom
        // by 0.2.
        device.tap(find(panel.stage.getRoot(), a -> a.getX() == 25 && a.getY() == 90)).wait(0.1f);
        assertEquals(zoom - 0.2f, camera().zoom, 0.001);
        // Spreading the fingers from 100 to 500 pixels apart zooms in to 0.8; closing them again
        // switches to full view.
        play.pinch(new Vector2(300, 600), new Vector2(400, 600), new Vector2(100, 600), new Vector2(600, 600));
        assertEquals(0.8f, camera().zoom, 0.001);
        play.pinch(new Vector2(100, 600), new Vector2(600, 600), new Vector2(300, 600), new Vector2(400, 600));
        assertTrue(play.isFull);
        leaveFullView();
        // The brush clears every cell of the tapped colour.
        press(panel.getFillSelectedColorButton());
        tapCell(5, 10);
        TiledMapTileLayer pattern = layer("patternLayer"), stitch = layer("stitchLayer");
        for (int x = 0; x < 12; x++) for (int y = 0; y < 20; y++)
            assertEquals(pattern.getCell(x, y).getTile().getId() == 2, stitch.getCell(x, y) == null);
        // One hint and one brush spent; each threshold passed gave two of a random tool.
        assertEquals(perks - 2 + 2 * (int) (progress() / 20), perks());
        dismissReward();
        // An empty bomb offers a rewarded ad worth four.
        panel.getFillAllBucketButton().setCount(0);
        press(panel.getFillAllBucketButton());
        tap(image("ui/bucketDialog/watch_buy_01_yes.png"));
        device.wait(0.2f);
        assertEquals(4, count(panel.getFillAllBucketButton()));
        // The reward is also stored under "all_bucket" in preferences.
        assertEquals(4, Const.prefs.getInteger("all_bucket", 0));
        assertToastReleased(device, find(panel.stage.getRoot(), a -> a instanceof Label && ((Label) a).getText().toString().startsWith("You received")));
    }

    @Test
    public void bucketFillsTheFourConnectedRegionAndBombClearsADisc() {
        open("Heart");
        skipTutorial();
        leaveFullView();
        TiledMapTileLayer stitch = layer("stitchLayer");
        // Outline cells (2..4, 15) touch (1, 14) and (5, 14) only at corners.
        press(panel.getFillSelectedBucketButton());
        tapCell(3, 15);
        for (int x = 0; x < 12; x++) for (int y = 0; y < 20; y++)
            assertEquals(y == 15 && x >= 2 && x <= 4, stitch.getCell(x, y) == null);
        // One bucket use was spent, leaving 4.
        assertEquals(4, count(panel.getFillSelectedBucketButton()));
        int perks = perks();
        press(panel.getFillAllBucketButton());
        tapCell(6, 9);
        for (int x = 0; x < 12; x++) for (int y = 0; y < 20; y++)
            assertEquals((x - 6) * (x - 6) + (y - 9) * (y - 9) < 42 || y == 15 && x >= 2 && x <= 4, stitch.getCell(x, y) == null);
        // The bomb cost one, and each 20 percent threshold passed added two.
        assertEquals(perks - 1 + 2 * (int) (progress() / 20), perks());
    }

    @Test
    public void pauseAutosavesAndTheExitDialogSavesSoReopeningContinues() {
        open("Heart");
        skipTutorial();
        leaveFullView();
        tapCell(0, 10);
        tapCell(11, 10);
        // The autosave is written while the app is paused, before it draws again.
        Gdx.app.getApplicationListener().pause();
        assertTrue(Gdx.files.external("CrossStitch/.temp/maps.json").exists());
        // Within 0.8 s the autosave has reached the main maps.json.
        device.wait(0.8f);
        assertTrue(Gdx.files.external("CrossStitch/maps.json").readString().contains("Heart"));
        device.back();
        tap(text("Yes"));
        device.wait(1.5f);
        assertTrue(device.settle() instanceof ChooseMapNew);
        // Leaving with Yes deletes the temporary folder.
        assertFalse(Gdx.files.external("CrossStitch/.temp").exists());
        reopen("Heart");
        TiledMapTileLayer stitch = layer("stitchLayer");
        assertNull(stitch.getCell(0, 10));
        assertNull(stitch.getCell(11, 10));
        assertNotNull(stitch.getCell(1, 10));
        // Two stitched cells out of 240 give about 0.83 percent.
        assertEquals(100 * 2 / 240f, progress(), 0.01);
        // Saving when the source picture is gone keeps the last save.
        String saved = Gdx.files.external("CrossStitch/Heart.tmx").readString();
        // The source is found at the preference mapPath plus "Heart.tmx".
        Gdx.files.external(Const.prefs.getString("mapPath") + "Heart.tmx").delete();
        leaveFullView();
        tapCell(1, 10);
        device.back();
        tap(text("Yes"));
        device.wait(1.5f);
        assertEquals(saved, Gdx.files.external("CrossStitch/Heart.tmx").readString());
    }

    @Test
    public void aSavedEntryWithNoDoneListOpensAndGoesBackToTheChooser() throws Exception {
        File files = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        new File(files, "CrossStitch").mkdirs();
        for (String name : new String[]{"Heart.tmx", "Heart.png", "litery_48.png", "litery_48_new.png", "mistake.png"})
            Files.copy(Paths.get("src/main/assets/paintings/" + name), new File(files, "CrossStitch/" + name).toPath());
        // This Heart entry has no "done" list; the copied assets give the chooser a picture to
        // show.
        Files.write(new File(files, "CrossStitch/maps.json").toPath(),
                "{\"map\":[{\"mapName\":\"Heart\",\"time\":\"65\",\"procentageStatus\":0}]}".getBytes());
        device = Device.start(null);
        Group chooser = ((Stage) field(device.settle(), "stage")).getRoot();
        Actor cell = find(chooser, a -> a instanceof CustomTable && ((String) field(field(a, "template"), "map")).endsWith("/Heart.tmx"));
        device.tap(find(chooser, a -> a instanceof TopPanelItem && field(field(cell, "template"), "category").equals(field(a, "stringToDraw")))).wait(1f);
        closeOverlays(chooser);
        // The picture opens (its show runs to the end, so the loading screen is released), and 0.5 s later the chooser is back.
        Screen loading = device.tap(cell).until(() -> device.screen() instanceof Loading).screen();
        device.until(() -> device.screen() instanceof PlayScreen);
        // The loading screen's background has been removed from its stage.
        assertNull(((Actor) field(loading, "background")).getStage());
        device.wait(1f);
        assertTrue(device.settle() instanceof ChooseMapNew);
        assertEquals("Picture is broken. Try start new game", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishingPaysTheAwardThenCongratulatesAndAHighRatingOpensTheStore() {
        open("Tiny");
        int diamonds = ScreenManager.getInstance().getAllDiamonds();
        skipTutorial();
        stitchAll();
        device.wait(1.5f);
        // Finishing Tiny pays 20 diamonds, both in ScreenManager and in DiamondHelper's stored
        // count.
        assertEquals(diamonds + 20, ScreenManager.getInstance().getAllDiamonds());
        assertEquals(diamonds + 20, DiamondHelper.getDiamonds(device.app));
        assertTrue(Const.prefs.getBoolean("Tiny_unlocked", false));
        GratulationsDialog congratulations = (GratulationsDialog) find(panel.stage.getRoot(), a -> a instanceof GratulationsDialog);
        press(field(congratulations, "okButton"));
        // An unchecked star to the right of x = 460 is pressed; the test counts this as a high
        // rating.
        press(find(panel.stage.getRoot(), image("rate_dialog/star_unchecked.png").and(a -> a.getX() > 460)));
        press(find(panel.stage.getRoot(), text("OK")));
        // The store is opened with a market URI built from the app's package name.
        assertEquals("market://details?id=" + device.app.getPackageName(), shadowOf(device.app).getNextStartedActivity().getDataString());
    }

    void setting(String row) {
        // Opens settings through its hud/button_02b.png button, then waits 1.5 s for the chosen
        // action to run.
        press(find(panel.stage.getRoot(), image("hud/button_02b.png")));
        press(find(panel.getSettingsWindow(), text(row)));
        device.wait(1.5f);
    }

    @Test
    public void settingsClearAllExportTheFinishedPictureAndNoAds() {
        open("Tiny");
        skipTutorial();
        leaveFullView();
        tapCell(0, 0);
        // Here the settings button is found by its HUD position (600, 90).
        press(find(panel.stage.getRoot(), a -> a.getX() == 600 && a.getY() == 90));
        press(find(panel.getSettingsWindow(), text("Clear all")));
        device.wait(0.3f);
        tap(text("Yes"));
        // Clear all has brought cell (0, 0) back and reset progress to 0.
        assertNotNull(layer("stitchLayer").getCell(0, 0));
        assertEquals(0, progress(), 0.01);
        stitchAll();
        // The finish saved it: the next start opens the finished picture.
        device.wait(1.5f);
        stop();
        open("Tiny");
        assertTrue(play.allIsDone());
        setting("Save as JPG");
        // Exactly one .jpg file is written under CrossStitch.
        File[] jpg = new File(device.app.getExternalFilesDir(null), "CrossStitch").listFiles((d, n) -> n.endsWith(".jpg"));
        assertEquals(1, jpg.length);
        // The dialog's positive button starts an activity whose data path is the exported file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        device.frames(1);
        assertEquals(jpg[0].getPath(), shadowOf(device.app).getNextStartedActivity().getData().getPath());
        setting("Set as wallpaper");
        assertTrue(Gdx.files.external(Const.prefs.getString("wallpaperPath")).exists());
        Intent intent;
        do intent = shadowOf(device.app).getNextStartedActivity(); while (!WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER.equals(intent.getAction()));
        setting("Save to gallery");
        // The saved gallery icon's name starts with "Tiny_".
        assertEquals(1, Gdx.files.external("CrossStitch/.galleryIcons").list((d, n) -> n.startsWith("Tiny_")).length);
        // No Ads shows "Wait..." until the purchase is handed to billing.
        setting("No Ads");
        // The "Wait..." progress dialog was created and is no longer showing once billing has the
        // purchase.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void galleryListsSavedPicturesDeletesOneAndReopensAnother() throws Exception {
        File files = RuntimeEnvironment.getApplication().getExternalFilesDir(null), icons = new File(files, "CrossStitch/.galleryIcons");
        icons.mkdirs();
        // Rows are built from the last listed icon up; Tiny, with no saved time, must come after Heart.
        for (int s = 10; icons.list().length == 0 || !icons.list()[0].startsWith("012_Tiny"); s++) {
            for (File icon : icons.listFiles()) icon.delete();
            for (String name : s % 2 == 0 ? new String[]{"Heart", "Tiny"} : new String[]{"Tiny", "Heart"})
                Files.copy(Paths.get("src/main/assets/paintings/" + name + ".png"),
                        new File(icons, (name.equals("Heart") ? "007_Heart_20240102_030405" : "012_Tiny_20240102_0405" + s) + "_icon.png").toPath());
        }
        Files.write(new File(files, "CrossStitch/maps.json").toPath(),
                "{\"map\":[{\"mapName\":\"Heart\",\"time\":\"65\",\"done\":[],\"procentageStatus\":0}]}".getBytes());
        device = Device.start(new Intent(RuntimeEnvironment.getApplication(), AndroidLauncher.class).putExtra("Screen", "Gallery"));
        GalleryScreen galleryScreen = (GalleryScreen) device.settle();
        Group gallery = galleryScreen.stage.getRoot();
        Texture own = ((Skin) field(galleryScreen, "skin")).getAtlas().getTextures().first();
        Texture shared = Assets.assetManager.get("ui/dialog_skin.atlas", TextureAtlas.class).getTextures().first();
        // The timestamp in Heart's icon name is shown as a formatted label.
        assertNotNull(find(gallery, text("2024.01.02 03:04")));
        assertNotNull(find(find(gallery, text("Heart")).getParent(), text("00h 01m 05s")));
        assertNotNull(find(find(gallery, text("Tiny")).getParent(), text("00h 00m 00s")));
        // The last child of Tiny's row, confirmed with YES, deletes its icon and leaves one.
        device.tap(((Group) find(gallery, text("Tiny")).getParent().getParent()).getChildren().peek()).wait(0.3f);
        device.tap(find(gallery, text("YES"))).wait(0.3f);
        assertEquals(1, icons.list().length);
        // The first child of Heart's row, confirmed with YES, opens the picture.
        device.tap(((Group) find(gallery, text("Heart")).getParent().getParent()).getChildren().first()).wait(0.3f);
        device.tap(find(gallery, text("YES"))).wait(0.3f);
        play = (PlayScreen) device.settle();
        assertEquals("Heart", CurrentMap.getInstance().getMapName());
        // The thumbnail number is the "007" prefix of Heart's icon name.
        assertEquals("007", ScreenManager.getInstance().getThumbnailNumber());
        assertFalse(play.allIsDone());
        // Left, the gallery released its stage and its own skins, but not the shared dialog atlas.
        assertEquals(0, galleryScreen.stage.getActors().size);
        assertEquals(0, own.getTextureObjectHandle());
        assertNotEquals(0, shared.getTextureObjectHandle());
    }
}
