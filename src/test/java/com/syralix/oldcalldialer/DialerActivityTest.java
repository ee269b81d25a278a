package com.syralix.oldcalldialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DialerActivityTest {

    private ActivityController<DialerActivity> controller;
    private DialerActivity activity;
    private ImageView dial;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(DialerActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        dial = activity.findViewById(R.id.imgdialler);
    }

    @Test
    public void opensDialerWithoutTitle() {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(DialerActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        for (int id : new int[]{R.id.imgBase, R.id.img_star, R.id.img_hash, R.id.img_plus, R.id.img_backspace}) {
            assertNotNull(((ImageView) activity.findViewById(id)).getDrawable());
        }
        int side = Math.min(dial.getWidth(), dial.getHeight());
        assertTrue(side > 0);
        assertEquals(side, dial.getDrawable().getIntrinsicWidth());
        float[] values = new float[9];
        dial.getImageMatrix().getValues(values);
        assertEquals((dial.getWidth() - side) / 2, values[Matrix.MTRANS_X], 1);
        assertEquals((dial.getHeight() - side) / 2, values[Matrix.MTRANS_Y], 1);
    }

    @Test
    public void bannerAdSitsInAdLayoutThroughPauseAndResume() {
        ViewGroup adLayout = activity.findViewById(R.id.adLayout);
        View ad = adLayout.getChildAt(0);
        assertTrue(ad instanceof AdView);
        assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), ad.getHeight());
        controller.pause().resume();
    }
}
