/*
 * Hosts a three-tab pager of ScTabFragment pages with a MagicIndicator title strip whose labels
 * come from mTitles. onCreateView stores its own "param" argument, then initView looks up the
 * bottom sheet, indicator and pager, lets initTabs build the tab pages, and binds the indicator's
 * navigator to the pager. The same bottom sheet is handed to each tab, so initView must find it
 * before initTabs runs. onDestroy removes the tab fragments in one transaction.
 */
package com.dralevo.jiongx.fragment;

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
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.adapter.MagicIndicatorPagerAdapter;
import com.dralevo.jiongx.fragmentbase.BackHandleFragment;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.widget.ScaleTransitionPagerTitleView;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;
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

public class ScFragment extends BackHandleFragment {

    private MagicIndicator sc_fragment_tablayout;
    private ViewPager sc_fragment_vp;
    /**
     * Tab pages in display order; getTitleView reads mTitles[index] for every index below this
     * list's size, so both must stay the same length (three). The list is kept across view
     * re-creation.
     */
    public List<ScTabFragment> mFragments = new ArrayList<>();
    public BottomSheetLayout sc_fragment_bottomsheet;

    /**
     * Titles by tab position, matching the order in which initTabs adds the pages.
     */
    public  String[] mTitles ={
            "图片","文字","金句",
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sc, container, false);
        // mParamJson is inherited; it holds the raw "param" string, or null when the fragment has
        // no arguments.
        if (getArguments() != null){
            mParamJson = getArguments().getString("param");
            JSONObject paramJson;
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim()) ){
                paramJson = JSONObject.parseObject(mParamJson);
            }
        }else{
            mParamJson = null;
        }
        initView(view);
        return view;
    }

    /**
     * Builds the three tabs only while mFragments is empty, so a new view reuses the existing
     * instances instead of adding duplicates. Each tab gets a "param" argument holding JSON like
     * {"baseClass": value}, which ScTabFragment reads to choose its list type and endpoint.
     */
    public void initTabs(MagicIndicator tabLayout,ViewPager viewPager){
        if (mFragments.isEmpty()) {
        ScTabFragment scTabFragment = new ScTabFragment(sc_fragment_bottomsheet);
        Bundle arbm = new Bundle();
        JSONObject jo = new JSONObject();
        jo.put("baseClass", AppUtils.JIONG_BASE_CLASS_JIONG);
        arbm.putString("param",jo.toJSONString());
        scTabFragment.setArguments(arbm);
        mFragments.add(scTabFragment);


        // Second tab: same list type as the first, but with the GX base class.
        ScTabFragment scTabFragmentGx = new ScTabFragment(sc_fragment_bottomsheet);
        Bundle arbmGx = new Bundle();
        JSONObject joGx = new JSONObject();
        joGx.put("baseClass",AppUtils.JIONG_BASE_CLASS_GX);
        arbmGx.putString("param",joGx.toJSONString());
        scTabFragmentGx.setArguments(arbmGx);
        mFragments.add(scTabFragmentGx);

        // Third tab uses the JINJU base class, which makes ScTabFragment switch to its JinjuPojo
        // list.
        ScTabFragment scTabFragmentJinju = new ScTabFragment(sc_fragment_bottomsheet);
        Bundle arbmJinju = new Bundle();
        JSONObject joJinju = new JSONObject();
        joJinju.put("baseClass",AppUtils.JINJU_BASE_CLASS_JINJU);
        arbmJinju.putString("param",joJinju.toJSONString());
        scTabFragmentJinju.setArguments(arbmJinju);
        mFragments.add(scTabFragmentJinju);
        }
        // The adapter uses the activity's FragmentManager rather than this fragment's child
        // manager. With the offscreen limit equal to the tab count (3), all pages stay alive while
        // swiping.
        viewPager.setAdapter(new MagicIndicatorPagerAdapter<ScTabFragment>(getActivity().getSupportFragmentManager(), mFragments));
        viewPager.setOffscreenPageLimit(mFragments.size());
    }

    private void initView(View view) {

        // Must be found before initTabs, because each tab keeps this reference for its comment and
        // share sheets.
        sc_fragment_bottomsheet = (BottomSheetLayout) view.findViewById(R.id.sc_fragment_bottomsheet);

        sc_fragment_tablayout = (MagicIndicator) view.findViewById(R.id.sc_fragment_tablayout);
        // vp
        sc_fragment_vp = (ViewPager) view.findViewById(R.id.sc_fragment_vp);

        initTabs(sc_fragment_tablayout, sc_fragment_vp);


        // The navigator supplies one title view per tab and a single shared indicator.
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // The tab count follows mFragments, so adding a page also needs a matching entry
                // in mTitles.
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitles[index]);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(),R.color.colorPrimaryFontGrey_999999));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(),R.color.colorPrimaryFontBlack));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A title tap moves the pager. The bind call at the end of initView sends
                        // pager scrolls back to the strip.
                        sc_fragment_vp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // A 0 dp line height means the underline takes no space, so the selected tab is
                // shown by the normal and selected title colours.
                indicator.setLineHeight(UIUtil.dip2px(context, 0));
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(getActivity(),R.color.colorPrimaryFontYellow));
                return indicator;
            }
        });
        sc_fragment_tablayout.setNavigator(commonNavigator);
        ViewPagerHelper.bind(sc_fragment_tablayout, sc_fragment_vp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Removes the tab pages in a single transaction. Any exception from building or
            // committing it is swallowed, so teardown carries on.
            FragmentTransaction ft = getParentFragmentManager().beginTransaction();
            for (Fragment fragment : mFragments){
                ft.remove(fragment);
            }
            ft.commit();
        } catch (Exception e) {
        }

    }
}
