package com.dralevo.jiongx.utils;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowUiAutomation;

import java.util.List;

/**
 * Robolectric's InputManagerGlobal drops injected input. This one hands it to the window in front
 * on the main looper, as the system would, so Instrumentation key presses (ScreenUtils.dokeyback)
 * arrive once the test idles the main looper.
 */
@Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
public class ShadowKeyInjection extends ShadowInputManagerGlobal {
    @Implementation
    protected boolean injectInputEvent(final InputEvent event, int mode) {
        // The event is posted and not delivered inline, so the call returns true at once. The key
        // only arrives when a test idles the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(event);
            }
        });
        return true;
    }

    /**
     * As the system delivers a key: first to the focused view ahead of the keyboard (onKeyPreIme),
     * then the soft keyboard, when it is open for the focused field, takes a back and closes, else
     * the window in front has it.
     */
    public static void deliver(InputEvent event) {
        if (event instanceof KeyEvent) {
            KeyEvent key = (KeyEvent) event;
            List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
            // The last window view is taken as the one in front. With no window open this fails.
            View front = windows.get(windows.size() - 1);
            InputMethodManager imm = (InputMethodManager) front.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // A view that consumes the key before the keyboard ends delivery there.
            if (front.dispatchKeyEventPreIme(key)) {
                return;
            }
            View focus = front.findFocus();
            // While the keyboard is open over a text field, both halves of a back press are
            // swallowed. Only the up half hides the keyboard, so the window never sees that back.
            if (key.getKeyCode() == KeyEvent.KEYCODE_BACK && shadowOf(imm).isSoftInputVisible()
                    && focus != null && focus.onCheckIsTextEditor()) {
                if (key.getAction() == KeyEvent.ACTION_UP) {
                    imm.hideSoftInputFromWindow(front.getWindowToken(), 0);
                }
                return;
            }
        }
        // Non-key events, and keys not stopped above, go on to ShadowUiAutomation's injection.
        ShadowUiAutomation.injectInputEvent(event);
    }
}
