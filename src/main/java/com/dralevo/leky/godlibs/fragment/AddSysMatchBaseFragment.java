/*
 * Lets the user collect up to mLimit images from the camera or the gallery for a match, then
 * uploads and saves them. The click handlers add image paths to mImgs, and freshRc redraws the
 * grid after each change. Saving splits mImgs into GIF paths and JPEG/PNG paths: the JPEG/PNG
 * files are compressed with Luban and uploaded once every compression has finished, while the GIFs
 * upload straight away. Both uploads report through mHandler, which sets mJpgflag or mGifflag and
 * calls saveData. Only when both flags are set does saveData post the collected results; on
 * success the page closes.
 */
package com.dralevo.leky.godlibs.fragment;

import android.Manifest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.adapter.AddSysListAdapter;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.SysParse;
import com.dralevo.leky.godlibs.pojo.UploadPojo;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.GlideCircleTransUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.ImageUtils;
import com.dralevo.leky.godlibs.utils.PermissionUtils;
import com.dralevo.leky.godlibs.utils.PicUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

//自定义比赛添加
public abstract class AddSysMatchBaseFragment extends BackHandleFragment {
    private GridView match_sys_fragment_gd;
    /**
     * Handed to the grid adapter in initView; freshRc notifies the adapter after each batch of
     * additions.
     */
    private List<String> mImgs = new ArrayList<String>();//所有图片的集合
    private AddSysListAdapter mAddSysMatchListAdapter;
    private View match_sys_fragment_photo_v;
    /**
     * Content or file URI that the camera writes into; it is set again just before each takePhoto
     * call.
     */
    private Uri mTakePhotoUri;
    private View add_sys_fragment_descr_v;
    private EditText add_sys_fragment_descr_et;
    private TextView match_new_fragment_tool_bar_save;
    private RequestOptions mGlideOptions;
    private TextView match_sys_fragment_title_tv;
    private String mTitle;
    private View match_sys_fragment_loading_v;
    /**
     * Each flag goes from 0 to 1 when its side reports, whether it succeeded or failed; saveData
     * needs both at 1 and then resets them.
     */
    private Integer mGifflag = 0;
    private Integer mJpgflag = 0;

    /**
     * The number of files handed to Luban and the number that failed to compress; together with
     * mJpgs.size() they decide when compression is complete.
     */
    private Integer mJpgSize = 0;
    private Integer mJpgFailedSize = 0;
    /**
     * Absolute paths of the compressed files that the JPEG upload sends.
     */
    private List<String> mJpgs = new ArrayList<String>();
    /**
     * Upload results parsed from the JPEG and GIF responses; its contents become the datas array
     * that saveData sends.
     */
    private List<UploadPojo> mUPImgs = new ArrayList<UploadPojo>();

    /**
     * Used in the two count checks and also passed to ImageUtils.addImg and to the gallery picker.
     */
    private int mLimit = 9;//每个比赛最多可以添加的图片数量

