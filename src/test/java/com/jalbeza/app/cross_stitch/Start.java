/*
 * Each activity is built from the intent the one before it started, so extras carry over as they
 * would on a device. The tests clock the main looper forward wherever the app waits on a timer.
 * The show helper prints the visible app views of each activity. At the end, the visible actors on
 * the libGDX stage are counted by class, and the tabs and paintings known to Assets are printed.
 * Only the final screen type is asserted.
 */
package com.jalbeza.app.cross_stitch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalbeza.app.cross_stitch.activities.SplashActivity;
import com.jalbeza.app.cross_stitch.assets.Assets;
import com.jalbeza.app.cross_stitch.data.CategoryItem;
import com.jalbeza.app.cross_stitch.data.DownloadableContentData;
import com.jalbeza.app.cross_stitch.helpers.Preferences;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of a start, as a user makes it: the splash, consent, the menu, Start, and the game
 * with the device stand-in until the picture chooser shows. Prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void fromTheSplashToThePictureChooser() throws Exception {
        // The content server has to be up before the splash starts, so that its fetch of the
        // content list has something to answer.
        ContentServer.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash);
        // This waits until the splash has stored the JSON list in preferences.
        ContentServer.await(() -> Preferences.getString(splash, Preferences.Keys.JSON_LIST_PREFERENCE, null) != null);
        // Three seconds of main-looper clock let any timed posts run, after which the splash is
        // expected to have started the menu.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity menu = next(splash);
        show(menu);
        // The permission is granted before Start is clicked, so the permission is already held
        // when the menu checks it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        menu.findViewById(R.id.buttonStart).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AndroidLauncher game = (AndroidLauncher) next(menu);
        show(game);
        Object screen = new Device(game).settle();
        Map<String, Integer> actors = new TreeMap<>();
        // The cast assumes the game's input processor is its Stage. Any other processor would
        // throw ClassCastException here.
        actors(((Stage) Gdx.input.getInputProcessor()).getRoot(), actors);
        List<String> tabs = new ArrayList<>();
        for (CategoryItem tab : Assets.getCategoriesList()) tabs.add(tab.getName());
        List<String> paintings = new ArrayList<>();
        for (DownloadableContentData painting : Assets.getAllPaintings()) paintings.add(painting.getCategory() + "/" + painting.getMap());
        System.out.println("game screen " + screen.getClass().getSimpleName() + ": tabs " + tabs + "; paintings " + paintings + "; actors shown " + actors);
        assertTrue(screen instanceof ChooseMapNew);
    }

    /** Opens the activity that the given one started last, with its extras. */
    private static Activity next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity returns null when nothing was started, and the next line would
        // then throw NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is loaded by name from the intent's component, and the intent itself is passed
        // in so its extras reach the new activity.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void show(Activity activity) {
        Set<String> views = new TreeSet<>();
        views(activity.getWindow().getDecorView(), views);
        System.out.println("activity " + activity.getClass().getSimpleName() + ": " + views);
    }

    private static void views(View view, Set<String> out) {
        // An invisible view ends the walk, so nothing beneath it is listed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only views with a positive id whose top byte is 0x7f are listed. That top byte marks the
        // app's own resources, so getResourceEntryName resolves against the app's package.
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            // Entries take the form "entryName" or "entryName \"text\"". The TreeSet sorts them
            // and drops duplicates.
            out.add(view.getResources().getResourceEntryName(view.getId()) + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void actors(Actor actor, Map<String, Integer> out) {
        // An invisible actor ends the walk, so none of its children are counted.
        if (!actor.isVisible()) return;
        // merge adds 1 per actor of each class. For example, two Labels and one Image give
        // {Image=1, Label=2}, sorted by the TreeMap.
        out.merge(actor.getClass().getSimpleName(), 1, Integer::sum);
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) actors(child, out);
    }
}
