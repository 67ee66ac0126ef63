/*
 * Builds a tabbed pager screen that subclasses fill with their own tab fragments. When the view is
 * created it stores the "param" argument, then runs the subclass hooks setBaseClass and
 * setmCurrentFragment, and then initTabs. After that it attaches a MagicIndicator navigator that
 * reads its tab count from mFragments and its labels from mTitles, and binds that navigator to the
 * ViewPager. A header button switches the host activity to the search fragment with a JSON payload
 * built from mCurrentFragment and mBaseClass. On destroy, every tab fragment in mFragments is
 * removed from the fragment manager.
 */
package com.dralevo.jiongx.fragmentbase;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.utils.AppUtils;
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

public abstract class CdmBaseFragment extends BackHandleFragment {
    private MagicIndicator cdm_fragment_tablayout;
    private ViewPager cdm_fragment_vp;
    public BottomSheetLayout cdm_fragment_bottomsheet;

    /**
     * Filled by the subclass in initTabs. Its size is the tab count the navigator reports, and
     * onDestroy removes each entry from the fragment manager.
     */
    public List<CdmTabBaseFragment> mFragments = new ArrayList<>();
    /**
     * Indexed by tab position in getTitleView, so it needs an entry for every fragment in
     * mFragments. With only this single default entry, a second fragment would throw
     * ArrayIndexOutOfBoundsException at index 1.
     */
    public String[] mTitles = {"推荐"};
    /**
     * Sent as "baseClass" in the search payload; subclasses may overwrite it in setBaseClass.
     */
    public String mBaseClass = AppUtils.DZH_BASE_CLASS_DM;
    /**
     * Sent as "from" in the search payload; subclasses may overwrite it in setmCurrentFragment.
     */
    public String mCurrentFragment = MainBaseActivity.DZH_CDM_FRAGMENT;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cdm, container, false);
        // With no arguments mParamJson is cleared to null, and a blank param string skips JSON
        // parsing entirely.
        if(getArguments() != null){
            mParamJson = getArguments().getString("param");
            if(mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject object = JSONObject.parseObject(mParamJson);
            }
        }else{
            mParamJson = null;
        }
        initView(view);
        return view;
    }


    private void initView(View view) {
        // Both hooks run before initTabs and long before any click, so subclasses can use
        // mBaseClass and mCurrentFragment while building tabs, and the search button sends their
        // final values.
        setBaseClass();
        setmCurrentFragment();
        cdm_fragment_bottomsheet = view.findViewById(R.id.cdm_fragment_bottomsheet);
        cdm_fragment_tablayout = view.findViewById(R.id.cdm_fragment_tablayout);
        cdm_fragment_vp = view.findViewById(R.id.cdm_fragment_vp);
        // The subclass must populate mFragments and mTitles here, because the navigator built next
        // reads them for its count and titles once setNavigator is called.
        initTabs(cdm_fragment_tablayout,cdm_fragment_vp);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragments == null?0:mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(mTitles[index]);
                titleView.setTextSize(19);
                titleView.setNormalColor(ContextCompat.getColor(getActivity(),R.color.colorPrimaryFontGrey_999999));
                titleView.setSelectedColor(ContextCompat.getColor(getActivity(),R.color.colorPrimaryFontBlack));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tab click moves the pager; the other direction, pager to indicator,
                        // comes from ViewPagerHelper.bind below.
                        cdm_fragment_vp.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed 16dp wide, 4dp high line with 3dp rounded ends, not
                // one sized to the title. During a swipe its start edge accelerates and its end
                // edge decelerates.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(getActivity(),R.color.colorPrimaryFontYellow));
                return indicator;
            }
        });
        cdm_fragment_tablayout.setNavigator(commonNavigator);
        // Forwards the ViewPager's scroll and selection events to the indicator, so the
        // highlighted title follows swipes.
        ViewPagerHelper.bind(cdm_fragment_tablayout, cdm_fragment_vp);
        view.findViewById(R.id.cdm_fragment_head_right_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the host activity is a MainBaseActivity; any other host throws
                // ClassCastException here.
                MainBaseActivity activity =  (MainBaseActivity)getActivity();
                JSONObject object = new JSONObject();
                object.put("from",mCurrentFragment);
                object.put("baseClass",mBaseClass);
                // Epoch milliseconds as a string, so each tap builds a different param string.
                object.put("time",""+new Date().getTime());
                activity.switchFragment(MainBaseActivity.SEARCH_FRAGMENT,object.toJSONString(),true, R.anim.slide_right_in, R.anim.slide_left_out,null);
            }
        });
    }

    public abstract void initTabs(MagicIndicator cdm_fragment_tablayout, ViewPager cdm_fragment_viewpager);
    public abstract void setBaseClass();
    public abstract void setmCurrentFragment();

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // All tab fragments are removed in one transaction. Any exception, such as a null
            // fragment manager or a commit after state is saved, is ignored so that destruction
            // continues.
            FragmentTransaction localFragmentTransaction = getFragmentManager().beginTransaction();
            for(Fragment fragment:mFragments){
                localFragmentTransaction.remove(fragment);
            }
            localFragmentTransaction.commit();
        }catch (Exception e){

        }
    }
}
