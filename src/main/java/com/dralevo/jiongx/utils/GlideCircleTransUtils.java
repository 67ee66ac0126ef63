/*
 * Glide transformation: transform hands the crop to TransformationUtils.circleCrop, and the
 * ID-based cache key, equals and hashCode let Glide treat every instance as the same
 * transformation.
 */
package com.dralevo.jiongx.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that crops an image to a circle (avatars): the largest centred circle,
 * transparent outside it.
 */
public class GlideCircleTransUtils extends BitmapTransformation {
    private static final String ID = "com.dralevo.jiongx.utils.GlideCircleTransUtils";
    /**
     * These bytes feed the disk cache key, so changing ID changes the key and stops cached results
     * made under the old key from being reused.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        // Every instance is equal to every other because the class holds no settings; this matches
        // hashCode, which is the same for all instances.
        return o instanceof GlideCircleTransUtils;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
