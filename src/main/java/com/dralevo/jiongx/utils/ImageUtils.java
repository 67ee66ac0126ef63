package com.dralevo.jiongx.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.util.List;

/**
 * Picked images: the list of attachments and the blurred profile background.
 */
public class ImageUtils {

    /**
     * Appends a picked image (local path or "url,width,height" of a sticker) to imgs. A path that
     * is already there is not added again; when imgs already holds max entries nothing is added
     * and the user is told the limit.
     */
    public static void addImg(List<String> imgs, String path, Activity activity, int max) {
        // The duplicate check comes before the limit, so picking an image that is already there at
        // the limit shows no message.
        if (imgs.contains(path)) {
            return;
        }
        // With max 9, at most 9 entries are ever kept.
        if (imgs.size() >= max) {
            Toast.makeText(activity, "最多添加" + max + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        imgs.add(path);
    }

    /**
     * A blurred copy of the bitmap for a header background: scaled down to at most 100 px wide,
     * then three box-blur passes (close to a Gaussian blur). Runs on any thread.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, Activity activity) {
        // Example: a 1080x1920 bitmap gives width 100 and height 1920*100/1080 = 177 (integer
        // division).
        int width = Math.min(100, bitmap.getWidth());
        // At least 1 px, so a very wide image, e.g. 5000x20, does not round to height 0.
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // Radius 4 gives a 9-pixel window. Three passes widen the spread while keeping the cost
        // per pixel constant.
        int radius = 4;
        for (int pass = 0; pass < 3; pass++) {
            pixels = boxBlur(pixels, width, height, radius, true);
            pixels = boxBlur(pixels, width, height, radius, false);
        }
        // ARGB_8888 keeps the averaged alpha as well as the colours.
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /**
     * One box-blur pass along rows (horizontal) or columns, edges clamped.
     */
    private static int[] boxBlur(int[] in, int width, int height, int radius, boolean horizontal) {
        int[] out = new int[in.length];
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            // Starting sums for position 0, with pixels before the edge repeated from the edge.
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = in[index(line, clamp(i, length), width, horizontal)];
                // >>> keeps alpha positive: 0xff000000 >>> 24 is 255, where >> would give -1.
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Writes the average for i, then slides the window: the pixel at i-radius leaves
                // and the one at i+radius+1 enters.
                out[index(line, i, width, horizontal)] = ((a / window) << 24) | ((r / window) << 16)
                        | ((g / window) << 8) | (b / window);
                int cOut = in[index(line, clamp(i - radius, length), width, horizontal)];
                int cIn = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (cIn >>> 24) - (cOut >>> 24);
                r += ((cIn >> 16) & 0xff) - ((cOut >> 16) & 0xff);
                g += ((cIn >> 8) & 0xff) - ((cOut >> 8) & 0xff);
                b += (cIn & 0xff) - (cOut & 0xff);
            }
        }
        return out;
    }

    /**
     * Repeats the edge pixel past either end, e.g. clamp(-3, 100) = 0 and clamp(104, 100) = 99.
     */
    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    /**
     * Pixels are stored row by row. A horizontal line is a row, a vertical line is a column.
     */
    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }
}
