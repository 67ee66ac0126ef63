/*
 * Builds the nine tabs of the Jd screen and binds them to the ViewPager. initTabs fills the
 * inherited mFragments list with JdTabFragment pages and adds a TabLayout tab for each one. Each
 * page gets a "param" argument: a JSON string with baseClass, subClass and currentFragment. The
 * pages are then handed to a TabPagerAdapter on the ViewPager. Only after the TabLayout is linked
 * to that pager does each tab get its title from mTitles.
 */
package com.dralevo.jiongx.fragment;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.activity.MainActivity;
import com.dralevo.jiongx.adapter.TabPagerAdapter;
import com.dralevo.jiongx.fragmentbase.JdBaseFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Jd页面
 */
public class JdFragment extends JdBaseFragment {

    @Override
    public void initTabs(TabLayout article_fragment_tablayout, ViewPager jd_fragment_vp) {
        // Titles are matched to pages by index, so this array must keep the same order and count
        // as the fragments added below. There are nine titles and nine fragments.
        mTitles = new String[]{"推荐","体育","影视","娱乐","音乐","豪车","兵器","科技","其他"};
        // Only this first page sends subClass "-1". The other eight send an empty subClass, and
        // every page sends an empty baseClass.
        JdTabFragment articleTabFragment0 = new JdTabFragment();
        Bundle args0 = new Bundle();
        JSONObject param0 = new JSONObject();
        param0.put("baseClass", "");
        param0.put("subClass", "-1");
        param0.put("currentFragment", MainActivity.JD_FRAGMENT);
        // The whole parameter set travels as one JSON string under the "param" key, so the
        // receiving tab fragment has to parse it back with the same field names.
        args0.putString("param",param0.toJSONString());
        articleTabFragment0.setArguments(args0);
        mFragments.add(articleTabFragment0);
        article_fragment_tablayout.addTab(article_fragment_tablayout.newTab());

        // Pages 1 to 8 repeat the same construction with identical parameters. They differ only in
        // their position, which picks their title from mTitles.
        JdTabFragment articleTabFragment1 = new JdTabFragment();
        Bundle args1 = new Bundle();
        JSONObject param1 = new JSONObject();
        param1.put("baseClass", "");
        param1.put("subClass", "");
        param1.put("currentFragment", MainActivity.JD_FRAGMENT);
        args1.putString("param",param1.toJSONString());
        articleTabFragment1.setArguments(args1);
        mFragments.add(articleTabFragment1);
        article_fragment_tablayout.addTab(article_fragment_tablayout.newTab());

        JdTabFragment articleTabFragment2 = new JdTabFragment();
        Bundle args2 = new Bundle();
        JSONObject param2 = new JSONObject();
        param2.put("baseClass", "");
        param2.put("subClass", "");
        param2.put("currentFragment", MainActivity.JD_FRAGMENT);
        args2.putString("param",param2.toJSONString());
        articleTabFragment2.setArguments(args2);
        mFragments.add(articleTabFragment2);
        article_fragment_tablayout.addTab(article_fragment_tablayout.newTab());

        JdTabFragment articleTabFragment3 = new JdTabFragment();
        Bundle args3 = new Bundle();
        JSONObject param3 = new JSONObject();
        param3.put("baseClass", "");
        param3.put("subClass", "");
        param3.put("currentFragment", MainActivity.JD_FRAGMENT);
        args3.putString("param",param3.toJSONString());
        articleTabFragment3.setArguments(args3);
        mFragments.add(articleTabFragment3);
        article_fragment_tablayout.addTab(article_fragment_tablayout.newTab());

        JdTabFragment articleTabFragment4 = new JdTabFragment();
        Bundle args4 = new Bundle();
        JSONObject param4 = new JSONObject();
        param4.put("baseClass", "");
        param4.put("subClass", "");
        param4.put("currentFragment", MainActivity.JD_FRAGMENT);
        args4.putString("param",param4.toJSONString());
        articleTabFragment4.setArguments(args4);
        mFragments.add(articleTabFragment4);
        article_fragment_tablayout.addTab(article_fragment_tablayout.newTab());

        JdTabFragment articleTabFragment5 = new JdTabFragment();
        Bundle args5 = new Bundle();
        JSONObject param5 = new JSONObject();
        param5.put("baseClass", "");
        param5.put("subClass", "");
        param5.put("currentFragment", MainActivity.JD_FRAGMENT);
        args5.putString("param",param5.toJSONString());
        articleTabFragment5.setArguments(args5);
        mFragments.add(articleTabFragment5);
        article_fragment_tablayout.addTab(article_fragment_tablayout.newTab());

        JdTabFragment articleTabFragment6 = new JdTabFragment();
        Bundle args6 = new Bundle();
        JSONObject param6 = new JSONObject();
        param6.put("baseClass", "");
        param6.put("subClass", "");
        param6.put("currentFragment", MainActivity.JD_FRAGMENT);
        args6.putString("param",param6.toJSONString());
        articleTabFragment6.setArguments(args6);
        mFragments.add(articleTabFragment6);
        article_fragment_tablayout.addTab(article_fragment_tablayout.newTab());

        JdTabFragment articleTabFragment7 = new JdTabFragment();
        Bundle args7 = new Bundle();
        JSONObject param7 = new JSONObject();
        param7.put("baseClass", "");
        param7.put("subClass", "");
        param7.put("currentFragment", MainActivity.JD_FRAGMENT);
        args7.putString("param",param7.toJSONString());
        articleTabFragment7.setArguments(args7);
        mFragments.add(articleTabFragment7);
        article_fragment_tablayout.addTab(article_fragment_tablayout.newTab());

        JdTabFragment articleTabFragment8 = new JdTabFragment();
        Bundle args8 = new Bundle();
        JSONObject param8 = new JSONObject();
        param8.put("baseClass", "");
        param8.put("subClass", "");
        param8.put("currentFragment", MainActivity.JD_FRAGMENT);
        args8.putString("param",param8.toJSONString());
        articleTabFragment8.setArguments(args8);
        mFragments.add(articleTabFragment8);
        article_fragment_tablayout.addTab(article_fragment_tablayout.newTab());

        // The adapter gets the activity's support FragmentManager rather than a child manager.
        // getActivity() must be non-null here, so initTabs has to run while the fragment is
        // attached.
        jd_fragment_vp.setAdapter(new TabPagerAdapter<>(getActivity().getSupportFragmentManager(), mFragments));
        // The second argument, false, means the tabs are not auto-refreshed from later adapter
        // data changes.
        article_fragment_tablayout.setupWithViewPager(jd_fragment_vp, false);
        // Titles are set after the pager link so they are the final tab text. getTabAt returns
        // null past the last tab, so any title beyond the tab count would throw on setText.
        for (int i = 0; i < mTitles.length; i++) {
            TabLayout.Tab tab = article_fragment_tablayout.getTabAt(i);
            tab.setText(mTitles[i]);
        }
    }

}
