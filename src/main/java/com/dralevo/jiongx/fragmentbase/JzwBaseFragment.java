/*
 * Builds a tabbed screen from a ViewPager of child fragments, a MagicIndicator title bar, a bottom
 * sheet layout shared with the children, and a header button that opens search. initView first
 * calls the subclass's setBaseClass and setmCurrentFragment, so the category and fragment tag are
 * ready for initTabs and for the search arguments. initTabs receives the indicator and the pager
 * before the navigator adapter is built, and that adapter takes its tab count from mFragments and
 * each title from mTitles by the same index. onDestroy removes the child fragments through the
 * fragment manager.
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

public abstract class JzwBaseFragment extends BackHandleFragment {

    private ViewPager jzw_fragment_vp;
    /**
     * Titles are read by tab index, so this array needs at least as many entries as mFragments.
     */
    public String[] mTitles = {"推荐"};
    private MagicIndicator jzw_fragment_tablayout;
    public BottomSheetLayout jzw_fragment_bottomsheet;
    /**
     * Sets the title bar's tab count, and each fragment in it is removed again in onDestroy.
     */
    public List<JzwTabBaseFragment> mFragments = new ArrayList<>();
    /**
     * These defaults stay in effect unless setBaseClass or setmCurrentFragment replaces them.
     */
    public String mBaseClass = AppUtils.DZH_BASE_CLASS_JZW;
    public String mCurrentFragment = MainBaseActivity.DZH_JZW_FRAGMENT;
    /**
     * Updated by the pager's onPageSelected.
     */
    private int mCurrentPos = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View jzwView = inflater.inflate(R.layout.fragment_jzw, container, false);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
            }
        } else {
            // With no arguments, the JSON from any earlier creation is dropped.
            mParamJson = null;
        }

        initView(jzwView);

        return jzwView;
    }

    private void initView(View jzwView) {

        // Called before any view is looked up, so initTabs and the search click see the subclass's
        // values.
        setBaseClass();
        setmCurrentFragment();

        jzw_fragment_bottomsheet = (BottomSheetLayout) jzwView.findViewById(R.id.jzw_fragment_bottomsheet);

        jzw_fragment_tablayout = (MagicIndicator) jzwView.findViewById(R.id.jzw_fragment_tablayout);

        //add viewpager and bind tab layout
        jzw_fragment_vp = (ViewPager) jzwView.findViewById(R.id.jzw_fragment_vp);
        jzw_fragment_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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

        // This runs before the navigator adapter is created and bound, so whatever initTabs puts
        // in mFragments and mTitles sets the tabs shown.
        initTabs(jzw_fragment_tablayout, jzw_fragment_vp);

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // With no fragment list the bar shows no tabs.
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                // The index comes from the navigator and matches the pager position.
                simplePagerTitleView.setText(mTitles[index]);
                simplePagerTitleView.setTextSize(19);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(),
                        R.color.colorPrimaryFontGrey_999999));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(),
                        R.color.colorPrimaryFontBlack));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click on a title selects its page; the bind call below moves the
                        // indicator along with the pager.
                        jzw_fragment_vp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below (16 dp) instead of the
                // title's width.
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
        jzw_fragment_tablayout.setNavigator(commonNavigator);
        ViewPagerHelper.bind(jzw_fragment_tablayout, jzw_fragment_vp);

        // Opens the search screen, passing the source fragment, the category and the current time
        // in milliseconds as JSON.
        jzwView.findViewById(R.id.jzw_fragment_head_right_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainBaseActivity mainBaseActivity = (MainBaseActivity) getActivity();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("from", mCurrentFragment);
                jsonObject.put("baseClass", mBaseClass);
                jsonObject.put("time", "" + new Date().getTime());
                mainBaseActivity.switchFragment(MainBaseActivity.SEARCH_FRAGMENT,
                        jsonObject.toJSONString(), true,
                        R.anim.slide_right_in,
                        R.anim.slide_left_out, null);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions are swallowed; for example, a commit after the state has been saved throws
        // IllegalStateException, and here it is simply ignored.
        try {
            //移除子fragment
            FragmentTransaction mBeginTransaction = getFragmentManager().beginTransaction();
            for (Fragment mFragment : mFragments) {
                mBeginTransaction.remove(mFragment);
            }
            mBeginTransaction.commit();

        } catch (Exception e) {
        }
    }

    /**
     * The subclass sets mCurrentFragment here; it is used as the "from" value in the search
     * arguments.
     */
    public abstract void setmCurrentFragment();

    /**
     * The subclass sets mBaseClass here before the tabs are built.
     */
    public abstract void setBaseClass();

    /**
     * The subclass sets up its tab pages here, given the indicator and the pager that initView has
     * found.
     */
    public abstract void initTabs(MagicIndicator jzw_fragment_tablayout,
                                  ViewPager jzw_fragment_vp);
}
