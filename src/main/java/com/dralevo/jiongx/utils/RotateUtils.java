package com.dralevo.jiongx.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Spins the refresh icon while a tab reloads; the caller stops it with view.clearAnimation().
 */
public class RotateUtils {

    public static void setAnimate(View view) {
        // The pivot is at half the view's own width and height, so it spins in place.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setInterpolator(new LinearInterpolator());
        // Repeats without end, one full turn every 800 ms at even speed, until clearAnimation.
        rotate.setRepeatCount(Animation.INFINITE);
        view.startAnimation(rotate);
    }
}
