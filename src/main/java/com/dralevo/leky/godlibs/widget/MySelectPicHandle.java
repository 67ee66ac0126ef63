/*
 * Shows a bottom sheet for getting one image, either by picking from the gallery or by taking a
 * photo, and reports its path to a SelectPicListener. initCommentView toggles the sheet: it
 * inflates the layout and wires the buttons, and each button first asks for permissions through
 * PermissionUtils, then hands off to PicUtils. The PicUtils callback stores the path in mImg,
 * passes it to the listener only when it is non-empty, and closes the sheet. A dismiss listener
 * registered in the constructor clears the static BottomSheetLayout.IS_SHOW flag and the pending
 * path however the sheet closes.
 */
package com.dralevo.leky.godlibs.widget;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.listener.SelectPicListener;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.PermissionUtils;
import com.dralevo.leky.godlibs.utils.PicUtils;
import com.dralevo.leky.godlibs.widget.bottomsheet.BottomSheetLayout;
import com.dralevo.leky.godlibs.widget.bottomsheet.OnSheetDismissedListener;

import java.io.File;
import java.util.List;

public class MySelectPicHandle {

    private CommentHandler mCommentHandler = new CommentHandler();
    private View v_bottomSheet;
    private BottomSheetLayout mBottomSheetLayout;
    private LayoutInflater mLayoutInflater;
    private Activity mContext;
    /**
     * Path of the picked or captured image; reset to empty on every open and on dismiss, and only
     * a non-empty value is handed to the listener.
     */
    private String mImg = "";
    private SelectPicListener mSelectPicListener;
    /**
     * Output location given to the camera; kept in a field so it outlives the permission callback,
     * and cleared on each open.
     */
    private Uri mTakePhotoUri;

