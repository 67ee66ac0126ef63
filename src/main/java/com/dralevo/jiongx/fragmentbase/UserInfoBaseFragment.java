/*
 * Builds the current user's profile-editing screen. On view creation it fetches the user's own
 * record, then fills in the avatar, nickname, description, a badge strip and an overlay image, and
 * reveals a save control once something is edited. Every network reply arrives as a message with a
 * numeric what code on a main-looper Handler, and that code picks the next step. Saving is a
 * chain: a chosen local image is uploaded first, and the upload reply then triggers the text
 * update, so updateUserInfo always runs last. Two card-list tab pages in a ViewPager change
 * mUserPojo, redraw the matching image and post the choice to the server at once, without waiting
 * for a reply.
 */
package com.dralevo.jiongx.fragmentbase;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.adapter.CardListAdapter;
import com.dralevo.jiongx.adapter.MagicIndicatorPagerAdapter;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.SysParse;
import com.dralevo.jiongx.pojo.CardPojo;
import com.dralevo.jiongx.pojo.UploadPojo;
import com.dralevo.jiongx.pojo.UserPojo;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.PermissionUtils;
import com.dralevo.jiongx.utils.PicUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.dralevo.jiongx.widget.ScaleTransitionPagerTitleView;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;
import com.luck.picture.lib.config.PictureMimeType;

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

/**
 * mParamJson, assigned in onCreateView, is not declared here and comes from BackHandleFragment.
 */
public abstract class UserInfoBaseFragment extends BackHandleFragment {

    /**
     * Kept from onCreateView so that initUserInfo and the badge tab callback can inflate badge
     * item views long after view creation.
     */
    private LayoutInflater mInflater;

    private LinearLayout user_info_fragment_biaoqian_container;
    private ImageView user_info_fragment_toushi_iv;
    private ImageView user_info_fragment_u_iv;
    private View user_info_fragment_u_v;
    private View user_info_fragment_u_more_v;
    private TextView user_info_fragment_name_txt;
    private EditText user_info_fragment_name_ev;
    private View user_info_fragment_name_more_v;
    private EditText user_info_fragment_descr_ev;
    private View user_info_fragment_head_back_v;
    private View user_info_fragment_head_save_v;
    private BottomSheetLayout user_info_fragment_bottomsheet;
    private View user_info_fragment_loading_v;
    private ViewPager user_info_fragment_vp;

    /**
     * Stays null until reply 1281 carries at least one record, and is set back to null when the
     * fetch fails. The avatar click and both card callbacks return early while it is null, so taps
     * before loading finishes are ignored.
     */
    private UserPojo mUserPojo = null;
    /**
     * Holds the local file path of the picked avatar, then the server path once the upload
     * succeeds. An empty value means no new avatar, and updateUserInfo sends it as userimg either
     * way.
     */
    private String mSelectPic = "";

    /**
     * glideOptions crops the avatar into a circle; glideOptions1 draws card images as they are.
     * Both cache on disk.
     */
    private RequestOptions glideOptions;
    private RequestOptions glideOptions1;

