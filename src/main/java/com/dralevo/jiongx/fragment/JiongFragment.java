/*
 * Builds the five pages of the 囧 screen and puts them in a ViewPager. Three JiongTabFragment pages
 * differ only in baseClass, which is "-1" or one of two AppUtils constants. They are followed by
 * one JiongTabJinjuFragment page and one JiongTabGzFragment page. Every page receives the
 * inherited jiong_fragment_bottomsheet and a "param" JSON string carrying at least
 * currentFragment. The pages go into the inherited mFragments list, titles go into mTitles, and
 * the pager uses this fragment's child FragmentManager.
 */
package com.dralevo.jiongx.fragment;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dralevo.jiongx.activity.MainActivity;
import com.dralevo.jiongx.adapter.MagicIndicatorPagerAdapter;
import com.dralevo.jiongx.fragmentbase.JiongBaseFragment;
import com.dralevo.jiongx.utils.AppUtils;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 囧页面
 */
public class JiongFragment extends JiongBaseFragment {

    @Override
    public void initTabs(MagicIndicator jiong_fragment_tablayout, ViewPager jiong_fragment_vp) {
        // Passing the bottom sheet through the constructor lets every page share the container's
        // single BottomSheetLayout.
        JiongTabFragment articleTabFragment0 = new JiongTabFragment(jiong_fragment_bottomsheet);
        Bundle args0 = new Bundle();
        JSONObject param0 = new JSONObject();
        // The first page sends "-1" for all three filter keys. Pages 1 and 2 replace only
        // baseClass.
        param0.put("baseClass", "-1");
        param0.put("subClass", "-1");
        param0.put("sorting", "-1");
        param0.put("currentFragment", MainActivity.JIONG_FRAGMENT);
        args0.putString("param",param0.toJSONString());
        articleTabFragment0.setArguments(args0);
        mFragments.add(articleTabFragment0);


        JiongTabFragment articleTabFragment1 = new JiongTabFragment(jiong_fragment_bottomsheet);
        Bundle args1 = new Bundle();
        JSONObject param1 = new JSONObject();
        param1.put("baseClass", AppUtils.JIONG_BASE_CLASS_JIONG);
        param1.put("subClass", "-1");
        param1.put("sorting", "-1");
        param1.put("currentFragment", MainActivity.JIONG_FRAGMENT);
        args1.putString("param",param1.toJSONString());
        articleTabFragment1.setArguments(args1);
        mFragments.add(articleTabFragment1);



        JiongTabFragment articleTabFragment2 = new JiongTabFragment(jiong_fragment_bottomsheet);
        Bundle args2 = new Bundle();
        JSONObject param2 = new JSONObject();
        param2.put("baseClass", AppUtils.JIONG_BASE_CLASS_GX);
        param2.put("subClass", "-1");
        param2.put("sorting", "-1");
        param2.put("currentFragment", MainActivity.JIONG_FRAGMENT);
        args2.putString("param",param2.toJSONString());
        articleTabFragment2.setArguments(args2);
        mFragments.add(articleTabFragment2);

        // The last two pages carry only currentFragment, with no class or sorting keys.
        JiongTabJinjuFragment articleTabFragment3 = new JiongTabJinjuFragment(jiong_fragment_bottomsheet);
        Bundle args3 = new Bundle();
        JSONObject param3 = new JSONObject();
        param3.put("currentFragment",MainActivity.JIONG_FRAGMENT);
        args3.putString("param",param3.toJSONString());
        articleTabFragment3.setArguments(args3);
        mFragments.add(articleTabFragment3);

        JiongTabGzFragment articleTabFragment4 = new JiongTabGzFragment(jiong_fragment_bottomsheet);
        Bundle args4 = new Bundle();
        JSONObject param4 = new JSONObject();
        param4.put("currentFragment",MainActivity.JIONG_FRAGMENT);
        args4.putString("param",param4.toJSONString());
        articleTabFragment4.setArguments(args4);
        mFragments.add(articleTabFragment4);

        // The title order must match the order in which the fragments were added: 推荐, 图片, 文字, 金句,
        // 关注 for pages 0 to 4.
        mTitles = new String[]{"推荐","图片","文字","金句","关注"};
        jiong_fragment_vp.setAdapter(new MagicIndicatorPagerAdapter<>(getChildFragmentManager(), mFragments));
        // The limit equals the page count (5), so the pager keeps every page alive once created
        // instead of destroying views as the user swipes.
        jiong_fragment_vp.setOffscreenPageLimit(mFragments.size());
    }


}
