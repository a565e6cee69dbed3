package com.jalbeza.app.cross_stitch;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import device.StandInGL;
import java.lang.reflect.Proxy;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.shadows.ShadowLooper;

/** Plays the device for a libGDX activity: creates the surface, draws frames and touches the view. */
public class Device {
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[]{GL10.class},
            (p, m, a) -> m.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);
    private final AndroidGraphics graphics;

    public Device(AndroidApplication app) {
        graphics = (AndroidGraphics) app.getGraphics();
        graphics.onSurfaceCreated(GL, null);
        Gdx.gl = Gdx.gl20 = StandInGL.create();
        graphics.onSurfaceChanged(GL, 720, 1280);
        frames(1);
    }

    /** Draws n frames, running the Android main looper between them. */
    public Device frames(int n) {
        for (int i = 0; i < n; i++) {
            ShadowLooper.idleMainLooper();
            graphics.onDrawFrame(GL);
        }
        return this;
    }

    /** Taps at (x, y) in screen pixels, origin top left. */
    public Device tap(float x, float y) {
        return touch(MotionEvent.ACTION_DOWN, x, y).touch(MotionEvent.ACTION_UP, x, y);
    }

    public Device touch(int action, float x, float y) {
        View v = graphics.getView();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        return frames(1);
    }
}
