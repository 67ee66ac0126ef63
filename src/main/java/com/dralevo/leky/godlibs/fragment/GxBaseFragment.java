/*
 * Builds a category screen: a MagicIndicator title strip bound to a ViewPager whose pages the
 * subclass creates in initTabs and stores in mFragments, each titled by the same index in mTitles.
 * Pages report loading through the IPagerLoadingListener passed to initTabs. That listener starts
 * and pauses a bar whose width sweeps across the screen. A header button and a bottom action bar
 * change their visibility and action depending on whether AppUtils.APP_CURRENT equals
 * JIONG_BASE_CLASS_GX. The home button refreshes the visible page while its icon spins. Navigation
 * goes through MainBaseActivity.switchFragment with a JSON payload holding "from" and a timestamp.
 * Actions that need a user send the user to login when no user id is stored.
 */
package com.dralevo.leky.godlibs.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.listener.HomeFreshListener;
import com.dralevo.leky.godlibs.listener.IPagerLoadingListener;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.RotateUtils;
import com.dralevo.leky.godlibs.utils.ScreenUtils;
import com.dralevo.leky.godlibs.widget.ScaleTransitionPagerTitleView;
import com.dralevo.leky.godlibs.widget.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
import java.util.Date;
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
 * 带分类指示器和ViewPager的基础页面，由子类通过initTabs初始化各个分类
 */
public abstract class GxBaseFragment extends BackHandleFragment {

    /**
     * Filled by initTabs. Its size sets how many titles the navigator draws, and fresh() indexes
     * it by mCurrentPos.
     */
    public List<GxTabBaseFragment> mFragments = new ArrayList<>();
    /**
     * getTitleView reads mTitles[index] for every index below mFragments.size(), so initTabs must
     * add no more pages than there are titles (seven).
     */
    public String mTitles[] = {"最新", "经典", "糗事", "冷笑话", "儿童", "校园", "签名"};

    private ViewPager gx_fragment_vp;
    private MagicIndicator gx_fragment_tablayout;
    private View gx_fragment_loading_v;
    /**
     * Created on the first startAnimate and only paused by stopAnimate, so a later start resumes
     * it instead of rebuilding it. Cancelled in onDestroy.
     */
    private ValueAnimator animator;
    public BottomSheetLayout gx_fragment_bottomsheet;
    private ImageView gx_fragment_bottom_action_home_iv;

