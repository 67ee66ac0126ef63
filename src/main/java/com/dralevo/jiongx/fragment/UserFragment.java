/*
 * Shows one user's profile page. It reads a user id from the "param" JSON argument and sends two
 * asynchronous requests, one for the user's info and one for a promotion list. Replies come back
 * to mHandler, which fills the header, the follow button and a promotion pager. initView must run
 * before any reply arrives, because the handler writes into the views and adapters it creates.
 * Below the header sits a five-page tab pager of UserTabFragment children, each given the same
 * user id and a different type code, with a MagicIndicator title bar bound to it. The follow
 * button keeps the fetched UserPojo's hasGz value in step with each follow or unfollow call.
 */
package com.dralevo.jiongx.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.adapter.TabPagerAdapter;
import com.dralevo.jiongx.adapter.TuiguangListAdapter;
import com.dralevo.jiongx.fragmentbase.BackHandleFragment;
import com.dralevo.jiongx.net.Weburl;
import com.dralevo.jiongx.parse.SysParse;
import com.dralevo.jiongx.parse.TuiguangParse;
import com.dralevo.jiongx.pojo.TuiguangInfoPojo;
import com.dralevo.jiongx.pojo.UserPojo;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.GlideCircleTransUtils;
import com.dralevo.jiongx.utils.HttpUtils;
import com.dralevo.jiongx.utils.ImageUtils;
import com.dralevo.jiongx.widget.MyCircleNavigator;
import com.dralevo.jiongx.widget.ScaleTransitionPagerTitleView;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

public class UserFragment extends BackHandleFragment {

    /**
     * Id of the profile being shown, parsed from the "userId" key of the "param" argument. It
     * stays null when no usable param is given, and the requests then send the text "null" as
     * seconduserid, because of the string concatenation.
     */
    public Integer mUserId;
    private ImageView user_fragment_head_user_iv;
    private ImageView user_fragment_scroll_head_user_iv;
    private TextView user_fragment_scroll_head_name_tv;
    private TextView user_fragment_scroll_head_descr_tv;
    private TextView user_fragment_head_gz_tv;
    private TextView user_fragment_head_fensi_tv;
    private TextView user_fragment_head_huozan_tv;
    private TextView user_fragment_head_gz_btn_tv;
    private TextView user_fragment_head_title_tv;
    private BottomSheetLayout user_fragment_bottomsheet;
    private LinearLayout user_fragment_scroll_head_bg;
    private ImageView user_fragment_scroll_head_user_vip_iv;
    private ImageView user_fragment_scroll_head_toushi_iv;

    private MagicIndicator user_fragment_tablayout;
    private ViewPager user_fragment_vp;
    /**
     * Tab pages in display order. Page i is titled by mTitles[i], so both must keep the same
     * length and order, or getTitleView indexes past the titles.
     */
    private List<UserTabFragment> mFragments = new ArrayList<>();
    private LayoutInflater mInflater;
    private String[] mTitles = {"图片", "文字", "金句", "点赞", "评论"};

    private MagicIndicator user_fragment_tg_indicator;
    private ViewPager user_fragment_tg_vp;

    private TuiguangListAdapter mTuiguangListAdapter;

    private MyCircleNavigator mScaleCircleNavigator;
    /**
     * Profile from the latest user-info reply. It is null until that reply arrives and after a
     * failed or empty reply, and the follow click handler returns early while it is null.
     */
    private UserPojo mUserPojo = null;
    /**
     * Backing list shared with mTuiguangListAdapter. Each promotion reply is appended to it rather
     * than replacing it.
     */
    private List<TuiguangInfoPojo> mTuiguangInfoPojos = new ArrayList<>();
    /**
     * Avatar options: center crop followed by a circle transform, with full disk caching.
     */
    private RequestOptions glideOptions;
    /**
     * Plain options with full disk caching, used only for the toushi card image.
     */
    private RequestOptions glideOptions1;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        // Without arguments mParamJson is cleared and mUserId stays null.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");

