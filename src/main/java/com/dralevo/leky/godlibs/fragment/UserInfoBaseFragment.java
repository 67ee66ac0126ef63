/*
 * An abstract fragment that loads the signed-in user's profile, shows the avatar, name,
 * description, a toushi card image and biaoqian card icons, and lets accounts on the "mobile"
 * platform edit them. onCreateView prepares the Glide options and calls initView, which wires the
 * listeners and the two card tabs and asks the server for the profile; the reply reaches mHandler,
 * which stores mUserPojo and fills the views through initUserInfo. A new avatar moves through
 * shared mSelectPic: picker, camera permission, UCrop, polling in getUCrop, then Luban compression
 * and upload on save. The server's image value then goes to updateUserInfo, whose reply closes the
 * screen. Card tab clicks post their change at once, apart from the save button.
 */
package com.dralevo.leky.godlibs.fragment;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.adapter.CardListAdapter;
import com.dralevo.leky.godlibs.adapter.MagicIndicatorPagerAdapter;
import com.dralevo.leky.godlibs.listener.SelectPicListener;
import com.dralevo.leky.godlibs.net.Weburl;
import com.dralevo.leky.godlibs.parse.SysParse;
import com.dralevo.leky.godlibs.pojo.CardPojo;
import com.dralevo.leky.godlibs.pojo.UploadPojo;
import com.dralevo.leky.godlibs.pojo.UserPojo;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.GlideCircleTransUtils;
import com.dralevo.leky.godlibs.utils.HttpUtils;
import com.dralevo.leky.godlibs.utils.ImageUtils;
import com.dralevo.leky.godlibs.utils.PermissionUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;
import com.dralevo.leky.godlibs.widget.MySelectPicHandle;
import com.dralevo.leky.godlibs.widget.ScaleTransitionPagerTitleView;
import com.dralevo.leky.godlibs.widget.bottomsheet.BottomSheetLayout;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Concrete subclasses get the whole profile screen from this base, since every view, request and
 * callback is set up here and in mHandler.
 */
public abstract class UserInfoBaseFragment extends BackHandleFragment {

    private ImageView user_info_fragment_toushi_iv;
    private TextView user_info_fragment_name_txt;
    private ImageView user_info_fragment_u_iv;
    private EditText user_info_fragment_name_ev;
    private EditText user_info_fragment_descr_ev;


    private View user_info_fragment_head_save_v;
    private View user_info_fragment_head_back_v;
    private View user_info_fragment_loading_v;
    private BottomSheetLayout user_info_fragment_bottomsheet;
    private View user_info_fragment_u_v;
    private View user_info_fragment_u_more_v;
    private View user_info_fragment_name_more_v;

    /**
     * Stays null until the profile reply is parsed; the avatar click and both card callbacks
     * return early while it is null, so nothing is posted for an unknown user.
     */
    private UserPojo mUserPojo = null;
    /**
     * Holds the avatar to save: first the cropped file path, then the compressed file path, then
     * the server's value after upload. Empty means no new avatar, and the save sends it as the
     * userimg field either way.
     */
    private String mSelectPic = "";
    /**
     * Set by the picker callback and read later inside the permission callback, which runs after
     * selectPic has returned.
     */
    private String pic_tmp = "";

    /**
     * Circular, centre-cropped options for the avatar; glideOptions1 loads card images unchanged.
     * Both cache on disk with DiskCacheStrategy.ALL.
     */
    private RequestOptions glideOptions;
    private RequestOptions glideOptions1;

