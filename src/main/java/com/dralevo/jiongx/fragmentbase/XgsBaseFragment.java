/*
 * Builds a tabbed screen from fragment_xgs: a MagicIndicator title strip bound to a ViewPager,
 * plus a header button that asks the hosting MainBaseActivity to open the search fragment.
 * onCreateView stores the "param" argument and then calls initView. initView runs the subclass
 * hooks setBaseClass, setCurrentFragment and initTabs, in that order, before it builds the
 * navigator, because the navigator adapter reads mFragments and mTitles. Subclasses must therefore
 * fill both inside initTabs. When the fragment is destroyed, every tab fragment in mFragments is
 * removed in a single transaction.
 */
package com.dralevo.jiongx.fragmentbase;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

public abstract class XgsBaseFragment extends BackHandleFragment{
    private MagicIndicator xgs_fragment_tablayout;
    private ViewPager xgs_fragment_vp;

    /**
     * Tab pages in pager order. Its size sets how many titles the strip draws, so each index needs
     * a matching entry in mTitles.
     */
    public List<XgsTabBaseFragment> mFragments = new ArrayList<>();
    /**
     * Indexed in step with mFragments. It must have at least as many entries as mFragments, or
     * getTitleView reads past the end of the array.
     */
    public String[] mTitles;
    public String mBaseClass = "";
    /**
     * Sent as "from" in the search request. setCurrentFragment is expected to assign it.
     */
    public String mCurrentFragment = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xgs,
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
        // The hooks run first so the fields they assign are in place before initTabs and the
        // navigator adapter read them.
        setBaseClass();
        setCurrentFragment();
        view.findViewById(R.id.xgs_fragment_head_right_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity must be a MainBaseActivity, or this cast throws when the
                // button is tapped.
                MainBaseActivity activity = (MainBaseActivity) getActivity();
                JSONObject json = new JSONObject();
                json.put("from",mCurrentFragment);
                // Always the fixed ARTICLE_BASE_CLASS_XGS constant here, whatever value mBaseClass
                // holds.
                json.put("baseClass",AppUtils.ARTICLE_BASE_CLASS_XGS);
                // Current time in milliseconds, stored as a string, so each request's JSON differs
                // from the previous one.
                json.put("time",""+new Date().getTime());
                // Opens the search fragment with the JSON built above and the slide_right_in /
                // slide_left_out animation resources.
                activity.switchFragment(MainBaseActivity.SEARCH_FRAGMENT,json.toJSONString(),true,R.anim.slide_right_in,R.anim.slide_left_out,null);
            }
        });
        xgs_fragment_tablayout = (MagicIndicator) view.findViewById(R.id.xgs_fragment_tablayout);
        xgs_fragment_vp = (ViewPager) view.findViewById(R.id.xgs_fragment_vp);
        // Runs before the CommonNavigator exists. The implementation must populate mFragments and
        // mTitles here, because the adapter below reads them.
        initTabs(xgs_fragment_tablayout,xgs_fragment_vp);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // With an empty list the strip draws no titles. The null check only matters if a
                // subclass sets mFragments to null.
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitles[index]);
                simplePagerTitleView.setTextSize(19);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(),R.color.colorPrimaryFontGrey_999999));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(),R.color.colorPrimaryFontBlack));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each listener captures its own final index, so tapping title 2 moves the
                        // pager to page 2.
                        xgs_fragment_vp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY uses the fixed line width, so the indicator is a 16dp by 4dp bar
                // with 3dp rounded corners, whatever the width of the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // The start edge accelerates and the end edge decelerates with factor 2.0, so the
                // bar stretches and then shrinks as it slides between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(getActivity(),R.color.colorPrimaryFontYellow));
                return indicator;
            }
        });
        xgs_fragment_tablayout.setNavigator(commonNavigator);
        // Forwards the ViewPager's scroll and page-selection events to the indicator so the strip
        // follows swipes.
        ViewPagerHelper.bind(xgs_fragment_tablayout, xgs_fragment_vp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Removes the child tab fragments from this fragment's manager in one commit. Any
            // exception here, such as a missing manager, is caught and ignored.
            FragmentTransaction fragmentTransaction = getFragmentManager()
                    .beginTransaction();
            for (Fragment fragment : mFragments) {
                fragmentTransaction.remove(fragment);
            }
            fragmentTransaction.commit();
        }catch (Exception e){}
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Called first in initView. Implementations assign mBaseClass.
     */
    public abstract void setBaseClass();
    /**
     * Called right after setBaseClass. Implementations assign mCurrentFragment.
     */
    public abstract void setCurrentFragment();
    /**
     * Receives the views after they are looked up. Implementations must fill mFragments and
     * mTitles in matching order.
     */
    public abstract void initTabs(MagicIndicator xgs_fragment_tablayout, ViewPager xgs_fragment_vp);
}
