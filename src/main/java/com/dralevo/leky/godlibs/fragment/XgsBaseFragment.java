/*
 * Abstract tab host built from a ViewPager of XgsTabBaseFragment pages, a MagicIndicator title
 * strip, a search button and a refresh button. Subclasses supply the pages through initTabs and
 * set fields through setBaseClass and setCurrentFragment. initView calls those two hooks first,
 * then initTabs, and only after that builds the navigator, whose count and titles come from
 * mFragments and mTitles. The page listener keeps mCurrentPos in step with the pager so that
 * refresh acts on the visible tab. onDestroy removes the tab fragments from the fragment manager.
 */
package com.dralevo.leky.godlibs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.avtivity.MainBaseActivity;
import com.dralevo.leky.godlibs.listener.HomeFreshListener;
import com.dralevo.leky.godlibs.utils.AppUtils;
import com.dralevo.leky.godlibs.utils.RotateUtils;
import com.dralevo.leky.godlibs.widget.ScaleTransitionPagerTitleView;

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

public abstract class XgsBaseFragment extends BackHandleFragment {

    /**
     * Page order here must match the pager and mTitles, because a title index is used as a page
     * index and mCurrentPos indexes this list.
     */
    public List<XgsTabBaseFragment> mFragments = new ArrayList<XgsTabBaseFragment>();

    private ViewPager xgs_fragment_vp;
    private MagicIndicator xgs_fragment_tablayout;
    /**
     * Read as mTitles[index] for every index below mFragments.size(), so it needs at least that
     * many entries.
     */
    public String[] mTitles;

    private View xgs_fragment_refresh_iv;

    /**
     * Starts at 0 to match the pager's first page and changes only in onPageSelected.
     */
    private int mCurrentPos = 0;

    public String mBaseClass = "";

    /**
     * Sent as the from value of the search request. It is read when the button is clicked, not
     * when the listener is set.
     */
    public String mCurrentFragment = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_xgs, container, false);
        if(getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if(mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
            }
        } else {
            mParamJson = null;
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        setBaseClass();
        setCurrentFragment();

        view.findViewById(R.id.xgs_fragment_head_right_v).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast throws ClassCastException unless the host activity is a
                // MainBaseActivity.
                MainBaseActivity activity = (MainBaseActivity) getActivity();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("from", mCurrentFragment);
                jsonObject.put("baseClass", AppUtils.ARTICLE_BASE_CLASS_XGS);
                // Click time in milliseconds since the epoch, stored as a string.
                long time = new Date().getTime();
                jsonObject.put("time", "" + time);
                activity.switchFragment(MainBaseActivity.SEARCH_FRAGMENT, jsonObject.toJSONString(),
                        true, R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });

        xgs_fragment_tablayout = view.findViewById(R.id.xgs_fragment_tablayout);
        xgs_fragment_vp = view.findViewById(R.id.xgs_fragment_vp);
        xgs_fragment_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
        // Runs before the navigator is built, because getCount and getTitleView read the fragments
        // and titles that initTabs provides.
        initTabs(xgs_fragment_tablayout, xgs_fragment_vp);

        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 for a null list, which gives an empty title strip instead of an
                // exception.
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitles[index]);
                simplePagerTitleView.setTextSize(19);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey3));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A title tap only moves the pager. ViewPagerHelper.bind below feeds pager
                        // scrolling back to the indicator.
                        xgs_fragment_vp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 16 dp width set below instead of the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // An accelerating start and a decelerating end make the line's two edges move at
                // different rates during a swipe, which stretches it between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                return indicator;
            }
        });
        xgs_fragment_tablayout.setNavigator(commonNavigator);
        ViewPagerHelper.bind(xgs_fragment_tablayout, xgs_fragment_vp);

        xgs_fragment_refresh_iv = view.findViewById(R.id.xgs_fragment_refresh_iv);
        xgs_fragment_refresh_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picks the tab at the selected page. The null check skips a slot that holds null.
                XgsTabBaseFragment fragment = mFragments.get(mCurrentPos);
                if(fragment != null) {
                    // The callback stops the spin once the tab reports that its refresh is done.
                    // The spin starts just after the request is made.
                    fragment.fresh(new HomeFreshListener() {
                        @Override
                        public void afterFresh() {
                            xgs_fragment_refresh_iv.clearAnimation();
                        }
                    });
                    RotateUtils.setAnimate(xgs_fragment_refresh_iv);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception is ignored so destruction goes on, such as an IllegalStateException from
        // committing after the state is saved.
        try {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            for (Fragment fragment : mFragments) {
                // Removes every tab fragment in one transaction when this host is destroyed.
                ft.remove(fragment);
            }
            ft.commit();
        } catch (Exception e) {
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                int what = msg.what;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Must fill mFragments and a matching mTitles, because the navigator created right after this
     * call reads both.
     */
    public abstract void initTabs(MagicIndicator xgs_fragment_tablayout, ViewPager xgs_fragment_vp);
    public abstract void setBaseClass();

    /**
     * Called before the search listener is attached. Whatever mCurrentFragment holds at click time
     * is sent as from.
     */
    public abstract void setCurrentFragment();

}
