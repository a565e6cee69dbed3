package com.jalbeza.app.cross_stitch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.jalbeza.app.cross_stitch.helpers.GalleryUtil;
import com.jalbeza.app.cross_stitch.screen.ScreenManager;
import com.yalantis.ucrop.UCropActivity;
import java.io.FileInputStream;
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
            device.tap(662, 173);
            GalleryUtil gallery = Robolectric.buildActivity(GalleryUtil.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
            // The storage provider's answer for the photo that the user picks.
            Uri photo = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADCIM%2Fphoto.png");
            RoboCursor row = new RoboCursor();
            row.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
            row.setResults(new Object[][]{{"/sdcard/DCIM/photo.png"}});
            shadowOf(gallery.getContentResolver()).setCursor(photo, row);
            shadowOf(gallery.getContentResolver()).registerInputStream(photo, new FileInputStream("src/main/assets/paintings/Heart.png"));
            shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
            Intent crop = shadowOf(gallery).getNextStartedActivity();
            ShadowActivity cropper = shadowOf(Robolectric.buildActivity(UCropActivity.class, crop).setup().get());
            shadowOf(gallery).receiveResult(crop, cropper.getResultCode(), cropper.getResultIntent());
            Device.await(gallery::isFinishing);
            assertTrue(Gdx.files.external("/CrossStitch/.tempNewPaitings/paint.png").exists());
            device.until(() -> ScreenManager.getInstance().getCurrentScreen() instanceof CustomPictureFactory).frames(2);
            assertTrue(ScreenManager.getInstance().getCurrentScreen() instanceof CustomPictureFactory);
            assertEquals(1, Gdx.files.external("/CrossStitch/customMaps").list(".tmx").length);
            // The thumbnail is read from the frame; the map must have been drawn since the frame was cleared.
            boolean[] drawnAtRead = {false, false};
            GL20 gl = Gdx.gl20;
            Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (p, m, a) -> {
                if (m.getName().equals("glClear")) drawnAtRead[0] = false;
                if (m.getName().startsWith("glDraw")) drawnAtRead[0] = true;
                if (m.getName().equals("glReadPixels")) drawnAtRead[1] = drawnAtRead[0];
                return m.invoke(gl, a);
            });
            device.tap(110, 1230).until(() -> ScreenManager.getInstance().getCurrentScreen() instanceof PlayScreen);
            assertTrue(ScreenManager.getInstance().getCurrentScreen() instanceof PlayScreen);
            assertTrue(drawnAtRead[1]);
            String name = Gdx.files.external("/CrossStitch/customMaps").list(".tmx")[0].nameWithoutExtension();
            assertTrue(Gdx.files.external("/CrossStitch/.thumbnails/" + name + ".png").exists());
            assertEquals("/CrossStitch/customMaps/", ScreenManager.getInstance().getMapPath());
            assertEquals(name + ".png", ScreenManager.getInstance().getThumbnailName());
        } finally {
            ScreenManager.getInstance().setCurrentCategory(0);
            EventBus.getDefault().unregister(launcher);
        }
    }
}
