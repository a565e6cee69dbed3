/*
 * Lists the app's screens, and each constant builds a fresh libGDX screen from an untyped argument
 * array. The caller must pass the count and types that the chosen constant reads: two Booleans for
 * the game, one String for subscription, and the whole array for loading, while the other
 * constants ignore it. Every call creates a new instance, and nothing is cached here.
 */
package com.jalbeza.app.cross_stitch.screen;

import com.jalbeza.app.cross_stitch.CategoryScreen;
import com.jalbeza.app.cross_stitch.ChooseMapNew;
import com.jalbeza.app.cross_stitch.CustomPictureFactory;
import com.jalbeza.app.cross_stitch.PlayScreen;
import com.jalbeza.app.cross_stitch.screens.GalleryScreen;
import com.jalbeza.app.cross_stitch.screens.Loading;
import com.jalbeza.app.cross_stitch.screens.SubscriptionScreen;

public enum Screen {
    CROSS_STITCH_GAME {
        @Override
        protected com.badlogic.gdx.Screen getScreenInstance(Object... data) {
            // Fewer than two arguments throws ArrayIndexOutOfBoundsException, and a non-Boolean
            // throws ClassCastException. A null element passes the cast but fails if unboxed to
            // boolean.
            return new PlayScreen((Boolean) data[0], (Boolean) data[1] );
        }
    },
    CROSS_STITCH_MAP {
        @Override
        protected com.badlogic.gdx.Screen getScreenInstance(Object... data) {
            return new ChooseMapNew();
        }
    },
    CROSS_STITCH_CUSTOM_MAP {
        @Override
        protected com.badlogic.gdx.Screen getScreenInstance(Object... data) {
            return new CustomPictureFactory();
        }
    },
    CROSS_STITCH_GALLERY {
        @Override
        protected com.badlogic.gdx.Screen getScreenInstance(Object... data) {
            return new GalleryScreen();
        }
    },
    CROSS_STITCH_CATEGORY {
        @Override
        protected com.badlogic.gdx.Screen getScreenInstance(Object... data) {
            return new CategoryScreen();
        }
    },
    CROSS_STITCH_LOADING {
        @Override
        protected com.badlogic.gdx.Screen getScreenInstance(Object... data) {
            // Forwards the varargs array unchanged, so Loading decides how to read it, including
            // an empty array.
            return new Loading(data);
        }
    },
    CROSS_STITCH_SUBSCRIPTION {
        @Override
        protected com.badlogic.gdx.Screen getScreenInstance(Object... data) {
            return new SubscriptionScreen((String) data[0]);
        }
    };

    /**
     * Protected, so only this package and the constant bodies can call it, which leads outside
     * callers through ScreenManager.
     */
    protected abstract com.badlogic.gdx.Screen getScreenInstance(Object... data);
}