    /**
     * Bound to the main looper so UI changes made from network replies run on the UI thread. Each
     * request passes its own success and failure codes to Weburl. An exception in any branch is
     * caught and printed, and the screen stays as it was.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                int what = msg.what;
                switch (what) {
                    case 1281://请求个人用户基础信息
                        List<UserPojo> list = SysParse.parseUserPojoJsonStr((String) msg.obj);
                        // An empty or unparsable user list is handled like a failed request: the
                        // screen is left through dokeyback.
                        if (list != null && list.size() > 0) {
                            mUserPojo = list.get(0);
                            initUserInfo();
                        } else {
                            mUserPojo = null;
                            ScreenUtils.dokeyback();
                        }
                        break;
                    case 1280://请求个人用户基础信息失败
                        mUserPojo = null;
                        ScreenUtils.dokeyback();
                        break;
                    case 1282://更新用户基础信息失败
                        user_info_fragment_loading_v.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "保存失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 1283://更新用户基础信息成功
                        user_info_fragment_loading_v.setVisibility(View.GONE);
                        // With the soft keyboard open, a back press is normally taken by the
                        // keyboard, so back is sent twice, the second time 500 ms later, to also
                        // leave the screen.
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
                    // Both failure codes drop the avatar and still save the name and description,
                    // so a failed image upload does not lose the text edits.
                    case 2304://图片上传失败
                    case 2306:
                        mSelectPic = "";
                        updateUserInfo();
                        break;
                    case 2305://图片上传成功
                    case 2307:
                        // Only the first upload result is used. Its server-side path replaces the
                        // local file path, so updateUserInfo sends the uploaded path and not the
                        // device path. An empty reply saves without the avatar, as a failed
                        // upload does.
                        List<UploadPojo> list1 = SysParse.parUploadJsonStr((String) msg.obj);
                        mSelectPic = list1.size() > 0 ? list1.get(0).getJpg() : "";
                        updateUserInfo();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        // mParamJson ends up null when the fragment was created without arguments.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject.parseObject(mParamJson);
            }
        } else {
            mParamJson = null;
        }
        glideOptions = new RequestOptions().centerCrop().transform(new GlideCircleTransUtils())
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        glideOptions1 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        initView(view);
        return view;
    }

    /**
     * Binds the views, starts the profile fetch, wires the edit and save listeners, and builds the
     * two card tabs with their indicator. It runs once per view creation.
     */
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

        //请求用户数据
        HashMap<String, String> map = new HashMap<String, String>();
        // Both ids are the signed-in user's uid, so the server is asked for the user's own
        // profile. Code 1281 is sent on success and 1280 on failure.
        map.put("userid", DataUtils.getUid(getActivity()));
        map.put("seconduserid", DataUtils.getUid(getActivity()));
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_userinfo_by_id.php", map, 1281, 1280, mHandler);


