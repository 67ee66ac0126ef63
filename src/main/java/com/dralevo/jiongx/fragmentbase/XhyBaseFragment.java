/*
 * Builds a tabbed screen from fragment_xhy: a MagicIndicator title strip bound to a ViewPager, a
 * BottomSheetLayout that subclasses can reach, and a header button that opens the search fragment
 * through MainBaseActivity. onCreateView stores the "param" argument and calls initView. initView
 * runs setBaseClass, setmCurrentFragment and initTabs before the navigator adapter reads
 * mFragments and mTitles. The defaults give one title with a preset base class and fragment name,
 * which the hooks can replace. When the fragment is destroyed, the tab fragments in mFragments are
 * removed in one transaction.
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

public abstract class XhyBaseFragment extends BackHandleFragment{
    private MagicIndicator xhy_fragment_tablayout;
    /**
     * Public, and assigned in initView before initTabs runs, so subclass code from initTabs onward
     * can use it.
     */
    public BottomSheetLayout xhy_fragment_bottomsheet;
    private ViewPager xhy_fragment_vp;
    public List<XhyTabBaseFragment> mFragments = new ArrayList<>();
    /**
     * A single default title. A subclass that adds tabs in initTabs must enlarge this array to
     * match mFragments, or getTitleView indexes past its end.
     */
    public String[] mTitles = {"推荐"};
    /**
     * Default used when setBaseClass leaves it unchanged. It is sent as "baseClass" in the search
     * request.
     */
    public String mBaseClass = AppUtils.DZH_BASE_CLASS_XHY;
    /**
     * Default used when setmCurrentFragment leaves it unchanged. It is sent as "from" in the
     * search request.
     */
    public String mCurrentFragment = MainBaseActivity.DZH_XHY_FRAGMENT;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xhy,
                container, false);
        // mParamJson comes from BackHandleFragment. It holds the raw "param" string, or null when
        // no arguments were supplied.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null&&!"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject json = JSONObject.parseObject(mParamJson);
            }
        } else {
            mParamJson = null;
        }
        initView(view);
        return view;
    }

    private void initView(View view){
        // The hooks run before any view lookup, so the class fields hold their final values before
        // initTabs and the click listener read them.
        setBaseClass();
        setmCurrentFragment();
        // Looked up before initTabs so the bottom sheet is already assigned when the subclass hook
        // runs.
        xhy_fragment_bottomsheet = (BottomSheetLayout) view.findViewById(R.id.xhy_fragment_bottomsheet);
        xhy_fragment_tablayout = (MagicIndicator) view.findViewById(R.id.xhy_fragment_tablayout);
        xhy_fragment_vp = (ViewPager) view.findViewById(R.id.xhy_fragment_vp);
        // The implementation must populate mFragments and mTitles here, because the navigator
        // adapter below reads them.
        initTabs(xhy_fragment_tablayout,xhy_fragment_vp);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The title count follows mFragments, not mTitles.
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitles[index]);
                simplePagerTitleView.setTextSize(19);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey_999999));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(),R.color.colorPrimaryFontBlack));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each listener captures its own final index, so tapping a title moves the
                        // pager to that title's page.
                        xhy_fragment_vp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the fixed 16dp width, giving a 4dp high bar with 3dp corners
                // whatever the width of the title.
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
        // Forwards ViewPager scroll and selection events to the indicator so the strip tracks
        // swipes.
        ViewPagerHelper.bind(xhy_fragment_tablayout, xhy_fragment_vp);

        view.findViewById(R.id.xhy_fragment_head_right_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity must be a MainBaseActivity, or this cast throws on tap.
                MainBaseActivity activity = (MainBaseActivity) getActivity();
                JSONObject json = new JSONObject();
                json.put("from",mCurrentFragment);
                // Sends mBaseClass, so the value setBaseClass assigned, or the default, reaches
                // the search screen.
                json.put("baseClass",mBaseClass);
                // Current time in milliseconds, stored as a string, so each request's JSON
                // differs.
                json.put("time",""+new Date().getTime());
                activity.switchFragment(MainBaseActivity.SEARCH_FRAGMENT,json.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Removes all child tab fragments in one commit. Any exception is caught and ignored.
            FragmentTransaction fragmentTransaction = getFragmentManager()
                    .beginTransaction();
            for (Fragment fragment : mFragments) {
                fragmentTransaction.remove(fragment);
            }
            fragmentTransaction.commit();
        }catch (Exception e){}
    }



    /**
     * Receives the views after lookup. Implementations must fill mFragments and mTitles in
     * matching order.
     */
    public abstract void initTabs(MagicIndicator xhy_fragment_tablayout, ViewPager xhy_fragment_vp);
    /**
     * Called first in initView. Implementations may replace the default mBaseClass.
     */
    public abstract void setBaseClass();
    /**
     * Called right after setBaseClass. Implementations may replace the default mCurrentFragment.
     */
    public abstract void setmCurrentFragment();
}
