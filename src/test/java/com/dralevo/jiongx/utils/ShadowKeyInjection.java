package com.dralevo.jiongx.utils;

import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowUiAutomation;

/**
 * Robolectric's InputManagerGlobal drops injected input. This one hands it to the focused window
 * on the main looper, as the system would, so Instrumentation key presses (ScreenUtils.dokeyback)
 * arrive once the test idles the main looper.
 */
@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
public class ShadowKeyInjection extends ShadowInputManagerGlobal {
    @Implementation
    protected boolean injectInputEvent(final InputEvent event, int mode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ShadowUiAutomation.injectInputEvent(event);
            }
        });
        return true;
    }
}
