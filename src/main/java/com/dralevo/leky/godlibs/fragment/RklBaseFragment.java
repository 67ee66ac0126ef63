/*
 * Hosts a tabbed page: a ViewPager whose pages the subclass supplies through initTabs, a
 * MagicIndicator tab strip built from mFragments and mTitles, a search button, and a refresh
 * button. initView calls setBaseClass and setmCurrentFragment first, so mBaseClass and
 * mCurrentFragment are set before the search click reads them. A page listener keeps mCurrentPos
 * in step with the pager, so refresh acts on the visible tab and spins the icon until that tab
 * reports completion. The search click casts the host activity to MainBaseActivity and switches it
 * to the search fragment. When the fragment is destroyed, all child tab fragments are removed in
 * one transaction.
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

public abstract class RklBaseFragment extends BackHandleFragment {

	private MagicIndicator rkl_fragment_tablayout;
	public BottomSheetLayout rkl_fragment_bottomsheet;
	private ViewPager rkl_fragment_vp;
	/**
	 * Filled by initTabs; its size sets the tab count, and each index must have a matching entry
	 * in mTitles, since getTitleView reads mTitles[index].
	 */
	public List<RklTabBaseFragment> mFragments = new ArrayList<RklTabBaseFragment>();
	/**
	 * Index of the page shown, written only by onPageSelected; it starts at 0 to match the pager's
	 * first page.
	 */
	private int mCurrentPos = 0;
	private View rkl_fragment_refresh_iv;
	/**
	 * The default holds one title, so a subclass that adds a second fragment must also replace
	 * this array or getTitleView goes out of bounds.
	 */
	public String[] mTitles = { "推荐" };
	// 下面是必须设置的
	public String mBaseClass = AppUtils.DZH_BASE_CLASS_RKL;
	public String mCurrentFragment = MainBaseActivity.DZH_RKL_FRAGMENT;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rkl, container, false);
		if(getArguments()!=null){
			mParamJson = getArguments().getString("param");
			if(mParamJson!=null&&!"".equalsIgnoreCase(mParamJson.trim())){
				JSONObject.parseObject(mParamJson);
			}
		}else{
			mParamJson=null;
		}

		initView(view);
		return view;
	}

	private void initView(View view) {
		// These two calls come before any view wiring, so every later reader sees the subclass
		// values.
		setBaseClass();
		setmCurrentFragment();

		rkl_fragment_bottomsheet = (BottomSheetLayout) view.findViewById(R.id.rkl_fragment_bottomsheet);
		rkl_fragment_tablayout = (MagicIndicator) view.findViewById(R.id.rkl_fragment_tablayout);
		rkl_fragment_vp = (ViewPager) view.findViewById(R.id.rkl_fragment_vp);

		rkl_fragment_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurrentPos = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// initTabs receives the strip and the pager before the navigator is built, so mFragments
		// and mTitles are ready when the adapter below counts and labels the tabs.
		initTabs(rkl_fragment_tablayout, rkl_fragment_vp);
		CommonNavigator commonNavigator = new CommonNavigator(getActivity());
		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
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
					public void onClick(View view) {
						// Selecting a page through the pager also fires onPageSelected, which
						// updates mCurrentPos.
						rkl_fragment_vp.setCurrentItem(index);
					}
				});
				return simplePagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
				// MODE_EXACTLY draws the line at the fixed 16dp width set below rather than the
				// width of the title.
				linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
				linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 4));
				linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 16));
				linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 3));
				linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
				linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
				linePagerIndicator.setColors(ContextCompat.getColor(getActivity(), R.color.colorPrimaryFontYellow));
				return linePagerIndicator;
			}
		});
		rkl_fragment_tablayout.setNavigator(commonNavigator);
		// Forwards the pager's scroll and selection events to the tab strip so the indicator
		// follows swipes.
		ViewPagerHelper.bind(rkl_fragment_tablayout, rkl_fragment_vp);

		view.findViewById(R.id.rkl_fragment_head_right_v).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The host must be a MainBaseActivity, or this cast throws ClassCastException.
				MainBaseActivity activity = (MainBaseActivity) getActivity();
				JSONObject jo = new JSONObject();
				jo.put("from", mCurrentFragment);
				jo.put("baseClass", mBaseClass);
				// Current epoch milliseconds as a string, so each click builds a different
				// parameter.
				jo.put("time", new Date().getTime() + "");
				activity.switchFragment(MainBaseActivity.SEARCH_FRAGMENT, jo.toJSONString(), true, R.anim.slide_right_in, R.anim.slide_left_out, null);
			}
		});
		rkl_fragment_refresh_iv = view.findViewById(R.id.rkl_fragment_refresh_iv);
		rkl_fragment_refresh_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// get throws if mFragments has no entry at mCurrentPos; the null check only covers
				// a null element.
				RklTabBaseFragment fragment = mFragments.get(mCurrentPos);
				if (fragment != null) {
					// fresh is called before RotateUtils.setAnimate, so clearAnimation in this
					// listener stops the spin only when afterFresh runs after fresh has returned.
					fragment.fresh(new HomeFreshListener() {

						@Override
						public void afterFresh() {
							rkl_fragment_refresh_iv.clearAnimation();
						}
					});
					RotateUtils.setAnimate(rkl_fragment_refresh_iv);
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any failure here, such as a null fragment manager or an IllegalStateException from
		// commit after state is saved, is swallowed.
		try {
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			for (Fragment f : mFragments) {
				fragmentTransaction.remove(f);
			}
			fragmentTransaction.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Must assign mBaseClass; it is called from initView before the views are wired.
	 */
	public abstract void setBaseClass();

	/**
	 * Must assign mCurrentFragment, which the search click sends as the from value.
	 */
	public abstract void setmCurrentFragment();

	/**
	 * Must fill mFragments and mTitles for the given strip and pager.
	 */
	public abstract void initTabs(MagicIndicator mTablayout, ViewPager mViewpager);

}
