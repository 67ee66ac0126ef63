/*
 * Hosts a swipeable set of tab fragments under a MagicIndicator tab strip, plus a header button
 * and a bottom action bar that open other screens through MainBaseActivity.switchFragment. The
 * subclass fills mFragments and sets up the pager in initTabs, and it receives an
 * IPagerLoadingListener whose calls start and pause a looping bar animation. The tab count and
 * fresh() both read mFragments, and fresh() picks an entry by the pager position held in
 * mCurrentPos, so list order must match pager order. Which header icon and whether the bottom bar
 * appear depend on whether AppUtils.APP_CURRENT equals the GX base class constant. Several actions
 * send a logged-out user, one with an empty or null uid, to the login screen instead.
 */
package com.dralevo.jiongx.fragmentbase;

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
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.listener.HomeFreshListener;
import com.dralevo.jiongx.listener.IPagerLoadingListener;
import com.dralevo.jiongx.utils.ActionUtils;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.DataUtils;
import com.dralevo.jiongx.utils.RotateUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.dralevo.jiongx.widget.ScaleTransitionPagerTitleView;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;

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

public abstract class GxBaseFragment extends BackHandleFragment {

    private MagicIndicator gx_fragment_tablayout;
    private ViewPager gx_fragment_vp;
    private ValueAnimator animator;
    private View gx_fragment_loading_v;
    public BottomSheetLayout gx_fragment_bottomsheet;
    private ImageView gx_fragment_bottom_action_home_iv;

    /**
     * Filled by initTabs; index i must be the fragment shown at pager position i, because fresh()
     * looks it up by mCurrentPos.
     */
    public List<GxTabBaseFragment> mFragments = new ArrayList<>();

    /**
     * Tab captions read by index in getTitleView, one per entry of mFragments.
     */
    public String[] mTitles = new String[]{"最新", "经典", "糗事", "冷笑话", "儿童", "校园", "签名"};

