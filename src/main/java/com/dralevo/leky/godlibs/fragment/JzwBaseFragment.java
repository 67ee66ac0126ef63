/*
 * Hosts a row of list tabs in a ViewPager under a MagicIndicator title bar, with the tab
 * fragments, titles, base class and fragment tag supplied by a subclass through three abstract
 * hooks called at the start of initView. The navigator reads mFragments and mTitles by position,
 * and page changes record the position that the refresh button uses to reload the visible tab. The
 * search button opens the search screen with a JSON param naming this screen and its base class,
 * and onDestroy removes the tab fragments.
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

public abstract class JzwBaseFragment extends BackHandleFragment {
    /**
     * Filled by initTabs; its size sets the tab count and mCurrentPos indexes it.
     */
    public List<JzwTabBaseFragment> mFragments = new ArrayList<JzwTabBaseFragment>();
    /**
     * Indexed by tab position in getTitleView, so it needs at least as many entries as mFragments;
     * the default holds one.
     */
    public String[] mTitles = {"\u63a8\u8350"};
    public BottomSheetLayout jzw_fragment_bottomsheet;
    public String mBaseClass = AppUtils.DZH_BASE_CLASS_JZW;
    public String mCurrentFragment = MainBaseActivity.DZH_JZW_FRAGMENT;
    private View jzw_fragment_refresh_iv;
    private MagicIndicator jzw_fragment_tablayout;
    private ViewPager jzw_fragment_vp;
    /**
     * Last selected page, starting at 0; only onPageSelected changes it.
     */
    private int mCurrentPos = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jzw, container, false);
        // The param JSON is parsed but none of its fields are read here; with no arguments
        // mParamJson is set to null.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject json = JSONObject.parseObject(mParamJson);
            }
        } else {
            mParamJson = null;
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The hooks run before any view is bound, and initTabs runs before the navigator is built,
        // so getCount and getTitleView see the subclass's fragments and titles.
        setBaseClass();
        setmCurrentFragment();
        jzw_fragment_bottomsheet = (BottomSheetLayout) view.findViewById(R.id.jzw_fragment_bottomsheet);
        jzw_fragment_tablayout = view.findViewById(R.id.jzw_fragment_tablayout);
        jzw_fragment_vp = (ViewPager) view.findViewById(R.id.jzw_fragment_vp);
        jzw_fragment_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initTabs(jzw_fragment_tablayout, jzw_fragment_vp);

        CommonNavigator navigator = new CommonNavigator(getActivity());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list shows no tabs.
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitles[index]);
                simplePagerTitleView.setTextSize(19f);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontGrey3));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontBlack)); //Black
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title moves the pager; ViewPagerHelper.bind below carries
                        // pager movement back to the indicator.
                        jzw_fragment_vp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below rather than the title's
                // width; on a density-3 screen the 4, 16 and 3 dp values become 12, 48 and 9 px.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 16));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
                return indicator;
            }
        });
        jzw_fragment_tablayout.setNavigator(navigator);
        ViewPagerHelper.bind(jzw_fragment_tablayout, jzw_fragment_vp);

        view.findViewById(R.id.jzw_fragment_head_right_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search screen is opened with a param naming this screen as "from", its base
                // class and the current time in milliseconds, so each opening sends a different
                // param string.
                MainBaseActivity activity = (MainBaseActivity) getActivity();
                JSONObject json = new JSONObject();
                json.put("from", mCurrentFragment);
                json.put("baseClass", mBaseClass);
                json.put("time", "" + new Date().getTime());
                activity.switchFragment(
                        MainBaseActivity.SEARCH_FRAGMENT,
                        json.toJSONString(),
                        true,
                        R.anim.slide_right_in, R.anim.slide_left_out, null);
            }
        });
        jzw_fragment_refresh_iv = view.findViewById(R.id.jzw_fragment_refresh_iv);
        jzw_fragment_refresh_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the tab on screen and spins the icon; the icon stops in afterFresh,
                // which the tab calls once its spinner turns off.
                JzwTabBaseFragment fragment = mFragments.get(mCurrentPos);
                if (fragment != null) {
                    fragment.fresh(new HomeFreshListener() {
                        @Override
                        public void afterFresh() {
                            jzw_fragment_refresh_iv.clearAnimation();
                        }
                    });
                    RotateUtils.setAnimate(jzw_fragment_refresh_iv);
                }
            }
        });
    }


    public abstract void initTabs(MagicIndicator tabLayout, ViewPager viewPager);

    public abstract void setBaseClass();

    public abstract void setmCurrentFragment();

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Removes every tab fragment in one transaction through this fragment's
            // FragmentManager; any exception, such as from a commit after state is saved, is
            // ignored.
            FragmentTransaction fts = getFragmentManager().beginTransaction();
            for (Fragment mFragment : mFragments) {
                fts.remove(mFragment);
            }
            fts.commit();
        } catch (Exception e) {

        }
    }
}