    /**
     * Index of the selected page, starting at 0. fresh() uses it to pick the page to reload.
     */
    private int mCurrentPos = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gx, container, false);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                // The parsed object is discarded, so no value from param is used in this class.
                JSONObject.parseObject(mParamJson);
            }
        } else {
            mParamJson = null;
        }
        initView(view);
        return view;
    }

    private void initView(final View view) {
        gx_fragment_loading_v = view.findViewById(R.id.gx_fragment_loading_v);
        gx_fragment_bottomsheet = view.findViewById(R.id.gx_fragment_bottomsheet);
        gx_fragment_tablayout = view.findViewById(R.id.gx_fragment_tablayout);
        gx_fragment_vp = view.findViewById(R.id.gx_fragment_vp);
        // Keeps mCurrentPos in step with the visible page, whether it changed by swipe or by a
        // title tap.
        gx_fragment_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // initTabs must fill mFragments before setNavigator below, because the navigator builds
        // its titles from getCount. The listener lets a page drive the shared loading bar without
        // a reference to this fragment.
        initTabs(gx_fragment_tablayout, gx_fragment_vp, new IPagerLoadingListener() {
            @Override
            public void startA() {
                startAnimate();
            }

            @Override
            public void stopA() {
                stopAnimate();
            }
        });


        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null or still-empty list gives zero titles.
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitles[index]);
                simplePagerTitleView.setTextSize(19);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey3));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap moves the pager. ViewPagerHelper.bind then sends the page change
                        // back to the indicator, so the strip and pager stay in step both ways.
                        gx_fragment_vp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a line of the fixed 16dp width set here, 4dp high with 3dp
                // corners, whatever the title width. The accelerate and decelerate interpolators
                // make the line's ends move at different speeds during a swipe.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                return indicator;
            }
        });
        gx_fragment_tablayout.setNavigator(commonNavigator);

        // Forwards the pager's scroll, selection and state events to the indicator, so the line
        // follows a drag while it happens.
        ViewPagerHelper.bind(gx_fragment_tablayout, gx_fragment_vp);


        View gx_fragment_bottom_container = view.findViewById(R.id.gx_fragment_bottom_container);
        View gx_fragment_head_right_v = view.findViewById(R.id.gx_fragment_head_right_v);
        View gx_fragment_head_right_post_iv = view.findViewById(R.id.gx_fragment_head_right_post_iv);
        View gx_fragment_head_right_search_iv = view.findViewById(R.id.gx_fragment_head_right_search_iv);

        // The click handler below repeats this test, so the two must stay in step. When it
        // matches, the bottom bar and the post icon show and search is hidden; otherwise the
        // reverse.
        if (AppUtils.APP_CURRENT.equalsIgnoreCase(AppUtils.JIONG_BASE_CLASS_GX)) {
            gx_fragment_bottom_container.setVisibility(View.VISIBLE);
            gx_fragment_head_right_post_iv.setVisibility(View.VISIBLE);
            gx_fragment_head_right_search_iv.setVisibility(View.GONE);

        } else {
            gx_fragment_bottom_container.setVisibility(View.GONE);
            gx_fragment_head_right_post_iv.setVisibility(View.GONE);
            gx_fragment_head_right_search_iv.setVisibility(View.VISIBLE);
        }
        gx_fragment_head_right_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.APP_CURRENT.equalsIgnoreCase(AppUtils.JIONG_BASE_CLASS_GX)) {
                    String uid = DataUtils.getUid(getActivity());
                    // A null or empty stored user id counts as logged out, and gotoLogin is given
                    // GX_FRAGMENT.
                    if (uid == null || "".equalsIgnoreCase(uid)) {

                        ActionUtils.gotoLogin(getActivity(), MainBaseActivity.GX_FRAGMENT);
                        return;
                    }
                    // The host activity must be a MainBaseActivity, or this cast throws. All the
                    // navigation handlers below rely on the same cast.
                    MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("from", MainBaseActivity.GX_FRAGMENT);
                    // "time" holds the current epoch milliseconds as a string, so each payload
                    // differs even when "from" is the same.
                    jsonObject.put("time", new Date().getTime() + "");
                    mainBaseActivity.switchFragment(MainBaseActivity.ADD_SYS_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                } else {
                    MainBaseActivity mainBaseActivity1 = (MainBaseActivity) getActivity();
                    JSONObject searchJsonObject = new JSONObject();
                    searchJsonObject.put("from", MainBaseActivity.GX_FRAGMENT);
                    searchJsonObject.put("baseClass", AppUtils.JIONG_BASE_CLASS_GX);//表明是从哪里进的
                    searchJsonObject.put("time", new Date().getTime() + "");
                    mainBaseActivity1.switchFragment(MainBaseActivity.SEARCH_FRAGMENT, searchJsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                }

            }
        });
        View gx_fragment_bottom_action_home_v = view.findViewById(R.id.gx_fragment_bottom_action_home_v);
        gx_fragment_bottom_action_home_iv = view.findViewById(R.id.gx_fragment_bottom_action_home_iv);

        View gx_fragment_bottom_action_ds_v = view.findViewById(R.id.gx_fragment_bottom_action_ds_v);
        View gx_fragment_bottom_action_sc_v = view.findViewById(R.id.gx_fragment_bottom_action_sc_v);
        View gx_fragment_bottom_action_my_v = view.findViewById(R.id.gx_fragment_bottom_action_my_v);
        gx_fragment_bottom_action_home_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home action reloads the current tab in place and does not navigate.
                fresh();
            }
        });


        // Unlike the next two actions, this one needs no stored user id.
        gx_fragment_bottom_action_ds_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("from", MainBaseActivity.GX_FRAGMENT);
                jsonObject.put("time", new Date().getTime() + "");
                mainBaseActivity.switchFragment(MainBaseActivity.DS_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);

            }
        });

        gx_fragment_bottom_action_sc_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = DataUtils.getUid(getActivity());
                if (uid == null || "".equalsIgnoreCase(uid)) {

                    ActionUtils.gotoLogin(getActivity(), MainBaseActivity.GX_FRAGMENT);
                    return;
                }
                MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("from", MainBaseActivity.GX_FRAGMENT);
                jsonObject.put("time", new Date().getTime() + "");
                mainBaseActivity.switchFragment(MainBaseActivity.SC_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);

            }
        });

        gx_fragment_bottom_action_my_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = DataUtils.getUid(getActivity());
                if (uid == null || "".equalsIgnoreCase(uid)) {

                    ActionUtils.gotoLogin(getActivity(), MainBaseActivity.GX_FRAGMENT);
                    return;
                }
                MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("from", MainBaseActivity.GX_FRAGMENT);
                jsonObject.put("time", new Date().getTime() + "");
                // Only this payload also carries the user id, taken from the login check above.
                jsonObject.put("userId", uid);
                mainBaseActivity.switchFragment(MainBaseActivity.MY_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);

            }
        });


    }

    public abstract void initTabs(MagicIndicator mTabLayout, ViewPager vp, IPagerLoadingListener loadingListener);

    private void startAnimate() {
        if (animator == null) {
            // Width runs from 0 to the screen width in pixels over 800 ms at a linear rate and
            // restarts forever. Example: on a 1080-pixel-wide screen the width is 540 at 400 ms.
            animator = ValueAnimator.ofInt(0, ScreenUtils.getScreenWith(getActivity()));
            animator.setDuration(800);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The loading view's layout params must be RelativeLayout.LayoutParams, or
                    // this cast throws. The width is rewritten on every frame.
                    RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) gx_fragment_loading_v.getLayoutParams();
                    // The animated value is an Integer, so converting it to text and back gives
                    // the same int.
                    linearParams.width = Integer.valueOf(animation.getAnimatedValue().toString());
                    gx_fragment_loading_v.setLayoutParams(linearParams);
                }
            });
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
        }
        if (gx_fragment_loading_v != null) {
            gx_fragment_loading_v.setVisibility(View.VISIBLE);
        }
        if (animator != null) {
            // A paused animator resumes from its current width, so the bar continues instead of
            // snapping back to 0. On the first call it is not paused, so it starts.
            if (animator.isPaused()) {
                animator.resume();
            } else {
                animator.start();
            }
        }
    }

    private void stopAnimate() {
        if (animator != null) {
            // Pausing keeps the animator's position for the next resume. INVISIBLE hides the bar
            // but keeps its layout space.
            animator.pause();
        }
        if (gx_fragment_loading_v != null) {
            gx_fragment_loading_v.setVisibility(View.INVISIBLE);
        }
    }


    public void fresh() {
        // mFragments must have an entry at mCurrentPos, or get throws. The icon starts spinning
        // after the page is asked to refresh, and afterFresh clears that animation.
        GxTabBaseFragment gxTabBaseFragment = mFragments.get(mCurrentPos);
        if (gxTabBaseFragment != null) {
            gxTabBaseFragment.fresh(new HomeFreshListener() {
                @Override
                public void afterFresh() {
                    gx_fragment_bottom_action_home_iv.clearAnimation();
                }
            });
            RotateUtils.setAnimate(gx_fragment_bottom_action_home_iv);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animator != null) {
            // Stops the endless repeat, so the update listener no longer changes the loading view
            // after destruction.
            animator.cancel();
        }
        // Any exception from getting the manager or committing the removal is caught and ignored,
        // so the rest of teardown is not affected.
        try {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : mFragments) {
                transaction.remove(fragment);
            }
            transaction.commit();
        } catch (Exception e) {
        }
    }
}
