package com.jalbeza.app.cross_stitch;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalbeza.app.cross_stitch.helpers.Preferences;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;
import com.jalbeza.app.cross_stitch.screens.Loading;
import com.jalbeza.app.cross_stitch.screens.LoadingScreen;
import device.StandInGL;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Plays the device for a libGDX activity: creates the surface, draws frames and touches the view. */
public class Device {
    /** The catalogue that the splash screen would have stored: the three bundled paintings. */
    public static final String CATALOGUE = "{\"categories\":[\"Love\",\"Flowers\"],\"paintings\":["
            + painting("Tiny", "Love") + "," + painting("Heart", "Love") + "," + painting("Flower3", "Flowers") + "]}";
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class},
            (p, m, a) -> m.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);
    public final AndroidApplication app;
    private final AndroidGraphics graphics;

    public Device(AndroidApplication app) {
        // Robolectric can't read the sounds' media info; every sound gets a default one.
        ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo());
        this.app = app;
        graphics = (AndroidGraphics) app.getGraphics();
        graphics.onSurfaceCreated(GL, null);
        Gdx.gl = Gdx.gl20 = StandInGL.create();
        graphics.onSurfaceChanged(GL, 720, 1280);
        frames(1);
    }

    private static String painting(String name, String category) {
        return "{\"map\":\"paintings/" + name + ".tmx\",\"templateThumbUrl\":\"paintings/" + name + ".png\",\"category\":\""
                + category + "\",\"awardValue\":20}";
    }

    /** Starts AndroidLauncher from the intent (null: none) with the catalogue stored as the splash screen leaves it. */
    public static AndroidLauncher launch(Intent intent) {
        Preferences.putString(RuntimeEnvironment.getApplication(), Preferences.Keys.JSON_LIST_PREFERENCE, CATALOGUE);
        return Robolectric.buildActivity(AndroidLauncher.class, intent).setup().get();
    }

    public static Device start(Intent intent) {
        return new Device(launch(intent));
    }

    /** Runs the Android main looper until done holds (for up to a minute of time), then once more. */
    public static void await(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; )
            ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();
    }

    /** Draws frames until done holds, for up to a minute of time (threads and timers run meanwhile). */
    public Device until(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; )
            frames(1);
        return this;
    }

    /** Draws frames while a loading screen shows (assets load on another thread), then two more; returns the screen. */
    public Screen settle() {
        return until(() -> !(screen() instanceof LoadingScreen || screen() instanceof Loading)).frames(2).screen();
    }

    public Screen screen() {
        return ScreenManager.getInstance().getCurrentScreen();
    }

    /** Draws n frames, running the Android main looper between them. */
    public Device frames(int n) {
        for (int i = 0; i < n; i++) {
            ShadowLooper.idleMainLooper();
            graphics.onDrawFrame(GL);
        }
        return this;
    }

    /** Draws frames for about the given seconds of game time (libGDX timers run on the clock). */
    public Device wait(float seconds) {
        for (long end = System.currentTimeMillis() + (long) (seconds * 1000); System.currentTimeMillis() < end; ) frames(1);
        return frames(1);
    }

    /** Taps at (x, y) in screen pixels, origin top left. */
    public Device tap(float x, float y) {
        return touch(MotionEvent.ACTION_DOWN, x, y).touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Taps the centre of a scene2d actor. */
    public Device tap(Actor actor) {
        Vector2 v = actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return tap(v.x, v.y);
    }

    /** Where the world point (x, y) shows through the camera, in screen pixels, origin top left. */
    public static Vector2 screenOf(Camera camera, float x, float y) {
        Vector3 v = camera.project(new Vector3(x, y, 0));
        return new Vector2(v.x, Gdx.graphics.getHeight() - v.y);
    }

    /** Presses and releases the BACK key. */
    public Device back() {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
            graphics.getView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        return frames(1);
    }

    public Device touch(int action, float x, float y) {
        View v = graphics.getView();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        return frames(1);
    }
}
