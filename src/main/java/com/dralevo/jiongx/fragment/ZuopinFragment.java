/*
 * Builds a screen with a back control, a tab strip and a pager of three list pages, each a
 * ZuopinTabFragment set up through a JSON "param" argument that differs only in baseClass. All
 * three pages share the one BottomSheetLayout from this layout, passed in through their
 * constructor. A tab is added for each page, and the pager is attached. Each tab then gets a
 * custom title view, in the order of mTitles. When this fragment is destroyed, it removes the
 * pages in one transaction on its parent fragment manager.
 */
package com.dralevo.jiongx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.adapter.TabPagerAdapter;
import com.dralevo.jiongx.fragmentbase.BackHandleFragment;
import com.dralevo.jiongx.listener.MyOnTabSelectedListener;
import com.dralevo.jiongx.utils.AppUtils;
import com.dralevo.jiongx.utils.ScreenUtils;
import com.dralevo.jiongx.widget.bottomsheet.BottomSheetLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ZuopinFragment extends BackHandleFragment {


    /**
     * Titles are matched to tabs by index, so their order must follow the order in which initView
     * adds pages: index 0 goes with the JIONG page, 1 with GX and 2 with JINJU.
     */
    public String[] mTitles = {"图片", "文字", "金句"};

    /**
     * Filled once in initView and handed to the pager adapter; onDestroy walks the same list to
     * remove each page.
     */
    public List<ZuopinTabFragment> mFragments = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zuopin, container, false);

        // The "param" string is only parsed when it is non-null and not blank after trimming; with
        // no arguments at all, mParamJson is reset to null.
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");

            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject.parseObject(mParamJson);
            }
        } else {
            mParamJson = null;
        }

        initView(view);
        return view;
    }

    private void initView(View view) {

        view.findViewById(R.id.zuopin_fragment_head_back_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.dokeyback();
            }
        });
        BottomSheetLayout zuopin_fragment_bottomsheet = (BottomSheetLayout) view.findViewById(R.id.zuopin_fragment_bottomsheet);
        TabLayout home_fragment_tablayout = view.findViewById(R.id.zuopin_fragment_tablayout);
        ViewPager home_fragment_vp = view.findViewById(R.id.zuopin_fragment_vp);

        // Each page gets the shared bottom sheet and a bundle whose JSON carries baseClass, which
        // the page uses to choose its adapter and request URL, and currentFragment, which it
        // passes on to its adapters and comment and share handles.
        ZuopinTabFragment mJiongFragment = new ZuopinTabFragment(zuopin_fragment_bottomsheet);
        Bundle jionbundle = new Bundle();
        final JSONObject jiongParam = new JSONObject();
        jiongParam.put("baseClass", AppUtils.JIONG_BASE_CLASS_JIONG);
        jiongParam.put("currentFragment", MainBaseActivity.ZUOPIN_FRAGMENT);
        jionbundle.putString("param", jiongParam.toJSONString());
        mJiongFragment.setArguments(jionbundle);
        mFragments.add(mJiongFragment);
        home_fragment_tablayout.addTab(home_fragment_tablayout.newTab());


        ZuopinTabFragment mGxFragment = new ZuopinTabFragment(zuopin_fragment_bottomsheet);
        Bundle gxbundle = new Bundle();
        final JSONObject gxParam = new JSONObject();
        gxParam.put("baseClass", AppUtils.JIONG_BASE_CLASS_GX);
        gxParam.put("currentFragment", MainBaseActivity.ZUOPIN_FRAGMENT);
        gxbundle.putString("param", gxParam.toJSONString());
        mGxFragment.setArguments(gxbundle);
        mFragments.add(mGxFragment);
        home_fragment_tablayout.addTab(home_fragment_tablayout.newTab());


        ZuopinTabFragment mJinjuFragment = new ZuopinTabFragment(zuopin_fragment_bottomsheet);
        Bundle jinjubundle = new Bundle();
        final JSONObject jinjuParam = new JSONObject();
        jinjuParam.put("baseClass", AppUtils.JINJU_BASE_CLASS_JINJU);
        jinjuParam.put("currentFragment", MainBaseActivity.ZUOPIN_FRAGMENT);
        jinjubundle.putString("param", jinjuParam.toJSONString());
        mJinjuFragment.setArguments(jinjubundle);
        mFragments.add(mJinjuFragment);
        home_fragment_tablayout.addTab(home_fragment_tablayout.newTab());

        // Pages are attached through the activity's support fragment manager, not this fragment's
        // child manager, so they are not removed together with this fragment's children; onDestroy
        // removes them explicitly.
        home_fragment_vp.setAdapter(new TabPagerAdapter<>(getActivity().getSupportFragmentManager(), mFragments));
        // A limit equal to the page count (3) keeps every page alive while swiping, so a page
        // never rebuilds its view and reloads page 1 when it leaves the screen.
        home_fragment_vp.setOffscreenPageLimit(mFragments.size());
        // Passing false for autoRefresh means the tabs are not rebuilt when the adapter later
        // reports a data change.
        home_fragment_tablayout.setupWithViewPager(home_fragment_vp, false);

        // The bound is mTitles.length (3), which must not exceed the tab count, or getTabAt(i)
        // returns null and setCustomView throws.
        for (int i = 0; i < mTitles.length; i++) {
            View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_custom_tab, null);
            TextView item_custom_tab_title_tv = view1.findViewById(R.id.item_custom_tab_title_tv);
            item_custom_tab_title_tv.setText(mTitles[i]);
            home_fragment_tablayout.getTabAt(i).setCustomView(view1);
        }
        // The tab that is already selected is styled by hand, because the listener is added after
        // that selection was made and is never called for it.
        MyOnTabSelectedListener selectedListener = new MyOnTabSelectedListener(getActivity());
        selectedListener.updateTabTextView(home_fragment_tablayout.getTabAt(home_fragment_tablayout.getSelectedTabPosition()), true);
        home_fragment_tablayout.addOnTabSelectedListener(selectedListener);
    }


    @Override
    public void onDestroy() {
        // All pages are removed in a single transaction. Any exception raised while building or
        // committing it is caught, so onDestroy itself never throws from this step.
        super.onDestroy();
        try {
            FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();

            for (Fragment fragment : mFragments) {
                fragmentTransaction.remove(fragment);
            }

            fragmentTransaction.commit();
        } catch (Exception e) {
        }
    }
}