            // A blank or whitespace-only param is skipped, so JSON parsing only sees non-empty
            // text.
            if (mParamJson != null
                    && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject mJson = JSONObject.parseObject(mParamJson);
                mUserId = mJson.getInteger("userId");
            }

        } else {
            mParamJson = null;
        }

        // Built before initView so the options exist when the user-info reply reaches
        // initUserInfo.
        glideOptions = new RequestOptions().centerCrop()
                .transform(new GlideCircleTransUtils());
        glideOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        glideOptions1 = new RequestOptions();
        glideOptions1.diskCacheStrategy(DiskCacheStrategy.ALL);

        initView(view);
        return view;
    }

    /**
     * Re-requests the profile whenever the hidden state changes, whether the fragment is shown or
     * hidden. This refreshes counts and follow state, and the reply is handled by mHandler like
     * the first request.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        String uid = DataUtils.getUid(getActivity());
        hashMap.put("userid", uid);
        hashMap.put("seconduserid", mUserId + "");
        Weburl wu = new Weburl();
        wu.AsynsPost(HttpUtils.BASE_URL
                        + "/app/all/app_get_userinfo_by_id.php",
                hashMap, 1281, 1280, mHandler);
    }

    /**
     * Binds the header views and sends the first user-info request. It then builds the five tab
     * pages and their title bar, sets up the promotion pager and requests its items. The views are
     * bound before the requests go out because the handler writes into them.
     */
    private void initView(View view) {
        user_fragment_scroll_head_user_vip_iv = (ImageView) view
                .findViewById(R.id.user_fragment_scroll_head_user_vip_iv);
        user_fragment_scroll_head_toushi_iv = (ImageView) view
                .findViewById(R.id.user_fragment_scroll_head_toushi_iv);
        user_fragment_bottomsheet = (BottomSheetLayout) view
                .findViewById(R.id.user_fragment_bottomsheet);
        user_fragment_head_huozan_tv = (TextView) view
                .findViewById(R.id.user_fragment_head_huozan_tv);
        user_fragment_head_gz_btn_tv = (TextView) view
                .findViewById(R.id.user_fragment_head_gz_btn_tv);
        user_fragment_head_title_tv = (TextView) view
                .findViewById(R.id.user_fragment_head_title_tv);
        user_fragment_scroll_head_name_tv = (TextView) view
                .findViewById(R.id.user_fragment_scroll_head_name_tv);
        user_fragment_scroll_head_descr_tv = (TextView) view
                .findViewById(R.id.user_fragment_scroll_head_descr_tv);
        user_fragment_scroll_head_user_iv = (ImageView) view
                .findViewById(R.id.user_fragment_scroll_head_user_iv);
        user_fragment_head_user_iv = (ImageView) view
                .findViewById(R.id.user_fragment_head_user_iv);
        user_fragment_scroll_head_bg = (LinearLayout) view
                .findViewById(R.id.user_fragment_scroll_head_bg);
        user_fragment_head_fensi_tv = (TextView) view
                .findViewById(R.id.user_fragment_head_fensi_tv);
        user_fragment_head_gz_tv = (TextView) view
                .findViewById(R.id.user_fragment_head_gz_tv);

        // The handler reads this reply as message 1281 (user info) and clears the profile on 1280.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        String uid = DataUtils.getUid(getActivity());
        hashMap.put("userid", uid);
        hashMap.put("seconduserid", mUserId + "");
        Weburl wu = new Weburl();
        wu.AsynsPost(HttpUtils.BASE_URL
                        + "/app/all/app_get_userinfo_by_id.php",
                hashMap, 1281, 1280, mHandler);

        user_fragment_tablayout = (MagicIndicator) view
                .findViewById(R.id.user_fragment_tablayout);
        user_fragment_vp = (ViewPager) view.findViewById(R.id.user_fragment_vp);
        // Each tab page gets the shared bottom sheet and a param JSON holding the same userId and
        // the USER_FRAGMENT origin. Only the type code differs: 1, 3, 4, 0, 2 in tab order.
        UserTabFragment imgFragment = new UserTabFragment(
                user_fragment_bottomsheet);
        Bundle imgBundle = new Bundle();
        JSONObject imgJson = new JSONObject();
        imgJson.put("userId", mUserId);
        imgJson.put("currentFragment", MainBaseActivity.USER_FRAGMENT);
        imgJson.put("type", "1");
        imgBundle.putString("param", imgJson.toJSONString());
        imgFragment.setArguments(imgBundle);
        mFragments.add(imgFragment);

        UserTabFragment cardFragment = new UserTabFragment(
                user_fragment_bottomsheet);
        Bundle cardBundle = new Bundle();
        JSONObject cardJson = new JSONObject();
        cardJson.put("userId", mUserId);
        cardJson.put("currentFragment", MainBaseActivity.USER_FRAGMENT);
        cardJson.put("type", "3");
        cardBundle.putString("param", cardJson.toJSONString());
        cardFragment.setArguments(cardBundle);
        mFragments.add(cardFragment);

        UserTabFragment praiseFragment = new UserTabFragment(
                user_fragment_bottomsheet);
        Bundle praiseBundle = new Bundle();
        JSONObject praiseJson = new JSONObject();
        praiseJson.put("userId", mUserId);
        praiseJson.put("currentFragment", MainBaseActivity.USER_FRAGMENT);
        praiseJson.put("type", "4");
        praiseBundle.putString("param", praiseJson.toJSONString());
        praiseFragment.setArguments(praiseBundle);
        mFragments.add(praiseFragment);

        UserTabFragment publishFragment = new UserTabFragment(
                user_fragment_bottomsheet);
        Bundle publishBundle = new Bundle();
        JSONObject publishJson = new JSONObject();
        publishJson.put("userId", mUserId);
        publishJson.put("currentFragment", MainBaseActivity.USER_FRAGMENT);
        publishJson.put("type", "0");
        publishBundle.putString("param", publishJson.toJSONString());
        publishFragment.setArguments(publishBundle);
        mFragments.add(publishFragment);

        UserTabFragment commentFragment = new UserTabFragment(
                user_fragment_bottomsheet);
        Bundle commentBundle = new Bundle();
        JSONObject commentJson = new JSONObject();
        commentJson.put("userId", mUserId);
        commentJson.put("currentFragment", MainBaseActivity.USER_FRAGMENT);
        commentJson.put("type", "2");
        commentBundle.putString("param", commentJson.toJSONString());
        commentFragment.setArguments(commentBundle);
        mFragments.add(commentFragment);

        // The pages are attached through the activity's fragment manager, which is why onDestroy
        // removes them explicitly.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(
                getActivity().getSupportFragmentManager(), mFragments);
        user_fragment_vp.setAdapter(tabPagerAdapter);
        // A limit equal to the page count (5) keeps every tab alive once created, so switching
        // tabs does not rebuild them.
        user_fragment_vp.setOffscreenPageLimit(mFragments.size());

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context,
                                                final int index) {
                // index is final so the click listener can move the pager to this tab.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(
                        context);
                simplePagerTitleView.setText(mTitles[index]);
                simplePagerTitleView.setTextSize(19);
                simplePagerTitleView.setNormalColor(Color.GRAY);
                simplePagerTitleView.setSelectedColor(Color.BLACK);
                simplePagerTitleView
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                                user_fragment_vp.setCurrentItem(index);

                            }
                        });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 16dp width set below instead of the
                // title's width. The line is 4dp tall with 3dp corner radius.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(getActivity(),
                        R.color.colorPrimaryFontYellow));
                return indicator;
            }
        });
        user_fragment_tablayout.setNavigator(commonNavigator);
        // Keeps the title bar's selection and scrolling in step with pager swipes, in both
        // directions.
        ViewPagerHelper.bind(user_fragment_tablayout, user_fragment_vp);

        user_fragment_tg_vp = (ViewPager) view
                .findViewById(R.id.user_fragment_tg_vp);
        user_fragment_tg_indicator = (MagicIndicator) view
                .findViewById(R.id.user_fragment_tg_indicator);

        // The adapter shares mTuiguangInfoPojos, so the handler only has to add items and notify.
        mTuiguangListAdapter = new TuiguangListAdapter(getActivity(),
                mTuiguangInfoPojos, MainBaseActivity.USER_FRAGMENT);
        user_fragment_tg_vp.setAdapter(mTuiguangListAdapter);

        mScaleCircleNavigator = new MyCircleNavigator(getActivity());
        // Placeholder count of 2 until the promotion reply sets the real count.
        mScaleCircleNavigator.setCircleCount(2);
        mScaleCircleNavigator.setSelectColor(ContextCompat.getColor(
                getActivity(), R.color.navigation_selected));
        mScaleCircleNavigator.setUnSelectColor(ContextCompat.getColor(
                getActivity(), R.color.navigation_unselect));
        user_fragment_tg_indicator.setNavigator(mScaleCircleNavigator);
        ViewPagerHelper.bind(user_fragment_tg_indicator, user_fragment_tg_vp);

        // The promotion request sends no parameters. Its reply arrives as message 1283.
        HashMap<String, String> hashMap1 = new HashMap<String, String>();
        Weburl wu1 = new Weburl();
        wu1.AsynsPost(HttpUtils.BASE_URL + "/app/all/app_get_tuiguang.php",
                hashMap1, 1283, 1282, mHandler);
    }

    /**
     * Runs on the looper of the thread that builds the fragment, so every view update below
     * happens there. Any exception while handling a reply, such as bad JSON or a non-numeric uid,
     * is printed and dropped.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {

                switch (msg.what) {
                    case 1280: {
                        // A failed user-info call clears the cached profile.
                        mUserPojo = null;
                    }
                    // falls through into the promotion list handling
                    case 1283: {
                        String result = (String) msg.obj;

                        List<TuiguangInfoPojo> tuiguangInfoPojos = TuiguangParse
                                .parseApk(result);

                        // With no items, the pager is hidden.
                        if (tuiguangInfoPojos.size() > 0) {
                            user_fragment_tg_vp.setVisibility(View.VISIBLE);
                            user_fragment_tg_indicator
                                    .setVisibility(View.VISIBLE);
                        } else {
                            user_fragment_tg_vp.setVisibility(View.GONE);
                            user_fragment_tg_indicator.setVisibility(View.GONE);
                        }

                        // This second check decides the dots on its own: exactly one item hides
                        // them, and any other count shows them.
                        if (tuiguangInfoPojos.size() == 1) {
                            user_fragment_tg_indicator.setVisibility(View.GONE);
                        } else {
                            user_fragment_tg_indicator
                                    .setVisibility(View.VISIBLE);
                        }

                        // Because items are appended, repeated replies accumulate. The circle
                        // count follows the total list size; for example, 3 items followed by 2
                        // more gives 5 dots.
                        mTuiguangInfoPojos.addAll(tuiguangInfoPojos);

                        mScaleCircleNavigator
                                .setCircleCount(mTuiguangInfoPojos.size());

                        // Both the pages and the dots must be refreshed, or they fall out of step
                        // with the list.
                        mTuiguangListAdapter.notifyDataSetChanged();

                        mScaleCircleNavigator.notifyDataSetChanged();

                    }
                    break;
                    case 1281: {
                        String result = (String) msg.obj;
                        // Only the first parsed user is used. A null or empty list clears the
                        // profile and leaves the header unchanged.
                        List<UserPojo> userPojos = SysParse
                                .parseUserPojoJsonStr(result);
                        if (userPojos != null && userPojos.size() > 0) {
                            mUserPojo = userPojos.get(0);
                            initUserInfo();
                        } else {
                            mUserPojo = null;
                        }

                    }
                    break;

                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    };

    /**
     * Fills the header from mUserPojo, so it must only be called after mUserPojo is set, as the
     * 1281 case does. It loads the avatar into two views, starts a blurred copy for the header
     * background, sets up the follow button and its click handler, and shows the optional card
     * image and VIP badge.
     */
    private void initUserInfo() {
        user_fragment_head_huozan_tv.setText(mUserPojo.getZanCnt() + "");
        user_fragment_head_fensi_tv.setText(mUserPojo.getFensiCnt() + "");
        user_fragment_head_gz_tv.setText(mUserPojo.getGzCnt() + "");
        // The same avatar URL is loaded into both the scrolling header and the collapsed header.
        Glide.with(getActivity())
                .load(DataUtils.getGlideUrl(mUserPojo.getImg(), getActivity()))
                .apply(glideOptions)
                .into(user_fragment_scroll_head_user_iv);
        Glide.with(getActivity())
                .load(DataUtils.getGlideUrl(mUserPojo.getImg(), getActivity()))
                .apply(glideOptions)
                .into(user_fragment_head_user_iv);

        user_fragment_scroll_head_name_tv.setText(mUserPojo.getUserName());
        user_fragment_scroll_head_descr_tv.setText(mUserPojo.getDescr());
        user_fragment_head_title_tv.setText(mUserPojo.getUserName());
        // The default avatar is skipped, so a blurred background is built only for a custom image.
        if (!mUserPojo.getImg().endsWith("post_user_default.png")) {
            // Download and blur run on a new thread because network access is not allowed on the
            // main thread. The drawable is posted back through mHandler after 10 ms so
            // setBackground runs on the handler's looper. Any failure leaves the background
            // unchanged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) (new URL(
                                mUserPojo.getImg())).openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        bitmap = ImageUtils.blurBitmap(bitmap, getActivity());
                        final Drawable d = new BitmapDrawable(getResources(),
                                bitmap);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                user_fragment_scroll_head_bg.setBackground(d);
                            }
                        }, 10);
                    } catch (Exception e) {
                    }
                }
            }).start();
        }

        // hasGz 1 shows "followed" and 2 shows "mutual", both in the grey style. Every other value
        // shows the yellow "follow" button.
        Integer hasGz = mUserPojo.getHasGz();
        if (hasGz == 1) {
            user_fragment_head_gz_btn_tv.setText("已关注");
            user_fragment_head_gz_btn_tv
                    .setBackgroundResource(R.drawable.shape_buttom_gz_y);
            user_fragment_head_gz_btn_tv.setTextColor(ContextCompat.getColor(
                    getActivity(), R.color.colorPrimaryFontGrey_cacaca));
        } else if (hasGz == 2) {
            user_fragment_head_gz_btn_tv.setText("互关注");
            user_fragment_head_gz_btn_tv
                    .setBackgroundResource(R.drawable.shape_buttom_gz_y);
            user_fragment_head_gz_btn_tv.setTextColor(ContextCompat.getColor(
                    getActivity(), R.color.colorPrimaryFontGrey_cacaca));
        } else {
            user_fragment_head_gz_btn_tv.setText("关注");
            user_fragment_head_gz_btn_tv
                    .setBackgroundResource(R.drawable.shape_buttom_gz);
            user_fragment_head_gz_btn_tv.setTextColor(ContextCompat.getColor(
                    getActivity(), R.color.colorPrimaryFontYellow));
        }

        // The button is hidden when the logged-in uid equals the shown user's id. When logged out,
        // it stays visible.
        String mUserId = DataUtils.getUid(getActivity());
        if (mUserId != null && !"".equalsIgnoreCase(mUserId.trim())) {
            // A non-numeric uid throws here; the handler's catch absorbs it, and the rest of the
            // header is then left unset.
            Integer userId = Integer.parseInt(mUserId);
            Integer seconduserid = mUserPojo.getUserId();
            if (userId.intValue() == seconduserid.intValue()) {
                user_fragment_head_gz_btn_tv.setVisibility(View.GONE);
            } else {
                user_fragment_head_gz_btn_tv.setVisibility(View.VISIBLE);
            }
        } else {
            user_fragment_head_gz_btn_tv.setVisibility(View.VISIBLE);
        }
        // A logged-out click opens login instead of changing the follow state.
        user_fragment_head_gz_btn_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mUserId = DataUtils.getUid(getActivity());
                //没有登录
                if (mUserId == null || "".equalsIgnoreCase(mUserId)) {
                    ActionUtils.gotoLogin(getActivity(),
                            MainBaseActivity.USER_FRAGMENT);
                    return;
                }

                //已经登录
                if (mUserPojo == null) {
                    return;
                }
                // Each click moves hasGz one step, updates the button and calls the server. -1
                // becomes 1 and 0 becomes 2 with addGz; 1 becomes -1 and 2 becomes 0 with
                // deleteGz. For example, 0 to 2 shows "mutual". Any other value changes nothing.
                int hasGz = mUserPojo.getHasGz();
                Integer seconduserid = mUserPojo.getUserId();
                TextView gzBtnTv = (TextView) v;
                if (hasGz == -1) {
                    gzBtnTv.setText("已关注");
                    gzBtnTv.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                    gzBtnTv.setTextColor(ContextCompat.getColor(getActivity(),
                            R.color.colorPrimaryFontGrey_cacaca));
                    mUserPojo.setHasGz(1);
                    ActionUtils.addGz(seconduserid, getActivity());
                } else if (hasGz == 0) {
                    gzBtnTv.setText("互关注");
                    gzBtnTv.setBackgroundResource(R.drawable.shape_buttom_gz_y);
                    gzBtnTv.setTextColor(ContextCompat.getColor(getActivity(),
                            R.color.colorPrimaryFontGrey_cacaca));
                    mUserPojo.setHasGz(2);
                    ActionUtils.addGz(seconduserid, getActivity());
                } else if (hasGz == 1) {
                    gzBtnTv.setText("关注");
                    gzBtnTv.setBackgroundResource(R.drawable.shape_buttom_gz);
                    gzBtnTv.setTextColor(ContextCompat.getColor(getActivity(),
                            R.color.colorPrimaryFontYellow));
                    mUserPojo.setHasGz(-1);
                    ActionUtils.deleteGz(seconduserid, getActivity());
                } else if (hasGz == 2) {
                    gzBtnTv.setText("关注");
                    gzBtnTv.setBackgroundResource(R.drawable.shape_buttom_gz);
                    gzBtnTv.setTextColor(ContextCompat.getColor(getActivity(),
                            R.color.colorPrimaryFontYellow));
                    mUserPojo.setHasGz(0);
                    ActionUtils.deleteGz(seconduserid, getActivity());
                }
            }
        });

        // A card name such as "abc" becomes IMG_BASE_URL + "/app/all/upload/card/abc.png". A null
        // or empty name loads nothing.
        String tsBg = mUserPojo.getToushi();
        if (tsBg != null && !"".equalsIgnoreCase(tsBg)) {
            tsBg = HttpUtils.IMG_BASE_URL
                    + "/app/all/upload/card/" + tsBg
                    + ".png";

            Glide.with(getActivity())
                    .load(DataUtils.getGlideUrl(tsBg, getActivity()))
                    .apply(glideOptions1)
                    .into(user_fragment_scroll_head_toushi_iv);
        }

        Integer isVip = mUserPojo.getIsVip();
        // A null or non-positive isVip hides the badge with INVISIBLE, which keeps its space in
        // the layout.
        if (isVip != null && isVip > 0) {
            user_fragment_scroll_head_user_vip_iv.setVisibility(View.VISIBLE);
        } else {
            user_fragment_scroll_head_user_vip_iv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Removes the tab pages from the fragment manager, since the pager adapter attached them
     * through the activity's manager rather than one owned by this fragment. Any error while doing
     * so is ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            FragmentTransaction transaction = getFragmentManager()
                    .beginTransaction();
            for (Fragment fragment : mFragments) {
                transaction.remove(fragment);
            }
            transaction.commit();
        } catch (Exception e) {
        }
    }

}
