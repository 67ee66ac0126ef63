package com.dralevo.jiongx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralevo.jiongx.activity.SplashActivity;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ShadowKeyInjection;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import backend.BackendServer;

/**
 * The phone: does the host's part for the app under Robolectric, and no more. It starts the backend
 * replacement (stubs/server) on a free loopback port, points HttpUtils at it, launches the app's
 * launcher activity, starts each activity the app asks for, answers permission requests as the system
 * would (granted), lets time pass for the app's timers and network, and plays a user from a script.
 *
 * <pre>
 * mvn -B -ntp test -Dtest=Phone [-Dphone.script=FILE] [-Dphone.data=DATA.json]
 * </pre>
 * Script lines (# starts a comment): {@code tap ID[#N]}, {@code tapText TEXT[#N]}, {@code type ID TEXT},
 * {@code typeCode ID PHONE}, {@code swipe ID up|down|left|right}, {@code back}, {@code wait MS},
 * {@code pick FILE}, {@code js METHOD [ARGS...]}, {@code screen}, {@code shot FILE.png}.
 * ID is a view's id name; #N picks the N-th view with that id (from 0) that shows on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    private BackendServer server;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Object answeredPermissions;
    private boolean pickerOpen;
    private int toasts;
    private Canvas frame;
    private boolean keyboardShown;

    @Test
    public void run() throws Exception {
        start(System.getProperty("phone.data"));
        String script = System.getProperty("phone.script");
        if (script == null) {
            pass(4000);
            System.out.println(screen());
            return;
        }
        // the app's System.exit ends the app's process, not the phone's
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission p) { }
            @Override public void checkExit(int status) { throw new SecurityException("app exit"); }
        });
        for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                System.out.println("> " + line);
                try {
                    play(line);
                } catch (SecurityException e) {
                    if (!"app exit".equals(e.getMessage())) {
                        throw e;
                    }
                    stack.clear();
                    System.out.println("[exit] the app ended its process");
                }
            }
        }
    }

    /** Starts the backend on the data file (the sample when null) and launches the app. */
    public void start(String dataFile) throws IOException {
        // view animations run as the window is drawn (below, host()), so their listeners and the
        // views' own onAnimationEnd are told when they end, as on a phone
        ShadowView.setUseRealViewAnimations(true);
        server = BackendServer.start(0, dataFile != null ? dataFile : "stubs/server/data/sample.json");
        HttpUtils.BASE_URL = HttpUtils.IMG_BASE_URL = "http://127.0.0.1:" + server.getPort();
        stack.add(Robolectric.buildActivity(SplashActivity.class).setup());
        pass(100);
    }

    @After
    public void stop() {
        ShadowView.setUseRealViewAnimations(false);
        if (System.getSecurityManager() != null) {
            System.setSecurityManager(null);
        }
        if (server != null) {
            server.stop();
        }
    }

    public void play(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        if (stack.isEmpty() && !w[0].equals("screen") && !w[0].equals("wait")) {
            throw new IllegalStateException("the app is closed: " + line);
        }
        switch (w[0]) {
            case "tap": tap(w[1]); break;
            case "tapText": tapText(line.split("\\s+", 2)[1]); break;
            case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
            case "typeCode": typeCode(w[1], w[2]); break;
            case "swipe": swipe(w[1], w[2]); break;
            case "back": back(); break;
            case "wait": pass(Long.parseLong(w[1])); break;
            case "pick": pick(w[1]); break;
            case "js": js(w[1], w.length > 2 ? w[2].split("\\s+") : new String[0]); break;
            case "screen": System.out.println(screen()); break;
            case "shot": shot(w[1]); break;
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /** Lets ms of app time pass, with real time for the network threads, doing the host's part. */
    public void pass(long ms) {
        long step = 50;
        for (long t = 0; t < ms || t == 0; t += step) {
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            host();
        }
    }

    private void host() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            launch(intent);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i).pause().stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
        if (stack.isEmpty()) {
            return;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request != null && request != answeredPermissions) {
            answeredPermissions = request;
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            shadowOf(app).grantPermissions(request.requestedPermissions);
            top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // the window resizes when the keyboard comes up or goes down (ShadowSoftKeyboard)
        boolean keyboard = shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
        if (keyboard != keyboardShown) {
            keyboardShown = keyboard;
            top().getWindow().getDecorView().requestLayout();
        }
        // the display's refresh: Robolectric draws no frames, so scrolls and view animations that
        // advance as the window is drawn would stand still
        View root = window();
        if (root.isDirty() && root.getWidth() > 0 && root.getHeight() > 0) {
            if (frame == null || frame.getWidth() < root.getWidth() || frame.getHeight() < root.getHeight()) {
                frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
            }
            // the frame's time, which view animations read as they are drawn
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", android.os.SystemClock.uptimeMillis());
            root.draw(frame);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return; // the system's permission dialog: answered in host()
        }
        if (intent.getComponent() == null) {
            System.out.println("[intent] " + intent);
            return;
        }
        // another screen takes the window's focus, and the soft keyboard goes down
        View front = top().getWindow().getDecorView();
        ((InputMethodManager) top().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(front.getWindowToken(), 0);
        String name = intent.getComponent().getClassName();
        if (name.startsWith("com.luck.picture.lib.")) {
            pickerOpen = true;
            System.out.println("[picker] waiting for: pick FILE");
            return;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(name);
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0);
            if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                for (int i = 0; i < stack.size(); i++) {
                    if (stack.get(i).get().getClass() == type) {
                        while (stack.size() > i + 1) {
                            stack.remove(stack.size() - 1).pause().stop().destroy();
                        }
                        stack.get(i).newIntent(intent).restart().resume();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    /** The window in front: a showing dialog, else the top activity. */
    private View window() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    public View find(String idRef) {
        String[] p = idRef.split("#");
        int id = top().getResources().getIdentifier(p[0], "id", top().getPackageName());
        return find(v -> v.getId() == id, p.length > 1 ? Integer.parseInt(p[1]) : 0, idRef);
    }

    /** The n-th view on the screen in front that matches, in the order screen prints them. */
    private View find(Predicate<View> match, int n, String what) {
        List<View> found = new ArrayList<>();
        collect(window(), match, found);
        if (found.size() <= n) {
            throw new IllegalStateException("no view " + what + " on the screen of " + top().getClass().getSimpleName());
        }
        return found.get(n);
    }

    static void collect(View v, Predicate<View> match, List<View> found) {
        if (!shows(v)) {
            return;
        }
        if (match.test(v)) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), match, found);
            }
        }
    }

    /** Visible and on the screen; a WebView counts though Robolectric lays it out at 0x0 (it draws no page). */
    static boolean shows(View v) {
        return v.getVisibility() == View.VISIBLE && (v.getLocalVisibleRect(new android.graphics.Rect()) || v instanceof WebView);
    }

    public void tap(String idRef) {
        tap(find(idRef));
    }

    /** Taps the view on the screen that shows the text (TEXT#N: the N-th such, from 0): tabs and rows with no id. */
    public void tapText(String textRef) {
        String[] p = textRef.matches(".*#\\d+") ? textRef.split("#(?=\\d+$)") : new String[] {textRef};
        tap(find(v -> v instanceof TextView && ((TextView) v).getText().toString().equals(p[0]), p.length > 1 ? Integer.parseInt(p[1]) : 0, "showing " + p[0]));
    }

    private void tap(View v) {
        // a click as a finger gives it: none on a view switched off (setClickable(false)); a view
        // with no click listener (a checkbox, the like button) gets the touch, so it acts once; a
        // touch that the view does not take goes on to the views around it
        for (View t = v; t != null; t = t.getParent() instanceof View ? (View) t.getParent() : null) {
            if (t.isEnabled() && t.isClickable() && t.hasOnClickListeners() && t.performClick() || touch(t, t == v)) {
                break;
            }
        }
        pass(300);
    }

    private boolean touch(View v, boolean dispatch) {
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0);
        if (!(dispatch ? v.dispatchTouchEvent(down) : v.onTouchEvent(down))) {
            return false;
        }
        if (dispatch) {
            v.dispatchTouchEvent(up);
        } else {
            v.onTouchEvent(up);
        }
        return true;
    }

    /** A finger's move over the view (up: from low to high), time passing between its events, as flings and pulls need. */
    public void swipe(String idRef, String direction) {
        View v = find(idRef);
        int d = Arrays.asList("up", "down", "left", "right").indexOf(direction);
        if (d < 0) {
            throw new IllegalArgumentException("swipe ID up|down|left|right, not " + direction);
        }
        float dx = d == 2 ? -0.6f : d == 3 ? 0.6f : 0, dy = d == 0 ? -0.6f : d == 1 ? 0.6f : 0;
        float x = v.getWidth() * (0.5f - dx / 2), y = v.getHeight() * (0.5f - dy / 2);
        long t = android.os.SystemClock.uptimeMillis();
        for (int k = 0; k <= 11; k++) {
            float f = Math.min(k, 10) / 10f;
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k < 11 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            v.dispatchTouchEvent(MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), action, x + dx * v.getWidth() * f, y + dy * v.getHeight() * f, 0));
            if (k < 10) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
        }
        pass(500);
    }

    public void type(String idRef, String text) {
        TextView v = (TextView) find(idRef);
        v.requestFocus();
        if (v.onCheckIsTextEditor()) { // a tap on a field brings up the keyboard
            ((InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v, 0);
        }
        v.setText(text);
        pass(100);
    }

    /** Types the last code the SMS service stand-in sent to the phone number, as read from the SMS. */
    public void typeCode(String idRef, String phoneNumber) {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK")) {
            code = item.msg.matches("verification code for \\+\\d+ " + java.util.regex.Pattern.quote(phoneNumber) + ": \\d+") ? item.msg.replaceAll(".* ", "") : code;
        }
        if (code == null) {
            throw new IllegalStateException("no code was sent to " + phoneNumber);
        }
        type(idRef, code);
    }

    /** The phone turned: the top activity is re-created from its saved state, as the system does. */
    public void turn() {
        stack.get(stack.size() - 1).recreate();
        pass(100);
    }

    /** The hardware back key, to the window in front. */
    public void back() {
        ShadowKeyInjection.deliver(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowKeyInjection.deliver(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        pass(300);
    }

    /** Answers the open image picker with the given file, as the gallery would. */
    public void pick(String file) {
        if (!pickerOpen) {
            throw new IllegalStateException("the image picker is not open");
        }
        pickerOpen = false;
        LocalMedia media = new LocalMedia();
        media.setPath(new File(file).getAbsolutePath());
        media.setRealPath(new File(file).getAbsolutePath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        pass(300);
    }

    /** Calls a method of the page's JavaScript bridge, as a tap on a link in the page would. */
    public void js(String method, String... args) throws Exception {
        Object bridge = null;
        for (WebView web : views(window(), WebView.class)) {
            bridge = shadowOf(web).getJavascriptInterface("AndroidJs");
            if (bridge != null) {
                break;
            }
        }
        if (bridge == null) {
            throw new IllegalStateException("no page with a bridge on " + top().getClass().getSimpleName());
        }
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Class<?> t = m.getParameterTypes()[i];
                    values[i] = t == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
                }
                m.invoke(bridge, values);
                pass(300);
                return;
            }
        }
        throw new IllegalArgumentException("the bridge has no " + method + " taking " + args.length);
    }

    static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) v).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The visible texts and images of the window in front, by id. */
    public String screen() {
        if (stack.isEmpty()) {
            return "== the app is closed\n";
        }
        StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
        print(window(), out);
        return out.toString();
    }

    private void print(View v, StringBuilder out) {
        if (!shows(v)) {
            return;
        }
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(id).append(": ").append(((TextView) v).getText()).append('\n');
        } else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null && !id.isEmpty()) {
            out.append(id).append(": [image]\n");
        } else if (v instanceof WebView && ((WebView) v).getUrl() != null) {
            out.append(id).append(": [page ").append(((WebView) v).getUrl()).append("]\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Saves a picture of the window in front. */
    public void shot(String file) throws Exception {
        View root = window();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[shot] " + file);
    }
}
