/*
 * Dialog that pins its content to the bottom of the screen, with a transparent window background
 * and a custom animation style. The three flags start false and are read only inside setCView, so
 * showInFullScreen, setMargins and setSetTopMargins must be called before setCView to take effect.
 * setCView first sizes the window to full screen or to content height. The setMargins block can
 * then replace that with a centred window 10% smaller on each axis. The setTopMargins block runs
 * last and leaves a full-width, bottom-anchored window 30% shorter than the screen.
 */
package com.valrolin.utility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.valrolin.R;

public class BottomDialog extends Dialog {

    boolean showFullscreen;
    ViewGroup.LayoutParams paramsFull;
    ViewGroup.LayoutParams paramsLow;
    boolean setMargins;
    boolean setTopMargins;

    public BottomDialog(Context context) {
        super(context);
        // Android requires requestWindowFeature to run before content is set, which is why this
        // call sits in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        paramsLow = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsFull = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        showFullscreen = false;
        setMargins = false;
        setTopMargins = false;
    }

    public void setCView(View view) {
        if (showFullscreen) {
            setContentView(view, paramsFull);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            setContentView(view,paramsLow);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The margin blocks below can replace this bottom gravity and the window size chosen
        // above.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        if (setMargins) {
            DisplayMetrics metrics = Utility.getDeviceMetrics(getContext());
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // With integer division, a 1080x1920 screen gives margins of 108 and 192, so the
            // window becomes 972 by 1728 pixels.
            int marginWidth = (width * 10) / 100;
            int marginHeight = (height * 10) / 100;
            getWindow().getAttributes().height = height - marginHeight;
            getWindow().getAttributes().width = width - marginWidth;
            getWindow().setGravity(Gravity.CENTER);
        }

        if (setTopMargins) {
            DisplayMetrics metrics = Utility.getDeviceMetrics(getContext());
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // On a 1920-pixel-tall screen this subtracts 576, leaving 1344 pixels. Width is reset
            // to the full screen width, so when both flags are set this block overrides the
            // centred size from the margins block.
            int marginHeight = (height * 30) / 100;
            getWindow().getAttributes().height = height - marginHeight;
            getWindow().getAttributes().width = width;
            getWindow().setGravity(Gravity.BOTTOM);
        }

    }

    public void setSetTopMargins(boolean setTopMargins) {
        this.setTopMargins = setTopMargins;
    }

    public void showInFullScreen() {
        showFullscreen = true;
    }

    public void setMargins() {
        setMargins = true;
    }
}