    class CommentHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        }
    }


    private View dg_select_pic_select_v;

    private View dg_select_pic_take_v;


    /**
     * Removes any sheet view left in the shared layout by an earlier handle so the next show
     * starts empty, and registers a dismiss listener that resets the shared IS_SHOW flag and mImg
     * whatever closed the sheet.
     */
    public MySelectPicHandle(BottomSheetLayout mBottomSheetLayout, Activity ctx, SelectPicListener mSelectPicListener) {
        this.mBottomSheetLayout = mBottomSheetLayout;
        if (mBottomSheetLayout.getSheetView() != null) {
            this.mBottomSheetLayout.removeView(this.mBottomSheetLayout.getSheetView());
        }
        mLayoutInflater = LayoutInflater.from(ctx);
        this.mContext = ctx;
        this.mSelectPicListener = mSelectPicListener;
        this.mBottomSheetLayout.setShouldDimContentView(true);
        this.mBottomSheetLayout.addOnSheetDismissedListener(new OnSheetDismissedListener() {

            @Override
            public void onDismissed(BottomSheetLayout bottomSheetLayout) {
                BottomSheetLayout.IS_SHOW = false;
                mImg = "";
            }

        });
    }

    /**
     * 打开选择图片/拍照框
     **/
    public void initCommentView() {
        // Cleared before the toggle so a result left from an earlier opening cannot reach the
        // listener.
        mImg = "";
        mTakePhotoUri = null;
        mBottomSheetLayout.requestFocus();
        // Works as a toggle: a call while the sheet is up closes it rather than stacking a second
        // sheet.
        if (mBottomSheetLayout.isSheetShowing()) {
            mBottomSheetLayout.dismissSheet();
        } else {
            v_bottomSheet = mLayoutInflater.inflate(R.layout.dialog_select_pic, mBottomSheetLayout, false);
            mBottomSheetLayout.showWithSheetView(v_bottomSheet);
            // IS_SHOW is static, so it tracks whether any bottom sheet is up across handles; the
            // dismiss listener sets it back to false.
            BottomSheetLayout.IS_SHOW = true;
            View v_cancel = v_bottomSheet.findViewById(R.id.dg_select_cancel_v);
            v_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mBottomSheetLayout.dismissSheet();
                }
            });

            dg_select_pic_select_v = v_bottomSheet.findViewById(R.id.dg_select_pic_select_v);
            dg_select_pic_take_v = v_bottomSheet.findViewById(R.id.dg_select_pic_take_v);

            dg_select_pic_select_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gallery picking asks for both storage permissions; the callback runs once
                    // the request resolves, and on denial a toast is shown and the sheet stays
                    // open.
                    new PermissionUtils(mContext, new PermissionUtils.PermissionListener() {
                        public void requestBack(boolean isSuccess) {
                            if (isSuccess) {
                                try {
                                    PicUtils mPicUtils = new PicUtils(mContext);
                                    mPicUtils.choosePhoto(new PicUtils.ChoosePhotoListener() {
                                        @Override
                                        public void chooseBack(List<String> imgs) {
                                            // Only the first returned path is used; a null or
                                            // empty list leaves mImg empty, so nothing is reported
                                            // and the sheet stays open for another try.
                                            if (imgs != null && imgs.size() > 0) {
                                                mImg = imgs.get(0);
                                            } else {
                                                mImg = "";
                                            }
                                            if (mImg != null && !"".equalsIgnoreCase(mImg)) {
                                                mSelectPicListener.selectPic(mImg);
                                                mBottomSheetLayout.dismissSheet();
                                            }
                                        }
                                    }, 1);
                                } catch (Exception e) {
                                    // Any exception from building the picker or starting the pick
                                    // ends here with a toast, and the sheet stays open.
                                    Toast.makeText(mContext, "选择图片失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(mContext, "缺少存储权限,无法选择照片!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            });

            dg_select_pic_take_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Capture asks for both storage permissions plus CAMERA, because the photo
                    // file is created here before the camera runs.
                    new PermissionUtils(mContext, new PermissionUtils.PermissionListener() {
                        public void requestBack(boolean isSuccess) {
                            if (isSuccess) {
                                // Photos go into a folder named by AppUtils.PATH_ID at the root of
                                // external storage, created with any missing parents.
                                String savePath = Environment.getExternalStorageDirectory() + "/" + AppUtils.PATH_ID;
                                File file = new File(savePath);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                // createNewFile and getUriForFile can throw; either failure, or
                                // one from takePhoto, shows a toast instead of crashing.
                                try {
                                    // The name is the current millisecond count plus .jpg, e.g.
                                    // 1234567.jpg, and the empty file exists before the camera
                                    // writes into it.
                                    File startPhotoPath = new File(savePath, System.currentTimeMillis() + ".jpg");
                                    startPhotoPath.createNewFile();
                                    if (android.os.Build.VERSION.SDK_INT >= 24) {
                                        mTakePhotoUri = FileProvider.getUriForFile(mContext, AppUtils.PROVIDER_ID, startPhotoPath);
                                    } else {
                                        mTakePhotoUri = Uri.fromFile(startPhotoPath);
                                    }
                                    PicUtils mPicUtils = new PicUtils(mContext);
                                    mPicUtils.takePhoto(mTakePhotoUri, new PicUtils.TakePhotoListener() {
                                        @Override
                                        public void takeBack(String path) {
                                            // A null path counts as no photo: mImg stays empty,
                                            // nothing is reported and the sheet stays open.
                                            if (path == null) {
                                                mImg = "";
                                            } else {
                                                mImg = path;
                                            }
                                            if (mImg != null && !"".equalsIgnoreCase(mImg)) {
                                                mSelectPicListener.selectPic(mImg);
                                                mBottomSheetLayout.dismissSheet();
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    Toast.makeText(mContext, "拍照失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(mContext, "缺少必要权限,无法启用拍照功能!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                }
            });

            // Makes the sheet consume touches on its empty areas so they do not pass through to
            // views beneath it.
            v_bottomSheet.setClickable(true);
        }
    }

}