    /**
     * Pager position last selected; starts at 0 and is updated only by onPageSelected.
     */
    private int mCurrentPos = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gx, container, false);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if(mParamJson!=null&&!"".equalsIgnoreCase(mParamJson.trim())){
                // The parsed object is not kept; only the raw string is stored in mParamJson.
                JSONObject.parseObject(mParamJson);
            }
        } else {
            mParamJson = null;
        }

        initView(view);
        return view;
    }

    private void initView(View view) {
        gx_fragment_loading_v = view.findViewById(R.id.gx_fragment_loading_v);
        gx_fragment_bottomsheet = view.findViewById(R.id.gx_fragment_bottomsheet);
        gx_fragment_tablayout = view.findViewById(R.id.gx_fragment_tablayout);
        gx_fragment_vp = view.findViewById(R.id.gx_fragment_vp);
        // Records the selected page so the home button can refresh the tab that is actually
        // visible.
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

        // Runs before the navigator is built, so getCount below already sees the fragments
        // initTabs added.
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
                // Returns 0 when the list is null, which gives an empty tab strip.
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title gets grey text normally and black text when selected, at text size
                // 19.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitles[index]);
                simplePagerTitleView.setTextSize(19);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey_999999));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The captured final index lets a tapped title select its own pager page.
                        gx_fragment_vp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In MODE_EXACTLY the line has the fixed width set below, 16dp converted to
                // pixels, rather than the width of the title.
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
        // Binds the tab strip to the pager so the indicator follows scrolling and selection.
        ViewPagerHelper.bind(gx_fragment_tablayout, gx_fragment_vp);


        View gx_fragment_bottom_container = view.findViewById(R.id.gx_fragment_bottom_container);

        View gx_fragment_head_right_v = view.findViewById(R.id.gx_fragment_head_right_v);
        View gx_fragment_head_right_post_iv = view.findViewById(R.id.gx_fragment_head_right_post_iv);
        View gx_fragment_head_right_search_iv = view.findViewById(R.id.gx_fragment_head_right_search_iv);

        // For the GX variant the bottom bar and post icon are shown and search is hidden; in any
        // other variant it is the other way round.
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
            public void onClick(View view) {
                // The same variant check picks the target. GX opens the add screen after a login
                // check, and any other variant opens search without one.
                if (AppUtils.APP_CURRENT.equalsIgnoreCase(AppUtils.JIONG_BASE_CLASS_GX)) {
                    String uid = DataUtils.getUid(getActivity());
                    if (null == uid || "".equalsIgnoreCase(uid)) {
                        ActionUtils.gotoLogin(getActivity(), MainBaseActivity.GX_FRAGMENT);
                    } else {
                        MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("from", MainBaseActivity.GX_FRAGMENT);
                        // The param carries the origin fragment and the current epoch time in
                        // milliseconds as a string.
                        jsonObject.put("time", "" + new Date().getTime());
                        mainBaseActivity.switchFragment(MainBaseActivity.ADD_SYS_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                    }
                } else {
                    MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("from", MainBaseActivity.GX_FRAGMENT);
                    // The search param also names the GX base class, unlike the other actions.
                    jsonObject.put("baseClass", AppUtils.JIONG_BASE_CLASS_GX);
                    jsonObject.put("time", "" + new Date().getTime());
                    mainBaseActivity.switchFragment(MainBaseActivity.SEARCH_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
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
            public void onClick(View view) {
                // The home action refreshes the visible tab instead of navigating.
                fresh();
            }
        });
        gx_fragment_bottom_action_ds_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("from", MainBaseActivity.GX_FRAGMENT);
                jsonObject.put("time", "" + new Date().getTime());
                mainBaseActivity.switchFragment(MainBaseActivity.DS_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
        // The SC screen is opened only for a logged-in user.
        gx_fragment_bottom_action_sc_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = DataUtils.getUid(getActivity());
                if (null == uid || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(getActivity(), MainBaseActivity.GX_FRAGMENT);
                } else {
                    MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("from", MainBaseActivity.GX_FRAGMENT);
                    jsonObject.put("time", "" + new Date().getTime());
                    mainBaseActivity.switchFragment(MainBaseActivity.SC_FRAGMENT, jsonObject.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
            }
        });
        gx_fragment_bottom_action_my_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = DataUtils.getUid(getActivity());
                if (null == uid || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(getActivity(), MainBaseActivity.GX_FRAGMENT);
                } else {
                    MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("from", MainBaseActivity.GX_FRAGMENT);
                    jsonObject.put("time", "" + new Date().getTime());
                    // The MY screen also receives the current uid as "userId".
                    jsonObject.put("userId", uid);
                    mainBaseActivity.switchFragment(MainBaseActivity.MY_FRAGMENT, jsonObject.toJSONString(),
                            true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                }
            }
        });
    }

    /**
     * Builds the animator once, on first use, and reuses it afterwards. Each cycle grows the
     * loading view's width linearly from 0 to the screen width in 800 ms and restarts forever, so
     * the bar sweeps across the screen every 0.8 seconds. The update listener casts to
     * RelativeLayout.LayoutParams, so the loading view's parent must be a RelativeLayout.
     */
    private void startAnimate() {
        if (null == animator) {
            animator = ValueAnimator.ofInt(0, ScreenUtils.getScreenWith(getActivity()));
            animator.setDuration(800);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            gx_fragment_loading_v.getLayoutParams();
                    layoutParams.width = Integer.valueOf(animation.getAnimatedValue().toString());
                    gx_fragment_loading_v.setLayoutParams(layoutParams);
                }
            });
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);

        }
        if (null != gx_fragment_loading_v) {
            gx_fragment_loading_v.setVisibility(View.VISIBLE);
        }
        // After stopAnimate paused it, the animator resumes from where it stopped; otherwise it is
        // started from the beginning.
        if (animator.isPaused()) {
            animator.resume();
        } else {
            animator.start();
        }
    }

    private void stopAnimate() {
        if (null != animator) {
            // Pausing rather than cancelling keeps the animator's position so startAnimate can
            // resume it.
            animator.pause();//暂停
        }
        if (null != gx_fragment_loading_v) {
            // INVISIBLE hides the bar but keeps its space in the layout.
            gx_fragment_loading_v.setVisibility(View.INVISIBLE);
        }
    }

    public abstract void initTabs(MagicIndicator gx_fragment_tablayout, ViewPager gx_fragment_vp, IPagerLoadingListener iPagerLoadingListener);

    /**
     * Asks the visible tab to refresh and spins the home icon while it does. The tab's afterFresh
     * callback clears the icon's animation once the refresh is done. The icon's rotation is
     * started after fresh is called on the tab.
     */
    public void fresh() {
        GxTabBaseFragment fragment = mFragments.get(mCurrentPos);
        if (null != fragment) {
            fragment.fresh(new HomeFreshListener() {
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
        // Cancelling stops further update callbacks that would resize gx_fragment_loading_v.
        if (animator != null) {
            animator.cancel();
        }
        try {
            //移除各个子fragment
            FragmentTransaction fts = getFragmentManager().beginTransaction();
            for (Fragment fragment :
                    mFragments) {
                fts.remove(fragment);
            }
            fts.commit();
        } catch (Exception e) {
        }
    }
}
