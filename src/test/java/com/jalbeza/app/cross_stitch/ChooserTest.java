/*
 * Drives the picture chooser end to end on a Robolectric activity: recovering an autosave at boot,
 * tabs and paging, starting, downloading and unlocking pictures, the diamond shop, free-diamond
 * tasks and the daily reward. start stores a four-painting catalogue whose Star entry lives on the
 * local ContentServer, then launches, optionally marks today's reward and offer as seen, and draws
 * frames until the chooser shows. Private fields come through PlayTest.field, and actors are found
 * by walking the scene graph. @After takes the activity off the EventBus and disposes the shared
 * ScreenManager.
 */
package com.jalbeza.app.cross_stitch;

import static org.junit.Assert.*;
import static com.jalbeza.app.cross_stitch.PlayTest.field;
import static org.robolectric.Shadows.shadowOf;


import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.jalbeza.app.cross_stitch.actors.ActorButton;
import com.jalbeza.app.cross_stitch.actors.CustomDialog;
import com.jalbeza.app.cross_stitch.actors.DiamondsActor;
import com.jalbeza.app.cross_stitch.actors.WindowDailyRewards;
import com.jalbeza.app.cross_stitch.data.CurrentMap;
import com.jalbeza.app.cross_stitch.data.CustomTemplateButton;
import com.jalbeza.app.cross_stitch.helpers.DiamondHelper;
import com.jalbeza.app.cross_stitch.helpers.Preferences;
import com.jalbeza.app.cross_stitch.screen.Screen;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;
import com.jalbeza.app.cross_stitch.screens.SubscriptionScreen;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChooserTest {
    private AndroidLauncher launcher;
    private Device device;
    /**
     * Replaced by reopen, since showing the chooser again can give a new screen object.
     */
    private ChooseMapNew chooser;

    /** Love: Tiny, free, and Star, on the content server only; Animals: Heart, new, for 100 diamonds and Flower3 for 500. */
    private static String catalogue(String server) {
        // Only Love and Animals are listed; the Custom tab makes the three tabs counted later.
        // Star's folder is prefixed with the server URL, so it alone must be downloaded.
        return "{\"categories\":[\"Love\",\"Animals\"],\"paintings\":[" + painting("paintings/", "Tiny", "Love", 0, false) + ","
                + painting(server + "paintings/", "Star", "Love", 0, false) + "," + painting("paintings/", "Heart", "Animals", 100, true) + ","
                + painting("paintings/", "Flower3", "Animals", 500, false) + "]}";
    }

    private static String painting(String folder, String name, String category, int price, boolean isNew) {
        // Map, tileset and thumbnail share a folder and a name, and every painting awards 20.
        return "{\"map\":\"" + folder + name + ".tmx\",\"tileset\":\"" + folder + name + ".png\",\"templateThumbUrl\":\"" + folder + name
                + ".png\",\"category\":\"" + category + "\",\"awardValue\":20,\"unlockValue\":" + price + ",\"isNewTemplate\":" + isNew + "}";
    }

    @After
    public void stop() {
        if (launcher != null) EventBus.getDefault().unregister(launcher);
        // The ScreenManager singleton is disposed after each test, along with the bus
        // registration.
        ScreenManager.getInstance().dispose();
    }

    /** Starts the game on the chooser with this class's catalogue; with seen, today's reward and offer were shown already. */
    private ChooseMapNew start(boolean seen) throws IOException {
        // launch stores Device's default catalogue; the one stored next replaces it before settle
        // draws the frames that reach the chooser.
        device = new Device(launcher = Device.launch(null));
        Preferences.putString(launcher, Preferences.Keys.JSON_LIST_PREFERENCE, catalogue(ContentServer.start()));
        // These three keys mark today's daily reward as given and the temporary offer as shown, so
        // neither window covers the chooser.
        if (seen) Const.prefs.putBoolean("daily_reward_added", true).putLong("last_daily_reward_time", System.currentTimeMillis())
                .putBoolean("dont_show_temporary", true).flush();
        chooser = (ChooseMapNew) device.settle();
        // A second of frames lets the chooser's windows fade in before any tap.
        device.wait(1f);
        return chooser;
    }

    /** Shows the chooser again, as on return from another screen, and lets its windows fade in. */
    private void reopen() {
        ScreenManager.getInstance().show(Screen.CROSS_STITCH_MAP);
        // One frame carries out the switch; then the current screen is read again.
        chooser = (ChooseMapNew) device.frames(1).screen();
        device.wait(1f);
    }

    /** Lets a timed screen switch start, then draws frames until a screen other than a loading one shows. */
    private com.badlogic.gdx.Screen settle() {
        // Half a second lets a delayed switch begin; otherwise settle could return at once, before
        // any loading screen appeared.
        return device.wait(0.5f).settle();
    }

    private <T> T get(String name) {
        // Reads a private chooser field by reflection, typed by what the caller assigns it to.
        return field(chooser, name);
    }

    private Actor tab(int index) {
        // Index 0 is Love, 1 Animals and 2 Custom.
        return ((List<Actor>) get("topPanelItems")).get(index);
    }

    /** Taps an actor, then lets its press animation and action run. */
    private void tap(Actor actor) {
        device.tap(actor).wait(0.4f);
    }

    /** The picture buttons of a tab, in order. */
    private List<CustomTemplateButton> pictures(int tab) {
        // Each tab has its own scroll pane; the buttons come depth first, in child order.
        return all(((List<ScrollPane>) get("scrollPanes")).get(tab), CustomTemplateButton.class);
    }

    /**
     * Depth first, each actor before its children and including the actor passed in; index-based
     * lookups rely on this order.
     */
    private static <T extends Actor> List<T> all(Actor actor, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(actor)) found.add(type.cast(actor));
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) found.addAll(all(child, type));
        return found;
    }

    /** The tables inside a window that take taps themselves, buttons aside. */
    private List<Table> buttons(Group window) {
        List<Table> buttons = all(window, Table.class);
        // Drops the window itself, buttons and tables without listeners, leaving the tappable
        // tables in tree order.
        buttons.removeIf(t -> t == window || t instanceof Button || t.getListeners().isEmpty());
        return buttons;
    }

    private List<String> texts(Actor actor) {
        List<String> texts = new ArrayList<>();
        // Hidden and empty labels are skipped, so only text on show counts.
        for (Label label : all(actor, Label.class)) if (label.isVisible() && label.getText().length() > 0) texts.add(label.getText().toString());
        return texts;
    }

    private int balance() {
        // The balance starts at 300 in these tests: the purchase test finds 300 after an unpaid
        // pack, and a reward of 20 gives 320.
        return DiamondHelper.getDiamonds(launcher);
    }

    @Test
    public void bootRecoversTheAutosaveAndATapContinuesIt() throws Exception {
        // Tiny was played (its images copied beside the saves), autosaved on pause into .temp, and the app was killed.
        File root = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "CrossStitch");
        new File(root, ".temp").mkdirs();
        String saved = "{\"map\":[{\"mapName\":\"Tiny\",\"procentageStatus\":40,\"done\":[1],\"positions\":[],\"time\":\"5.0\"}]}";
        Files.write(new File(root, ".temp/maps.json").toPath(), saved.getBytes());
        Files.copy(Paths.get("src/main/assets/paintings/Tiny.tmx"), new File(root, ".temp/Tiny.tmx").toPath());
        for (String image : new String[]{"Tiny.png", "litery_48.png", "mistake.png"})
            Files.copy(Paths.get("src/main/assets/paintings", image), new File(root, image).toPath());
        start(true);
        // Boot copies the .temp autosave over maps.json byte for byte and moves its Tiny.tmx into
        // the root.
        assertEquals(saved, new String(Files.readAllBytes(new File(root, "maps.json").toPath())));
        assertTrue(new File(root, "Tiny.tmx").exists());
        // Boot also unpacks the bundled paintings and letter images into .paintings.
        for (String bundled : new String[]{"Tiny.tmx", "Heart.png", "Flower3.tmx", "litery_48.png", "litery_48_new.png", "mistake.png"})
            assertTrue(bundled, new File(root, ".paintings/" + bundled).exists());
        // The first Love picture shows 40, the save's procentageStatus.
        assertEquals("40", field(pictures(0).get(0), "progress"));
        tap(pictures(0).get(0));
        assertTrue(settle() instanceof PlayScreen);
        // Continuing restores the saved done list instead of starting empty.
        assertEquals(Arrays.asList(1), CurrentMap.getInstance().getDone());
        assertEquals("Tiny", Const.prefs.getString("map_name"));
    }

    @Test
    public void chooserShowsTheCatalogueKeepsTheTabAndClosesOverlaysOnBack() throws IOException {
        start(true);
        assertEquals(3, ((List<?>) get("topPanelItems")).size());
        assertEquals(2, pictures(0).size());
        List<CustomTemplateButton> animals = pictures(1);
        assertEquals(2, animals.size());
        // Both Animals pictures sit on one row: their containers share a Y.
        assertEquals(animals.get(0).getParent().getY(), animals.get(1).getParent().getY(), 0);
        // Heart, the new picture, has showLabel set and Flower3 not; both have showLockLabel,
        // since both cost diamonds.
        assertEquals(Arrays.asList(true, true, false, true), Arrays.asList(field(animals.get(0), "showLabel"), field(animals.get(0), "showLockLabel"),
                field(animals.get(1), "showLabel"), field(animals.get(1), "showLockLabel")));
        Actor add = get("addActor");
        tap(tab(2));
        // The + is on stage only while Custom is the open tab.
        assertNotNull("the Custom tab has its +", add.getStage());
        tap(add);
        // The + starts the GalleryUtil activity.
        assertEquals("com.jalbeza.app.cross_stitch.helpers.GalleryUtil", shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        tap(tab(1));
        assertNull(add.getStage());
        CustomTemplateButton discarded = pictures(0).get(0);
        reopen();
        // Reopening builds new picture buttons; the old ones must leave the bus, or they would
        // keep getting events.
        assertFalse("a discarded picture leaves the bus", EventBus.getDefault().isRegistered(discarded));
        assertTrue(EventBus.getDefault().isRegistered(pictures(0).get(0)));
        // The paged pane scrolled one page of 720 pixels, the surface width Device sets: 720 / 720
        // = page 1, the Animals tab chosen before reopening.
        assertEquals(720, ((ScrollPane) get("paintingsPagedScrollPane")).getScrollX(), 0);
        assertTrue(field(tab(1), "isActive"));

        tap(get("diamondsActor"));
        Actor shop = get("diamondsPurchaseActor");
        assertTrue(shop.isVisible());
        // The first BACK closes only the shop; the activity keeps running.
        device.back();
        assertFalse(shop.isVisible());
        assertFalse(launcher.isFinishing());
        device.back();
        // With nothing open, BACK finishes the activity once a frame has passed.
        device.frames(1);
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void tapOnAPictureNotStartedStartsItNew() throws Exception {
        start(true);
        // Kept to check, after leaving, that the chooser's batch was released.
        Mesh batch = field(get("spriteBatch"), "mesh");
        tap(pictures(0).get(0));
        assertTrue(settle() instanceof PlayScreen);
        assertEquals("Tiny", Const.prefs.getString("map_name"));
        assertTrue(CurrentMap.getInstance().getDone().isEmpty());
        // Leaving the chooser releases the batch that it made for its stage.
        Field meshes = Mesh.class.getDeclaredField("meshes");
        meshes.setAccessible(true);
        assertFalse(((Map<Application, Array<Mesh>>) meshes.get(null)).get(Gdx.app).contains(batch, true));
    }

    @Test
    public void tapOnAPictureNotDownloadedDownloadsItThenStartsIt() throws IOException {
        start(true);
        tap(pictures(0).get(1));
        // The download runs on other threads, so frames are drawn until the play screen shows, and
        // the files land in .paintings.
        device.until(() -> ScreenManager.getInstance().getCurrentScreen() instanceof PlayScreen);
        assertTrue(Gdx.files.external("/CrossStitch/.paintings/Star.tmx").exists());
        assertTrue(Gdx.files.external("/CrossStitch/.paintings/Star.png").exists());
        assertEquals("Star", Const.prefs.getString("map_name"));
    }

    @Test
    public void lockedPictureUnlocksWithDiamondsOrOpensTheShopWhenTooFew() throws IOException {
        start(true);
        Actor shop = get("diamondsPurchaseActor"), unlock = get("unlockPictureActor");
        tap(tab(1));
        // Flower3 costs 500 against a balance of 300, so the shop opens instead of the unlock
        // window.
        tap(pictures(1).get(1));
        assertTrue(shop.isVisible());
        assertFalse(unlock.isVisible());
        device.back();
        // Heart costs 100, which the balance covers, so the unlock window opens.
        tap(pictures(1).get(0));
        assertTrue(unlock.isVisible());
        tap(all(unlock, DiamondsActor.class).get(0));
        // 300 − 100 = 200 left, and the unlock is stored under the name plus _unlocked.
        assertEquals(200, balance());
        assertTrue(Const.prefs.getBoolean("Heart_unlocked"));
        assertTrue(settle() instanceof PlayScreen);
        assertEquals("Heart", Const.prefs.getString("map_name"));
    }

    @Test
    public void shopSellsPacksWithTheOfferUnpaidAndLeadsToTheSubscriptions() throws IOException {
        start(true);
        Actor shop = get("diamondsPurchaseActor");
        tap(get("diamondsActor"));
        List<String> texts = texts(shop);
        // The four packs' diamond counts show in the shop.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("390", "780", "1170", "4290")));
        // The offer's countdown shows just under 48 hours, as hours, minutes and seconds.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("47:59:\\d\\d")));
        for (Label pack : all(shop, Label.class)) if (pack.getText().toString().equals("390")) tap(pack.getParent());
        // The purchase request goes through the main looper to the host, which then holds the
        // shop's diamond actor.
        ShadowLooper.idleMainLooper();
        assertNotNull("the host was asked", field(launcher, "diamondsActor"));
        // The pack pays nothing here, so the balance stays at 300.
        assertEquals(300, balance());
        // The shop's second ActorButton leads to the subscription screen.
        tap(all(shop, ActorButton.class).get(1));
        SubscriptionScreen offer = (SubscriptionScreen) settle();
        List<ActorButton> buttons = all(((Stage) field(offer, "stage")).getRoot(), ActorButton.class);
        // The fourth button opens the Play Store page for managing subscriptions.
        tap(buttons.get(3));
        assertEquals("https://play.google.com/store/account/subscriptions", shadowOf(launcher).getNextStartedActivity().getDataString());
        // The first three buttons are tapped and the screen resumed, yet no subscription results.
        for (int i = 0; i < 3; i++) tap(buttons.get(i));
        ShadowLooper.idleMainLooper();
        offer.resume();
        assertFalse(launcher.isSubscription());
        device.back();
        assertTrue(settle() instanceof ChooseMapNew);
    }

    @Test
    public void freeDiamondsForUpToFiveAdsADayAndForPaintingTheFirstUnfinishedAnimal() throws IOException {
        start(true);
        // Progress for Tiny, Flower3 and Heart, which the second free task reads when choosing a
        // picture.
        Gdx.files.external("/CrossStitch/maps.json").writeString("{\"map\":[{\"mapName\":\"Tiny\",\"procentageStatus\":10,\"done\":[],\"time\":\"0\"},"
                + "{\"mapName\":\"Flower3\",\"procentageStatus\":30,\"done\":[],\"time\":\"0\"},{\"mapName\":\"Heart\",\"procentageStatus\":50,\"done\":[],\"time\":\"0\"}]}", false);
        // Four ads watched today leaves room for one more before the daily limit of five.
        Const.prefs.putInteger("adrewards_daily_counter", 4).flush();
        Stage stage = get("stage");
        Group shop = get("diamondsPurchaseActor"), free = get("freeDiamondsActor");
        tap(get("diamondsActor"));
        // The fifth tappable table in the shop opens the free-diamonds window.
        tap(buttons(shop).get(4));
        assertTrue(free.isVisible());
        List<Table> tasks = buttons(free);
        int dialogs = all(stage.getRoot(), CustomDialog.class).size();
        // A second tap while the button blinks opens no second offer.
        device.tap(tasks.get(0));
        tap(tasks.get(0));
        assertEquals(dialogs + 1, all(stage.getRoot(), CustomDialog.class).size());
        // Confirming the ad and drawing two frames credits 40: 300 + 40 = 340.
        tap(all(stage.getRoot(), TextButton.class).get(0));
        device.frames(2);
        assertEquals(340, balance());
        // The fifth ad is used, so this tap only shows the limit message and credits nothing.
        tap(tasks.get(0));
        assertTrue(texts(stage.getRoot()).contains("You have reached your daily limit"));
        assertEquals(340, balance());
        // The limit toast must be released after it shows.
        PlayTest.assertToastReleased(device, PlayTest.find(stage.getRoot(), PlayTest.text("You have reached your daily limit")));
        // The second task opens Flower3, not Heart, although both Animals pictures are in
        // progress.
        tap(tasks.get(1));
        assertTrue(settle() instanceof PlayScreen);
        assertEquals("Flower3", Const.prefs.getString("map_name"));
        // The play screen carries an award of 60.
        assertEquals(60, ScreenManager.getInstance().getAward());
    }

    @Test
    public void dailyRewardFollowsTheStreakDoublesForAnAdAndLeadsToTheSubscriptionOffer() throws IOException {
        // Not marking the reward as seen lets the daily reward window open at start.
        start(false);
        WindowDailyRewards reward = get("windowDailyRewards");
        assertTrue(reward.isVisible());
        // Day one of a streak pays 20.
        assertEquals(20, (int) field(reward, "dailyRewardQuantity"));
        // A second tap on OK while it blinks credits nothing more.
        device.tap(all(reward, ImageButton.class).get(1));
        tap(all(reward, ImageButton.class).get(1));
        // One credit despite two taps: 300 + 20 = 320.
        assertEquals(320, balance());
        // The subscription offer follows the reward.
        Group offer = get("subscriptionStartWindow");
        assertNotNull(offer.getStage());
        // Its first tappable table opens the Play Store subscriptions page.
        tap(buttons(offer).get(0));
        assertEquals("https://play.google.com/store/account/subscriptions", shadowOf(launcher).getNextStartedActivity().getDataString());
        List<ActorButton> exitAndSubscribe = all(offer, ActorButton.class);
        // The second ActorButton and then the first are tapped; the window is off the stage after
        // that.
        tap(exitAndSubscribe.get(1));
        tap(exitAndSubscribe.get(0));
        assertNull(offer.getStage());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // A reward yesterday on day 6 continues the streak.
        Const.prefs.putLong("last_daily_reward_time", yesterday.getTimeInMillis()).putInteger("last_day", 6).flush();
        reopen();
        reward = get("windowDailyRewards");
        // The next day pays 300.
        assertEquals(300, (int) field(reward, "dailyRewardQuantity"));
        // The third ImageButton doubles the reward after an ad: 320 + 2 × 300 = 920.
        tap(all(reward, ImageButton.class).get(2));
        device.frames(2);
        assertEquals(920, balance());

        // A gap breaks the streak, also when the last reward fell on the last day of a year.
        Calendar lastYearsEnd = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR) - 2, Calendar.DECEMBER, 31, 12, 0);
        // The last reward falls on 31 December two years back, on day 3 of a streak.
        Const.prefs.putLong("last_daily_reward_time", lastYearsEnd.getTimeInMillis()).putInteger("last_day", 3).flush();
        reopen();
        reward = get("windowDailyRewards");
        // The streak restarts at 20.
        assertEquals(20, (int) field(reward, "dailyRewardQuantity"));
        device.back();
        // BACK closes the window and still credits the plain 20: 920 + 20 = 940.
        assertEquals(940, balance());
    }
}
