/*
 * Builds the two tabs of the GZ screen. Each tab is a GZTabFragment whose "param" argument is a
 * JSON string with type "1" or "2" and currentFragment GZ_FRAGMENT. The fragments go into the
 * base's mFragments list, which a TabPagerAdapter then serves to the ViewPager.
 */
package com.dralevo.jiongx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.R;
import com.dralevo.jiongx.activitybase.MainBaseActivity;
import com.dralevo.jiongx.adapter.TabPagerAdapter;
import com.dralevo.jiongx.fragmentbase.GZBaseFragment;
import com.google.android.material.tabs.TabLayout;

public class GZFragment extends GZBaseFragment {
    @Override
    public void initTabs(TabLayout tabLayout, ViewPager viewPager) {
        GZTabFragment gzTabFragment = new GZTabFragment();
        Bundle bundle1 = new Bundle();
        JSONObject param = new JSONObject();
        param.put("type", "1");
        param.put("currentFragment", MainBaseActivity.GZ_FRAGMENT);
        bundle1.putString("param", param.toJSONString());
        gzTabFragment.setArguments(bundle1);
        mFragments.add(gzTabFragment);
        tabLayout.addTab(tabLayout.newTab());

        GZTabFragment gzTabFragment1 = new GZTabFragment();
        Bundle bundle2 = new Bundle();
        JSONObject param1 = new JSONObject();
        param1.put("type", "2");
        param1.put("currentFragment", MainBaseActivity.GZ_FRAGMENT);
        bundle2.putString("param", param1.toJSONString());
        gzTabFragment1.setArguments(bundle2);
        mFragments.add(gzTabFragment1);
        tabLayout.addTab(tabLayout.newTab());

        // The adapter gets the activity's fragment manager, not this fragment's child manager.
        viewPager.setAdapter(new TabPagerAdapter(getActivity().getSupportFragmentManager(), mFragments));
        // setupWithViewPager rebuilds the tabs from the adapter, replacing the two added above;
        // with autoRefresh false, later adapter changes are not tracked.
        tabLayout.setupWithViewPager(viewPager, false);
        // Titles from mTitles are matched to tabs by index, and the TextView found in the inflated
        // layout is what becomes each tab's custom view.
        for (int i = 0; i < mTitles.length; i++) {
            View customView =
                    LayoutInflater.from(getActivity()).inflate(R.layout.item_custom_tab, null);
            TextView textView = (TextView) customView.findViewById(R.id.item_custom_tab_title_tv);
            textView.setText(mTitles[i]);
            tabLayout.getTabAt(i).setCustomView(textView);
        }
    }



}
