/*
 * Checks that the live wallpaper engine draws the PNG whose path is stored in preferences. The
 * test writes a 36x64 image under the service's external files directory and stores its relative
 * path under "wallpaperPath". It then creates an engine, makes it visible so it draws, and reads
 * Robolectric's text record of the canvas to see which bitmap was drawn.
 */
package com.jalbeza.app.cross_stitch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import com.jalbeza.app.cross_stitch.helpers.Preferences;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PainterWallpaperServiceTest {
    @Test
    public void engineDrawsThePictureSavedAtTheWallpaperPath() throws Exception {
        PainterWallpaperService service = Robolectric.setupService(PainterWallpaperService.class);
        String path = "/CrossStitch/wallpaper/wallpaper_20240101_120000.png";
        // The stored path is relative, so the file is created at that same path inside the
        // external files root.
        File png = new File(service.getExternalFilesDir(""), path);
        png.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(36, 64, BufferedImage.TYPE_INT_RGB), "png", png);
        Preferences.putString(service, "wallpaperPath", path);

        WallpaperService.Engine engine = service.onCreateEngine();
        // The system attaches the engine to a window before it may draw.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        // Becoming visible is what prompts the engine to draw in this test.
        engine.onVisibilityChanged(true);

        Canvas canvas = engine.getSurfaceHolder().lockCanvas();
        // The shadow canvas records each draw call as text. The assertion passes only if a bitmap
        // decoded from this exact absolute file was drawn; if it fails, its message shows
        // everything that was drawn.
        String drawn = shadowOf(canvas).getDescription();
        assertTrue(drawn, drawn.contains("Bitmap for file:" + png.getAbsolutePath()));
    }
}
