/*
 * Runs a live wallpaper that shows one image from the app's external files directory, stretched
 * over the whole surface. The engine reads the file path from the "wallpaperPath" preference.
 * While the wallpaper is visible, draw decodes that file, paints it and posts itself on a Handler
 * to run again, giving a loop of roughly 50 ms. Visibility and surface callbacks start or stop
 * that loop, and a change in surface size rebuilds the destination rectangle before redrawing.
 */
package com.jalbeza.app.cross_stitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.jalbeza.app.cross_stitch.helpers.Preferences;

import java.io.File;

public class PainterWallpaperService extends WallpaperService implements
        Const {

    /**
     * The service holds this Paint, and each engine constructor replaces it with a fresh one.
     */
    Paint paint = new Paint();

    public Engine onCreateEngine() {
        return new WallpaperPainterEngine();
    }

    private class WallpaperPainterEngine extends Engine implements
            Const {

        private final Handler mHandler = new Handler();

        /**
         * draw posts this runnable to schedule the next frame; removing it from mHandler stops the
         * loop.
         */
        private final Runnable mIteration = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };

        private boolean mVisible;


        private int screenWidth, screenHeight;
        private Rect dst;
        /**
         * These initialisers decode the image once when the engine is created; draw rereads the
         * preference and decodes the file again on every frame, so a changed path shows on the
         * next frame.
         */
        private String wallpaperPath = Preferences.getString(getApplicationContext(), "wallpaperPath", "");

        File sd = getApplicationContext().getExternalFilesDir("");
        File image = new File(sd + "/" + wallpaperPath);
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), bmOptions);
        long lastTime = System.currentTimeMillis();

        private WallpaperPainterEngine() {
            super();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;

            paint = new Paint();
            dst = new Rect(0, 0, screenWidth, screenHeight);
            setOffsetNotificationsEnabled(true);
        }
        

        private void draw() {
            if (mVisible) {
                wallpaperPath = Preferences.getString(getApplicationContext(), "wallpaperPath", "");

                File sd = getApplicationContext().getExternalFilesDir("");
                File file = new File(sd + "/" + wallpaperPath);
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);

                SurfaceHolder holder = getSurfaceHolder();
                Canvas c = null;
                try {
                    c = holder.lockCanvas();
                    // lockCanvas can return null, for instance when the surface is not ready, so
                    // drawing and unlocking only happen on a real canvas.
                    if (c != null) {
                        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        if (bitmap != null) {
                            // A null source rect draws the whole bitmap scaled into dst,
                            // stretching it to the surface size; if decoding failed, for example
                            // because the file is missing, the screen is filled black instead.
                            c.drawBitmap(bitmap, null, dst, paint);
                        }else{
                            c.drawColor(Color.BLACK);
                        }
                    }
                } finally {
                    if (c != null) {
                        holder.unlockCanvasAndPost(c);
                    }
                }

                long curTime = System.currentTimeMillis();
                // elapsed is the time between the ends of two draws; if that was 30 ms, the next
                // frame is posted 20 ms later.
                long elapsed = curTime - lastTime;
                lastTime = curTime;
                long frameInterval = 50;
                if (mVisible) {
                    mHandler.postDelayed(mIteration, frameInterval - elapsed);
                }
            }
        }

        @Override
        public void onDestroy() {
            mHandler.removeCallbacks(mIteration);
            // The bitmap is recycled only when the engine is no longer visible.
            if(bitmap!=null && !mVisible){
                bitmap.recycle();
            }
            super.onDestroy();

        }




        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height) {
            screenWidth = width;
            screenHeight = height;
            // dst follows the new surface size so the image keeps filling the surface.
            dst = new Rect(0, 0, screenWidth, screenHeight);
            draw();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing mVisible and removing the pending runnable keep draw from rescheduling
            // itself on a destroyed surface.
            mVisible = false;
            mHandler.removeCallbacks(mIteration);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
            if (visible) {
                draw();
            } else {
                mHandler.removeCallbacks(mIteration);
            }
        }
    }
}
