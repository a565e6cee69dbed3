package com.jalbeza.app.cross_stitch;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Shared by the game classes that implement it.
 */
public interface Const {
    /**
     * Gdx.app.getPreferences("cross-prefs"): the SharedPreferences file that the Android side
     * opens under the same name (helpers.Preferences), so both read and write the same keys. It
     * is taken from the libGDX app running when it is used, so it may be set up before one runs
     * and follows a new one.
     */
    Preferences prefs = (Preferences) Proxy.newProxyInstance(Const.class.getClassLoader(), new Class[]{Preferences.class},
            new InvocationHandler() {
                private Application app;
                private Preferences preferences;

                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (app != Gdx.app) {
                        app = Gdx.app;
                        preferences = app.getPreferences("cross-prefs");
                    }
                    try {
                        return method.invoke(preferences, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
            });
    /**
     * Dims the screen behind a modal dialog.
     */
    Color dialogBackgroundColor = new Color(0f, 0f, 0f, 0.7f);
}
