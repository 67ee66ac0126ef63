package com.dralevo.jiongx.utils;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 屏幕相关: dp/px, screen size, soft keyboard, back key and status bar.
 */
public class ScreenUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, giving 28
        // px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, int pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Example: 100 px at density 2.75 is 36.36 + 0.5, giving 36 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void hideKeyboard(Activity activity, EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard however it was opened.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Gives the field the focus and opens the keyboard for it.
     */
    public static void showKeyboard(Activity activity, EditText editText) {
        // Focusable in touch mode is needed, or requestFocus does nothing while the device is in
        // touch mode.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * The keyboard counts as open when it hides more than a third of the window.
     */
    public static boolean isSoftShowing(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Before layout the height is 0, so this reports false.
        int screenHeight = decorView.getHeight();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // Example: decor height 1920 counts as open when the visible bottom is above 1280.
        return screenHeight * 2 / 3 > rect.bottom;
    }

    /**
     * 模拟返回键: sends a BACK key press to the window in front, as if the user had pressed it.
     * Instrumentation may not inject from the main thread, so this runs on a worker thread and
     * the press arrives shortly after the call returns.
     */
    public static void dokeyback() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Blocks this worker until the event is handled. Injecting into a window of
                    // another app throws a SecurityException, which is ignored.
                    new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Transparent status bar over the content, light icons (screens with a picture at the top).
     */
    public static void setStatusBarFullTransparent(Activity activity) {
        setStatusBar(activity, false);
    }

    /**
     * Transparent status bar over the content, dark icons (screens with a light top).
     */
    public static void setStatusBarFullTransparentBlack(Activity activity) {
        setStatusBar(activity, true);
    }

    private static void setStatusBar(Activity activity, boolean darkIcons) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared and bar backgrounds drawn, or setStatusBarColor has
        // no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Content is laid out under the status bar. LAYOUT_STABLE keeps insets the same when bars
        // show or hide.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Dark icons exist from Android 6.0. Below that the icons stay light.
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Replaces every earlier system UI flag on the decor view, not only the status bar ones.
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
