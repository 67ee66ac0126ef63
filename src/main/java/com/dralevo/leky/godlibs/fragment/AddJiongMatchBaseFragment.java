/*
 * Screen for adding pictures to an entry whose masterId, title, user avatar and user name come
 * from the "param" JSON argument. Users take photos or pick images, up to mLimit, and the paths
 * collect in mImgs, which backs the grid. On save, gif paths go to one upload and jpg/jpeg/png
 * paths go to another after Luban compression. Each upload reports to mHandler. saveData waits for
 * both reports, then posts the title and the parsed upload results. A success message shows a
 * toast and leaves the screen.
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

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public abstract class AddJiongMatchBaseFragment extends BackHandleFragment {

    private TextView match_sys_fragment_title_tv;
    private View add_sys_fragment_descr_v;
    private EditText add_sys_fragment_descr_et;
    private TextView match_new_fragment_tool_bar_save;
    private View match_sys_fragment_photo_v;
    private GridView match_sys_fragment_gd;
    private AddSysListAdapter mAddSysMatchListAdapter;
    private List<String> mImgs = new ArrayList<>();
    private List<String> mJpgs = new ArrayList<>();
    private Uri mTakePhotoUri;

    private View match_sys_fragment_loading_v;


    /**
     * Each flag is set to 1 when its upload reports back. Both are reset to 0 when save is pressed
     * and again once saveData goes ahead, so every save needs a fresh pair of reports.
     */
    private Integer mGifflag = 0;
    private Integer mJpgflag = 0;

    /**
     * Number of jpg/jpeg/png files handed to Luban. The jpg upload starts once the successes in
     * mJpgs plus the failures counted here reach this number.
     */
    private Integer mJpgSize = 0;

    private Integer mJpgFailedSize = 0;

    private RequestOptions mGlideOptions;

    /**
     * Collects the parsed results of both uploads. Save replaces it with a new list, so results
     * from an earlier attempt are not sent again.
     */
    private List<UploadPojo> mUPImgs = new ArrayList<>();

    /**
     * Largest number of images; it is passed to ImageUtils.addImg and to the picker.
     */
    private int mLimit = 9;

    private int mMasterId = 0;

    private String mTitle;

    private String mUserImg = "";

    private String mUserNmae = "";

    /**
     * Both uploads report here, and saveData() proceeds only after one of 2304/2305 and one of
     * 2306/2307 have arrived. 4097 is the save-success code and 4096 the save-failure code passed
     * to AsynsPost; only 4097 shows save_ok and leaves the screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    // jpg upload finished without data
                    case 2304:
                        mJpgflag = 1;
                        saveData();
                        break;
                    // jpg upload returned data
                    case 2305:
                        mJpgflag = 1;
                        // When no jpg was chosen, the save click posts 2305 itself without an obj,
                        // so jpgs is null here. An exception from parsing it is caught below and
                        // skips saveData.
                        String jpgs = (String) msg.obj;
                        mUPImgs.addAll(SysParse.parUploadJsonStr(jpgs));
                        saveData();
                        break;
                    // gif upload finished without data
                    case 2306:
                        mGifflag = 1;
                        saveData();
                        break;
                    // gif upload returned data
                    case 2307:
                        mGifflag = 1;
                        String gifs = (String) msg.obj;
                        mUPImgs.addAll(SysParse.parUploadJsonStr(gifs));
                        saveData();
                        break;
                    case 4097:
                        try {
                            match_sys_fragment_loading_v.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), R.string.save_ok, Toast.LENGTH_SHORT).show();
                            ScreenUtils.dokeyback();
                        } catch (Exception e) {

                        }

                        break;
                    case 4096:
                        Toast.makeText(getActivity(), "保存失败，请稍后重试。", Toast.LENGTH_SHORT).show();
                        match_sys_fragment_loading_v.setVisibility(View.GONE);
                        break;
                }
            } catch (Exception e) {

            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_sys_match, container, false);

        // The param JSON needs masterId, because json.getInteger returns null for a missing key
        // and assigning that to the int field throws.
        mParamJson = null;
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson)) {
                JSONObject json = JSONObject.parseObject(mParamJson);
                mMasterId = json.getInteger("masterId");
                mTitle = json.getString("title");
                mUserImg = json.getString("userImg");
                mUserNmae = json.getString("userName");
            }
        }

        // Circle-cropped, disk-cached options, used only for the avatar below.
        mGlideOptions = new RequestOptions()
                .centerCrop()
                .transform(new GlideCircleTransUtils())
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        initView(view);
        return view;
    }

    private void initView(View view) {

        // The toolbar back button behaves like the system back key.
        view.findViewById(R.id.match_sys_fragment_tool_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.dokeyback();
            }
        });

        ImageView userImg = view.findViewById(R.id.match_sys_fragment_user_iv);
        Glide.with(getActivity()).asDrawable()
                .load(mUserImg)
                .apply(mGlideOptions)
                .into(userImg);

        match_sys_fragment_photo_v = view.findViewById(R.id.match_sys_fragment_photo_v);

        match_sys_fragment_title_tv = view.findViewById(R.id.match_sys_fragment_title_tv);
        match_sys_fragment_title_tv.setText(mTitle);

        TextView userName = view.findViewById(R.id.match_sys_fragment_user_name_tv);
        userName.setText(mUserNmae);

        match_sys_fragment_loading_v = view.findViewById(R.id.match_sys_fragment_loading_v);
        View choosePhoto = view.findViewById(R.id.match_sys_fragment_choose_photo);
        View takePhoto = view.findViewById(R.id.match_sys_fragment_take_photo);
        match_sys_fragment_gd = view.findViewById(R.id.match_sys_fragment_gd);
        // The adapter is built on the same mImgs list, so adding a path and calling freshRc is
        // enough to redraw the grid.
        mAddSysMatchListAdapter = new AddSysListAdapter(getActivity(), mImgs);
        match_sys_fragment_gd.setAdapter(mAddSysMatchListAdapter);
        match_new_fragment_tool_bar_save = view.findViewById(R.id.match_sys_fragment_tool_bar_save);

        //拍照
        takePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs after the user answers the request for storage and camera
                // permissions. Denial stops here with a toast.
                new PermissionUtils(getActivity(), new PermissionUtils.PermissionListener() {
                    @Override
                    public void requestBack(boolean granted) {
                        if (!granted) {
                            Toast.makeText(getActivity(), "缺少必要权限,无法启用拍照功能!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The check passes while mImgs holds up to mLimit paths, so 9 of 9 still
                        // opens the camera. The limit is enforced again by addImg, which receives
                        // mLimit.
                        if (mImgs.size() > mLimit) {
                            Toast.makeText(getActivity(), "最多添加" + mLimit + "张图片", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            String dirPath = Environment.getExternalStorageDirectory() + "/" + AppUtils.PATH_ID;
                            File file = new File(dirPath);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            File takePhotoFile = new File(dirPath, System.currentTimeMillis() + ".jpg");
                            takePhotoFile.createNewFile();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                mTakePhotoUri = FileProvider.getUriForFile(getActivity(), AppUtils.PROVIDER_ID, takePhotoFile);
                            } else {
                                mTakePhotoUri = Uri.fromFile(takePhotoFile);
                            }
                            new PicUtils(getActivity()).takePhoto(mTakePhotoUri, new PicUtils.TakePhotoListener() {
                                @Override
                                public void takeBack(String s) {
                                    // Only a non-empty path is added; a cancelled or failed
                                    // capture leaves the list unchanged.
                                    if (s != null && !"".equalsIgnoreCase(s)) {
                                        ImageUtils.addImg(mImgs, s, getActivity(), mLimit);
                                        freshRc();
                                    }

                                }
                            });
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "拍照失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                        }


                    }
                }).requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

            }
        });

        //选择图片
        choosePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PermissionUtils(getActivity(), new PermissionUtils.PermissionListener() {
                    @Override
                    public void requestBack(boolean granted) {
                        if (!granted) {
                            Toast.makeText(getActivity(), "缺少存储权限,无法选择图片!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            if (mImgs.size() > mLimit) {
                                Toast.makeText(getActivity(), "最多添加" + mLimit + "张图片", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The picker gets mLimit as its maximum. Each non-empty returned path
                            // goes through addImg, and the grid is refreshed once after the loop.
                            new PicUtils(getActivity()).choosePhoto(new PicUtils.ChoosePhotoListener() {
                                @Override
                                public void chooseBack(List<String> ls) {
                                    if (ls == null) {
                                        return;
                                    }
                                    for (String s : ls) {
                                        if (s != null && !"".equalsIgnoreCase(s)) {
                                            ImageUtils.addImg(mImgs, s, getActivity(), mLimit);
                                        }

                                    }
                                    freshRc();
                                }
                            }, mLimit);
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "缺少相关权限,无法选择图片!", Toast.LENGTH_SHORT).show();
                        }

                    }
                }).requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });

        //保存
        match_new_fragment_tool_bar_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is uploaded without at least one image. Flags and results are reset so
                // that reports from an earlier save do not count.
                if (mImgs != null && mImgs.size() > 0) {
                    mGifflag = 0;
                    mJpgflag = 0;
                    mUPImgs = new ArrayList<>();
                    List<String> jpgtmp = new ArrayList<>();
                    List<String> giftmp = new ArrayList<>();
                    // Paths are sorted by lowercase suffix: "a.GIF" goes to the gif list, "b.jpeg"
                    // to the jpg list, and "c.webp" to neither, so it is never uploaded.
                    for (String tmp : mImgs) {
                        if (tmp.toLowerCase().endsWith("gif")) {
                            giftmp.add(tmp);
                        } else if (tmp.toLowerCase().endsWith("jpg") || tmp.toLowerCase().endsWith("jpeg") || tmp.toLowerCase().endsWith("png")) {
                            jpgtmp.add(tmp);
                        }
                    }

                    List<File> files = new ArrayList<>();
                    for (String jpg : jpgtmp) {
                        files.add(new File(jpg));
                    }

                    mJpgSize = files.size();
                    mJpgFailedSize = 0;
                    mJpgs = new ArrayList<>();

                    // The loading view stays up until a save result arrives, or until saveData
                    // finds no uploaded images.
                    match_sys_fragment_loading_v.setVisibility(View.VISIBLE);

                    // When no jpg/jpeg/png is present the compression step is skipped. A 2305 is
                    // posted after 100 ms instead, so the handler still counts the jpg half as
                    // done.
                    if (mJpgSize > 0) {
                        Luban.with(getActivity())
                                .load(files)                     //传人要压缩的图片
                                .ignoreBy(100)                                  //忽略不压缩图片的大小
                                .setTargetDir(ImageUtils.getLubanPath())                        //设置压缩后文件存储位置
                                .setCompressListener(new OnCompressListener() { //设置回调
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // Compressed output paths collect in mJpgs. For example,
                                        // with 3 files where 2 succeed and 1 fails, the upload
                                        // starts on the third callback with the 2 compressed
                                        // paths.
                                        mJpgs.add(file.getAbsolutePath());
                                        if (mJpgs.size() + mJpgFailedSize == mJpgSize) {
                                            new Weburl().getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/jiong/jiong_upload.php", mJpgs, mHandler);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A failed compression still counts toward mJpgSize, so
                                        // the upload goes ahead with only the successful files. If
                                        // every file fails, it runs with an empty list.
                                        mJpgFailedSize++;
                                        if (mJpgs.size() + mJpgFailedSize == mJpgSize) {
                                            new Weburl().getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/jiong/jiong_upload.php", mJpgs, mHandler);
                                        }
                                    }
                                }).launch();    //启动压缩
                    } else {
                        Message message = Message.obtain();
                        message.what = 2305;
                        mHandler.sendMessageDelayed(message, 100);
                    }

                    // Gifs are uploaded uncompressed. With no gifs, a 2307 is posted after 100 ms
                    // so that saveData is not left waiting for the gif half.
                    if (giftmp.size() > 0) {
                        new Weburl().getUploadGIF(HttpUtils.IMG_BASE_URL + "/app/jiong/jiong_upload.php", giftmp, mHandler);
                    } else {
                        Message message = Message.obtain();
                        message.what = 2307;
                        mHandler.sendMessageDelayed(message, 100);
                    }
                } else {
                    Toast.makeText(getActivity(), "请选择要上传的图片", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Opens XY_FRAGMENT with a JSON of from, type "sqgy" and the current time in millis, using
        // slide animations.
        view.findViewById(R.id.match_sys_fragment_gy_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainBaseActivity activity = (MainBaseActivity) getActivity();
                JSONObject json = new JSONObject();
                json.put("from", MainBaseActivity.ADD_SYS_FRAGMENT);
                json.put("type", "sqgy");
                json.put("time", new Date().getTime() + "");
                activity.switchFragment(MainBaseActivity.XY_FRAGMENT, json.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);

            }
        });

    }

    /**
     * The adapter reads mImgs directly, so notifying it is the only refresh needed.
     */
    private void freshRc() {
        mAddSysMatchListAdapter.notifyDataSetChanged();
    }

    /**
     * Called after every upload report. It continues only on the second report of a save, once
     * both flags are 1.
     */
    private void saveData() {
        // wait until both the jpg and the gif uploads have reported back
        if (mGifflag == 0 || mJpgflag == 0) {
            return;
        }
        // The flags are cleared before posting, so a stray later report cannot trigger a second
        // save.
        mGifflag = 0;
        mJpgflag = 0;

        // If neither upload produced any parsed result, nothing is saved and the loading view is
        // hidden.
        if (mUPImgs == null || mUPImgs.size() <= 0) {
            Toast.makeText(getActivity(), "上传失败，请稍后重试。", Toast.LENGTH_SHORT).show();
            match_sys_fragment_loading_v.setVisibility(View.GONE);
            return;
        }
        match_sys_fragment_loading_v.setVisibility(View.VISIBLE);

        // The payload is the title plus the upload results under "datas", serialized into the
        // "jst" field. masterid and userid are sent as separate string fields.
        JSONObject json = new JSONObject();
        json.put("title", mTitle);


        json.put("datas", mUPImgs);


        HashMap<String, String> params = new HashMap<String, String>();
        params.put("jst", json.toJSONString());
        params.put("masterid", mMasterId + "");
        params.put("userid", DataUtils.getUid(getActivity()));

        // The result comes back to mHandler as 4097 on success or 4096 on failure.
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/jiong/jiong_save_sub.php", params, 4097, 4096, mHandler);


    }


}
