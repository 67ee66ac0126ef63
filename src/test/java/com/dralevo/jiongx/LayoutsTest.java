/*
 * Checks that every layout file in the app's layout folder inflates under the app theme and
 * contains each view id it declares. For each file it resolves the layout resource by file name,
 * inflates and measures it, then scans the raw XML for id declarations and looks each one up in
 * the inflated tree.
 */
package com.dralevo.jiongx;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Every layout of the app inflates under the app's theme and holds the ids it declares. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflatesWithItsIds() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Matches only declarations of the form @+id/NAME; references written as @id/NAME are not
        // collected.
        Pattern idPattern = Pattern.compile("android:id=\"@\\+id/(\\w+)\"");
        for (File file : new File("src/main/res/layout").listFiles()) {
            // For example, item_my.xml becomes the resource name item_my.
            String name = file.getName().replace(".xml", "");
            String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            int layout = context.getResources().getIdentifier(name, "layout", context.getPackageName());
            LinearLayout parent = new LinearLayout(context);
            // A merge layout has no root of its own, so it must be attached to the parent; the
            // parent is then returned as the root.
            View root = xml.contains("<merge") ? inflater.inflate(layout, parent, true) : inflater.inflate(layout, parent, false);
            // Measuring at 720 wide, with height capped at 1280, also runs each view's onMeasure,
            // so measuring errors fail the test too.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            Matcher ids = idPattern.matcher(xml);
            while (ids.find()) {
                int id = context.getResources().getIdentifier(ids.group(1), "id", context.getPackageName());
                assertNotNull(name + " lacks " + ids.group(1), root.getId() == id ? root : root.findViewById(id));
            }
        }
    }
}
