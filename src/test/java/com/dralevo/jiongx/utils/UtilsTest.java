/*
 * Runs Robolectric tests for several utilities. They check that IDSFileUtils returns the same
 * device id on repeated calls and that ScreenUtils.dokeyback reaches the activity in front. They
 * check that PicUtils.choosePhoto hands picked images back as file paths in pick order, or null on
 * cancel. They also check that ImageUtils.addImg enforces its limit and skips repeats. The picture
 * test starts the picker and then answers through PictureSelectionConfig's static listener,
 * because the picker screen itself is never run.
 */
package com.dralevo.jiongx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs under Robolectric with a plain Application rather than an app-defined one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

    /**
     * An activity that counts back presses instead of finishing, so the test can tell exactly how
     * many backs arrived.
     */
    public static class BackActivity extends Activity {
        int backs;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }

        @Override
        public void onBackPressed() {
            backs++;
        }
    }

    @Test
    public void deviceIdStaysTheSame() {
        AppUtils.DB_ID = "dralevo_jiong";
        Application app = RuntimeEnvironment.getApplication();
        String id = IDSFileUtils.getDeviceId(app);
        assertFalse(id.isEmpty());
        // every call reads the stored id again, as a later start would
        assertEquals(id, IDSFileUtils.getDeviceId(app));
        assertEquals(id, IDSFileUtils.getDeviceId(app));
    }

    @Test
    public void dokeybackPressesBackOnTheScreenInFront() throws Exception {
        BackActivity activity = Robolectric.buildActivity(BackActivity.class).setup().get();
        ScreenUtils.dokeyback();
        // The key press reaches the activity only through work posted to the main looper, so the
        // loop polls for up to 10 seconds and idles the looper every 10 ms until a back arrives.
        long end = System.currentTimeMillis() + 10000;
        while (activity.backs == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one back shows the press was delivered once and not repeated.
        assertEquals(1, activity.backs);
    }

    @Test
    public void pickedImagesComeBackAsReadablePathsInOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<List<String>> answers = new ArrayList<>();
        // The listener stores each answer in order, so the first and second results can be checked
        // separately.
        new PicUtils(activity).choosePhoto(new PicUtils.ChoosePhotoListener() {
            @Override
            public void chooseBack(List<String> paths) {
                answers.add(paths);
            }
        }, 9, PictureMimeType.ofImage(), false, true);
        // choosePhoto only starts PictureSelectorActivity; that screen never runs here.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PictureSelectorActivity.class.getName(), started.getComponent().getClassName());

        // Each of the three media shows which path is chosen: cropped yields its cut path, copied
        // yields its AndroidQToPath over its real path, and plain yields its real path.
        LocalMedia cropped = new LocalMedia();
        cropped.setPath("content://media/external/images/media/7");
        cropped.setCut(true);
        cropped.setCutPath("/data/cache/crop_7.jpg");
        LocalMedia copied = new LocalMedia();
        copied.setPath("content://media/external/images/media/8");
        copied.setAndroidQToPath("/data/files/Pictures/8.gif");
        copied.setRealPath("/storage/emulated/0/DCIM/8.gif");
        LocalMedia plain = new LocalMedia();
        plain.setPath("/storage/emulated/0/DCIM/9.png");
        plain.setRealPath("/storage/emulated/0/DCIM/9.png");
        PictureSelectionConfig.listener.onResult(Arrays.asList(cropped, copied, plain));
        // The paths come back in the same order as the picked media.
        assertEquals(Arrays.asList("/data/cache/crop_7.jpg", "/data/files/Pictures/8.gif",
                "/storage/emulated/0/DCIM/9.png"), answers.get(0));

        // leaving the gallery without a pick answers null, which every caller treats as cancel
        PictureSelectionConfig.listener.onCancel();
        assertNull(answers.get(1));
    }

    @Test
    public void addImgKeepsTheLimitAndSkipsRepeats() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> imgs = new ArrayList<>();
        // With a limit of 2, the repeated /a.jpg and then the third distinct image /c.jpg are
        // skipped, leaving /a.jpg and the gif entry with its size suffix.
        ImageUtils.addImg(imgs, "/a.jpg", activity, 2);
        ImageUtils.addImg(imgs, "/a.jpg", activity, 2);
        ImageUtils.addImg(imgs, "http://img/x.gif,120,80", activity, 2);
        ImageUtils.addImg(imgs, "/c.jpg", activity, 2);
        assertEquals(Arrays.asList("/a.jpg", "http://img/x.gif,120,80"), imgs);
    }
}
