/*
 * Hosts a row of tab titles over a ViewPager whose pages are XhyTabBaseFragment instances, with
 * search and refresh buttons in the header. Subclasses supply the base class, the current-fragment
 * name and the tabs. initTabs runs before the navigator adapter is created, and that adapter reads
 * mFragments for the tab count and mTitles for the labels. The refresh button calls fresh on the
 * page at mCurrentPos and spins until that tab reports afterFresh, and on destroy the tab
 * fragments are removed from the fragment manager.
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

public abstract class XhyBaseFragment extends BackHandleFragment {

    /**
     * Tab pages in display order; the page at index i is labelled by mTitles[i].
     */
    public List<XhyTabBaseFragment> mFragments = new ArrayList<>();
    public BottomSheetLayout xhy_fragment_bottomsheet;
    private MagicIndicator xhy_fragment_tablayout;
    private ViewPager xhy_fragment_vp;
    private View xhy_fragment_refresh_iv;
    /**
     * Holds a single title by default. getTitleView indexes this array by tab position, so it must
     * have at least as many entries as mFragments.
     */
    public String[] mTitles = {"推荐"} ;
    /**
     * Holds a default value; setBaseClass, which subclasses implement, runs before anything in
     * initView reads it.
     */
    public String mBaseClass=AppUtils.DZH_BASE_CLASS_XHY;
    public String mCurrentFragment= MainBaseActivity.DZH_XHY_FRAGMENT;
    /**
     * Index of the selected page, updated by onPageSelected and starting at 0; the refresh button
     * uses it to choose which tab to refresh.
     */
    private int mCurrentPos=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_xhy, container, false);

        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if(mParamJson!=null&&!"".equalsIgnoreCase(mParamJson.trim())){
                JSONObject.parseObject(mParamJson);
            }
        }else{
            // With no arguments at all, the param string is reset to null.
            mParamJson=null;
        }

        initView(view);
        return view;
    }


    private void initView(View view) {

        // These run before any view is bound, so the search JSON and the tabs see the values the
        // subclass sets.
        setBaseClass();
        setmCurrentFragment();

        xhy_fragment_bottomsheet=view.findViewById(R.id.xhy_fragment_bottomsheet);
        xhy_fragment_tablayout=view.findViewById(R.id.xhy_fragment_tablayout);

        xhy_fragment_vp = view.findViewById(R.id.xhy_fragment_vp);
        xhy_fragment_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPos=position;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Must run before the navigator adapter is set, so getCount sees the filled mFragments.
        initTabs(xhy_fragment_tablayout,xhy_fragment_vp);

        //indicator
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragments==null?0:mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // Index values come from getCount, which is the size of mFragments, so a shorter
                // mTitles array throws here.
                simplePagerTitleView.setText(mTitles[index]);
                simplePagerTitleView.setTextSize(19);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(),R.color.colorPrimaryFontGrey3));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(),R.color.colorPrimaryFontBlack));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title switches the page, and ViewPagerHelper.bind keeps the
                        // indicator in step with swipes.
                        xhy_fragment_vp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 16dp width instead of the title's
                // width.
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
        xhy_fragment_tablayout.setNavigator(commonNavigator);
        ViewPagerHelper.bind(xhy_fragment_tablayout, xhy_fragment_vp);

        //搜索
        View xhy_fragment_head_right_v=view.findViewById(R.id.xhy_fragment_head_right_v);
        xhy_fragment_head_right_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The host activity must be a MainBaseActivity, or this cast throws
                // ClassCastException.
                MainBaseActivity mainBaseActivity=(MainBaseActivity)getActivity();
                JSONObject json=new JSONObject();
                json.put("from", mCurrentFragment);
                json.put("baseClass", mBaseClass);
                // The search fragment receives where it came from, the base class and the current
                // time in milliseconds, so each click yields a different param string.
                json.put("time", "" + new Date().getTime());

                mainBaseActivity.switchFragment(MainBaseActivity.SEARCH_FRAGMENT, json.toJSONString(), true,
                        R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });

        //刷新
        xhy_fragment_refresh_iv=view.findViewById(R.id.xhy_fragment_refresh_iv);
        xhy_fragment_refresh_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshes only the page that is showing. The rotation started below stops only
                // when that tab calls afterFresh.
                XhyTabBaseFragment xhyTabBaseFragment=mFragments.get(mCurrentPos);
                if(xhyTabBaseFragment!=null) {
                    xhyTabBaseFragment.fresh(new HomeFreshListener() {
                        @Override
                        public void afterFresh() {
                            xhy_fragment_refresh_iv.clearAnimation();
                        }
                    });
                    RotateUtils.setAnimate(xhy_fragment_refresh_iv);
                }
            }
        });
    }

    public abstract void setBaseClass();
    public abstract void setmCurrentFragment();
    public abstract void initTabs(MagicIndicator tabLayout, ViewPager viewpager);

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // Removes every tab fragment in one transaction. Any exception is ignored without a
            // trace, such as an IllegalStateException from committing after state has been saved.
            FragmentTransaction ft=getFragmentManager().beginTransaction();
            for (Fragment fragment:mFragments) {
                ft.remove(fragment);
            }
            ft.commit();
        }catch (Exception e){

        }
    }
}
