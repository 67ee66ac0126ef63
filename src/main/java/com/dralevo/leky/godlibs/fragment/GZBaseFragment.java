/*
 * Builds a two-tab screen from a TabLayout and a ViewPager, and reads an optional "param" JSON
 * argument whose "type" decides the starting tab: "2" moves to the second tab shortly after setup.
 * Subclasses create the tabs and pages in initTabs. MyOnTabSelectedListener styles the tab text:
 * it is applied once to the tab selected at setup, then attached for later changes. onDestroy
 * removes the page fragments held in mFragments in one transaction.
 */
package com.dralevo.leky.godlibs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.leky.godlibs.R;
import com.dralevo.leky.godlibs.listener.MyOnTabSelectedListener;
import com.dralevo.leky.godlibs.utils.ScreenUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class GZBaseFragment extends BackHandleFragment {

    /**
     * Tab titles in display order. This class never reads them.
     */
    public String[] mTitles = {"粉丝", "关注"};

    private TabLayout mTabLayout;

    /**
     * Any value other than "2", including null from a param without "type", keeps the first tab
     * selected.
     */
    private String mType = "1";  //默认粉丝

    public List<GZTabBaseFragment> mFragments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gz, container, false);
        if (getArguments() != null) {
            mParamJson = getArguments().getString("param");
            // A blank or whitespace-only param is skipped, so mType keeps its default.
            if (mParamJson != null && !"".equalsIgnoreCase(mParamJson.trim())) {
                JSONObject jsonObject = JSONObject.parseObject(mParamJson);
                mType = jsonObject.getString("type");  //1粉丝 2关注
            }
        } else {
            mParamJson = null;
        }
        initView(view);
        return view;
    }


    private void initView(View view) {

        view.findViewById(R.id.gz_fragment_head_back_v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.dokeyback();
            }
        });
        TextView gz_fragment_head_tv = view.findViewById(R.id.gz_fragment_head_tv);
        gz_fragment_head_tv.setText("关注");
        mTabLayout = view.findViewById(R.id.gz_fragment_tablayout);
        ViewPager vp = view.findViewById(R.id.gz_fragment_vp);
        // initTabs must create the tabs before the next lines, because they read the selected tab
        // and tab index 1 from mTabLayout.
        initTabs(mTabLayout, vp);


        MyOnTabSelectedListener onTabSelectedListener = new MyOnTabSelectedListener(getActivity());
        // A selection listener only hears later changes, so the tab already selected at this point
        // is styled here by hand.
        onTabSelectedListener.updateTabTextView(mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition()), true);
        mTabLayout.addOnTabSelectedListener(onTabSelectedListener);

        if ("2".equalsIgnoreCase(mType)) {
            mTabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Assumes initTabs created at least two tabs. The call runs 100 ms after
                    // setup, on the TabLayout's message queue.
                    mTabLayout.getTabAt(1).select();
                }
            }, 100);
        }

    }

    public abstract void initTabs(TabLayout mTabLayout, ViewPager vp);


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from getting the manager or committing the removal is caught and ignored,
        // so teardown goes on.
        try {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : mFragments) {
                transaction.remove(fragment);
            }
            transaction.commit();
        } catch (Exception e) {
        }
    }
}
