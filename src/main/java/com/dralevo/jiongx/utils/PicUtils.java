package com.dralevo.jiongx.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片: opens PictureSelector's gallery and hands the picked files back as local paths.
 */
public class PicUtils {
    private Activity mContext;

    public PicUtils(Activity context) {
        this.mContext = context;
    }

    /**
     * @param listener  gets the paths of the picked files in the order they were picked, or null
     *                  when the user leaves the gallery without picking
     * @param maxCount  how many files may be picked (1 picks a single one)
     * @param mimeType  PictureMimeType.ofImage() and the like
     * @param crop      crop the picked image to a square first (the avatar); the path is then the
     *                  cropped file
     * @param showGif   also offer GIF files
     */
    public void choosePhoto(final ChoosePhotoListener listener, int maxCount, int mimeType,
                            boolean crop, boolean showGif) {
        // Single mode when maxCount is 1. The 1:1 ratio applies only when crop is on. Android 10+
        // copies are made so getPaths can prefer them.
        PictureSelector.create(mContext)
                .openGallery(mimeType)
                .imageEngine(GlideEngine.INSTANCE)
                .selectionMode(maxCount > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .maxSelectNum(maxCount)
                .isEnableCrop(crop)
                .withAspectRatio(1, 1)
                .isGif(showGif)
                .isAndroidQTransform(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Paths are passed in the order the library returns the picks.
                        listener.chooseBack(getPaths(result));
                    }

                    @Override
                    public void onCancel() {
                        // Null, not an empty list, marks a cancel, so callers must check for null
                        // first.
                        listener.chooseBack(null);
                    }
                });
    }

    /**
     * The readable file of each pick: the cropped file when cropped, else the app's own copy made
     * on Android 10+ (where the gallery path may not be readable), else the file itself.
     */
    static List<String> getPaths(List<LocalMedia> result) {
        List<String> paths = new ArrayList<>();
        // A null result gives an empty list, so null reaches the listener only from onCancel.
        if (result == null) {
            return paths;
        }
        for (LocalMedia media : result) {
            String path;
            // A pick marked as cut but with an empty cut path falls through to the next choice.
            if (media.isCut() && notEmpty(media.getCutPath())) {
                path = media.getCutPath();
            } else if (notEmpty(media.getAndroidQToPath())) {
                path = media.getAndroidQToPath();
            } else if (notEmpty(media.getRealPath())) {
                path = media.getRealPath();
            } else {
                // Last resort: the path exactly as the library reports it.
                path = media.getPath();
            }
            paths.add(path);
        }
        return paths;
    }

    private static boolean notEmpty(String s) {
        return s != null && !"".equals(s);
    }

    public interface ChoosePhotoListener {
        void chooseBack(List<String> paths);
    }

    /**
     * Loads the gallery's thumbnails and previews with Glide.
     */
    private static class GlideEngine implements ImageEngine {
        /**
         * One shared instance. It holds no state.
         */
        static final GlideEngine INSTANCE = new GlideEngine();

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        /**
         * Large previews: a long image goes to the zoomable long-image view when it is shown.
         */
        @Override
        public void loadImage(Context context, String url, final ImageView imageView,
                              final SubsamplingScaleImageView longImageView,
                              final OnImageCompleteCallback callback) {
            // The callback is optional. When given, it brackets the load with show and hide.
            if (callback != null) {
                callback.onShowLoading();
            }
            Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // The bitmap goes to the long-image view only while it is visible, else to the
                    // plain ImageView.
                    if (longImageView != null && longImageView.getVisibility() == View.VISIBLE) {
                        // cachedBitmap tells the view the bitmap is not its own to recycle, since
                        // Glide manages it.
                        longImageView.setImage(ImageSource.cachedBitmap(resource));
                    } else {
                        imageView.setImageBitmap(resource);
                    }
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // A failed load hides the spinner too, so it is never left showing. The view
                    // keeps what it had.
                    if (callback != null) {
                        callback.onHideLoading();
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            // Decoded at 180x180 px and centre-cropped, so folder covers stay small in memory.
            Glide.with(context).load(url).override(180, 180).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            // Grid cells use 200x200 px, likewise cropped to fill.
            Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
        }
    }
}