    /**
     * Tab titles are read by position, so their order must match mFragments: index 0 is the toushi
     * tab and index 1 the biaoqian tab.
     */
    private String[] mTitles = new String[]{"挂件", "表情"};
    private ViewPager user_info_fragment_vp;
    public List<UserInfoTabBaseFragment> mFragments = new ArrayList<>();
    /**
     * Kept from onCreateView because the biaoqian icons are inflated later, inside the tab
     * callback and initUserInfo.
     */
    private LayoutInflater mInflater;
    LinearLayout user_info_fragment_biaoqian_container;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Store the inflater before initView runs, because initView's callbacks use mInflater.
        mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);

        // The "param" argument string is kept in mParamJson; without arguments it is reset to
        // null.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !("".equalsIgnoreCase(mParamJson.trim()))) {
                JSONObject.parseObject(mParamJson);
            }
        } else {
            mParamJson = null;
        }

        // Glide options are built before initView, since card clicks and later replies load images
        // with them.
        glideOptions = new RequestOptions().centerCrop().transform(new GlideCircleTransUtils()).diskCacheStrategy(DiskCacheStrategy.ALL);
        glideOptions1 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);

        initView(view);

        return view;
    }

    private void initView(View view) {
        user_info_fragment_biaoqian_container = view.findViewById(R.id.user_info_fragment_biaoqian_container);
        user_info_fragment_toushi_iv = view.findViewById(R.id.user_info_fragment_toushi_iv);
        user_info_fragment_name_txt = view.findViewById(R.id.user_info_fragment_name_txt);

        user_info_fragment_loading_v = view.findViewById(R.id.user_info_fragment_loading_v);
        user_info_fragment_head_save_v = view.findViewById(R.id.user_info_fragment_head_save_v);
        user_info_fragment_u_v = view.findViewById(R.id.user_info_fragment_u_v);
        user_info_fragment_bottomsheet = view.findViewById(R.id.user_info_fragment_bottomsheet);
        user_info_fragment_head_back_v = view.findViewById(R.id.user_info_fragment_head_back_v);

        user_info_fragment_u_iv = view.findViewById(R.id.user_info_fragment_u_iv);
        user_info_fragment_name_ev = view.findViewById(R.id.user_info_fragment_name_ev);
        user_info_fragment_descr_ev = view.findViewById(R.id.user_info_fragment_descr_ev);

        user_info_fragment_name_more_v = view.findViewById(R.id.user_info_fragment_name_more_v);
        user_info_fragment_u_more_v = view.findViewById(R.id.user_info_fragment_u_more_v);

        // Both ids are the device user's own uid, so the profile fetched is the user's own.
        HashMap<String, String> map = new HashMap<>();
        map.put("userid", DataUtils.getUid(getActivity()));
        map.put("seconduserid", DataUtils.getUid(getActivity()));
        // mHandler treats code 1281 as the reply body to parse and 1280 as a failed fetch that
        // leaves the screen.
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_userinfo_by_id.php", map, 1281, 1280,
                mHandler);

        user_info_fragment_head_back_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.dokeyback();
            }
        });
        // Avatar changes start here. Nothing happens before the profile loads, and accounts whose
        // platform is not "mobile" only get a toast.
        user_info_fragment_u_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mUserPojo == null) {
                    return;
                }
                if (!("mobile".equalsIgnoreCase(mUserPojo.getPlatform()))) {
                    Toast.makeText(getActivity(), "当前账号不支持修改图像哦~", Toast.LENGTH_SHORT).show();
                    return;
                }

                //裁剪图片
                pic_tmp = "";
                // The bottom sheet picker hands the chosen image path to selectPic; pic_tmp is
                // cleared first so an earlier choice cannot be cropped again.
                MySelectPicHandle mSelectPicHandle = new MySelectPicHandle(user_info_fragment_bottomsheet,
                        getActivity(), new SelectPicListener() {
                    @Override
                    public void selectPic(final String imgpath) {
                        pic_tmp = imgpath;
                        // Cropping starts only after the CAMERA permission is granted; a denial
                        // shows a toast and leaves mSelectPic unchanged.
                        new PermissionUtils(getActivity(), new PermissionUtils.PermissionListener() {
                            @Override
                            public void requestBack(boolean istrue) {
                                if (!istrue) {
                                    Toast.makeText(getActivity(), "缺少相机权限,无法裁剪图片!", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The crop is forced to a 1:1 square and written to a new file
                                    // under the external storage directory plus AppUtils.PATH_ID,
                                    // named by the current time in milliseconds so each crop gets
                                    // its own file.
                                    try {
                                        //设置源uri及目标Uri
                                        UCrop.of(Uri.fromFile(new File(pic_tmp)),
                                                Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + AppUtils.PATH_ID, System.currentTimeMillis() + ".jpg")))
                                                .withAspectRatio(1, 1)
                                                .start((AppCompatActivity) getActivity());

                                        // The shared result is cleared after the crop screen
                                        // starts and before polling begins, so getUCrop waits for
                                        // this crop's result and does not take an older leftover
                                        // one.
                                        DataUtils.photoRequest = null;
                                        getUCrop();
                                    } catch (Exception e) {
                                        Toast.makeText(getActivity(), "裁剪图片失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }).requestPerMission(Manifest.permission.CAMERA);
                    }
                });
                mSelectPicHandle.initCommentView();


            }
        });

        // Any edit to the name shows the save button; the description watcher below does the same.
        user_info_fragment_name_ev.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                user_info_fragment_head_save_v.setVisibility(View.VISIBLE);
            }
        });
        user_info_fragment_descr_ev.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                user_info_fragment_head_save_v.setVisibility(View.VISIBLE);
            }
        });

        // Save shows the loading view first. With no new avatar it goes straight to
        // updateUserInfo; otherwise the image is compressed, uploaded, and the text fields are
        // saved from mHandler once the upload reply arrives.
        user_info_fragment_head_save_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                user_info_fragment_loading_v.setVisibility(View.VISIBLE);

                if (mSelectPic == null || "".equalsIgnoreCase(mSelectPic)) {
                    updateUserInfo();
                } else {
                    // Only .jpg, .png and .jpeg paths, in any letter case, go on to compression
                    // and upload.
                    if (mSelectPic.toLowerCase().endsWith(".jpg") || mSelectPic.toLowerCase().endsWith(".png") || mSelectPic.toLowerCase().endsWith(".jpeg")) {

                        List<File> files = new ArrayList<>();
                        files.add(new File(mSelectPic));
                        // Luban leaves files of 100 KB or less uncompressed and writes its output
                        // to ImageUtils.getLubanPath().
                        Luban.with(getActivity()).load(files).ignoreBy(100).setTargetDir(ImageUtils.getLubanPath())
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        // The compressed file replaces the cropped one in
                                        // mSelectPic before upload; the upload outcome comes back
                                        // to mHandler as one of the codes 2304 to 2307.
                                        mSelectPic = file.getAbsolutePath();

                                        List<String> listfiles = new ArrayList<>();
                                        listfiles.add(mSelectPic);
                                        new Weburl().getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/all/app_upload_user.php",
                                                listfiles, mHandler);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        mSelectPic = "";
                                        updateUserInfo();// 当压缩过程出现问题时调用
                                    }
                                }).launch();
                    }
                }

            }
        });

        MagicIndicator magicIndicator = view.findViewById(R.id.user_info_fragment_tablayout);
        user_info_fragment_vp = view.findViewById(R.id.user_info_fragment_vp);

        // The toushi tab applies a click at once and posts the change to the server without
        // waiting for a reply, apart from the save button. A card with hasUsed 1 becomes the
        // frame; any other value clears it.
        UserInfoTabBaseFragment toushiFragment = new UserInfoTabBaseFragment(new CardListAdapter.ClickCallBack() {
            @Override
            public void onclick(int position, String type, CardPojo cardPojo) {
                if (mUserPojo == null) {
                    return;
                }

                if (cardPojo.getHasUsed() == 1) {
                    mUserPojo.setToushi(cardPojo.getId() + "");
                    // A toushi card's image is always the PNG named by its id, for example card 42
                    // loads ".../card/42.png".
                    String iconUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + cardPojo.getId() + ".png";
                    Glide.with(getActivity()).load(iconUrl).apply(glideOptions1).into(user_info_fragment_toushi_iv);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("userid", mUserPojo.getUserId() + "");
                    map.put("toushiid", cardPojo.getId() + "");
                    new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_update_user_toushi.php", map);

                } else {
                    mUserPojo.setToushi("");
                    // Loading an empty model replaces the earlier request on the frame view, so
                    // the old card image is no longer shown.
                    Glide.with(getActivity()).load("").apply(glideOptions1).into(user_info_fragment_toushi_iv);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("userid", mUserPojo.getUserId() + "");
                    map.put("toushiid", "");
                    new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_update_user_toushi.php", map);
                }
            }
        });
        // The tab gets its card type through the same "param" JSON key this fragment reads, here
        // {"type":"toushi"}.
        Bundle toushiBundle = new Bundle();
        com.alibaba.fastjson.JSONObject toushiJSONObject = new com.alibaba.fastjson.JSONObject();
        toushiJSONObject.put("type", "toushi");
        toushiBundle.putString("param", toushiJSONObject.toJSONString());
        toushiFragment.setArguments(toushiBundle);
        mFragments.add(toushiFragment);

        // The biaoqian tab works like the toushi tab, but a selected card replaces every shown
        // icon with its single icon. initUserInfo can show several icons from a comma list.
        UserInfoTabBaseFragment biaoqianFragment = new UserInfoTabBaseFragment(new CardListAdapter.ClickCallBack() {
            @Override
            public void onclick(int position, String type, CardPojo cardPojo) {
                if (mUserPojo == null) {
                    return;
                }

                if (cardPojo.getHasUsed() == 1) {
                    mUserPojo.setBiaoqian(cardPojo.getId() + "");

                    user_info_fragment_biaoqian_container.removeAllViews();
                    ImageView itemImg = (ImageView) mInflater.inflate(R.layout.item_biaoqian_list, user_info_fragment_biaoqian_container, false);
                    // Ids under 1000 are static PNGs and ids from 1000 up are animated GIFs; for
                    // example id 999 loads "999.png" and id 1000 loads "1000.gif" through asGif.
                    if (cardPojo.getId() < 1000) {
                        String iconUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + cardPojo.getId() + ".png";
                        Glide.with(getActivity()).load(iconUrl).apply(glideOptions1).into(itemImg);
                    } else {
                        String iconUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + cardPojo.getId() + ".gif";
                        Glide.with(getActivity()).asGif().load(iconUrl).apply(glideOptions1).into(itemImg);
                    }

                    user_info_fragment_biaoqian_container.addView(itemImg);
                    // The container is relaid out after its children change so the new icon row
                    // gets measured.
                    user_info_fragment_biaoqian_container.requestLayout();

                    HashMap<String, String> map = new HashMap<>();
                    map.put("userid", mUserPojo.getUserId() + "");
                    map.put("biaoqian", cardPojo.getId() + "");
                    new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_update_user_biaoqian.php", map);

                } else {
                    user_info_fragment_biaoqian_container.removeAllViews();
                    user_info_fragment_biaoqian_container.requestLayout();

                    mUserPojo.setBiaoqian("");

                    HashMap<String, String> map = new HashMap<>();
                    map.put("userid", mUserPojo.getUserId() + "");
                    map.put("biaoqian", "");
                    new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_update_user_biaoqian.php", map);
                }
            }
        });
        Bundle biaoqianBundle = new Bundle();
        com.alibaba.fastjson.JSONObject biaoqianJSONObject = new com.alibaba.fastjson.JSONObject();
        biaoqianJSONObject.put("type", "biaoqian");
        biaoqianBundle.putString("param", biaoqianJSONObject.toJSONString());
        biaoqianFragment.setArguments(biaoqianBundle);
        mFragments.add(biaoqianFragment);

        // The pager uses the activity's fragment manager, and the offscreen limit equals the tab
        // count (2), so both tabs stay created while the user switches between them.
        MagicIndicatorPagerAdapter mMagicIndicatorPagerAdapter =
                new MagicIndicatorPagerAdapter<>(getActivity().getSupportFragmentManager(), mFragments);
        user_info_fragment_vp.setAdapter(mMagicIndicatorPagerAdapter);
        user_info_fragment_vp.setOffscreenPageLimit(mFragments.size());

        // The navigator draws one title per fragment and gets its count from mFragments, so adding
        // a tab also needs a title at the same index in mTitles.
        CommonNavigator tabNavigator = new CommonNavigator(getActivity());
        tabNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitles[index]);
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey3));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager to that tab; ViewPagerHelper.bind below
                        // keeps the indicator following swipes.
                        user_info_fragment_vp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // MODE_EXACTLY draws a fixed 10 dp wide, 2 dp tall line with 3 dp rounded ends
                // instead of matching the title width.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                indicator.setLineWidth(UIUtil.dip2px(context, 10));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                return indicator;
            }
        });

        magicIndicator.setNavigator(tabNavigator);
        ViewPagerHelper.bind(magicIndicator, user_info_fragment_vp);
    }

    /**
     * 每 100 毫秒轮询一次裁剪结果，直到 DataUtils.photoRequest 被赋值
     */
    private void getUCrop() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (DataUtils.photoRequest != null) {
                    // A code of 0 means the crop failed. Any other code takes the first image path
                    // as the new avatar, shows it in a circle and reveals the save button; an
                    // empty image list changes nothing.
                    if (DataUtils.photoRequest.getCode() == 0) {
                        Toast.makeText(getActivity(), "裁剪图片失败", Toast.LENGTH_SHORT).show();
                    } else {
                        if (DataUtils.photoRequest.getImgs() != null && DataUtils.photoRequest.getImgs().size() > 0) {
                            mSelectPic = DataUtils.photoRequest.getImgs().get(0);
                            Glide.with(getActivity())
                                    .load(new File(mSelectPic))
                                    .apply(glideOptions).into(user_info_fragment_u_iv);
                            user_info_fragment_head_save_v.setVisibility(View.VISIBLE);
                        }
                    }
                    // The shared result is cleared once handled, so the next crop starts polling
                    // with nothing waiting.
                    DataUtils.photoRequest = null;
                } else {
                    // Without a result the check is scheduled again 100 ms later, on the same
                    // handler.
                    getUCrop();
                }
            }
        }, 100);
    }

    /**
     * Runs only from the 1281 reply, after mUserPojo has been set, so every getter below reads the
     * loaded profile.
     */
    private void initUserInfo() {
        Glide.with(getActivity()).load(mUserPojo.getImg()).apply(glideOptions).into(user_info_fragment_u_iv);
        user_info_fragment_name_ev.setText(mUserPojo.getUserName());
        user_info_fragment_name_txt.setText(mUserPojo.getUserName());
        user_info_fragment_descr_ev.setText(mUserPojo.getDescr());

        // Accounts on another platform see the name as read-only text and lose both edit arrows;
        // "mobile" accounts get the editable field and the arrows.
        if (!("mobile".equalsIgnoreCase(mUserPojo.getPlatform()))) {
            user_info_fragment_name_ev.setVisibility(View.GONE);
            user_info_fragment_name_txt.setVisibility(View.VISIBLE);
            user_info_fragment_name_more_v.setVisibility(View.GONE);
            user_info_fragment_u_more_v.setVisibility(View.GONE);
        } else {
            user_info_fragment_name_ev.setVisibility(View.VISIBLE);
            user_info_fragment_name_txt.setVisibility(View.GONE);
            user_info_fragment_name_more_v.setVisibility(View.VISIBLE);
            user_info_fragment_u_more_v.setVisibility(View.VISIBLE);
        }

        // Tapping the read-only name only explains, through a toast, that such accounts cannot
        // rename; on "mobile" accounts this text view is hidden.
        user_info_fragment_name_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!("mobile".equalsIgnoreCase(mUserPojo.getPlatform()))) {
                    Toast.makeText(getActivity(), "当前账号不支持修改昵称哦~", Toast.LENGTH_SHORT).show();
                }
            }
        });

        String biaoqian = mUserPojo.getBiaoqian();
        if (biaoqian != null && !("".equalsIgnoreCase(biaoqian))) {
            // biaoqian is a comma-separated list of card ids; for example "3,,0,12" shows icons
            // for 3 and 12 only, because empty and "0" entries are skipped. Ids under 1000 load as
            // a .png, and ids of 1000 and above load as an animated .gif.
            String itemBiaoqian[] = biaoqian.split(",");
            user_info_fragment_biaoqian_container.removeAllViews();
            for (int i = 0; i < itemBiaoqian.length; i++) {
                if (!("".equalsIgnoreCase(itemBiaoqian[i])) && !("0".equalsIgnoreCase(itemBiaoqian[i]))) {
                    ImageView itemImg = (ImageView) mInflater.inflate(R.layout.item_biaoqian_list, user_info_fragment_biaoqian_container, false);
                    if (Integer.parseInt(itemBiaoqian[i]) < 1000) {
                        String iconUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + itemBiaoqian[i] + ".png";
                        Glide.with(getActivity()).load(iconUrl).apply(glideOptions1).into(itemImg);
                    } else {
                        String iconUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + itemBiaoqian[i] + ".gif";
                        Glide.with(getActivity()).asGif().load(iconUrl).apply(glideOptions1).into(itemImg);
                    }
                    user_info_fragment_biaoqian_container.addView(itemImg);
                }
            }
            user_info_fragment_biaoqian_container.requestLayout();
        }

        // The stored toushi id always loads as a PNG, unlike biaoqian ids from 1000 up; an empty
        // or null id leaves the frame view as it is.
        String toushi = mUserPojo.getToushi();
        if (toushi != null && !("".equalsIgnoreCase(toushi))) {
            String iconUrl = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + toushi + ".png";
            Glide.with(getActivity()).load(iconUrl).apply(glideOptions1).into(user_info_fragment_toushi_iv);
        }
    }

    /**
     * Sends the name, description, avatar value and own uid together; mHandler then gets 1283 on
     * success, which closes the screen, or 1282 on failure, which keeps it open with a toast.
     */
    private void updateUserInfo() {
        String mUserName = DataUtils.getEditText(user_info_fragment_name_ev);
        String mDescr = DataUtils.getEditText(user_info_fragment_descr_ev);
        // An empty name blocks the save with a toast. The loading view shown by the save click is
        // hidden on this path.
        if (mUserName != null && !("".equalsIgnoreCase(mUserName))) {
            // A missing description or avatar value is sent as an empty string instead of being
            // left out of the request.
            if (mDescr == null) {
                mDescr = "";
            }
            if (mSelectPic == null) {
                mSelectPic = "";
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("userimg", mSelectPic);
            map.put("descr", mDescr);
            map.put("username", mUserName);
            map.put("userid", DataUtils.getUid(getActivity()));
            new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_update_userinfo.php", map, 1283, 1282,
                    mHandler);
        } else {
            user_info_fragment_loading_v.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "用户昵称不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every reply from the server comes through this handler; any exception inside a case is
     * caught and printed, so a bad reply ends that case without further handling.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // An upload failure code saves the text fields without a new avatar.
                    case 2304:
                    case 2306:
                        mSelectPic = "";
                        updateUserInfo();
                        break;
                    case 2305:
                    case 2307:
                        // The first uploaded entry's jpg value becomes the avatar sent with the
                        // save. An empty or unreadable reply saves without the new avatar, as a
                        // failed upload does.
                        try {
                            // The reply body is parsed into a list of uploaded entries.
                            List<UploadPojo> uploadPojoList = SysParse.parUploadJsonStr((String) msg.obj);
                            mSelectPic = uploadPojoList.get(0).getJpg();
                        } catch (Exception e) {
                            mSelectPic = "";
                        }
                        updateUserInfo();
                        break;
                    // A failed profile fetch clears the user and leaves the screen through a back
                    // action.
                    case 1280:
                        mUserPojo = null;
                        ScreenUtils.dokeyback();
                        break;
                    case 1281:
                        // A reply that parses to an empty or null list also leaves the screen;
                        // otherwise the first user fills the views.
                        List<UserPojo> userPojoList = SysParse.parseUserPojoJsonStr((String) msg.obj);
                        if (userPojoList == null || userPojoList.size() <= 0) {
                            mUserPojo = null;
                            ScreenUtils.dokeyback();
                        } else {
                            mUserPojo = userPojoList.get(0);
                            initUserInfo();
                        }
                        break;
                    // A failed save only hides the loading view and shows a toast, keeping the
                    // edits on screen.
                    case 1282:
                        user_info_fragment_loading_v.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "保存失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 1283:
                        user_info_fragment_loading_v.setVisibility(View.GONE);
                        // After a successful save, two back actions are sent, 500 ms apart, while
                        // the soft keyboard is showing, and one otherwise; the success toast shows
                        // either way.
                        if (ScreenUtils.isSoftShowing(getActivity())) {
                            ScreenUtils.dokeyback();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ScreenUtils.dokeyback();
                                }
                            }, 500);
                        } else {
                            ScreenUtils.dokeyback();
                        }
                        Toast.makeText(getActivity(), "修改成功，请耐心等待小编审核", Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
