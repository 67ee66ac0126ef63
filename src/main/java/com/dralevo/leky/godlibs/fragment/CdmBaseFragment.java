/*
 * Hosts a row of CdmTabBaseFragment tabs over a ViewPager, with a search button and a refresh
 * button. Subclasses supply the tabs and titles through initTabs, and set mBaseClass and
 * mCurrentFragment through setBaseClass and setmCurrentFragment. initView calls those hooks before
 * it builds the MagicIndicator navigator or wires any click handler, so their values are in place
 * when read. A page listener keeps mCurrentPos up to date, and the refresh button uses it to ask
 * the visible tab to reload, spinning its icon until that tab reports back. On destroy every tab
 * fragment is removed in one transaction.
 */
package com.dralevo.leky.godlibs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.listener.HomeFreshListener;
import com.dralevo.leky.godlibs.utils.AppUtils;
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public abstract class CdmBaseFragment extends BackHandleFragment {

    /**
     * Assigned in initView before initTabs runs, so subclasses can hand it to the
     * CdmTabBaseFragment constructor when they build their tabs.
     */
    public BottomSheetLayout cdm_fragment_bottomsheet;
    /**
     * Filled by subclasses in initTabs. Its size sets the number of tabs, and the refresh button
     * indexes it by mCurrentPos.
     */
    public List<CdmTabBaseFragment> mFragments = new ArrayList<>();
    /**
     * Indexed alongside mFragments by the title view, so it needs at least one entry per fragment.
     * The default covers a single tab.
     */
    public String mTitles[] = new String[]{"推荐"};
    public String mBaseClass = AppUtils.DZH_BASE_CLASS_DM;
    public String mCurrentFragment = MainBaseActivity.DZH_CDM_FRAGMENT;
    private MagicIndicator cdm_fragment_tablayout;
    private ViewPager cdm_fragment_vp;
    private View cdm_fragment_refresh_iv;
    /**
     * Index of the selected page, kept by the page listener. It starts at 0 to match the pager's
     * first page, since onPageSelected is not called for the initial page.
     */
    private int mCurrentPos = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cdm, container, false);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject param = JSONObject.parseObject(mParamJson);
            }
        } else {
            // With no arguments the inherited mParamJson is cleared, so no value from a previous
            // view survives.
            mParamJson = null;
        }
        initView(view);
        return view;
    }

    private void initView(View view) {

        // Both hooks run first so that mBaseClass and mCurrentFragment hold the subclass values
        // before the search click handler reads them.
        setBaseClass();
        setmCurrentFragment();

        cdm_fragment_bottomsheet = (BottomSheetLayout) view.findViewById(R.id.cdm_fragment_bottomsheet);
        cdm_fragment_tablayout = (MagicIndicator) view.findViewById(R.id.cdm_fragment_tablayout);
        cdm_fragment_vp = (ViewPager) view.findViewById(R.id.cdm_fragment_vp);
        cdm_fragment_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Recorded here so the refresh button acts on the tab the user is looking at, not
                // on the first one.
                mCurrentPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The navigator adapter below reads mFragments and mTitles, so initTabs has to fill them
        // before the navigator is attached.
        initTabs(cdm_fragment_tablayout, cdm_fragment_vp);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // Throws if mTitles has fewer entries than mFragments, because getCount is driven
                // by mFragments alone.
                simplePagerTitleView.setText(mTitles[index]);
                simplePagerTitleView.setTextSize(19);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey3));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Title clicks move the pager, and the binding below moves the tab strip
                        // when the pager is swiped.
                        cdm_fragment_vp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // Draws a fixed 16 x 4 dp bar with 3 dp corners, converted to pixels for the
                // current screen density.
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                return indicator;
            }
        });
        cdm_fragment_tablayout.setNavigator(commonNavigator);
        ViewPagerHelper.bind(cdm_fragment_tablayout, cdm_fragment_vp);

        view.findViewById(R.id.cdm_fragment_head_right_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the host activity is a MainBaseActivity. The JSON tells the search
                // screen which screen it came from and which base class to search, and carries the
                // current time in milliseconds as a string.
                MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                JSONObject param = new JSONObject();
                param.put("from", mCurrentFragment);
                param.put("baseClass", mBaseClass);
                param.put("time", new Date().getTime() + "");
                mainBaseActivity.switchFragment(MainBaseActivity.SEARCH_FRAGMENT, param.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
        cdm_fragment_refresh_iv = view.findViewById(R.id.cdm_fragment_refresh_iv);
        cdm_fragment_refresh_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gets the tab shown now. The rotation starts after fresh is called, and the
                // callback clears it once that tab stops its refresh spinner.
                CdmTabBaseFragment fragment = mFragments.get(mCurrentPos);
                if (fragment != null) {
                    fragment.fresh(new HomeFreshListener() {
                        @Override
                        public void afterFresh() {
                            cdm_fragment_refresh_iv.clearAnimation();
                        }
                    });
                    RotateUtils.setAnimate(cdm_fragment_refresh_iv);
                }
            }
        });
    }

    public abstract void initTabs(MagicIndicator cdm_fragment_tablayout, ViewPager cdm_fragment_vp);

    public abstract void setBaseClass();

    public abstract void setmCurrentFragment();


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Removes every tab fragment in a single commit. Any exception thrown while doing so
            // is caught and ignored, so destruction carries on.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            for (Fragment fragment : mFragments) {
                transaction.remove(fragment);
            }
            transaction.commit();
        } catch (Exception e) {
        }

    }
}
