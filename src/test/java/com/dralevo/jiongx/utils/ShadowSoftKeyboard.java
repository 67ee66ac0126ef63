package com.dralevo.jiongx.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric has no soft keyboard: a window's visible frame is always the whole display. This one
 * takes the keyboard's height off the bottom of the visible frame while the input method is shown
 * (InputMethodManager.showSoftInput until hideSoftInputFromWindow), as an adjustResize window sees
 * it on a phone, so screens that watch the frame for the keyboard see it come and go. It shadows
 * ViewGroup (the window's decor view, where the app reads the frame), as a shadow of View itself
 * would clash with Robolectric's own shadows of its subclasses.
 */
@Implements(ViewGroup.class)
public class ShadowSoftKeyboard extends ShadowViewGroup {
    /** The keyboard's height in px. */
    public static final int HEIGHT = 600;

    @Implementation
    @Override
    protected void getWindowVisibleDisplayFrame(Rect outRect) {
        // This starts from Robolectric's whole-display frame and only moves the bottom edge up.
        super.getWindowVisibleDisplayFrame(outRect);
        // Keyboard state is read from the application's InputMethodManager, not the view's own
        // context.
        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (Shadows.shadowOf(imm).isSoftInputVisible()) {
            // For example, a 1920 px tall frame ends at 1320 while the keyboard is shown.
            outRect.bottom -= HEIGHT;
        }
    }
}
