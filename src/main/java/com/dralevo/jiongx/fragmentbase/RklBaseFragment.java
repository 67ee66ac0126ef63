/*
 * Base for a tabbed page with a MagicIndicator tab strip bound to a ViewPager, a bottom sheet and
 * a header button that opens the search screen. Subclasses fill the tabs through initTabs and may
 * replace the base-class and current-fragment tags through setBaseClass and setmCurrentFragment.
 * initView runs those hooks before anything reads the tags. The navigator adapter takes its tab
 * count from mFragments and its labels from mTitles, so initTabs has to fill both. On destroy,
 * every fragment in mFragments is removed in a single transaction.
 */
package com.dralevo.jiongx.fragmentbase;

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

public abstract class RklBaseFragment extends BackHandleFragment{
    /**
     * Tab pages filled by subclasses; the list size is the tab count, and the same entries are
     * removed in onDestroy.
     */
    public List<RklTabBaseFragment> mFragments=new ArrayList<>();
    /**
     * Labels indexed by tab position; the list needs at least mFragments.size() entries, and the
     * default has only one.
     */
    public String[] mTitles={"推荐"};
    private MagicIndicator rkl_fragment_tablayout;
    private ViewPager rkl_fragment_vp;
    public BottomSheetLayout rkl_fragment_bottomsheet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_rkl,container,false);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject.parseObject(mParamJson);
            }
        }else {
            mParamJson=null;
        }
        initView(view);
        return view;
    }
    public abstract void setBaseClass();
    public abstract void setmCurrentFragment();
    /**
     * Set at construction, before onCreateView, so the two hooks can overwrite them; both values
     * go into the search request.
     */
    public String mBaseClass= AppUtils.DZH_BASE_CLASS_RKL;
    public String mCurrentFragment= MainBaseActivity.DZH_RKL_FRAGMENT;


    private void initView(View view) {
        // Called before the views are looked up, so any tag a subclass sets here is in place
        // before the search click reads it.
        setBaseClass();
        setmCurrentFragment();
        rkl_fragment_bottomsheet=view.findViewById(R.id.rkl_fragment_bottomsheet);
        rkl_fragment_tablayout=view.findViewById(R.id.rkl_fragment_tablayout);
        rkl_fragment_vp=view.findViewById(R.id.rkl_fragment_vp);
        // Runs before setNavigator, which queries getCount, so mFragments must already be filled
        // at this point.
        initTabs(rkl_fragment_tablayout,rkl_fragment_vp);

        CommonNavigator commonNavigator=new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list counts as zero tabs instead of throwing.
                return mFragments==null?0:mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView=new ScaleTransitionPagerTitleView(context);
                // Throws if mTitles is shorter than mFragments at this index.
                titleView.setText(mTitles[index]);
                titleView.setTextSize(19);
                titleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey_999999));
                titleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager; ViewPagerHelper.bind below carries
                        // pager moves back to the indicator.
                        rkl_fragment_vp.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator=new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the line at the fixed 16dp width set below instead of the
                // title width. The interpolators accelerate its start edge and decelerate its end
                // edge during a swipe.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 4));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 16));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 3));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors( ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                return linePagerIndicator;
            }
        });
        rkl_fragment_tablayout.setNavigator(commonNavigator);
        ViewPagerHelper.bind(rkl_fragment_tablayout, rkl_fragment_vp);

        View rkl_fragment_head_right_v=view.findViewById(R.id.rkl_fragment_head_right_v);
        rkl_fragment_head_right_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity must be a MainBaseActivity, or this cast throws.
                MainBaseActivity mainBaseActivity=(MainBaseActivity)getActivity();
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("from",mCurrentFragment);
                jsonObject.put("baseClass",mBaseClass);
                // Current epoch milliseconds, sent as a string.
                jsonObject.put("time",new Date().getTime()+"");
                mainBaseActivity.switchFragment(MainBaseActivity.SEARCH_FRAGMENT,jsonObject.toJSONString(),
                        true,R.anim.slide_right_in,
                        R.anim.slide_left_out,null);
            }
        });
    }
    /**
     * Receives the indicator and the pager; implementations must populate mFragments and mTitles
     * for the adapter above.
     */
    public abstract void initTabs(MagicIndicator tl_2,ViewPager ts_vp);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getFragmentManager() or commit() can throw here, for example after the state is saved;
        // the empty catch drops that silently.
        try {
            FragmentTransaction ft=getFragmentManager().beginTransaction();
            for(Fragment fragment:mFragments){
                ft.remove(fragment);
            }
            ft.commit();
        }catch (Exception e){}
    }
}
