package com.jalbeza.app.cross_stitch;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import com.jalbeza.app.cross_stitch.helpers.DiamondHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiamondsTest {
    @Test
    public void newPlayerStartsWith300AndTheBalanceIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(300, DiamondHelper.getDiamonds(context));
        DiamondHelper.setDiamonds(context, 260);
        assertEquals(260, DiamondHelper.getDiamonds(context));
    }
}
