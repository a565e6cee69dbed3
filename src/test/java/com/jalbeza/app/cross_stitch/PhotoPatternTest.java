/*
 * Runs the custom-photo path end to end. A tap on the chooser's Custom tab starts the gallery
 * picker activity, and the test answers it with a document URI backed by an in-memory PNG. It
 * feeds the uCrop activity's result back and waits for the picker to finish. It then checks the
 * reduced image written to temporary storage and the one .tmx map created, and that starting play
 * saves a thumbnail read from a frame with the map drawn on it. ScreenManager's category and the
 * launcher's EventBus registration are shared static state, so the finally block restores them.
 */
package com.jalbeza.app.cross_stitch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.OpenableColumns;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.jalbeza.app.cross_stitch.helpers.GalleryUtil;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;
import com.yalantis.ucrop.UCropActivity;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.Collections;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoPatternTest {

    @Test
    public void aPickedPhotoBecomesAPatternThatIsSavedAndPlayed() throws Exception {
        ScreenManager.getInstance().setCurrentCategory(2); // the chooser reopens on its last tab, Custom
        AndroidLauncher launcher = Device.launch(null);
        Device device = new Device(launcher);
        try {
            assertTrue(device.settle() instanceof ChooseMapNew);
            // This tap must start GalleryUtil; the next line builds it from the launcher's next
            // started activity.
            device.tap(662, 173);
            GalleryUtil gallery = Robolectric.buildActivity(GalleryUtil.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
            // The storage provider's answer for the photo that the user picks: a document provider has no file path column.
            Uri photo = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADCIM%2Fphoto.png");
            RoboCursor row = new RoboCursor();
            row.setColumnNames(Collections.singletonList(OpenableColumns.DISPLAY_NAME));
            row.setResults(new Object[][]{{"photo.png"}});
            // Both the display-name query and the byte stream for the URI are stubbed, so the
            // picker reads the photo without any real file.
            shadowOf(gallery.getContentResolver()).setCursor(photo, row);
            shadowOf(gallery.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(photo()));
            // Answers the picker's own pick request as if the user chose the URI. The picker then
            // starts the cropper, which the next line captures.
            shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
            Intent crop = shadowOf(gallery).getNextStartedActivity();
            // UCropActivity runs for real on the crop intent, and its result code and intent are
            // handed back to the picker unchanged.
            ShadowActivity cropper = shadowOf(Robolectric.buildActivity(UCropActivity.class, crop).setup().get());
            shadowOf(gallery).receiveResult(crop, cropper.getResultCode(), cropper.getResultIntent());
            // The pattern file is checked only after the picker has finished handling the crop
            // result.
            Device.await(gallery::isFinishing);
            assertTrue(Gdx.files.external("/CrossStitch/.tempNewPaitings/paint.png").exists());
            // 64 dark colours merge only at the colour step 53, where white must stay white.
            assertEquals(Color.WHITE, BitmapFactory.decodeFile(Gdx.files.external("/CrossStitch/.tempNewPaitings/paint.png").file().getPath()).getPixel(45, 20));
            // Waits until the map factory screen is current, then two more frames.
            device.until(() -> ScreenManager.getInstance().getCurrentScreen() instanceof CustomPictureFactory).frames(2);
            assertTrue(ScreenManager.getInstance().getCurrentScreen() instanceof CustomPictureFactory);
            assertEquals(1, Gdx.files.external("/CrossStitch/customMaps").list(".tmx").length);
            // The thumbnail is read from the frame; the map must have been drawn since the frame was cleared.
            boolean[] drawnAtRead = {false, false};
            GL20 gl = Gdx.gl20;
            // Every GL call passes through this proxy to the real GL20. Element 0 tracks whether a
            // draw call has happened since the last glClear, and element 1 copies that flag at
            // each glReadPixels. A read from a freshly cleared frame therefore leaves element 1
            // false.
            Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (p, m, a) -> {
                if (m.getName().equals("glClear")) drawnAtRead[0] = false;
                if (m.getName().startsWith("glDraw")) drawnAtRead[0] = true;
                if (m.getName().equals("glReadPixels")) drawnAtRead[1] = drawnAtRead[0];
                return m.invoke(gl, a);
            });
            // This tap starts play, and the thumbnail is captured on the way there.
            device.tap(110, 1230).until(() -> ScreenManager.getInstance().getCurrentScreen() instanceof PlayScreen);
            assertTrue(ScreenManager.getInstance().getCurrentScreen() instanceof PlayScreen);
            assertTrue(drawnAtRead[1]);
            // The .tmx file's name without extension is also the name of its thumbnail under
            // .thumbnails.
            String name = Gdx.files.external("/CrossStitch/customMaps").list(".tmx")[0].nameWithoutExtension();
            assertTrue(Gdx.files.external("/CrossStitch/.thumbnails/" + name + ".png").exists());
            assertEquals("/CrossStitch/customMaps/", ScreenManager.getInstance().getMapPath());
            assertEquals(name + ".png", ScreenManager.getInstance().getThumbnailName());
        } finally {
            // Resets the static category so later tests start on the first tab. Unregistering
            // keeps this test's launcher from receiving later events.
            ScreenManager.getInstance().setCurrentCategory(0);
            EventBus.getDefault().unregister(launcher);
        }
    }

    /** A 90x160 photo: white on top, below it 64 colours whose channels are 20, 25, 77 or 125. */
    private static byte[] photo() {
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        int[] levels = {20, 25, 77, 125};
        for (int x = 0; x < 90; x++)
            for (int y = 0; y < 160; y++) {
                // i is the colour index: -1 above row 40, otherwise 8 per 15-row band plus one per
                // 11-pixel column, capped at 7. Rows 40..159 make 8 bands, so i runs from 0 to 63
                // and i / 16 stays within the four levels. For example, x = 30, y = 70 gives 2 * 8
                // + 2 = 18, so the channels are levels[1] = 25, levels[0] = 20 and levels[2] = 77.
                int i = y < 40 ? -1 : (y - 40) / 15 * 8 + Math.min(x / 11, 7);
                bitmap.setPixel(x, y, i < 0 ? Color.WHITE : Color.rgb(levels[i / 16], levels[i / 4 % 4], levels[i % 4]));
            }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality argument, so every pixel survives exactly.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
