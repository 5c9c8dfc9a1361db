/*
 * Checks how BottomDialog's settings size and place its window. The plain dialog wraps its height
 * at the bottom, and full screen fills the height. setMargins alone centres it at 90% of each
 * screen side, while setMargins with top margins spans the full width at 70% height.
 */
package com.valrolin.utility;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BottomDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

    private WindowManager.LayoutParams window(BottomDialog dialog) {
        // The content view is set before the attributes are read, so the sizes checked are those
        // in place once the dialog has its view.
        dialog.setCView(new View(activity));
        return dialog.getWindow().getAttributes();
    }

    @Test
    public void modesSizeAndPlaceTheWindow() {
        WindowManager.LayoutParams plain = window(new BottomDialog(activity));
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, plain.height);
        assertEquals(Gravity.BOTTOM, plain.gravity);

        BottomDialog full = new BottomDialog(activity);
        full.showInFullScreen();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, window(full).height);

        BottomDialog margins = new BottomDialog(activity);
        margins.setMargins();
        WindowManager.LayoutParams centred = window(margins);
        // Integer arithmetic: a 320-pixel width gives 320 - 3200/100 = 288, taking 10% off each
        // dimension.
        assertEquals(metrics.widthPixels - metrics.widthPixels * 10 / 100, centred.width);
        assertEquals(metrics.heightPixels - metrics.heightPixels * 10 / 100, centred.height);
        assertEquals(Gravity.CENTER, centred.gravity);

        BottomDialog both = new BottomDialog(activity);
        both.setMargins();
        both.setSetTopMargins(true);
        WindowManager.LayoutParams top = window(both);
        assertEquals(metrics.widthPixels, top.width);
        // Top margins take 30% off the height only, so a height of 640 gives 448, at full width
        // and back at the bottom.
        assertEquals(metrics.heightPixels - metrics.heightPixels * 30 / 100, top.height);
        assertEquals(Gravity.BOTTOM, top.gravity);
    }
}