    /**
     * Filled from the param JSON; masterId goes out with the save request, while the image and
     * name are only shown in the header.
     */
    private int mMasterId = 0;
    private String mUserImg = "";
    private String mUserNmae = "";

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_sys_match, container, false);
        if (getArguments() != null) {
            // param is a JSON string with masterId, title, userImg and userName; a missing or
            // empty string leaves the field defaults in place. mParamJson is also kept for
            // BackHandleFragment.onBackPressed.
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson)) {
                JSONObject paramObject = JSONObject.parseObject(mParamJson);
                mMasterId = paramObject.getInteger("masterId");
                mTitle = paramObject.getString("title");
                mUserImg = paramObject.getString("userImg");
                mUserNmae = paramObject.getString("userName");
            }
        } else {
            mParamJson = null;
        }
        // Center-crops the avatar, then applies the circular transform; DiskCacheStrategy.ALL
        // caches both the source and the transformed image on disk.
        mGlideOptions = new RequestOptions().centerCrop().transform(new GlideCircleTransUtils()).
                diskCacheStrategy(DiskCacheStrategy.ALL);

        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.match_sys_fragment_tool_bar_back).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ScreenUtils.dokeyback();
                    }
                });
        ImageView match_sys_fragment_user_iv = view.findViewById(
                R.id.match_sys_fragment_user_iv);
        Glide.with(getActivity()).asDrawable().
                load(mUserImg).
                apply(mGlideOptions).
                into(match_sys_fragment_user_iv);

        match_sys_fragment_photo_v = view.findViewById(R.id.match_sys_fragment_photo_v);
        match_sys_fragment_title_tv = view.findViewById(R.id.match_sys_fragment_title_tv);
        match_sys_fragment_title_tv.setText(mTitle);
        TextView match_sys_fragment_user_name_tv = view.findViewById(R.id.match_sys_fragment_user_name_tv);
        match_sys_fragment_user_name_tv.setText(mUserNmae);

        match_sys_fragment_loading_v = view.findViewById(R.id.match_sys_fragment_loading_v);
        View match_sys_fragment_choose_photo = view.findViewById(R.id.match_sys_fragment_choose_photo);
        View match_sys_fragment_take_photo = view.findViewById(R.id.match_sys_fragment_take_photo);

        match_sys_fragment_gd = view.findViewById(R.id.match_sys_fragment_gd);
        mAddSysMatchListAdapter = new AddSysListAdapter(getActivity(), mImgs);
        match_sys_fragment_gd.setAdapter(mAddSysMatchListAdapter);

        match_new_fragment_tool_bar_save = view.findViewById(R.id.match_sys_fragment_tool_bar_save);

        match_sys_fragment_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PermissionUtils(getActivity(), new PermissionUtils.PermissionListener() {
                    @Override
                    public void requestBack(boolean granted) {
                        if (granted) {
                            // The count is checked before the camera opens; addImg receives mLimit
                            // again when the photo comes back.
                            if (mImgs.size() > mLimit) {
                                Toast.makeText(getActivity(), "最多添加" + mLimit + "张图片",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                try {
                                    // Each shot gets a new file named by the current epoch
                                    // milliseconds, in the app folder on external storage, and the
                                    // file is created before the camera writes to it.
                                    String mImageName = System.currentTimeMillis() + ".jpg";
                                    String mImagePath = Environment.getExternalStorageDirectory() + "/" + AppUtils.PATH_ID;
                                    File appDir = new File(mImagePath);
                                    if (!appDir.exists()) {
                                        appDir.mkdirs();
                                    }
                                    File mImageFile = new File(mImagePath, mImageName);
                                    mImageFile.createNewFile();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        mTakePhotoUri = FileProvider.getUriForFile(getActivity(),
                                                AppUtils.PROVIDER_ID, mImageFile);
                                    } else {
                                        mTakePhotoUri = Uri.fromFile(mImageFile);
                                    }
                                    PicUtils picUtils = new PicUtils(getActivity());
                                    picUtils.takePhoto(mTakePhotoUri,
                                            new PicUtils.TakePhotoListener() {
                                                @Override
                                                public void takeBack(String outputPath) {
                                                    // A null or empty path means no photo came back, so
                                                    // the grid is left unchanged.
                                                    if (outputPath != null &&
                                                            !"".equalsIgnoreCase(outputPath)) {
                                                        ImageUtils.addImg(mImgs, outputPath, getActivity(), mLimit);
                                                        freshRc();
                                                    }
                                                }
                                            });
                                } catch (Exception e) {
                                    // Errors from creating the directory or file, from building
                                    // the URI or from starting the camera all end here with this
                                    // toast.
                                    Toast.makeText(getActivity(), "拍照失败,请稍后重试!",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), "缺少必要权限,无法启用拍照功能!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }).requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            }
        });
        match_sys_fragment_choose_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PermissionUtils(getActivity(), new PermissionUtils.PermissionListener() {
                    @Override
                    public void requestBack(boolean granted) {
                        if (granted) {
                            try {
                                if (mImgs.size() > mLimit) {
                                    Toast.makeText(getActivity(), "最多添加" + mLimit + "张图片",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    PicUtils picUtils = new PicUtils(getActivity());
                                    // The picker is also given mLimit; each non-empty returned
                                    // path goes through addImg, and the grid refreshes once after
                                    // the loop.
                                    picUtils.choosePhoto(new PicUtils.ChoosePhotoListener() {
                                        @Override
                                        public void chooseBack(List<String> paths) {
                                            if (paths == null) {
                                                return;
                                            }
                                            for (String imaPath : paths) {
                                                if (imaPath != null && !"".equalsIgnoreCase(imaPath)) {
                                                    ImageUtils.addImg(mImgs, imaPath, getActivity(), mLimit);
                                                }
                                            }
                                            freshRc();
                                        }
                                    }, mLimit);
                                }
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), "缺少相关权限,无法选择图片!",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "缺少存储权限,无法选择图片!",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }).requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });
        match_new_fragment_tool_bar_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImgs == null || mImgs.size() <= 0) {
                    Toast.makeText(getActivity(), "请选择要上传的图片",
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Clears the state left by any earlier save, so this attempt starts with both
                    // flags at 0 and an empty results list.
                    mGifflag = 0;
                    mJpgflag = 0;
                    mUPImgs = new ArrayList<UploadPojo>();

                    List<String> allJpgPaths = new ArrayList<String>();//所有jpg的图片地址
                    List<String> allGifPaths = new ArrayList<String>();//所有gif图片的地址
                    // Paths are sorted by their lowercase suffix: gif goes to the GIF list; jpg,
                    // jpeg and png go to the compression list; any other suffix is left out of the
                    // upload. For example, a.PNG, b.gif and c.webp give one file to compress, one
                    // GIF and nothing for c.
                    for (String path : mImgs) {
                        if (path.toLowerCase().endsWith("gif")) {
                            allGifPaths.add(path);
                        } else if (path.toLowerCase().endsWith("jpg")
                                || path.toLowerCase().endsWith("jpeg")
                                || path.toLowerCase().endsWith("png")) {
                            allJpgPaths.add(path);
                        }
                    }
                    List<File> lubanFiles = new ArrayList<File>();//待压缩的图片文件
                    for (String imgPath : allJpgPaths) {
                        lubanFiles.add(new File(imgPath));
                    }
                    // mJpgSize fixes how many Luban callbacks must arrive before the JPEG upload
                    // starts.
                    mJpgSize = lubanFiles.size();
                    mJpgFailedSize = 0;
                    mJpgs = new ArrayList<String>();
                    if (mJpgSize > 0) {
                        // ignoreBy(100) has Luban skip compressing files under 100 KB; output
                        // files go to ImageUtils.getLubanPath().
                        Luban.with(getActivity())
                                .load(lubanFiles)
                                .ignoreBy(100)
                                .setTargetDir(ImageUtils.getLubanPath())
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // Successes and failures both count toward mJpgSize, so
                                        // the upload starts on the last callback however that
                                        // callback ends. With 3 files where the second fails, the
                                        // sums run 1+0, then 1+1, then 2+1 = 3, and the two
                                        // compressed paths are uploaded.
                                        mJpgs.add(file.getAbsolutePath());
                                        //全部压缩结束后上传
                                        if ((mJpgs.size() + mJpgFailedSize) == mJpgSize) {
                                            Weburl upImg = new Weburl();
                                            upImg.getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/sys/sys_upload.php",
                                                    mJpgs, mHandler);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A failed compression only advances the count; if every
                                        // file fails, the upload is still called with an empty
                                        // mJpgs.
                                        mJpgFailedSize = mJpgFailedSize + 1;
                                        if ((mJpgs.size() + mJpgFailedSize) == mJpgSize) {
                                            Weburl upImg = new Weburl();
                                            upImg.getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/sys/sys_upload.php",
                                                    mJpgs, mHandler);
                                        }
                                    }
                                }).launch();
                    } else {
                        // With no JPEG or PNG paths, 2305 is posted after 100 ms with no obj, so
                        // the handler still marks the JPEG side as done.
                        Message msg = Message.obtain();
                        msg.what = 2305;
                        mHandler.sendMessageDelayed(msg, 100);
                    }

                    // GIFs upload uncompressed while the JPEG work runs; if there are none, 2307
                    // is posted so that mGifflag is still set.
                    if (allGifPaths.size() > 0) {
                        Weburl upGifImg = new Weburl();
                        upGifImg.getUploadGIF(HttpUtils.IMG_BASE_URL + "/app/sys/sys_upload.php", allGifPaths, mHandler);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 2307;
                        mHandler.sendMessageDelayed(msg, 100);
                    }
                }
            }
        });
        // Opens XY_FRAGMENT with from set to ADD_SYS_FRAGMENT, the key that
        // BackHandleFragment.onBackPressed reads to route back; time carries the current epoch
        // milliseconds.
        view.findViewById(R.id.match_sys_fragment_gy_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainBaseActivity mn = (MainBaseActivity) getActivity();
                JSONObject noteParamsObject = new JSONObject();
                noteParamsObject.put("from", MainBaseActivity.ADD_SYS_FRAGMENT);
                noteParamsObject.put("type", "sqgy");
                noteParamsObject.put("time", "" + (new Date()).getTime());
                mn.switchFragment(MainBaseActivity.XY_FRAGMENT, noteParamsObject.toJSONString(), true,
                        R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
    }

    /**
     * Only notifies the adapter; callers add the images to mImgs before calling this.
     */
    private void freshRc() {
        mAddSysMatchListAdapter.notifyDataSetChanged();
    }

    //jpg和gif都上传结束后才保存
    private void saveData() {
        // Called after every upload message and returns until both flags are 1. Resetting the
        // flags straight away means a later message cannot start a second save of the same batch.
        // Example: GIF reports first (mGifflag 1, mJpgflag 0), so this returns; when the JPEG
        // report then sets mJpgflag, the save goes out.
        if (mGifflag == 0 || mJpgflag == 0) {
            return;
        }
        mGifflag = 0;
        mJpgflag = 0;
        // If neither upload produced parsed results, nothing is sent and the loading view is never
        // shown.
        if (mUPImgs == null || mUPImgs.size() <= 0) {
            Toast.makeText(getActivity(), "请选择要发表的作品", Toast.LENGTH_SHORT).show();
            return;
        }
        match_sys_fragment_loading_v.setVisibility(View.VISIBLE);
        // Sends jst, a JSON object holding the title and the datas list, with masterid and the
        // current user's id as separate form fields.
        JSONObject uploadObject = new JSONObject();
        uploadObject.put("title", mTitle);
        uploadObject.put("datas", mUPImgs);
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("jst", uploadObject.toJSONString());
        mapParams.put("masterid", "" + mMasterId);
        mapParams.put("userid", DataUtils.getUid(getActivity()));
        Weburl onWebUtils = new Weburl();
        // The success message (4097) shows the toast and leaves the page; the failure message
        // (4096) shows a failure toast and hides the loading view.
        onWebUtils.AsynsPost(HttpUtils.BASE_URL + "/app/sys/sys_save_data.php",
                mapParams, 4097,
                4096, mHandler);
    }

    /**
     * Created with the no-argument constructor, so it runs messages on the looper of the thread
     * that constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 根据msg中的what值判断是否是自己需要的消息
            try {
                // The failure codes 2304 and 2306 set their flag just as the success codes do, so
                // one side failing still lets saveData run with whatever the other side returned.
                if (msg.what == 2304) {//jpg图片上传失败
                    mJpgflag = 1;
                    saveData();
                } else if (msg.what == 2305) {//jpg图片上传成功
                    mJpgflag = 1;
                    String jpgJson = (String) msg.obj;
                    // Parsed results are appended, so JPEG and GIF results share mUPImgs in the
                    // order they arrive.
                    mUPImgs.addAll(SysParse.parUploadJsonStr(jpgJson));
                    saveData();
                } else if (msg.what == 2307) {//gif图片上传成功
                    mGifflag = 1;
                    String gifJson = (String) msg.obj;
                    mUPImgs.addAll(SysParse.parUploadJsonStr(gifJson));
                    saveData();
                } else if (msg.what == 2306) {//gif图片上传失败
                    mGifflag = 1;
                    saveData();
                } else if (msg.what == 4096) {
                    Toast.makeText(getActivity(), "保存失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                    match_sys_fragment_loading_v.setVisibility(View.GONE);
                } else if (msg.what == 4097) {
                    match_sys_fragment_loading_v.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), R.string.save_ok, Toast.LENGTH_SHORT).show();
                    // Leaves the page the same way the toolbar back button does.
                    ScreenUtils.dokeyback();
                }
            } catch (Exception e) {
            }
        }
    };
}
