/*
 * Builds a tabbed screen: a ViewPager of tab fragments with a MagicIndicator title strip, a header
 * action on the right, and an optional bottom action bar. Subclasses fill mFragments in initTabs,
 * and that list drives the tab count, the refresh actions and cleanup in onDestroy. A page-change
 * listener keeps mCurrentPos in step with the selected page, so both refresh controls act on the
 * visible tab. AppUtils.APP_CURRENT decides which controls appear and what the header action does.
 * Navigation goes through MainBaseActivity.switchFragment with a JSON string that always names
 * this screen as "from" and adds the current time.
 */
package com.dralevo.leky.godlibs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.listener.HomeFreshListener;
import com.dralevo.leky.godlibs.utils.ActionUtils;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.DataUtils;
import com.dralevo.leky.godlibs.utils.RotateUtils;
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

/**
 * Abstract host for the tabs; a concrete subclass supplies the tab fragments and wires them to the
 * pager in initTabs.
 */
public abstract class JiongBaseFragment extends BackHandleFragment {

    private ViewPager jiong_fragment_vp;
    private MagicIndicator jiong_fragment_tablayout;
    /**
     * Public so code outside this class can reach the bottom sheet that the post-type chooser is
     * shown in.
     */
    public BottomSheetLayout jiong_fragment_bottomsheet;
    /**
     * Filled by the subclass during initTabs. The navigator's tab count, both refresh paths and
     * onDestroy all read this list, so its order must match the pager's page order.
     */
    public List<JiongTabBaseFragment> mFragments = new ArrayList<>();
    /**
     * Titles are looked up by the same index as mFragments, so the entry at position i labels the
     * fragment at position i.
     */
    public String[] mTitles = {"最新", "囧图", "笑话", "精华"};
    private ImageView jiong_fragment_bottom_action_home_iv;
    /**
     * Index of the selected page. It starts at 0 and changes only in onPageSelected; the refresh
     * actions use it to pick the tab to reload.
     */
    private int mCurrentPos = 0;
    private View jiong_fragment_refresh_iv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jiong, container, false);

        // The "param" argument is stored in the inherited mParamJson. Without arguments it is
        // reset to null.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            // Null, empty and whitespace-only values skip parsing. A malformed non-blank value
            // makes fastjson throw here, during view creation.
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject.parseObject(mParamJson);
            }
        } else {
            mParamJson = null;
        }

        initView(view);
        return view;
    }

    private void initView(View view) {
        jiong_fragment_bottomsheet = view.findViewById(R.id.jiong_fragment_bottomsheet);
        jiong_fragment_tablayout = view.findViewById(R.id.jiong_fragment_tablayout);
        jiong_fragment_vp = view.findViewById(R.id.jiong_fragment_vp);
        // Only onPageSelected does anything; it records the new page so the refresh handlers
        // target the tab the user is looking at.
        jiong_fragment_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mCurrentPos = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // initTabs must run before the navigator is built, because getCount reads mFragments as
        // soon as the navigator is set on the indicator.
        initTabs(jiong_fragment_tablayout, jiong_fragment_vp);

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list counts as zero tabs, so the strip shows no titles.
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView colorTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
                // Tapping a title jumps the pager to that index. Scale and colour changes come
                // from ScaleTransitionPagerTitleView as the pager scrolls.
                colorTransitionPagerTitleView.setText(mTitles[index]);
                colorTransitionPagerTitleView.setTextSize(19);
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey3));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jiong_fragment_vp.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the underline at the fixed 16dp width instead of the title's
                // width. It is 4dp tall with 3dp rounded corners, and it accelerates out of one
                // tab and decelerates (factor 2) into the next.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                indicator.setColors(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                return indicator;
            }
        });

        // ViewPagerHelper.bind then passes the pager's scroll and selection events to the
        // indicator so the strip follows swipes.
        jiong_fragment_tablayout.setNavigator(commonNavigator);

        // viewpager和indicator结合
        ViewPagerHelper.bind(jiong_fragment_tablayout, jiong_fragment_vp);

        View jiong_fragment_bottom_container = view.findViewById(R.id.jiong_fragment_bottom_container);
        View jiong_fragment_head_right_v = view.findViewById(R.id.jiong_fragment_head_right_v);
        View jiong_fragment_head_right_post_iv = view.findViewById(R.id.jiong_fragment_head_right_post_iv);
        View jiong_fragment_head_right_search_iv = view.findViewById(R.id.jiong_fragment_head_right_search_iv);
        jiong_fragment_refresh_iv = view.findViewById(R.id.jiong_fragment_refresh_iv);

        // In the JIONG_BASE_CLASS_JIONG mode the bottom bar and the post icon show, and search and
        // refresh are hidden. In every other mode that is reversed, so only one refresh control is
        // visible at a time.
        if (AppUtils.APP_CURRENT.equalsIgnoreCase(AppUtils.JIONG_BASE_CLASS_JIONG)) {
            jiong_fragment_bottom_container.setVisibility(View.VISIBLE);

            jiong_fragment_head_right_post_iv.setVisibility(View.VISIBLE);
            jiong_fragment_head_right_search_iv.setVisibility(View.GONE);
            jiong_fragment_refresh_iv.setVisibility(View.GONE);
        } else {
            jiong_fragment_bottom_container.setVisibility(View.GONE);

            jiong_fragment_head_right_post_iv.setVisibility(View.GONE);
            jiong_fragment_head_right_search_iv.setVisibility(View.VISIBLE);
            jiong_fragment_refresh_iv.setVisibility(View.VISIBLE);
        }

        jiong_fragment_head_right_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside the JIONG_BASE_CLASS_JIONG mode the header action opens search.
                // baseClass is set to JIONG_BASE_CLASS_JIONG whatever APP_CURRENT holds.
                if (!AppUtils.APP_CURRENT.equalsIgnoreCase(AppUtils.JIONG_BASE_CLASS_JIONG)) {
                    // 搜索
                    MainBaseActivity mainActivity = (MainBaseActivity) getActivity();
                    JSONObject paramObject = new JSONObject();
                    paramObject.put("from", MainBaseActivity.JIONG_FRAGMENT);
                    paramObject.put("baseClass", AppUtils.JIONG_BASE_CLASS_JIONG);
                    paramObject.put("time", new Date().getTime() + "");
                    mainActivity.switchFragment(MainBaseActivity.SEARCH_FRAGMENT, paramObject.toJSONString(),
                            true, R.anim.slide_right_in, R.anim.slide_left_out, null);

                    return;
                }
                String uid = DataUtils.getUid(getActivity());
                // Posting needs a logged-in user. A null or empty uid sends the user to login with
                // this screen as the return target, and no sheet is shown.
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(getActivity(), MainBaseActivity.JIONG_FRAGMENT);
                    return;
                }

                // The chooser layout is inflated fresh on every tap and shown in the bottom sheet.
                // Its three buttons are wired only after it is shown.
                final View jiong_type_view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_jiong_type, jiong_fragment_bottomsheet, false);
                jiong_fragment_bottomsheet.showWithSheetView(jiong_type_view);

                View dg_select_jiong_pic_v = jiong_type_view.findViewById(R.id.dg_select_jiong_pic_v);
                View dg_select_jiong_txt_v = jiong_type_view.findViewById(R.id.dg_select_jiong_txt_v);
                View dg_select_jiong_cancle_v = jiong_type_view.findViewById(R.id.dg_select_jiong_cancle_v);

                dg_select_jiong_cancle_v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jiong_fragment_bottomsheet.dismissSheet();
                    }
                });
                // The picture option opens ADD_SYS_FRAGMENT with currentBlock
                // JIONG_BASE_CLASS_JIONG and then closes the sheet.
                dg_select_jiong_pic_v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 囧图发布页
                        MainBaseActivity mainActivity = (MainBaseActivity) getActivity();
                        JSONObject paramObject = new JSONObject();
                        paramObject.put("from", MainBaseActivity.JIONG_FRAGMENT);
                        paramObject.put("currentBlock", AppUtils.JIONG_BASE_CLASS_JIONG);
                        paramObject.put("time", new Date().getTime() + "");
                        mainActivity.switchFragment(MainBaseActivity.ADD_SYS_FRAGMENT, paramObject.toJSONString(),
                                true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                        jiong_fragment_bottomsheet.dismissSheet();
                    }
                });
                // The text option is the same except currentBlock is JIONG_BASE_CLASS_GX.
                dg_select_jiong_txt_v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 笑话发布页
                        MainBaseActivity mainActivity = (MainBaseActivity) getActivity();
                        JSONObject paramObject = new JSONObject();
                        paramObject.put("from", MainBaseActivity.JIONG_FRAGMENT);
                        paramObject.put("currentBlock", AppUtils.JIONG_BASE_CLASS_GX);
                        paramObject.put("time", new Date().getTime() + "");
                        mainActivity.switchFragment(MainBaseActivity.ADD_SYS_FRAGMENT, paramObject.toJSONString(),
                                true, R.anim.slide_right_in, R.anim.slide_left_out, null);
                        jiong_fragment_bottomsheet.dismissSheet();
                    }
                });
            }
        });

        View jiong_fragment_bottom_action_home_v = view.findViewById(R.id.jiong_fragment_bottom_action_home_v);
        jiong_fragment_bottom_action_home_iv = view.findViewById(R.id.jiong_fragment_bottom_action_home_iv);
        View jiong_fragment_bottom_action_ds_v = view.findViewById(R.id.jiong_fragment_bottom_action_ds_v);
        View jiong_fragment_bottom_action_sc_v = view.findViewById(R.id.jiong_fragment_bottom_action_sc_v);
        View jiong_fragment_bottom_action_my_v = view.findViewById(R.id.jiong_fragment_bottom_action_my_v);

        // The home button of the bottom bar reloads the current tab through fresh(), which spins
        // the home icon.
        jiong_fragment_bottom_action_home_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fresh();
            }
        });

        jiong_fragment_refresh_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // get throws if mCurrentPos is outside mFragments; the check below only skips a
                // null entry at a valid index.
                JiongTabBaseFragment jiongTabBaseFragment = mFragments.get(mCurrentPos);
                if (jiongTabBaseFragment == null) {
                    return;
                }
                // The rotation starts after the reload is requested. It is stopped only when the
                // tab calls afterFresh, so a tab that never calls back leaves the icon spinning.
                jiongTabBaseFragment.fresh(new HomeFreshListener() {
                    @Override
                    public void afterFresh() {
                        jiong_fragment_refresh_iv.clearAnimation();
                    }
                });

                RotateUtils.setAnimate(jiong_fragment_refresh_iv);
            }
        });

        // This bottom-bar entry opens DS_FRAGMENT with no login check, unlike the two entries that
        // follow it.
        jiong_fragment_bottom_action_ds_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainBaseActivity mainActivity = (MainBaseActivity) getActivity();
                JSONObject paramObject = new JSONObject();
                paramObject.put("from", MainBaseActivity.JIONG_FRAGMENT);
                paramObject.put("time", new Date().getTime() + "");
                mainActivity.switchFragment(MainBaseActivity.DS_FRAGMENT, paramObject.toJSONString(),
                        true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });

        jiong_fragment_bottom_action_sc_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same login gate as posting: a null or empty uid goes to login and nothing else
                // happens.
                String uid = DataUtils.getUid(getActivity());
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(getActivity(), MainBaseActivity.JIONG_FRAGMENT);
                    return;
                }

                MainBaseActivity mainActivity = (MainBaseActivity) getActivity();
                JSONObject paramObject = new JSONObject();
                paramObject.put("from", MainBaseActivity.JIONG_FRAGMENT);
                paramObject.put("time", new Date().getTime() + "");
                mainActivity.switchFragment(MainBaseActivity.SC_FRAGMENT, paramObject.toJSONString(),
                        true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });

        jiong_fragment_bottom_action_my_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the login gate, the uid is also passed as userId so the opened screen
                // shows this user's profile.
                String uid = DataUtils.getUid(getActivity());
                if (uid == null || "".equalsIgnoreCase(uid)) {
                    ActionUtils.gotoLogin(getActivity(), MainBaseActivity.JIONG_FRAGMENT);
                    return;
                }

                MainBaseActivity mainActivity = (MainBaseActivity) getActivity();
                JSONObject paramObject = new JSONObject();
                paramObject.put("from", MainBaseActivity.JIONG_FRAGMENT);
                paramObject.put("time", new Date().getTime() + "");
                paramObject.put("userId", uid);
                mainActivity.switchFragment(MainBaseActivity.MY_FRAGMENT, paramObject.toJSONString(), true,
                        R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
    }

    /**
     * Reloads the visible tab and spins the bottom-bar home icon until the tab reports completion
     * through afterFresh. This is the same pattern as the header refresh icon, but it animates a
     * different view.
     */
    public void fresh() {
        // Like the header refresh handler, an index outside mFragments throws here; only a null
        // entry returns quietly.
        JiongTabBaseFragment jiongTabBaseFragment = mFragments.get(mCurrentPos);
        if (jiongTabBaseFragment == null) {
            return;
        }
        jiongTabBaseFragment.fresh(new HomeFreshListener() {
            @Override
            public void afterFresh() {
                jiong_fragment_bottom_action_home_iv.clearAnimation();
            }
        });

        RotateUtils.setAnimate(jiong_fragment_bottom_action_home_iv);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // 移除fragment
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            for (Fragment fragment : mFragments) {
                fragmentTransaction.remove(fragment);
            }
            fragmentTransaction.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Subclasses add their tab fragments to mFragments and connect them to the pager, for example
     * by setting its adapter. The tab strip's count and titles are built straight after this
     * returns.
     */
    public abstract void initTabs(MagicIndicator jiong_fragment_tablayout, ViewPager jiong_fragment_vp);
}