        user_info_fragment_head_back_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.dokeyback();
            }
        });

        //选择图片
        user_info_fragment_u_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserPojo == null) {
                    return;
                }
                // Only accounts whose platform is "mobile" may change the avatar; any other
                // account gets a toast. The selection is cleared before picking, so an earlier
                // unsaved pick is dropped even if this pick is cancelled.
                if ("mobile".equalsIgnoreCase(mUserPojo.getPlatform())) {
                    mSelectPic = "";
                    new PermissionUtils(getActivity(), new PermissionUtils.PermissionListener() {
                        @Override
                        public void requestBack(boolean hasAllPermission) {
                            // The picker opens only when all three permissions (storage write,
                            // storage read and camera) are granted.
                            if (!hasAllPermission) {
                                Toast.makeText(getActivity(), "缺少存储权限,无法选择图片!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            try {
                                new PicUtils(getActivity()).choosePhoto(new PicUtils.ChoosePhotoListener() {
                                    @Override
                                    public void chooseBack(List<String> imgPaths) {
                                        if (imgPaths == null) {
                                            return;
                                        }
                                        // If several paths come back, the last non-empty one wins.
                                        // The preview is shown locally, and nothing is uploaded
                                        // until save is pressed.
                                        for (String s : imgPaths) {
                                            if (s != null && !"".equalsIgnoreCase(s)) {
                                                mSelectPic = s;
                                            }
                                        }
                                        Glide.with(getActivity()).load(new File(mSelectPic)).apply(glideOptions)
                                                .into(user_info_fragment_u_iv);
                                        user_info_fragment_head_save_v.setVisibility(View.VISIBLE);
                                    }
                                }, 1, PictureMimeType.ofImage(), true, false);
                            } catch (Exception e) {
                                Toast.makeText(getActivity(), "选择图片失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).requestPerMission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                } else {
                    Toast.makeText(getActivity(), "当前账号不支持修改图像哦~", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Any change to the name or the description reveals the save control. setText in
        // initUserInfo also fires these watchers, so the control appears as soon as the profile
        // has loaded.
        user_info_fragment_name_ev.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                user_info_fragment_head_save_v.setVisibility(View.VISIBLE);
            }
        });

        user_info_fragment_descr_ev.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                user_info_fragment_head_save_v.setVisibility(View.VISIBLE);
            }
        });

        //保存用户数据
        user_info_fragment_head_save_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading overlay is hidden again by reply 1282 or 1283, or by the empty-name
                // check in updateUserInfo.
                user_info_fragment_loading_v.setVisibility(View.VISIBLE);
                if (mSelectPic != null && !"".equalsIgnoreCase(mSelectPic)) {
                    // Extensions are compared in lower case. For example, "/sdcard/a.PNG" is
                    // uploaded, and its reply comes back to the handler as 2305/2307 or 2304/2306
                    // before updateUserInfo runs. "/sdcard/a.webp" is dropped, and the save goes
                    // ahead with no avatar.
                    if (mSelectPic.toLowerCase().endsWith(".jpg") ||
                            mSelectPic.toLowerCase().endsWith(".png") ||
                            mSelectPic.toLowerCase().endsWith(".jpeg")) {

                        List<String> list = new ArrayList<>();
                        list.add(mSelectPic);
                        new Weburl().getUploadJPG(HttpUtils.IMG_BASE_URL + "/app/all/app_upload_user.php", list, mHandler);
                    } else {
                        mSelectPic = "";
                        updateUserInfo();
                    }
                } else {
                    updateUserInfo();
                }
            }
        });


        MagicIndicator indicator = (MagicIndicator) view.findViewById(R.id.user_info_fragment_tablayout);
        user_info_fragment_vp = (ViewPager) view.findViewById(R.id.user_info_fragment_vp);
        //初始化适配器
        mFragments.clear();
        UserInfoTabBaseFragment fragment1;
        // First tab page, given type "toushi". When the tapped card has getHasUsed() equal to 1,
        // its id becomes the overlay and its png is drawn; otherwise the overlay is cleared. In
        // both cases the new value is posted with no reply handling, and the local state is
        // already changed.
        fragment1 = new UserInfoTabBaseFragment(new CardListAdapter.ClickCallBack() {
            @Override
            public void onclick(int code, String msg, CardPojo model) {
                if (mUserPojo == null) {
                    return;
                }
                if (model.getHasUsed() == 1) {
                    mUserPojo.setToushi(model.getId() + "");
                    String s = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + model.getId() + ".png";
                    Glide.with(getActivity()).load(DataUtils.getGlideUrl(s, getActivity())).apply(glideOptions1).into(user_info_fragment_toushi_iv);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("userid", mUserPojo.getUserId() + "");
                    map.put("toushiid", model.getId() + "");
                    new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_update_user_toushi.php", map);
                } else {
                    mUserPojo.setToushi("");
                    // An empty model is loaded into the overlay view in place of the previous card
                    // image.
                    Glide.with(getActivity()).load("").apply(glideOptions1).into(user_info_fragment_toushi_iv);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("userid", mUserPojo.getUserId() + "");
                    map.put("toushiid", "");
                    new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_update_user_toushi.php", map);
                }
            }
        });
        Bundle bundle1 = new Bundle();
        JSONObject josn1 = new JSONObject();
        josn1.put("type", "toushi");
        bundle1.putString("param", josn1.toJSONString());
        fragment1.setArguments(bundle1);
        mFragments.add(fragment1);

        UserInfoTabBaseFragment fragment2;
        // Second tab page, given type "biaoqian". A selection replaces the whole badge strip with
        // one image and stores a single id, though initUserInfo accepts a comma-separated list.
        fragment2 = new UserInfoTabBaseFragment(new CardListAdapter.ClickCallBack() {
            @Override
            public void onclick(int code, String msg, CardPojo model) {
                if (mUserPojo == null) {
                    return;
                }
                if (model.getHasUsed() == 1) {
                    mUserPojo.setBiaoqian(model.getId() + "");
                    user_info_fragment_biaoqian_container.removeAllViews();
                    ImageView imageView = (ImageView) mInflater.inflate(R.layout.item_biaoqian_list, user_info_fragment_biaoqian_container, false);

                    // Ids below 1000 are served as static png and the rest as gif loaded with
                    // asGif. For example, id 57 loads ".../card/57.png" and id 1024 loads
                    // ".../card/1024.gif".
                    if (model.getId() < 1000) {
                        String s = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + model.getId() + ".png";
                        Glide.with(getActivity()).load(DataUtils.getGlideUrl(s, getActivity())).apply(glideOptions1).into(imageView);
                    } else {
                        String s = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + model.getId() + ".gif";
                        Glide.with(getActivity()).asGif().load(DataUtils.getGlideUrl(s, getActivity())).apply(glideOptions1).into(imageView);
                    }
                    user_info_fragment_biaoqian_container.addView(imageView);
                    user_info_fragment_biaoqian_container.requestLayout();
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("userid", mUserPojo.getUserId() + "");
                    map.put("biaoqian", model.getId() + "");
                    new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_update_user_biaoqian.php", map);
                } else {
                    user_info_fragment_biaoqian_container.removeAllViews();
                    user_info_fragment_biaoqian_container.requestLayout();
                    mUserPojo.setBiaoqian("");
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("userid", mUserPojo.getUserId() + "");
                    map.put("biaoqian", "");
                    new Weburl().AsynsPostWithNoResponse(HttpUtils.BASE_URL + "/app/all/app_update_user_biaoqian.php", map);
                }
            }
        });
        Bundle bundle2 = new Bundle();
        JSONObject josn2 = new JSONObject();
        josn2.put("type", "biaoqian");
        bundle2.putString("param", josn2.toJSONString());
        fragment2.setArguments(bundle2);
        mFragments.add(fragment2);

        MagicIndicatorPagerAdapter adapter = new MagicIndicatorPagerAdapter(getActivity().getSupportFragmentManager(), mFragments);
        user_info_fragment_vp.setAdapter(adapter);
        // The offscreen limit equals the page count (2 here), so both tab pages stay alive and are
        // not rebuilt when the user swipes between them.
        user_info_fragment_vp.setOffscreenPageLimit(mFragments.size());
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows mFragments, while titles come from mTitles at the same
                // index, so the two must keep the same order and length.
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitles[index]);
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey_999999));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        user_info_fragment_vp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at a fixed 10dp width and 2dp height whatever
                // the title width is, and it accelerates out and decelerates in as pages change.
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
        indicator.setNavigator(commonNavigator);
        // Binding keeps the indicator in step with page scrolling and selection, and title taps
        // switch pages through setCurrentItem.
        ViewPagerHelper.bind(indicator, user_info_fragment_vp);
    }

    /**
     * The order matches the tab pages added in initView: overlay cards first, badge cards second.
     */
    private String[] mTitles = new String[]{"挂件", "表情"};
    public List<UserInfoTabBaseFragment> mFragments = new ArrayList<>();

    /**
     * Called only from the 1281 branch, right after mUserPojo is set, so mUserPojo is not null
     * here.
     */
    private void initUserInfo() {
        Glide.with(getActivity()).load(DataUtils.getGlideUrl(mUserPojo.getImg(), getActivity())).
                apply(glideOptions).into(user_info_fragment_u_iv);

        user_info_fragment_name_ev.setText(mUserPojo.getUserName());
        user_info_fragment_name_txt.setText(mUserPojo.getUserName());
        user_info_fragment_descr_ev.setText(mUserPojo.getDescr());
        // A non-"mobile" account sees the name as read-only text, and both edit hints are hidden.
        // The hidden EditText still holds the name, and updateUserInfo sends it on save.
        if (!"mobile".equalsIgnoreCase(mUserPojo.getPlatform())) {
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
        // The toast can only show for non-"mobile" accounts, because for "mobile" accounts this
        // text view is hidden.
        user_info_fragment_name_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"mobile".equalsIgnoreCase(mUserPojo.getPlatform())) {
                    Toast.makeText(getActivity(), "当前账号不支持修改昵称哦~", Toast.LENGTH_SHORT).show();
                }
            }
        });

        String biaoqian = mUserPojo.getBiaoqian();
        if (biaoqian != null && !"".equalsIgnoreCase(biaoqian)) {
            // Empty and "0" entries are skipped. For example, "12,0,,1500" draws 12 as png and
            // 1500 as gif. A non-numeric entry makes parseInt throw, and the handler's catch then
            // skips the rest of this method, including the overlay.
            String[] biaoqianList = biaoqian.split(",");
            // The strip is cleared only when a non-empty badge value is present; an empty value
            // leaves the container as it is.
            user_info_fragment_biaoqian_container.removeAllViews();
            for (String biaoqianIdStr : biaoqianList) {
                if (!"".equalsIgnoreCase(biaoqianIdStr) && !"0".equalsIgnoreCase(biaoqianIdStr)) {
                    ImageView imageView = (ImageView) mInflater.inflate(R.layout.item_biaoqian_list, user_info_fragment_biaoqian_container, false);
                    if (Integer.parseInt(biaoqianIdStr) < 1000) {
                        String s = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + biaoqianIdStr + ".png";
                        Glide.with(getActivity()).load(DataUtils.getGlideUrl(s, getActivity())).apply(glideOptions1).into(imageView);
                    } else {
                        String s = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + biaoqianIdStr + ".gif";
                        Glide.with(getActivity()).asGif().load(DataUtils.getGlideUrl(s, getActivity())).apply(glideOptions1).into(imageView);
                    }
                    user_info_fragment_biaoqian_container.addView(imageView);
                }
            }
            user_info_fragment_biaoqian_container.requestLayout();
        }

        String toushi = mUserPojo.getToushi();
        // The overlay is always loaded as png, unlike badges, and it is drawn only when an id is
        // stored.
        if (toushi != null && !"".equalsIgnoreCase(toushi)) {
            String s = HttpUtils.IMG_BASE_URL + "/app/all/upload/card/" + toushi + ".png";
            Glide.with(getActivity()).load(DataUtils.getGlideUrl(s, getActivity())).apply(glideOptions1).into(user_info_fragment_toushi_iv);
        }
    }

    /**
     * Final save step, reached straight from the save click or from the handler after an upload
     * attempt. An empty name stops the save and hides the loading overlay, so no request is sent.
     * The reply arrives as 1283 on success or 1282 on failure.
     */
    private void updateUserInfo() {
        String username = DataUtils.getEditText(user_info_fragment_name_ev);
        String descr = DataUtils.getEditText(user_info_fragment_descr_ev);
        if (username == null || "".equalsIgnoreCase(username)) {
            user_info_fragment_loading_v.setVisibility(View.GONE);
            Toast.makeText(getActivity(), "用户昵称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (descr == null) {
            descr = "";
        }
        if (mSelectPic == null) {
            mSelectPic = "";
        }
        HashMap<String, String> map = new HashMap<String, String>();
        // userimg is empty when no image was picked, when the file type was not accepted or when
        // the upload failed; otherwise it is the uploaded path.
        map.put("userimg", mSelectPic);
        map.put("descr", descr);
        map.put("username", username);
        // The user id comes from DataUtils rather than mUserPojo, so this request does not depend
        // on the loaded record.
        map.put("userid", DataUtils.getUid(getActivity()));
        new Weburl().AsynsPost(HttpUtils.BASE_URL + "/app/all/app_update_userinfo.php", map, 1283, 1282, mHandler);
    }

}
