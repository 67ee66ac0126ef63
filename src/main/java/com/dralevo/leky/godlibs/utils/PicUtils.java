/*
 * Starts an image pick from the gallery or a camera capture and reports the outcome through a
 * listener. Each flow clears the static DataUtils.photoRequest and launches the external activity.
 * It then polls that field every 100 ms on one shared Handler until the field is set, and a code
 * of 1 means success. Choosing gives a list of paths or null; taking a photo gives a path string
 * or an empty string.
 */
package com.dralevo.leky.godlibs.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.pojo.PhotoRequest;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.util.List;

public class PicUtils {

    private Activity mContext;

    public PicUtils(Activity mContext) {
        this.mContext = mContext;
    }

    // 选择照片
    private ChoosePhotoListener mChoosePhotoListener;
    private int mLimit = 1;

    /**
     * limit is the largest number of images the picker lets the user select.
     */
    public void choosePhoto(ChoosePhotoListener mChoosePhotoListener, final int limit) {
        try {
            mLimit = limit;
            this.mChoosePhotoListener = mChoosePhotoListener;
            // Cleared before launching so that the polling started below reads only this pick's
            // result, not one left from an earlier request.
            DataUtils.photoRequest = null;
            Matisse.from(mContext)
                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF))//图片类型
                    .showSingleMediaType(true)
                    .countable(true)
                    .maxSelectable(limit)
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .thumbnailScale(0.85f)
                    .imageEngine(new Glide4Engine())
                    .theme(R.style.MyTakePhoto)
                    .forResult(900);
            getChooseImg();
        } catch (Exception ex) {
            Toast.makeText(mContext, "选择图片失败,请稍后重试!", Toast.LENGTH_SHORT).show();
        }
    }

    private Handler mPicHandler = new Handler();

    private void getChooseImg() {
        // The first check runs 100 ms after the call, and each miss posts the same check again.
        // The listener is therefore called once, as soon as the field is set.
        mPicHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DataUtils.photoRequest != null) {
                    PhotoRequest mRequest = DataUtils.photoRequest;
                    if (mRequest.getCode() == 1) {
                        List<String> mBack = mRequest.getImgs();
                        // A successful result whose list is null or empty is reported the same way
                        // as a failure, as null.
                        if (mBack != null && mBack.size() > 0) {
                            mChoosePhotoListener.chooseBack(mBack);
                        } else {
                            mChoosePhotoListener.chooseBack(null);
                        }
                    } else {
                        mChoosePhotoListener.chooseBack(null);
                    }
                } else {
                    getChooseImg();
                }
            }
        }, 100);
    }

    // 拍照
    private TakePhotoListener mTakePhotoListener;
    /**
     * Kept so the photo's path can be built from this URI once the camera returns.
     */
    private Uri mTakePhotoUri;

    public void takePhoto(Uri uri, TakePhotoListener mTakePhotoListener) {
        try {
            this.mTakePhotoListener = mTakePhotoListener;
            mTakePhotoUri = uri;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            mContext.startActivityForResult(intent,
                    910);
            // Cleared before polling starts so that an earlier result is not taken as the result
            // for this photo.
            DataUtils.photoRequest = null;
            getTakePhoto();
        } catch (Exception e) {
            Toast.makeText(mContext, "拍照失败,请稍后重试!", Toast.LENGTH_SHORT).show();
        }
    }

    private void getTakePhoto() {
        mPicHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DataUtils.photoRequest != null) {
                    if (DataUtils.photoRequest.getCode() == 1) {
                        // The path is the external storage directory followed by the URI's path;
                        // for example, a URI path of /DCIM/a.jpg becomes that directory plus
                        // /DCIM/a.jpg.
                        String pathString = Environment.getExternalStorageDirectory()
                                + mTakePhotoUri.getPath();
                        if (pathString != null) {
                            mTakePhotoListener.takeBack(pathString);
                        } else {
                            mTakePhotoListener.takeBack("");
                        }
                    } else {
                        mTakePhotoListener.takeBack("");
                    }
                } else {
                    getTakePhoto();
                }
            }
        }, 100);
    }


    public interface TakePhotoListener {
        void takeBack(String path);
    }

    public interface ChoosePhotoListener {
        void chooseBack(List<String> data);
    }


}
